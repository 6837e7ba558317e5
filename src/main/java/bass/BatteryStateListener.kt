/*
 * Adds no members; it is a BatteryListener under another type name.
 */
package bass

interface BatteryStateListener : BatteryListener
