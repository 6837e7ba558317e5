/*
 * Gives typed access to the views of the list_item_settings_language layout: a divider, an icon
 * image, a state text and a title. Either inflate overload inflates the layout and passes the root
 * to bind. bind checks for every child by id in a fixed order and calls the private constructor
 * only after all are found, so no instance exists with a missing view.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemSettingsLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView settingsItemIcon;

  @NonNull
  public final RangerTextView settingsItemStateText;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemSettingsLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView settingsItemIcon,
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
  public static ListItemSettingsLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand rather than by the inflater, so the root gets the parent's
    // layout params either way. With attachToParent true, the parent must not be null.
    View root = inflater.inflate(R.layout.list_item_settings_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsLanguageBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.divider;
      // Typed as plain View, so any widget carrying this id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.settings_item_icon;
      // The result is cast to the declared type at this assignment. A view with this id that is
      // not an ImageView throws ClassCastException instead of breaking out.
      ImageView settingsItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemIcon == null) {
        break missingId;
      }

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

      return new ListItemSettingsLanguageBinding((ConstraintLayout) rootView, divider,
          settingsItemIcon, settingsItemStateText, settingsTitle);
    }
    // Example: if the divider is present but settings_item_icon is absent, the block exits with id
    // set to R.id.settings_item_icon, and the message ends with :id/settings_item_icon. The later
    // children are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
