/*
 * Declares the typed view holder for the password-change dialog layout. It holds ten non-null view
 * references, three bindable strings for the current, new and confirmation passwords, and static
 * factories that inflate or bind R.layout.dialog_password_change through ViewDataBinding.
 * Factories without a component argument fetch DataBindingUtil's default component and forward to
 * the overloads that take one, which end in inflateInternal or ViewDataBinding.bind. The setters
 * are abstract, so storing a value and scheduling a rebind is left to
 * DialogPasswordChangeBindingImpl. The getters here only read the protected fields that those
 * setters and the edit-text listeners fill.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.mapviewer.view.GTTextInputLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterTwoButton;
import com.lanvedex.rangerapp.view.RangerEditText;
import com.lanvedex.rangerapp.view.RangerTextView;

public abstract class DialogPasswordChangeBinding extends ViewDataBinding {

    /**
     * The current-password field is typed as RangerEditText, while the two new-password fields
     * below are typed as AppCompatEditText.
     */
    @NonNull
    public final RangerEditText actualPassword;

    @NonNull
    public final RangerTextView actualPasswordHeader;

    @NonNull
    public final GTTextInputLayout actualPasswordInput;

    @NonNull
    public final DialogFooterTwoButton dialogFooter;

    @NonNull
    public final AppCompatEditText newPassword;

    @NonNull
    public final AppCompatEditText newPasswordConfirm;

    @NonNull
    public final RangerTextView newPasswordConfirmHeader;

    @NonNull
    public final GTTextInputLayout newPasswordConfirmInput;

    @NonNull
    public final RangerTextView newPasswordHeader;

    @NonNull
    public final GTTextInputLayout newPasswordInput;

    /**
     * Backing fields for the three variables stay null until a setter runs, and the subclass
     * setters write them before notifying observers by property id.
     */
    @Bindable
    protected String mActualPass;

    @Bindable
    protected String mNewPass;

    @Bindable
    protected String mConfPass;

    /**
     * Receives views the subclass has already located and stores them as given; _localFieldCount
     * is the number of observable objects the binding tracks and goes straight to ViewDataBinding.
     */
    protected DialogPasswordChangeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RangerEditText actualPassword, RangerTextView actualPasswordHeader,
        GTTextInputLayout actualPasswordInput, DialogFooterTwoButton dialogFooter,
        AppCompatEditText newPassword, AppCompatEditText newPasswordConfirm,
        RangerTextView newPasswordConfirmHeader, GTTextInputLayout newPasswordConfirmInput,
        RangerTextView newPasswordHeader, GTTextInputLayout newPasswordInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actualPassword = actualPassword;
        this.actualPasswordHeader = actualPasswordHeader;
        this.actualPasswordInput = actualPasswordInput;
        this.dialogFooter = dialogFooter;
        this.newPassword = newPassword;
        this.newPasswordConfirm = newPasswordConfirm;
        this.newPasswordConfirmHeader = newPasswordConfirmHeader;
        this.newPasswordConfirmInput = newPasswordConfirmInput;
        this.newPasswordHeader = newPasswordHeader;
        this.newPasswordInput = newPasswordInput;
    }

    /**
     * An implementation must store the value, mark it dirty and request a rebind so the edit text
     * shows it; null is accepted.
     */
    public abstract void setActualPass(@Nullable String actualPass);

    /**
     * Returns the stored value without running pending bindings, so it reflects the latest setter
     * call even before the views refresh.
     */
    @Nullable
    public String getActualPass() {
        return mActualPass;
    }

    public abstract void setNewPass(@Nullable String newPass);

    @Nullable
    public String getNewPass() {
        return mNewPass;
    }

    public abstract void setConfPass(@Nullable String confPass);

    @Nullable
    public String getConfPass() {
        return mConfPass;
    }

    /**
     * Following LayoutInflater rules, root can supply layout parameters on its own, and the view
     * is attached to it only when attachToRoot is true.
     */
    @NonNull
    public static DialogPasswordChangeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Lets the caller choose the binding component instead of the default one; the layout inflated
     * is always R.layout.dialog_password_change.
     */
    @NonNull
    @Deprecated
    public static DialogPasswordChangeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogPasswordChangeBinding>inflateInternal(inflater, R.layout.dialog_password_change, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment, so the caller must add the root view itself.
     */
    @NonNull
    public static DialogPasswordChangeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogPasswordChangeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<DialogPasswordChangeBinding>inflateInternal(inflater, R.layout.dialog_password_change, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout and does not inflate anything.
     */
    @NonNull
    public static DialogPasswordChangeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogPasswordChangeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the lookup yields a binding created for
        // R.layout.dialog_password_change.
        return (DialogPasswordChangeBinding)bind(component, view, R.layout.dialog_password_change);
    }
}
