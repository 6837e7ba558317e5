package com.evveto.alexandria;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native lib-bridge behind Bike, which can't be had here: a Robolectric shadow
 * that skips the static initializer (its logging set-up and System.loadLibrary), so that Bike can
 * be created and fed bytes. The native methods answer 0, false or null: a library that accepts
 * every call and reports no data.
 */
@Implements(Bike.class)
public class ShadowBike {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
