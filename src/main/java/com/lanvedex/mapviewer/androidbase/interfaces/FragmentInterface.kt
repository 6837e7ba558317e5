/*
 * Adds no members beyond PermissionInterface's permission result callbacks.
 */
package com.lanvedex.mapviewer.androidbase.interfaces

interface FragmentInterface : PermissionInterface
