/*
 * Holds one scan result's identifier, name, signal strength and raw scan record behind
 * ScanRecord2; advertisement data is parsed from the possibly null record on the first bond-state
 * request and then cached.
 */
package app.ble.device

import android.bluetooth.le.ScanRecord
import app.ble.model.DeviceState
import app.ble.model.ScanRecord2

data class ScannedDevice(
    private val identifier: String,
    private val name: String?,
    private val rssi: Int,
    val scanRecord: ScanRecord?
) : ScanRecord2 {
    private val lazyInfo: Lazy<DefaultAdvertisementData> = lazy { DefaultAdvertisementData(scanRecord) }
    override fun getBondState(): DeviceState = lazyInfo.value

    override fun getIdentifier(): String = identifier

    override fun getName(): String? = name

    override fun getRssi(): Int = rssi

    // Devices are equal when their identifiers match
    override fun equals(other: Any?): Boolean = identifier == (other as? ScannedDevice)?.identifier

    /**
     * Consistent with equals, so sets and maps treat results with the same identifier as one
     * device whatever their rssi.
     */
    override fun hashCode(): Int = identifier.hashCode()

    override fun toString(): String =
        "DefaultDevice(identifier=$identifier, name=$name, rssi=$rssi, scanRecord=$scanRecord)"

    companion object
}
