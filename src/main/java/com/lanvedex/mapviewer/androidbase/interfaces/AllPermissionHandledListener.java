/*
 * Callback receiving permission names together with their matching grant results.
 */
package com.lanvedex.mapviewer.androidbase.interfaces;

public interface AllPermissionHandledListener {

	void onAllPermissionHandled(String[] permissions, int[] grantResults);
}
