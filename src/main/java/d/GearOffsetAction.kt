/*
 * Lists the gear offset actions with the integer code each one sends, and hands a code-to-action
 * map to the companion lookup.
 */
package d

import scallop.MapLookup as EnumValueLookup

enum class GearOffsetAction(val value: Int) {
    ResetToDefaultSetting(0), Up(1), Down(2), ConfirmSetting(3), CancelAndReturnToPreviousSetting(4);

    private companion object : EnumValueLookup<Int, GearOffsetAction>(GearOffsetAction.values().associateBy { it.value })

}
