/*
 * Turns a raw frame into a typed packet in three steps: it reads the eid from the bytes, picks a
 * packet class for that eid, then has that packet parse the bytes through initData with the
 * optional context. If either the eid read or the parse fails, the error is rethrown as a new
 * Exception. Its message carries the frame length and hex, the original error is kept as the
 * cause, and a communication-error / CAN-frame-out-of-order code is attached through
 * setHbpExceptionInfo. Callers therefore get either a parsed packet or one tagged exception.
 */
package io.alverel.hap.protocol.v2.packet

import errors.ErrorCategory
import errors.ErrorDetail
import errors.HbpExceptionInfo

import expose.base.ErrorCodeInfo
import expose.base.IHbpExceptionInfo
import expose.base.setHbpExceptionInfo

import io.alverel.hap.protocol.v2.packet.battery.Battery2ReadParamRespPacket
import io.alverel.hap.protocol.v2.packet.battery.Battery2WriteParamRespPacket
import io.alverel.hap.protocol.v2.packet.battery.BatteryReadParamRespPacket
import io.alverel.hap.protocol.v2.packet.battery.BatteryWriteParamRespPacket
import io.alverel.hap.protocol.v2.packet.console.ConsoleReadParamRespPacket
import io.alverel.hap.protocol.v2.packet.console.ConsoleWriteParamRespPacket
import io.alverel.hap.protocol.v2.packet.derailleur.DerailleurReadParamRespPacket
import io.alverel.hap.protocol.v2.packet.derailleur.DerailleurWriteParamRespPacket
import io.alverel.hap.protocol.v2.packet.driver.DriverReadParamRespPacket
import io.alverel.hap.protocol.v2.packet.driver.DriverWriteParamRespPacket
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.Battery1FirmwareUpdatePacket
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.Battery2FirmwareUpdatePacket
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.ConsoleFirmwareUpdatePacket
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.DerailleurFirmwareUpdatePacket
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.DriveFirmwareUpdatePacket
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.ILockFirmwareUpdatePacket
import io.alverel.hap.protocol.v2.packet.general.Battery2Identify
import io.alverel.hap.protocol.v2.packet.general.BatteryIdentify
import io.alverel.hap.protocol.v2.packet.general.ConsoleIdentify
import io.alverel.hap.protocol.v2.packet.general.DriverIdentify
import io.alverel.hap.protocol.v2.packet.general.ILockIdentify
import io.alverel.hap.protocol.v2.packet.ilock.ILockReadParamRespPacket
import io.alverel.hap.protocol.v2.packet.ilock.ILockRespPacket
import io.alverel.hap.protocol.v2.packet.ilock.ILockWriteParamRespPacket
import io.alverel.hap.protocol.v2.packet.parameter.battery.Batt1Article14Info1
import io.alverel.hap.protocol.v2.packet.parameter.battery.Batt1Article14Info2
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00

import context.PacketContext

import util.toHex

object HapPacketV2Factory {

