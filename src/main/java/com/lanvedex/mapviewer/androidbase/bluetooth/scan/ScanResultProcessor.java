/*
 * Turns one batch of BLE scan results into per-session device lists, while keeping the processor's
 * shared device lists up to date. processScanResult is the entry point. Addresses missing from the
 * previous batch are typed from scratch by createNewExtendedDevice, and addresses already seen are
 * rebuilt by getUpdatedDevice from their stored entry. The resulting batch then replaces the
 * last-scan map, the known-device RSSI list and the temporary list, and may patch stored e-bike
 * protocol and vendor data. The batch is finally split by each session's filter. State lives in a
 * lazily created singleton, so every caller reads the same lists.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan;

import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleConnectionManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.BLEGAPPRawInfo;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ConnectionDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.helper.SRAMPressureSensorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class ScanResultProcessor {
    /**
     * Created on the first getInstance call and reused after that.
     */
    @Nullable
    private static ScanResultProcessor mInstance;

    /**
     * Keyed by device address and rebuilt from each batch alone, so a device missing from one
     * batch counts as new in the next one.
     */
    private HashMap<String, ExtendedBluetoothDevice> mLastScanDeviceList = new HashMap<>();
    /**
     * Holds only the devices of the latest batch whose type is an enabled temporary-managed type.
     */
    private List<ExtendedBluetoothDevice> mTemporaryDeviceList = new ArrayList<>();
    /**
     * Holds only the devices of the latest batch whose MAC matches a known device.
     */
    private List<ExtendedBluetoothDevice> mKnownDeviceRssiList = new ArrayList<>();

    @NonNull
    public static ScanResultProcessor getInstance() {
        if (mInstance == null)
            mInstance = new ScanResultProcessor();
        return mInstance;
    }

    /**
     * Returns the live map, not a copy, and the next batch clears it.
     */
    public HashMap<String, ExtendedBluetoothDevice> getLastScanDeviceList() {
        return mLastScanDeviceList;
    }

    public List<ExtendedBluetoothDevice> getTemporaryDeviceList() {
        return mTemporaryDeviceList;
    }

    public List<ExtendedBluetoothDevice> getKnownDeviceRssiList() {
        return mKnownDeviceRssiList;
    }

    /**
     * Returns a map from session id to that session's matching devices; sessions with no match get
     * no entry. A null result is skipped, and so is any device that is new but lacks scan-record
     * bytes or cannot be built. Both branches end up in the same scanList, which every update step
     * below reads.
     */
    @NonNull
    public SparseArray processScanResult(@NonNull List<ScanResult> resultList, @NonNull SparseArray sessionList) {
        ExtendedBluetoothDevice newExDevice;
        List<ExtendedBluetoothDevice> scanList = new ArrayList<>();
        for (ScanResult scanResult : resultList) {
            if (scanResult == null) continue;
            // Known or new is decided only by address, against the previous batch.
            if (!mLastScanDeviceList.containsKey(scanResult.getDevice().getAddress())) { //new device
                if (isValidScanRecordData(scanResult)) {
                    newExDevice = createNewExtendedDevice(scanResult);
                    if (newExDevice != null)
                        scanList.add(newExDevice);
                }
            } else { //already scanned before
                newExDevice = getUpdatedDevice(scanResult);
                if (newExDevice != null) {
                    if (newExDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.SRAM) { // SRAM sensor is only kept with scan info data
                        // An updated SRAM device survives only if sensor data was parsed into it.
                        if (!newExDevice.getScanResultInfoData().isEmpty())
                            scanList.add(newExDevice);
                    } else {
                        scanList.add(newExDevice);
                    }
                }
            }
        }

        // These steps all read the same scanList, so each shared list reflects exactly this batch.
        updateLastScanList(scanList);
        updateKnownDeviceRssiList(scanList);
        updateTemporaryDeviceList(scanList);
        updateGPSTKnownDeviceScanInfo(scanList);

        SparseArray<List<ExtendedBluetoothDevice>> ret = new SparseArray<>();
        int sessionId;
        for (int i = 0; i < sessionList.size(); i++) {
            sessionId = sessionList.keyAt(i);
            // sessionList is a raw SparseArray, so each value is cast to ScanSession here.
            List<ExtendedBluetoothDevice> sessionDeviceList = getSessionFilteredList(scanList, (ScanSession) sessionList.get(sessionId));
            if (sessionDeviceList != null)
                ret.put(sessionId, sessionDeviceList);
        }

        return ret;
    }

    /**
     * Returns null instead of an empty list, so that the caller can leave out sessions with no
     * matches.
     */
    @Nullable
    private List<ExtendedBluetoothDevice> getSessionFilteredList(@NonNull List<ExtendedBluetoothDevice> scanList, @NonNull ScanSession session) {
        List<ExtendedBluetoothDevice> ret = new ArrayList<>();
        for (ExtendedBluetoothDevice scanDevice : scanList)
            if (BleHelper.getInstance().isSessionDevice(scanDevice, session)) ret.add(scanDevice);
        if (ret.size() <= 0) return null;
        return ret;
    }

    private void updateLastScanList(@NonNull List<ExtendedBluetoothDevice> scanList) {
        mLastScanDeviceList.clear();
        for (ExtendedBluetoothDevice scanDevice : scanList)
            mLastScanDeviceList.put(scanDevice.getDevice().getAddress(), scanDevice);
    }

    /**
     * Each scanned device is added at most once, because the inner loop breaks on the first MAC
     * match. Known devices without a MAC are skipped.
     */
    private void updateKnownDeviceRssiList(@NonNull List<ExtendedBluetoothDevice> scanList) {
        mKnownDeviceRssiList.clear();

        List<KnownDevice> knownDevices = KnownDeviceHandler.getInstance().getKnownDevices(0);
        for (ExtendedBluetoothDevice scanDevice : scanList) {
            for (KnownDevice knownDevice : knownDevices) {
                if (knownDevice.getMacAddress() != null && knownDevice.getMacAddress().equals(scanDevice.getMacAddress())) {
                    mKnownDeviceRssiList.add(scanDevice);
                    break;
                }
            }
        }
    }

    /**
     * For each scanned device with e-bike engine protocol ID 7 that is also a stored known e-bike,
     * the scanned protocol type and vendor id are copied into the stored record. The record is
     * saved again only when something actually changed.
     */
    private void updateGPSTKnownDeviceScanInfo(@NonNull List<ExtendedBluetoothDevice> scanList) {
        for (ExtendedBluetoothDevice scannedDevice : scanList) {
            if (scannedDevice.getDeviceType().getEBikeEngineProtocolID() == 7) { // GPST e-bike engine protocol
                KnownDevice gptsDevice = BleManager.getInstance().getKnownEbikeByMac(scannedDevice.getMacAddress());
                if (gptsDevice != null) {
                    boolean isProtocolChanged = false;
                    boolean isVendorChanged = false;

                    if (gptsDevice.getDeviceType().getProtocolType() != scannedDevice.getDeviceType().getProtocolType()) {
                        gptsDevice.getDeviceType().setProtocolType(scannedDevice.getDeviceType().getProtocolType());
                        isProtocolChanged = true;
                    }

                    // A null scanned vendor id never overwrites the stored one.
                    if (scannedDevice.getDeviceType().getVendorId() != null && !scannedDevice.getDeviceType().getVendorId().equals(gptsDevice.getDeviceType().getVendorId())) {
                        gptsDevice.getDeviceType().setVendorId(scannedDevice.getDeviceType().getVendorId());
                        isVendorChanged = true;
                        // With the account solution on, the vendor id is also written to the
                        // current profile's setting; for a profile index of "2" the key becomes
                        // "Profiles.Items[ 2 ].VendorId".
                        if (GTMapViewer.getInstance().useAccountSolution())
                            GTMapViewer.getInstance().setSetting("Profiles.Items[ " + GTMapViewer.getInstance().getSetting("Profiles.Index") + " ].VendorId", scannedDevice.getDeviceType().getVendorId());
                    }

                    if (isProtocolChanged || isVendorChanged) {
                        BleManager.getInstance().setKnownDevice(gptsDevice);
                        // A prepared connection for the same MAC gets the same changes, so that it
                        // does not keep the old values.
                        ConnectionDevice connectionDevice = BleConnectionManager.getInstance().getPreparedDeviceList().get(scannedDevice.getMacAddress());
                        if (connectionDevice != null) {
                            if (isProtocolChanged)
                                connectionDevice.getDeviceType().setProtocolType(scannedDevice.getDeviceType().getProtocolType());
                            if (isVendorChanged)
                                connectionDevice.getDeviceType().setVendorId(scannedDevice.getDeviceType().getVendorId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Each qualifying device is stamped with the current time in milliseconds when it is added.
     */
    private void updateTemporaryDeviceList(@NonNull List<ExtendedBluetoothDevice> scanList) {
        mTemporaryDeviceList.clear();
        for (ExtendedBluetoothDevice scanDevice : scanList) {
            if (BleHelper.getInstance().isEnabledTemporaryManagedDevice(scanDevice.getDeviceType())) {
                scanDevice.setLastTemporaryUpdateTime(System.currentTimeMillis());
                mTemporaryDeviceList.add(scanDevice);
                Log.d("ScanResultProcessor", "updateTemporaryDeviceList() - device: " + scanDevice.getName());
            }
        }
    }

    /**
     * Returns null when the raw advertisement data fails to parse or comes back empty. The Bafang
     * SDK check runs first and returns straight away. After that, the generic DeviceType built
     * from the advertisement drives the Meltavel, Hyena, LEV and sensor branches in order, and a
     * later branch that matches replaces exDevice.
     */
    @Nullable
    private ExtendedBluetoothDevice createNewExtendedDevice(ScanResult scanResult) {
        ArrayList<BLEGAPPRawInfo> devRawInfoList;
        try {
            devRawInfoList = BleHelper.getInstance().parseRawInfo(scanResult.getScanRecord().getBytes());
        } catch (Exception e) {
            return null;
        }
        if (devRawInfoList == null || devRawInfoList.size() <= 0) return null;

        ExtendedBluetoothDevice exDevice = null;
        if (BTSettingsBase.getInstance().isSupportedBafangSDK() &&
                BafangSDKScanHelper.INSTANCE.checkBluetoothDevice(scanResult.getDevice(), scanResult.getScanRecord().getBytes())
        ) {
            DeviceType devType = new DeviceType(DeviceTypeEnum.BafangSDK);

            // The vendor prefix is compared case-insensitively. The "BE" vendors take the type ID
            // from settings by device address; all others use 0 for a bike that matches the
            // CAN-protocol check and 1 otherwise.
            if (BTSettingsBase.getInstance().getBafangSDKVendorId().toUpperCase().startsWith("BE")) {
                devType.setTypeID(BTSettingsBase.getInstance().getBafangSDKTypeId(scanResult.getDevice().getAddress()));
            } else {
                if (BafangSDKScanHelper.INSTANCE.isThisDeviceBafangBikeWithCanProtocol(scanResult.getDevice(), scanResult.getScanRecord().getBytes())) {
                    devType.setTypeID(0);
                } else {
                    devType.setTypeID(1);
                }
            }

            // The protocol type ID is appended as two lowercase hex digits, so a vendor "XY" with
            // ID 10 becomes "XY0a".
            devType.setVendorId(BTSettingsBase.getInstance().getBafangSDKVendorId() + String.format("%02x", devType.getProtocolTypeID()));

            exDevice = createExtendedDevice(scanResult, devType, devRawInfoList, false, null);
            return exDevice;
        }

        DeviceType devType = DeviceType.Companion.create(scanResult.getDevice(), devRawInfoList, scanResult.getScanRecord().getServiceUuids());
        if (devType.getTypeEnum() == DeviceTypeEnum.UnknowEbike &&
                BTSettingsBase.getInstance().isSupportedMeltavelSDK() &&
                MeltavelSDKScanner.INSTANCE.isThisDeviceMeltavelBike(scanResult.getDevice())
        ) {
            DeviceType meltavelDevType = new DeviceType(DeviceTypeEnum.MeltavelSDK);
            meltavelDevType.setVendorId(BTSettingsBase.getInstance().getMeltavelSDKVendorId());
            String blName;
            // Reading the device name can throw SecurityException on Android when Bluetooth
            // permission is missing; the placeholder text is then passed to getMeltavelSDKTypeId
            // instead of a name.
            try {
                blName = scanResult.getDevice().getName();
            } catch (SecurityException e) {
                e.printStackTrace();
                blName = "---security exception from: com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanResultProcessor.createNewExtendedDevice---";
            }
            meltavelDevType.setTypeID(BTSettingsBase.getInstance().getMeltavelSDKTypeId(blName));
            meltavelDevType.setProtocolType(15);

            exDevice = createExtendedDevice(scanResult, meltavelDevType, devRawInfoList, false, null);
        }

        if (devType.getTypeEnum() == DeviceTypeEnum.UnknowEbike &&
                BTSettingsBase.getInstance().isSupportedHyenaSDK() &&
                HyenaSDKScanner.INSTANCE.isThisDeviceHyenaBike(scanResult.getDevice())
        ) {
            DeviceType hyenaDevType = new DeviceType(DeviceTypeEnum.HyenaSDK);
            hyenaDevType.setVendorId("c501");
            hyenaDevType.setTypeID(1);
            hyenaDevType.setProtocolType(6);

            // Unlike Meltavel, a Hyena bike is created as needing pairing.
            exDevice = createExtendedDevice(scanResult, hyenaDevType, devRawInfoList, true, null);
        }

        if (BleHelper.getInstance().isSupportedLEVDevice(devType))
            exDevice = createExtendedDevice(scanResult, devType, devRawInfoList, false, null);
        else if (BleHelper.getInstance().isSupportedSensorType(devType.getTypeEnum())) {
            // TeasiCore is marked as needing pairing only when its advertised service UUIDs say
            // so.
            if (devType.getTypeEnum() == DeviceTypeEnum.TeasiCore && BleHelper.getInstance().isNeedToPairTeasiCore(scanResult.getScanRecord().getServiceUuids()))
                exDevice = createExtendedDevice(scanResult, devType, devRawInfoList, true, null);
            else
                exDevice = createExtendedDevice(scanResult, devType, devRawInfoList, false, null);

            if (devType.getTypeEnum() == DeviceTypeEnum.SRAM) {
                // This may return null, which drops an SRAM device whose sensor data is missing or
                // of unknown type.
                exDevice = parseSRAMSensorData(exDevice, devRawInfoList, scanResult);
            } else if (BleHelper.getInstance().isTirePressureDevice(devType))
                BleHelper.getInstance().initTirePressureDevice(devType, exDevice);
        }

        return exDevice;
    }

    /**
     * Takes the sensor hex string from one of two places. The first is the last raw entry, when it
     * starts with "3309" and ends with "01"; otherwise it is the first entry of the scan record's
     * service data. Returns exDevice only when SRAMPressureSensorHelper recognises the sensor
     * type. It returns null when neither source applies and also on any exception.
     */
    @Nullable
    private ExtendedBluetoothDevice parseSRAMSensorData(@NonNull ExtendedBluetoothDevice exDevice, @NonNull ArrayList<BLEGAPPRawInfo> devRawInfoList, @NonNull ScanResult scanResult) {
        try {
            BLEGAPPRawInfo rawInfo = devRawInfoList.get(devRawInfoList.size() - 1); //the last raw information entry
            if (rawInfo.getHexDataValue().startsWith("3309") && rawInfo.getHexDataValue().endsWith("01")) {
                String sramSensorInfo;
                String rawHexData = rawInfo.getHexDataValue();
                String typeString = "0101";
                // Everything after the first "0101" is kept. For "33090101aa01" the offset is 4
                // and the start is 8, which gives "aa01".
                int offset = rawHexData.indexOf(typeString);
                int startIndex = offset + typeString.length();
                sramSensorInfo = rawHexData.substring(startIndex);

                exDevice.setScanResultInfoData(sramSensorInfo);

                SRAMPressureSensorHelper.SRAMSensorType sensorType = SRAMPressureSensorHelper.INSTANCE.getPressureSensorTypeFromScanResultInfo(sramSensorInfo);
                if (sensorType == SRAMPressureSensorHelper.SRAMSensorType.Unknown) {  // Filter out invalid sensor data
                    return null;
                }
                return exDevice;
            } else if (scanResult.getScanRecord().getServiceData() != null) {
                // Only the first key of the service-data map, in iteration order, is used, and
                // spaces are removed from the hex text.
                String sramSensorInfo = BleHelper.bytesToHex(scanResult.getScanRecord().getServiceData().get(scanResult.getScanRecord().getServiceData().keySet().iterator().next())).replace(" ", "");
                exDevice.setScanResultInfoData(sramSensorInfo);

                SRAMPressureSensorHelper.SRAMSensorType sensorType = SRAMPressureSensorHelper.INSTANCE.getPressureSensorTypeFromScanResultInfo(sramSensorInfo);

                if (sensorType == SRAMPressureSensorHelper.SRAMSensorType.Unknown) {
                    // Filter out invalid sensor data
                    return null;
                }
                return exDevice;
            } else if (exDevice.getScanResultInfoData().isEmpty()) {
                // no sensor data in this scan record
            }
        } catch (Exception ignored) {
            return null;
        }

        return null;
    }

    /**
     * Rebuilds a device seen in the previous batch, keeping its stored type and pairing flag and
     * passing the old device on to the builder. A parse exception returns null, so the device is
     * left out of this batch and counts as new next time. The entry looked up here exists because
     * processScanResult only calls this method after containsKey.
     */
    @Nullable
    private ExtendedBluetoothDevice getUpdatedDevice(@NonNull ScanResult scanResult) {
        ArrayList<BLEGAPPRawInfo> devRawInfoList;
        try {
            devRawInfoList = BleHelper.getInstance().parseRawInfo(scanResult.getScanRecord().getBytes());
        } catch (Exception e) {
            return null;
        }

        ExtendedBluetoothDevice updDevice = mLastScanDeviceList.get(scanResult.getDevice().getAddress());
        if (updDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.BafangSDK) {
            // The return value is ignored; the call is made only for the helper's own handling of
            // the fresh advertisement.
            BafangSDKScanHelper.INSTANCE.checkBluetoothDevice(scanResult.getDevice(), scanResult.getScanRecord().getBytes());
        }

        if (updDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.SRAM) {
            ExtendedBluetoothDevice newDevice = createExtendedDevice(scanResult, updDevice.getDeviceType(), devRawInfoList, updDevice.isNeedToPair(), updDevice);
            return parseSRAMSensorData(newDevice, devRawInfoList, scanResult);
        }

        // When the new advertisement yields no raw entries, the stored info list is reused so the
        // device is still refreshed.
        if (devRawInfoList == null || devRawInfoList.size() <= 0)
            return createExtendedDevice(scanResult, updDevice.getDeviceType(), updDevice.getInfoList(), updDevice.isNeedToPair(), updDevice);

        return createExtendedDevice(scanResult, updDevice.getDeviceType(), devRawInfoList, updDevice.isNeedToPair(), updDevice);
    }

    /**
     * Applied only to new devices; updated devices go straight to parsing.
     */
    private boolean isValidScanRecordData(@NonNull ScanResult scanResult) {
        return scanResult.getScanRecord() != null && scanResult.getScanRecord().getBytes() != null;
    }

    /**
     * Every device built in this class goes through this single call to BleHelper.
     */
    @Nullable
    private ExtendedBluetoothDevice createExtendedDevice(
            @Nullable ScanResult scanResult, @NonNull DeviceType deviceType,
            @NonNull ArrayList<BLEGAPPRawInfo> infolist, boolean needToPair,
            @Nullable ExtendedBluetoothDevice oldDevice
    ) {
        return BleHelper.getInstance().createExtendedDevice(scanResult, deviceType, infolist, needToPair, oldDevice);
    }
}
