/*
 * Abstract base for dashboard content fragments: each subclass supplies a title, gets
 * setAnimateParentHierarchy applied to its root view, returns false from getEnterAnimation, and
 * may react to visibility changes.
 */
package com.lanvedex.rangerapp.fragment;

import android.os.Bundle;
import android.view.View;

import com.lanvedex.rangerapp.helper.utils.RangerUtilKt;

public abstract class DashboardContentBase extends RangerBaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RangerUtilKt.setAnimateParentHierarchy(view);
    }

    public abstract CharSequence getTitle();

    @Override
    protected boolean getEnterAnimation() {
        return  false;
    }

    public void onVisibilityChanged(boolean visible) {
        // Subclasses may override this to react to visibility changes
    }
}
