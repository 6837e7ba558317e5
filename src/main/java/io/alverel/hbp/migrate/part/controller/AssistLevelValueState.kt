/*
 * Enum of assist-value states, each carrying its integer code.
 */
package io.alverel.hbp.migrate.part.controller

import scallop.MapLookup as EnumValueMap

/**
 * 助力值的状态，这里只有1,2
 */
enum class AssistLevelValueState(val value: Int) {
    Default(1),
    Custom(2);

    /**
     * The companion passes EnumValueMap a map keyed by code, for example 2 to Custom.
     */
    companion object : EnumValueMap<Int, AssistLevelValueState>((AssistLevelValueState.values().associate {
        it.value to it
    }))
}
