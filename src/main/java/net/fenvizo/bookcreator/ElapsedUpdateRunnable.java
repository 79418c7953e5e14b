/*
 * Delivers one elapsed time, in milliseconds, to the recorder fragment's onTimerTick callback on
 * the Handler thread where ElapsedTimerTask posts it.
 */
package net.fenvizo.bookcreator;

import android.util.Log;

class ElapsedUpdateRunnable implements Runnable {
    final ElapsedTimerTask elapsedTimerTask;
    final long elapsedTime;

    ElapsedUpdateRunnable(
            ElapsedTimerTask elapsedTimerTask,
            long el
    ) {
        this.elapsedTimerTask = elapsedTimerTask;
        this.elapsedTime = el;
    }

    @Override
    public void run(
    ) {
        elapsedTimerTask.fragment.callbacks.onTimerTick(elapsedTime);
        Log.d("TIMER", "TimerTask run");
    }
}
