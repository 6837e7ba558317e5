/*
 * Maps integer ids to IoT setting keys; ids 5 through 49 have no entry.
 */
package com.lanvedex.mapviewer.jni.enums

enum class IoTSettingsType(val id: Int) {
    LwM2MServerURI(1),
    LwM2MEndpointName(2),
    LwM2MEndpointPSKName(3),
    LwM2MEndpointPSK(4),
    AutoLock(50),
    TransportMode(51),
    AlarmMode(52),
    AcousticLockConfirmation(53),
    EmergencyUnlock(54);

    companion object {
        @JvmStatic
        fun fromId(value: Int): IoTSettingsType {
            // An unmatched id, such as 5, returns LwM2MServerURI rather than null or a separate
            // value.
            return entries.firstOrNull { it.id == value } ?: LwM2MServerURI // default
        }
    }
}
