/*
 * Builds an HapSdkV2 for one drive. It first initializes the session config through
 * initHapContext, then gives the context's DFU updater the drive, and only then constructs the SDK
 * with the context, the drive and the connect-state observable.
 */
package io.alverel.hbp.migrate.factory

import hapsdk.HapSdk
import sdkimpl.DeviceSdkImpl as HapSdkV2
import expose.hbp.ConnectState
import io.alverel.hbp.migrate.BleHyDrive
import oyster.ServiceContext as SdkContext
import scallop.Observable
import seaHorse.SessionConfig as HapContext
import jalviRex.initHapContext

class DefaultHapSdkV2Factory(
    private val hapContext: HapContext,
    private val context: SdkContext,
) : HapSdkFactory {

    override fun create(hapDrive: BleHyDrive, observable: Observable<ConnectState>): HapSdk {
        initHapContext(hapContext)
        context.dfuUpdater.hyDrive = hapDrive
        return HapSdkV2(context, hapDrive, observable)
    }
}
