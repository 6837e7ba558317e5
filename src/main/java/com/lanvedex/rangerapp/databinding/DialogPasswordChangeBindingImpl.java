/*
 * Connects the three password strings to their edit texts in both directions. A setter stores a
 * value, sets one bit in mDirtyFlags, notifies observers and requests a rebind. executeBindings
 * later reads and clears those bits and writes only the affected strings into the views. In the
 * other direction, text watchers installed on a full refresh call the inverse listeners, which
 * copy the edited text back through the same setters. Each read or write of mDirtyFlags after
 * construction happens inside synchronized(this), so setter calls and binding passes do not lose
 * bits.
 */
package com.lanvedex.rangerapp.databinding;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;

public class DialogPasswordChangeBindingImpl extends DialogPasswordChangeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts to map.
        sIncludes = null;
        // Slots 4 to 10 of the bindings array hold views found by id; slots 0 to 3 (the root and
        // the three edit texts) are not listed here and are reached through the tags that the
        // constructor later clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actual_password_header, 4);
        sViewsWithIds.put(R.id.actual_password_input, 5);
        sViewsWithIds.put(R.id.new_password_header, 6);
        sViewsWithIds.put(R.id.new_password_input, 7);
        sViewsWithIds.put(R.id.new_password_confirm_header, 8);
        sViewsWithIds.put(R.id.new_password_confirm_input, 9);
        sViewsWithIds.put(R.id.dialog_footer, 10);
    }
    // views
    @NonNull
    private final com.lanvedex.rangerapp.view.DialogFrameWithTitle mboundView0;
    // Inverse Binding Event Handlers: push edited text back into the bound variables
    private androidx.databinding.InverseBindingListener actualPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when actualPassword's text changes once the watcher is installed. It calls
        // setActualPass, which sets flag 0x1, so the next pass writes the same text back;
        // TextViewBindingAdapter.setText skips text that has not changed.
        @Override
        public void onChange() {
            java.lang.String textString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(actualPassword);
            setActualPass(textString);
        }
    };
    private androidx.databinding.InverseBindingListener newPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same pattern for the new-password field, updating mNewPass and setting flag 0x4.
        @Override
        public void onChange() {
            java.lang.String textString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(newPassword);
            setNewPass(textString);
        }
    };
    private androidx.databinding.InverseBindingListener newPasswordConfirmandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same pattern for the confirmation field, updating mConfPass and setting flag 0x2.
        @Override
        public void onChange() {
            java.lang.String textString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(newPasswordConfirm);
            setConfPass(textString);
        }
    };

    /**
     * mapBindings walks the inflated tree and fills an array of 11 views, indexed by the id slots
     * above plus the tagged slots.
     */
    public DialogPasswordChangeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 is the root frame, 1 is actualPassword, 2 is newPassword and 3 is newPasswordConfirm;
     * a layout whose views have other types fails these casts with ClassCastException. Zero local
     * fields means no observable objects are tracked.
     */
    private DialogPasswordChangeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lanvedex.rangerapp.view.RangerEditText) bindings[1]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[4]
            , (com.lanvedex.mapviewer.view.GTTextInputLayout) bindings[5]
            , (com.lanvedex.rangerapp.view.DialogFooterTwoButton) bindings[10]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[8]
            , (com.lanvedex.mapviewer.view.GTTextInputLayout) bindings[9]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[6]
            , (com.lanvedex.mapviewer.view.GTTextInputLayout) bindings[7]
            );
        // Clears the tags that mapBindings read to locate these views.
        this.actualPassword.setTag(null);
        this.mboundView0 = (com.lanvedex.rangerapp.view.DialogFrameWithTitle) bindings[0];
        this.mboundView0.setTag(null);
        this.newPassword.setTag(null);
        this.newPasswordConfirm.setTag(null);
        // Associates the root view with this binding so a later lookup on that view can return it.
        setRootTag(root);
        // Schedules the first pass, which installs the text watchers and writes all three strings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 3 is set, yet it belongs to every mask in executeBindings: 0x8 & 0x9,
                // 0x8 & 0x8, 0x8 & 0xc and 0x8 & 0xa are all non-zero, so one invalidation
                // rewrites all three texts and reinstalls the watchers.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the all-ones starting value, means a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids 2, 4 and 17 match the property ids the setters pass to notifyPropertyChanged.
        // Any other id returns false, and a value that is not a String throws ClassCastException.
        if (2 == variableId) {
            setActualPass((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setConfPass((java.lang.String) variable);
        }
        else if (17 == variableId) {
            setNewPass((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActualPass(@Nullable java.lang.String ActualPass) {
        // Each setter writes its field, ORs in its own bit, notifies by property id and asks for a
        // rebind; the OR keeps bits already set by other setters.
        this.mActualPass = ActualPass;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setConfPass(@Nullable java.lang.String ConfPass) {
        this.mConfPass = ConfPass;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setNewPass(@Nullable java.lang.String NewPass) {
        this.mNewPass = NewPass;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No observable objects are tracked, so no field change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a setter called during this pass sets
        // a fresh bit for the next pass instead of being cleared with this one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ActualPass = mActualPass;
        java.lang.String ConfPass = mConfPass;
        java.lang.String NewPass = mNewPass;

        // Each mask pairs one variable's bit with flag 3; 0x9 covers actualPass or a full refresh.
        // Example: after only setNewPass, flags are 0x4, so only the 0xc test passes and only
        // newPassword is rewritten.
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actualPassword, ActualPass);
        }
        // Watchers are set only on a full refresh, so edits, which set bits 0x1 to 0x4, do not
        // reinstall them.
        if ((dirtyFlags & 0x8L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.actualPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, actualPasswordandroidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.newPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, newPasswordandroidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.newPasswordConfirm, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, newPasswordConfirmandroidTextAttrChanged);
        }
        // 0xc covers newPass or a full refresh.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newPassword, NewPass);
        }
        // 0xa covers confPass or a full refresh.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newPasswordConfirm, ConfPass);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actualPass
        flag 1 (0x2L): confPass
        flag 2 (0x4L): newPass
        flag 3 (0x8L): null
    flag mapping end*/
}
