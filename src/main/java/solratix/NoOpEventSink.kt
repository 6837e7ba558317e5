/*
 * Implements EventSink without overriding anything, so only the interface's defaults apply.
 */
package solratix

class NoOpEventSink : EventSink
