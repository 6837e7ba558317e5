package solratix

/**
 * Marks how the SDK's monitoring is set up; the SDK sets up Datadog itself when it is created.
 */
class MonitorInitializer
