/*
 * Links tasks into a chain. run executes this node and, on success, passes its result into the
 * next node's run, so the head returns the last node's output. The first Exception stops the chain
 * and comes back as a TaskFailure value holding the stage and start time; it is not thrown.
 */
package updatetask

import logging.logger
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import io.alverel.hbp.migrate.firmwareupdate.GuideOperation
import io.alverel.hbp.migrate.firmwareupdate.IFirmwareUpdateStage
import j.ElapsedClock
import lobster.StageFailure as TaskFailure

/**
 * 任务节点
 */
abstract class TaskNode<E, R : Any>(
    stage: FirmwareCheckStage
) {
    /**
     * 此任务所属阶段
     */
    private var stage: IFirmwareUpdateStage = stage

    /**
     * Null marks the last node, and `in R` lets the next node accept this node's output.
     */
    private var next: TaskNode<in R, *>? = null

    fun setStage(stage: GuideOperation) {
        this.stage = stage
    }

    fun setNext(nextTask: TaskNode<in R, *>) {
        next = nextTask
    }

    /**
     * 执行此任务
     */
    suspend fun run(input: E): Any? {
        val startTime = ElapsedClock().now()
        var exception: TaskFailure? = null
        var res: R? = null
        try {
            res = execute(input)
        } catch (e: Exception) {
            // The failure reports whichever stage was set last, through the constructor or
            // setStage.
            exception = TaskFailure(stage, e, startTime)
        } finally {
            // finally 中的 return 会吞掉非 Exception 的 Throwable
            logger().debug(null) { "Current task of ${this::class.simpleName}, Res=$res, exception=$exception" }

            exception?.let {
                return it
            }

            val output = res ?: throw Error("Occur exception when notify the exception listener.")
            return if (next != null) {
                // 执行完当前任务后继续执行后续任务
                next!!.run(output)
            } else {
                // 执行完所有任务后返回结果
                output
            }
        }
    }

    /**
     * 执行任务的具体内容，由具体的子类实现
     */
    @Throws(Exception::class)
    abstract suspend fun execute(input: E): R

}
