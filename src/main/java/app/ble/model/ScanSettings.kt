/*
 * Library-side scan options that ScanStarter maps one to one onto Android ScanSettings. The
 * defaults report every match in real time, in low-power mode, for legacy advertisements.
 */
package app.ble.model

data class ScanSettings(
    val callbackType: CallbackType = CallbackType.ALL_MATCHES,
    val matchMode: MatchMode = MatchMode.AGGRESSIVE,
    val numOfMatches: AdvertisingCount = AdvertisingCount.MAX_ADVERTISENT,
    val legacy: Boolean = true,        // поддержка старых устройств
    val phy: PhyOption = PhyOption.LE_ALL_SUPPORTED, // PHY_LE_ALL_SUPPORTED (0xFF)
    val reportDelay: Long = 0,         // 0 = real-time callback
    val scanMode: ScanPowerMode = ScanPowerMode.LOW_POWER
) {
    companion object {
        /**
         * A shared default that equals any fresh ScanSettings() under data-class equality; copy()
         * varies single fields.
         */
        val DEFAULT = ScanSettings()
    }
}
