/*
 * Lazily creates one shared AdapterHelper. Its three view hooks have empty bodies and
 * AdapterHelper overrides none of them, so calling them changes nothing.
 */
package com.lanvedex.rangerapp.helper;

import android.view.View;

public class AdapterHelperBase {
    private static AdapterHelper INSTANCE = null;

    public static AdapterHelper getInstance() {
        if (INSTANCE == null)
            INSTANCE = new AdapterHelper();
        return INSTANCE;
    }

    public void updateHistoryMoreArrowState(View pContentView, boolean pIsMore) {
    }

    ;

    public void updateHistoryBackground(float pScale, View pContainer) {
    }

    ;

    public void setMapDownloadHeaderBackground(View view, String country_id) {
    }
}
