/*
 * Drives the BLE session with a Yamaha e-bike display by subscribing to one characteristic of the
 * primary service and writing request frames to a second one. Reads and notifications both go to
 * processData, which handles only frames from RideData1. A frame whose first two bytes are 0xA0
 * and 0x75 makes it write bikeDataRequest back. Every frame not starting with 0xA0 is forwarded to
 * GTMapViewer, and frames starting with 0x21 or 0x22 start one-shot lookups that report the
 * protocol type id (event 26) and the HMI hardware version (event 27). nextTimePeriodCheck writes
 * rideDataRequest on its first call only and runs the inherited serial and firmware checks on
 * every call.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike

import android.bluetooth.BluetoothDevice

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent

import java.util.UUID

import no.nordicsemi.android.ble.data.Data

class YamahaProtocolDataManager : DataManagerBase(1, 1000)
{
    /**
     * Stays true until the first nextTimePeriodCheck, so rideDataRequest is written once per
     * manager instance.
     */
    private var shouldWriteOnce = true
    /**
     * Set only when sendProtocolTypeId accepts an identifier; until then each 0x21 frame repeats
     * the lookup.
     */
    private var protocolTypeIdArrived = false
    private var hmiHardwareVersionArrived = false

    override fun addUsingServices(): List<UUID> {
        return listOf(CHAR_YAMAHA_PrimaryService)
    }

    override fun addInitialCharacteristics(list: MutableList<CharacteristicItem>) {

        // processData reacts only to this characteristic's UUID.
        list.add(CharacteristicItem(CHAR_YAMAHA_PrimaryService, CHAR_YAMAHA_RideData1, 0, 0))
    }

    override fun addOtherCharacteristics(list: MutableList<CharacteristicItem>) {
        // RideData2 is the target of every writeCharacteristic call in this class.
        list.add(CharacteristicItem(CHAR_YAMAHA_PrimaryService, CHAR_YAMAHA_RideData2))
    }

    /**
     * Reads and notifications share one handler, so a frame is treated the same however it
     * arrives.
     */
    override fun dataReceived(characteristicItem: CharacteristicItem, data: Data) {
        processData(characteristicItem, data)
    }

    override fun onWriteRequestCompleted(device: BluetoothDevice, characteristicUUID: UUID, data: ByteArray) {
        super.onWriteRequestCompleted(device, characteristicUUID, data)
    }

    override fun notificationDataReceived(characteristicItem: CharacteristicItem, data: Data) {
        processData(characteristicItem, data)
    }

    private fun processData(characteristicItem: CharacteristicItem, data: Data) {
        if (characteristicItem.characteristicUuid == CHAR_YAMAHA_RideData1)
        {

            val value = data.value
            if (value != null) {

                // Frames starting with 0xA0 are never forwarded to GTMapViewer; only the 0xA0/0x75
                // pair causes a response.
                if (value[0] == 0xa0.toByte())
                {
                    if (value[1] == 0x75.toByte())
                        writeCharacteristic(CHAR_YAMAHA_RideData2,bikeDataRequest);
                }
                else
                {
                    // The frame is forwarded before the lookups run, so getBikeIdentifier and
                    // getEbikeHMIHardwareVersion are queried after GTMapViewer has received this
                    // frame.
                    GTMapViewer.getInstance().processDataFromYamaha(value.size,value);
                    // get protocol type id
                    if (value[0] == 0x21.toByte())
                        checkProtocolTypeId();
                    // get HMI hardware version
                    if (value[0] == 0x22.toByte())
                        checkHMIHardwareVersion();
                }
            }
        }
    }

    /**
     * Writes rideDataRequest on the first call, then runs the inherited checkSerial and
     * checkFirmwareVersion on this and every later call.
     */
    override fun nextTimePeriodCheck() {

        if (shouldWriteOnce)
        {
            writeCharacteristic(CHAR_YAMAHA_RideData2,rideDataRequest);
            shouldWriteOnce = false;
        }

        checkSerial();
        checkFirmwareVersion()
    }

    private  fun checkProtocolTypeId()
    {
        if (!protocolTypeIdArrived)
        {
            val bikeIdentifier = GTMapViewer.getInstance().getBikeIdentifier();
            sendProtocolTypeId(bikeIdentifier);
        }
    }
    private fun sendProtocolTypeId(typeID:String)
    {
        // Identifiers of two or fewer characters, and "--", are ignored, leaving the flag false so
        // a later 0x21 frame retries. Example: "C401" passes and "01" is sent.
        if (typeID.length > 2 && "--" != typeID)
        {
            // The flag is set before the event is sent, so a second matching frame cannot send it
            // again.
            protocolTypeIdArrived = true;
            var event = DataEvent(26);
            var id = typeID.substring(2);
            sendDataEvent(event.withStringParam(id));
        }
    }

    private  fun checkHMIHardwareVersion()
    {
        if (!hmiHardwareVersionArrived)
        {
            val version = GTMapViewer.getInstance().getEbikeHMIHardwareVersion();
            sendHMIHardwareVersion(version);
        }
    }

    private fun sendHMIHardwareVersion(typeID:String)
    {
        // Same acceptance rule as sendProtocolTypeId, but the whole string is sent with event 27,
        // not trimmed.
        if (typeID.length > 2 && "--" != typeID)
        {
            hmiHardwareVersionArrived = true;
            sendDataEvent(DataEvent(27).withStringParam(typeID));
        }
    }



    companion object
    {
        const val YAMAHA_SERVICE_UUID = "7905f431-b5ce-4e99-a40f-4b1e122d00d0"

        private val CHAR_YAMAHA_PrimaryService = UUID.fromString("0000a7e0-0000-1000-8000-00805f9b34fb")
        private val CHAR_YAMAHA_RideData1 = UUID.fromString("0000a7e0-0000-1000-8000-00805f9b34fb")
        private val CHAR_YAMAHA_RideData2 = UUID.fromString("0000a7e1-0000-1000-8000-00805f9b34fb")

        private val rideDataRequest = byteArrayOf(0xA0.toByte(), 0x21.toByte(),0x00.toByte(),0x03.toByte(),0x00.toByte());
        private val bikeDataRequest = byteArrayOf(0xA0.toByte(), 0x40.toByte());
    }
}
