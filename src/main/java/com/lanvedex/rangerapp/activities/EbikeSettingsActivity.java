/*
 * A concrete activity that takes all its behaviour from EbikeSettingsActivityBase.
 */
package com.lanvedex.rangerapp.activities;

public class EbikeSettingsActivity extends EbikeSettingsActivityBase {
}
