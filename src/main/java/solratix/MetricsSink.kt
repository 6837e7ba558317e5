package solratix

/**
 * Where the monitor's measurements go; NoOpMetricsSink keeps none.
 */
interface MetricsSink
