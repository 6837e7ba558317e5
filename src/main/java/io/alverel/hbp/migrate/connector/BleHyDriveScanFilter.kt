/*
 * Describes which devices a scan should match: an optional peripheral id, an optional device name,
 * and service UUIDs that default to the connector's peripheral and GATT services. As a data class,
 * filters compare by value.
 */
package io.alverel.hbp.migrate.connector

import io.alverel.hbp.migrate.connector.BleHyDriveConnector.Companion.DEFAULT_GATT_SERVICE_UUID
import io.alverel.hbp.migrate.connector.BleHyDriveConnector.Companion.DEFAULT_PERIPHERAL_SERVICE_UUID

internal data class BleHyDriveScanFilter(
    val peripheralId: String? = null,
    val deviceName: String? = null,
    val serviceUuids: List<String> = listOf(
        DEFAULT_PERIPHERAL_SERVICE_UUID,
        DEFAULT_GATT_SERVICE_UUID,
    )
)
