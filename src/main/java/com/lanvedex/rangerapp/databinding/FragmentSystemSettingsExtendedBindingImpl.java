/*
 * Concrete binding for fragment_system_settings_extended. The constructor has ViewDataBinding's
 * mapBindings walk the view tree once into an 8-slot array indexed by the numbers in
 * sViewsWithIds, with slot 0 holding the root view. Slots 1 to 7 then go to the superclass fields.
 * The layout has no variables or observed fields, so the dirty flag only records whether the one
 * pending binding pass has run: invalidateAll sets it and executeBindings clears it.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvedex.rangerapp.R;

public class FragmentSystemSettingsExtendedBindingImpl extends FragmentSystemSettingsExtendedBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot. For example, R.id.rv_spinner_settings lands in bindings[7]
    // and R.id.settings_list in bindings[6], and the private constructor passes them on as
    // rvSpinnerSettings and settingsList.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.glSettingsFragment1, 1);
    sViewsWithIds.put(R.id.glSettingsFragment2, 2);
    sViewsWithIds.put(R.id.glSettingsFragment4, 3);
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.view_configurations_separator, 5);
    sViewsWithIds.put(R.id.settings_list, 6);
    sViewsWithIds.put(R.id.rv_spinner_settings, 7);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  /**
   * Starts at -1 so every bit reads as dirty before the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public FragmentSystemSettingsExtendedBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private FragmentSystemSettingsExtendedBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count is 0 because no observable fields are tracked, which matches onFieldChange
    // returning false.
    super(bindingComponent, root, 0,
        (androidx.constraintlayout.widget.Guideline) bindings[1],
        (androidx.constraintlayout.widget.Guideline) bindings[2],
        (androidx.constraintlayout.widget.Guideline) bindings[3],
        (androidx.recyclerview.widget.RecyclerView) bindings[7],
        (androidx.recyclerview.widget.RecyclerView) bindings[6],
        (com.lanvedex.rangerapp.view.RangerToolbar) bindings[4],
        (android.view.View) bindings[5]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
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
      // Any set bit means executeBindings has not run since the last invalidateAll.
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
