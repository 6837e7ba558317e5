/*
 * Combines the logger factory, statistics factory and global setting broadcaster. Its two stores
 * prefix keys with global_ or session_ and mirror each change into the global setting; getLogger
 * copies both stores' current attributes onto the requested logger.
 */
package otter

import solratix.AttributeStore
import solratix.EventReporter as Quantification
import core.SessionStore
import api.GlobalAttributesHolder
import api.Logger
import api.MonitorManager

class DefaultMonitorManager(
    private val monitorFactoryItems: MonitorManagerItems,
) : MonitorManager, GlobalAttributesHolder {

    private val loggerFactory = monitorFactoryItems.loggerFactory
    private val statisticsFactory = monitorFactoryItems.statisticsFactory
    override val globalStore: AttributeStore
    override val resultListener: SessionStore
    private val globalAttributes = mutableMapOf<String, Any>()

    override val quantification: Quantification
        get() = statisticsFactory.quantificationFactory.quantification

    init {
        // Registers the logger factory with the global setting before either store is built.
        monitorFactoryItems.globalSetting.setManager(loggerFactory)
        globalStore = object : AttributeStore() {
            override fun onClear() {}

            @Synchronized
            override fun put(key: String, value: Any) {
                // globalStore.put("user", v) stores "global_user" both locally, for later
                // getLogger copies, and in the global setting.
                val globalKey = "global_$key"
                globalAttributes[globalKey] = value
                monitorFactoryItems.globalSetting.put(globalKey, value)
            }

            @Synchronized
            override fun remove(key: String) {
                val globalKey = "global_$key"
                globalAttributes.remove(globalKey)
                monitorFactoryItems.globalSetting.remove(globalKey)
            }
        }
        resultListener = object : SessionStore() {
            @Synchronized
            override fun put(key: String, value: Any) {
                val sessionKey = "session_$key"
                monitorFactoryItems.globalSetting.put(sessionKey, value)
                super.put(sessionKey, value)
            }

            @Synchronized
            override fun clear() {
                // Keys were stored already prefixed by put, so they are removed from the global
                // setting as they are, before the base store is emptied.
                val attributes = snapshotAttributes()
                for (key in attributes.keys) {
                    monitorFactoryItems.globalSetting.remove(key)
                }
                super.clear()
            }

            @Synchronized
            override fun remove(key: String) {
                val sessionKey = "session_$key"
                monitorFactoryItems.globalSetting.remove(sessionKey)
                super.remove(sessionKey)
            }
        }
    }

    override fun getLogger(loggerName: String): Logger {
        println("DefaultMonitorManager getLogger $loggerName")
        // Runs on every call, not only the first, so a cached logger gains attributes added since;
        // keys removed meanwhile are not taken off its store. The global copy is made under
        // globalStore's monitor, which its synchronized put and remove also hold.
        val result = loggerFactory.getLogger(loggerName = loggerName)
        // Copy the current global and session attributes onto the logger's store
        synchronized(globalStore) { globalAttributes.toMap() }.forEach { (k, v) ->
            result.baseAttributeStore.put(k, v)
        }
        resultListener.snapshotAttributes().forEach { (k, v) ->
            result.baseAttributeStore.put(k, v)
        }
        return result
    }
}
