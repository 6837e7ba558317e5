package lobster

import updatetask.TaskNode

/**
 * The names under which the firmware check and update chains refer to one step of a chain:
 * each is a [TaskNode] (execute one input, hand the result to the next step, or stop with a
 * [StageFailure]).
 */
typealias Stage<I, O> = TaskNode<I, O>
typealias Step<I, O> = TaskNode<I, O>
typealias CheckStage<I, O> = TaskNode<I, O>
typealias FirmwareStep<I, O> = TaskNode<I, O>
typealias ThrowingFirmwareStep<I, O> = TaskNode<I, O>
typealias FileStep<T> = TaskNode<T, T>

typealias FirmwareFileRule = FileNameResolver

typealias StageException = StepException
typealias CheckFailure = StageFailure

/** The steps of a check chain under the names its builders use. */
typealias PeripheralStage = MidFetchStep
typealias DeviceInfoStage = DeviceVersionStep
typealias PeripheralStep = DeviceVersionStep
typealias CloudQueryStage = CloudVersionStep
typealias CloudMidStep = CloudVersionStep
typealias CloudDetailStage = ReleaseNoteStep
typealias CloudStep = ReleaseNoteStep
typealias FirmwareInfoStep = FirmwareVersionStage
typealias DownloadStage = CheckFileAndDownloadStep

/** A builder of a chain, and the factory that picks the builder for an operation. */
typealias StageChainFactory = ChainProvider
typealias StepFactory = FirmwareOperator
