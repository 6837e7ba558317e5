/*
 * Binds the personal-settings layout, which has no bound variables: it looks up its views once and
 * exposes them through the parent binding's fields. The constructor maps the layout into a 17-slot
 * array and hands each slot to the parent constructor. Three of those slots are included tab
 * layouts, which it wraps in their own bindings first. The dirty-flag methods then only set and
 * clear one bit, because a rebind has no values to push into the views.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;

public class FragmentInitsequencePersonalSettingsBindingImpl extends FragmentInitsequencePersonalSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array; slots 0 and 1, the root and
        // the tabs view, are not listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 4 hold the roots of included layouts, which the constructor wraps in
        // TabWeightBinding, TabHeightBinding and TabBirthdateBinding.
        sViewsWithIds.put(R.id.weight, 2);
        sViewsWithIds.put(R.id.height, 3);
        sViewsWithIds.put(R.id.birthdate, 4);
        sViewsWithIds.put(R.id.btn_top_left_bg, 5);
        sViewsWithIds.put(R.id.btn_top_left, 6);
        sViewsWithIds.put(R.id.btn_top_right_bg, 7);
        sViewsWithIds.put(R.id.btn_top_right, 8);
        sViewsWithIds.put(R.id.tv_info, 9);
        sViewsWithIds.put(R.id.cl_weight, 10);
        sViewsWithIds.put(R.id.picker_weight, 11);
        sViewsWithIds.put(R.id.cl_height, 12);
        sViewsWithIds.put(R.id.picker_height_1, 13);
        sViewsWithIds.put(R.id.picker_height_2, 14);
        sViewsWithIds.put(R.id.dp_birth_date, 15);
        sViewsWithIds.put(R.id.gl_button_group, 16);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentInitsequencePersonalSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is one more than the highest slot used (16), so every mapped view has a place in the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentInitsequencePersonalSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are passed because nothing observable is registered. An included tab
        // stays null when its slot is empty, so bind is never called on a missing view.
        super(bindingComponent, root, 0
            , (bindings[4] != null) ? com.lanvedex.rangerapp.databinding.TabBirthdateBinding.bind((View) bindings[4]) : null
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.DatePicker) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (bindings[3] != null) ? com.lanvedex.rangerapp.databinding.TabHeightBinding.bind((View) bindings[3]) : null
            , (com.lanvedex.rangerapp.view.RangerNumberPicker) bindings[13]
            , (com.lanvedex.rangerapp.view.RangerNumberPicker) bindings[14]
            , (com.lanvedex.rangerapp.view.RangerNumberPicker) bindings[11]
            , (com.lanvedex.rangerapp.view.RangerTabIndicator) bindings[1]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[9]
            , (bindings[2] != null) ? com.lanvedex.rangerapp.databinding.TabWeightBinding.bind((View) bindings[2]) : null
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags the root and the tabs view carried in the layout, now that they have
        // been mapped into slots.
        this.mboundView0.setTag(null);
        this.tabs.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with the single bit 0x1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings runs, since only that method
            // clears the bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag, because the layout has no expressions whose values would need to
        // be pushed to views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set. The field initializer runs before the constructor body, so the
     * invalidateAll call in the constructor narrows it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
