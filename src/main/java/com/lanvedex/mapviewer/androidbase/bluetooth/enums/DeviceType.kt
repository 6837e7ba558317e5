/*
 * Describes a discovered or stored device as a DeviceTypeEnum value plus category flags and
 * mutable protocol metadata: vendor id, protocol type id and protocol type. create(String) maps a
 * vendor id, normalized by formatVendorId, to an enum and returns null for UnknowEbike.
 * create(device, infos, serviceUuids) classifies a scanned BLE device through an ordered chain of
 * checks (BleHelper predicates, device name, raw advertising records, then the layout of the
 * service UUIDs), where the first match wins and UnknowEbike is the fallback. Some branches derive
 * the vendor, type id and protocol type from groups of a service UUID and call create(String) to
 * pick the enum.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

import android.bluetooth.BluetoothDevice
import android.os.ParcelUuid

import com.google.android.gms.common.util.Hex
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.LoupDataManager
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.HRDataManager
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.BLEGAPPRawInfo

import java.util.ArrayList
import java.util.Locale

class DeviceType constructor(val typeEnum: DeviceTypeEnum)
{
    val eDeviceType: Int
        get() = typeEnum.eDeviceType

    val isBike: Boolean
        get() = eDeviceType == 0

    val isScooter: Boolean
        get() = eDeviceType == 2

    /**
     * Type 1 has no flag of its own and is covered only here.
     */
    val isLEV: Boolean
        get() = (eDeviceType == 0 || eDeviceType == 1 || eDeviceType == 2)

    val isSensor: Boolean
        get() = eDeviceType == 3

    val eBikeEngineProtocolID: Int
        get() = typeEnum.eBikeProtocolID

    /**
     * Recomputed on every read from the current protocolType.
     */
    val protocolTypeEnum: GPSTProtocolVersions
        get() = GPSTProtocolVersions.fromProtocolType(protocolType)

    /**
     * Left at 0 unless the scan factory parses a protocol type from a service UUID.
     */
    var protocolType: Int = 0
    var protocolTypeID: Int = 0
        private set
    var vendorId: String? = null
        private set

    fun setTypeID(typeID: Int) {
        this.protocolTypeID = typeID
    }

    /**
     * Parses characters 2..3 as hex: "c401" gives 1 and "c4ff" gives 255. Non-hex text gives 0,
     * and strings shorter than four characters leave the id unchanged.
     */
    fun setTypeID(vendorId: String) {
        if (vendorId.length >= 4) {
            val typeIDStr = vendorId.substring(2, 4)
            this.protocolTypeID = typeIDStr.toIntOrNull(16) ?: 0
        }
    }

    fun setVendorId(vendorId: String) {
        this.vendorId = formatVendorId(vendorId)
    }

    /**
     * Two enum values get fixed names; the rest use the enum name lowercased with the default
     * locale.
     */
    override fun toString(): String {
        return when (typeEnum) {
            DeviceTypeEnum.GPSTBlueBoxHaibike -> "haibike"
            DeviceTypeEnum.GPSTAnsmann -> "ansmann"
            else -> typeEnum.name.lowercase(Locale.getDefault())
        }
    }

    companion object {

        /**
         * Lowercases, keeps the text before the first "-", and strips leading zeros only if it
         * starts with "0000", keeping at least one character. Example: "0000C401-0000-1000" gives
         * "0000c401", then "c401"; "0000" gives "0". The result then goes through switchVendorId,
         * and the !! throws if that returns null.
         */
        private fun formatVendorId(vendorId: String): String {
            var vendorId = vendorId
            vendorId = vendorId.lowercase(Locale.ROOT)
            var vendorIdSplit = vendorId.split("-")[0]
            if (vendorIdSplit.startsWith("0000"))
                vendorIdSplit = vendorIdSplit.replaceFirst("^0+(?!$)".toRegex(), "")

            vendorIdSplit = BTSettingsBase.getInstance().switchVendorId(vendorIdSplit)!!

            return vendorIdSplit
        }

        /**
         * create already set both fields from the normalized id; they are overwritten here from
         * the raw string. The type id can then differ: raw "0000c401" gives characters "00", so 0,
         * where normalized "c401" gives 1. Exceptions from setTypeID are ignored and the type is
         * still returned.
         */
        fun createFromProfileVendorId(vendorId: String): DeviceType? {
            val deviceType = DeviceType.create(vendorId)
            if (deviceType != null) {
                deviceType.setVendorId(vendorId)
                try
                {
                    deviceType.setTypeID(vendorId)
                }
                catch(e:Exception)
                {
                }
            }
            return deviceType
        }

        /**
         * Returns null for vendors that resolve to UnknowEbike, so callers must handle a missing
         * type.
         */
        fun create(vendorId: String): DeviceType? {

            val lowercaseVendorId = vendorId.lowercase(Locale.ROOT)

            val vendorIdResult = formatVendorId(lowercaseVendorId)

            val typeEnum = DeviceTypeEnum.createFromVendor(vendorIdResult)
            if (typeEnum != DeviceTypeEnum.UnknowEbike) {
                val deviceType = DeviceType(typeEnum)
                deviceType.setVendorId(vendorIdResult)
                deviceType.setTypeID(vendorIdResult)
                return deviceType
            }
            return null
        }

        /**
         * Checks run in a fixed order and the first match returns, so moving a check changes which
         * type a device matching several rules gets.
         */
        fun create(device: BluetoothDevice, infos: ArrayList<BLEGAPPRawInfo>, serviceUuids: List<ParcelUuid>?): DeviceType {

            val deviceName = device.name

            // Checked before the name test, so it also applies to devices that advertise no name.
            if (serviceUuids != null && BleHelper.getInstance().isAlexandria(device, serviceUuids)) {
                return DeviceType(DeviceTypeEnum.Alexandria)
            }


            if (deviceName != null) {

                // BEP gets a fixed vendor "C701", stored normalized as "c701", and type id 1
                // instead of values parsed from a UUID.
                if(BleHelper.getInstance().isBEP(device,serviceUuids))
                {
                    val deviceType = DeviceType(DeviceTypeEnum.BEP)
                    deviceType.setVendorId("C701")
                    deviceType.setTypeID(1);

                    return deviceType
                }

                if (deviceName.contains("INspider") || deviceName.contains("INpower")) {

                    return DeviceType(DeviceTypeEnum.RotorSensor)
                }

                if (deviceName.uppercase(Locale.getDefault()) == "CEBS") {

                    // The first record whose hex value is "01ac" or "02ac" picks the model; with
                    // no such record the generic Conti type is returned.
                    for (info in infos) {
                        if (info.hexDataValue == "01ac") {
                            return DeviceType(DeviceTypeEnum.ContiAC01)
                        } else if (info.hexDataValue == "02ac") {
                            return DeviceType(DeviceTypeEnum.ContiAC02)
                        }
                    }

                    return DeviceType(DeviceTypeEnum.Conti)
                }

                if (deviceName.uppercase(Locale.getDefault()) == "BLE FOOTPOD") {

                    return DeviceType(DeviceTypeEnum.RunningSAC)
                }

                if (deviceName.uppercase(Locale.getDefault()).startsWith("TEASI CORE")) {

                    return DeviceType(DeviceTypeEnum.TeasiCore)
                }
            }

            // Each record is tested against every rule below before the next record, so an early
            // record matching a later rule wins over a later record matching an earlier rule.
            for (info in infos) {

                if (info.dataType == 0x12 && info.hexDataValue == "5000401f")
                    return DeviceType(DeviceTypeEnum.Bafang)

                if (info.dataType == 0x3 || info.dataType == 0x2) {

                    if (info.hexDataValue.startsWith("f0ff"))
                        return DeviceType(DeviceTypeEnum.Bafang)
                }

                if (info.dataType == 0x7 && info.hexDataValue == LoupDataManager.gLoupUUID)
                    return DeviceType(DeviceTypeEnum.MarquardtLoup)

                // && binds tighter than ||: this matches when the service list contains the HR
                // UUID, or when the record value starts with "0d18". Because it sits inside the
                // loop, an empty infos list skips the service-list test too.
                if (serviceUuids != null && serviceUuids.toString().contains(HRDataManager.HR_SERVICE_UUID.toString()) || info.hexDataValue.startsWith("0d18"))
                    return DeviceType(DeviceTypeEnum.HR)

                // Any type 0x2 or 0x3 record whose value contains "1618" is enough for SAC, as is
                // an exact match on the type 0x7 value.
                if ((info.dataType == 0x7 && info.hexDataValue == "0000181600001000800000805f9b34fb") || info.dataType == 0x2 && info.hexDataValue.contains("16180f180a18") || info.dataType == 0x3 && info.hexDataValue.contains("16180f180a18") || info.dataType == 0x2 && info.hexDataValue.contains("1618") || info.dataType == 0x3 && info.hexDataValue.contains("1618"))
                    return DeviceType(DeviceTypeEnum.SAC)
            }

            // The remaining vendor checks need the service list; only the last two checks run when
            // it is null.
            if (serviceUuids!=null) {
                if (BleHelper.getInstance().isTranzX(device, serviceUuids)) {

                    return DeviceType(DeviceTypeEnum.TranzX)
                }

                if (BleHelper.getInstance().isSRAMSensor(device, serviceUuids)) {

                    return DeviceType(DeviceTypeEnum.SRAM);
                }

                if (serviceUuids.size == 1) {
                    val uuidString = serviceUuids[0].uuid.toString()
                    val uuidSplit = uuidString.split("-")

                    if (uuidSplit.size == 5) {

                        // Here the second group is the vendor. Example "xxxxxxxx-c401-8005-...":
                        // type id "01" is 1 (255 would become 1), and protocol characters "05"
                        // give 5. Protocol characters starting with '8' give 8. Other values of 90
                        // or above come out negative because Byte is signed.
                        if (uuidSplit[2].startsWith("80"))
                        {
                            var deviceType = DeviceType.create(uuidSplit[1])
                            if (deviceType != null) {
                                deviceType.setVendorId(uuidSplit[1])
                                var typeIdTemp =  uuidSplit[1].substring(2).toInt(16);
                                deviceType.setTypeID(if (typeIdTemp!=255 )( typeIdTemp ) else 1);
                                var protocolType = uuidSplit[2].substring(2,4);
                                // a leading '8' maps to protocol type 8
                                var pType = if (protocolType.length>0 && protocolType[0]=='8') 8 else Hex.stringToBytes(protocolType)[0].toInt();
                                deviceType.protocolType = pType
                                return deviceType
                            }
                        }
                        else
                        {
                            // Otherwise the first group must carry "80" at characters 4..5.
                            // Example "c401800a": the vendor is "c401", the type id "01" is 1, and
                            // the bytes from character 6 give protocol type 10. The whole group,
                            // not just the vendor, is passed to create.
                            if (uuidSplit[0].length > 6) {
                                var protocolType = uuidSplit[0].substring(4,6)
                                if (protocolType == "80") {
                                    var deviceType = DeviceType.create(uuidSplit[0])
                                    if (deviceType != null) {
                                        var vendor = uuidSplit[0].substring(0,4)
                                        deviceType.setVendorId(vendor)

                                        var typeIdTemp =  uuidSplit[0].substring(2,4).toInt(16);
                                        deviceType.setTypeID(if (typeIdTemp!=255 )( typeIdTemp ) else 1);
                                        deviceType.protocolType = Hex.stringToBytes(uuidSplit[0].substring(6))[0].toInt();
                                        return deviceType
                                    }
                                }
                            }
                        }

                    }
                }
                else if (serviceUuids.size == 2) {
                    val uuidString = serviceUuids[0].uuid.toString()
                    var uuid2String = serviceUuids[1].toString()
                    var uuidSplit = uuidString.split("-")
                    // Here too the type id is parsed as hex. Example first group "0000c401":
                    // characters 6+ give "01", which is 1. The protocol type comes from characters
                    // 6..7 of the second service.
                    if (uuid2String.startsWith("000080") && uuidSplit.size==5)
                    {
                        var deviceType = DeviceType.create(uuidSplit[0])
                        if (deviceType != null) {
                            deviceType.setVendorId(uuidSplit[0])
                            // Unlike the single-service branches, a type id of 255 is kept as 255
                            // here.
                            deviceType.setTypeID(uuidSplit[0].substring(6).toInt(16));
                            deviceType.protocolType = Hex.stringToBytes(serviceUuids[1].toString().substring(6,8))[0].toInt();

                            return deviceType;
                        }
                    }
                }



                // Yamaha gets a fixed vendor "C4" and type id 0, and is reached only when no UUID
                // layout branch returned.
                if (BleHelper.getInstance().isYamaha(device, serviceUuids)) {
                    val deviceType = DeviceType(DeviceTypeEnum.Yamaha)
                    deviceType.setVendorId("C4")
                    deviceType.setTypeID(0)

                    return deviceType
                }

                if (BleHelper.getInstance().isAnanada(device, serviceUuids)) {
                    val deviceType = DeviceType(DeviceTypeEnum.Ananda)
                    deviceType.setVendorId("C0")
                    deviceType.setTypeID(1)

                    return deviceType
                }

                // The Sigma vendor id comes from settings and is normalized by setVendorId like
                // any other.
                if (BleHelper.getInstance().isSigma(device, serviceUuids)) {
                    val deviceType = DeviceType(DeviceTypeEnum.Sigma)
                    deviceType.setVendorId(BTSettingsBase.getInstance().sigmaBikeVendorId);
                    deviceType.setTypeID(1)

                    return deviceType
                }

                if (BleHelper.getInstance().isLimotecScooter(device, serviceUuids)) {
                    return DeviceType(DeviceTypeEnum.Limotec)
                }
            }

            // These two checks receive the service list even when it is null.
            if (BleHelper.getInstance().isCyclingPowerSensor(device, serviceUuids)) {

                return DeviceType(DeviceTypeEnum.PowerMeter)
            }
            if (BleHelper.getInstance().isStatCapSensor(device, serviceUuids)) {
                return DeviceType(DeviceTypeEnum.StatCap)
            }


            // Unlike create(String), this overload never returns null; unrecognized devices get
            // UnknowEbike.
            return DeviceType(DeviceTypeEnum.UnknowEbike)
        }
    }
}
