/*
 * Hooks ObjectLogger uses to skip an object and derive its attributes and message.
 */
package otter

interface LogSetting<O> {
    fun baseCustomerDataMap(o: O): Map<String, Any?>
    fun isSkip(o: O): Boolean
    fun contentMsg(o: O): String
}
