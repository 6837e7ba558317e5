/*
 * A concrete adapter that adds only a constructor to the computer-list behavior of
 * ComputerListAdapterBase.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;

public class ComputerListAdapter extends ComputerListAdapterBase {
    public ComputerListAdapter(Context context) {
        super(context);
    }
}
