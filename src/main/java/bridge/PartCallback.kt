/*
 * Adapts a part from the migrate package by casting it to HMIPart and wrapping it in HMIPartImpl.
 * Parts that aren't HMIPart throw ClassCastException.
 */
package bridge

import io.alverel.hbp.migrate.part.hmi.HMIPart
import io.alverel.hbp.part.HMIPartImpl
import io.alverel.hbp.part.HyenaPart

internal class PartCallback(private val callback: (HyenaPart<*>) -> Unit) : (io.alverel.hbp.migrate.part.HyenaPart<*>) -> Unit {
    override fun invoke(part: io.alverel.hbp.migrate.part.HyenaPart<*>) {
        callback.invoke(HMIPartImpl(part as HMIPart))
    }
}
