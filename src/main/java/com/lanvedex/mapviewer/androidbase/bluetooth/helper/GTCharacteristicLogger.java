/*
 * Names BLE characteristics by their UUID and, when the "TeasiCoreLogger" setting is "true",
 * appends one text line per characteristic transfer to corelog/coreactivity.txt under the app data
 * path. The line records direction, name, raw bytes and success flag. For NAVIGATION transfers it
 * also sends a byte summary to logcat, but only when that summary differs from the previous one
 * kept in a static field.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class GTCharacteristicLogger {

    /**
     * Holds the last NAVIGATION summary sent to logcat. It starts empty, so the first NAVIGATION
     * summary, which always contains " / ", is always logged.
     */
    private static String lastNaviDebugValue = "";

    /**
     * Upper-cases the UUID text before comparing it with fixed upper-case strings, so the match
     * ignores case. Two UUIDs (…0A09… and …0B05…) share RECORD_STATUS, and any unknown UUID yields
     * "-".
     */
    public static String getCharacteristicName(UUID characteristicUuid) {
        String name = "";

        switch (characteristicUuid.toString().toUpperCase()) {
            case "00000A00-0000-5465-6173-6920436F7265":
                name = "gServiceFromPhone";
                break;
            case "00000A01-0000-5465-6173-6920436F7265":
                name = "COMMON_SETTINGS";
                break;
            case "00000A02-0000-5465-6173-6920436F7265":
                name = "NOTIFICATIONS";
                break;
            case "00000A03-0000-5465-6173-6920436F7265":
                name = "COMPUTERS";
                break;
            case "00000A04-0000-5465-6173-6920436F7265":
                name = "COMPUTERS2";
                break;
            case "00000A05-0000-5465-6173-6920436F7265":
                name = "NAVIGATION";
                break;
            case "00000A06-0000-5465-6173-6920436F7265":
                name = "BASE_COMPUTERS";
                break;
            case "00000A0B-0000-5465-6173-6920436F7265":
                name = "COMPUTER_TYPES";
                break;
            case "00000B00-0000-5465-6173-6920436F7265":
                name = "FROM_CORE";
                break;
            case "00000A07-0000-5465-6173-6920436F7265":
                name = "ASK_NEXT_LOAD";
                break;
            case "00000A08-0000-5465-6173-6920436F7265":
                name = "TIME_SYNC";
                break;
            case "00000B01-0000-5465-6173-6920436F7265":
                name = "UNIQUE_ID";
                break;
            case "00000B02-0000-5465-6173-6920436F7265":
                name = "BUTTONS";
                break;
            case "00000A0A-0000-5465-6173-6920436F7265":
                name = "MANAGE_MODE";
                break;
            case "00000B03-0000-5465-6173-6920436F7265":
                name = "ACTIVITY_DATA1";
                break;
            case "00000A09-0000-5465-6173-6920436F7265":
            case "00000B05-0000-5465-6173-6920436F7265":
                name = "RECORD_STATUS";
                break;
            case "00000B04-0000-5465-6173-6920436F7265":
                name = "ACTIVITY_DATA2";
                break;
            case "00000B06-0000-5465-6173-6920436F7265":
                name = "FIRMWARE";
                break;
            default:
                name = "-";
                break;

        }

        return name;
    }

    /**
     * Takes the second-to-last byte, then the last byte followed by " - " and every byte, each
     * with a leading space. For {5, 7, 9} this gives "7 / 9 -  5 7 9". The array needs at least
     * two bytes, or indexing throws ArrayIndexOutOfBoundsException.
     */
    private static String getNaviDataString(byte[] byteArray) {
        String returnValue = "";

        String byte1 = String.valueOf(byteArray[byteArray.length - 2]);
        String byte2 = String.valueOf(byteArray[byteArray.length - 1]) + " - ";

        for (byte currentByte : byteArray) {
            byte2 += " " + String.valueOf(currentByte);
        }

        returnValue = byte1 + " / " + byte2;

        return returnValue;
    }

    /**
     * Joins the signed decimal values with no separator, so 0xFF prints as -1. Both {1, 23} and
     * {12, 3} come out as "123".
     */
    private static String getDataAsString(byte[] byteArray) {
        String returnValue = "";
        for (byte currentByte : byteArray) {
            returnValue += String.valueOf(currentByte);
        }

        return returnValue;
    }

    /**
     * Ensures a "corelog" directory exists; a plain file with that name is deleted first. Only the
     * File path is returned, and writeToFile creates the file itself.
     */
    private static File ensurePath(String fileName) {
        File SDcardFolder = new File(DataPathHelper.getInstance().getDataPath());
        File tuningDir = new File(SDcardFolder.getPath() + "/corelog/");
        if (!tuningDir.exists() || !tuningDir.isDirectory()) {
            tuningDir.delete();
            tuningDir.mkdir();
        }

        File tunningFile = new File(tuningDir.getPath() + "/" + fileName);
        return tunningFile;
    }

    /**
     * Appends with the platform default charset. The stream is closed in finally even when the
     * write throws.
     */
    private static void writeToFile(String inStr, File logFile) {
        FileOutputStream out = null;
        try {
            if (!logFile.exists()) logFile.createNewFile();
            out = new FileOutputStream(logFile, true);
            out.write(inStr.getBytes());
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Nothing is built or written unless the setting is exactly "true".
     */
    public static void logCharacteriscit(UUID service, UUID characteristic, byte[] data, boolean isSuccess, int retryCount) {
        if (!GTMapViewer.getInstance().getSetting("TeasiCoreLogger").equals("true")) {
            return;
        }

        String characteristicName = getCharacteristicName(characteristic);

        String result = "";
        // The direction is set only for the two service UUIDs below. For any other service the
        // line starts directly with " - " and the name.
        if (service.toString().toUpperCase().equals("00000A00-0000-5465-6173-6920436F7265")) {
            result = "PHONE -> CORE";
        } else if (service.toString().toUpperCase().equals("00000B00-0000-5465-6173-6920436F7265")) {
            result = "CORE -> PHONE";
        }

        result += " - " + characteristicName;
        result += " - " + getDataAsString(data);
        result += " - " +  String.valueOf(isSuccess);
        result += "\n";

        File tunningFile = ensurePath("coreactivity.txt");
        String retryCountStr = "";
        if (retryCount > 0) {
            retryCountStr = " - Retry: " + String.valueOf(retryCount);
        }

        // Logcat output carries success and retry count in its tag. Repeated identical NAVIGATION
        // payloads are suppressed via lastNaviDebugValue.
        if (characteristicName.equals("NAVIGATION")) {
            String naviDebugData = getNaviDataString(data);
            if (!lastNaviDebugValue.equals(naviDebugData)) {
                lastNaviDebugValue = naviDebugData;
                Log.d("navidebug - " + String.valueOf(isSuccess) + "(" + String.valueOf(retryCount) + ")", naviDebugData);
            }
        }

        // Runs for failed transfers too, since isSuccess is only recorded in the line.
        writeToFile(result, tunningFile);


    }
}
