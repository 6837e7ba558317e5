/*
 * Lets callers obtain a HapSdk for a drive and its connect-state observable without naming the
 * implementation.
 */
package io.alverel.hbp.migrate.factory

import hapsdk.HapSdk
import expose.hbp.ConnectState
import io.alverel.hbp.migrate.BleHyDrive
import scallop.Observable

interface HapSdkFactory {

    fun create(hapDrive: BleHyDrive, observable: Observable<ConnectState>): HapSdk
}
