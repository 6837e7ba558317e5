package com.lanvedex.mapviewer.androidbase.helper;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.io.File;

/**
 * Where the engine and the loggers keep their files. The data path is the app's own "gtmap"
 * folder, or, when a "gtmap" folder exists in the app's external files folder (put there for
 * debugging), that one. A "debug" folder inside the data path switches the debug logs and menus
 * on.
 */
public class DataPathHelper {
    private static final String GTMAP_FOLDER = "gtmap";
    private static final String DEBUG_FOLDER = "debug";
    private static final String IMPORTED_TRIPS_FOLDER = "ImportedTrips";

    private static DataPathHelper mInstance;
    private String mDataPath;

    public static DataPathHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DataPathHelper();
        }
        return mInstance;
    }

    private DataPathHelper() {
        mDataPath = new File(getContext().getFilesDir(), GTMAP_FOLDER).getAbsolutePath();
    }

    private static Context getContext() {
        return ApplicationBase.getAppInstance().getApplicationContext();
    }

    private File getExternalGtMapFolder() {
        File external = getContext().getExternalFilesDir(null);
        return external == null ? null : new File(external, GTMAP_FOLDER);
    }

    public boolean isGtMapFolderExist() {
        File folder = getExternalGtMapFolder();
        return folder != null && folder.isDirectory();
    }

    public void setDebugDataPath() {
        File folder = getExternalGtMapFolder();
        if (folder != null) {
            mDataPath = folder.getAbsolutePath();
        }
    }

    public void setDataPath(String dataPath) {
        mDataPath = dataPath;
    }

    public String getDataPath() {
        return mDataPath;
    }

    public boolean isDebugFolderExist() {
        return new File(mDataPath, DEBUG_FOLDER).isDirectory();
    }

    public String getImportedTripsPath() {
        File folder = new File(mDataPath, IMPORTED_TRIPS_FOLDER);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
