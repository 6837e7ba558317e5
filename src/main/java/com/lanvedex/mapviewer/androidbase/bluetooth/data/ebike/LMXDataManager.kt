/*
 * Adapts the GPST protocol manager for LMX bikes. Before the base requests, it sends two data
 * events flagged with whether the device type is GPSTLMX. Assist and light changes are written as
 * 7-byte user messages that are 0xFF in every position except the one being set.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent

class LMXDataManager : GPSTProtocolDataManager() {

    override fun initializeRequests() {
        val gpstLMX24 = deviceType.typeEnum == DeviceTypeEnum.GPSTLMX

        sendDataEvent(DataEvent(2).withBooleanParam(gpstLMX24))
        sendDataEvent(DataEvent(3).withBooleanParam(gpstLMX24))
        super.initializeRequests()
    }

    override fun setAssistLevel(isUpSet: Boolean) {
        val valueForData = if (isUpSet) 0x01.toByte() else 0x02.toByte()
        // Byte 4 carries the assist step, with 1 for up and 2 for down; the light setter uses byte
        // 6 instead.
        val data = byteArrayOf(-1, -1, -1, -1, valueForData, -1, -1)
        writeCharacteristic(CHAR_GPST_MESSAGE_USER, data)
    }

    override fun setLightState(status: Int) {
        val valueForData = if (status == 1) 0x01.toByte() else 0x00.toByte()
        val data = byteArrayOf(-1, -1, -1, -1, -1, -1, valueForData)
        writeCharacteristic(CHAR_GPST_MESSAGE_USER, data)
    }
}
