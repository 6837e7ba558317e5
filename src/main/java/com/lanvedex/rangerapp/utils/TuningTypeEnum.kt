package com.lanvedex.rangerapp.utils

//ECO, MID, HIGH odgovaraju vrijednostima na modulu
enum class TuningTypeEnum(val enginePosition: Int) {
    /**
     * enginePosition is given explicitly, so reordering entries does not change it.
     */
    ECO(0),
    MID(1),
    HIGH(2)
}
