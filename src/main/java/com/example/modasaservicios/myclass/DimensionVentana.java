package com.example.modasaservicios.myclass;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's window in pixels, used by the screens that show as a popup window to set
 * their own size as a fraction of it.
 */
public class DimensionVentana {

    public static int anchoVentana(Activity activity) {
        return metricas(activity).widthPixels;
    }

    public static int altoVentana(Activity activity) {
        return metricas(activity).heightPixels;
    }

    private static DisplayMetrics metricas(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }
}
