/*
 * Turns a requested firmware operation and a FirmwareParams bundle into a ready UpdateTask. Each
 * branch of perform picks the peripheral that operation needs, checks the first extra argument
 * against the expected type, packs everything into the matching Params object and constructs the
 * task around it. A missing peripheral or a bad argument ends in a TaskCreateException rather than
 * a task, so callers get either a complete task or an exception.
 */
package update

import dolphin.BikeStationaryChecker
import bass.DeviceSession as HapPeripheral
import download.FileManager
import lobster.ChainBuilder
import lobster.FirmwareOperator
import lobster.ShortChainBuilder

class DefaultUpdateTaskFactory(private val fileManager: FileManager) : UpdateTaskFactory {

    /**
     * One rule instance is created per factory and passed to every task it builds, so all tasks
     * from the same factory share it.
     */
    private val firmwareFileRule = DefaultFirmwareFileRule()

    /**
     * Thrown by perform for every creation failure; when the peripheral is missing, the message
     * names the operation.
     */
    class TaskCreateException(msg: String) : Exception(msg)

    @Throws(TaskCreateException::class)
    override fun perform(
        checkType: FirmwareOperator.Operation,
        firmwareParams: FirmwareParams,
        vararg otherArgs: Any?
    ): UpdateTask {
        // The when is used as an expression, so it must cover every Operation value. Only the
        // first entry of otherArgs is ever read, and any further entries are ignored.
        return when (checkType) {
            FirmwareOperator.Operation.COMPARE_VERSION -> {
                // Falls back to the Nordic peripheral when no HY peripheral is present
                val peripheral = firmwareParams.selfChipPeripheral ?: firmwareParams.bleDfuPeripheral ?:
                    throw TaskCreateException("Lose peripheral, ${checkType.name}")
                val args = otherArgs.toList()
                // Only an empty otherArgs fails here. A single null entry passes this check and is
                // then rejected by the type test below, since null is not a HapPeripheral.
                if (args.size <= 0) throw TaskCreateException("Insufficient args")
                val updateStrategy = args[0]
                if (updateStrategy !is HapPeripheral<*>) throw TaskCreateException("The arg is invalid type")

                // No silent mode is set around the version read: the task gets no sender.
                val params = ShortChainBuilder.Params(
                    null,
                    firmwareFileRule,
                    peripheral,
                    firmwareParams.cloud,
                    firmwareParams.firmwareTypes,
                    updateStrategy,
                    firmwareParams.specifyFileName
                )
                CompareVersionTask(params)
            }

            // Both CHECK_INFO branches build the same ChainBuilder.Params with the same peripheral
            // fallback. They differ only in whether a DownloadControllerTask or a
            // StartDownloadTask receives those params.
            FirmwareOperator.Operation.CHECK_INFO_CREATE_DOWNLOAD_CONTROLLER -> {
                val peripheral = firmwareParams.selfChipPeripheral ?: firmwareParams.bleDfuPeripheral ?:
                throw TaskCreateException("Lose peripheral, ${checkType.name}")
                val args = otherArgs.toList()
                if (args.size <= 0) throw TaskCreateException("Insufficient args")
                val downloadStrategy = args[0]
                if (downloadStrategy !is HapPeripheral<*>) throw TaskCreateException("The arg is invalid type")

                // Unlike the version compare, these params also carry downloadTag, and cloud and
                // peripheral come in the opposite argument order.
                val params = ChainBuilder.Params(
                    null,
                    firmwareFileRule,
                    firmwareParams.cloud,
                    peripheral,
                    downloadStrategy,
                    firmwareParams.firmwareTypes,
                    firmwareParams.specifyFileName,
                    firmwareParams.downloadTag
                )
                DownloadControllerTask(fileManager, params)
            }

            FirmwareOperator.Operation.CHECK_INFO_START_DOWNLOAD -> {
                val peripheral = firmwareParams.selfChipPeripheral ?: firmwareParams.bleDfuPeripheral ?: throw TaskCreateException("Lose peripheral, ${checkType.name}")
                val args = otherArgs.toList()
                if (args.size <= 0) throw TaskCreateException("Insufficient args")
                val downloadStrategy = args[0]
                if (downloadStrategy !is HapPeripheral<*>) throw TaskCreateException("The arg is invalid type")

                val params = ChainBuilder.Params(
                    null,
                    firmwareFileRule,
                    firmwareParams.cloud,
                    peripheral,
                    downloadStrategy,
                    firmwareParams.firmwareTypes,
                    firmwareParams.specifyFileName,
                    firmwareParams.downloadTag
                )
                StartDownloadTask(fileManager, params)
            }

            FirmwareOperator.Operation.UPDATE_HY_CHIP -> {
                // There is no fallback here: only selfChipPeripheral is accepted, and it is passed
                // both as the peripheral and as the part to update.
                val peripheral = firmwareParams.selfChipPeripheral ?: throw TaskCreateException("Lose peripheral, ${checkType.name}")
                val args = otherArgs.toList()
                if (args.size <= 0) throw TaskCreateException("Insufficient args")
                val arg = args[0]
                // A null first argument is allowed and gives a chain without the stationary check;
                // any non-null value must be a BikeStationaryChecker.
                if (arg != null && arg !is BikeStationaryChecker) throw TaskCreateException("The arg is invalid type")

                val params = HyChipUpdateTask.Params(
                    firmwareFileRule,
                    peripheral,
                    peripheral,
                    firmwareParams.downloadTag,
                    arg
                )
                HyChipUpdateTask(fileManager, params)
            }

            FirmwareOperator.Operation.UPDATE_NORDIC_CHIP -> {
                // Only bleDfuPeripheral is accepted, and otherArgs is never read, so this branch
                // cannot fail on missing arguments.
                val peripheral = firmwareParams.bleDfuPeripheral ?: throw TaskCreateException("Lose peripheral, ${checkType.name}")

                val params = NordicChipUpdateTask.Params(
                    firmwareFileRule,
                    peripheral,
                    peripheral,
                    firmwareParams.downloadTag,
                    firmwareParams.specifyFileName
                )
                NordicChipUpdateTask(fileManager, params)
            }
        }
    }
}
