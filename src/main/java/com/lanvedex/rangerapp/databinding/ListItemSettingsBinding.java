/*
 * Inflates list_item_settings and binds a divider, a RangerTextView title and an included
 * sub-layout, which is wrapped in its own SettingsItemIconBinding. bind resolves children in order
 * and binds the included layout before checking the title. It either builds the binding or throws,
 * naming the first missing id found in this layout.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * A nested binding for the included layout rather than a plain view, so its inner views are
   * reached through this object.
   */
  @NonNull
  public final SettingsItemIconBinding settingsItemIcon;

  @NonNull
  public final RangerTextView settingsTitle;

  /**
   * Only bind calls this, after the nested binding has already been created.
   */
  private ListItemSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull SettingsItemIconBinding settingsItemIcon,
      @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.settingsItemIcon = settingsItemIcon;
    this.settingsTitle = settingsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row with no parent, so its layout_* attributes are not resolved and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind receives the layout root whether or not attachToParent
    // is set.
    View root = inflater.inflate(R.layout.list_item_settings, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.settings_item_icon;
      // Looked up as a plain View, because its children are bound separately by
      // SettingsItemIconBinding below.
      View settingsItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemIcon == null) {
        break missingId;
      }
      // Runs before settings_title is checked, so any failure raised by the nested bind surfaces
      // before a missing title would.
      SettingsItemIconBinding binding_settingsItemIcon = SettingsItemIconBinding.bind(settingsItemIcon);

      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      // A non-ConstraintLayout root throws ClassCastException here.
      return new ListItemSettingsBinding((ConstraintLayout) rootView, divider, binding_settingsItemIcon,
          settingsTitle);
    }
    // Names only ids looked up in this method; views inside the included layout are checked by the
    // nested binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
