/*
 * Specializes the generic flow-controlled scan result handler for BluetoothDevice results, keeping
 * a Nordic scanner ScanCallback as a public property. All handling is inherited.
 */
package io.alverel.hbp.migrate.connector

import android.bluetooth.BluetoothDevice

import no.nordicsemi.android.support.v18.scanner.ScanCallback

class FlowControlledBleScanResultHandler(
    val scanCallback: ScanCallback,
    outgoingScanResultCallback: FlowControlledScanResultHandler.OutgoingScanResultCallback<BluetoothDevice>
) : FlowControlledScanResultHandler<BluetoothDevice>(outgoingScanResultCallback)
