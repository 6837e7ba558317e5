/*
 * Declares typed view handles and two bound variables for the registration layout, and leaves the
 * applying of those variables to a subclass. A concrete subclass collects the views and passes
 * them to the constructor in a fixed parameter order; after that every handle is final. Callers
 * get an instance through the inflate or bind factories, which resolve the layout resource and
 * cast the result. The fragment and view model are then supplied through the abstract setters.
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

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.fragment.init_sequence.RegistrationFragmentBase;
import com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel;

/**
 * The constructor is protected, so instances come only from the static factories or from a
 * subclass.
 */
public abstract class FragmentInitsequenceRegistrationBinding extends ViewDataBinding {

    /**
     * Each view handle is assigned once in the constructor and annotated non-null.
     */
    @NonNull
    public final Button btRegister;
    @NonNull
    public final com.lanvedex.rangerapp.view.RangerTextView btRegisterLabel;
    @NonNull
    public final Button btSignInFacebook;
    @NonNull
    public final Button btSignInGoogle;
    /**
     * The binding stores this view like any other and attaches nothing to it here.
     */
    @NonNull
    public final com.facebook.login.widget.LoginButton btnFbLogin;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText confirmPassword;
    /**
     * Each text input comes with three handles: the edit field, a wrapper of the helper type and a
     * label view.
     */
    @NonNull
    public final com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper confirmPasswordWrapper;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText emailField;
    @NonNull
    public final com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper emailWrapper;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText firstName;
    @NonNull
    public final com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper firstNameWrapper;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText lastName;
    @NonNull
    public final com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper lastNameWrapper;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText passwordField;
    @NonNull
    public final com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper passwordWrapper;
    @NonNull
    public final android.widget.LinearLayout registerLayoutContainer;
    @NonNull
    public final com.lanvedex.rangerapp.view.RangerTextView tvConfirmPasswordLabel;
    @NonNull
    public final com.lanvedex.rangerapp.view.RangerTextView tvEmailLabel;
    @NonNull
    public final com.lanvedex.rangerapp.view.RangerTextView tvFirstNameLabel;
    @NonNull
    public final com.lanvedex.rangerapp.view.RangerTextView tvLastNameLabel;
    @NonNull
    public final com.lanvedex.rangerapp.view.RangerTextView tvPasswordLabel;
    @NonNull
    public final View vSeparator;

    /**
     * Written by the subclass's setFragment and read back by getFragment; the subclass also reads
     * it when a button is clicked.
     */
    @Bindable
    protected RegistrationFragmentBase mFragment;

    /**
     * Written by the subclass's setVm and read back by getVm; the subclass reads it for text
     * values and for writing typed text back.
     */
    @Bindable
    protected InitSequenceViewModel mVm;

    /**
     * _localFieldCount tells the base class how many observable objects the subclass may register.
     * The other arguments must arrive in exactly the order of the fields they fill: several share
     * a type, so a swapped pair would still compile.
     */
    protected FragmentInitsequenceRegistrationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btRegister
        , com.lanvedex.rangerapp.view.RangerTextView btRegisterLabel
        , Button btSignInFacebook
        , Button btSignInGoogle
        , com.facebook.login.widget.LoginButton btnFbLogin
        , com.google.android.material.textfield.TextInputEditText confirmPassword
        , com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper confirmPasswordWrapper
        , com.google.android.material.textfield.TextInputEditText emailField
        , com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper emailWrapper
        , com.google.android.material.textfield.TextInputEditText firstName
        , com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper firstNameWrapper
        , com.google.android.material.textfield.TextInputEditText lastName
        , com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper lastNameWrapper
        , com.google.android.material.textfield.TextInputEditText passwordField
        , com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper passwordWrapper
        , android.widget.LinearLayout registerLayoutContainer
        , com.lanvedex.rangerapp.view.RangerTextView tvConfirmPasswordLabel
        , com.lanvedex.rangerapp.view.RangerTextView tvEmailLabel
        , com.lanvedex.rangerapp.view.RangerTextView tvFirstNameLabel
        , com.lanvedex.rangerapp.view.RangerTextView tvLastNameLabel
        , com.lanvedex.rangerapp.view.RangerTextView tvPasswordLabel
        , View vSeparator
    ) {
        // The base class is set up before any handle is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.btRegister = btRegister;
        this.btRegisterLabel = btRegisterLabel;
        this.btSignInFacebook = btSignInFacebook;
        this.btSignInGoogle = btSignInGoogle;
        this.btnFbLogin = btnFbLogin;
        this.confirmPassword = confirmPassword;
        this.confirmPasswordWrapper = confirmPasswordWrapper;
        this.emailField = emailField;
        this.emailWrapper = emailWrapper;
        this.firstName = firstName;
        this.firstNameWrapper = firstNameWrapper;
        this.lastName = lastName;
        this.lastNameWrapper = lastNameWrapper;
        this.passwordField = passwordField;
        this.passwordWrapper = passwordWrapper;
        this.registerLayoutContainer = registerLayoutContainer;
        this.tvConfirmPasswordLabel = tvConfirmPasswordLabel;
        this.tvEmailLabel = tvEmailLabel;
        this.tvFirstNameLabel = tvFirstNameLabel;
        this.tvLastNameLabel = tvLastNameLabel;
        this.tvPasswordLabel = tvPasswordLabel;
        this.vSeparator = vSeparator;
    }

    /**
     * Implementations store the fragment and schedule a rebind; null is accepted.
     */
    public abstract void setFragment(@Nullable RegistrationFragmentBase fragment);

    /**
     * Returns the value last passed to setFragment, or null if none has been set.
     */
    @Nullable
    public RegistrationFragmentBase getFragment() {
        return mFragment;
    }

    /**
     * Implementations store the view model and schedule a rebind; null is accepted.
     */
    public abstract void setVm(@Nullable InitSequenceViewModel vm);

    /**
     * Returns the value last passed to setVm, or null if none has been set.
     */
    @Nullable
    public InitSequenceViewModel getVm() {
        return mVm;
    }

    /**
     * Uses the default binding component. When attachToRoot is false, root only supplies layout
     * params and the view is not added to it.
     */
    @NonNull
    public static FragmentInitsequenceRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentInitsequenceRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on the layout resource producing a binding of this type.
        return (FragmentInitsequenceRegistrationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_initsequence_registration, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentInitsequenceRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root view gets no layout params from a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentInitsequenceRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, matching the parentless overload above.
        return (FragmentInitsequenceRegistrationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_initsequence_registration, null, false, component);
    }
    /**
     * Wraps a view of this layout that is already inflated, instead of inflating a new one.
     */
    public static FragmentInitsequenceRegistrationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentInitsequenceRegistrationBinding bind(@NonNull View view, @Nullable Object component) {
        // Uses the same layout resource as inflate, so the view must come from that layout for the
        // cast to hold.
        return (FragmentInitsequenceRegistrationBinding)bind(component, view, R.layout.fragment_initsequence_registration);
    }
}
