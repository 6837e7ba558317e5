/*
 * Wraps the migrate-package HMI part. Add and remove have empty bodies, so no listener is stored.
 */
package io.alverel.hbp.part

internal class HMIPartImpl(hyenaPart: io.alverel.hbp.migrate.part.hmi.HMIPart) :
    HyenaPartImpl<HMIPartListener>(hyenaPart), HMIPart {

    override fun addListener(listener: HMIPartListener) {

    }

    override fun removeListener(listener: HMIPartListener) {

    }
}
