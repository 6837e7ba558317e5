/*
 * Gives typed access to the views of the list_item_settings_single_line_state_text layout: a
 * divider, an icon child wrapped in a SettingsItemIconBinding, a state text and a title. Both
 * inflate overloads inflate the layout and forward the root to bind. bind checks for each child by
 * id and only then calls the private constructor, so every public field is non-null in any
 * instance.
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

public final class ListItemSettingsSingleLineStateTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final SettingsItemIconBinding settingsItemIcon;

  @NonNull
  public final RangerTextView settingsItemStateText;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemSettingsSingleLineStateTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull SettingsItemIconBinding settingsItemIcon,
      @NonNull RangerTextView settingsItemStateText, @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.settingsItemIcon = settingsItemIcon;
    this.settingsItemStateText = settingsItemStateText;
    this.settingsTitle = settingsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSettingsSingleLineStateTextBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsSingleLineStateTextBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the parent only supplies layout params here.
    // addView below runs when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_settings_single_line_state_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsSingleLineStateTextBinding bind(@NonNull View rootView) {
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
      // Only the icon is bound as a nested binding. Its inner views are reached through
      // settingsItemIcon, not as fields here.
      SettingsItemIconBinding binding_settingsItemIcon = SettingsItemIconBinding.bind(settingsItemIcon);

      id = R.id.settings_item_state_text;
      RangerTextView settingsItemStateText = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemStateText == null) {
        break missingId;
      }

      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all lookups succeed. A root of another
      // type therefore fails with ClassCastException here rather than with a missing-id message.
      return new ListItemSettingsSingleLineStateTextBinding((ConstraintLayout) rootView, divider,
          binding_settingsItemIcon, settingsItemStateText, settingsTitle);
    }
    // Example: with settings_title absent, id is R.id.settings_title and the message ends with
    // :id/settings_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
