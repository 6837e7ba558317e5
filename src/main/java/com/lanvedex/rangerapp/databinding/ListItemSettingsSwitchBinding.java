/*
 * Gives typed access to the views of the list_item_settings_switch layout: a divider, an icon
 * child wrapped in a SettingsItemIconBinding, a SwitchCompat, a title, and the root again under a
 * second name. The inflate overloads create the layout and give its root to bind. bind finds each
 * child by id, stops at the first absent one, and otherwise builds the object.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemSettingsSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; it gives a public field for the root besides getRoot.
   */
  @NonNull
  public final ConstraintLayout clConfigurationBackground;

  @NonNull
  public final View divider;

  @NonNull
  public final SettingsItemIconBinding settingsItemIcon;

  @NonNull
  public final SwitchCompat settingsItemSwitch;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemSettingsSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clConfigurationBackground, @NonNull View divider,
      @NonNull SettingsItemIconBinding settingsItemIcon,
      @NonNull SwitchCompat settingsItemSwitch, @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.clConfigurationBackground = clConfigurationBackground;
    this.divider = divider;
    this.settingsItemIcon = settingsItemIcon;
    this.settingsItemSwitch = settingsItemSwitch;
    this.settingsTitle = settingsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSettingsSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. addView below attaches when asked and needs a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.list_item_settings_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsSwitchBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      // The root itself fills this field, so it is never looked up and can never be reported
      // missing. The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException at once.
      ConstraintLayout clConfigurationBackground = (ConstraintLayout) rootView;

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

      id = R.id.settings_item_switch;
      // A view with this id that is not a SwitchCompat throws ClassCastException at this
      // assignment.
      SwitchCompat settingsItemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemSwitch == null) {
        break missingId;
      }

      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      // The root object is passed twice, as rootView and as clConfigurationBackground.
      return new ListItemSettingsSwitchBinding((ConstraintLayout) rootView,
          clConfigurationBackground, divider, binding_settingsItemIcon, settingsItemSwitch,
          settingsTitle);
    }
    // Example: with settings_item_switch absent, the message ends with :id/settings_item_switch
    // and settings_title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
