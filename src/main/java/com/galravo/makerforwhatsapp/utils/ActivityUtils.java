package com.galravo.makerforwhatsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Window setup shared by the screens, called in onCreate before setContentView.
 */
public class ActivityUtils {

    /**
     * Colours the status bar of the activity behind context. On a light colour the status bar
     * icons turn dark so that they stay readable.
     */
    public static void setStatusBarColor(Context context, int color) {
        Window window = ((Activity) context).getWindow();
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Color.luminance(color) > 0.5f) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
