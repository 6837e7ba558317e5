/*
 * Supplies Bluetooth connection settings and per-device-type feature flags through a base class
 * whose defaults a subclass overrides and whose abstract methods it must supply. One process-wide
 * instance lives in a static field: callers register it with setInstance and read it with
 * getInstance. isSupportedDeviceTypeByEDeviceType sends most of its checks through that registered
 * instance rather than the object it is called on. GATT error limits are derived from the
 * subclass's retry count. Support checks map a device class number plus a device type enum onto
 * one flag getter each.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.config;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BTSettingsBase {

    /**
     * Stays null until setInstance runs, so getInstance returns null before registration; reads
     * and writes are not synchronized.
     */
    private static BTSettingsBase mInstance = null;
    public static BTSettingsBase getInstance()
    {
        return mInstance;
    }
    public static void setInstance(BTSettingsBase instance)
    {
        mInstance = instance;
    }

    /**
     * Returns the GATT error limit for a device. The five listed types get Integer.MAX_VALUE,
     * which is effectively no limit. Every other type gets three times the subclass's
     * generic-error retry count, so a subclass returning 4 yields 12. A null deviceType, or a null
     * type enum, throws NullPointerException at the switch.
     */
    public int getDeviceGattErrorMaxNumber(DeviceType deviceType, int perDeviceAllowedRetryNumber)
    {
        switch (deviceType.getTypeEnum())
        {
            case HyenaSDK:
            case GPSTTrekTQ:
            case BEP:
            case HR:
            case SRAM:
                return Integer.MAX_VALUE;
            default:
                return 3 * getConnectionRetryNumberByDeviceType(deviceType, perDeviceAllowedRetryNumber, true);
        }
    }

    /**
     * Every branch, listed or default, returns 90 * 1000 = 90000, so the device type does not
     * change the result; a subclass must override this to vary it.
     */
    public long getConnectionRetryMaxTimeByDeviceType(DeviceType deviceType)
    {
        switch (deviceType.getTypeEnum())
        {
            case HyenaSDK:
            case GPSTTrekTQ:
            case BEP:
            case HR:
            case SRAM:
            default:
                return 90 * 1000;
        }
    }

    public int getBluetoothAdapterRestartNumber()
    {
        return 1;
    }

    /**
     * Ignores both arguments and returns 3 for every device.
     */
    public int getDevicePrioritySetErrorMaxNumber(DeviceType deviceType, int perDeviceAllowedRetryNumber)
    {
        return 3;
    }

    public abstract int getDeviceConnectionType(DeviceType deviceType, int perDeviceAllowedRetryNumber);

    /**
     * Supplied by the subclass; getDeviceGattErrorMaxNumber calls it with isOnlyGenericError set
     * to true and triples the result.
     */
    public abstract int getConnectionRetryNumberByDeviceType(DeviceType deviceType, int perDeviceAllowedRetryNumber, boolean isOnlyGenericError);

    public abstract int getConnectionRetryDelayByDeviceType(DeviceType deviceType, int perDeviceAllowedRetryNumber, boolean isOnlyGenericError);

    public int getDeviceConnectionPriorityDuringConnectedInterval(DeviceType type)
    {
        return -1;
    }

    public int getDeviceConnectionPriorityMinimumTimeoutDuringConnectedInterval(DeviceType type)
    {
        return 0;
    }

    public abstract int getConnectionTimeoutByDeviceType(DeviceType deviceType, int perDeviceAllowedRetryNumber, boolean isOnlyGenericError);

    public abstract boolean isEnableMultiConnectionByDeviceType(DeviceType deviceType);

    public boolean isSupportedTrekNamedBikes()
    {
        return true;
    }

    /**
     * Both Fantic variant flags fall back to isSupportedGPSTBlueBoxFantic. Overriding that one
     * method therefore switches both variants together, unless a subclass overrides a variant on
     * its own.
     */
    public boolean isSupportedGPSTBlueBoxFanticMeltavel()
    {
        return isSupportedGPSTBlueBoxFantic();
    }

    public boolean isSupportedGPSTBlueBoxFanticBafang()
    {
        return isSupportedGPSTBlueBoxFantic();
    }

    public boolean isSupportedGPSTBlueBoxFantic()
    {
        return false;
    }

    /**
     * Returns the given vendor ID unchanged by default, null included.
     */
    public String switchVendorId(String vendorId)
    {
        return vendorId;
    }

    /**
     * The SDK key and vendor ID default to empty strings. The overload of getMeltavelSDKTypeId
     * that takes a device name ignores it and returns 1, while the no-argument overload returns 0,
     * so the two overloads disagree by default.
     */
    public String getMeltavelSDKKey()
    {
        return "";
    }

    public String getMeltavelSDKVendorId()
    {
        return "";
    }

    public int getMeltavelSDKTypeId(String btDeviceName)
    {
        return 1;
    }

    public int getMeltavelSDKTypeId()
    {
        return 0;
    }

    public String getBafangSDKVendorId()
    {
        return "BC";
    }

    public int getBafangSDKTypeId(String btDeviceName)
    {
        return 1;
    }

    public String getSigmaBikeVendorId()
    {
        return "B201";
    }

    /**
     * Builds a fresh empty map on each call, so entries put into the returned map are not kept by
     * this base class.
     */
    public HashMap<String,String> getDeviceNameMap()
    {
        return new HashMap<>();
    }

    /**
     * Class 2 accepts only Limotec, and any other class number or unlisted type yields false.
     * Classes 0 and 3 call their flag getters on getInstance(), not on this object. A registered
     * instance is therefore required, or those branches throw NullPointerException, and overrides
     * on an unregistered object are not consulted. For example, class 0 with Conti, ContiAC01 or
     * ContiAC02 returns the registered instance's isSupportedConti(). A null deviceType throws
     * NullPointerException in every class branch.
     */
    public boolean isSupportedDeviceTypeByEDeviceType(int deviceClass, DeviceTypeEnum deviceType)
    {
        // each device class (0, 2, 3) supports its own set of device types
        switch (deviceClass)
        {
            case 0:
                switch (deviceType)
                {
                    case Ananda:
                        return getInstance().isSupportedAnanda();
                    case Conti:
                    case ContiAC01:
                    case ContiAC02:
                        return getInstance().isSupportedConti();
                    case TranzX:
                        return getInstance().isSupportedTranzX();
                    case Bafang:
                        return getInstance().isSupportedBafang();
                    case BafangSDK:
                        return getInstance().isSupportedBafangSDK();
                    case MeltavelSDK:
                        return getInstance().isSupportedMeltavelSDK();
                    case HyenaSDK:
                        return getInstance().isSupportedHyenaSDK();
                    case GPSTAnsmann:
                        return getInstance().isSupportedGPSTAnsmann();
                    case GPSTAPT:
                        return getInstance().isSupportedGPSTAPT();
                    case GPSTBlueBoxBMZ:
                        return getInstance().isSupportedGPSTBlueBoxBMZ();
                    // Fantic01 is checked through the Meltavel variant and Fantic02 through the
                    // Bafang variant.
                    case GPSTBlueBoxFantic01:
                        return getInstance().isSupportedGPSTBlueBoxFanticMeltavel();
                    case GPSTBlueBoxFantic02:
                        return getInstance().isSupportedGPSTBlueBoxFanticBafang();
                    case GPSTBlueBoxConti:
                        return getInstance().isSupportedGPSTBlueBoxConti();
                    case GPSTBlueBoxPanasonic:
                        return getInstance().isSupportedGPSTBlueBoxPanasonic();
                    case GPSTBlueBoxTranzX:
                        return getInstance().isSupportedGPSTBlueBoxTranzX();
                    case GPSTKingMeter:
                        return getInstance().isSupportedGPSTKingMeter();
                    case GPSTEtrotekKingMeter:
                        return getInstance().isSupportedGPSTEtrotekKingMeter();
                    case GPSTBlueBoxHaibike:
                        return getInstance().isSupportedGPSTBlueBoxHaibike();
                    case GPSTBlueBoxSachs:
                        return getInstance().isSupportedGPSTBlueBoxSachs();
                    case GPSTLishuiForNeomouv:
                        return getInstance().isSupportedGPSTLishuiForNeomouv();
                    case GPSTTopology:
                        return getInstance().isSupportedGPSTTopology();
                    case GPSTTrekTQ:
                        return getInstance().isSupportedGPSTTrekTQ();
                    case GPSTTQ:
                        return getInstance().isSupportedGPSTTQ();
                    case GPSTAnanda:
                        return getInstance().isSupportedGPSTAnanda();
                    // The plain Vmax enum value is checked through the GPST-named getter
                    // isSupportedGPSTVmax.
                    case Vmax:
                        return getInstance().isSupportedGPSTVmax();
                    case KeyDisplay:
                        return getInstance().isSupportedKeyDisplay();
                    case MarquardtLoup:
                        return getInstance().isSupportedMarquardtLoup();
                    case Sigma:
                        return getInstance().isSupportedSigma();
                    case Yamaha:
                        return getInstance().isSupportedYamaha();
                    case GPSTFanticTQ:
                        return getInstance().isSupportedGPSTFanticTQ();
                    // Alexandria and GPSTLMX are read through getters spelled isSupport..., not
                    // isSupported....
                    case Alexandria:
                        return getInstance().isSupportAlexandria();
                    case GPSTLMX:
                        return getInstance().isSupportLMX();
                    case BEP:
                        return getInstance().isSupportedBEP();
                    default:
                        return false;
                }
            // Class 2 calls isSupportedLimotec on this object itself, unlike classes 0 and 3,
            // which use the registered instance.
            case 2:
                if (deviceType.equals(DeviceTypeEnum.Limotec))
                    return isSupportedLimotec();
                return false;
            // Class 3 maps each sensor-named type, such as HR, SAC, StatCap and PowerMeter, to its
            // own flag; any other type returns false.
            case 3:
                switch (deviceType)
                {
                    case RunningSAC:
                        return getInstance().isSupportedRunningSAC();
                    case TeasiCore:
                        return getInstance().isSupportedTeasiCore();
                    case HR:
                        return getInstance().isSupportedHeartRate();
                    case SAC:
                        return getInstance().isSupportedSpeedAndCadence();
                    case SRAM:
                        return getInstance().isSupportedSRAMSensors();
                    case RotorSensor:
                        return getInstance().isSupportedRotorSensor();
                    case StatCap:
                        return getInstance().isSupportedStatCapSensor();
                    case PowerMeter:
                        return getInstance().isSupportedPowerMeter();
                    default:
                        return false;
                }
        }
        // Reached only for device classes other than 0, 2 and 3, because every path inside those
        // cases returns.
        return false;
    }

    /**
     * Returns a new empty list on each call, and the setter below discards its argument. Temporary
     * devices are therefore not stored unless a subclass overrides both methods.
     */
    public List<KnownDevice> getTemporaryKnownDevices() {
        return new ArrayList<>();
    }

    public void setTemporaryKnownDevices(List<KnownDevice> temporaryKnownDevices) {
    }

    /**
     * Maps a device type to a connecting-type code: StatCap gives 1; MeltavelSDK, BafangSDK and
     * HyenaSDK give 3; every other type gives 0. A null argument throws NullPointerException at
     * the first equals call.
     */
    public int getDeviceDeviceConnectingType(DeviceTypeEnum deviceType)
    {
        if(deviceType.equals(DeviceTypeEnum.StatCap))
            return 1;

        if(deviceType.equals(DeviceTypeEnum.MeltavelSDK) ||
                deviceType.equals(DeviceTypeEnum.BafangSDK) ||
                deviceType.equals(DeviceTypeEnum.HyenaSDK)) {
            return 3;
        }

        return 0;
    }

    public abstract List<KnownDevice> getKnownDevices();

    public abstract void setKnownDevices(List<KnownDevice> knownDevices);

    public abstract int getDeviceConnectionItemTypeOnAppStart(DeviceType deviceType);

    /**
     * Both auto-connect triggers, at app start and when the adapter is enabled, default to on.
     */
    public boolean isAutoConnectToSavedDevicesAtAppStart() { return true; }

    public boolean isAutoConnectToSavedDevicesAtAdapterEnabled() { return true; }

    public boolean useExternalConnectionManager() {return false; }

    public boolean isUsableManualDesignVoltageOrMaxBatteryCapacity() { return false; }

    public boolean isTrekElectra() {return false; }

    public boolean isEnableAutoDeviceConnectionItemTypeSwitchAfterConnectedState() { return true; }

    /**
     * Temporary-device handling is off by default: no storing, no management, no pairing, and no
     * delayed storing. Its managed delay of 0 pairs with isStoreTemporaryDeviceAfterDelay being
     * false.
     */
    public boolean isStoreTemporaryDevice(DeviceType deviceType) { return false; }

    public boolean isTemporaryManagedDevice(DeviceType deviceType) { return false; }

    public boolean isPairingNeeded(DeviceType deviceType) { return false; }

    public boolean isStoreTemporaryDeviceAfterDelay(DeviceType deviceType) { return false; }

    public int getTemporaryDeviceManagedDelay(DeviceType deviceType) { return 0; }
    public int getLEVCustomAssistLevelMax(DeviceType type) { return 0; }

    /**
     * The RSSI validity time defaults to 0 for every type, while the RSSI update delay below
     * defaults to 1000 for every type.
     */
    public int getDeviceRssiValidityTime(DeviceType type)
    {
        return 0;
    }

    /**
     * Unlimited reconnect is enabled only for HyenaSDK, GPSTTrekTQ, BEP and SRAM. HR gets an
     * unlimited GATT error count in getDeviceGattErrorMaxNumber but is not in this list, so it
     * returns false here.
     */
    public boolean isEnableInfinityReconnectByDeviceType(DeviceType deviceType) {
        switch (deviceType.getTypeEnum())
        {
            case HyenaSDK:
            case GPSTTrekTQ:
            case BEP:
            case SRAM:
                return true;
            default:
                return false;
        }
    }

    public boolean useExternalDataProcess() {
        return false;
    }

    public int getDeviceRssiUpdateDelay(DeviceType type) { return 1000; }
    /**
     * Every support flag from here down defaults to false, so a subclass enables a device family
     * by overriding its getter. isSupportedDeviceTypeByEDeviceType reads most of these flags, but
     * not isSupportedGPSTBlueBoxNexty, isSupportedASI or isSupportedShimano.
     */
    public boolean isSupportedAnanda() { return false; }
    public boolean isSupportedConti() { return false; }
    public boolean isSupportedGPSTTQ() { return false; }
    public boolean isSupportedBafang() { return false; }
    public boolean isSupportedMeltavelSDK() { return false; }
    public boolean isSupportedBafangSDK() { return false; }
    public boolean isSupportedGPSTAnsmann() { return false; }
    public boolean isSupportedGPSTTrekTQ() { return false; }
    public boolean isSupportedTranzX() { return false; }
    public boolean isSupportedLimotec() { return false; }
    public boolean isSupportedGPSTAPT() { return false; }
    public boolean isSupportedGPSTBlueBoxBMZ() { return false; }
    public boolean isSupportedGPSTBlueBoxConti() { return false; }
    public boolean isSupportedGPSTBlueBoxPanasonic() { return false; }
    public boolean isSupportedGPSTBlueBoxTranzX() { return false; }
    public boolean isSupportedGPSTEtrotekKingMeter() { return false; }
    public boolean isSupportedGPSTKingMeter() { return false; }
    public boolean isSupportedGPSTLishuiForNeomouv() { return false; }
    public boolean isSupportedGPSTTopology() { return false; }
    public boolean isSupportedGPSTVmax() { return false; }
    public boolean isSupportedKeyDisplay() { return false; }
    public boolean isSupportedHyenaSDK() { return false; }
    public boolean isSupportedGPSTAnanda() { return false; }
    public boolean isSupportedGPSTBlueBoxHaibike() { return false; }
    public boolean isSupportedGPSTBlueBoxSachs() { return false; }
    public boolean isSupportedGPSTBlueBoxNexty() { return false; }
    public boolean isSupportedHeartRate() { return false; }
    public boolean isSupportedGPSTFanticTQ() { return false; }
    public boolean isSupportAlexandria() { return false; }
    public boolean isSupportedSpeedAndCadence() { return false; }
    public boolean isSupportedTeasiCore() { return false; }
    public boolean isSupportedRunningSAC() { return false; }
    public boolean isSupportedBEP() { return false;}
    public boolean isSupportedRotorSensor() { return false;}
    public boolean isSupportedStatCapSensor() { return false;}
    public boolean isSupportedPowerMeter() { return false;}

    public boolean isSupportedSRAMSensors() { return false; }
    public boolean isSupportedSigma() { return false;}
    public boolean isSupportedASI() { return false;}
    public boolean isSupportedYamaha() { return false;}
    public boolean isSupportedShimano() { return false;}
    public boolean isSupportedMarquardtLoup() { return false;}
    public boolean isSupportLMX() { return false;}

}
