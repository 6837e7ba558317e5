/*
 * Adds key-based authentication in front of the GPST protocol manager. The authentication phase
 * raises the MTU, subscribes to settings notifications and requests six serial characteristics.
 * Each serial reply framed by 0xFF and 0x00 is passed to GTMapViewer, and the reply for the
 * reserved serial, requested last, starts authentication. That step checks the serial's
 * stolen/recall status and either writes a connection key or disconnects. Until a settings
 * notification confirms the key, only serial replies and settings notifications are processed.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.SachsBikeErrorCodes
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.SachsBikeSettingsType
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.SachsBikeErrorCodeDataEvent
import com.lanvedex.mapviewer.androidbase.bluetooth.utils.BLEUtils

import no.nordicsemi.android.ble.data.Data

import okio.ByteString.Companion.decodeHex

class SachsDataManager : GPSTProtocolDataManager() {
    private var connectionKey = ""
    /**
     * Gates data forwarding: normal data and notifications reach the base class only in
     * Authenticated.
     */
    private var authState = AuthState.Preparing

    override fun addNotificationCharacteristics(list: MutableList<CharacteristicItem>) {
        super.addNotificationCharacteristics(list)
        list.add(
            CharacteristicItem(
                SERVICE_GPST_EBIKEINFO,
                CHAR_GPST_ERROR,
                0,
                0,
                *arrayOf(CharacteristicCategoryItem(1, 18))
            )
        )
    }

    override fun startAuthenticationPhase() {
        setMaxMTUSize(500)
        subscribeNotification(GPST_SET_SETTINGS)
        readCharacteristic(CHAR_GPST_SERIAL_NUMBER)
        readCharacteristic(CHAR_GPST_DISPLAY_SERIAL_NUMBER)
        readCharacteristic(CHAR_GPST_BATTERY_SERIAL_NUMBER)
        readCharacteristic(CHAR_GPST_CONTROLLER_SERIAL_NUMBER)
        readCharacteristic(CHAR_GPST_MOTOR_SERIAL_NUMBER)
        readCharacteristic(CHAR_GPST_GPST_RESERVED_SERIAL_NUMBER)
    }

    override fun authenticationNeeded(): Boolean  = true

    override fun authenticationSuccessful() {
        authState = AuthState.Authenticated
        super.authenticationSuccessful()
    }

    private fun startAuthentication() {
        authState = AuthState.Started
        // Result 1 writes the key, 18 or 19 disconnects, and any other value leaves the state at
        // Started with nothing written.
        val isStolen = GTMapViewer.getInstance().checkEBikeSerialStolenRecall(GTMapViewer.getInstance().ebikeSerial)
        when (isStolen) {
            1 -> {
                connectionKey = GTMapViewer.getInstance().getConnectionKey(deviceAddress, GTMapViewer.getInstance().ebikeSerial)
                writeConnectionKey(connectionKey, false)
            }
            18, 19 -> {
                directDisconnect(false)
            }
        }
    }

    private fun processSerial(characteristicItem: CharacteristicItem, data: Data?) {
        data?.let {
            data.value?.let { value ->
                if (value.isNotEmpty() && value.first() == 0xFF.toByte() && value.last() == 0x00.toByte()) {
                    GTMapViewer.getInstance().processSerialDataGPSTProtocol(characteristicItem.getCategoryTypeId(3)
                        , value.size, value)
                }
                // Authentication starts whenever the reserved serial replies, even if its value
                // failed the frame check above.
                if (characteristicItem.characteristic.uuid == CHAR_GPST_GPST_RESERVED_SERIAL_NUMBER) startAuthentication()
            }
        }
    }

    override fun dataReceived(characteristicItem: CharacteristicItem?, data: Data?) {
        if (authState == AuthState.Authenticated) {
            super.dataReceived(characteristicItem, data)
        } else {
            // Before authentication, data from items without category type 3 is dropped.
            if (characteristicItem?.isUseCategoryType(3) == true) processSerial(characteristicItem, data)
        }
    }

    private fun processErrors(data: ByteArray) {
        val errorCodes = arrayListOf<Int>()
        // Reads little-endian 16-bit codes two bytes at a time. For example, bytes 05 00 give code
        // 5; codes that fromErrorCode does not know are skipped. The event is sent even when the
        // list is empty.
        for (i in 0..data.lastIndex step 2) {
            SachsBikeErrorCodes.fromErrorCode(BLEUtils.getUnsignedInt16LSB(data, i))?.let {
                errorCodes.add(it.code)
            }
        }

        sendDataEvent(SachsBikeErrorCodeDataEvent(errorCodes.toIntArray()))
    }

    private fun processSettings(data: ByteArray) {
        // Bytes 0 and 1 hold the big-endian settings id and byte 2 holds the result, where 1 means
        // success.
        when (BLEUtils.getUnsignedInt16MSB(data, 0)) {
            SachsBikeSettingsType.SECUserKeyAuth.settingsID -> {
                if (BLEUtils.getUnsignedInt8(data, 2) == 1) {
                    authenticationSuccessful()
                    checkSerial()
                } else directDisconnect(false)
            }
            SachsBikeSettingsType.SECUserKeyChangeKey.settingsID -> {
                val success = BLEUtils.getUnsignedInt8(data, 2) == 1
                sendDataEvent(DataEvent(28).withBooleanParam(success))
            }
        }
    }

    override fun notificationDataReceived(characteristicItem: CharacteristicItem, data: Data?) {
        // Settings are handled before the auth check because the authentication reply itself
        // arrives on this characteristic.
        if (characteristicItem.characteristicUuid == GPST_SET_SETTINGS) data?.value?.let { processSettings(it)}
        if (authState == AuthState.Authenticated) {
            if (characteristicItem.characteristicUuid == CHAR_GPST_ERROR) data?.value?.let { processErrors(it)}
            super.notificationDataReceived(characteristicItem, data)
        }
    }

    private fun writeConnectionKey(connectionKey: String, changeCurrent: Boolean) {
        val type = if (changeCurrent) SachsBikeSettingsType.SECUserKeyChangeKey else SachsBikeSettingsType.SECUserKeyAuth
        // The id is hex-encoded and decoded back to bytes, e.g. 0x1A2B gives "1a2b" and then 1A
        // 2B, followed by the key's bytes. decodeHex needs an even number of hex digits in both
        // strings.
        val keySetupID = Integer.toHexString(type.settingsID)
        val data = keySetupID.decodeHex().toByteArray() + connectionKey.decodeHex().toByteArray()
        writeCharacteristic(GPST_SET_SETTINGS, data)
    }

    override fun setNewConnectionKey(newConnectionKey: String) {
        writeConnectionKey(newConnectionKey, true)
    }

    override fun getUserMessageDataSize(): Int = 16

    override fun setLightState(status: Int) {
        writeLightStatus(status.toByte())
    }

    /**
     * Preparing lasts until the reserved serial replies, Started covers the key check and write,
     * and Authenticated follows a successful settings reply.
     */
    private enum class AuthState {
        Preparing, Started, Authenticated
    }
}
