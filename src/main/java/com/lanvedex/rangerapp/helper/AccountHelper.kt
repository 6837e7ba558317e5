/*
 * Subclass of AccountHelperBase that adds no members, so it inherits all of its behaviour
 * unchanged.
 */
package com.lanvedex.rangerapp.helper

import com.lanvedex.mapviewer.helper.AccountHelperBase

class AccountHelper : AccountHelperBase() {
}
