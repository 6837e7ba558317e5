/*
 * Exposes one app-wide singleton that inherits all of its behavior from AccountManagerBase.
 */
package com.lanvedex.rangerapp.manager

object AccountManager : AccountManagerBase()
