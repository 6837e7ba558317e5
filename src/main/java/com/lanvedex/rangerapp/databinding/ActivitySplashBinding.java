package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;

/**
 * The type Activity splash binding.
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {
    /**
     * Abstract; the concrete binding is created through ViewDataBinding's static inflate and bind
     * helpers.
     */
    @NonNull
    public final ImageView gpstLogo;

    @NonNull
    public final ConstraintLayout viewBaseConstraint;

    /**
     * Instantiates a new Activity splash binding.
     *
     * @param _bindingComponent the binding component
     * @param _root             the root
     * @param _localFieldCount  the local field count
     * @param gpstLogo          the gpst logo
     * @param viewBaseConstraint the view base constraint
     */
    protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
            @NonNull ImageView gpstLogo, @NonNull ConstraintLayout viewBaseConstraint) {
        // The local field count is the number of observable fields the binding tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.gpstLogo = gpstLogo;
        this.viewBaseConstraint = viewBaseConstraint;
    }

    /**
     * Inflate activity splash binding.
     *
     * @param inflater  the inflater
     * @param root      the root
     * @param attachToRoot the attach to root
     * @return the activity splash binding
     */
    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses whatever component was set through DataBindingUtil.setDefaultComponent, which may
        // be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflate activity splash binding.
     *
     * @param inflater  the inflater
     * @param root      the root
     * @param attachToRoot the attach to root
     * @param component the component
     * @return the activity splash binding
     */
    @NonNull
    @Deprecated
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the splash layout and attaches it only when attachToRoot is
        // true.
        return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, root, attachToRoot, component);
    }

    /**
     * Inflate activity splash binding.
     *
     * @param inflater the inflater
     * @return the activity splash binding
     */
    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflate activity splash binding.
     *
     * @param inflater  the inflater
     * @param component the component
     * @return the activity splash binding
     */
    @NonNull
    @Deprecated
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null root with no attaching means the layout params are not resolved against any
        // parent.
        return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, null, false, component);
    }

    /**
     * Bind activity splash binding.
     *
     * @param view the view
     * @return the activity splash binding
     */
    @NonNull
    public static ActivitySplashBinding bind(@NonNull View view) {
        // Same as the two-argument bind, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Bind activity splash binding.
     *
     * @param view      the view
     * @param component the component
     * @return the activity splash binding
     */
    @Deprecated
    public static ActivitySplashBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the binding generated for activity_splash is this type; otherwise
        // it throws ClassCastException.
        return (ActivitySplashBinding)bind(component, view, R.layout.activity_splash);
    }
}
