/*
 * Maps integer ids to identifier kinds.
 */
package com.lanvedex.mapviewer.jni.enums

/**
 * Enum for IoT unique identifiers.
 */
enum class IoTUniqueIdentifiers(val id: Int) {
    ModemIMEI(1),
    SimICCID(2),
    SimIMSI(3);

    companion object {
        fun fromId(id: Int): IoTUniqueIdentifiers? =
            entries.find { it.id == id }
    }
}
