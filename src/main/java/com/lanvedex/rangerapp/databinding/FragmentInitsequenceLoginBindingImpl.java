/*
 * Binds the login screen to an InitSequenceViewModel and a LoginFragmentBase: the email and
 * password fields show the view model's values and push typed text back through setEmail and
 * setPassword, and five clickable views forward taps to fragment methods. Setters and view-model
 * property changes OR bits into mDirtyFlags under the object lock and request a rebind.
 * executeBindings later takes and clears all bits at once and touches only the views whose bits
 * were set. Click listeners and text watchers are attached once, on the initial-bindings bit set
 * from the constructor. Either object may be null, and each use checks first.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvedex.rangerapp.R;

public class FragmentInitsequenceLoginBindingImpl extends FragmentInitsequenceLoginBinding implements com.lanvedex.rangerapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 8 to 16 of the bindings array; the private constructor reads each
        // slot back with a cast to that view's type, so an id and its slot number must change
        // together.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_email_label, 8);
        sViewsWithIds.put(R.id.emailWrapper, 9);
        sViewsWithIds.put(R.id.tv_password_label, 10);
        sViewsWithIds.put(R.id.passwordWrapper, 11);
        sViewsWithIds.put(R.id.bt_sign_in_label, 12);
        sViewsWithIds.put(R.id.v_separator, 13);
        sViewsWithIds.put(R.id.btnFbLogin, 14);
        sViewsWithIds.put(R.id.v_separator2, 15);
        sViewsWithIds.put(R.id.tv_create_free_acc_label, 16);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * The five click listeners are created once in the constructor, each with a source id four
     * below the number in its name (mCallback5 carries 1, mCallback9 carries 5), and that id
     * selects the case in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener emailFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the email field's text changes: reads the text as a String and stores it with
        // vm.setEmail, doing nothing while no view model is set.
        @Override
        public void onChange() {
            // Inverse of vm.email
            //         is vm.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailField);
            // localize variables for thread safety
            // vm
            com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vm.setEmail(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Works like the email listener, but for the password field and vm.setPassword.
     */
    private androidx.databinding.InverseBindingListener passwordFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.password
            //         is vm.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordField);
            // localize variables for thread safety
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm
            com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel vm = mVm;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vm.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public FragmentInitsequenceLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 17 slots from root: slots 0 to 7 are the root and the
        // seven views whose tags the private constructor clears, and slots 8 to 16 come by id from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentInitsequenceLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives one observable slot, id 0, which setVm fills through
        // updateRegistration; each cast must match the view found in that slot, or a
        // ClassCastException is thrown here.
        super(bindingComponent, root, 1
            , (com.lanvedex.rangerapp.view.RangerButton) bindings[7]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[12]
            , (com.facebook.login.widget.LoginButton) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper) bindings[11]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[16]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[8]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[4]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[10]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[15]
            );
        this.btRegister.setTag(null);
        this.btSignIn.setTag(null);
        this.btSignInFacebook.setTag(null);
        this.btSignInGoogle.setTag(null);
        this.emailField.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.passwordField.setTag(null);
        this.tvForgetPasswordLabel.setTag(null);
        // Attaches this binding to root so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback8 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 4);
        mCallback6 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 2);
        mCallback9 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 5);
        mCallback7 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 3);
        mCallback5 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 1);
        // Called last so the initial-bindings bit is set only after all five listener fields
        // exist, because the first executeBindings attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x10 rather than ORing it, which discards other bits; since 0x10 is in
                // the masks 0x1d, 0x19 and 0x15, this bit alone rereads email and password and
                // reinstalls every listener.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including 0x2 for the fragment, which no view update in
            // executeBindings depends on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 9 and 27 select the fragment and view model setters; any other id returns false with no
     * state changed, and a value of the wrong type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // fragment
        if (9 == variableId) {
            setFragment((com.lanvedex.rangerapp.fragment.init_sequence.LoginFragmentBase) variable);
        }
        // vm
        else if (27 == variableId) {
            setVm((com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The fragment is read only when a click arrives, so the 0x2 bit set here matches none of
     * executeBindings' masks; it still makes hasPendingBindings true until the next pass.
     */
    @Override
    public void setFragment(@Nullable com.lanvedex.rangerapp.fragment.init_sequence.LoginFragmentBase Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * updateRegistration ties local field 0 to Vm, so its property changes reach onFieldChange;
     * bit 0x1 then makes the next pass reread both email and password.
     */
    @Override
    public void setVm(@Nullable com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel Vm) {
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    /**
     * Only local field 0, the view model, is registered; the result tells the base class whether a
     * rebind is needed, so unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVm((com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Converts a property id into a dirty bit: 0 (the whole object) sets 0x1, 7 sets 0x4 for email
     * and 18 sets 0x8 for password; any other id returns false and causes no rebind.
     */
    private boolean onChangeVm(com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel VmObject, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // vm.email
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // vm.password
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes mDirtyFlags in one synchronized step, so bits set by another thread
        // while views update stay for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmPassword = null;
        com.lanvedex.rangerapp.fragment.init_sequence.LoginFragmentBase fragment = mFragment;
        com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel vm = mVm;
        java.lang.String vmEmail = null;

        // 0x1d joins vm (0x1), email (0x4), password (0x8) and initial (0x10); the inner masks
        // split it, so a password change alone gives 0x8 & 0x19 nonzero but 0x8 & 0x15 zero, and
        // only getPassword is called.
        if ((dirtyFlags & 0x1dL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {

                // With no view model the value stays null, and the field below is set to null
                // text.
                if (vm != null) {
                    // read vm.password
                    vmPassword = vm.getPassword();
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                if (vm != null) {
                    // read vm.email
                    vmEmail = vm.getEmail();
                }
            }
        }
        // Only the initial-bindings bit installs listeners and watchers, so plain property changes
        // never reattach them; a tap on btSignIn leads to source id 1, tvForgetPasswordLabel to 2,
        // btSignInGoogle to 3, btSignInFacebook to 4 and btRegister to 5.
        if ((dirtyFlags & 0x10L) != 0) {

            this.btRegister.setOnClickListener(mCallback9);
            this.btSignIn.setOnClickListener(mCallback5);
            this.btSignInFacebook.setOnClickListener(mCallback8);
            this.btSignInGoogle.setOnClickListener(mCallback7);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailFieldandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordFieldandroidTextAttrChanged);
            this.tvForgetPasswordLabel.setOnClickListener(mCallback6);
        }
        // Each write uses the same mask as its read above, so a field is only set in a pass that
        // also read its value.
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailField, vmEmail);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordField, vmPassword);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids map to fragment calls: 1 onSignInPressed, 2 onForgotPasswordClicked, 3
        // onSignInWithGoogleClicked, 4 onSignInWithFacebookClicked, 5 onRegistrationClicked. Each
        // case reads mFragment once and does nothing when it is null, and an id outside 1 to 5 is
        // ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.lanvedex.rangerapp.fragment.init_sequence.LoginFragmentBase fragment = mFragment;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.onSignInPressed();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.lanvedex.rangerapp.fragment.init_sequence.LoginFragmentBase fragment = mFragment;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.onForgotPasswordClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.lanvedex.rangerapp.fragment.init_sequence.LoginFragmentBase fragment = mFragment;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.onSignInWithGoogleClicked();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.lanvedex.rangerapp.fragment.init_sequence.LoginFragmentBase fragment = mFragment;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.onSignInWithFacebookClicked();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                com.lanvedex.rangerapp.fragment.init_sequence.LoginFragmentBase fragment = mFragment;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.onRegistrationClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): fragment
        flag 2 (0x4L): vm.email
        flag 3 (0x8L): vm.password
        flag 4 (0x10L): initial bindings
    flag mapping end*/
}
