/*
 * Acts as the bike for BikeRun. The SDK writes BMP request frames in packets to onWrite, a
 * FrameCodecImpl reassembles them, and answer handles each complete frame. Write requests update
 * the fields here, which tests read and which later static and live data responses report. Each
 * response carries its request's id and goes back in 20-byte notification packets.
 */
package com.meltavel.ebike.sdk.api

import app.bike.sdk.NOTIFY_CHARACTERISTIC_UUID
import app.bike.sdk.ble.transport.FrameCodecImpl
import com.google.protobuf.ByteString
import com.meltavel.ebike.bmpprotobuf.Meltavel
import com.meltavel.ebike.bmpprotobuf.Meltavel.V1.Request.MsgCase
import stubs.ble.StandInPeripheral

/**
 * The bike's side of the BMP protocol for a test run: it takes the request frames the SDK writes,
 * keeps the settings they change and answers each with a framed response, packet by packet, as
 * notifications of the stand-in peripheral.
 */
class BikeSide(private val peripheral: StandInPeripheral) {
    /**
     * Maps profile number to thrust factor; insertion order keeps profiles 1 to 4 in order in
     * static data.
     */
    val thrustFactors = linkedMapOf(1 to 40, 2 to 80, 3 to 150, 4 to 250)
    var supportProfile = 2
    var supportProfileScale = 100
    var currentScaling = 100
    var tripDistance = 4200
    /** Drive unit error bits sent with live data (bit n = error code n). */
    var errorBytes = ByteArray(6)
    /**
     * Each request's kind, including kinds that get no answer.
     */
    val requests = ArrayList<MsgCase>()
    /**
     * One decoder is kept for the whole run, so a frame split across several writes is collected
     * before answer runs.
     */
    private val codec = FrameCodecImpl().apply { setNotificationListener { answer(it) } }

    /** The reply function given to the peripheral for writes on the BMP write characteristic. */
    fun onWrite(packet: ByteArray): ByteArray? {
        codec.onNotificationPart(packet)
        // No direct reply is given; answers go out as notifications from answer.
        return null
    }

    private fun answer(frame: ByteArray) {
        val request = Meltavel.V1.parseFrom(frame).request
        requests.add(request.msgCase)
        // The echoed id lets the response pair with its request.
        val response = Meltavel.V1.Response.newBuilder().setId(request.id)
        when (request.msgCase) {
            MsgCase.READ_STATIC_DATA -> response.setReadStaticData(staticData())
            MsgCase.READ_LIVE_DATA -> response.setReadLiveData(liveData())
            MsgCase.RESET_TRIP_DISTANCE -> { tripDistance = 0; response.setResetTripDistance(EMPTY) }
            MsgCase.WRITE_CURRENT_SCALING -> { currentScaling = request.writeCurrentScaling.currentScaling; response.setWriteCurrentScaling(EMPTY) }
            MsgCase.WRITE_SUPPORT_PROFILE_SCALE -> { supportProfileScale = request.writeSupportProfileScale.supportProfileScale; response.setWriteSupportProfileScale(EMPTY) }
            MsgCase.WRITE_SUPPORT_PROFILE -> { supportProfile = request.writeSupportProfile.number; response.setWriteSupportProfile(EMPTY) }
            MsgCase.WRITE_THRUSTFACTOR -> {
                thrustFactors[request.writeThrustfactor.profileValue] = request.writeThrustfactor.thrustfactor
                response.setWriteThrustfactor(EMPTY)
            }
            else -> return
        }
        // A fresh codec frames the response, which is split into 20-byte packets, the payload of a
        // default BLE ATT MTU of 23; a 45-byte frame goes out as 20, 20 and 5.
        FrameCodecImpl().exchange(Meltavel.V1.newBuilder().setResponse(response).build().toByteArray())
            .toList().chunked(20).forEach { peripheral.notify(NOTIFY_CHARACTERISTIC_UUID, it.toByteArray()) }
    }

    /**
     * Firmware 1.0.0 and SERIAL match the backend record; thrust factors come from the current
     * map, so written values show on the next read.
     */
    private fun staticData() = Meltavel.StaticData.newBuilder()
        .setDriveUnitData(
            Meltavel.StaticDriveUnitData.newBuilder().setFirmwareVersion("1.0.0").setSerialNumber(SERIAL)
                .setBoardSerialNumber("B-7").setWheelCircumference(2200)
                .addAllThrustfactors(thrustFactors.map { (p, t) -> Meltavel.Thrustfactor.newBuilder().setProfile(p).setThrustfactor(t).build() })
        )
        .setBatteryData(
            Meltavel.StaticBatteryData.newBuilder().setFirmwareVersion("2.1").setSerialNumber("BAT-9")
                .setFullChargeCapacity(625000).setStateOfHealth(97).setLoadCycles(31)
        )
        .setHmiData(Meltavel.StaticHmiData.newBuilder().setFirmwareVersion("3.2").setSerialNumber("HMI-4"))
        .build()

    /**
     * A speed of 2550 and a trip of 4200 reach the SDK as 25.5 and 4.2, and supportProfile 2 reads
     * as TOUR.
     */
    private fun liveData() = Meltavel.LiveData.newBuilder()
        .setDriveUnitData(
            Meltavel.LiveDriveUnitData.newBuilder().setBikeSpeed(2550).setEstimatedRange(80).setOdometer(12345)
                .setPedalTrq(3000).setTreadleCadence(75).setTreadlePower(180).setSupportProfile(supportProfile)
                .setMotorTemperature(41).setLight(true)
        )
        .setBatteryData(
            Meltavel.LiveBatteryData.newBuilder().setActualCurrent(5000).setActualVoltage(36500)
                .setBatteryLevelRelative(77).setBatteryLevelAbsolute(480).setTemperature(24)
                .setStateRegister(ByteString.copyFrom(byteArrayOf(0, 0)))
        )
        .setHmiData(
            Meltavel.LiveHmiData.newBuilder().setTripDistance(tripDistance).setCurrentScaling(currentScaling)
                .setSupportProfileScale(supportProfileScale)
        )
        .setErrorData(Meltavel.ErrorData.newBuilder().setErrorBytes(ByteString.copyFrom(errorBytes)))
        .build()

    companion object {
        const val SERIAL = "DU123456"
        // Payload for responses that carry no data.
        private val EMPTY = Meltavel.Empty.getDefaultInstance()
    }
}
