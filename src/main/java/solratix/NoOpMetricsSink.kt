/*
 * Implements MetricsSink without overriding anything, so only the interface's defaults apply.
 */
package solratix

class NoOpMetricsSink : MetricsSink
