/*
 * An empty marker interface; implementing it adds no members.
 */
package dolphin

interface DriverMarker {}
