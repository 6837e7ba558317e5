/*
 * Concrete binding for the email activation layout: it maps the inflated views into the base class
 * fields, keeps a bit mask of pending changes, and on rebind wires a click listener onto the
 * resend label. Clicks arrive in _internalCallbackOnClick, which reads the current fragment and,
 * if one is set, asks it to resend the activation email. setFragment only stores the value and
 * sets bit 0x1, while the listener is attached only when bit 0x2 is set by invalidateAll, so the
 * listener is attached on the first binding and the current fragment is picked up at click time.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvedex.rangerapp.R;

public class FragmentInitsequenceEmailActivationBindingImpl extends FragmentInitsequenceEmailActivationBinding implements com.lanvedex.rangerapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array: email icon to 2, status label to 3,
        // details label to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.email_icon, 2);
        sViewsWithIds.put(R.id.tv_activation_status_label, 3);
        sViewsWithIds.put(R.id.tv_activation_status_details_label, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @NonNull
    private final View.OnClickListener mCallback17;

    public FragmentInitsequenceEmailActivationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 5 slots: slot 0 is the root and slot 1 the resend label,
        // neither of which is in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentInitsequenceEmailActivationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[4]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[3]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags on the root and resend label removes the markers mapBindings used to
        // find them, so they hold no stale binding data.
        this.mboundView0.setTag(null);
        this.tvResendActivationLabel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 1);
        // Resets the dirty mask from all ones to 0x2 and schedules the first executeBindings,
        // which attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 bit is dropped in favour of the
                // full-rebind bit.
                mDirtyFlags = 0x2L;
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
        // Variable id 9 is the fragment variable; any other id is rejected and false is returned.
        if (9 == variableId) {
            setFragment((com.lanvedex.rangerapp.fragment.init_sequence.EmailVerifyFragmentBase) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.lanvedex.rangerapp.fragment.init_sequence.EmailVerifyFragmentBase Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 9, the same id setVariable accepts for the fragment.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the mask together under the lock means a change flagged during the
        // view updates below waits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanvedex.rangerapp.fragment.init_sequence.EmailVerifyFragmentBase fragment = mFragment;
        // Only bit 0x2, set by invalidateAll, attaches the listener; a fragment change alone (bit
        // 0x1) touches no view.
        if ((dirtyFlags & 0x2L) != 0) {

            this.tvResendActivationLabel.setOnClickListener(mCallback17);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // fragment
        com.lanvedex.rangerapp.fragment.init_sequence.EmailVerifyFragmentBase fragment = mFragment;
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;



        fragmentJavaLangObjectNull = (fragment) != (null);
        // With no fragment set, the click is ignored.
        if (fragmentJavaLangObjectNull) {



            fragment.onResendActivationEmailClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
}
