/*
 * Items that can be configured: language, unit, download, beep, walk assist, extended center,
 * second info and pages one to ten.
 */
package com.lanvedex.rangerapp.helper.utils

enum class TqHmiConfigurationType {
    LANGUAGE,

    UNIT,

    DOWNLOAD,

    BEEP,

    WALK_ASSIST,

    EXTENDED_CENTER,

    SECOND_INFO,

    PAGE_1,

    PAGE_2,

    PAGE_3,

    PAGE_4,

    PAGE_5,

    PAGE_6,

    PAGE_7,

    PAGE_8,

    PAGE_9,

    PAGE_10,
}
