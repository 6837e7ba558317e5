package com.evveto.alexandria;

import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.rjhartsoftware.logcatdebug.D;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Instance of the native e-bike library.
 *
 * You get an instance of this class via one of the various static {@code getXInstance()} functions
 * in this class. Remember to call {@link #stop()} when disposing of the object!
 */
public final class Bike {

    /**
     * Only constructor always sets filterType to BLE_FILTER_TYPE_UUID, so every instance filters
     * by service UUID.
     */
    public static class BleFilterDetails {
        public final @BleFilterType int filterType;
        public final UUID uuid;
        public BleFilterDetails(UUID main) {
            this.filterType = BLE_FILTER_TYPE_UUID;
            this.uuid = main;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BleFilterType {}

    /**
     * Carries either BLE or ANT+ details. The constructor decides which: BLE fields are set and
     * antConnectionDetails is null, or the reverse.
     */
    public static class ProtocolDetails {

        public final @NetworkType int networkType;
        public final BleFilterDetails bleFilterDetails; // BLE only. null if this is an ANT instance
        public final List<BluetoothGattService> bleServerServices; // BLE only. null if this is an ANT instance
        public final AntConnectionDetails antConnectionDetails; // ANT only. null if this is a BLE instance

        /**
         * Gives an empty list instead of null, so BLE instances built here can be iterated without
         * a null check.
         */
        public ProtocolDetails(BleFilterDetails bleFilterDetails) {
            this.networkType = NETWORK_TYPE_BLE;
            this.bleFilterDetails = bleFilterDetails;
            this.bleServerServices = new ArrayList<>();
            this.antConnectionDetails = null;
        }

        /**
         * The caller's list is stored as the same reference, so later changes to it show through
         * here. A null list stays null.
         */
        public ProtocolDetails(BleFilterDetails bleFilterDetails, List<BluetoothGattService> advertisedServices) {
            this.networkType = NETWORK_TYPE_BLE;
            this.bleFilterDetails = bleFilterDetails;
            this.bleServerServices = advertisedServices;
            this.antConnectionDetails = null;
        }

        /**
         * Both BLE fields are null here. Check networkType, or test for null, before reading them.
         */
        public ProtocolDetails(AntConnectionDetails antConnectionDetails) {
            this.networkType = NETWORK_TYPE_ANT_PLUS;
            this.bleFilterDetails = null;
            this.bleServerServices = null;
            this.antConnectionDetails = antConnectionDetails;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface AntNetworkType {}

    /**
     * Values are stored exactly as given. Nothing here checks their ranges.
     */
    public static class AntConnectionDetails {
        public final @AntNetworkType int antNetworkType;
        public final int rfChannelFrequency;
        public final int channelType;
        public final int deviceType;
        public final int channelPeriod;

        public AntConnectionDetails(@AntNetworkType int antNetworkType, int rfChannelFrequency, int channelType, int deviceType, int channelPeriod) {
            this.antNetworkType = antNetworkType;
            this.rfChannelFrequency = rfChannelFrequency;
            this.channelType = channelType;
            this.deviceType = deviceType;
            this.channelPeriod = channelPeriod;
        }

    }

    /**
     * Used to send DEMO/TEST values
     */
    public static final int DEMO_MODE_SET_ONCE                 = 2;
    /**
     * The numbers do not follow the names' order. The native side reads the int, so keep each
     * value as it is.
     */
    public static final int DEMO_MODE_SET_FREQUENT             = 3;
    public static final int DEMO_MODE_STOP                     = 1;
    public static final int DEMO_MODE_DEFAULT                  = 0;

    /**
     * Key IDs are shared with the native library and are not in sequence. Changing a number breaks
     * the match with the library. A new key needs a number not already used. The value type in
     * each comment decides which onDataUpdate overload must dispatch it.
     */
    public static final int KEY_ASSIST_MODE             =   1; // Integer value (see KEY_ASSIST_MODE_NAMES)
    /**
     * For example, 25 km/h arrives as 25000.
     */
    public static final int KEY_CURRENT_SPEED           =   2; // Integer value - representing metres/hour
    public static final int KEY_MAX_ASSIST_MODE         =   3; // Integer Value
    public static final int KEY_ODOMETER_METRES         =   4; // Long value - total distance in metres
    public static final int KEY_ASSIST_MODE_NAMES       =   5; // String Array value (use with KEY_ASSIST_MODE)
    /**
     * This number is out of sequence with its neighbours; the ID is what counts, not its position.
     */
    public static final int KEY_ASSIST_MODE_AUTO        =  38; // Integer value (use with KEY_ASSIST_MODE)
    public static final int KEY_REAR_GEAR               =   6; // Integer value
    public static final int KEY_FRONT_GEAR              =   7; // Integer value
    public static final int KEY_ESTIMATE_RANGE          =   8; // Long value - in metres
    public static final int KEY_LIGHT_STATUS            =   9; // Integer value
    public static final int KEY_NUMBER_REAR_GEARS       =  10; // Integer value
    public static final int KEY_NUMBER_FRONT_GEARS      =  11; // Integer value
    public static final int KEY_CADENCE                 =  17; // Integer value - in rpm
    public static final int KEY_BATTERY_CURRENT         =  29; // Integer value in mA
    public static final int KEY_BATTERY_LEVEL           =  23; // Integer value with KEY_BATTERY_NUM_LEVELS
    public static final int KEY_BATTERY_PERCENT         =  24; // Integer value between 0 and 100
    public static final int KEY_BATTERY_VOLTAGE         =  25; // Integer value in mV
    public static final int KEY_HUMAN_POWER_W           =  30; // Integer value in W
    public static final int KEY_MOTOR_POWER_W           =  31; // Integer value in W
    public static final int KEY_MAXIMUM_MOTOR_POWER_W   =  33; // Integer value in W
    public static final int KEY_MOTOR_ASSISTANCE        =  20; // Integer value - represents as a percentage
    public static final int KEY_BATTERY_NUM_LEVELS      =  22; // Integer value
    public static final int KEY_SERIAL_NUMBER           =  21; // String value
    public static final int KEY_SHIFTING_ADVICE         =  19; // Integer value
    public static final int KEY_TOTAL_TIME              =  28; // Long value in seconds
    public static final int KEY_TRIP_DISTANCE           =  18; // Long value - in metres
    public static final int KEY_CONNECTED_PROTOCOL      =  35; // Integer value with protocolId
    public static final int KEY_MANUFACTURER_NAME       =  36; // String value
    public static final int KEY_DEVICE_NAME             =  12; // String value
    public static final int KEY_BATTERY_FLASH_INDICATOR =  34; // Boolean value
    public static final int KEY_SIGMA_OEM_MANUFACTURER_ID = 37; // Integer value
    public static final int KEY_PROTOCOL_VERSION        =  13; // String value with current version
    /**
     * The library sends seconds. The long onDataUpdate multiplies by 1000 for this key only.
     */
    public static final int KEY_SERVICE_DATE            =  14; // Long value with timestamp in ms
    public static final int KEY_NEXT_SERVICE_DISTANCE_METRES    =  32; // Long value with distance in metres
    public static final int KEY_SERVICE_ALERT = 26; // Boolean value
    public static final int KEY_FORCED_ECO              =  15; // Boolean value
    public static final int KEY_STARTUP_ASSIST          =  16; // Boolean value
    public static final int KEY_ERROR                   =  27; // Error value

    public static final int BLE_FILTER_TYPE_UUID = 1; // Used to filter by Service UUID

    public static final int ANT_NETWORK_ANT_PLUS = 1;

    /**
     * Passed to libInit through the constructor. The values are not in name order.
     */
    public static final int NETWORK_TYPE_DEMO = 3;
    public static final int NETWORK_TYPE_BLE = 1;
    public static final int NETWORK_TYPE_ANT_PLUS = 2;

    /**
     * Get the version number associated with the library.
     *
     * @return a {@code String} containing the version number
     */
    public static String getVersion() {
        return libGetVersion();
    }

    /**
     * Logging tag for public interface
     */
    public static final D.DebugTag interfaceTag = new D.DebugTag("interface");

    /**
     * Logging tag for library API
     */
    public static final D.DebugTag apiTag = new D.DebugTag("api");

    static {
        // Runs once, when the class loads. If lib-bridge cannot be found, loadLibrary throws
        // UnsatisfiedLinkError and the class cannot be used.
        D.init("", false);
        System.loadLibrary("lib-bridge");
    }

    public final CommandListener commandListener;
    public final DataUpdateListener dataListener;

    public final Handler commandHandler;
    public final Handler dataHandler;

    /**
     * A null handler falls back to the main looper, so listeners are never posted to a null
     * handler. If libInit fails, it is only logged; the instance is still returned and is not
     * usable for its network type.
     */
    public Bike(@NetworkType int networkType, CommandListener commandListener, Handler commandHandler, DataUpdateListener dataListener, Handler dataHandler) {
        D.log(interfaceTag, "New Library instance created");

        this.commandListener = commandListener;
        this.dataListener = dataListener;

        if (commandHandler == null) {
            this.commandHandler = new Handler(Looper.getMainLooper());
        } else {
            this.commandHandler = commandHandler;
        }

        if (dataHandler == null) {
            this.dataHandler = new Handler(Looper.getMainLooper());
        } else {
            this.dataHandler = dataHandler;
        }

        // Native calls use 0 for success and anything else for failure.
        if (libInit(networkType) != 0) {
            D.error(interfaceTag, "Error initialising library");
        }
    }

    /**
     * Creates an instance of this class suitable for use with ANT electric bicycles.
     *
     * Both listeners are called on the main looper.
     *
     * @param antCommandListener              object which implements the {@link AntCommandListener}
     *                                     interface and will receive command messages
     * @param dataListener                 is the object which implements the {@link DataUpdateListener}
     *                                     interface and will be sent data updates
     *
     * @return a new instance; call {@link #stop()} on it when it is no longer needed.
     */
    public static Bike getAntInstance(AntCommandListener antCommandListener, DataUpdateListener dataListener) {
        // The null handlers here make both listeners run on the main looper.
        return new Bike(NETWORK_TYPE_ANT_PLUS, antCommandListener, null, dataListener, null);
    }

    /**
     * Creates an instance of this class suitable for use with BLE electric bicycles.
     *
     * Both listeners are called on the main looper.
     *
     * @param bleCommandListener              object which implements the {@link BleCommandListener}
     *                                     interface and will receive command messages
     * @param dataListener                 is the object which implements the {@link DataUpdateListener}
     *                                     interface and will be sent data updates
     *
     * @return a new instance; call {@link #stop()} on it when it is no longer needed.
     */
    public static Bike getBleInstance(BleCommandListener bleCommandListener, DataUpdateListener dataListener) {
        return new Bike(NETWORK_TYPE_BLE, bleCommandListener, null, dataListener, null);
    }

    /**
     * Creates an instance of this class suitable for demo/dummy mode.
     *
     * Commands are sent to a listener that ignores them.
     *
     * @param dataListener object which will receive data updates
     *
     * @return a new instance; call {@link #stop()} on it when it is no longer needed.
     */
    public static Bike getDemoInstance(DataUpdateListener dataListener) {
        // The stub is the command listener, so commands produced in demo mode go nowhere.
        return new Bike(
                NETWORK_TYPE_DEMO,
                new a.CommandListenerStub(),
                null,
                dataListener,
                null);
    }

    /**
     * Creates an instance of this class suitable for use with ANT electric bicycles.
     *
     * @param antCommandListener               object which implements the {@link AntCommandListener}
     *                                      interface and will receive command messages
     * @param commandHandler                Handler which the `antCommandListener` will be called on. If `null`, defaults to main looper
     * @param dataListener                  object that will be given data updates
     * @param dataHandler                   Handler which the `dataListener` will be called on. If `null`, defaults to main looper
     *
     * @return a new instance; call {@link #stop()} on it when it is no longer needed.
     */
    public static Bike getAntInstance(AntCommandListener antCommandListener, Handler commandHandler, DataUpdateListener dataListener, Handler dataHandler) {
        return new Bike(NETWORK_TYPE_ANT_PLUS, antCommandListener, commandHandler, dataListener, dataHandler);
    }

    /**
     * Creates an instance of this class suitable for use with BLE electric bicycles.
     *
     * @param bleCommandListener                   object which implements the {@link BleCommandListener}
     *                                      interface and will receive command messages
     * @param commandHandler                Handler which the `bleCommandListener` will be called on. If `null`, defaults to main looper
     * @param dataListener                  object that will be given data updates
     * @param dataHandler                   Handler which the `dataListener` will be called on. If `null`, defaults to main looper
     *
     * @return a new instance; call {@link #stop()} on it when it is no longer needed.
     */
    public static Bike getBleInstance(BleCommandListener bleCommandListener, Handler commandHandler, DataUpdateListener dataListener, Handler dataHandler) {
        return new Bike(NETWORK_TYPE_BLE, bleCommandListener, commandHandler, dataListener, dataHandler);
    }

    /**
     * Creates an instance of this class suitable for demo/dummy mode.
     *
     * Unlike {@link #getDemoInstance(DataUpdateListener)} this method allows a custom data handler to be provided
     *
     * @param dataListener                  object that will be given data updates
     * @param dataHandler                   Handler which the `dataListener` will be called on. If `null`, defaults to main looper
     *
     * @return a new instance; call {@link #stop()} on it when it is no longer needed.
     */
    public static Bike getDemoInstance(DataUpdateListener dataListener, Handler dataHandler) {
        return new Bike(
                NETWORK_TYPE_DEMO,
                new a.CommandListenerStub(),
                null,
                dataListener,
                dataHandler);
    }
    /**
     * Returns the registry's list itself, not a copy.
     */
    public static List<ProtocolDetails> getProtocols() {
        return DataRegistry.protocolDetails;
    }

    /**
     * Disables the demo values for the given keys.
     */
    public static void disableDemoValues(int... valueKeys) {
        // Static, so this acts on the library as a whole, not on one instance.
        libDisableDemoValues(valueKeys);
    }

    /**
     * Stop in-progress connection and clear up any remaining resources.
     *
     * <p>Remember to call {@code stop()} when you are done with an object created with one of the
     * static getXInstance functions
     */
    public void stop() {
        D.log(interfaceTag, "Library instance stopped");
        libStop();
    }

    public boolean onAntChannelOpened() {
        // True only when the native call returns 0.
        return libChannelOpened() == 0;
    }

    public void onAntChannelClosed() {
        libAntDisconnected();
    }

    /**
     * The array must not be null, because its length is read for the log before the native call.
     */
    public boolean onBleServicesDiscovered(String[] enabledProtocolAddresses) {
        D.log(interfaceTag, "BLE E-Bike Connected. Number of services: %d", enabledProtocolAddresses.length);
        return libConnected(enabledProtocolAddresses) == 0;
    }

    public void onBleDisconnected() {
        D.log(interfaceTag, "E-Bike Disconnected");
        libBleDisconnected();
    }

    /**
     * The native side expects a frame with 4 bytes more than the payload. The message ID goes at
     * index 2 and the payload starts at index 3. Bytes 0, 1 and the last byte stay zero. For an
     * 8-byte payload: 12 bytes, [0, 0, id, p0..p7, 0]. Milliseconds become whole seconds by
     * truncation, so 1999 ms becomes 1 s.
     */
    public boolean newAntData(int messageId, byte[] data, long corrected_time_ms) {
        D.log(interfaceTag, "New data received from ANT E-Bike");
        byte[] dataBuffer = new byte[data.length + 4];
        dataBuffer[2] = (byte) messageId;
        System.arraycopy(data, 0, dataBuffer, 3, data.length);
        return libIncomingAntData(dataBuffer, corrected_time_ms / 1000) == 0;
    }

    public boolean newBleData(String address, byte[] data, long corrected_time_ms) {
        // The hex dump is built only while logging is on, so the formatting costs nothing
        // otherwise. Negative bytes print unsigned: {0x01, (byte) 0xFF} gives "[0x01, 0xFF]".
        if (D.isLogging(interfaceTag)) {
            StringBuilder builder = new StringBuilder("[");
            for (int i = 0; i < data.length; i++) {
                builder.append(String.format("0x%02X", data[i]));
                if (i < data.length - 1) {
                    builder.append(", ");
                }
            }
            builder.append("]");
            D.log(interfaceTag, "New data received from BLE E-Bike. Length: %d. Data: %s", data.length, builder.toString());
        }
        // As with ANT data, the time is truncated to whole seconds before it reaches the library.
        return libIncomingBleData(address, data, corrected_time_ms / 1000) == 0;
    }

    public void bleMtuUpdated(boolean result, int mtu) {
        libMtuUpdated(result, mtu);
    }

    /**
     * Same rule: 0 from the library means success, and the time is sent in whole seconds.
     */
    public boolean requestDataUpdate(long corrected_time_ms) {
        D.log(interfaceTag, "Data update requested");
        return libTriggerDataUpdate(corrected_time_ms / 1000) == 0;
    }

    /**
     * Set the demo value of a key within the library.
     */
    public boolean setDemoValue(int demo_mode, @Key int keyId, int type, int value, long corrected_time_ms) {
        // In every setDemoValue overload, value comes before type in the native call, and type
        // fills the native flags parameter.
        return libSetDemoValueInt(demo_mode, keyId, value, type, corrected_time_ms / 1000) == 0;
    }

    public boolean setDemoValue(int demo_mode, @Key int keyId, int type, long value, long corrected_time_ms) {
        return libSetDemoValueLong(demo_mode, keyId, value, type, corrected_time_ms / 1000) == 0;
    }

    public boolean setDemoValue(int demo_mode, @Key int keyId, int type, String value, long corrected_time_ms) {
        return libSetDemoValueString(demo_mode, keyId, value, type, corrected_time_ms / 1000) == 0;
    }

    public boolean setDemoValue(int demo_mode, @Key int keyId, int type, String[] value, long corrected_time_ms) {
        return libSetDemoValueStringArray(demo_mode, keyId, value, type, corrected_time_ms / 1000) == 0;
    }

    public boolean setDemoValue(int demo_mode, @Key int keyId, int type, boolean value, long corrected_time_ms) {
        return libSetDemoValueBoolean(demo_mode, keyId, value, type, corrected_time_ms / 1000) == 0;
    }

    public boolean setDemoErrorClear(int demo_mode, @Key int keyId, int type, long corrected_time_ms) {
        // Clearing sends an inactive error with code 0, severity 0 and the message "0".
        return libSetDemoValueError(demo_mode, keyId, false,0, 0,"0", type, corrected_time_ms / 1000) == 0;
    }

    public boolean setDemoError(int demo_mode, @Key int keyId, int type, int value, int severity, String errorMessage, long corrected_time_ms) {
        return libSetDemoValueError(demo_mode, keyId, true, value, severity, errorMessage, type, corrected_time_ms / 1000) == 0;
    }

    // Native functions
    public final native int libInit(@NetworkType int networkType);

    /**
     * JNI binds each native method by package, class, name and signature. Renaming a method or
     * moving the class gives UnsatisfiedLinkError on the next call.
     */
    public final native int libChannelOpened();

    public final native int libConnected(String[] addresses);

    public final native void libBleDisconnected();

    public final native void libAntDisconnected();

    public final native int libIncomingAntData(byte[] data, long corrected_time_s);

    public final native int libIncomingBleData(String address, byte[] data, long corrected_time_s);

    public final native int libMtuUpdated(boolean support, int mtu);

    /**
     * Static native, so it needs no instance and no libInit call first.
     */
    public static native void libDisableDemoValues(int[] keys);

    public final native int libTriggerDataUpdate(long corrected_time_s);

    public final native int libSetDemoValueInt(int mode, @Key int key, int value, int flags, long corrected_time_s);

    public final native int libSetDemoValueLong(int mode, @Key int key, long value, int flags, long corrected_time_s);

    public final native int libSetDemoValueString(int mode, @Key int key, String value, int flags, long corrected_time_s);

    public final native int libSetDemoValueStringArray(int mode, @Key int key, String[] value, int flags, long corrected_time_s);

    public final native int libSetDemoValueBoolean(int mode, @Key int key, boolean value, int flags, long corrected_time_s);

    public final native int libSetDemoValueError(int mode, @Key int key, boolean active, int stringRes,
                                            int severity, String errorMessage, int flags, long corrected_time_s);

    public static native String libGetVersion();

    public final native void libStop();

    // Java interface

    private void libLog(String message) {
        // The private methods below are not called from Java in this class. Keep their names and
        // signatures, because JNI lookups go by both.
        D.log(apiTag, message);
    }

    /**
     * Each overload is picked by the Java type of the value. A key arriving with the wrong type
     * reaches the default branch and only logs a warning. The work is posted, so the listener runs
     * on dataHandler's thread after this method returns. Seconds become milliseconds, for example
     * 42 s to 42000 ms.
     */
    private void onDataUpdate(final int key, final int value, final int flags, final long corrected_time_s) {
        dataHandler.post(new Runnable() {
            @Override
            public void run() {
                IntData data = new IntData(value, flags, corrected_time_s * 1000, key);
                D.log(interfaceTag, "New value for %s received at %d: %d (valid: %b)", DataRegistry.keyName(key), corrected_time_s * 1000, value, data.isValid());
                switch (key) {
                    case Bike.KEY_ASSIST_MODE:
                        dataListener.assistMode(data);
                        break;
                    case Bike.KEY_ASSIST_MODE_AUTO:
                        dataListener.assistModeAuto(data);
                        break;
                    case Bike.KEY_CONNECTED_PROTOCOL:
                        dataListener.connectedProtocol(data);
                        break;
                    case Bike.KEY_CURRENT_SPEED:
                        dataListener.currentSpeed_metres_per_hour(data);
                        break;
                    case Bike.KEY_MAX_ASSIST_MODE:
                        dataListener.maxAssistMode(data);
                        break;
                    case Bike.KEY_REAR_GEAR:
                        dataListener.rearGear(data);
                        break;
                    case Bike.KEY_FRONT_GEAR:
                        dataListener.frontGear(data);
                        break;
                    case Bike.KEY_LIGHT_STATUS:
                        dataListener.lightStatus(data);
                        break;
                    case Bike.KEY_NUMBER_REAR_GEARS:
                        dataListener.numberRearGears(data);
                        break;
                    case Bike.KEY_NUMBER_FRONT_GEARS:
                        dataListener.numberFrontGears(data);
                        break;
                    case Bike.KEY_CADENCE:
                        dataListener.cadence_rpm(data);
                        break;
                    case Bike.KEY_BATTERY_CURRENT:
                        dataListener.batteryCurrent_mA(data);
                        break;
                    case Bike.KEY_BATTERY_LEVEL:
                        dataListener.batteryLevel(data);
                        break;
                    case Bike.KEY_BATTERY_PERCENT:
                        dataListener.battery_Percent(data);
                        break;
                    case Bike.KEY_BATTERY_VOLTAGE:
                        dataListener.batteryVoltage_mV(data);
                        break;
                    case Bike.KEY_HUMAN_POWER_W:
                        dataListener.humanPower_Watt(data);
                        break;
                    case Bike.KEY_MOTOR_POWER_W:
                        dataListener.motorPower_Watt(data);
                        break;
                    case Bike.KEY_MAXIMUM_MOTOR_POWER_W:
                        dataListener.maximumMotorPower_Watt(data);
                        break;
                    case Bike.KEY_MOTOR_ASSISTANCE:
                        dataListener.motorAssistance_Percent(data);
                        break;
                    case Bike.KEY_BATTERY_NUM_LEVELS:
                        dataListener.numBatteryLevels(data);
                        break;
                    case Bike.KEY_SIGMA_OEM_MANUFACTURER_ID:
                        dataListener.sigmaOemManufacturerId(data);
                        break;
                    case Bike.KEY_SHIFTING_ADVICE:
                        dataListener.shiftingAdvice(data);
                        break;
                    default: {
                        D.warn(interfaceTag, "Unsupported dataKey or incorrect data type");
                    }
                    break;
                }
            }
        });
    }

    private void onDataUpdate(final int key, final long value, final int flags, final long corrected_time_s) {
        dataHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only KEY_SERVICE_DATE is converted, for example 90 s to 90000 ms. Every other
                // key keeps its value unchanged despite the variable name, such as odometer
                // metres.
                long long_seconds = value;
                //convert the library's seconds into milliseconds
                if (key == Bike.KEY_SERVICE_DATE) {
                    long_seconds = value * 1000;
                }
                LongData data = new LongData(long_seconds, flags, corrected_time_s * 1000, key);
                D.log(interfaceTag, "New value for %s received at %d: %d (valid: %b)", DataRegistry.keyName(key), corrected_time_s * 1000, long_seconds, data.isValid());
                switch (key) {
                case Bike.KEY_ESTIMATE_RANGE:
                    dataListener.estimatedRangeRemaining_metres(data);
                    break;
                    case Bike.KEY_ODOMETER_METRES:
                        dataListener.odometer_metres(data);
                        break;
                    case Bike.KEY_NEXT_SERVICE_DISTANCE_METRES:
                        dataListener.nextServiceOdometer_metres(data);
                        break;
                    case Bike.KEY_TOTAL_TIME:
                        dataListener.totalRideTime_seconds(data);
                        break;
                    case Bike.KEY_TRIP_DISTANCE:
                        dataListener.tripDistance_metres(data);
                        break;
                    case Bike.KEY_SERVICE_DATE:
                        dataListener.nextServiceDate_ms(data);
                        break;
                    default: {
                        D.warn(interfaceTag, "Unsupported dataKey or incorrect data type");
                    }
                    break;
                }
            }

        });
    }

    private void onDataUpdate(final int key, final String[] values, final int flags, final long corrected_time_s) {
        // This logs on the calling thread before posting and prints seconds, whereas the int and
        // long overloads log milliseconds from inside the Runnable. The array is handed on as the
        // same reference.
        D.log(interfaceTag, "New value for %s received at %d: %s", DataRegistry.keyName(key), corrected_time_s, Arrays.toString(values));
            dataHandler.post(new Runnable() {
                @Override
                public void run() {
                    StringArrayData data = new StringArrayData(values, flags, corrected_time_s * 1000, key);
                    switch (key) {
                        case Bike.KEY_ASSIST_MODE_NAMES:
                            dataListener.assistModeNames(data);
                            break;
                        default: {
                            D.warn(interfaceTag, "Unsupported dataKey or incorrect data type");
                        }
                        break;
                    }
                }
            });
    }

    private void onDataUpdate(final int key, final int code, final boolean active, final int severity, final String message, final int flags, final long corrected_time_s) {
        // Logged on the calling thread before posting; the time printed here is still in seconds.
        D.log(interfaceTag, "New error for %s received at %d: %s", DataRegistry.keyName(key), corrected_time_s, message);
        dataHandler.post(new Runnable() {
            @Override
            public void run() {
                ErrorData data = new ErrorData(code, active, severity, message, flags, corrected_time_s * 1000,key);
                switch (key) {
                    case Bike.KEY_ERROR:
                        dataListener.errorStatus(data);
                        break;
                    default: {
                        D.warn(interfaceTag, "Unsupported dataKey or incorrect data type");
                    }
                    break;
                }
            }
        });
    }

    private void onDataUpdate(final int key, final String value, final int flags, final long corrected_time_s) {
        D.log(interfaceTag, "New value for %s received at %d: %s", DataRegistry.keyName(key), corrected_time_s, value);
        dataHandler.post(new Runnable() {
            @Override
            public void run() {
                StringData data = new StringData(value, flags, corrected_time_s * 1000, key);
                    switch (key) {
                        case Bike.KEY_SERIAL_NUMBER:
                            dataListener.serialNumber(data);
                            break;
                        case Bike.KEY_MANUFACTURER_NAME:
                            dataListener.manufacturerName(data);
                            break;
                        case Bike.KEY_DEVICE_NAME:
                            dataListener.deviceName(data);
                            break;
                        case Bike.KEY_PROTOCOL_VERSION:
                            dataListener.protocolVersion(data);
                            break;
                        default: {
                            D.warn(interfaceTag, "Unsupported dataKey or incorrect data type");
                        }
                        break;
                    }
                }
            });
    }

    private void onDataUpdate(final int key, final boolean value, final int flags, final long corrected_time_s) {
        D.log(interfaceTag, "New value for %s received at %d: %b", DataRegistry.keyName(key), corrected_time_s, value);
        dataHandler.post(new Runnable() {
            @Override
            public void run() {
                BoolData data = new BoolData(value, flags, corrected_time_s * 1000, key);
                switch (key) {
                    case Bike.KEY_SERVICE_ALERT:
                        dataListener.serviceAlert(data);
                        break;
                    case Bike.KEY_FORCED_ECO:
                        dataListener.forcedEco(data);
                        break;
                    case Bike.KEY_STARTUP_ASSIST:
                        dataListener.startupAssistance(data);
                        break;
                    case Bike.KEY_BATTERY_FLASH_INDICATOR:
                        dataListener.batteryFlashIndicator(data);
                        break;
                    default:
                        D.warn(interfaceTag, "Unsupported dataKey or incorrect data type");
                        break;
                }
            }
        });
    }

    /**
     * All command callbacks are posted to commandHandler. The listener runs on that thread after
     * this method has returned, so the library does not wait for the read.
     */
    private void readBleCharacteristic(final String serviceUUID, final String characteristicUUID) {
        D.log(interfaceTag, "Requesting read of %s", characteristicUUID);
        commandHandler.post(new Runnable() {
            @Override
            public void run() {
                commandListener.readBleCharacteristic(serviceUUID, characteristicUUID);
            }
        });
    }

    private void setBleCharacteristicNotification(final String serviceUUID, final String characteristicUUID, final boolean enable, final boolean indication) {
        D.log(interfaceTag, "Registering for notifications for %s: %b", characteristicUUID, indication);
        commandHandler.post(new Runnable() {
            @Override
            public void run() {
                commandListener.setBleCharacteristicNotification(serviceUUID, characteristicUUID, enable, indication);
            }
        });
    }

    private void writeBleCharacteristic(final String serviceUUID, final String characteristicUUID, final byte[] value) {
        D.log(interfaceTag, "Requesting write of %s (%d bytes)", characteristicUUID, value.length);
        commandHandler.post(new Runnable() {
            @Override
            public void run() {
                commandListener.writeBleCharacteristic(serviceUUID, characteristicUUID, value);
            }
        });
    }

    /**
     * Uses a different layout from newAntData: the message type is at index 2 and the 8-byte
     * payload at indexes 4 to 11. Example: a 13-byte frame with 0x4E at index 2 sends bytes 4 to
     * 11 as a broadcast.
     */
    private void writeAntData(final byte[] data) {
        D.log(interfaceTag, "Writing %d bytes to ANT: %s", data.length, Arrays.toString(data));
        commandHandler.post(new Runnable() {
            @Override
            public void run() {
                int sigLength = data.length;
                // Frames shorter than 13 bytes, and any message type other than the two below, are
                // dropped without a log.
                if (sigLength >= 13) {
                    byte[] dataPayload = new byte[8];
                    System.arraycopy(data, 4, dataPayload, 0, 8);
                    byte messageType = data[2]; //0x4E is broadcast message. 0x4F is acknowledgement message
                    if (messageType == 0x4E) {
                        commandListener.sendAntBroadcastMessage(dataPayload);
                    } else if (messageType == 0x4F) {
                        commandListener.sendAntAcknowledgedMessage(dataPayload);
                    }
                }

            }
        });
    }
}
