/*
 * Two footer variants, ONE_ACTION and TWO_ACTION, with no extra data.
 */
package com.lanvedex.rangerapp.helper.utils

enum class InitSequenceFooterType {
    ONE_ACTION,TWO_ACTION
}
