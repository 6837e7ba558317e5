package bridge

import expose.hbp.IHyenaDrive

import io.alverel.hbp.HyenaDrive

/** Wraps an [IHyenaDrive] result into a [HyenaDrive] before passing it on. */
internal class DriveCallback(private val callback: (HyenaDrive?, Exception?) -> Unit) : (IHyenaDrive?, Exception?) -> Unit {
    /**
     * Both null means no call; each non-null argument triggers its own call.
     */
    override fun invoke(data: IHyenaDrive?, e: Exception?) {
        data?.let { callback.invoke(HyenaDrive(it), null) }
        e?.let { callback.invoke(null, it) }
    }
}
