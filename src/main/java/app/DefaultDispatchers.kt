/*
 * Answers each DispatcherProvider request with the matching kotlinx.coroutines dispatcher: Main,
 * IO or Default.
 */
package app

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultDispatchers: DispatcherProvider {
    override fun getMainDispatcher(): CoroutineDispatcher = Dispatchers.Main
    override fun getIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
    override fun getDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default


}
