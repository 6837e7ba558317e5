/*
 * Concrete binding for fragment_initsequence_system_settings that finds the layout's views once
 * and keeps a dirty-flag word for the data-binding rebind cycle. The public constructor gathers
 * views into an eight-slot array through mapBindings, which places views by id using
 * sViewsWithIds. The private constructor then casts each slot to the field type the parent class
 * expects. executeBindings only clears mDirtyFlags, so invalidateAll, hasPendingBindings and
 * executeBindings just set, test and clear that word.
 */
package com.lanvedex.rangerapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTabIndicator;
import com.lanvedex.rangerapp.view.RangerTextView;

public class FragmentInitsequenceSystemSettingsBindingImpl extends FragmentInitsequenceSystemSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to array slots: for example, tv_info lands in bindings[4] and
        // gl_button_group in bindings[7]. Slots 0 and 1, the root and tabs, are not listed here;
        // mapBindings fills them from the views' tags, which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tab_metric, 2);
        sViewsWithIds.put(R.id.tab_imperial, 3);
        sViewsWithIds.put(R.id.tv_info, 4);
        sViewsWithIds.put(R.id.iv_type_0, 5);
        sViewsWithIds.put(R.id.iv_type_1, 6);
        sViewsWithIds.put(R.id.gl_button_group, 7);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentInitsequenceSystemSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentInitsequenceSystemSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Guideline) bindings[7]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (bindings[3] != null) ? TabImperialBinding.bind((View) bindings[3]) : null
            , (bindings[2] != null) ? TabMetricBinding.bind((View) bindings[2]) : null
            , (RangerTabIndicator) bindings[1]
            , (RangerTextView) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views.
        this.mboundView0.setTag(null);
        this.tabs.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the single bit marks everything dirty, and requestRebind then schedules
                // executeBindings. The lock keeps this write consistent with the read in
                // hasPendingBindings and the clear in executeBindings.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Stores nothing and returns true for any variableId.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
