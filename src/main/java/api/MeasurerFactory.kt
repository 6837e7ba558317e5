package api

/**
 * Makes the monitor's measurers.
 */
interface MeasurerFactory
