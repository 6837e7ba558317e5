/*
 * Gives typed access to the views of the list_item_settings_spinner layout: a divider, an icon
 * child wrapped in a SettingsItemIconBinding, a Spinner and a title. The inflate overloads create
 * the layout and hand its root to bind. bind looks up each child in a fixed order and builds the
 * object only when none is absent.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemSettingsSpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final SettingsItemIconBinding settingsItemIcon;

  /**
   * Exposed as found; this class sets no adapter or listener on the Spinner.
   */
  @NonNull
  public final Spinner settingsItemSpinner;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemSettingsSpinnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull SettingsItemIconBinding settingsItemIcon,
      @NonNull Spinner settingsItemSpinner, @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.settingsItemIcon = settingsItemIcon;
    this.settingsItemSpinner = settingsItemSpinner;
    this.settingsTitle = settingsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSettingsSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the parent may be null; with true, the addView below requires it.
    View root = inflater.inflate(R.layout.list_item_settings_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsSpinnerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.settings_item_icon;
      View settingsItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemIcon == null) {
        break missingId;
      }
      // The nested bind is done before the spinner lookup, so any exception from the icon
      // sub-layout comes first.
      SettingsItemIconBinding binding_settingsItemIcon = SettingsItemIconBinding.bind(settingsItemIcon);

      id = R.id.settings_item_spinner;
      // A child with this id that is not a Spinner causes ClassCastException at this assignment
      // rather than a break.
      Spinner settingsItemSpinner = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemSpinner == null) {
        break missingId;
      }

      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      return new ListItemSettingsSpinnerBinding((ConstraintLayout) rootView, divider,
          binding_settingsItemIcon, settingsItemSpinner, settingsTitle);
    }
    // Example: if the divider and the spinner are both absent, the divider check breaks first. The
    // message then names only the divider, in getResourceName's package:id/divider form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
