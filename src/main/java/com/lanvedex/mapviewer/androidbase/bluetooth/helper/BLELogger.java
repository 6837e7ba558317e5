/*
 * Writes Bluetooth LE events to a text file under the app data path, with a timestamp on each
 * entry and a session header whenever a new connection is reported. Plain messages go through
 * logBLE, which drops any message matching the filter sets; the GATT callback helpers build a line
 * from the device, characteristic or descriptor and write it directly with no filtering. Outside
 * release builds every message is also sent to logcat. File output happens only while the debug
 * folder exists, and a toast warns when the file grows too large. share() offers the file to other
 * apps through a chooser.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BLELogger {

    // messages containing any of these are not logged
    private final static Set<String> mFilteredMessagesWithContains = new HashSet<String>(Arrays.asList(
        "Data written to", "addDeviceRssiFuture()", "gatt.readRemoteRssi()", "Remote RSSI received:",
        "Reading remote RSSI...", "(WRITE COMMAND)", "gatt.writeCharacteristic(",
        "gatt.setCharacteristicNotification", "gatt.readCharacteristic", "Reading characteristic",
        "enableNotification:", "(WRITE REQUEST)", "Data written to descr.", "gatt.writeDescriptor",
        "Notifications enabled", "gatt.discoverServices()", "Connected to ", "connectGatt(",
        "Discovering services...", "wait(", ") Connecting...", ") Cancelling connection...",
        ") gatt.disconnect()", ") Disconnected", "gatt.close()", "Connection attempt timed out",
        ") Disconnecting...", "Error: (0x85): GATT ERROR", "Error on connection state change",
        "Device bonded", "deviceBonded"
    ));

    // messages equal to any of these are not logged
    private final static Set<String> mFilteredMessagesWithEquals = new HashSet<String>(Arrays.asList(
        "Connecting...", "Notifications and indications disabled", "Disconnected", "Disconnecting..."
    ));

    /**
     * State is entirely static; the file and folder handles are set or reset by initLogFile before
     * each write or share.
     */
    public static class BLEEvents {

        public static final String BLEEVENTS_TAG = "BLEEVENTS";

        /**
         * Both handles stay null until the first write or share calls initLogFile.
         */
        private static File containingFolder;
        private static File logFile;
        private static SimpleDateFormat mSDFDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private static SimpleDateFormat mSDFTime = new SimpleDateFormat("HH:mm:ss.SSS");
        /**
         * Starts true, so the first entry written after the process starts also gets a session
         * header.
         */
        private static boolean isNewConnection = true;

        static boolean showInLogcat = !ProjectBase.getInstance().isRelease();
        /**
         * Computed once when the class loads, from the data path at that moment.
         */
        public static String mFileFolderPath = DataPathHelper.getInstance().getDataPath() + "/BLEEvents";


        /**
         * Creates the folder and file first if they are missing, so the "not exists" toast appears
         * only when creation failed.
         */
        public static void share() {

            initLogFile();

            if(logFile == null || !logFile.exists()) {
                try {
                    Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), "Log file not exists!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) { }
                return;
            }

            // The matching activities found for this generic intent each get their own targeted
            // intent that carries the log file as a content URI through the app's ".provider"
            // authority.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("file/*");
            PackageManager pm = ApplicationBase.getAppInstance().getActivity().getPackageManager();
            List<ResolveInfo> extraShare = pm.queryIntentActivities(shareIntent, 0);

            List<Intent> targetedShareIntents = new ArrayList<>();
            if (!extraShare.isEmpty()) {

                for (ResolveInfo info : extraShare) {

                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setType("application/gpx+xml");
                    targetedShare.putExtra(Intent.EXTRA_SUBJECT, GTMapViewer.getInstance().getLocalization("application_name"));

                    Uri logFileUri = FileProvider.getUriForFile(ApplicationBase.getAppInstance().getActivity(),
                        ApplicationBase.getAppInstance().getActivity().getApplicationContext().getPackageName() + ".provider", logFile);
                    targetedShare.putExtra(Intent.EXTRA_STREAM, logFileUri);

                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);
                }

                // The first targeted intent becomes the chooser's base and the rest are passed as
                // initial intents. When no activity matches, nothing is shown.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), GTMapViewer.getInstance().getLocalization("tripmanager_share_info"));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                ApplicationBase.getAppInstance().getActivity().startActivity(chooserIntent);
            }
        }

        /**
         * Does nothing until logFile has been set once. A later write recreates the file empty.
         */
        public static void deleteLogFile() {
            if(logFile != null)
                logFile.delete();
        }

        public static void onDisconnectNoServiceDiscovered() {
            logToFile("Disconnect invoked - no service discovered");
        }

        /**
         * Result has the form "name (address)". If the platform denies the name with a
         * SecurityException, a fixed marker text replaces the name and the address is still
         * appended after it.
         */
        static String getGattDetailsToString(BluetoothGatt bluetoothGatt) {

            if(bluetoothGatt != null) {
                BluetoothDevice bluetoothDevice = bluetoothGatt.getDevice();
                if(bluetoothDevice != null) {
                    String ret = "";
                    try {
                        String deviceName = bluetoothDevice.getName();
                        ret = (deviceName != null ? ret + deviceName : ret);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        ret = "---security exception from: com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger.BLEEvents.getGattDetailsToString---";
                    }

                    String deviceAddress = bluetoothDevice.getAddress();
                    ret = (deviceAddress != null ? ret + " (" + deviceAddress + ")" : ret);

                    return ret;
                } else {
                    return "BluetoothDevice is null!";
                }
            } else {
                return "Bluetooth gatt is null!";
            }
        }

        static String getCharacteristicDetailsToString(BluetoothGattCharacteristic characteristic) {

            if(characteristic != null) {
                UUID uuid = characteristic.getUuid();
                if(uuid != null) {
                    String uuidText = uuid.toString();
                    return (uuidText != null) ? uuidText : "UUID toString() is null!";
                } else {
                    return "UUID is null!";
                }
            } else {
                return "Characteristic is null!";
            }
        }


        /**
         * A null or zero-length value both give the same "null or empty" text; otherwise the bytes
         * are formatted by BitConverter.
         */
        public static String getCharacteristicValuesToString(BluetoothGattCharacteristic characteristic) {
            if(characteristic != null) {
                byte[] bytes = characteristic.getValue();
                if(bytes != null && bytes.length > 0) {
                    String res = BitConverter.toString(bytes);
                    return (res != null) ? res : "getValue is null or empty!";
                } else {
                    return "getValue is null or empty!";
                }
            } else {
                return "Characteristic is null!";
            }

        }

        /**
         * Reports the UUID of the descriptor's owning characteristic, not the descriptor's own
         * UUID.
         */
        static String getDescriptorDetailsToString(BluetoothGattDescriptor descriptor) {

            if(descriptor != null) {
                BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
                if(characteristic != null) {
                    UUID uuid = characteristic.getUuid();
                    if(uuid != null) {
                        String uuidText = uuid.toString();
                        return (uuidText != null) ? uuidText : "UUID is null!";
                    } else {
                        return "UUID is null!";
                    }
                } else {
                    return "Characteristic is null!";
                }
            } else {
                return "Descriptor is null!";
            }
        }


        /**
         * Synchronized together with logToFile, so setting the flag here and clearing it during a
         * write cannot overlap. Only a successful transition to connected starts a new session.
         */
        public static synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            if(status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                isNewConnection = true;
            }

            logToFile((getGattDetailsToString(gatt)
                + " ConnectionStateChange - GATTStatus: " + String.valueOf(status) + " NewConnectionState: " + String.valueOf(newState)));
        }

        public static void onServicesDiscovered(BluetoothGatt gatt, int status) {

            logToFile((getGattDetailsToString(gatt)
                + " ServicesDiscovered - Status: " + String.valueOf(status)));
        }

        public static void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            logToFile((getGattDetailsToString(gatt)
                + " " + getCharacteristicDetailsToString(characteristic)
                + " CharRead   " + (status != 0 ? " - STATUS ERROR: " + String.valueOf(status) + " " : "")
                + " - Values: " + getCharacteristicValuesToString(characteristic)
            ));
        }

        public static void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            logToFile((getGattDetailsToString(gatt)
                    + " " + getCharacteristicDetailsToString(characteristic)
                    + " CharChanged - Values: " + getCharacteristicValuesToString(characteristic)
            ));
        }


        public static void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            logToFile((getGattDetailsToString(gatt)
                    + " " + getCharacteristicDetailsToString(characteristic)
                    + " CharWrite  " + (status != 0 ? " - STATUS ERROR: " + String.valueOf(status) + " " : "")
                    + " - Values: " + getCharacteristicValuesToString(characteristic)
            ));
        }


        public static void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            logToFile((getGattDetailsToString(gatt)
                + " " + getDescriptorDetailsToString(descriptor)
                + " DescriptorWrite - Status: " + String.valueOf(status)));
        }


        /**
         * Extra messages are joined by Arrays.toString, so "a" and "b" print as " - Message: [a,
         * b]".
         */
        public static void onDisconnecting(BluetoothGatt gatt, String... message) {

            logToFile((getGattDetailsToString(gatt)
                + " Disconnecting..."
                + (message.length > 0 ? " - Message: " + Arrays.toString(message) : "" )));
        }


        /**
         * The only entry point that applies the filter sets; the callback helpers above write
         * without filtering.
         */
        public static void logBLE(String message) {

            if(!isFilteredMessage(message) ) {
                logToFile(message);
            }
        }

        /**
         * Substring rules are checked first, then whole-message rules. For example, "X)
         * Disconnected" matches the substring ") Disconnected", while a bare "Disconnected" is
         * caught by the equality set.
         */
        private static boolean isFilteredMessage(String message) {

            for (String filtered : mFilteredMessagesWithContains) {
                if (message.contains(filtered)) {
                    return true;
                }
            }
            for (String filtered : mFilteredMessagesWithEquals) {
                if (message.equals(filtered)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Creates the folder and an empty file only when they are missing; a failed creation is
         * printed and otherwise ignored.
         */
        private static void initLogFile() {

            containingFolder = new File(mFileFolderPath);
            if(!containingFolder.exists())
                containingFolder.mkdir();

            logFile = new File(mFileFolderPath + "/BLEEvents.txt");
            if(!logFile.exists())
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }

        /**
         * 0 means no size warning has been shown yet in this process.
         */
        private static long lastToastShow = 0;

        /**
         * Static and synchronized, so writes from different callback threads do not interleave
         * inside the file or race on the session flag.
         */
        public static synchronized void logToFile(String message) {

            if(message == null)
                return;

            // Logcat output comes before the debug-folder check, so it still happens when nothing
            // is written to the file.
            if(showInLogcat)
                Log.d(BLEEVENTS_TAG, message);

            // only log to file when the debug folder exists
            if(!DataPathHelper.getInstance().isDebugFolderExist())
                return;


            // The time is read before any file work, so the timestamp reflects when the call was
            // made.
            Calendar now = Calendar.getInstance();

            initLogFile();

            // check log file size

            try {


                double bytes = logFile.length();
                double kilobytes = (bytes / 1024);
                double megabytes = (kilobytes / 1024);
                // The size in megabytes is truncated before comparing, so 50.9 MB gives 50 and no
                // warning, while 51.0 MB gives 51 and a warning. The write below still goes ahead
                // either way.
                if((int)megabytes > 50) {

                    Log.d("fileDebug", String.format("Filesize is %d", (int)megabytes));

                    // Limits the warning to one toast per 60000 ms.
                    if(lastToastShow == 0 || System.currentTimeMillis() - lastToastShow > 60000) {
                        lastToastShow = System.currentTimeMillis();
                        Context ctx = ApplicationBase.getAppInstance().getApplicationContext();
                        if(ctx != null) {
                            // The toast is posted to the main looper because this method can run
                            // on a Bluetooth callback thread.
                            Handler handler = new Handler(ctx.getMainLooper());
                            handler.post(() ->
                                    Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), "BLEEvents is bigger than " + String.valueOf((int) megabytes) + " MB!", Toast.LENGTH_SHORT).show()
                            );
                        }
                    }
                }

            } catch (Exception e) {
                Log.d("fileDebug", e.getMessage());
                e.printStackTrace();
            }

            FileOutputStream fos = null;
            PrintStream ps = null;

            try {

                // Opened in append mode and closed again in the finally block on every call. A
                // FileNotFoundException skips the write silently.
                fos = new FileOutputStream(logFile, true);
                ps = new PrintStream(fos);

                // The header is written once and the flag cleared, so following entries in the
                // same connection have no header.
                if(isNewConnection) {
                    isNewConnection = false;
                    ps.print("\n\n\n _______ (New session) " + mSDFDate.format(now.getTime()) + " _______\n\n");
                }

                // Each entry starts on a new line, with a time of day down to milliseconds before
                // the message.
                ps.print("\n" + mSDFTime.format(now.getTime()) + " " + message);

            } catch (FileNotFoundException e) {
            } finally {
                if(ps != null) {
                    ps.flush();
                    ps.close();
                }
                if(fos != null){
                    try {
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {

                    }
                }
            }
        }


    }


}
