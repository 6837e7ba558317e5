/*
 * Builds version strings and version items for display from the package manager and the map
 * engine's settings. Package lookups swallow failures and fall back to an empty string or zero.
 * Non-release builds append flags that describe the engine build.
 */
package com.lanvedex.rangerapp.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.rangerapp.model.TypedVersionItem;

import java.util.ArrayList;
import java.util.Locale;

public class VersionHelper {

    /**
     * Returns "v " plus the package versionName, or an empty string when the package lookup fails.
     */
    public static String getVersionNumber(Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = String.format(Locale.ENGLISH, "v %s", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return version;
    }

    /**
     * Parses the leading numeric part of versionName; any exception leaves the result at 0.
     */
    public static float getMainVersionNumber(Context context) {
        float version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = filterNonNumericCharacters(packageInfo.versionName);
        } catch (Exception e) {
            // Do nothing
        }
        return version;
    }

    /**
     * Keeps digits and dots up to the first other character, and adds ".0" when no dot was kept.
     * For example, "12rc3" gives "12.0" and then 12.0f, and "4.2-b" gives 4.2f. A name starting
     * with a letter gives ".0", which parses to 0.0f.
     */
    public static Float filterNonNumericCharacters(String version) {
        StringBuilder allowedCharacters = new StringBuilder();
        for (char ch : version.toCharArray()) {
            if (Character.isDigit(ch) || ch == '.') allowedCharacters.append(ch);
            else break;
        }
        if (!allowedCharacters.toString().contains(".")) allowedCharacters.append(".0");
        return Float.parseFloat(allowedCharacters.toString());
    }

    public static String getVersion(Context context) {
        if(ProjectBase.getInstance().isRelease()) {
            String versionNumber = getVersionNumber(context);
            try {
                // Cuts off everything from the first "#". With no "#", indexOf returns -1,
                // substring throws, and the full string is returned.
                versionNumber = versionNumber.substring(0, versionNumber.indexOf("#"));
            } catch (Exception ignored) {
            }
            return versionNumber;
        }
        // Non-release builds get the flag string appended, for example "v 2.1_10W_" followed by
        // the architecture.
        return getVersionNumber(context) + "_" + addSpecialBuilds(context);
    }

    public static String addSpecialBuilds(Context context) {
        // The first two characters are 1 or 0 for an all-packages build and for Play services
        // support. The third is L when the engine's URL base equals this fixed URL and W
        // otherwise, followed by "_" and the build architecture.
        String versions = GTMapViewer.getInstance().isAllPackagesBuild() ? "1" : "0";
        versions += GTMapViewer.getInstance().isPlayServiceSupported() ? "1" : "0";
        versions += GTMapViewer.getInstance().getUrlBase().equals("https://api.maps-vendor.example") ? "L" : "W";
        versions += "_" + GTMapViewer.getInstance().getEngineBuildArchitecture();

        return versions;
    }

    public static TypedVersionItem getBaseMapVersion() {
        // Type value 1 is passed for every item, both here and in getOfflineMapVersions.
        return new TypedVersionItem(GTMapViewer.getInstance().getLocalization("version_base_map"), 1, GTMapViewer.getInstance().getSetting("OfflineMapInfo.CurrentBaseMapVersion"));
    }

    public static ArrayList<TypedVersionItem> getOfflineMapVersions() {
        ArrayList<TypedVersionItem> items = new ArrayList<>();
        int count = GTMapViewer.getInstance().getSettingCount("OfflineMapInfo.CurrentMapVersion");
        for (int i = 0; i < count; i++) {
            // Setting indices are 1-based, so i = 0 reads CurrentMapVersion[1].
            String name = GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "OfflineMapInfo.CurrentMapVersion[%d].PackageGroupName", i + 1));
            String version = GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "OfflineMapInfo.CurrentMapVersion[%d].PackageGroupVersion", i + 1));
            items.add(new TypedVersionItem(name, 1, version));
        }

        return items;
    }
}
