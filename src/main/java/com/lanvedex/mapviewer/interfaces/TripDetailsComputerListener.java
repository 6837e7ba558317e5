package com.lanvedex.mapviewer.interfaces;

/**
 * Interface used to get trip details.
 */
public interface TripDetailsComputerListener
{
    /**
     * All three values arrive as already formatted strings, not numbers.
     */
    void onTripDetailsComputerChange(String distance, String duration, String averageSpeed);
}
