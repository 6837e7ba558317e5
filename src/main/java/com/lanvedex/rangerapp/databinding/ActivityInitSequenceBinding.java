/*
 * Declares the data-binding holder for the activity_init_sequence layout. It exposes two footer
 * buttons and an icon, the footer layout, a fragment container, a toolbar and the base constraint
 * layout, plus a bindable activity variable. The static inflate and bind overloads all delegate to
 * ViewDataBinding with this layout's id, and the non-deprecated ones supply the default binding
 * component. Setting the activity is left to a concrete subclass.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.activities.InitSequenceActivityBase;
import com.lanvedex.rangerapp.view.RangerToolbar;

public abstract class ActivityInitSequenceBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLeft;

  @NonNull
  public final View btnLeftIcon;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final FragmentContainerView navHostContainer;

  @NonNull
  public final RangerToolbar toolbar;

  @NonNull
  public final ConstraintLayout viewBaseConstraint;

  /**
   * Backing field read by getActivity; it stays null until a subclass assigns it.
   */
  @Bindable
  protected InitSequenceActivityBase mActivity;

  /**
   * The first three arguments go to ViewDataBinding's constructor; the remaining views are stored
   * unchanged as final fields.
   */
  protected ActivityInitSequenceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLeft, View btnLeftIcon, Button btnRight, ConstraintLayout footer,
      FragmentContainerView navHostContainer, RangerToolbar toolbar,
      ConstraintLayout viewBaseConstraint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLeft = btnLeft;
    this.btnLeftIcon = btnLeftIcon;
    this.btnRight = btnRight;
    this.footer = footer;
    this.navHostContainer = navHostContainer;
    this.toolbar = toolbar;
    this.viewBaseConstraint = viewBaseConstraint;
  }

  /**
   * Abstract, so a concrete subclass decides how the activity is stored and applied to the layout.
   */
  public abstract void setActivity(@Nullable InitSequenceActivityBase activity);

  @Nullable
  public InitSequenceActivityBase getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivityInitSequenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, so callers without a custom component need
    // not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInitSequenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_init_sequence under root, attaching it only when
    // attachToRoot is true, and returns the binding typed as this class.
    return ViewDataBinding.<ActivityInitSequenceBinding>inflateInternal(inflater, R.layout.activity_init_sequence, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInitSequenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInitSequenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, but with no parent and no attaching, so the root gets no layout
    // parameters from a parent.
    return ViewDataBinding.<ActivityInitSequenceBinding>inflateInternal(inflater, R.layout.activity_init_sequence, null, false, component);
  }

  @NonNull
  public static ActivityInitSequenceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInitSequenceBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding's bind with this layout's id and casts the result to this
    // class.
    return (ActivityInitSequenceBinding)bind(component, view, R.layout.activity_init_sequence);
  }
}
