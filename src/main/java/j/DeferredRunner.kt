/*
 * Launches the action in a new coroutine on the app dispatcher on each start() call.
 */
package j

import coroutine.appDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DeferredRunner(
		private val action: () -> Unit
) {
	/**
	 * With SupervisorJob, an action that fails does not cancel the scope for later calls.
	 */
	private val scope = CoroutineScope(appDispatcher() + SupervisorJob())
	fun start() {
		if (scope.isActive){
			scope.launch {
				delay(0)
				action()
			}
		}
	}
}
