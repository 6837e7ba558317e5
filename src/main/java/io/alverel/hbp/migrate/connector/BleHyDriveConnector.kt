/*
 * Declares how BleHyDrive devices are scanned for, looked up by peripheral id and excluded from
 * scans. It also holds the service and characteristic UUID strings that implementations share.
 */
package io.alverel.hbp.migrate.connector

import io.alverel.hbp.migrate.BleHyDrive

internal interface BleHyDriveConnector {

    /**
     * BleHyDriveScanFilter takes the peripheral and GATT service UUIDs from here as its default
     * service list.
     */
    companion object {
        const val DFU_SERVICE_UUID = "0000fe59-0000-1000-8000-00805f9b34fb"
        const val DEFAULT_GATT_SERVICE_UUID = "48592800-6879-656e-6174-656b2e485550"
        const val DEFAULT_PERIPHERAL_SERVICE_UUID = "cb5f0001-672a-4e29-9f1e-e9dbcde39ce7"
        const val DEFAULT_CAN_CHARACTERISTICS_UUID = "4859ff01-6879-656e-6174-656b2e485550"
        const val DEFAULT_CAN_WRITE_CHARACTERISTICS_UUID = "4859ff02-6879-656e-6174-656b2e485550"
        const val DEFAULT_CAN_WRITE_FILTER_CHARACTERISTICS_UUID = "4859ff00-6879-656e-6174-656b2e485550"
    }

    fun addScanExclusion(drive: BleHyDrive)

    fun getHyenaDrive(peripheralId: String): BleHyDrive?

    fun scan(
        filter: BleHyDriveScanFilter,
        hyDeviceFound: ((String) -> Unit)? = null,
        cb: (BleHyDrive?, Exception?) -> Boolean
    )

    /**
     * Takes a single flag; the code shown gives no default value.
     */
    fun setAutoConnect(autoConnect: Boolean)

    fun stopScan()

}
