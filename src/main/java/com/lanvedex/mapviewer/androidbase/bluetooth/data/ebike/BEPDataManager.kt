/*
 * Feeds notifications from one e-bike GATT service into GTMapViewer's BEP protocol handling and
 * sends back whatever write that protocol has queued. Packets that arrive within 50 ms of each
 * other are merged into one buffer. The buffer is handed over 51 ms after the last packet. After
 * each hand-over the manager checks whether the bike id and firmware version are now known, then
 * sends the next queued write. Every completed write triggers another send, so writes chain until
 * GTMapViewer has nothing pending. In the data phase a 10 second timer restarts the protocol if no
 * bike id has arrived by then.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike

import android.bluetooth.BluetoothDevice

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager

import java.util.Collections
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import no.nordicsemi.android.ble.data.Data

class BEPDataManager: DataManagerBase(1, 50) {
    /**
     * Arrival time of the previous packet, compared against the 50 ms window to decide whether a
     * new packet joins the current batch.
     */
    private var mLastMessageTime: Long = 0
    /**
     * Batch buffer: byte 0 counts the packets and each packet follows its own length byte. For
     * example, packets of 3 and 2 bytes give [2, 3, a, b, c, 2, d, e].
     */
    private var mMessages = Collections.synchronizedList(mutableListOf<Byte>())
    private var mLEVFirmwareVersion: String = ""
    /**
     * A new scope is created for every packet, so cancelling it drops only the flush that is still
     * waiting.
     */
    private var mCoroutineScope = CoroutineScope(Dispatchers.IO)
    private var mWaitForBikeIdScope = CoroutineScope(Dispatchers.IO)

    override fun addUsingServices(): MutableList<UUID> = mutableListOf(BEP_SERVICE)

    override fun addInitialCharacteristics(list: MutableList<CharacteristicItem>) {
        list.add(CharacteristicItem(BEP_SERVICE, BEP_CHAR_NOTIFY, 0, 0))
    }

    override fun addOtherCharacteristics(list: MutableList<CharacteristicItem>) {
        list.add(CharacteristicItem(BEP_SERVICE, BEP_CHAR_WRITE))
    }

    override fun startInitProcessPhase() {
        GTMapViewer.getInstance().setBikeIdentifier(199, 1)
        GTMapViewer.getInstance().resetBEPProtocol()
        GTMapViewer.getInstance().startBEPProtocol()
    }

    override fun startDataProcessPhase() {
        super.startDataProcessPhase()
        // Runs once per data phase; the check is skipped if the bike id arrived within 10 s.
        mWaitForBikeIdScope.launch {
            delay(10000)
            if (!isBikeIdArrived()) {
                BLELogger.BLEEvents.logBLE("No response timeout -> Resend initial requests.")
                GTMapViewer.getInstance().resetBEPProtocol()
                GTMapViewer.getInstance().startBEPProtocol()
            }
        }
    }

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        // Cancels a flush that has not yet run, so the partly collected batch is never delivered.
        mCoroutineScope.cancel()
        // Drops the pending bike id timer; a new data phase starts it again on a fresh scope.
        mWaitForBikeIdScope.cancel()
        mWaitForBikeIdScope = CoroutineScope(Dispatchers.IO)
    }

    override fun dataReceived(characteristicItem: CharacteristicItem, data: Data) {
        processData(data)
    }

    override fun notificationDataReceived(characteristicItem: CharacteristicItem, data: Data) {
        processData(data)
    }

    private fun concatMessage(data: Data) {
        // The count and the length below are narrowed with toByte, so values above 127 read as
        // negative and values above 255 wrap around.
        mMessages[0] = (mMessages[0] + 1).toByte()
        mMessages.add(data.value!!.size.toByte())
        for (b in data.value!!) {
            mMessages.add(b)
        }
    }

    private fun processData(data: Data?) {
        data?.let {
            // A late packet starts a fresh buffer whose count byte begins at 0; an early one
            // cancels the pending flush so the batch keeps growing.
            if (System.currentTimeMillis() - mLastMessageTime <= 50) {
                mCoroutineScope.cancel()
                concatMessage(it)
            } else {
                mMessages = Collections.synchronizedList(mutableListOf())
                mMessages.add(0) //Msg count
                concatMessage(it)
            }
            mLastMessageTime = System.currentTimeMillis()

            mCoroutineScope = CoroutineScope(Dispatchers.IO)
            mCoroutineScope.launch {
                // One millisecond past the batching window, so the flush runs only once no further
                // packet can join this batch.
                delay(50 + 1)
                // Copies the list under its own lock so that appends from a new packet cannot
                // change the snapshot being handed over.
                synchronized(mMessages) {
                    val messages = ArrayList(mMessages)
                    GTMapViewer.getInstance().processDataFromBEP(messages.size, messages.toByteArray())
                }
                // The bike id counts as arrived once the serial is longer than two characters; the
                // flag makes state 7 and checkSerial happen only once.
                if (!isBikeIdArrived() && GTMapViewer.getInstance().ebikeSerial.length > 2) {
                    setBikeIdArrived(true)
                    ebikeStateChanged(7)
                    checkSerial()
                }
                if (!isLEVFirmwareVersionArrived()) {
                    mLEVFirmwareVersion = GTMapViewer.getInstance().ebikeHMIVersion
                    // An empty version or "--" is treated as not yet known, so the check repeats
                    // on later batches.
                    if (mLEVFirmwareVersion.isNotEmpty() && mLEVFirmwareVersion != "--") {
                        setLEVFirmwareVersionArrived(true)

                        LEVManager.getInstance().setLEVFirmwareVersion(GTMapViewer.getInstance().ebikeHMIVersion)
                    }
                }
                // Each delivered batch also pushes out the next pending protocol write.
                nextTimePeriodCheck()
            }
        }
    }

    override fun nextTimePeriodCheck() {
        // A null result means nothing is queued, so no write is sent.
        GTMapViewer.getInstance().nextBEPProtocolWriteData?.let {
            writeCharacteristic(BEP_CHAR_WRITE, it)
        }
    }

    override fun onWriteRequestCompleted(device: BluetoothDevice, characteristicUUID: UUID, data: ByteArray) {
        super.onWriteRequestCompleted(device, characteristicUUID, data)
        // Chains writes: each finished write asks for the next one.
        nextTimePeriodCheck()
    }

    companion object {
        val BEP_BIKE_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
        val BEP_SERVICE = UUID.fromString("00010000-452d-4269-6b65-58706c6f7661")
        private val BEP_CHAR_NOTIFY = UUID.fromString("00010001-452d-4269-6b65-58706c6f7661")
        private val BEP_CHAR_WRITE = UUID.fromString("00010011-452d-4269-6b65-58706c6f7661")
    }
}
