/*
 * Keeps every object, adds no attributes and gives an empty message.
 */
package otter

class DefaultLogSetting<O> : LogSetting<O> {
    override fun baseCustomerDataMap(o: O) = emptyMap<String, Any?>()
    override fun isSkip(o: O) = false
    override fun contentMsg(o: O) = ""
}
