package com.lanvedex.mapviewer.androidbase.helper;

import com.lanvedex.mapviewer.androidbase.interfaces.MapViewAnimatedFadeListener;
import com.lanvedex.mapviewer.androidbase.interfaces.RequestMapViewUpdateListener;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Singleton holding the listener lists for map view fade and update requests.
 */
public class MapViewHelper {

    private static MapViewHelper mInstance;

    /**
     * These iterators do not throw ConcurrentModificationException, so a listener can add or
     * remove itself while being notified.
     */
    private LinkedBlockingQueue<MapViewAnimatedFadeListener> mAnimatedFadeMapListeners = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<RequestMapViewUpdateListener> mRequestMapViewUpdateListeners = new LinkedBlockingQueue<>();

    /**
     * Package-private; other code goes through getInstance.
     */
    MapViewHelper() {
    }

    /**
     * Get {@link MapViewHelper} singleton
     *
     * @return singleton instance
     */
    public static MapViewHelper getInstance() {
        if (mInstance == null) {
            mInstance = new MapViewHelper();
        }
        return mInstance;
    }

    /**
     * Add map view animated fade listener
     *
     * @param listener listener which implement {@link MapViewAnimatedFadeListener}
     */
    public void addMapViewAnimatedFadeListener(MapViewAnimatedFadeListener listener) {
        // Each listener is kept once. Listeners are notified in the order they were added.
        if (!mAnimatedFadeMapListeners.contains(listener)) {
            mAnimatedFadeMapListeners.add(listener);
        }
    }

    /**
     * Remove map view animated fade listener
     *
     * @param listener listener which implement {@link MapViewAnimatedFadeListener}
     */
    public void removeMapViewAnimatedFadeListener(MapViewAnimatedFadeListener listener) {
        mAnimatedFadeMapListeners.remove(listener);
    }

    /**
     * Notify for map view animated fade view animated fade implementation listeners
     *
     * @param startAnimated is start state on true and false to stop state
     */
    public void notifyMapViewAnimatedFade(boolean startAnimated) {
        // Listeners run synchronously on the caller's thread.
        for (MapViewAnimatedFadeListener listener : mAnimatedFadeMapListeners) {
            listener.startAnimatedFadeOnMapView(startAnimated);
        }
    }

    /**
     * Add request update map view listener
     *
     * @param listener listener which implement {@link RequestMapViewUpdateListener}
     */
    public void addRequestMapViewUpdateListener(RequestMapViewUpdateListener listener) {
        if (!mRequestMapViewUpdateListeners.contains(listener)) {
            mRequestMapViewUpdateListeners.add(listener);
        }
    }

    /**
     * Remove request update map view listener
     *
     * @param listener listener which implement {@link RequestMapViewUpdateListener}
     */
    public void removeRequestMapViewUpdateListener(RequestMapViewUpdateListener listener) {
        mRequestMapViewUpdateListeners.remove(listener);
    }

    /**
     * Notify for request update map view listeners
     */
    public void notifyRequestMapViewUpdate() {
        for (RequestMapViewUpdateListener listener : mRequestMapViewUpdateListeners) {
            listener.requestMapViewUpdate();
        }
    }
}
