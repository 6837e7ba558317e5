/*
 * Declares the controllers a device exposes, plus destroy(). The import aliases make several
 * accessors share types. rearLight, frontLight and eBike all return EBikeController. info and
 * motor both return DriveController, display returns SpeedUnitController, and ota returns
 * DeviceChecker.
 */
package device

import controller.AlarmController
import bass.SpeedUnitController as DisplayController
import bass.EBikeController
import bass.DriveController as InfoController
import bass.EBikeController as LightController
import bass.LockController
import bass.DriveController as MotorController
import bass.DeviceChecker as OtaController

import sport.SportController

interface Device {
    fun destroy()
    fun info(): InfoController
    fun rearLight() : LightController
    fun lock() : LockController
    fun display() : DisplayController
    fun frontLight(): LightController
    fun motor() : MotorController
    fun alarm() : AlarmController
    fun ota() : OtaController
    fun sport() : SportController
    fun eBike() : EBikeController

    enum class Version{
        V2
    }

}
