/*
 * Two warning dialog variants: reset and save.
 */
package com.lanvedex.rangerapp.utils

enum class WarningDialogTwoType {
    RESET, SAVE
}
