/*
 * Single-method callback for requesting that a line chart view update.
 */
package com.lanvedex.mapviewer.interfaces;

public interface LineChartViewUpdateListener
{
    void onUpdateRequested();
}
