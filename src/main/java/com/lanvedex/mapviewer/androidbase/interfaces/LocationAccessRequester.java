package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Receives the result of a request to switch on the location settings.
 */
public interface LocationAccessRequester {
    void onResult(int resultCode);
}
