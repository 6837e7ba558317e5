/*
 * Supplies per-device-type Bluetooth connection settings by overriding BTSettingsBase: the
 * connection type a device uses, how it is treated at app start, whether it may hold several
 * connections, and the retries, timeout and retry delay for each attempt. Known devices are read
 * from and written to the RangerSharedPreferences singleton. For attempt numbers other than 1 and
 * 2, the retry count calls getDeviceConnectionType, so the type lists of these two methods
 * interact. Both auto-connect switches report false.
 */
package com.lanvedex.rangerapp;

import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;

import java.util.List;

public abstract class BTSettingsRangerBase extends BTSettingsBase {

    /**
     * Same value as the 30000 that getConnectionTimeoutByDeviceType returns for SRAM, but stored
     * as a long.
     */
    public final static long SRAM_CONNECTING_TIMEOUT = 30000L;

    /**
     * Delegates to the RangerSharedPreferences singleton, which Project.getSharedPreference also
     * returns.
     */
    @Override
    public List<KnownDevice> getKnownDevices() {
        return RangerSharedPreferences.getInstance().getKnownDevices();
    }

    @Override
    public void setKnownDevices(List<KnownDevice> knownDevices) {
        RangerSharedPreferences.getInstance().setKnownDevices(knownDevices);
    }

    @Override
    public int getDeviceConnectionType(DeviceType deviceType, int connectionAttemptCount) {

        // Checked before the per-type switch, so it wins over that switch: a Sigma device with
        // protocol ID 7 and protocol type 0 returns 1, not 0.
        if (deviceType.getEBikeEngineProtocolID() == 7
                && deviceType.getProtocolType() == 0) {
            return 1;
        }

        // Listed types return 0 and all others return 1. The attempt count has no effect on the
        // result.
        switch (deviceType.getTypeEnum()) {
            case HyenaSDK:
            case MeltavelSDK:
            case Sigma:
            case Ananda:
            case GPSTTrekTQ:
            case GPSTFanticTQ:
            case HR:
            case SRAM:
            case BEP:
            case Yamaha:
            case GPSTLMX:
            case Vmax:
            case KeyDisplay:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public int getDeviceConnectionItemTypeOnAppStart(DeviceType deviceType) {
        // Unlike getDeviceConnectionType, this switch leaves out Sigma, Ananda and Yamaha, so
        // those three fall to the default and return 0, while the listed types return 1.
        switch (deviceType.getTypeEnum()) {
            case HyenaSDK:
            case MeltavelSDK:
            case GPSTTrekTQ:
            case GPSTFanticTQ:
            case HR:
            case SRAM:
            case BEP:
            case GPSTLMX:
            case Vmax:
            case KeyDisplay:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public boolean isEnableMultiConnectionByDeviceType(DeviceType deviceType) {
        // Only SRAM allows several connections at once.
        switch (deviceType.getTypeEnum()) {
            case SRAM:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getConnectionRetryNumberByDeviceType(DeviceType deviceType, int connectionAttemptCount, boolean isSDK) {
        // These five types get unlimited retries on every attempt. The switch has no default, so
        // all other types fall through to the attempt-number rules below.
        switch (deviceType.getTypeEnum()) {
            case HyenaSDK:
            case GPSTTrekTQ:
            case HR:
            case SRAM:
            case BEP:
                return Integer.MAX_VALUE;
        }

        // First attempt: MeltavelSDK gets 15, everything except BafangSDK gets 9, and BafangSDK gets
        // 2 with the SDK or unlimited without it.
        if (connectionAttemptCount == 1) {
            if (deviceType.equals(DeviceTypeEnum.MeltavelSDK)) return 15;
            if (!deviceType.equals(DeviceTypeEnum.BafangSDK)) return 9;
            return isSDK ? 2 : Integer.MAX_VALUE;
        }
        else if (connectionAttemptCount == 2) {
            if (deviceType.equals(DeviceTypeEnum.Bafang)) return 1;
            if (deviceType.equals(DeviceTypeEnum.BafangSDK)) return 3;
            if (deviceType.equals(DeviceTypeEnum.MarquardtLoup) || deviceType.equals(DeviceTypeEnum.MeltavelSDK)) return 15;
            return 9;
        }

        // Reached for attempt numbers other than 1 and 2, including 0 or negative values. A
        // non-SDK connection gets 1 retry only when getDeviceConnectionType returns 0. For
        // example, a Yamaha device without the protocol override on attempt 3 with isSDK false
        // gives 1, while an unlisted type gives 9.
        if (deviceType.equals(DeviceTypeEnum.BafangSDK)) return 15;
        return isSDK || getDeviceConnectionType(deviceType, connectionAttemptCount) != 0 ? 9 : 1;
    }

    @Override
    public int getConnectionTimeoutByDeviceType(DeviceType deviceType, int connectionAttemptCount, boolean isSDK) {
        // These four types get 30000 whatever the attempt or SDK flag. All other types get 5000
        // with the SDK and 6000 without it.
        switch (deviceType.getTypeEnum()) {
            case GPSTTrekTQ:
            case HR:
            case SRAM:
            case BEP:
                return 30000;
        }

        return isSDK ? 5000 : 6000;
    }

    @Override
    public int getConnectionRetryDelayByDeviceType(DeviceType deviceType, int connectionAttemptCount, boolean isSDK) {
        // MeltavelSDK, SRAM and HR ignore the attempt number. Attempt 2 gives 200 for Bafang and 1000
        // otherwise. Every other attempt number gives 1000 with the SDK and 0 without it.
        if (deviceType.equals(DeviceTypeEnum.MeltavelSDK)) return 6000;
        if (deviceType.equals(DeviceTypeEnum.SRAM) || deviceType.equals(DeviceTypeEnum.HR)) return 5000;

        // Only attempt 2 ignores isSDK. For a non-Bafang type without the SDK, attempt 2 gives
        // 1000, where attempt 1 or 3 would give 0.
        if (connectionAttemptCount == 1) return isSDK ? 1000 : 0;
        else if (connectionAttemptCount == 2) return deviceType.equals(DeviceTypeEnum.Bafang) ? 200 : 1000;
        else return isSDK ? 1000 : 0;
    }

    /**
     * Both auto-connect flags are fixed at false, whatever the device type or the stored devices.
     */
    @Override
    public boolean isAutoConnectToSavedDevicesAtAppStart() {
        return false;
    }

    @Override
    public boolean isAutoConnectToSavedDevicesAtAdapterEnabled() {
        return false;
    }
}
