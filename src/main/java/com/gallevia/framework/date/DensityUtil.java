package com.gallevia.framework.date;

import android.util.DisplayMetrics;
import android.view.Window;

import com.gallevia.framework.application.FrameworkApplication;

/**
 * Screen sizes and dp conversion from the application's display metrics.
 */
public class DensityUtil {
    private static DisplayMetrics metrics() {
        return FrameworkApplication.getApplication().getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Size of a feed picture: the screen width less 16 dp margins, 3:2. */
    public static int getImageWidth() {
        return getScreenWidth() - dp2px(32);
    }

    public static int getImageHeight() {
        return getImageWidth() * 2 / 3;
    }

    /** Height of the window's status bar area, the offset its content starts at. */
    public static int getStatusBarHeight(Window window) {
        android.graphics.Rect frame = new android.graphics.Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
