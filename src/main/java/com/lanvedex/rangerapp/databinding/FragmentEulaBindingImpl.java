/*
 * Keeps the EULA screen's views in step with a EulaFragmentBase and routes three clicks back to
 * it. Setting the fragment, or a change in one of its four observable values, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears the bits under the
 * lock, reads only the values whose bits are set, registers for changes on each observable it
 * reads, and updates only the views that depend on them. Bits 0x1, 0x2, 0x4 and 0x8 stand for the
 * data-share extra text, the init-sequence flag, the data-share text and the data-share
 * visibility, 0x10 for the fragment itself and 0x20 for a full rebind.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;

public class FragmentEulaBindingImpl extends FragmentEulaBinding implements com.lanvedex.rangerapp.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views found by id; slots 8 to 11 hold the
     * scroll view, the EULA text and the two policy labels.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 8);
        sViewsWithIds.put(R.id.tv_eula, 9);
        sViewsWithIds.put(R.id.terms_of_use_tv, 10);
        sViewsWithIds.put(R.id.privacy_policy_tv, 11);
    }
    // dirty flags, all set until the first binding
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Image in slot 2, bound only as the click target that calls onToolbarBackClicked.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;

    public FragmentEulaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 12-slot array: slots 0 to 7 are views carrying binding tags, and
        // slots 8 to 11 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentEulaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots, matching localFieldId 0 to 3 in onFieldChange; the
        // casts map slots to the typed fields, e.g. slot 6 is the data-share switch and slot 1 the
        // toolbar.
        super(bindingComponent, root, 4
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[11]
            , (android.widget.ScrollView) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[9]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[7]
            );
        // Clears the tags that mapBindings used to locate each of the eight tagged views.
        this.dataShareSwitch.setTag(null);
        this.dataShareTv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.privacyPolicySwitch.setTag(null);
        this.termsOfUseSwitch.setTag(null);
        this.toolbar.setTag(null);
        this.tvModifyLater.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback11 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 2);
        mCallback12 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 3);
        mCallback10 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 1);
        // Runs after the listeners exist so that the first executeBindings, driven by bit 0x20,
        // can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Each per-value mask (0x31, 0x32, 0x34, 0x38) includes 0x20, so a full
                // invalidation rereads all four values and also reattaches the click listeners.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 9 is the fragment's variable id, the same id passed to notifyPropertyChanged in
        // setFragment; any other id returns false and changes nothing.
        if (9 == variableId) {
            // A null variable passes the cast and clears the fragment; any object that is not a
            // EulaFragmentBase throws ClassCastException.
            setFragment((com.lanvedex.rangerapp.fragment.init_sequence.EulaFragmentBase) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.lanvedex.rangerapp.fragment.init_sequence.EulaFragmentBase Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // 0x10 is in every per-value mask but not in the listener mask 0x20, so a new fragment
            // rereads all four observables and leaves the click listeners as they are.
            mDirtyFlags |= 0x10L;
        }
        // Tells observers of this binding that property 9 changed, before the rebind is scheduled.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that executeBindings passed to updateRegistration; returning
        // true marks the binding dirty so that a rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentDataShareExtraText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeFragmentIsInitSequence((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeFragmentDataShareText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeFragmentDataShareIsVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFragmentDataShareExtraText(androidx.databinding.ObservableField<java.lang.String> FragmentDataShareExtraText, int fieldId) {
        // Only fieldId 0 counts as a change; any other id returns false and sets no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 selects the 0x31 mask: reread the extra text and set it on
                    // tvModifyLater.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentIsInitSequence(androidx.databinding.ObservableBoolean FragmentIsInitSequence, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 selects the 0x32 mask: reread the flag and update the switches' enabled
                    // state, the toolbar and tvModifyLater.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentDataShareText(androidx.databinding.ObservableField<java.lang.String> FragmentDataShareText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x4 selects the 0x34 mask: reread the data-share text.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentDataShareIsVisible(androidx.databinding.ObservableBoolean FragmentDataShareIsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x8 selects the 0x38 mask: reread the data-share visibility.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a change that arrives during this
            // pass sets new bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String fragmentDataShareExtraTextGet = null;
        int fragmentIsInitSequenceViewTbViewGONE = 0;
        java.lang.String fragmentDataShareTextGet = null;
        int fragmentDataShareIsVisibleViewVISIBLEViewGONE = 0;
        com.lanvedex.rangerapp.fragment.init_sequence.EulaFragmentBase fragment = mFragment;
        int fragmentIsInitSequenceViewMbtnOkVISIBLEViewGONE = 0;
        boolean fragmentIsInitSequenceGet = false;
        androidx.databinding.ObservableField<java.lang.String> fragmentDataShareExtraText = null;
        androidx.databinding.ObservableBoolean fragmentIsInitSequence = null;
        androidx.databinding.ObservableField<java.lang.String> fragmentDataShareText = null;
        androidx.databinding.ObservableBoolean fragmentDataShareIsVisible = null;
        boolean fragmentDataShareIsVisibleGet = false;

        // Skips every read when none of the six low bits is set.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                if (fragment != null) {
                    fragmentDataShareExtraText = fragment.getDataShareExtraText();
                }
                // Registers the current observable in slot 0, replacing any earlier one, so its
                // later changes reach onFieldChange with localFieldId 0.
                updateRegistration(0, fragmentDataShareExtraText);


                // A null fragment or a null observable leaves the text null.
                if (fragmentDataShareExtraText != null) {
                    fragmentDataShareExtraTextGet = fragmentDataShareExtraText.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                if (fragment != null) {
                    fragmentIsInitSequence = fragment.isInitSequence();
                }
                updateRegistration(1, fragmentIsInitSequence);


                if (fragmentIsInitSequence != null) {
                    fragmentIsInitSequenceGet = fragmentIsInitSequence.get();
                }
            if((dirtyFlags & 0x32L) != 0) {
                if(fragmentIsInitSequenceGet) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x100L;
                }
            }
                // Example: during the init sequence (true) the toolbar is GONE and tvModifyLater
                // is VISIBLE; outside it, the reverse. A null fragment counts as false.
                fragmentIsInitSequenceViewTbViewGONE = fragmentIsInitSequenceGet ? android.view.View.GONE : android.view.View.VISIBLE;
                fragmentIsInitSequenceViewMbtnOkVISIBLEViewGONE = fragmentIsInitSequenceGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x34L) != 0) {

                if (fragment != null) {
                    fragmentDataShareText = fragment.getDataShareText();
                }
                updateRegistration(2, fragmentDataShareText);


                if (fragmentDataShareText != null) {
                    fragmentDataShareTextGet = fragmentDataShareText.get();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                if (fragment != null) {
                    fragmentDataShareIsVisible = fragment.getDataShareIsVisible();
                }
                updateRegistration(3, fragmentDataShareIsVisible);


                if (fragmentDataShareIsVisible != null) {
                    fragmentDataShareIsVisibleGet = fragmentDataShareIsVisible.get();
                }
            if((dirtyFlags & 0x38L) != 0) {
                if(fragmentDataShareIsVisibleGet) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // A null fragment or observable reads as false, which hides both data-share views.
                fragmentDataShareIsVisibleViewVISIBLEViewGONE = fragmentDataShareIsVisibleGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x38L) != 0) {

            // The switch and its label share one visibility, so they always show and hide
            // together.
            this.dataShareSwitch.setVisibility(fragmentDataShareIsVisibleViewVISIBLEViewGONE);
            this.dataShareTv.setVisibility(fragmentDataShareIsVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dataShareTv, fragmentDataShareTextGet);
        }
        // Listeners are attached only on a full rebind; they read mFragment when clicked, so a new
        // fragment does not need new listeners.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView2.setOnClickListener(mCallback10);
            this.privacyPolicySwitch.setOnClickListener(mCallback12);
            this.termsOfUseSwitch.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // Both policy switches accept input only while the init-sequence flag is true.
            this.privacyPolicySwitch.setEnabled(fragmentIsInitSequenceGet);
            this.termsOfUseSwitch.setEnabled(fragmentIsInitSequenceGet);
            this.toolbar.setVisibility(fragmentIsInitSequenceViewTbViewGONE);
            this.tvModifyLater.setVisibility(fragmentIsInitSequenceViewMbtnOkVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Only the text is set here; tvModifyLater's visibility comes from the 0x32 block
            // above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvModifyLater, fragmentDataShareExtraTextGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // sourceId is the id given to each listener in the constructor; cases 2 and 3 both call
        // checkAgreeButton, so the fragment rechecks after a click on either policy switch.
        switch(sourceId) {
            case 2: {
                boolean fragmentJavaLangObjectNull = false;
                com.lanvedex.rangerapp.fragment.init_sequence.EulaFragmentBase fragment = mFragment;



                // A click while no fragment is set does nothing.
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.checkAgreeButton();
                }
                break;
            }
            case 3: {
                boolean fragmentJavaLangObjectNull = false;
                com.lanvedex.rangerapp.fragment.init_sequence.EulaFragmentBase fragment = mFragment;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.checkAgreeButton();
                }
                break;
            }
            case 1: {
                boolean fragmentJavaLangObjectNull = false;
                com.lanvedex.rangerapp.fragment.init_sequence.EulaFragmentBase fragment = mFragment;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // Source 1 is the back image, mboundView2.
                    fragment.onToolbarBackClicked();
                }
                break;
            }
        }
    }
    // Listeners
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback10;
}
