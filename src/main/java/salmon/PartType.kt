/*
 * Lists the part kinds; kotlinx.serialization writes each one under its lowercase name, such as
 * "battery" for Battery.
 */
package salmon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PartType {
    @SerialName("hmi")
    Hmi,
    @SerialName("controller")
    Controller,
    @SerialName("battery")
    Battery,
    @SerialName("derailleur")
    Derailleur,
    @SerialName("lock")
    Lock,
    @SerialName("throttle")
    Throttle,
}
