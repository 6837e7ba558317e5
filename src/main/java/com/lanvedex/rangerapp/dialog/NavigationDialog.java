/*
 * Concrete navigation dialog that takes all of its behaviour from BaseNavigationDialog unchanged.
 */
package com.lanvedex.rangerapp.dialog;

public class NavigationDialog extends BaseNavigationDialog {

}
