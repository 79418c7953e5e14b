/*
 * Runs on the Timer's background thread, measuring milliseconds since the recording began and
 * posting each value to the fragment's Handler thread.
 */
package net.fenvizo.bookcreator;

import android.os.SystemClock;

import java.util.TimerTask;

class ElapsedTimerTask extends TimerTask {
    final AudioRecorderFragment fragment;
    final long timerStart;

    // timer task that reports the elapsed time of the recording session
    ElapsedTimerTask(
            AudioRecorderFragment fragment,
            long timerStart
    ) {
        this.fragment = fragment;
        this.timerStart = timerStart;
    }

    @Override
    public void run(
    ) {
        // Example: with a start of 10,000 and a clock of 12,500, the elapsed time is 2,500 ms.
        final long elapsedTime
                = SystemClock.elapsedRealtime() - timerStart;
        fragment.handler.post(new ElapsedUpdateRunnable(this, elapsedTime));
    }

}
