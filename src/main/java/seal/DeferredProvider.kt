/*
 * Exposes the CompletableDeferred through which a command's result or failure reaches callers.
 */
package seal

import kotlinx.coroutines.CompletableDeferred

/**
 * 持有异步计算结果的对象数据持有者接口.
 */
interface DeferredProvider<T> {
    val deferred: CompletableDeferred<T>
}
