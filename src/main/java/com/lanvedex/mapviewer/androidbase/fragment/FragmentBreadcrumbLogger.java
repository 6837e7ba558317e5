/*
 * Records an application breadcrumb for each fragment lifecycle step, passing the fragment and a
 * label that names the callback. Every override calls the superclass first and then logs, so the
 * trail follows the order in which FragmentManager dispatches events. It receives events only
 * after it is registered on a FragmentManager through registerFragmentLifecycleCallbacks, and
 * ApplicationBase.getAppInstance() must already return the application by then.
 */
package com.lanvedex.mapviewer.androidbase.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

public class FragmentBreadcrumbLogger extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        // savedInstanceState is null on a fresh creation and non-null on recreation, but only the
        // label is logged, so both cases leave the same breadcrumb.
        ApplicationBase.getAppInstance().leaveLifecycleBreadcrumb(f, "onFragmentCreated()");
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
        // Attach comes before create, so for a new fragment this is normally the first breadcrumb
        // in its trail.
        ApplicationBase.getAppInstance().leaveLifecycleBreadcrumb(f, "onFragmentAttached()");
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        // This is only logged for fragments that create a view; fragments without a view skip it
        // and the view-destroyed breadcrumb.
        ApplicationBase.getAppInstance().leaveLifecycleBreadcrumb(f, "onFragmentViewCreated()");
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        ApplicationBase.getAppInstance().leaveLifecycleBreadcrumb(f, "onFragmentStarted()");
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        ApplicationBase.getAppInstance().leaveLifecycleBreadcrumb(f, "onFragmentResumed()");
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        ApplicationBase.getAppInstance().leaveLifecycleBreadcrumb(f, "onFragmentPaused()");
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        ApplicationBase.getAppInstance().leaveLifecycleBreadcrumb(f, "onFragmentStopped()");
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
        // This is logged only when the manager saves state, so it does not appear on every stop.
        ApplicationBase.getAppInstance().leaveLifecycleBreadcrumb(f, "onFragmentSaveInstanceState()");
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        // The view can be destroyed and recreated while the fragment lives on, so this breadcrumb
        // may repeat between one create and one destroy.
        ApplicationBase.getAppInstance().leaveLifecycleBreadcrumb(f, "onFragmentViewDestroyed()");
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        ApplicationBase.getAppInstance().leaveLifecycleBreadcrumb(f, "onFragmentDestroyed()");
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
        // This is the last breadcrumb for a fragment instance; the label strings are the text that
        // appears in the trail.
        ApplicationBase.getAppInstance().leaveLifecycleBreadcrumb(f, "onFragmentDetached()");
    }
}
