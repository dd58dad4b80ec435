/*
 * Routes the view's height to one of two places on the controller's TrackingHelper. While the view
 * is visible and the enabled state is true, the height goes to bottomBarHeight, followed by
 * update(). While it is visible and the state is false, the height is pushed into the sink flow
 * instead, and only if a clipboard handler exists. When the view is not visible, bottomBarHeight
 * is set to 0 and update() runs.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.runtime.State;

import helper.TrackingHelper;
import kotlinx.coroutines.flow.MutableStateFlow;
import app.inappupdate.MainWebController;

/**
 * Reports the watched view's height in dp to the controller's tracking helper each time its layout
 * changes; listener 0 reports only while the secondary container holds views.
 */
public final class LayoutHeightListener implements View.OnLayoutChangeListener {
    public final State $enabledState;
    public final MainWebController $state;
    // Selects which of the two layout behaviours this listener applies.
    public final int $classId;
    public final Context $context;

    public LayoutHeightListener(Context context, MainWebController mainWebController, State state, int i) {
        this.$classId = i;
        this.$context = context;
        this.$state = mainWebController;
        this.$enabledState = state;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.$classId) {
            case 0:
                // Pixels are divided by the display density and the float result is truncated. For
                // example, a 168 px view at density 2.625 gives 64 dp, and 170 px also gives 64.
                int height = (int) (view.getHeight() / this.$context.getResources().getDisplayMetrics().density);
                MainWebController mainWebController = this.$state;
                ViewGroup viewGroup = mainWebController.secondaryContainer;
                TrackingHelper trackingHelper = mainWebController.trackingHelper;
                // A null container counts as zero children, so with no container nothing is
                // reported, not even the 0 for a hidden view.
                if ((viewGroup != null ? viewGroup.getChildCount() : 0) > 0) {
                    if (view.getVisibility() == View.VISIBLE) {
                        if (((Boolean) this.$enabledState.getValue()).booleanValue()) {
                            trackingHelper.bottomBarHeight.setIntValue(height);
                            trackingHelper.update();
                        } else if (mainWebController.clipboardHandler != null) {
                            MutableStateFlow<Integer> progressSink = trackingHelper.sink;
                            Integer num = height;
                            // getClass only null-checks the flow before its value is replaced.
                            progressSink.getClass();
                            progressSink.setValue(num);
                        }
                    } else {
                        trackingHelper.bottomBarHeight.setIntValue(0);
                        trackingHelper.update();
                    }
                }
                break;
            default:
                int height2 = (int) (view.getHeight() / this.$context.getResources().getDisplayMetrics().density);
                MainWebController mainWebController2 = this.$state;
                // A hidden or gone view reports height 0, so the tracked bottom bar height never
                // keeps the last visible value.
                if (view.getVisibility() == View.VISIBLE) {
                    // The enabled state must hold a non-null Boolean. It is read on every layout
                    // pass, so toggling it changes the route from the next layout change on.
                    if (((Boolean) this.$enabledState.getValue()).booleanValue()) {
                        TrackingHelper trackingHelper2 = mainWebController2.trackingHelper;
                        trackingHelper2.bottomBarHeight.setIntValue(height2);
                        trackingHelper2.update();
                    } else if (mainWebController2.clipboardHandler != null) {
                        MutableStateFlow<Integer> progressSink2 = mainWebController2.trackingHelper.sink;
                        Integer num2 = height2;
                        progressSink2.getClass();
                        progressSink2.setValue(num2);
                    }
                } else {
                    TrackingHelper trackingHelper3 = mainWebController2.trackingHelper;
                    trackingHelper3.bottomBarHeight.setIntValue(0);
                    trackingHelper3.update();
                }
                break;
        }
    }
}
