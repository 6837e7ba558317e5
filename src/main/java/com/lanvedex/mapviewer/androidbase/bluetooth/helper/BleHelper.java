/*
 * Gathers Bluetooth LE helper logic on one lazily created instance. It holds feature switches kept
 * as "true"/"false" text settings, checks that classify a scanned device by its name or advertised
 * service UUIDs, and thin wrappers that pass per-device-type connection settings through to
 * BTSettingsBase. Raw advertising bytes are split by parseRawInfo into typed hex records, and
 * processTirePressureSensorData hands the third record to the map engine. createExtendedDevice and
 * initTirePressureDevice build device objects and merge stored tire-pressure settings into fresh
 * ones. State kept across calls is the set of BEP addresses recorded by isBEP and the timestamps
 * of the charging watcher.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.BEPDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.HRDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.PowerSensorDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.BLEGAPPRawInfo;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.TirePressureBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorStatCap;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownTirePressureDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanDeviceFilter;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.jni.TirePressureSensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class BleHelper {

    /**
     * Created on the first getInstance call; all mutable helper state below lives on this one
     * object.
     */
    private static BleHelper mInstance;

    /**
     * Holds addresses of "PontoGo" devices that isBEP saw advertising the heart-rate service.
     * hasDisabledBEPBikeThisMAC reads it, and nothing in this class removes entries, so an address
     * stays listed for the life of the instance.
     */
    private final LinkedBlockingQueue<String> mDisabledBEPBikeList = new LinkedBlockingQueue<>();
    /**
     * Marks "no signal strength". updateTirePressureSettings also treats this value as the unset
     * temperature limit.
     */
    public static final int DEVICE_NO_RSSI = -1000;
    public static final int DEVICE_RSSI_VALIDITY_TIME_INF = -1;

    public static final String INTENT_EXTRA_BT_DEVICE = "INTENT_EXTRA_BT_DEVICE";

    private BleHelper()
    {
    }

    /**
     * The object is built on first use, and every later call returns that same object.
     */
    public static BleHelper getInstance() {
        if (mInstance == null) {
            mInstance = new BleHelper();
        }
        return mInstance;
    }

    public boolean isAutoConnectToSavedDevicesAtAppStart()
    {
        return BTSettingsBase.getInstance().isAutoConnectToSavedDevicesAtAppStart();
    }
    public boolean isAutoConnectToSavedDevicesAtAdapterEnabled()
    {
        return BTSettingsBase.getInstance().isAutoConnectToSavedDevicesAtAdapterEnabled();
    }

    public boolean isEnableBleUsing()
    {
        // The setting is stored as the text "true" or "false". Any other value, including an empty
        // one, reads as disabled. setEnableBleUsing writes exactly those two strings, so the pair
        // round-trips.
        return GTMapViewer.getInstance().getSetting("BleSwitchOn").equals("true");
    }

    public void setEnableBleUsing(boolean isOn)
    {
        GTMapViewer.getInstance().setSetting("BleSwitchOn", isOn ? "true" : "false");
    }

    public boolean isEnableTirePressureUsing()
    {
        // Uses the same string convention as BleSwitchOn, under its own key, so tire-pressure use
        // is switched separately from BLE use.
        return GTMapViewer.getInstance().getSetting("BleTirePressureSwitchOn").equals("true");
    }

    public void setEnableTirePressureUsing(boolean isOn)
    {
        GTMapViewer.getInstance().setSetting("BleTirePressureSwitchOn", isOn ? "true" : "false");
    }

    public boolean isExpiredTempHandleDelay(KnownDevice knownDevice) {
        // Expired once the last update time plus the delay is at or before now. Example: last
        // update at 10000 ms with a 3000 ms delay gives false at 12999 ms and true from 13000 ms
        // on. Both values must be in milliseconds to match System.currentTimeMillis.
        return ((knownDevice.getLastTemporaryUpdateTime() + knownDevice.getTemporaryDelay()) - System.currentTimeMillis()) <= 0;
    }

    public boolean isDeviceTeasiCore(BluetoothDevice bluetoothDevice)
    {
        // Case-insensitive substring match, so "My TEASI CORE 2" counts. When the name can't be
        // read, getBleDeviceName returns null and the result is false.
        return bluetoothDevice != null &&  getBleDeviceName(bluetoothDevice) != null && getBleDeviceName(bluetoothDevice).toLowerCase().contains("teasi core");
    }

    public boolean isDeviceIsBonded(String macAddress, boolean isLoggingPairingState)
    {
        try {
            // Walks the adapter's bonded set and compares addresses case-insensitively, so
            // "aa:bb:..." matches "AA:BB:...". The flag only picks between pairing-flow wording
            // and plain state wording in the log; the result is the same either way.
            for (BluetoothDevice bt : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (bt.getAddress() != null && bt.getAddress().equalsIgnoreCase(macAddress)) {
                    BLELogger.BLEEvents.logBLE("("+macAddress+") " + (isLoggingPairingState ? "Pairing success, read serial" : "PAIRING_STATE: Already bonded!"));
                    return true;
                }
            }

            BLELogger.BLEEvents.logBLE("("+macAddress+") " +(isLoggingPairingState ? "Waiting for pairing" : "PAIRING_STATE: Not bonded!"));
            return false;
        }
        catch (SecurityException e) {
            // Without Bluetooth permission the bonded list can't be read, so the device is
            // reported as not bonded.
            BLELogger.BLEEvents.logBLE("("+macAddress+") SecurityException at Pairing Status (Need BLE permission)");
        }
        return false;
    }

    public boolean isDeviceIsBondedWithoutDebugLog(String macAddress)
    {
        try {
        // Same lookup as isDeviceIsBonded, but it logs nothing except a missing permission, which
        // also yields false.
        for (BluetoothDevice bt : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            if(bt.getAddress() != null && bt.getAddress().equalsIgnoreCase(macAddress))
                return true;
        }
        }
        catch (SecurityException e)
        {
            BLELogger.BLEEvents.logBLE("("+macAddress+") SecurityException at Pairing Status (Need BLE permission)");
        }
        return false;
    }



    public boolean isLEVDeviceBoundRequired(DeviceType deviceType)
    {
        // Only these types require a bond before connecting; every other type, including the other
        // GPST types, returns false.
        switch (deviceType.getTypeEnum()) {
            case GPSTTrekTQ:
            case GPSTFanticTQ:
            case GPSTBlueBoxSachs:
            case GPSTTQ:
                return  true;
        }
        return false;
    }

    public boolean isTQBike(DeviceType deviceType)
    {
        // Same list as isLEVDeviceBoundRequired without GPSTBlueBoxSachs, which needs bonding but
        // is not counted as a TQ bike.
        switch (deviceType.getTypeEnum()) {
            case GPSTTrekTQ:
            case GPSTFanticTQ:
            case GPSTTQ:
                return true;
        }
        return false;
    }

    public boolean hasPairedHRSensor()
    {
        boolean result = false;
        // The result becomes true as soon as any known sensor has the HR type. The loop still
        // checks the remaining entries, but the result can't go back to false.
        for(KnownDevice knownDevice : BleManager.getInstance().getSensorKnownDevices())
        {
            if(knownDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.HR)
                result = true;
        }
        return result;
    }


    public boolean hasPairedSRAMSensor() {
        boolean result = false;
        // Same scan as hasPairedHRSensor, for the SRAM type.
        for(KnownDevice knownDevice : BleManager.getInstance().getSensorKnownDevices())
        {
            if(knownDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.SRAM)
                result = true;
        }
        return result;
    }

    public List<KnownDevice> getSRAMSensorKnownDevice() {
        // Returns a new list on each call; it is empty when no SRAM sensor is known, never null.
        List<KnownDevice> result = new ArrayList<>();
        for(KnownDevice knownDevice : BleManager.getInstance().getSensorKnownDevices())
        {
            if(knownDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.SRAM)
                result.add(knownDevice);
        }
        return result;
    }

    public boolean isBEP(BluetoothDevice bluetoothDevice, List<ParcelUuid> advertizingUuidList)
    {
        if(bluetoothDevice != null && advertizingUuidList != null)
        {
            String deviceName = getBleDeviceName(bluetoothDevice);
            // The name must equal "PontoGo" exactly, case included. Devices with other names are
            // never BEP, whatever they advertise.
            if(deviceName != null && deviceName.equals("PontoGo")) {
                // UUIDs are checked in advertised order, and the first match decides. A BEP or
                // bike service UUID reports BEP with no side effect. The heart-rate UUID also
                // reports BEP, but first records the address in mDisabledBEPBikeList, so a device
                // that lists heart rate before its BEP service ends up recorded.
                for (ParcelUuid uuid : advertizingUuidList) {
                    if (uuid != null && (uuid.toString().contains(BEPDataManager.Companion.getBEP_SERVICE().toString()) || uuid.toString().contains(BEPDataManager.Companion.getBEP_BIKE_SERVICE().toString())))
                    {
                        return true;
                    }

                    if(uuid != null && uuid.toString().contains(HRDataManager.HR_SERVICE_UUID.toString()))
                    {
                        // The contains check keeps each address once, so repeated scans of the
                        // same device don't grow the queue.
                        if(!mDisabledBEPBikeList.contains(bluetoothDevice.getAddress())) {
                            mDisabledBEPBikeList.add(bluetoothDevice.getAddress());
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isCyclingPowerSensor(BluetoothDevice bluetoothDevice, List<ParcelUuid> advertizingUuidList)
    {
        if(bluetoothDevice != null && advertizingUuidList != null)
        {
            // Exact UUID equality against the cycling power service; every other advertised UUID
            // is ignored.
            for (ParcelUuid uuid : advertizingUuidList) {
                if(uuid.getUuid().equals(PowerSensorDataManager.mCyclingPowerService))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSRAMSensor(BluetoothDevice bluetoothDevice, List<ParcelUuid> advertizingUuidList)
    {
        if(bluetoothDevice != null && advertizingUuidList != null)
        {
            for (ParcelUuid uuid : advertizingUuidList) {
                // Compares the full string form of each UUID with a fixed UUID string.
                // UUID.toString yields lowercase text, so the constant only matches while it stays
                // lowercase.
                if(uuid.getUuid().toString().equals("0000fe51-0000-1000-8000-00805f9b34fb"))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public void connectToAllKnownSensor() {
        // Nothing is attempted until the BLE service exists. HR entries qualify when
        // HRSensorFeatureActive is "true". Sensor types other than SRAM and HR are skipped
        // whatever the settings.
        if(BleManager.getInstance().getService() != null) {
            for (KnownDevice knownDevice : BleManager.getInstance().getSensorKnownDevices()) {
                // The not-connected check applies to both branches. A SRAM entry is passed to
                // connectToKnownDevice when its feature setting is "true" and its address
                // contains a colon, and it is not already connected.
                if (((knownDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.SRAM && GTMapViewer.getInstance().getSetting("SRAMSensorFeatureActive").equals("true") && knownDevice.getMacAddress().contains(":")) || (knownDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.HR && GTMapViewer.getInstance().getSetting("HRSensorFeatureActive").equals("true"))) && !BleManager.getInstance().isDeviceConnected(knownDevice.getMacAddress()) )
                {
                    BleManager.getInstance().connectToKnownDevice(knownDevice);
                }
            }
        }
    }


    public boolean isAlexandria(BluetoothDevice bluetoothDevice, List<ParcelUuid> advertizingUuidList) {
        // The settings switch is checked first, so with Alexandria support off no UUID is
        // examined. Otherwise the first UUID that AlexandriaHelper accepts returns true.
        if(BTSettingsBase.getInstance().isSupportAlexandria() && bluetoothDevice != null && advertizingUuidList != null)
        {
            for (ParcelUuid uuid : advertizingUuidList) {
                if(AlexandriaHelper.deviceUUIDSupported(uuid.getUuid()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLimotecScooter(BluetoothDevice bluetoothDevice, List<ParcelUuid> advertizingUuidList) {
        if (bluetoothDevice != null && advertizingUuidList != null) {
            for (ParcelUuid uuid : advertizingUuidList) {
                // Substring match on the lowercase UUID text. Any UUID containing "fcc0" anywhere
                // qualifies, not only one with those digits in a particular position.
                if (uuid.getUuid().toString().toLowerCase().contains("FCC0".toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
    public boolean isSigma(BluetoothDevice bluetoothDevice, List<ParcelUuid> advertizingUuidList) {
        if (bluetoothDevice != null && advertizingUuidList != null) {
            for (ParcelUuid uuid : advertizingUuidList) {
                // Both sides are lowercased, so case doesn't matter. Because the constant is a
                // full UUID, the containment check amounts to equality.
                if (uuid.getUuid().toString().toLowerCase().contains("0000fd6d-0000-1000-8000-00805f9b34fb".toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAnanada(BluetoothDevice bluetoothDevice, List<ParcelUuid> advertizingUuidList) {
        if (bluetoothDevice != null && advertizingUuidList != null) {
            for (ParcelUuid uuid : advertizingUuidList) {
                // The mixed-case constant is lowercased before the check because UUID.toString
                // produces lowercase text.
                if (uuid.getUuid().toString().toLowerCase().contains("4E300001-A2BB-DC65-33C2-E43536BCCB9E".toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isYamaha(BluetoothDevice bluetoothDevice, List<ParcelUuid> advertizingUuidList) {
        if (bluetoothDevice != null && advertizingUuidList != null) {
            for (ParcelUuid uuid : advertizingUuidList) {
                // No lowercasing here; the constant is already lowercase, which matches
                // UUID.toString output.
                if (uuid.getUuid().toString().contains("7905f431-b5ce-4e99-a40f-4b1e122d00d0")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isStatCapSensor(BluetoothDevice bluetoothDevice, List<ParcelUuid> advertizingUuidList) {
        if(bluetoothDevice != null && advertizingUuidList != null)
        {
            for (ParcelUuid uuid : advertizingUuidList) {

                // Prefix match on the string form of STATCAP_SERVICE_UUID. A UUID whose text
                // starts with that string is accepted even if it continues differently.
                if(uuid.getUuid().toString().startsWith(String.valueOf(SensorStatCap.STATCAP_SERVICE_UUID)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    // Packs the first four characters of the name into an int, first character in the highest byte.
    public int convertBikeNameToIntegerForTypeID(String bikeName) {
        int res = 0;
        for(int i = 0; i < 4; i++) {
            // Example for "ABCD": 0x41<<24 + 0x42<<16 + 0x43<<8 + 0x44 gives 0x41424344.
            // Characters after the fourth are ignored, and a name shorter than four characters
            // throws StringIndexOutOfBoundsException.
            res += (bikeName.charAt(i)) << ((8*(3-i)));
        }
        return res;
    }


    public void setTirePressureEngineData(boolean isSensorOne, String sensorId) {
        // A null id is ignored, so the stored value can't be cleared this way. Storing an empty
        // string marks the slot inactive for isActiveTirePressureEngineData.
        if (sensorId != null) {
            // Sensor one and sensor two are kept under keys ending in _1 and _2.
            GTMapViewer.getInstance().setSetting("TirePressureSensors.SensorID_" + (isSensorOne ? "1" : "2"), sensorId);
        }
    }

    public String getTirePressureEngineData(boolean isSensorOne) {
        return GTMapViewer.getInstance().getSetting("TirePressureSensors.SensorID_" + (isSensorOne ? "1" : "2"));
    }

    public boolean isActiveTirePressureEngineData(boolean isSensorOne) {
        // A slot counts as active whenever its stored id is non-empty.
        return getTirePressureEngineData(isSensorOne).length() > 0;
    }

    public boolean isSupportedLEVDevice(DeviceType deviceType) {
        // True when the bike, scooter or motor category supports the type; the sensor category is
        // not consulted.
        return isSupportedBikeType(deviceType.getTypeEnum()) || isSupportedScooterType(deviceType.getTypeEnum()) || isSupportedMotorType(deviceType.getTypeEnum());
    }

    public boolean isSupportedBikeType(DeviceTypeEnum deviceTypeEnum)
    {
        // These wrappers pass category indexes as follows: 0 bike, 1 motor, 2 scooter, 3 sensor.
        return BTSettingsBase.getInstance().isSupportedDeviceTypeByEDeviceType(0, deviceTypeEnum);
    }

    public boolean isSupportedScooterType(DeviceTypeEnum deviceTypeEnum)
    {
        return BTSettingsBase.getInstance().isSupportedDeviceTypeByEDeviceType(2, deviceTypeEnum);
    }

    public boolean isSupportedMotorType(DeviceTypeEnum deviceTypeEnum)
    {
        return BTSettingsBase.getInstance().isSupportedDeviceTypeByEDeviceType(1, deviceTypeEnum);
    }

    public boolean isSupportedSensorType(DeviceTypeEnum deviceTypeEnum)
    {
        return BTSettingsBase.getInstance().isSupportedDeviceTypeByEDeviceType(3, deviceTypeEnum);
    }



    public boolean isEnabledTemporaryManagedDevice(DeviceType deviceType)
    {
        if(deviceType.equals(DeviceTypeEnum.StatCap))
        {
            return isTemporaryManagedDevice(deviceType) && ProjectBase.getInstance().getSharedPreference().getBoolean("BleSettings", "BleIsEnableTirePressure", false);
        }
        else
        {
            return isTemporaryManagedDevice(deviceType);
        }
    }

    public boolean isTemporaryManagedDevice(DeviceType deviceType)
    {
        return BTSettingsBase.getInstance().isTemporaryManagedDevice(deviceType);
    }

    public boolean isStoreTemporaryDevice(DeviceType deviceType)
    {
        return BTSettingsBase.getInstance().isStoreTemporaryDevice(deviceType);
    }

    public int  getTemporaryDeviceManagedDelay(DeviceType deviceType)
    {
        return BTSettingsBase.getInstance().getTemporaryDeviceManagedDelay(deviceType);
    }

    public boolean isStoreTemporaryDeviceAfterDelay(DeviceType deviceType)
    {
        return BTSettingsBase.getInstance().isStoreTemporaryDeviceAfterDelay(deviceType);
    }

    public boolean isGPSTProtocolDeviceType(DeviceType deviceType)
    {
        // Only the types listed here return true. A type added to DeviceTypeEnum is treated as
        // non-GPST until it is listed in this switch.
        switch (deviceType.getTypeEnum()) {
            case GPSTTrekTQ:
            case GPSTFanticTQ:
            case GPSTBlueBoxSachs:
            case GPSTTQ:
            case GPSTBlueBoxTranzX:
            case GPSTBlueBoxConti:
            case GPSTAnsmann:
            case GPSTAPT:
            case GPSTBlueBoxBMZ:
            case GPSTBlueBoxFantic01:
            case GPSTBlueBoxFantic02:
            case GPSTBlueBoxHaibike:
            case GPSTBlueBoxPanasonic:
            case GPSTKingMeter:
            case GPSTEtrotekKingMeter:
            case GPSTLishuiForNeomouv:
            case GPSTTopology:
            case Vmax:
            case GPSTAnanda:
            case GPSTLMX:
                return  true;
        }
        return false;
    }

    public boolean isNeedToPairTeasiCore(List<ParcelUuid> advertizingUuidList) {
        try {
            // Only the first advertised UUID is examined. A null or empty list raises an
            // exception, which is caught and gives false.
            return advertizingUuidList.get(0).toString().contains("1802");
        }
        catch(Exception e)
        {
            e.getMessage();
        }
        return false;
    }

    public boolean isTirePressureDevice(DeviceType deviceType) {
        return deviceType.getTypeEnum() == DeviceTypeEnum.StatCap;
    }

    public boolean isNeedScanInfoData(DeviceType deviceType) {
        return deviceType.getTypeEnum().equals(DeviceTypeEnum.StatCap);
    }

    public boolean isEnableMultiConnectionByDeviceType(DeviceType deviceType) {
        return BTSettingsBase.getInstance().isEnableMultiConnectionByDeviceType(deviceType);
    }

    public List<DeviceType> getTirePressureDeviceTypes() {
        List<DeviceType> result = new ArrayList<>();
        // Builds a fresh list on each call, holding a single StatCap entry.
        result.add(new DeviceType(DeviceTypeEnum.StatCap));
        return result;
    }

    public boolean isAvailableHardwarePackage(int hardwarePackage) {

        return GTMapViewer.getInstance().isHardwarePackagePurchased(hardwarePackage);
    }

    public int getLEVMaxAssistLevelNumber(DeviceType deviceType) {
        // A custom maximum above zero wins; zero or a negative value falls back to the app-wide
        // maximum. Example: custom 0 with a global 5 gives 5.
        return BTSettingsBase.getInstance().getLEVCustomAssistLevelMax(deviceType) > 0 ? BTSettingsBase.getInstance().getLEVCustomAssistLevelMax(deviceType) : GTMapViewer.getInstance().getMaxAssistLevel();
    }

    public String getDeviceConnectionStateString(int state)
    {
        String res;

        // STATE_CONNECTED and state 4 both read as connected, and any unlisted state reads as
        // disconnected. The connecting and disconnecting texts get "..." appended.
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
            case 4: {
                res = GTMapViewer.getInstance().getLocalization("bluetooth_connected");
            }
            break;
            case BluetoothProfile.STATE_DISCONNECTED: {
                res = GTMapViewer.getInstance().getLocalization("bluetooth_disconnected");
            }
            break;
            case BluetoothProfile.STATE_CONNECTING: {
                res = GTMapViewer.getInstance().getLocalization("bluetooth_connecting") + "...";
            }
            break;
            case BluetoothProfile.STATE_DISCONNECTING: {
                res = GTMapViewer.getInstance().getLocalization("bluetooth_disconnecting") + "...";
            }
            break;
            default: {
                res = GTMapViewer.getInstance().getLocalization("bluetooth_disconnected");
            }
        }

        return res;
    }

    public int getDeviceDeviceConnectingType(DeviceType deviceType) {
        return BTSettingsBase.getInstance().getDeviceDeviceConnectingType(deviceType.getTypeEnum());
    }

    public int getDeviceConnectionType(DeviceType deviceType, int deviceDeviceConnectingType) {
        return BTSettingsBase.getInstance().getDeviceConnectionType(deviceType, deviceDeviceConnectingType);
    }

    public int getConnectionRetryNumber(DeviceType deviceType, int deviceDeviceConnectingType, boolean isBondedDevice) {

        return BTSettingsBase.getInstance().getConnectionRetryNumberByDeviceType(deviceType, deviceDeviceConnectingType, isBondedDevice);
    }

    public int getConnectionTimeout(DeviceType deviceType, int deviceDeviceConnectingType, boolean isBondedDevice) {
        return BTSettingsBase.getInstance().getConnectionTimeoutByDeviceType(deviceType, deviceDeviceConnectingType, isBondedDevice);
    }

    public int getConnectionRetryDelay(DeviceType deviceType, int connectionType, boolean isBondedDevice) {
        return BTSettingsBase.getInstance().getConnectionRetryDelayByDeviceType(deviceType, connectionType, isBondedDevice);
    }

    public int getDeviceRssiUpdateDelay(DeviceType deviceType) {
        return BTSettingsBase.getInstance().getDeviceRssiUpdateDelay(deviceType);
    }

    public int getDeviceRssiValidityTime(DeviceType deviceType)
    {
        return BTSettingsBase.getInstance().getDeviceRssiValidityTime(deviceType);
    }

    public int getDeviceGattErrorMaxNumber(DeviceType deviceType, int deviceDeviceConnectingType) {
        return BTSettingsBase.getInstance().getDeviceGattErrorMaxNumber(deviceType, deviceDeviceConnectingType);
    }

    public int getBluetoothAdapterRestartNumber()
    {
        return BTSettingsBase.getInstance().getBluetoothAdapterRestartNumber();
    }

    public int getDevicePrioritySetErrorMaxNumber(DeviceType deviceType, int deviceDeviceConnectingType) {
        return BTSettingsBase.getInstance().getDevicePrioritySetErrorMaxNumber(deviceType, deviceDeviceConnectingType);
    }

    public boolean useExternalDataProcess()
    {
        return BTSettingsBase.getInstance().useExternalDataProcess();
    }


    public int getDeviceConnectionPriorityDuringConnectedInterval(DeviceType deviceType) {
        return BTSettingsBase.getInstance().getDeviceConnectionPriorityDuringConnectedInterval(deviceType);
    }

    public int getDeviceConnectionPriorityMinimumTimeoutDuringConnectedInterval(DeviceType deviceType) {
        return BTSettingsBase.getInstance().getDeviceConnectionPriorityMinimumTimeoutDuringConnectedInterval(deviceType);
    }

    public boolean isSessionDevice(ExtendedBluetoothDevice extendedBluetoothDevice, ScanSession scanSession) {

        // Names starting with "TREK" after upper-casing in the UK locale (so "Trek" and "trek"
        // too) are rejected before the scan type is looked at, unless Trek-named bikes are
        // supported.
        if(!BTSettingsBase.getInstance().isSupportedTrekNamedBikes() &&  (extendedBluetoothDevice.getName() != null &&  extendedBluetoothDevice.getName().toUpperCase(Locale.UK).startsWith("TREK")))
            return false;

        // The scan type decides the test. Types 0 and 3 to 6 keep devices supported by a category
        // (0 bike, 3 any vehicle category, 4 motor, 5 scooter, 6 sensor). Type 1 keeps everything,
        // type 2 keeps only the session's own device type, and types 7 and 8 apply the filter
        // list. Any other scan type gives false.
        switch (scanSession.getScanType())
        {
            case 0: {
                return isSupportedBikeType(extendedBluetoothDevice.getDeviceType().getTypeEnum());
            }
            case 1: {
                return true;
            }
            case 2: {
                return extendedBluetoothDevice.getDeviceType().getTypeEnum().equals(scanSession.getDeviceType());
            }
            case 3: {
                return isSupportedLEVDevice(extendedBluetoothDevice.getDeviceType());
            }
            case 4: {
                return isSupportedMotorType(extendedBluetoothDevice.getDeviceType().getTypeEnum());
            }
            case 5: {
                return isSupportedScooterType(extendedBluetoothDevice.getDeviceType().getTypeEnum());
            }
            case 6: {
                return isSupportedSensorType(extendedBluetoothDevice.getDeviceType().getTypeEnum());
            }
            case 7:
            case 8: {
                // Filter type 0 matches by MAC address, filter type 1 by advertised service UUID
                if(scanSession.getFilterType() == 0)
                {
                    // A null filter list matches nothing; the first filter whose MAC matches
                    // accepts the device.
                    if(scanSession.getDeviceFilterList() != null) {
                        for (ScanDeviceFilter filter : scanSession.getDeviceFilterList()) {
                            if (filter.macAddressIsEqual(extendedBluetoothDevice.getDevice().getAddress())) {
                                return true;
                            }
                        }
                    }
                }
                else if(scanSession.getFilterType() == 1)
                {
                    if(scanSession.getDeviceFilterList() != null && extendedBluetoothDevice.getServiceUuids() != null)
                    {
                        for (ScanDeviceFilter filter : scanSession.getDeviceFilterList()) {

                            // Filters without a UUID are skipped. The device is accepted as soon
                            // as one of its advertised UUIDs equals a filter UUID.
                            String discoverUUIDString = filter.getUuid();
                            if(discoverUUIDString != null) {
                                for (ParcelUuid uuid : extendedBluetoothDevice.getServiceUuids()) {
                                    if (uuid.equals(ParcelUuid.fromString(discoverUUIDString)))
                                        return  true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    public ArrayList<BLEGAPPRawInfo> parseRawInfo(byte[] values) {

        ArrayList<BLEGAPPRawInfo> result = new ArrayList<BLEGAPPRawInfo>();

        int currentPos = 0;
        // Empty input gives an empty list.
        if (values.length < 1)
            return result;

        // Each advertising structure is one length byte, then a type byte, then length minus one
        // data bytes. Example: bytes 02 01 06 read length 2 and type 0x01, then copy one data
        // byte, giving one record with hex "06".
        while (currentPos < values.length) {

            int ADStructLen = 0;

            byte len = values[currentPos++];
            // A zero length byte ends parsing, and the remaining bytes are ignored.
            if (len == 0)
                break;

            ADStructLen = len & 0xFF;
            // currentPos already points past the length byte, so this checks that the type and
            // data fit. A truncated structure ends parsing and keeps the records parsed so far.
            if (currentPos + ADStructLen > values.length)
                break;
            currentPos++;

            byte EIR_type = values[currentPos - 1];

            // Only types present in BLEGAPEIRDataTypes become records.
            String typeName = BLEGAPEIRDataTypes.get(EIR_type);
            if (typeName != null) {
                byte[] hexDataValue = new byte[ADStructLen - 1];
                int hexDataCounter = 0;

                // 128-bit UUID lists are stored reversed
                if(EIR_type == 0x07) {
                    // Filling from the end turns packet bytes 01 02 … 10 into hex text that starts
                    // with 10 and ends with 01.
                    for (int t = ADStructLen - 2; t >= 0; t--) {
                        hexDataValue[t] = values[currentPos++];
                    }
                }
                else {
                    for (int t = 0; t < ADStructLen - 1; t++) {
                        hexDataValue[hexDataCounter++] = values[currentPos++];
                    }
                }

                // bytesToHex leaves a space after each byte, which is stripped here, so "06 "
                // becomes "06".
                String str = bytesToHex(hexDataValue).replaceAll("\\s+", "");

                result.add(new BLEGAPPRawInfo(len, EIR_type, str));
            }
            else {
                // For an unknown type, skip its data; the type byte was already consumed, hence
                // length minus one.
                currentPos += ADStructLen - 1;
            }

        }

        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        // Three characters per byte: two lowercase hex digits and a space. Example: {0x0A, 0xFF}
        // gives "0a ff " with a trailing space; an empty array gives "".
        char[] hexChars = new char[bytes.length * 3];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 3] = hexArray[v >>> 4];
            hexChars[j * 3 + 1] = hexArray[v & 0x0F];
            hexChars[j * 3 + 2] = ' ';
        }
        return new String(hexChars);
    }

    private static final char[] hexArray = "0123456789abcdef".toCharArray();

    /**
     * Keys are advertising type bytes. parseRawInfo keeps only structures whose type appears here
     * and uses the label only to test for presence.
     */
    private static final HashMap<Byte, String> BLEGAPEIRDataTypes = new HashMap<Byte, String>()
    {{
        put((byte)0x01, "FLAGS");
        put((byte)0x02, "IUUID16");
        put((byte)0x03, "CUUID16");
        put((byte)0x04, "IUUID32");
        put((byte)0x05, "CUUID32");
        put((byte)0x06, "IUUID128");
        put((byte)0x07, "CUUID128");
        put((byte)0x08, "SHORTNAM");
        put((byte)0x09, "COMPLNAM");
        put((byte)0x0A, "TXPOWER");
        put((byte)0x0D, "CLASSDEV");
        put((byte)0x0E, "SPHASH192");
        put((byte)0x0F, "SPRAND192");
        put((byte)0x10, "DEVICEID");
        put((byte)0x11, "SMTKVAL");
        put((byte)0x12, "SKOUTBFL");
        put((byte)0x13, "SLACONRAN");
        put((byte)0x14, "UUID16SS");
        put((byte)0x15, "UUID128SS");
        put((byte)0x16, "16SERDATA");
        put((byte)0x17, "PUBLTARGA");
        put((byte)0x18, "RANDTARGA");
        put((byte)0x19, "APPEARANC");
        put((byte)0x1A, "ADVINTERV");
        put((byte)0x1B, "LEDEVADDR");
        put((byte)0x1C, "LEROLE");
        put((byte)0x1D, "SPHASH256");
        put((byte)0x1E, "SPRAND256");
        put((byte)0x1F, "UUID32SS");
        put((byte)0x20, "32SERDATA");
        put((byte)0x21, "128SERDATA");
        put((byte)0x22, "LESECCONF");
        put((byte)0x23, "LESECRAND");
        put((byte)0x3D, "3DINFODAT");
        put((byte)0xFF, "MANSPDATA");
    }};

    public ExtendedBluetoothDevice createExtendedDevice(ScanResult scanResult, DeviceType deviceType, ArrayList<BLEGAPPRawInfo> rawInfo, boolean isBonded, ExtendedBluetoothDevice existingDevice) {

        if(isTirePressureDevice(deviceType))
        {
            // A tire-pressure device reuses the settings of the previous device object, so user
            // edits survive a new scan result. In that case existingDevice must be a
            // TirePressureBluetoothDevice or the cast fails. The isBonded flag is not passed on
            // for this type.
            return new TirePressureBluetoothDevice(scanResult, deviceType, rawInfo, (existingDevice != null ? ((TirePressureBluetoothDevice)existingDevice).getTirePressureSettings() : null));
        }
        return new ExtendedBluetoothDevice(scanResult, deviceType, isBonded, rawInfo);
    }

    public ExtendedBluetoothDevice createExtendedDevice(BluetoothDevice bluetoothDevice, DeviceType deviceType, String alreadyScannedScanResultInfoData) {
        ExtendedBluetoothDevice res = createExtendedDevice(bluetoothDevice, deviceType);
        // Built as by the two-argument overload, then given scan info text gathered earlier.
        res.setScanResultInfoData(alreadyScannedScanResultInfoData);
        return res;
    }

    public ExtendedBluetoothDevice createExtendedDevice(BluetoothDevice bluetoothDevice, DeviceType deviceType) {

        // When the address is already known, the known device builds the object itself whatever
        // the type; only unknown devices are built here by type.
        KnownDevice knownDevice = KnownDeviceHandler.getInstance().getKnownDevice(bluetoothDevice.getAddress());
        if(knownDevice != null)
        {
            if(isTirePressureDevice(deviceType))
            {
                return knownDevice.createExtendedBluetoothDevice(bluetoothDevice);
            }
            else
            {
                return knownDevice.createExtendedBluetoothDevice(bluetoothDevice);
            }
        }

        if(isTirePressureDevice(deviceType))
        {
            return new TirePressureBluetoothDevice(bluetoothDevice, deviceType);
        }

        return new ExtendedBluetoothDevice(bluetoothDevice, deviceType);
    }

    // The DFU address is the device MAC address incremented by one
    public String generateTeasiDFUAddress(BluetoothDevice bluetoothDevice)
    {
        if(bluetoothDevice != null)
        {
            // The address is lowercased before splitting on colons, so the result is lowercase. A
            // null device, or any exception during conversion, gives "".
            String macAddr = bluetoothDevice.getAddress().toLowerCase();
            String[] b_arrMac = macAddr.split(":");

            try {
                return teasiAddOneToMac(b_arrMac);
            }
            catch (Exception e)
            {
                e.getStackTrace();
            }
        }
        return "";
    }

    private String teasiAddOneToMac(String[] b_arrMac)
    {
        // Three steps: join the parts into one hex string, add one, then put the colons back.
        String tmp = teasiArrayMacToString(b_arrMac);

        String result = teasiInnerAddOneToMac(tmp);

        String finalMac = teasiStringToMacAddressFormat(result);
        return finalMac;
    }

    private String teasiArrayMacToString(String[] b_arrMac)
    {
        // Each part is appended whole, first character then the rest, so ["aa","bb"] becomes
        // "aabb". An empty part throws, and generateTeasiDFUAddress turns that into "".
        StringBuilder strbMac = new StringBuilder();
        for(int i=0; i<b_arrMac.length; i++){

            strbMac.append(b_arrMac[i].charAt(0));
            strbMac.append(b_arrMac[i].substring(1));

        }
        return strbMac.toString();
    }

    private String teasiInnerAddOneToMac(String macAddressString)
    {
        String result = macAddressString;
        int flag = 1;
        int index = result.length() - 1;

        // Walks the hex digits right to left and changes only the digit at index. A digit below f
        // gets one added. An f becomes 0, and on the first carry moves index one place left so the
        // next digit is incremented. Examples: "...a5" gives "...a6" and "...af" gives "...b0".
        for(int i=result.length()-1; i!=0; i--)
        {
            if ( index == i)
            {
                int number = Integer.parseInt(result.substring(i, i+1), 16);

                if(number == 15)
                {
                    if(flag == 1)
                    {
                        number = 0;
                        index = i-1;
                        flag = 0;
                    }
                    else {
                        number = 0;
                    }

                }
                else{
                    number += 1;
                }

                // Integer.toHexString yields lowercase digits, matching the lowercased input.
                String stringHex = Integer.toHexString(number);
                result = result.substring(0, i).concat(stringHex).concat(result.substring(i+1));
            }
        }
        return result;
    }

    private String teasiStringToMacAddressFormat(String macAddressString)
    {
        String result = "";

        // Adds a colon after every two digits and then drops the last colon, so "aabbccddeeff"
        // gives "aa:bb:cc:dd:ee:ff".
        for(int i=0; i <= macAddressString.length()-2; i+=2)
        {
            result +=  macAddressString.substring(i, i+2) + ":";
        }

        return result.substring(0, result.length()-1);
    }

    public void initTirePressureDevice(DeviceType deviceType, ExtendedBluetoothDevice extendedBluetoothDevice) {

        // Saved devices are checked before temporary ones. Either lookup must return a
        // KnownTirePressureDevice, or the cast throws.
        KnownTirePressureDevice knownTirePressureDevice =  (KnownTirePressureDevice)KnownDeviceHandler.getInstance().getKnownDevice(extendedBluetoothDevice.getMacAddress());

        if(knownTirePressureDevice == null)
        {
            knownTirePressureDevice =  (KnownTirePressureDevice)KnownDeviceHandler.getInstance().getTemporaryDevice(extendedBluetoothDevice.getMacAddress());
        }

        if(knownTirePressureDevice != null)
        {
            // The stored settings override the freshly created ones field by field.
            BleHelper.getInstance().updateTirePressureSettings(((TirePressureBluetoothDevice) extendedBluetoothDevice).getTirePressureSettings(), knownTirePressureDevice.getTirePressureSettings());
        }
        else {
            // Front or rear comes from the character right after the first underscore in the name:
            // '1' means front, anything else rear. Example: "X_1A" gives front and the label
            // tpms_sensor text plus " 1". With no underscore, indexOf gives -1 and the first
            // character is tested instead.
            boolean isFrontSensor = extendedBluetoothDevice.getName().charAt(extendedBluetoothDevice.getName().indexOf("_") + 1) == '1';

            ((TirePressureBluetoothDevice) extendedBluetoothDevice).getTirePressureSettings().setSensorId(getBleDeviceName(extendedBluetoothDevice.getDevice()));
            ((TirePressureBluetoothDevice) extendedBluetoothDevice).getTirePressureSettings().setPlacedOnFront(isFrontSensor);
            ((TirePressureBluetoothDevice) extendedBluetoothDevice).getTirePressureSettings().setSensorName(GTMapViewer.getInstance().getLocalization("tpms_sensor") + (isFrontSensor ? " 1" : " 2"));
        }
    }

    public void updateEngineByThisStatCap(TirePressureBluetoothDevice extendedBluetoothDevice) {

        // Layout of the 18 bytes: bytes 8-11 hold pressure times 100000 and bytes 12-15 hold
        // temperature times 100, both as little-endian ints. Byte 16 holds the battery percent,
        // and all other bytes stay zero. Example: pressure 2.5 gives 250000 = 0x0003D090, stored
        // as 90 D0 03 00.
        byte[] values = new byte[18];

        ByteBuffer dbbInt = ByteBuffer.allocate(4);
        dbbInt.order(ByteOrder.LITTLE_ENDIAN);
        dbbInt.putInt((int) (extendedBluetoothDevice.getTirePressureSettings().getLastPressure() * 100000));
        byte[] convertedPressureBytes = dbbInt.array();

        dbbInt = ByteBuffer.allocate(4);
        dbbInt.order(ByteOrder.LITTLE_ENDIAN);
        // Example: temperature 21 gives 2100 = 0x834, stored as 34 08 00 00.
        dbbInt.putInt(extendedBluetoothDevice.getTirePressureSettings().getLastTemperature() * 100);
        byte[] convertedTempBytes = dbbInt.array();

        // The narrowing cast keeps the low 8 bits, which holds percentages from 0 to 100
        // unchanged.
        byte batt = (byte) extendedBluetoothDevice.getTirePressureSettings().getLastBatteryPercent();

        System.arraycopy(convertedPressureBytes, 0, values, 8, convertedPressureBytes.length);
        System.arraycopy(convertedTempBytes, 0, values, 12, convertedTempBytes.length);

        values[16] = batt;

        GTMapViewer.getInstance().updateStatCapSensorData(values, values.length, extendedBluetoothDevice.getTirePressureSettings().getSensorId(), extendedBluetoothDevice.getTirePressureSettings().isPlacedOnFront(), extendedBluetoothDevice.getTirePressureSettings().isActive());
    }


    public TirePressureSensor processTirePressureSensorData(ArrayList<BLEGAPPRawInfo> rawInfos, TirePressureSettings tirePressureSettings) {

        // The payload is taken from the third parsed record. With fewer than three records nothing
        // is sent and null is returned.
        if (rawInfos.size() > 2) {
            String rawData = rawInfos.get(2).getHexDataValue();

            // Turns the hex text built by parseRawInfo back into bytes for the engine.
            byte[] values = GTUtils.hexStringToByte(rawData);

            return GTMapViewer.getInstance().updateStatCapSensorData(values, values.length, tirePressureSettings.getSensorId(), tirePressureSettings.isPlacedOnFront(), tirePressureSettings.isActive());
        }

        return null;
    }

    public void updateTirePressureSettings(TirePressureSettings newOne, TirePressureSettings oldOne) {

        // Copies every set field of the stored settings over the new ones, so saved choices
        // survive a rescan. Unset means null for flags and null or empty for texts. For limits it
        // means -1 for battery and pressure, and DEVICE_NO_RSSI for temperature.
        if(oldOne.isLowBatteryLimitActivated() != null  && oldOne.isLowBatteryLimitActivated() != newOne.isLowBatteryLimitActivated())
        {
            newOne.setLowBatteryLimitActivated(oldOne.isLowBatteryLimitActivated());
        }

        if(oldOne.isHighTempLimitActivated() != null && oldOne.isHighTempLimitActivated() != newOne.isHighTempLimitActivated())
        {
            newOne.setHighTempLimitActivated(oldOne.isHighTempLimitActivated());
        }

        if(oldOne.isLowPressureLimitActivated() != null  && oldOne.isLowPressureLimitActivated() != newOne.isLowPressureLimitActivated())
        {
            newOne.setLowPressureLimitActivated(oldOne.isLowPressureLimitActivated());
        }

        if(oldOne.isActive() != null  && oldOne.isActive() != newOne.isActive())
        {
            newOne.setActive(oldOne.isActive());
        }

        if(oldOne.getSensorName() != null && !oldOne.getSensorName().isEmpty() && !oldOne.getSensorName().equals(newOne.getSensorName()))
        {
            newOne.setSensorName(oldOne.getSensorName());
        }

        if( oldOne.getLowBatteryWarningLimit() != -1 &&  oldOne.getLowBatteryWarningLimit() != newOne.getLowBatteryWarningLimit())
        {
            newOne.setLowBatteryWarningLimit(oldOne.getLowBatteryWarningLimit());
        }

        if(oldOne.getTemperatureWarningLimit() != DEVICE_NO_RSSI &&  oldOne.getTemperatureWarningLimit() != newOne.getTemperatureWarningLimit())
        {
            newOne.setTemperatureWarningLimit(oldOne.getTemperatureWarningLimit());
        }

        if(oldOne.getPressureWarningLimit() != -1 &&  oldOne.getPressureWarningLimit() != newOne.getPressureWarningLimit())
        {
            newOne.setPressureWarningLimit(oldOne.getPressureWarningLimit());
        }

        if(oldOne.isPlacedOnFront() != null && oldOne.isPlacedOnFront() != newOne.isPlacedOnFront())
        {
            newOne.setPlacedOnFront(oldOne.isPlacedOnFront());
        }

        if(oldOne.getSensorId() != null && !oldOne.getSensorId().isEmpty() && !oldOne.getSensorId().equals(newOne.getSensorId()))
        {
            newOne.setSensorId(oldOne.getSensorId());
        }
    }

    /**
     * Becomes true once charging has been reported continuously for more than five seconds.
     */
    boolean mIsChargeInLast5Sec = false;
    /**
     * Time of the first charging report in the current run; 0 means no run is in progress.
     */
    long mContinuousChargeStartTimeStamp = 0;
    public void updateIsChargingWatcher(boolean isCharging) {

        if(isCharging) {
            // Example: a first true at 1000 ms stores 1000, and a true at 4000 ms changes nothing.
            // A true at 6500 ms sees 1000+5000 < 6500 and sets the flag. The flag then stays true
            // until a false report resets both fields.
            if (mContinuousChargeStartTimeStamp != 0 && (mContinuousChargeStartTimeStamp + 5000 < System.currentTimeMillis())) {
               mIsChargeInLast5Sec = true;
            }
            else if(mContinuousChargeStartTimeStamp == 0)
            {
                mContinuousChargeStartTimeStamp = System.currentTimeMillis();
            }
        }
        else
        {
            mIsChargeInLast5Sec = false;
            mContinuousChargeStartTimeStamp = 0;
        }
    }

    public boolean getIsChargeInLast5Sec()
    {
        return mIsChargeInLast5Sec;
    }

    private String getBleDeviceName(BluetoothDevice bluetoothDevice) {


        try {
            // When permission is denied the stack trace is printed and null is returned; callers
            // in this class treat null as no name.
            return bluetoothDevice.getName();
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean hasDisabledBEPBikeThisMAC(String address) {

        // Exact, case-sensitive match against the addresses recorded by isBEP.
        return mDisabledBEPBikeList.contains(address);
    }

    public boolean isAllScanType(int scanType) {
        // Scan types 0 through 6 count; 7 and 8, the filter-based types in isSessionDevice, do
        // not.
        return (scanType == 1
                || scanType == 2
                || scanType == 0
                || scanType == 5
                || scanType == 4
                || scanType == 3
                || scanType == 6);
    }

    public boolean isDeviceAdvertiser(int scanType) {

        // True only for scan types 1 and 2.
        return (scanType == 1
                || scanType == 2);
    }
    public boolean isTranzX(BluetoothDevice bluetoothDevice, List<ParcelUuid> advertizingUuidList) {
        return false;
    }
}
