/*
 * Declares the views and the single fragment variable of the email activation layout as a
 * data-binding base, with the actual binding logic left to a subclass. The static inflate and bind
 * overloads all hand off to ViewDataBinding, passing the default binding component when none is
 * given. Callers set the fragment through setFragment so the subclass can mark it changed and
 * schedule a rebind.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.fragment.init_sequence.EmailVerifyFragmentBase;
import com.lanvedex.rangerapp.view.RangerTextView;

public abstract class FragmentInitsequenceEmailActivationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final RangerTextView tvActivationStatusDetailsLabel;

  @NonNull
  public final RangerTextView tvActivationStatusLabel;

  @NonNull
  public final RangerTextView tvResendActivationLabel;

  /**
   * Stored only by the subclass setter; stays null until setFragment is called, and getFragment
   * simply returns it.
   */
  @Bindable
  protected EmailVerifyFragmentBase mFragment;

  /**
   * The superclass constructor gets the component, root and count of observed fields before the
   * four view references are stored.
   */
  protected FragmentInitsequenceEmailActivationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView emailIcon, RangerTextView tvActivationStatusDetailsLabel,
      RangerTextView tvActivationStatusLabel, RangerTextView tvResendActivationLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailIcon = emailIcon;
    this.tvActivationStatusDetailsLabel = tvActivationStatusDetailsLabel;
    this.tvActivationStatusLabel = tvActivationStatusLabel;
    this.tvResendActivationLabel = tvResendActivationLabel;
  }

  /**
   * Implementations must both store the value in mFragment and request a rebind, since getFragment
   * only reads the field.
   */
  public abstract void setFragment(@Nullable EmailVerifyFragmentBase fragment);

  @Nullable
  public EmailVerifyFragmentBase getFragment() {
    return mFragment;
  }

  @NonNull
  public static FragmentInitsequenceEmailActivationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and delegates to the overload that takes an
    // explicit one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInitsequenceEmailActivationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // ViewDataBinding inflates fragment_initsequence_email_activation and builds the binding
    // instance for that layout.
    return ViewDataBinding.<FragmentInitsequenceEmailActivationBinding>inflateInternal(inflater, R.layout.fragment_initsequence_email_activation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInitsequenceEmailActivationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInitsequenceEmailActivationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same as the four-argument form but with no parent, so the returned root is unattached.
    return ViewDataBinding.<FragmentInitsequenceEmailActivationBinding>inflateInternal(inflater, R.layout.fragment_initsequence_email_activation, null, false, component);
  }

  public static FragmentInitsequenceEmailActivationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInitsequenceEmailActivationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_initsequence_email_activation, the
    // layout id passed to the superclass bind.
    return (FragmentInitsequenceEmailActivationBinding)bind(component, view, R.layout.fragment_initsequence_email_activation);
  }
}
