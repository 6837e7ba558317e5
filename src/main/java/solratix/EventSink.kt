package solratix

/**
 * Where the monitor's events go; NoOpEventSink keeps none.
 */
interface EventSink
