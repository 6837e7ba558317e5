/*
 * Each instance creates its own CompletableDeferred; it is final, so subclasses keep it.
 */
package seal

import kotlinx.coroutines.CompletableDeferred

/**
 * 持有异步计算结果的的实现.
 */
internal open class ResponseHolder<T> : DeferredProvider<T> {
    final override val deferred: CompletableDeferred<T> = CompletableDeferred()
}
