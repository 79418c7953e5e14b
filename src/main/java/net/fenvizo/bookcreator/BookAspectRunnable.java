/*
 * Runnable that lays out the given activity's aspect buttons on whichever thread runs it.
 */
package net.fenvizo.bookcreator;

class BookAspectRunnable implements Runnable {
    final BookAspectActivity activity;

    BookAspectRunnable(
            BookAspectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(
    ) {
        activity.layoutAspectButtons();
    }
}
