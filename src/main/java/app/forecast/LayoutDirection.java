/*
 * Forces a right-to-left layout on an activity's window. Both activities call it before
 * setContentView, so the inflated views inherit the direction.
 */
package app.forecast;

import android.app.Activity;
import android.view.View;

/**
 * Lays an activity out right to left, as Kurdish reads.
 */
public class LayoutDirection {

    public Activity activity;

    public LayoutDirection(Activity activity) {
        this.activity = activity;
    }

    public void applyRtlLayout() {
        activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }
}
