/*
 * Gives typed access to the views of the list_item_settings_state_text layout: a divider, an icon
 * child wrapped in a SettingsItemIconBinding, a state text and a title. Both inflate overloads
 * create the layout and pass its root to bind. bind looks up each child by id, stops at the first
 * absent one, and otherwise calls the private constructor with all four.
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

public final class ListItemSettingsStateTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final SettingsItemIconBinding settingsItemIcon;

  /**
   * A RangerTextView found by id; this class sets no text on it.
   */
  @NonNull
  public final RangerTextView settingsItemStateText;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemSettingsStateTextBinding(@NonNull ConstraintLayout rootView,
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
  public static ListItemSettingsStateTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsStateTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so the parent only provides layout params here.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_settings_state_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsStateTextBinding bind(@NonNull View rootView) {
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
      SettingsItemIconBinding binding_settingsItemIcon = SettingsItemIconBinding.bind(settingsItemIcon);

      id = R.id.settings_item_state_text;
      // The generic lookup is cast at this assignment, so a view with this id that is not a
      // RangerTextView throws ClassCastException.
      RangerTextView settingsItemStateText = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemStateText == null) {
        break missingId;
      }

      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root throws
      // ClassCastException here.
      return new ListItemSettingsStateTextBinding((ConstraintLayout) rootView, divider,
          binding_settingsItemIcon, settingsItemStateText, settingsTitle);
    }
    // Example: if the icon is present but settings_item_state_text is absent, id holds
    // R.id.settings_item_state_text. The message then ends in :id/settings_item_state_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
