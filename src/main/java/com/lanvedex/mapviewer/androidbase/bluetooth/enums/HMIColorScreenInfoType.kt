/*
 * Lists the info types a colour screen can show, each with an integer id. fromId turns an unknown
 * id, such as 6 or 8, into Blank.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

@Suppress("unused")
enum class HMIColorScreenInfoType(val id: Int) {
    Disabled(id = 0),
    Blank(id = 1),
    BikeSpeed(id = 2),
    Cadence(id = 3),
    MotorPower(id = 4),
    HumanPower(id = 5),
    RangeEstimate(id = 7),
    Clock(id = 9),
    ;

    companion object {
        fun fromId(value: Int): HMIColorScreenInfoType = HMIColorScreenInfoType.entries.find { it.id == value } ?: Blank

        /**
         * Builds a new array on each call with every entry except Disabled, in declaration order.
         */
        fun getColorDisplayComputerList(): Array<HMIColorScreenInfoType> {
            return arrayOf(
                Blank,
                BikeSpeed,
                Cadence,
                MotorPower,
                HumanPower,
                RangeEstimate,
                Clock
            )
        }
    }
}
