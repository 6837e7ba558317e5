/*
 * Caches one monitored drive per BLE drive id; a miss builds a HyenaDrive from a fresh factory
 * result, wraps it in MonitorHyenaDrive and stores it until removeCache drops that id.
 */
package io.alverel.hbp.migrate

import io.alverel.hbp.migrate.factory.HapSdkFactory
import oyster.ServiceContext as SdkContext

class CacheHyDriver(
    private val hapSdkFactory: () -> HapSdkFactory,
    private val context: SdkContext
) {
    private val driveCache: LinkedHashMap<String, IInnerHyenaDrive> = LinkedHashMap()

    fun getOrCreateHyenaDriver(bleHyDrive: BleHyDrive): IInnerHyenaDrive {
        // A hit returns the stored wrapper, so the factory runs once per id.
        if (driveCache[bleHyDrive.id] != null) {
            return driveCache.getValue(bleHyDrive.id)
        }

        val drive = HyenaDrive(context, bleHyDrive, hapSdkFactory())
        val driver = MonitorHyenaDrive(
            drive,
            context.applicationSetting,
            context.createdAt,
            context.sdkVersion(false),
            context.sdkVersion(true),
            context.monitorManager()
        )
        driveCache[bleHyDrive.id] = driver
        return driver
    }

    fun removeCache(id: String) {
        driveCache.remove(id)
    }

}
