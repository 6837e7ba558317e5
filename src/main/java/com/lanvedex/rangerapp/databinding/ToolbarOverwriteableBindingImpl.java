/*
 * Binds a toolbar layout, a ConstraintLayout holding two image views and three text views, to
 * eleven variables through the androidx data binding runtime. Apart from setCenterTitle, each
 * setter stores its value, sets one bit in mDirtyFlags, notifies property listeners and asks for a
 * rebind. executeBindings later takes and clears those bits under the object lock and writes only
 * the views whose masks match. Bit 0x800 means a full refresh: invalidateAll sets it, and every
 * mask in executeBindings includes it, so one full pass writes all views and attaches the click
 * listeners. Clicks on the four side views come back through _internalCallbackOnClick with ids 1
 * to 4, which run the left or right callback variable.
 */
package com.lanvedex.rangerapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ToolbarOverwriteableBindingImpl extends ToolbarOverwriteableBinding implements com.lanvedex.rangerapp.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null, telling mapBindings this layout has no included layouts and no extra views
     * to look up by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Click listeners built once in the constructor, each carrying a source id from 1 to 4 that
     * _internalCallbackOnClick switches on; they are attached to the views only on a full refresh.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.view.View.OnClickListener mCallback4;
    @NonNull
    private final android.view.View.OnClickListener mCallback3;
    /**
     * One bit per variable (0x1 leftText up to 0x400 rightIcon) plus 0x800 for a full refresh,
     * always read and written under synchronized(this); the starting value of all ones is replaced
     * by 0x800 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    /**
     * Lets mapBindings collect the root and its five bound children, six slots in all, into an
     * array that the private constructor unpacks.
     */
    public ToolbarOverwriteableBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent,  root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ToolbarOverwriteableBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // Slots follow the layout's bind indexes: 0 is the root, 1 ivLeft, 2 tvLeft, 3 tvTitle, 4
        // ivRight, 5 tvRight. The 0 before the views is the count of observable fields, which is
        // why onFieldChange has nothing to track.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[2]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[5]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[3]
            );
        // The tags were only needed by mapBindings to locate these views; once the views are held
        // in fields the tags are reset to null.
        this.ivLeft.setTag(null);
        this.ivRight.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLeft.setTag(null);
        this.tvRight.setTag(null);
        this.tvTitle.setTag(null);
        // Stores this binding on the root view so the binding can later be found from the view.
        setRootTag(root);
        // listeners
        mCallback4 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 1);
        // Called last so the four listeners already exist when the first executeBindings attaches
        // them; it schedules that first full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs: 0x800 alone already matches every mask in
                // executeBindings, so any pending per-variable bits would add nothing.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll call until executeBindings takes and zeroes
            // the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a variable id to its typed setter and returns false for an id this layout does not
     * declare. The value is cast without a check, so a wrong type throws ClassCastException, while
     * null passes straight through to the setter.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setLeftText((java.lang.String) variable);
        }
        else if (21 == variableId) {
            setRightSideIsVisible((java.lang.Boolean) variable);
        }
        else if (13 == variableId) {
            setLeftClickCallback((kotlin.jvm.functions.Function0<kotlin.Unit>) variable);
        }
        else if (22 == variableId) {
            setRightText((java.lang.String) variable);
        }
        else if (19 == variableId) {
            setRightClickCallback((kotlin.jvm.functions.Function0<kotlin.Unit>) variable);
        }
        else if (23 == variableId) {
            setRightTextColor((java.lang.Integer) variable);
        }
        else if (14 == variableId) {
            setLeftIcon((java.lang.Integer) variable);
        }
        else if (3 == variableId) {
            setCenterTitle((java.lang.Boolean) variable);
        }
        else if (15 == variableId) {
            setLeftSideIsVisible((java.lang.Boolean) variable);
        }
        else if (24 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (20 == variableId) {
            setRightIcon((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setter pattern: store the field, set this variable's bit (0x1 here) under the lock, notify
     * listeners of property id 16, then request a rebind, which schedules executeBindings instead
     * of updating the view at once.
     */
    public void setLeftText(@Nullable java.lang.String LeftText) {
        this.mLeftText = LeftText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Bit 0x2 feeds mask 0x802, where one value sets the visibility of both ivRight and tvRight.
     */
    public void setRightSideIsVisible(@Nullable java.lang.Boolean RightSideIsVisible) {
        this.mRightSideIsVisible = RightSideIsVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    /**
     * Bit 0x4 matches no mask in executeBindings, because the callback is read only when a left
     * view is clicked; a new value takes effect on the next click even before any rebind.
     */
    public void setLeftClickCallback(@Nullable kotlin.jvm.functions.Function0<kotlin.Unit> LeftClickCallback) {
        this.mLeftClickCallback = LeftClickCallback;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setRightText(@Nullable java.lang.String RightText) {
        this.mRightText = RightText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    /**
     * Like the left callback, bit 0x10 drives no view update; _internalCallbackOnClick reads this
     * field at click time.
     */
    public void setRightClickCallback(@Nullable kotlin.jvm.functions.Function0<kotlin.Unit> RightClickCallback) {
        this.mRightClickCallback = RightClickCallback;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    /**
     * A null color is unboxed to 0 in executeBindings and passed to setTextColor as that int.
     */
    public void setRightTextColor(@Nullable java.lang.Integer RightTextColor) {
        this.mRightTextColor = RightTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    /**
     * Bit 0x40 matches mask 0x840, which hands the value, null included, to
     * RangerToolbar.setImageUri for ivLeft.
     */
    public void setLeftIcon(@Nullable java.lang.Integer LeftIcon) {
        this.mLeftIcon = LeftIcon;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setCenterTitle(@Nullable java.lang.Boolean CenterTitle) {
        this.mCenterTitle = CenterTitle;
    }
    /**
     * Bit 0x100 matches mask 0x900; one value controls the visibility of both ivLeft and tvLeft.
     */
    public void setLeftSideIsVisible(@Nullable java.lang.Boolean LeftSideIsVisible) {
        this.mLeftSideIsVisible = LeftSideIsVisible;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    /**
     * Example: calling only setTitle leaves flags at 0x200, so in executeBindings only the 0xa00
     * check passes and tvTitle is the one view rewritten.
     */
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    /**
     * Bit 0x400 matches mask 0xc00, which sets ivRight's image.
     */
    public void setRightIcon(@Nullable java.lang.Integer RightIcon) {
        this.mRightIcon = RightIcon;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0 in the constructor), so a field change
        // never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are taken and zeroed in one locked step, so a setter running during this pass sets
        // fresh bits and gets a later pass of its own instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is copied once into a local, so every view written in this pass sees the same
        // set of values.
        java.lang.String leftText = mLeftText;
        java.lang.Boolean rightSideIsVisible = mRightSideIsVisible;
        kotlin.jvm.functions.Function0<kotlin.Unit> leftClickCallback = mLeftClickCallback;
        java.lang.String rightText = mRightText;
        kotlin.jvm.functions.Function0<kotlin.Unit> rightClickCallback = mRightClickCallback;
        java.lang.Integer rightTextColor = mRightTextColor;
        java.lang.Integer leftIcon = mLeftIcon;
        java.lang.Boolean leftSideIsVisible = mLeftSideIsVisible;
        java.lang.String title = mTitle;
        java.lang.Integer rightIcon = mRightIcon;

        int rightSideIsVisibleViewVISIBLEViewGONE = 0;
        boolean rightSideIsVisibleSafeUnbox = false;
        int rightTextColorInt = 0;
        int leftSideIsVisibleViewVISIBLEViewGONE = 0;
        boolean leftSideIsVisibleSafeUnbox = false;

        // Example: setRightSideIsVisible(null) leaves 0x2; 0x2 & 0x802 is nonzero, safeUnbox turns
        // null into false, and both right views end up GONE.
        if ((dirtyFlags & 0x802L) != 0) {
            // read rightSideIsVisible
            rightSideIsVisibleSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(rightSideIsVisible);
            if((dirtyFlags & 0x802L) != 0) {
                if(rightSideIsVisibleSafeUnbox) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


                // read safeUnbox(rightSideIsVisible) ? View.VISIBLE : View.GONE
                rightSideIsVisibleViewVISIBLEViewGONE = ((rightSideIsVisibleSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Unboxed only when the color bit or the full-refresh bit is set; otherwise
        // rightTextColorInt stays 0 and goes unused, since the setTextColor call below tests the
        // same mask.
        if ((dirtyFlags & 0x820L) != 0) {
            // read safeUnbox(rightTextColor)
            rightTextColorInt = androidx.databinding.ViewDataBinding.safeUnbox(rightTextColor);
        }
        // The left side follows the same scheme: true gives VISIBLE, while false or null gives
        // GONE.
        if ((dirtyFlags & 0x900L) != 0) {
            // read safeUnbox(leftSideIsVisible)
            leftSideIsVisibleSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(leftSideIsVisible);
            if((dirtyFlags & 0x900L) != 0) {
                if(leftSideIsVisibleSafeUnbox) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read safeUnbox(leftSideIsVisible) ? View.VISIBLE : View.GONE
                leftSideIsVisibleViewVISIBLEViewGONE = ((leftSideIsVisibleSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // The listeners never change after construction, so they are attached only on a full
        // refresh.
        if ((dirtyFlags & 0x800L) != 0) {
            this.ivLeft.setOnClickListener(mCallback1);
            this.ivRight.setOnClickListener(mCallback3);
            this.tvLeft.setOnClickListener(mCallback2);
            this.tvRight.setOnClickListener(mCallback4);
        }
        // Each mask pairs one variable bit with 0x800, so a full pass writes every view whatever
        // the individual bits say.
        if ((dirtyFlags & 0x840L) != 0) {
            com.lanvedex.rangerapp.view.RangerToolbar.setImageUri(this.ivLeft, leftIcon);
        }
        if ((dirtyFlags & 0x900L) != 0) {
            this.ivLeft.setVisibility(leftSideIsVisibleViewVISIBLEViewGONE);
            this.tvLeft.setVisibility(leftSideIsVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            com.lanvedex.rangerapp.view.RangerToolbar.setImageUri(this.ivRight, rightIcon);
        }
        if ((dirtyFlags & 0x802L) != 0) {
            this.ivRight.setVisibility(rightSideIsVisibleViewVISIBLEViewGONE);
            this.tvRight.setVisibility(rightSideIsVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x801L) != 0) {
            // TextViewBindingAdapter.setText skips the update when the new text equals what the
            // view already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLeft, leftText);
        }
        if ((dirtyFlags & 0x808L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRight, rightText);
        }
        if ((dirtyFlags & 0x820L) != 0) {
            this.tvRight.setTextColor(rightTextColorInt);
        }
        if ((dirtyFlags & 0xa00L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
    /**
     * Routes a click by the source id its listener was built with: 1 (ivLeft) and 2 (tvLeft) run
     * the left callback, and 3 (ivRight) and 4 (tvRight) run the right one. Each case reads the
     * field once into a local, checks that copy for null and invokes it, so a setter clearing the
     * field between check and call cannot cause a NullPointerException. A null callback makes the
     * click do nothing, and the Unit result is discarded.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // leftClickCallback != null
        boolean leftClickCallbackJavaLangObjectNull = false;
        // rightClickCallback
        kotlin.jvm.functions.Function0<kotlin.Unit> rightClickCallback = mRightClickCallback;
        // leftClickCallback.invoke()
        kotlin.Unit leftClickCallbackInvokeResult = null;
        // rightClickCallback
        kotlin.jvm.functions.Function0<kotlin.Unit> rightClickCallback1 = mRightClickCallback;
        // rightClickCallback.invoke()
        kotlin.Unit rightClickCallbackInvoke = null;
        // leftClickCallback
        kotlin.jvm.functions.Function0<kotlin.Unit> leftClickCallback = mLeftClickCallback;
        // leftClickCallback.invoke()
        kotlin.Unit leftClickCallbackInvoke1 = null;
        // leftClickCallback
        kotlin.jvm.functions.Function0<kotlin.Unit> leftClickCallback1 = mLeftClickCallback;
        // leftClickCallback != null
        boolean leftClickCallbackJavaLangObjectNull1 = false;
        // rightClickCallback.invoke()
        kotlin.Unit rightClickCallbackInvokeResult1 = null;
        // rightClickCallback != null
        boolean rightClickCallbackJavaLangObjectNull = false;
        // rightClickCallback != null
        boolean rightClickCallbackJavaLangObjectNull1 = false;


        // An id outside 1 to 4 matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // leftClickCallback != null
                leftClickCallbackJavaLangObjectNull = (leftClickCallback) != (null);
                // leftClickCallback != null
                if (leftClickCallbackJavaLangObjectNull) {
                    // let leftClickCallback
                    if (leftClickCallback != null) {
                        // leftClickCallback.invoke()
                        leftClickCallbackInvoke1 = leftClickCallback.invoke();
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // leftClickCallback
                leftClickCallback = mLeftClickCallback;
                // leftClickCallback != null
                leftClickCallbackJavaLangObjectNull1 = (leftClickCallback) != (null);
                // leftClickCallback != null
                if (leftClickCallbackJavaLangObjectNull1) {
                    // let leftClickCallback
                    if (leftClickCallback != null) {
                        // leftClickCallback.invoke()
                        leftClickCallbackInvokeResult = leftClickCallback.invoke();
                    }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // rightClickCallback
                rightClickCallback1 = mRightClickCallback;
                // rightClickCallback != null
                rightClickCallbackJavaLangObjectNull = (rightClickCallback1) != (null);
                // rightClickCallback != null
                if (rightClickCallbackJavaLangObjectNull) {
                    // let rightClickCallback
                    if (rightClickCallback1 != null) {
                        // rightClickCallback.invoke()
                        rightClickCallbackInvoke = rightClickCallback1.invoke();
                    }
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // rightClickCallback
                rightClickCallback = mRightClickCallback;
                // rightClickCallback != null
                rightClickCallbackJavaLangObjectNull1 = (rightClickCallback) != (null);
                // rightClickCallback != null
                if (rightClickCallbackJavaLangObjectNull1) {
                    // let rightClickCallback
                    if (rightClickCallback != null) {
                        // rightClickCallback.invoke()
                        rightClickCallbackInvokeResult1 = rightClickCallback.invoke();
                    }
                }
                break;
            }
        }
    }
    /**
     * Root ConstraintLayout from slot 0, held so the constructor can clear its tag.
     */
    private  final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

}
