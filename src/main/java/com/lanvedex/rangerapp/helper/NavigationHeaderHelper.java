/*
 * Maps a tab position to a newly built header view: 0 gives a FanticNavigationHeaderChart, 1 a
 * NavigationHeaderComputers, and any other position returns null, which callers must handle.
 */
package com.lanvedex.rangerapp.helper;

import android.content.Context;
import android.view.View;

import com.lanvedex.rangerapp.view.FanticNavigationHeaderChart;
import com.lanvedex.rangerapp.view.NavigationHeaderComputers;

public class NavigationHeaderHelper {
    public static View getTabView(int position, Context context) {
        switch (position){
            case 0:
            	return new FanticNavigationHeaderChart(context);
            case 1:
            	return new NavigationHeaderComputers(context);
            default:
                return null;
        }
    }
}
