package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.PassiveDataManager;

/**
 * Data manager of the Marquardt Loup drive. This family is not enabled in BTSettings, and its
 * service UUID is not known here, so no advertisement is recognised as a Loup (gLoupUUID matches
 * no record) and nothing is read.
 */
public class LoupDataManager extends PassiveDataManager {
    public static final String gLoupUUID = null;
}
