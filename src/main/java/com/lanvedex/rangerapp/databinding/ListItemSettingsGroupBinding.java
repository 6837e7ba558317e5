/*
 * Gives typed access to the views of the list_item_settings_group layout: a title text and an icon
 * child that is wrapped in its own SettingsItemIconBinding. Both inflate overloads create the
 * layout and pass its root to bind, which looks up each child by id and builds the object. bind
 * can also be used on a root inflated elsewhere. Fields are final and set once, so an instance
 * keeps the views found at bind time.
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

public final class ListItemSettingsGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SettingsItemIconBinding settingsItemIcon;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemSettingsGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingsItemIconBinding settingsItemIcon,
      @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.settingsItemIcon = settingsItemIcon;
    this.settingsTitle = settingsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSettingsGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build fitting layout params. Attaching is done
    // by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_settings_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsGroupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.settings_item_icon;
      View settingsItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemIcon == null) {
        break missingId;
      }
      // The nested bind runs before the title lookup, so an exception from inside the icon
      // sub-layout is thrown first.
      SettingsItemIconBinding binding_settingsItemIcon = SettingsItemIconBinding.bind(settingsItemIcon);

      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      return new ListItemSettingsGroupBinding((ConstraintLayout) rootView, binding_settingsItemIcon,
          settingsTitle);
    }
    // id still holds the value assigned just before the break. With the title absent it is
    // R.id.settings_title, and getResourceName gives a string of the form
    // package:id/settings_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
