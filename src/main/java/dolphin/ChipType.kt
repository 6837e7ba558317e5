/*
 * The two chip kinds a BaseDriver reports from getChip: SELF_CHIP and BLE_DFU_CHIP.
 */
package dolphin

/**
 * 藍芽晶片類型
 * */
enum class ChipType {
    SELF_CHIP,
    BLE_DFU_CHIP,
}
