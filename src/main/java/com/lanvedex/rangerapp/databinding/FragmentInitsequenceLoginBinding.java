/*
 * Declares the views and two bindable variables, a login fragment and an init-sequence view model,
 * for the login layout as a data-binding base whose binding logic lives in a subclass. The sixteen
 * view references are fixed at construction, while the fragment and view model can be replaced at
 * any time through the abstract setters. The static inflate and bind overloads all route through
 * ViewDataBinding, supplying the default binding component when the caller gives none, and cast
 * the result to this type.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.fragment.init_sequence.LoginFragmentBase;
import com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper;
import com.lanvedex.rangerapp.view.RangerButton;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel;

public abstract class FragmentInitsequenceLoginBinding extends ViewDataBinding {
  @NonNull
  public final RangerButton btRegister;

  @NonNull
  public final Button btSignIn;

  @NonNull
  public final Button btSignInFacebook;

  @NonNull
  public final Button btSignInGoogle;

  @NonNull
  public final RangerTextView btSignInLabel;

  @NonNull
  public final LoginButton btnFbLogin;

  @NonNull
  public final TextInputEditText emailField;

  /**
   * The email field's wrapper is typed as RangerTextInputLayoutHelper; the password wrapper below
   * uses the same type.
   */
  @NonNull
  public final RangerTextInputLayoutHelper emailWrapper;

  @NonNull
  public final TextInputEditText passwordField;

  @NonNull
  public final RangerTextInputLayoutHelper passwordWrapper;

  @NonNull
  public final RangerTextView tvCreateFreeAccLabel;

  @NonNull
  public final RangerTextView tvEmailLabel;

  @NonNull
  public final RangerTextView tvForgetPasswordLabel;

  @NonNull
  public final RangerTextView tvPasswordLabel;

  @NonNull
  public final View vSeparator;

  @NonNull
  public final View vSeparator2;

  /**
   * Both variables are written only by the subclass setters and read back by the getters; each is
   * null until its setter runs.
   */
  @Bindable
  protected LoginFragmentBase mFragment;

  @Bindable
  protected InitSequenceViewModel mVm;

  /**
   * The superclass receives the component, root and observed-field count before the view
   * references are stored in declaration order; the subclass must pass them in exactly this
   * parameter order, since several share a type and a swap would compile.
   */
  protected FragmentInitsequenceLoginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RangerButton btRegister, Button btSignIn, Button btSignInFacebook,
      Button btSignInGoogle, RangerTextView btSignInLabel, LoginButton btnFbLogin,
      TextInputEditText emailField, RangerTextInputLayoutHelper emailWrapper,
      TextInputEditText passwordField, RangerTextInputLayoutHelper passwordWrapper,
      RangerTextView tvCreateFreeAccLabel, RangerTextView tvEmailLabel,
      RangerTextView tvForgetPasswordLabel, RangerTextView tvPasswordLabel, View vSeparator,
      View vSeparator2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btRegister = btRegister;
    this.btSignIn = btSignIn;
    this.btSignInFacebook = btSignInFacebook;
    this.btSignInGoogle = btSignInGoogle;
    this.btSignInLabel = btSignInLabel;
    this.btnFbLogin = btnFbLogin;
    this.emailField = emailField;
    this.emailWrapper = emailWrapper;
    this.passwordField = passwordField;
    this.passwordWrapper = passwordWrapper;
    this.tvCreateFreeAccLabel = tvCreateFreeAccLabel;
    this.tvEmailLabel = tvEmailLabel;
    this.tvForgetPasswordLabel = tvForgetPasswordLabel;
    this.tvPasswordLabel = tvPasswordLabel;
    this.vSeparator = vSeparator;
    this.vSeparator2 = vSeparator2;
  }

  /**
   * Implementations store the fragment in mFragment and schedule a rebind; getFragment only reads
   * the field.
   */
  public abstract void setFragment(@Nullable LoginFragmentBase fragment);

  @Nullable
  public LoginFragmentBase getFragment() {
    return mFragment;
  }

  /**
   * Implementations store the view model in mVm and schedule a rebind; getVm only reads the field.
   */
  public abstract void setVm(@Nullable InitSequenceViewModel vm);

  @Nullable
  public InitSequenceViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentInitsequenceLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component and delegates to the overload that takes one
    // explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInitsequenceLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates fragment_initsequence_login, attaching to root when attachToRoot is
    // true, and creates the binding for that layout.
    return ViewDataBinding.<FragmentInitsequenceLoginBinding>inflateInternal(inflater, R.layout.fragment_initsequence_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInitsequenceLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInitsequenceLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is detached and the caller must add it to a
    // hierarchy.
    return ViewDataBinding.<FragmentInitsequenceLoginBinding>inflateInternal(inflater, R.layout.fragment_initsequence_login, null, false, component);
  }

  public static FragmentInitsequenceLoginBinding bind(@NonNull View view) {
    // Binds with the default component, for a view tree the caller has already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInitsequenceLoginBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from fragment_initsequence_login, the layout id handed to the
    // superclass bind.
    return (FragmentInitsequenceLoginBinding)bind(component, view, R.layout.fragment_initsequence_login);
  }
}
