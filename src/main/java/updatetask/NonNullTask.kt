/*
 * Base for tasks whose subclasses implement onReceive. The final execute forwards the input to
 * onReceive and returns its result. If the input is null, it throws NullArgException naming the
 * concrete class.
 */
package updatetask

import lobster.StepException as FirmwareException
import update.DefaultUpdateTaskFactory.TaskCreateException as TaskException
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage

/**
 * 这里是具有返回值的任务
 */
abstract class NonNullTask<E : Any, R : Any>(stage: FirmwareCheckStage) : TaskNode<E, R>(stage) {

    @Throws(FirmwareException::class, TaskException::class, NullArgException::class)
    final override suspend fun execute(input: E): R {
        return input?.let {
            return onReceive(it)
        } ?: throw NullArgException("Receive the null arg (${this::class.simpleName})")
    }

    @Throws(FirmwareException::class, TaskException::class)
    abstract suspend fun onReceive(input: E): R

    class NullArgException(msg: String) : Exception(msg)
}
