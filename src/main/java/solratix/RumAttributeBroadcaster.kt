/*
 * Sends each attribute put or remove to the base attribute store of every logger the manager
 * returns, then to global RUM. Before setManager is called, only RUM receives it.
 */
package solratix

import com.datadog.android.rum.GlobalRum
import api.LoggerFactory as AttributeManager

class RumAttributeBroadcaster : AttributeBroadcaster {
    private var manager: AttributeManager? = null

    override fun setManager(manager: AttributeManager) {
        this.manager = manager
    }

    override fun put(key: String, value: Any) {
        manager?.getLoggers()?.forEach { it.baseAttributeStore.put(key, value) }
        GlobalRum.addAttribute(key, value)
    }

    override fun remove(key: String) {
        manager?.getLoggers()?.forEach { it.baseAttributeStore.remove(key) }
        GlobalRum.removeAttribute(key)
    }
}
