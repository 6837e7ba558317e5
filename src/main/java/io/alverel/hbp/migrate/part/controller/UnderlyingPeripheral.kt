/*
 * Returns a lambda that asks the host for its current peripheral on each call, which may be null.
 */
package io.alverel.hbp.migrate.part.controller

import abalone.PartHost
import bass.Peripheral

internal fun underlyingPeripheral(host: PartHost): () -> Peripheral? = {
    host.peripheral()
}
