/*
 * Dismisses the splash once the reported value reaches $minSeconds, but not before $delayMs have
 * passed since WindowUtils.startTime. The shared static WindowUtils.pending flag gates the whole
 * check. When enough time has passed the splash goes away at once; otherwise a
 * SplashDelayCoroutine waits out the rest.
 */
package app.ui;

import androidx.lifecycle.LiveData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import splash.SplashHolder;
import app.inappupdate.MainWebController;

public final class TimedCheckHandler implements Function1 {
    public final long $delayMs;
    public final int $minSeconds;
    public final MainWebController $state;

    public TimedCheckHandler(int i, long j, MainWebController mainWebController) {
        this.$minSeconds = i;
        this.$delayMs = j;
        this.$state = mainWebController;
    }

    @Override
    public final Object invoke(Object obj) {
        // A value below the threshold, or pending already false, makes the call a no-op.
        if (((Integer) obj).intValue() >= this.$minSeconds && WindowUtils.pending) {
            long elapsed = System.currentTimeMillis() - WindowUtils.startTime;
            long delayMs = this.$delayMs;
            MainWebController mainWebController = this.$state;
            // Example: with a delay of 3000 ms and 1200 ms elapsed, the else branch waits the
            // remaining 1800 ms. At 3000 ms or more, the splash is dismissed now.
            if (elapsed >= delayMs) {
                if (WindowUtils.pending) {
                    // pending is cleared before dismissSplash, so any later call skips both
                    // branches.
                    WindowUtils.pending = false;
                    WindowUtils.dismissSplash(mainWebController);
                    SplashHolder splashHolder = mainWebController.pageStateHolder;
                    if (splashHolder != null) {
                        LiveData liveState = splashHolder.liveState;
                        if (liveState != null) {
                            // liveState.removeObservers is called with the activity in both
                            // branches, whether the dismissal is immediate or delayed.
                            liveState.removeObservers(mainWebController.parentActivity);
                        }
                    }
                }
            } else {
                // Not enough time has passed yet; dismiss later for the remaining delay.
                new SplashDelayCoroutine(delayMs - elapsed, mainWebController).launchIn(mainWebController.parentActivity);
                SplashHolder splashHolder2 = mainWebController.pageStateHolder;
                if (splashHolder2 != null) {
                    LiveData liveState2 = splashHolder2.liveState;
                    if (liveState2 != null) {
                        liveState2.removeObservers(mainWebController.parentActivity);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
