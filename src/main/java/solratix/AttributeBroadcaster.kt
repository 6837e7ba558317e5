package solratix

import api.LoggerFactory as AttributeManager

/**
 * The monitor's global attributes: each one goes to every logger of the manager it is given.
 */
interface AttributeBroadcaster : AttributeSink {
    fun setManager(manager: AttributeManager)
}
