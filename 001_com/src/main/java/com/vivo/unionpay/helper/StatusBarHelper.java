/*
 * Controls status bar appearance for activities: making the bar transparent, setting its color and
 * icon shade, and pushing a view down by the bar's height. loadStatusBarHeight reads the height
 * once into a static field, and applyStatusBarMargin reads it later. The load should therefore run
 * first, or the added margin is zero. setStatusBarColor is gated by isCompatEnabled, which reads
 * the static mode field.
 */
package com.vivo.unionpay.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.util.HashMap;

public class StatusBarHelper {

    private static int statusBarMode = -1;
    private static int statusBarHeight = 0;

    /**
     * A mode of 1 disables the color helpers. 0 and any other value, including the initial -1,
     * enable them.
     */
    public static boolean isCompatEnabled() {
        if (statusBarMode == 0) {
            return true;
        }
        if (1 == statusBarMode) {
            return false;
        }
        return true;
    }

    private static final HashMap<String, String> modelVersions = new HashMap<String, String>() {

        {
            put("PD1415BA", "1.11.7");
            put("PD1515BA", "1.17.2");
            put("PD1522A", "1.16.4");
        }
    };

    /**
     * 设置全透明状态栏
     */
    public static void setTransparentStatusBar(Activity activity) {
        // This adds translucent navigation and asks the window to draw system bar backgrounds. It
        // then calls Window.setStatusBarColor through reflection with a transparent color. Any
        // exception is swallowed, leaving the bar as it was.
        try {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            Method method = Window.class.getDeclaredMethod(
                    "setStatusBarColor", int.class);
            method.setAccessible(true);
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            method.invoke(activity.getWindow(), Color.TRANSPARENT);
        } catch (Exception e) {
        }
    }

    /**
     * The context must be an Activity. Below API 23 nothing happens.
     */
    public static void setStatusBarColor(Context context, int color,
                                         boolean isLightMode) {
        if (!StatusBarHelper.isCompatEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clearing the translucent-status flag lets the chosen color show instead of the
            // translucent overlay. Failures here are logged, and the icon shade is still applied
            // afterwards.
            try {
                ((Activity) context).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ((Activity) context).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ((Activity) context).getWindow().setStatusBarColor(color);
            } catch (Exception e) {
                Logger.error("StatusBarCompatibilityHelper",
                        "setStatusBarColor() Exception:" + e.getClass() + ", " + e.getMessage());
            }
            setLightStatusBar(((Activity) context).getWindow(), isLightMode);
        }
    }


    /**
     * 设置状态栏图标为深色或浅色
     */
    public static void setLightStatusBar(Window window, boolean isLightMode) {
        if (null != window) {
            final View rootView = window.getDecorView();
            // Only the light-status-bar bit changes, and all other visibility flags are kept.
            // Light mode sets the bit so icons draw dark, for use on light backgrounds.
            int vis = rootView.getSystemUiVisibility();
            if (isLightMode) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            rootView.setSystemUiVisibility(vis);
        }
    }

    /**
     * 调整全透状态栏带来的布局问题 R以上不加边距，否则使用status bar高度
     * @param view 目标view
     */
    public static void applyStatusBarMargin(View view) {
        int statusBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? 0 :
                getStatusBarHeight();
        view.setVisibility(View.VISIBLE);
        if (view.getParent() != null) {
            if (view.getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams)
                        view.getLayoutParams();
                // The height is added to the current top margin, so repeated calls stack. For
                // example, a topMargin of 16 with a 72 px height becomes 88. Parents other than
                // RelativeLayout or LinearLayout are left untouched, but the view is still made
                // visible.
                topLayoutParams.setMargins(topLayoutParams.leftMargin,
                        topLayoutParams.topMargin + statusBarHeight,
                        topLayoutParams.rightMargin, topLayoutParams.bottomMargin);
                view.setLayoutParams(topLayoutParams);
            } else if (view.getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams)
                        view.getLayoutParams();
                topLayoutParams.setMargins(topLayoutParams.leftMargin,
                        topLayoutParams.topMargin + statusBarHeight,
                        topLayoutParams.rightMargin, topLayoutParams.bottomMargin);
                view.setLayoutParams(topLayoutParams);
            }
        }
    }

    public static void loadStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The height is reset first, so a failed lookup leaves 0 rather than a stale value.
        statusBarHeight = 0;
        try {
            // This finds the framework's internal status_bar_height dimension id by reflection and
            // converts it to pixels using this context's resources.
            statusBarHeight = resources.getDimensionPixelSize((Integer)
                    ReflectUtil.getStaticField("com.android.internal.R$dimen",
                            "status_bar_height"));
        } catch (Exception e) {
            Logger.error("StatusBarCompatibilityHelper", "Status Bar Height: get failed");
        }
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }
}
