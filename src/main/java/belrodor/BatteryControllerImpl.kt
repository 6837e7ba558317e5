/*
 * Sends battery commands for one configured battery through the peripheral and turns each reply or
 * failure into a result value. Each method builds a packet for batteryNumber, wraps it in a
 * command, and awaits the suspending peripheral.send. Any thrown Exception is printed and returned
 * inside a failure result rather than rethrown. setChargingConfig and cleanHistory return a Pair
 * of success flag and exception, while the getters return the peripheral's typed result.
 * getHistory must send two commands in order and merge their replies.
 */
package belrodor

import battery.BatteryController

import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00
import io.alverel.hap.protocol.v2.packet.parameter.battery.ELMChargingPacket
import io.alverel.hap.protocol.v2.packet.parameter.battery.ELMHistoryPacket
import io.alverel.hap.protocol.v2.packet.parameter.battery.ELMSLoggedPacket

import command.BatteryChargingGetCommand
import command.BatteryChargingSetCommand
import shrimp.BatteryCleanCommand
import command.BatteryHistoryGetCommand
import command.BatteryHistoryTimeCommand
import command.BatteryLoggedGetCommand

import link.Peripheral

/**
 * Every command targets the battery chosen by batteryNumber and passes the same
 * BatteryControl00.CMD_SID/RSP_SID pair.
 */
internal class BatteryControllerImpl(
    private val peripheral: Peripheral<*>,
    private val batteryNumber: BatteryControl00.IBatteryNumber
) : BatteryController {
    /**
     * The success flag is whatever peripheral.send returns, paired with a null exception; a throw
     * gives (false, exception) instead.
     */
    override suspend fun setChargingConfig(config: BatteryController.ChargingConfig): Pair<Boolean, Exception?> {
        val cmd = ELMChargingPacket.Set.Cmd(
            batteryNumber, config
        )
        return try {
            // Both session ids are widened to Long before the command is built.
            val result = peripheral.send(BatteryChargingSetCommand(cmd, BatteryControl00.CMD_SID.toLong(), BatteryControl00.RSP_SID.toLong()))
            Pair(result, null)
        } catch (exception: Exception) {
            exception.printStackTrace()
            Pair(false, exception)
        }
    }

    override suspend fun getLoggedInfo(): BatteryController.LoggedInfoResult {
        val cmd = ELMSLoggedPacket.Get.Cmd(batteryNumber)
        return try {
            // On success the peripheral's reply is returned unchanged as the LoggedInfoResult;
            // only a throw produces a locally built result, with false and the exception.
            peripheral.send(
                BatteryLoggedGetCommand(cmd, BatteryControl00.CMD_SID.toLong(), BatteryControl00.RSP_SID.toLong())
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
            BatteryController.LoggedInfoResult(false, exception)
        }
    }

    override suspend fun getChargingInfo(): BatteryController.ChargingInfoResult {
        val cmd = ELMChargingPacket.Get.Cmd(
            batteryNumber
        )
        return try {
            // Like getLoggedInfo, the reply is passed through as is, and only the catch branch
            // builds a failure ChargingInfoResult.
            peripheral.send(
                BatteryChargingGetCommand(cmd, BatteryControl00.CMD_SID.toLong(), BatteryControl00.RSP_SID.toLong())
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
            BatteryController.ChargingInfoResult(false, exception)
        }
    }

    override suspend fun cleanHistory(cleanConfig: BatteryController.CleanConfig): Pair<Boolean, Exception?> {
        val cmd = ELMHistoryPacket.Clean.Cmd(batteryNumber, cleanConfig)
        return try {
            val result = peripheral.send(
                BatteryCleanCommand(cmd, BatteryControl00.CMD_SID.toLong(), BatteryControl00.RSP_SID.toLong())
            )
            Pair(result, null)
        } catch (exception: Exception) {
            exception.printStackTrace()
            Pair(false, exception)
        }
    }

    override suspend fun getHistory(historyConfig: BatteryController.GetHistoryConfig): BatteryController.HistoryResult {
        // The two packets differ only in the boolean: true goes with the time command and false
        // with the record command.
        val cmd = ELMHistoryPacket.Get.Cmd(
            batteryNumber, historyConfig, true
        )
        val cmd02 = ELMHistoryPacket.Get.Cmd(
            batteryNumber, historyConfig, false
        )
        return try {
            val resp1 = peripheral.send(
                BatteryHistoryTimeCommand(cmd, BatteryControl00.CMD_SID.toLong(), BatteryControl00.RSP_SID.toLong())
            )
            // Runs only after the first send returns; if either send throws, nothing from the
            // first reply survives and a failure result is returned.
            val resp2 = peripheral.send(
                BatteryHistoryGetCommand(cmd02, BatteryControl00.CMD_SID.toLong(), BatteryControl00.RSP_SID.toLong())
            )
            // Merges both replies into one result: date and time from the first, the record itself
            // from the second.
            val ret = BatteryController.HistoryResult(true, null)
            ret.setYear(resp1.getYear())
            ret.setMonth(resp1.getMonth())
            ret.setDay(resp1.getDay())
            ret.setHour(resp1.getHour())
            ret.setMinute(resp1.getMinute())
            ret.setEventType(resp2.getEventType())
            ret.setExtendedMode(resp2.isExtendedMode())
            ret.setLongTermMode(resp2.getLongTermMode())
            ret.setStateOfCharge(resp2.getStateOfCharge())
            ret.setStateOfHealth(resp2.getStateOfHealth())
            // The explicit return exits from inside try, so the try expression's value only
            // matters in the catch branch.
            return ret
        } catch (exception: Exception) {
            exception.printStackTrace()
            BatteryController.HistoryResult(false, exception)
        }
    }
}
