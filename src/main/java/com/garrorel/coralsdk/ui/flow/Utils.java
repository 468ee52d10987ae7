package com.garrorel.coralsdk.ui.flow;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;

/**
 * Screen helpers for the floating window.
 */
public class Utils {

    /**
     * Size in pixels of the activity's display in the current orientation (x = width, y = height).
     */
    public static Point getScreenSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * dp to px with the system density, rounded: dip2px(40) at density 2.0 gives 80.
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
