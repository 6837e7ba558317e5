package com.lanvedex.rangerapp.helper

/**
 * Implementations register via EngineLifecycleHelper.addListener and are called in registration
 * order.
 */
interface EngineLifecycleListener {
    // Called when the engine has been initialized
    fun onEngineInitialized()
}
