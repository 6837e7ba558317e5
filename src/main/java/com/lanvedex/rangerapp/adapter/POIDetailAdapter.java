/*
 * Concrete BasePOIDetailAdapter that adds nothing beyond two constructors passing their arguments
 * through.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;

import java.util.ArrayList;

public class POIDetailAdapter extends BasePOIDetailAdapter {
    public POIDetailAdapter(Context context) {
        super(context);
    }

    public POIDetailAdapter(Context context, ArrayList<DetailType> listElements) {
        super(context, listElements);
    }
}
