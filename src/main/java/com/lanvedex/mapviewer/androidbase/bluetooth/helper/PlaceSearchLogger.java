/*
 * Logs place-search events to logcat in non-release builds. When the debug folder exists, it also
 * appends time-stamped lines to PlaceEvents/PlaceEvents.txt under the data path. The first write
 * in a process adds a session header. Once the file passes 50 MB, a warning toast is posted to the
 * main looper at most once per minute. All state is static and shared by every caller.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PlaceSearchLogger {
    public static class PlaceEvents {
        public final static String PLACE_SEARCH_TAG = "PLACE_SEARCH_EVENT";
        private static File logFile;
        private static File containingFolder;
        private static SimpleDateFormat mSDFDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private static SimpleDateFormat mSDFTime = new SimpleDateFormat("HH:mm:ss.SSS");
        /**
         * Is cleared at the first successful file open, so the session header appears once per
         * class load.
         */
        private static boolean isNewConnection = true;

        /**
         * Both values are fixed once, at class initialisation.
         */
        static boolean showInLogcat = !ProjectBase.getInstance().isRelease();
        static String mFileFolderPath = DataPathHelper.getInstance().getDataPath() + "/PlaceEvents";
        /**
         * Stores the time of the last size toast in milliseconds; 0 means none shown yet.
         */
        private static long lastToastShow = 0;

        /**
         * Runs on every logEvent; mkdir creates only the last folder level.
         */
        private static void initLogFile() {
            containingFolder = new File(mFileFolderPath);
            boolean folderExists = containingFolder.exists();
            if (!folderExists) containingFolder.mkdir();

            logFile = new File(mFileFolderPath + "/PlaceEvents.txt");
            boolean exists = logFile.exists();
            if (!exists)
            {
                try
                {
                    logFile.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }


        public static void logEvent(String event)
        {
            if(event == null) return;

            if(showInLogcat)
                Log.d(PLACE_SEARCH_TAG, event);

            // Logcat output above still happens when the debug folder is absent.
            if(!DataPathHelper.getInstance().isDebugFolderExist())
                return;

            // The time is captured before any file work, so the stamp reflects the call time.
            Calendar calendar = Calendar.getInstance();

            initLogFile();
            try {
                long length = logFile.length();
                double mbytes = Math.pow(1024, 2);

                // Truncates to whole megabytes. 52,428,800 bytes gives 50, which is not above 50,
                // so warnings begin at 53,477,376 bytes (51).
                int cLength = (int)(length / mbytes);
                if(cLength > 50) {
                    Log.d("fileDebug", String.format("Filesize is %d", cLength));

                    // Limits the toast to one per 60 seconds.
                    if(lastToastShow == 0 || System.currentTimeMillis() - lastToastShow > 60_000) {
                        lastToastShow = System.currentTimeMillis();

                        Context context = ApplicationBase.getAppInstance().getApplicationContext();
                        if (context != null) {
                            final int showLength = cLength;
                            // The toast is posted to the main looper, so logEvent can be called
                            // off the main thread.
                            new Handler(context.getMainLooper()).post(() -> {
                                Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), "PlaceEvents is bigger than " + String.valueOf(showLength) + " MB!", Toast.LENGTH_SHORT).show();
                            });
                        }
                    }
                }
            } catch (Exception ex) {
                Log.d("fileDebug", ex.getMessage());
                ex.printStackTrace();
            }

            FileOutputStream fos = null;
            PrintStream ps = null;
            try
            {
                fos = new FileOutputStream(logFile, true);
                ps = new PrintStream(fos);

                if (isNewConnection)
                {
                    isNewConnection = false;
                    ps.print("\n\n\n _______ (New session) " + mSDFDate.format(calendar.getTime()) + " _______\n\n");
                }

                // Each event starts with a newline and the time, so the file does not end with a
                // newline.
                ps.print("\n" + mSDFTime.format(calendar.getTime()) + " " + event);
            }
            catch (FileNotFoundException e)
            {

            }  finally {
                if(ps != null){
                    ps.flush();
                    ps.close();
                }
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) { }
            }
        }
    }

}
