/*
 * Concrete binding that resolves the layout's views into a six-slot array, hands them to the base
 * constructor and shows or hides the two warning text views according to the Boolean variable. The
 * setter stores the value, sets a dirty bit and asks for a rebind. executeBindings later takes and
 * clears the bits and applies VISIBLE or GONE. mDirtyFlags is the state these methods share, and
 * it is only read or changed inside synchronized(this).
 */
package com.lanvedex.rangerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;

public class FragmentBasemapDownloadStartBindingImpl extends FragmentBasemapDownloadStartBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the array slot for each view found by id; slots 0 to 2, the root and the two
        // warning texts, are filled by mapBindings from their tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ml_background_mask, 3);
        sViewsWithIds.put(R.id.tv_info, 4);
        sViewsWithIds.put(R.id.iv_warning, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentBasemapDownloadStartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size, one slot for each index 0 to 5 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentBasemapDownloadStartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable fields are watched; the casts take slot 5 for
        // ivWarning, 3 for the mask, 4 for tvInfo, 2 for warningText and 1 for warningTitle.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (com.lanvedex.rangerapp.view.RangerMaskableLayout) bindings[3]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[4]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[2]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.warningText.setTag(null);
        this.warningTitle.setTag(null);
        // Links root to this binding so later lookups from the view find the same object.
        setRootTag(root);
        // Marks everything dirty so the first pass applies the initial null value, which hides
        // both warnings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value; bit 0x2 lies inside the 0x3 mask tested in
                // executeBindings, so a full invalidation always reaches the visibility update.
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
        // 10 is the id this class also notifies in the setter; a non-Boolean value fails the cast
        // with ClassCastException.
        if (10 == variableId) {
            setIsLargeDataWarningVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsLargeDataWarningVisible(@Nullable Boolean IsLargeDataWarningVisible) {
        // The field is written before the dirty bit so the next pass reads the new value.
        this.mIsLargeDataWarningVisible = IsLargeDataWarningVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked: the local field count is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a setter call during the pass sets a
            // fresh bit and requests another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isLargeDataWarningVisible = mIsLargeDataWarningVisible;
        int isLargeDataWarningVisibleViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // read isLargeDataWarningVisible, null counts as false
                boolean isLargeDataWarningVisible_ = ViewDataBinding.safeUnbox(isLargeDataWarningVisible);
                if((dirtyFlags & 0x3L) != 0) {
                    if(isLargeDataWarningVisible_) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                // read isLargeDataWarningVisible ? View.VISIBLE : View.GONE
                isLargeDataWarningVisibleViewVISIBLEViewGONE = ((isLargeDataWarningVisible_) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Only bits 0x1 and 0x2 lead here; for example, after setIsLargeDataWarningVisible(true)
        // the flags are 0x1 and both texts turn VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {

            this.warningText.setVisibility(isLargeDataWarningVisibleViewVISIBLEViewGONE);
            this.warningTitle.setVisibility(isLargeDataWarningVisibleViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isLargeDataWarningVisible
        flag 1 (0x2L): null
        flag 2 (0x4L): isLargeDataWarningVisible ? View.VISIBLE : View.GONE
        flag 3 (0x8L): isLargeDataWarningVisible ? View.VISIBLE : View.GONE
    flag mapping end*/
}
