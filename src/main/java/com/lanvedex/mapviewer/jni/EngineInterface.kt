package com.lanvedex.mapviewer.jni

/**
 * The definition of the engine interface.
 */
interface EngineInterface {

    /**
     * Receive information about the walk assist state of the bike.
     * @param state The walk assist state of the bike.
     */
    fun receiveWalkAssistState(state: Int)

    /**
     * Receive information about the lock status of the bike.
     * @param status The lock status of the bike.
     */
    fun receiveIoTLockStatus(status: IoTLockStatusDesc)

    /**
     * Receive information about a setting of the bike.
     * @param setting The setting of the bike.
     */
    fun receiveIoTSetting(setting: IoTSetting)

    /**
     * Receive information about a modem identifier.
     * @param type The type of the information.
     * @param identifier The string value of the information.
     */
    fun receiveModemIdentifier(type: Int, identifier: String)

    /**
     * Receive information about the position of the bike.
     * @param pos The position of the bike.
     */
    fun receiveIoTBikePosition(pos: IoTBikePosition)
}
