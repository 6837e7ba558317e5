/*
 * Each alias is only a compile-time rename, so pointing one at another type changes every use at
 * once. DefaultFirmwareFileRule is the only alias that points into updatetask; the others point
 * into lobster.
 */
package update

/**
 * The names under which the update tasks refer to the firmware chain of lobster.
 */
typealias UpdateTaskFactory = lobster.FirmwareOperator
typealias UpdateTask = lobster.ChainProvider
typealias FirmwareParams = lobster.FirmwareUpdateParams
typealias FirmwareFileRule = lobster.FileNameResolver
typealias DefaultFirmwareFileRule = updatetask.StandardFirmwareFileStrategy
/**
 * The generic alias keeps both parameters, so Stage<A, B> is exactly lobster.Stage<A, B>.
 */
typealias Stage<I, O> = lobster.Stage<I, O>
typealias ReadPeripheralStage = lobster.MidFetchStep
typealias BikeStationaryCheckStage = lobster.BikeStationaryStep
typealias CheckFirmwareFileStage = lobster.CheckFirmwareFileStage
typealias FirmwareUpdateStage = lobster.FileCheckStep
typealias CompareVersionTask = lobster.ShortChainBuilder
typealias StartDownloadTask = lobster.ChainBuilder
