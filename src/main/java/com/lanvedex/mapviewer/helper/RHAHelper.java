/*
 * Keeps one process-wide visibility flag in static state and pushes it to registered listeners. A
 * listener gets the current value as soon as it is added, and after that only real changes.
 */
package com.lanvedex.mapviewer.helper;

import java.util.HashSet;

public class RHAHelper {

    private static boolean mRHAIsVisible;
    private static HashSet<RHAVisibitityListener> mRHAVisibilityListeners = new HashSet<RHAVisibitityListener>();

    public static void addRHAVisibilityLiseners(RHAVisibitityListener listener){
        mRHAVisibilityListeners.add(listener);
        listener.onVercorizedRHAVisibilityChanged(mRHAIsVisible);
    }

    public static void removeRHAVisibilityLiseners(RHAVisibitityListener listener){
        mRHAVisibilityListeners.remove(listener);
    }

    public static void setRHAVisibility(boolean visible){
        if (visible != mRHAIsVisible){
            mRHAIsVisible = visible;

            // The listeners sit in a HashSet, so adding one twice registers it once, and
            // notification order is unspecified.
            for (RHAVisibitityListener listener : mRHAVisibilityListeners){
                listener.onVercorizedRHAVisibilityChanged(visible);
            }
        }
    }


    public interface RHAVisibitityListener{
        void onVercorizedRHAVisibilityChanged(boolean visible);
    }
}
