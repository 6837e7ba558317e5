package com.lanvedex.mapviewer.interfaces;

/**
 * Interface used to get notified when the dashboard page changes
 */
public interface DashboardPageChangedListener
{
    /**
     * Called after the dashboard page changes; no page index is passed.
     */
    void onPageChangedChanged();
}
