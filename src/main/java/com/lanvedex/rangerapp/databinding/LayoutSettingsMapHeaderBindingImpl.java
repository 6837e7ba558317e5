/*
 * Implements the settings map header binding by tracking changed inputs in a bitmask of dirty
 * flags and updating only the affected text views. setView and change reports from the view
 * object's two ObservableField<String> values set bits. executeBindings takes and clears the mask
 * under the lock, re-reads the affected fields, re-registers listeners on them and writes their
 * strings into freeSpaceSizeText and mapSizeText. invalidateAll marks everything dirty so the
 * first pass fills both texts.
 */
package com.lanvedex.rangerapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;

public class LayoutSettingsMapHeaderBindingImpl extends LayoutSettingsMapHeaderBinding  {

    /**
     * No included layouts are used, so this stays null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps IDs of views that are referenced but never written by executeBindings to their
        // slots in the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.downloaded_maps_text, 3);
        sViewsWithIds.put(R.id.free_space_text, 4);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public LayoutSettingsMapHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 5-slot array: slot 0 is the root LinearLayout, slots 1 and 2 are
        // mapSizeText and freeSpaceSizeText, and slots 3 and 4 are the ID'd views registered
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutSettingsMapHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count, matching the two observable fields registered with IDs 0
        // and 1 in executeBindings.
        super(bindingComponent, root, 2
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[3]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[2]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[4]
            , (com.lanvedex.rangerapp.view.RangerTextView) bindings[1]
            );
        // Clears the view tags once these views have been mapped.
        this.freeSpaceSizeText.setTag(null);
        this.mapSizeText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is flag 3, which both update masks (0xd and 0xe) include, so both texts
                // refresh on the next pass. Assigning rather than OR-ing replaces the all-ones
                // starting value.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the writers use, so flags set on another thread are seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 25 is the variable ID for view; any other ID is ignored and reported as not set by
        // returning false.
        if (25 == variableId) {
            setView((com.lanvedex.rangerapp.view.SettingsMapHeaderRangerBase) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setView(@Nullable com.lanvedex.rangerapp.view.SettingsMapHeaderRangerBase View) {
        this.mView = View;
        synchronized(this) {
            // Flag 2 (0x4) is part of both 0xd and 0xe, so a new view object refreshes both texts
            // and moves both listener registrations to its fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the index given to updateRegistration: 0 for the free-space field,
        // 1 for the downloaded-maps field. Returning true tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewFreeSpaceSizeText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewDownloadedMapsSize((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewFreeSpaceSizeText(androidx.databinding.ObservableField<java.lang.String> ViewFreeSpaceSizeText, int fieldId) {
        // fieldId 0 marks a change of the observable's own value; other property IDs are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewDownloadedMapsSize(androidx.databinding.ObservableField<java.lang.String> ViewDownloadedMapsSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the mask under the lock means changes arriving during this pass
            // set fresh flags for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewFreeSpaceSizeTextGet = null;
        com.lanvedex.rangerapp.view.SettingsMapHeaderRangerBase view = mView;
        java.lang.String viewDownloadedMapsSizeGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewFreeSpaceSizeText = null;
        androidx.databinding.ObservableField<java.lang.String> viewDownloadedMapsSize = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd covers flags 0, 2 and 3: the free-space field changed, the view changed, or a
            // full invalidation. For example, after only the downloaded-maps field changes the
            // mask is 0x2, so this block is skipped and only mapSizeText is rewritten.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (view != null) {
                        // read view.freeSpaceSizeText
                        viewFreeSpaceSizeText = view.getFreeSpaceSizeText();
                    }
                    // Called even when the field is null, so a listener left on a previous view's
                    // field is replaced when the view is cleared or swapped.
                    updateRegistration(0, viewFreeSpaceSizeText);


                    if (viewFreeSpaceSizeText != null) {
                        // read view.freeSpaceSizeText.get()
                        viewFreeSpaceSizeTextGet = viewFreeSpaceSizeText.get();
                    }
            }
            // 0xe covers flags 1, 2 and 3, mirroring the block above for the downloaded-maps
            // field.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (view != null) {
                        // read view.downloadedMapsSize
                        viewDownloadedMapsSize = view.getDownloadedMapsSize();
                    }
                    updateRegistration(1, viewDownloadedMapsSize);


                    if (viewDownloadedMapsSize != null) {
                        // read view.downloadedMapsSize.get()
                        viewDownloadedMapsSizeGet = viewDownloadedMapsSize.get();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null view or null field leaves the string null, and that null is what gets passed
            // as the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.freeSpaceSizeText, viewFreeSpaceSizeTextGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mapSizeText, viewDownloadedMapsSizeGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): view.freeSpaceSizeText
        flag 1 (0x2L): view.downloadedMapsSize
        flag 2 (0x4L): view
        flag 3 (0x8L): null
    flag mapping end*/
}
