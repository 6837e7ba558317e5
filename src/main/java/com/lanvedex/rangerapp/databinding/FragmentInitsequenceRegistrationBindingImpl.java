/*
 * Connects the registration screen's views to an InitSequenceViewModel in both directions and
 * routes its three buttons to the fragment. Setting the view model registers it as observed field
 * 0 and marks a dirty bit. Each text property it notifies sets its own bit, and executeBindings
 * later copies only the flagged properties into the matching text fields. Typing in a field runs
 * the matching inverse listener, which writes the text back through the view model's setter.
 * Clicks go through three callback objects whose ids pick the fragment method, and the fragment is
 * read only at click time.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;

public class FragmentInitsequenceRegistrationBindingImpl extends FragmentInitsequenceRegistrationBinding implements com.lanvedex.rangerapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 9 to 22 are found by id. Slots 0 to 8 are not listed here: they hold the root, the
        // five text fields and the three buttons, which are the views this class binds.
        sViewsWithIds.put(R.id.tv_email_label, 9);
        sViewsWithIds.put(R.id.emailWrapper, 10);
        sViewsWithIds.put(R.id.tv_password_label, 11);
        sViewsWithIds.put(R.id.passwordWrapper, 12);
        sViewsWithIds.put(R.id.register_layout_container, 13);
        sViewsWithIds.put(R.id.tv_confirm_password_label, 14);
        sViewsWithIds.put(R.id.confirmPasswordWrapper, 15);
        sViewsWithIds.put(R.id.tv_first_name_label, 16);
        sViewsWithIds.put(R.id.firstNameWrapper, 17);
        sViewsWithIds.put(R.id.tv_last_name_label, 18);
        sViewsWithIds.put(R.id.last_name_Wrapper, 19);
        sViewsWithIds.put(R.id.bt_register_label, 20);
        sViewsWithIds.put(R.id.v_separator, 21);
        sViewsWithIds.put(R.id.btnFbLogin, 22);
    }
    /**
     * The ScrollView at slot 0, which is the layout's root.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Runs on every text change once its watcher is installed. With no view model set, the typed
     * text is dropped and nothing else happens.
     */
    private androidx.databinding.InverseBindingListener confirmPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.confirmPassword
            //         is vm.setConfirmPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(confirmPassword);
            com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                vm.setConfirmPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener emailFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.email
            //         is vm.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailField);
            com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                vm.setEmail(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener firstNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.firstName
            //         is vm.setFirstName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(firstName);
            com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                vm.setFirstName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener lastNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.lastName
            //         is vm.setLastName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(lastName);
            com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                vm.setLastName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener passwordFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.password
            //         is vm.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordField);
            // vm != null
            boolean vmJavaLangObjectNull = false;
            com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel vm = mVm;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                vm.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public FragmentInitsequenceRegistrationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 slots: the root, eight bound views at 1 to 8 and fourteen id-only views at 9 to 22.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentInitsequenceRegistrationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is passed because the view model is the only observable this binding
        // registers. Slot numbers do not follow parameter order: for example, emailField is slot 1
        // while confirmPassword is slot 3.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[6]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[20]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[7]
            , (com.facebook.login.widget.LoginButton) bindings[22]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper) bindings[15]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper) bindings[19]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[14]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[9]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[16]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[18]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[11]
            , (android.view.View) bindings[21]
            );
        // Tags are cleared only on the root and on the views that get text or click listeners.
        this.btRegister.setTag(null);
        this.btSignInFacebook.setTag(null);
        this.btSignInGoogle.setTag(null);
        this.confirmPassword.setTag(null);
        this.emailField.setTag(null);
        this.firstName.setTag(null);
        this.lastName.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.passwordField.setTag(null);
        setRootTag(root);
        // The second argument is the sourceId that _internalCallbackOnClick switches on: 1 for
        // register, 2 for Google, 3 for Facebook. These final fields must be set here, before the
        // first executeBindings attaches them.
        mCallback19 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 2);
        mCallback20 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 3);
        mCallback18 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the full-refresh bit. It is part of every text mask, and it alone
                // triggers the one-time listener setup.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 9 and 27 are the same ids the setters pass to notifyPropertyChanged. Any other id
        // returns false, so the caller can tell the variable was not taken.
        if (9 == variableId) {
            setFragment((com.lanvedex.rangerapp.fragment.init_sequence.RegistrationFragmentBase) variable);
        }
        else if (27 == variableId) {
            setVm((com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.lanvedex.rangerapp.fragment.init_sequence.RegistrationFragmentBase Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // Bit 0x2 is left out of the 0xfd mask and out of every update mask, so a new fragment
            // changes no view; clicks read mFragment when they happen.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setVm(@Nullable com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel Vm) {
        // Observes the new view model as local field 0; its notifications then arrive in
        // onFieldChange.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 is part of every text mask, so a new view model refreshes all five fields.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is ever registered, so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVm((com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each notified property id to its own bit: 7 to 0x4 (email), 18 to 0x8 (password), 5 to
     * 0x10 (confirmPassword), 8 to 0x20 (firstName) and 12 to 0x40 (lastName). Id 0 sets 0x1, the
     * same bit as replacing the view model, so all fields refresh. Returning true tells the base
     * class a rebind is needed.
     */
    private boolean onChangeVm(com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel Vm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // An id not listed changes no bit and returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared in one locked step. A notification that arrives during the
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanvedex.rangerapp.fragment.init_sequence.RegistrationFragmentBase fragment = mFragment;
        // These values stay null when vm is null, and the matching fields are then given null
        // text.
        java.lang.String vmConfirmPassword = null;
        com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel vm = mVm;
        java.lang.String vmLastName = null;
        java.lang.String vmEmail = null;
        java.lang.String vmFirstName = null;
        java.lang.String vmPassword = null;

        // 0xfd covers every bit except the fragment bit 0x2.
        if ((dirtyFlags & 0xfdL) != 0) {

                if ((dirtyFlags & 0x91L) != 0) {
                        if (vm != null) {
                            // read vm.confirmPassword
                            vmConfirmPassword = vm.getConfirmPassword();
                        }
                }
                if ((dirtyFlags & 0xc1L) != 0) {
                        if (vm != null) {
                            // read vm.lastName
                            vmLastName = vm.getLastName();
                        }
                }
                // Example: a notification for id 7 leaves dirtyFlags at 0x4. Since 0x4 & 0x85 is
                // non-zero, only the email is read and set; 0x4 & 0x91 is zero, so confirmPassword
                // is left alone.
                if ((dirtyFlags & 0x85L) != 0) {
                        if (vm != null) {
                            // read vm.email
                            vmEmail = vm.getEmail();
                        }
                }
                if ((dirtyFlags & 0xa1L) != 0) {
                        if (vm != null) {
                            // read vm.firstName
                            vmFirstName = vm.getFirstName();
                        }
                }
                if ((dirtyFlags & 0x89L) != 0) {
                        if (vm != null) {
                            // read vm.password
                            vmPassword = vm.getPassword();
                        }
                }
        }
        // Runs only after invalidateAll. Listeners are attached once and then kept, since the
        // callback and listener fields never change.
        if ((dirtyFlags & 0x80L) != 0) {
            this.btRegister.setOnClickListener(mCallback18);
            this.btSignInFacebook.setOnClickListener(mCallback20);
            this.btSignInGoogle.setOnClickListener(mCallback19);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.confirmPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, confirmPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailFieldandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, firstNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.lastName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, lastNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordFieldandroidTextAttrChanged);
        }
        // The adapter skips the write when the field already holds equal text, so echoing back a
        // value that came from typing does not reset the field.
        if ((dirtyFlags & 0x91L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmPassword, vmConfirmPassword);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailField, vmEmail);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstName, vmFirstName);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastName, vmLastName);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordField, vmPassword);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                com.lanvedex.rangerapp.fragment.init_sequence.RegistrationFragmentBase fragment = mFragment;
                if (fragment != null) {
                    fragment.onRegisterClicked();
                }
                break;
            }
            case 2: {
                com.lanvedex.rangerapp.fragment.init_sequence.RegistrationFragmentBase fragment = mFragment;
                if (fragment != null) {
                    fragment.onSignInWithGoogleClicked();
                }
                break;
            }
            case 3: {
                com.lanvedex.rangerapp.fragment.init_sequence.RegistrationFragmentBase fragment = mFragment;
                if (fragment != null) {
                    fragment.onSignInWithFacebookClicked();
                }
                break;
            }
        }
    }
    /**
     * These are final and created once in the constructor, so the same listener instances stay
     * attached across rebinds.
     */
    private final android.view.View.OnClickListener mCallback20;
    private final android.view.View.OnClickListener mCallback19;
    private final android.view.View.OnClickListener mCallback18;
    /**
     * Holds all ones until the constructor's invalidateAll sets it to 0x80.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
