/*
 * Adds no members of its own; AdapterHelperBase.getInstance creates and returns the one shared
 * instance of this class.
 */
package com.lanvedex.rangerapp.helper;

public class AdapterHelper extends AdapterHelperBase {
}
