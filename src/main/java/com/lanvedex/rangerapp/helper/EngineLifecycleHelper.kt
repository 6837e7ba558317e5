/*
 * Keeps a process-wide list of engine-lifecycle listeners and calls each one, in the order they
 * were added, when the engine is initialized.
 */
package com.lanvedex.rangerapp.helper

object EngineLifecycleHelper {

    val listeners: MutableList<EngineLifecycleListener> = mutableListOf()

    fun addListener(listener: EngineLifecycleListener) {
        // Prevents duplicates using equals, so a listener added twice is called once.
        if(!listeners.contains(listener)){
            listeners.add(listener)
        }
    }

    fun removeListener(listener: EngineLifecycleListener) {
        listeners.remove(listener)
    }

    fun notifyEngineInitialized() {
        // Listeners must not add or remove listeners inside the callback.
        for(l in listeners){
            l.onEngineInitialized()
        }
    }

}
