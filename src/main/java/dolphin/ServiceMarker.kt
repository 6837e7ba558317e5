/*
 * An empty marker interface; FirmwareFileProvider and StepHandler extend it.
 */
package dolphin

interface ServiceMarker {}
