/*
 * Adapts the SDK's tire pressure sensor controller to the TPMSPart interface. Bind, read and
 * unbind requests for a tire position are each wrapped in defaultInstRetry before they reach the
 * controller. Each request returns whatever that wrapper yields. Pressure, battery and temperature
 * readings flow back through a private listener that initUnderlyingPeripheral registers on the
 * controller. That listener forwards each reading to every registered TPMSPartListener. Firmware
 * and version queries throw UnsupportedOperationException.
 */
package io.alverel.hbp.migrate.part.tpms

import expose.firmware.CheckFirmwareUpdateResult
import hapsdk.HapSdk as PeripheralSdk

import bass.TpmsController as TPMSPeripheral
import bass.TpmsListener as TPMSPeripheralListener

import expose.firmware.ICancelHandler
import expose.firmware.IFirmwareUpdateListener

import io.alverel.hbp.migrate.part.HyenaPartBase

import oyster.ServiceContext as PartContext

internal class TPMSPartImpl(
  sdk: PeripheralSdk,
  context: PartContext
) : HyenaPartBase<TPMSPeripheral, TPMSPartListener>(sdk, context), TPMSPart {
  /**
   * Fetched from sdk.sensor() on first use, then reused for every later call.
   */
  override val underlyingPeripheral: TPMSPeripheral by lazy { sdk.sensor() }

  private val peripheralListener: TPMSPeripheralListener =
    object : TPMSPeripheralListener {
      // Arguments are passed through unchanged: psi in pounds per square inch, temperature in
      // degrees Celsius, and the position the reading is for.
      override fun onTPMSStates(
        position: TPMSPosition,
        psi: Int,
        batteryVoltage: Float,
        temperatureDegreesCelsius: Int
      ) {
        listeners.forEach { listener ->
          listener.onTPMSStates(position, psi, batteryVoltage, temperatureDegreesCelsius)
        }
      }
    }

  /**
   * Position and MAC address go to the controller unchanged; no format check is made on the
   * address here.
   */
  override suspend fun bindMacAddress(tpmsPosition: TPMSPosition, macAddress: String): Boolean {
    return defaultInstRetry { underlyingPeripheral.bindMacAddress(tpmsPosition, macAddress) }
  }

  override suspend fun readMacAddress(tpmsPosition: TPMSPosition): String {
    return defaultInstRetry { underlyingPeripheral.readMacAddress(tpmsPosition) }
  }

  override suspend fun unbindMacAddress(tpmsPosition: TPMSPosition): Boolean {
    return defaultInstRetry { underlyingPeripheral.unbindMacAddress(tpmsPosition) }
  }

  override suspend fun checkForFirmwareUpdate(preDownload: Boolean): CheckFirmwareUpdateResult {
    throw UnsupportedOperationException()
  }

  override fun firmwareUpdate(listener: IFirmwareUpdateListener): ICancelHandler {
    throw UnsupportedOperationException()
  }

  override suspend fun getFirmwareKernelVersion(refresh: Boolean): String {
    throw UnsupportedOperationException("Get firmware kernel version not supported for this peripheral")
  }

  override suspend fun getFirmwareVersion(refresh: Boolean): String {
    throw UnsupportedOperationException("Get firmware version not supported for this peripheral")
  }

  override suspend fun getHardwareVersion(refresh: Boolean): String {
    throw UnsupportedOperationException("Get hardware version not supported for this peripheral")
  }

  override suspend fun getPartNumber(refresh: Boolean): String {
    throw UnsupportedOperationException("Get part number not supported for this peripheral")
  }

  /**
   * Registers the forwarding listener; readings received before this call are not relayed to part
   * listeners.
   */
  override fun initUnderlyingPeripheral(underlyingPeripheral: TPMSPeripheral) {
    underlyingPeripheral.addListener(peripheralListener)
  }
}
