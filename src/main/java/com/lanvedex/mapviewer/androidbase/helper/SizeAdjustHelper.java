/*
 * Makes resources ignore the user's font scale and display-size setting by forcing fontScale to 1
 * and the density to the device's stable density.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class SizeAdjustHelper {

    public static void adjustSize(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        configuration.fontScale = 1;
        // Stable density is in dpi, and 160 dpi is scale 1, so a 480 dpi device gets 3.0.
        metrics.scaledDensity = DisplayMetrics.DENSITY_DEVICE_STABLE / 160F;
        // On manufacturers whose name contains "samsung" or "huawei", densityDpi stays as the
        // system set it.
        if (!Build.MANUFACTURER.toLowerCase().contains("samsung") && !Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        metrics.density = metrics.scaledDensity;
        context.getResources().updateConfiguration(configuration, metrics);
    }
}
