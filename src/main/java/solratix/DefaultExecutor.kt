package solratix

import java.util.concurrent.Executor

/**
 * Runs each task on the calling thread.
 */
class DefaultExecutor : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
