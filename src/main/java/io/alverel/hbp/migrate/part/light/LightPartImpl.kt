/*
 * Adapts the SDK's e-bike controller to the LightPart interface. Commands go one way: turnLight
 * passes straight to the controller. Light-state events come back through a private controller
 * listener, which initUnderlyingPeripheral registers and which forwards each state to every
 * registered LightPartListener. Firmware and version queries on this part throw
 * UnsupportedOperationException.
 */
package io.alverel.hbp.migrate.part.light

import expose.firmware.CheckFirmwareUpdateResult
import hapsdk.HapSdk as PeripheralSdk

import bass.ControlListener as ControllerPeripheralListener
import bass.EBikeController

import expose.firmware.ICancelHandler
import expose.firmware.IFirmwareUpdateListener

import io.alverel.hbp.migrate.part.HyenaPartBase

import oyster.ServiceContext as PartContext

/**
 * @suppress
 */
internal class LightPartImpl(
  sdk: PeripheralSdk,
  context: PartContext
) : HyenaPartBase<EBikeController, LightPartListener>(sdk, context), LightPart {

  /**
   * Resolved from the SDK on first access only, so sdk.ebike() is not called while the part is
   * being constructed.
   */
  override val underlyingPeripheral: EBikeController by lazy { sdk.ebike() }

  private val peripheralListener: ControllerPeripheralListener =
    object : ControllerPeripheralListener {
      // Relays each light-state change to all current part listeners, in the order the listeners
      // collection iterates them.
      override fun onLightState(isOn: Boolean) {
        listeners.forEach { listener ->
          listener.onLightState(isOn)
        }
      }
      // NOT USED
      override fun onLockRequest(lockRequested: Boolean) { }
      // NOT USED
      override fun onProfileReq(profile: Int) { }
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
   * Until this registration runs, light-state changes from the controller reach no part listener.
   */
  override fun initUnderlyingPeripheral(underlyingPeripheral: EBikeController) {
    underlyingPeripheral.addListener(peripheralListener)
  }

  /**
   * Unlike the TPMS calls, no retry wrapper is used here; the suspend call goes directly to the
   * controller.
   */
  override suspend fun turnLight(on: Boolean) {
    underlyingPeripheral.turnLight(on)
  }
}