    /**
     * context defaults to null and is only forwarded to initData. The object holds no fields, so
     * calls do not affect each other through it.
     */
    fun loadPacket(rawBin: ByteArray, context: PacketContext? = null): HapPacketV2 {
        // If getEid throws, no packet class can be chosen. The frame is reported with its size and
        // toHex form so the bad bytes show up in logs.
        val eid = try { HapPacketV2.getEid(rawBin) } catch (err: Exception) {
            val content = "len=(${rawBin.size}), hex_raw=(${rawBin.toHex()})"
            val exception = Exception("getEid fail, $content", err)
            val info: IHbpExceptionInfo = HbpExceptionInfo()
            // This is the same category and detail as the parse failure below. Callers can only
            // tell the two cases apart by the message text ("getEid fail" versus "init data
            // fail").
            info.errorCodeInfo = ErrorCodeInfo(ErrorCategory.COMMUNICATION_ERROR, ErrorDetail.CAN_FRAME_OUT_OF_ORDER)
            exception.setHbpExceptionInfo(info)
            throw exception
        }

        // The when matches exact eid values, so any eid not in this table falls through to
        // UnknownPacket(eid), which still goes through initData below. Keys must stay unique,
        // because Kotlin takes the first matching branch and a duplicate would make a later branch
        // unreachable. Several keys equal their class's own default eid, for example 0x661 and
        // FrontTPMSConfigBindInfoResponse.SID, or 0x20015 and MCUCommandRes.EID.
        val packet: HapPacketV2 = when (eid) {
            0x40 -> Batter1ConfigurationStatus()
            0x45 -> Battery2ConfigurationStatus()
            0x66004 -> FrontTPMSStates()
            0x67004 -> RearTPMSStates()
            0x745 -> TrkBattery002.RspPacket()
            0x74F -> TrkExBattery003.RspPacket()
            0x630 -> ELockInfo()

            //FW update
            0x111 -> Battery1FirmwareUpdatePacket()
            0x121 -> Battery2FirmwareUpdatePacket()
            0x131 -> DriveFirmwareUpdatePacket()
            0x141 -> ConsoleFirmwareUpdatePacket()
            0x171 -> ILockFirmwareUpdatePacket()
            0x1F1 -> DerailleurFirmwareUpdatePacket()
            //Identify
            0x11000 -> BatteryIdentify()
            0x12000 -> Battery2Identify()
            0x13000 -> DriverIdentify()
            0x14000 -> ConsoleIdentify()
            0x17000 -> ILockIdentify()
            //监视状态信息
            //Driver
            0x201 -> DriverInfo01()
            0x202 -> DriverInfo02()
            0x203 -> DriverInfo03()
            0x209 -> DriverErrorInfo()
            0x20015 -> MCUCommandRes()
            0x300 -> BikeControl00()
            0x309 -> ToolControl00()
            0x30C -> ToolControlAstLevel()
            // eid 0x323 has no fixed class. The payload is handed to
            // BatteryControl00.handlePacket, which picks the concrete packet; a null result falls
            // back to UnknownPacket(eid). The payload is extracted here, before initData runs on
            // the chosen packet.
            0x323 -> BatteryControl00.handlePacket.getHandlePacket(HapPacketV2.getPayload(rawBin)) ?: UnknownPacket(eid)
            0x324 -> SmartPartControl()
            0x411 -> BatteryShutDownResponse()
            0x327 -> BatteryOptimizedChargingRequest()
            // console
            0x329 -> ConsoleErrorInfo()

            //battery80H
            0x400 -> Bat1StatusInfo00()
            0x401 -> Bat1StatusInfo01()
            0x402 -> Bat1StatusInfo02()
            0x403 -> Bat1StatusInfo03()
            0x409 -> Bat1ErrorInfo()
            0x40A -> Batt1Info()
            0x419 -> Batt1Article14Info1()
            0x420 -> Batt1Article14Info2()
            0x40E -> Battery1RTCTime()
            0x421 -> Battery1OptimizedChargingResponse()

            //battery88H
            0x450 -> Bat2StatusInfo00()
            0x451 -> Bat2StatusInfo01()
            0x452 -> Bat2StatusInfo02()
            0x453 -> Bat2StatusInfo03()
            0x459 -> Bat2ErrorInfo()
            0x45A -> Batt2Info()
            0x45E -> Battery2RTCTime()
            0x471 -> Battery2OptimizedChargingResponse()

            //RD配置信息
            0x20001 -> DriverReadParamRespPacket()
            0x20003 -> DriverWriteParamRespPacket()
            0x30001 -> ConsoleReadParamRespPacket()
            0x30003 -> ConsoleWriteParamRespPacket()
            0x40001 -> BatteryReadParamRespPacket()
            0x40003 -> BatteryWriteParamRespPacket()
            0x40011 -> BatteryResetResponse()
            0x45001 -> Battery2ReadParamRespPacket()
            0x45003 -> Battery2WriteParamRespPacket()
            0x63001 -> ILockReadParamRespPacket()
            0x63003 -> ILockWriteParamRespPacket()
            0x63005 -> ILockRespPacket()
            0x65001 -> DerailleurReadParamRespPacket()
            0x65003 -> DerailleurWriteParamRespPacket()
            0x650 -> DerailleurState()

            0x652 -> CalibrationModeEntryRSP()
            0x654 -> CalibrationModeNotifyingResponse()

            //tpms
            0x661 -> FrontTPMSConfigBindInfoResponse()
            0x671 -> RearTPMSConfigBindInfoResponse()
            else -> UnknownPacket(eid)
        }

        try {
            // initData receives the whole raw frame plus the context, not just the payload. The
            // packet is returned only if parsing completes without throwing.
            packet.initData(rawBin, context)
            return packet
        } catch (err: Exception) {
            // toString(16) gives lowercase hex with no prefix; for example, eid 0x40A appears as
            // "40a" in the message.
            val hexEid = eid.toString(16)
            val content = "len=(${rawBin.size}), hex_raw=(${rawBin.toHex()})"
            val exception = Exception("init data fail, hex_eid=($hexEid), $content", err)
            val info: IHbpExceptionInfo = HbpExceptionInfo()
            info.errorCodeInfo = ErrorCodeInfo(ErrorCategory.COMMUNICATION_ERROR, ErrorDetail.CAN_FRAME_OUT_OF_ORDER)
            exception.setHbpExceptionInfo(info)
            throw exception
        }
    }

}
