package com.lanvedex.mapviewer.jni;

/**
 * One way point of a calculated route, as the native engine returns it with its type set.
 */
public class RoutingWayPoint {
    private int type;

    public int getType() {
        return type;
    }
}
