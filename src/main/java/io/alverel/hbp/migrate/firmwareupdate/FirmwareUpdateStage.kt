/*
 * Names the steps of the update itself; PlatformDfuUpdater reports SearchDFUDevice and DFUMode.
 */
package io.alverel.hbp.migrate.firmwareupdate

enum class FirmwareUpdateStage : IFirmwareUpdateStage{
    JumpToBootloader,
    McuInfoRead,
    FlashErase,
    WriteFlash,
    FlashVerify,
    JumpToApplication,
    GetPartMid,
    ChangeBootloaderBluetoothName,
    JumpToDFU,
    SearchDFUDevice,
    DFUMode
}
