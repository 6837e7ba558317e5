/*
 * Concrete info settings screen that uses the base behaviour unchanged.
 */
package com.lanvedex.rangerapp.fragment.settings;

public class SettingsInfoFragment extends BaseSettingsInfoFragment {
}
