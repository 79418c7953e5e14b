/*
 * Notified by TurningPageView once a page-turn animation has ended, with its direction.
 */
package net.fenvizo.bookcreator.view;

public interface TurnListener {

    void onTurnFinished(TurnDirection direction);

}
