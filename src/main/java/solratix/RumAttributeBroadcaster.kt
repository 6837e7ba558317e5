package solratix

import com.datadog.android.rum.GlobalRum
import dolphin.AttributeManager

class RumAttributeBroadcaster : AttributeBroadcaster {
    private var manager: AttributeManager? = null

    override fun setManager(manager: AttributeManager) {
        this.manager = manager
    }

    /**
     * Until setManager is called, attributes reach only GlobalRum. Afterwards every provider's
     * attributeHandler also gets them.
     */
    override fun put(key: String, value: Any) {
        manager?.providers()?.forEach { it.attributeHandler.put(key, value) }
        GlobalRum.addAttribute(key, value)
    }

    override fun remove(key: String) {
        manager?.providers()?.forEach { it.attributeHandler.remove(key) }
        GlobalRum.removeAttribute(key)
    }
}
