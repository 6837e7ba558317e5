/*
 * Binds the two footer buttons, the left icon button and the footer of an init-sequence layout to
 * observable state read from an InitSequenceActivityBase variable, and routes clicks back to that
 * activity. One long bitmask, mDirtyFlags, records what must be refreshed: bits 0 to 8 stand for
 * the nine observable properties, bit 9 for the activity variable itself and bit 10 for a full
 * rebind. The setter, invalidateAll and the onChange handlers only set bits, under a lock on this
 * object. executeBindings later takes and clears the mask, re-reads only the properties whose bits
 * are set, moves its observers onto the current observables and writes the values to the views.
 * Clicks reach _internalCallbackOnClick with source ids 1 to 3 through three shared
 * OnClickListener instances.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvedex.rangerapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Implements the callback Listener so that each OnClickListener created in the constructor can
 * report its source id back to this object.
 */
public class ActivityInitSequenceBindingImpl extends ActivityInitSequenceBinding implements com.lanvedex.rangerapp.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts; it is passed straight to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have ids but no binding expressions, with the slot each takes in the
        // bindings array: the toolbar goes to slot 5 and the navigation host to slot 6. Slots 0 to
        // 4 hold the tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.nav_host_container, 6);
    }
    /**
     * Starts with every bit set, so everything counts as dirty until the constructor's
     * invalidateAll narrows the mask to the full-rebind bit.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final View.OnClickListener mCallback15;
    /**
     * mCallback14, mCallback15 and mCallback16 carry the source ids 1, 2 and 3. Those ids are the
     * values that _internalCallbackOnClick switches on.
     */
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback14;

    public ActivityInitSequenceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 7 slots: the five tagged views at 0 to 4 plus the two id-only views
        // at 5 and 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityInitSequenceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the number of observable fields this binding can watch, which matches the local
        // field ids 0 to 8 handled in onFieldChange. The casts take slot 0 as the root, 1 as the
        // footer, 2 to 4 as the buttons and 5 and 6 as the navigation host and toolbar.
        super(bindingComponent, root, 9
            , (android.widget.Button) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.fragment.app.FragmentContainerView) bindings[6]
            , (com.lanvedex.rangerapp.view.RangerToolbar) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the tags that mapBindings used to find the views, so the views do not keep them
        // once they are stored in fields.
        this.btnLeft.setTag(null);
        this.btnLeftIcon.setTag(null);
        this.btnRight.setTag(null);
        this.footer.setTag(null);
        this.viewBaseConstraint.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 2);
        // Each listener is built with this object and a fixed id; the mapping from id to view is
        // set in executeBindings.
        mCallback16 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 3);
        mCallback14 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 1);
        // Sets the full-rebind bit and schedules the first executeBindings, which is the only pass
        // that attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which replaces any pending property bits with the
                // single bit 0x400. Nothing is lost, because every mask tested in executeBindings
                // includes 0x400, so every branch runs on the next pass.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true while any bit is set, including a change that arrives between two
            // executeBindings passes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the activity variable. Any other id is left alone and reported as false, so the
        // caller knows it was not handled here.
        if (1 == variableId) {
            setActivity((com.lanvedex.rangerapp.activities.InitSequenceActivityBase) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.lanvedex.rangerapp.activities.InitSequenceActivityBase Activity) {
        // Stores the new activity before setting bit 0x200. Every property mask includes 0x200, so
        // the next pass re-reads all nine properties from the new activity and moves the observers
        // off the old one.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // Uses id 1, the same id that setVariable accepts for the activity.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that executeBindings passes to updateRegistration, so each case
        // casts to the type registered in that slot. The method returns true only when a dirty bit
        // was set.
        switch (localFieldId) {
            case 0 :
                return onChangeActivityFirstBtnAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeActivityFirstBtnIsEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeActivityFirstBtnText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeActivitySecondButtonVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeActivitySecondBtnIsEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeActivitySecondBtnAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 6 :
                return onChangeActivityFirstBtnIsImg((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeActivitySecondBtnText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeActivityFooterIsVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below follows this pattern. Only fieldId 0, meaning the whole observable
     * changed, marks its bit dirty; other ids return false. The bits run from 0x1 here to 0x100
     * for footerIsVisible, matching the local field ids 0 to 8.
     */
    private boolean onChangeActivityFirstBtnAlpha(androidx.databinding.ObservableFloat ActivityFirstBtnAlpha, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeActivityFirstBtnIsEnabled(androidx.databinding.ObservableBoolean ActivityFirstBtnIsEnabled, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }
    private boolean onChangeActivityFirstBtnText(androidx.databinding.ObservableField<java.lang.String> ActivityFirstBtnText, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }
    private boolean onChangeActivitySecondButtonVisibility(androidx.databinding.ObservableBoolean ActivitySecondButtonVisibility, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }
    private boolean onChangeActivitySecondBtnIsEnabled(androidx.databinding.ObservableBoolean ActivitySecondBtnIsEnabled, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
    }
    private boolean onChangeActivitySecondBtnAlpha(androidx.databinding.ObservableFloat ActivitySecondBtnAlpha, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        return true;
    }
    private boolean onChangeActivityFirstBtnIsImg(androidx.databinding.ObservableBoolean ActivityFirstBtnIsImg, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        return true;
    }
    private boolean onChangeActivitySecondBtnText(androidx.databinding.ObservableField<java.lang.String> ActivitySecondBtnText, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        return true;
    }
    private boolean onChangeActivityFooterIsVisible(androidx.databinding.ObservableBoolean ActivityFooterIsVisible, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // Snapshot of the mask for this pass.
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the mask inside the lock. A change that lands while the views are
            // being updated then sets fresh bits and triggers another pass instead of being wiped
            // out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String activitySecondBtnTextGet = null;
        float activityFirstBtnAlphaGet = 0.0f;
        androidx.databinding.ObservableBoolean activityFirstBtnIsEnabled = null;
        int activitySecondButtonVisibilityViewVISIBLEViewGONE = 0;
        boolean activitySecondBtnIsEnabledGet = false;
        boolean activityFooterIsVisibleGet = false;
        float activitySecondBtnAlphaGet = 0.0f;
        int activityFirstBtnIsImgViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> activityFirstBtnText = null;
        androidx.databinding.ObservableField<java.lang.String> activitySecondBtnText = null;
        java.lang.String activityFirstBtnTextGet = null;
        boolean activityFirstBtnIsImgGet = false;
        androidx.databinding.ObservableFloat activityFirstBtnAlpha = null;
        androidx.databinding.ObservableBoolean activitySecondButtonVisibility = null;
        boolean activitySecondButtonVisibilityGet = false;
        androidx.databinding.ObservableFloat activitySecondBtnAlpha = null;
        androidx.databinding.ObservableBoolean activitySecondBtnIsEnabled = null;
        int activityFooterIsVisibleViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableBoolean activityFirstBtnIsImg = null;
        androidx.databinding.ObservableBoolean activityFooterIsVisible = null;
        boolean activityFirstBtnIsEnabledGet = false;
        com.lanvedex.rangerapp.activities.InitSequenceActivityBase activity = mActivity;

        // 0x7ff covers bits 0 to 10: the nine properties, the activity and the full rebind. The
        // higher bits set inside this block are not part of that test.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // A property is re-read when its own bit, the activity bit or the full-rebind bit is
            // set. For example, 0x601 is 0x1 (firstBtnAlpha) plus 0x200 plus 0x400, so a change to
            // firstBtnAlpha alone gives dirtyFlags of 0x1, which passes this test and skips the
            // other eight reads.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (activity != null) {
                        // read activity.firstBtnAlpha
                        activityFirstBtnAlpha = activity.getFirstBtnAlpha();
                    }
                    // Moves observation in slot 0 onto the observable read from the current
                    // activity, or onto null when there is no activity. Later changes to that
                    // observable then arrive through onFieldChange case 0.
                    updateRegistration(0, activityFirstBtnAlpha);


                    // With a null activity or a null observable the value stays at its default, so
                    // both left views get an alpha of 0.0f.
                    if (activityFirstBtnAlpha != null) {
                        // read activity.firstBtnAlpha.get()
                        activityFirstBtnAlphaGet = activityFirstBtnAlpha.get();
                    }
            }
            // Mask 0x602 adds bit 0x2; a missing observable leaves btnLeft disabled, because the
            // default is false.
            if ((dirtyFlags & 0x602L) != 0) {

                    if (activity != null) {
                        // read activity.firstBtnIsEnabled
                        activityFirstBtnIsEnabled = activity.getFirstBtnIsEnabled();
                    }
                    updateRegistration(1, activityFirstBtnIsEnabled);


                    if (activityFirstBtnIsEnabled != null) {
                        // read activity.firstBtnIsEnabled.get()
                        activityFirstBtnIsEnabledGet = activityFirstBtnIsEnabled.get();
                    }
            }
            // A missing observable leaves the text null, and that null is what setText receives
            // for btnLeft.
            if ((dirtyFlags & 0x604L) != 0) {

                    if (activity != null) {
                        // read activity.firstBtnText
                        activityFirstBtnText = activity.getFirstBtnText();
                    }
                    updateRegistration(2, activityFirstBtnText);


                    if (activityFirstBtnText != null) {
                        // read activity.firstBtnText.get()
                        activityFirstBtnTextGet = activityFirstBtnText.get();
                    }
            }
            // A true value maps to VISIBLE, and false or a missing observable maps to GONE. The
            // same mapping is used for the icon and footer blocks below.
            if ((dirtyFlags & 0x608L) != 0) {

                    if (activity != null) {
                        // read activity.secondButtonVisibility
                        activitySecondButtonVisibility = activity.getSecondButtonVisibility();
                    }
                    updateRegistration(3, activitySecondButtonVisibility);


                    if (activitySecondButtonVisibility != null) {
                        // read activity.secondButtonVisibility.get()
                        activitySecondButtonVisibilityGet = activitySecondButtonVisibility.get();
                    }
                // Records which branch of the VISIBLE/GONE choice was taken, in bits above the
                // 0x7ff range.
                if((dirtyFlags & 0x608L) != 0) {
                    if(activitySecondButtonVisibilityGet) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // read activity.secondButtonVisibility.get() ? View.VISIBLE : View.GONE
                    activitySecondButtonVisibilityViewVISIBLEViewGONE = ((activitySecondButtonVisibilityGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x610L) != 0) {

                    if (activity != null) {
                        // read activity.secondBtnIsEnabled
                        activitySecondBtnIsEnabled = activity.getSecondBtnIsEnabled();
                    }
                    updateRegistration(4, activitySecondBtnIsEnabled);


                    if (activitySecondBtnIsEnabled != null) {
                        // read activity.secondBtnIsEnabled.get()
                        activitySecondBtnIsEnabledGet = activitySecondBtnIsEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x620L) != 0) {

                    if (activity != null) {
                        // read activity.secondBtnAlpha
                        activitySecondBtnAlpha = activity.getSecondBtnAlpha();
                    }
                    updateRegistration(5, activitySecondBtnAlpha);


                    if (activitySecondBtnAlpha != null) {
                        // read activity.secondBtnAlpha.get()
                        activitySecondBtnAlphaGet = activitySecondBtnAlpha.get();
                    }
            }
            // Reads firstBtnIsImg, which decides whether btnLeftIcon is shown. Only the icon's
            // visibility depends on it; btnLeft's visibility is never set here.
            if ((dirtyFlags & 0x640L) != 0) {

                    if (activity != null) {
                        // read activity.firstBtnIsImg
                        activityFirstBtnIsImg = activity.getFirstBtnIsImg();
                    }
                    updateRegistration(6, activityFirstBtnIsImg);


                    if (activityFirstBtnIsImg != null) {
                        // read activity.firstBtnIsImg.get()
                        activityFirstBtnIsImgGet = activityFirstBtnIsImg.get();
                    }
                if((dirtyFlags & 0x640L) != 0) {
                    if(activityFirstBtnIsImgGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // read activity.firstBtnIsImg.get() ? View.VISIBLE : View.GONE
                    activityFirstBtnIsImgViewVISIBLEViewGONE = ((activityFirstBtnIsImgGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0x680 covers secondBtnText; the text it reads is written to btnRight.
            if ((dirtyFlags & 0x680L) != 0) {

                    if (activity != null) {
                        // read activity.secondBtnText
                        activitySecondBtnText = activity.getSecondBtnText();
                    }
                    updateRegistration(7, activitySecondBtnText);


                    if (activitySecondBtnText != null) {
                        // read activity.secondBtnText.get()
                        activitySecondBtnTextGet = activitySecondBtnText.get();
                    }
            }
            // Mask 0x700 is bit 0x100 plus the activity and full-rebind bits, so the footer is
            // refreshed on any of the three.
            if ((dirtyFlags & 0x700L) != 0) {

                    if (activity != null) {
                        // read activity.footerIsVisible
                        activityFooterIsVisible = activity.getFooterIsVisible();
                    }
                    updateRegistration(8, activityFooterIsVisible);


                    if (activityFooterIsVisible != null) {
                        // read activity.footerIsVisible.get()
                        activityFooterIsVisibleGet = activityFooterIsVisible.get();
                    }
                if((dirtyFlags & 0x700L) != 0) {
                    if(activityFooterIsVisibleGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read activity.footerIsVisible.get() ? View.VISIBLE : View.GONE
                    activityFooterIsVisibleViewVISIBLEViewGONE = ((activityFooterIsVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The write phase tests the same masks as the read phase, so a view is only touched when
        // its source was re-read. For example, a pass with dirtyFlags of 0x80 writes only the text
        // of btnRight.
        if ((dirtyFlags & 0x604L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnLeft, activityFirstBtnTextGet);
        }
        // One alpha value drives both btnLeft and btnLeftIcon. Each setAlpha call is guarded by
        // the build SDK level, because View.setAlpha needs API 11.
        if ((dirtyFlags & 0x601L) != 0) {

            if(getBuildSdkInt() >= 11) {
            this.btnLeft.setAlpha(activityFirstBtnAlphaGet);
            }
            if(getBuildSdkInt() >= 11) {
            this.btnLeftIcon.setAlpha(activityFirstBtnAlphaGet);
            }
        }
        if ((dirtyFlags & 0x602L) != 0) {

            this.btnLeft.setEnabled(activityFirstBtnIsEnabledGet);
        }
        // The listeners are attached only on a full rebind. They read mActivity at click time, so
        // replacing the activity does not require attaching them again.
        if ((dirtyFlags & 0x400L) != 0) {

            this.btnLeft.setOnClickListener(mCallback14);
            this.btnLeftIcon.setOnClickListener(mCallback15);
            this.btnRight.setOnClickListener(mCallback16);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            this.btnLeftIcon.setVisibility(activityFirstBtnIsImgViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnRight, activitySecondBtnTextGet);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            if(getBuildSdkInt() >= 11) {
            this.btnRight.setAlpha(activitySecondBtnAlphaGet);
            }
        }
        if ((dirtyFlags & 0x610L) != 0) {

            // btnRight's enabled state comes from secondBtnIsEnabled.
            this.btnRight.setEnabled(activitySecondBtnIsEnabledGet);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            this.btnRight.setVisibility(activitySecondButtonVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x700L) != 0) {

            // Applies the footer visibility worked out in the footerIsVisible block.
            this.footer.setVisibility(activityFooterIsVisibleViewVISIBLEViewGONE);
        }
    }
    /**
     * Dispatches a click by the source id given to the listener in the constructor: 1 is btnLeft,
     * 2 is btnLeftIcon and 3 is btnRight.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.lanvedex.rangerapp.activities.InitSequenceActivityBase activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;


                // With no activity set, the click is ignored.
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {

                    // A null function also makes the click do nothing.
                    Function0<Unit> activityFirstBtnClick = activity.getFirstBtnClick();
                    if (activityFirstBtnClick != null) {
                        activityFirstBtnClick.invoke();
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.lanvedex.rangerapp.activities.InitSequenceActivityBase activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;


                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {

                    // Source 2, the icon button, calls firstBtnClick as well, so the icon and the
                    // left text button trigger the same action.
                    Function0<Unit> activityFirstBtnClick = activity.getFirstBtnClick();
                    if (activityFirstBtnClick != null) {
                        activityFirstBtnClick.invoke();
                    }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.lanvedex.rangerapp.activities.InitSequenceActivityBase activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;


                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {

                    // Only btnRight leads to secondBtnClick.
                    Function0<Unit> activitySecondBtnClick = activity.getSecondBtnClick();
                    if (activitySecondBtnClick != null) {
                        activitySecondBtnClick.invoke();
                    }
                }
                break;
            }
        }
    }
}
// flag mapping
//   flag 0 (0x1L): activity.firstBtnAlpha
//   flag 1 (0x2L): activity.firstBtnIsEnabled
//   flag 2 (0x4L): activity.firstBtnText
//   flag 3 (0x8L): activity.secondButtonVisibility
//   flag 4 (0x10L): activity.secondBtnIsEnabled
//   flag 5 (0x20L): activity.secondBtnAlpha
//   flag 6 (0x40L): activity.firstBtnIsImg
//   flag 7 (0x80L): activity.secondBtnText
//   flag 8 (0x100L): activity.footerIsVisible
//   flag 9 (0x200L): activity
//   flag 10 (0x400L): androidx.databinding.library.baseAdapters.BR._all
//   flag 11 (0x800L): activity.firstBtnIsImg.get() ? View.VISIBLE : View.GONE
//   flag 12 (0x1000L): activity.firstBtnIsImg.get() ? View.VISIBLE : View.GONE
//   flag 13 (0x2000L): activity.footerIsVisible.get() ? View.VISIBLE : View.GONE
//   flag 14 (0x4000L): activity.footerIsVisible.get() ? View.VISIBLE : View.GONE
//   flag 15 (0x8000L): activity.secondButtonVisibility.get() ? View.VISIBLE : View.GONE
//   flag 16 (0x10000L): activity.secondButtonVisibility.get() ? View.VISIBLE : View.GONE
