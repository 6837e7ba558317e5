/*
 * Static registries for four kinds of observers: updatables, changeables, dashboard page listeners
 * and trip detail listeners. Each registry is a LinkedBlockingQueue kept free of duplicates by a
 * contains check before adding, and its notify method calls every entry in the order it was added.
 * Entries stay registered until they are removed explicitly, and because the queue's iterator is
 * weakly consistent, a callback can remove itself during notification without an exception.
 */
package com.lanvedex.mapviewer.helper;

import com.lanvedex.mapviewer.interfaces.Changeable;
import com.lanvedex.mapviewer.interfaces.DashboardPageChangedListener;
import com.lanvedex.mapviewer.interfaces.TripDetailsComputerListener;
import com.lanvedex.mapviewer.interfaces.Updatable;

import java.util.concurrent.LinkedBlockingQueue;

public class ComputerUpdateHelper {

    private static LinkedBlockingQueue<Updatable> mUpdatables = new LinkedBlockingQueue<Updatable>();
    private static LinkedBlockingQueue<Changeable> mChangeables = new LinkedBlockingQueue<Changeable>();
    private static LinkedBlockingQueue<DashboardPageChangedListener> mDashboardPageChangedListener = new LinkedBlockingQueue<DashboardPageChangedListener>();
    private static LinkedBlockingQueue<TripDetailsComputerListener> mTripsDetailsComputerListeners = new LinkedBlockingQueue<TripDetailsComputerListener>();

    public static void addUpdatable(Updatable updatable) {
        if (!mUpdatables.contains(updatable)) {
            mUpdatables.add(updatable);
        }
    }

    /**
     * Lets a caller find out whether an updatable is registered, using equals through contains.
     */
    public static boolean isAddedUpdatable(Updatable updatable) {
        return mUpdatables.contains(updatable);
    }

    public static void addChangeables(Changeable changeable) {
        if (!mChangeables.contains(changeable)) {
            mChangeables.add(changeable);
        }
    }

    public static void addDashboardPageChangedListener(DashboardPageChangedListener listener) {
        if (!mDashboardPageChangedListener.contains(listener)) {
            mDashboardPageChangedListener.add(listener);
        }
    }

    public static void addTripsDetailsComputerListener(TripDetailsComputerListener listener) {
        if (!mTripsDetailsComputerListeners.contains(listener)) {
            mTripsDetailsComputerListeners.add(listener);
        }
    }

    /**
     * Calls update on every registered updatable in the order they were added.
     */
    public static void update() {
        for (Updatable updatable : mUpdatables) {
            updatable.update();
        }
    }

    public static void notifyChangeables() {
        for (Changeable changeable : mChangeables) {
            changeable.onChange();
        }
    }

    public static void notifyDashboardPageChangedListener() {
        for (DashboardPageChangedListener dashboardPageChangedListener : mDashboardPageChangedListener) {
            dashboardPageChangedListener.onPageChangedChanged();
        }
    }

    /**
     * Passes the three time strings unchanged to every listener.
     */
    public static void notifyTripsDetailsComputerListeners(String timeTotal, String timeActive, String timePause) {
        for (TripDetailsComputerListener tripsDetailsComputerListener : mTripsDetailsComputerListeners) {
            tripsDetailsComputerListener.onTripDetailsComputerChange(timeTotal, timeActive, timePause);
        }
    }

    /**
     * Since duplicates are never added, removing one matching entry removes the registration
     * completely.
     */
    public static void removeChangeable(Changeable changeable) {
        mChangeables.remove(changeable);
    }

    public static void removeUpdatable(Updatable updatable) {
        mUpdatables.remove(updatable);
    }

    public static void removeDashboardPageChangedListener(DashboardPageChangedListener listener) {
        mDashboardPageChangedListener.remove(listener);
    }

    public static void removeTripsDetailsComputerListener(TripDetailsComputerListener listener) {
        mTripsDetailsComputerListeners.remove(listener);
    }
}
