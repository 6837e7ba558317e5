package com.lanvedex.mapviewer.jni;

/**
 * One way point of a calculated route, as the native engine returns it; the Java side only counts
 * them.
 */
public class RoutingWayPoint {
}
