package io.alverel.hbp.migrate.part.tpms

import io.alverel.hbp.migrate.part.HyenaPart

/**
 * Binds tire sensors by TPMSPosition; pressure, battery and temperature readings arrive through
 * TPMSPartListener.
 */
interface TPMSPart : HyenaPart<TPMSPartListener> {
  /**
   * Reads the MAC address of the requested tire position.
   *
   * @param tpmsPosition the [TPMSPosition]
   *
   * @return the MAC address
   */
  suspend fun readMacAddress(tpmsPosition: TPMSPosition): String

  /**
   * Binds the requested MAC address to the requested tire position.
   *
   * @param tpmsPosition the [TPMSPosition]
   * @param macAddress the MAC address to bind
   *
   * @return true if success, false otherwise
   */
  suspend fun bindMacAddress(tpmsPosition: TPMSPosition, macAddress: String): Boolean


  /**
   * Unbinds the requested tire position if bound
   *
   * @param tpmsPosition the [TPMSPosition]
   *
   * @return true if success, false otherwise
   */
  suspend fun unbindMacAddress(tpmsPosition: TPMSPosition): Boolean
}
