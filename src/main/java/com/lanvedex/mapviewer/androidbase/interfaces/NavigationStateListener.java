package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Notified when navigation starts or stops.
 */
public interface NavigationStateListener {
    void onNavigationStateChanged(boolean isInNavigation);
}
