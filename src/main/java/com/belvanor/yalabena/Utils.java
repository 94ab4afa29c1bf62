package com.belvanor.yalabena;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

public class Utils {

    /**
     * Sets the status bar to a darker shade (80% of its brightness) of the given colour resource.
     */
    public static void darkenStatusBar(Activity activity, int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(ContextCompat.getColor(activity, color), hsv);
        hsv[2] *= 0.8f;
        activity.getWindow().setStatusBarColor(Color.HSVToColor(hsv));
    }
}
