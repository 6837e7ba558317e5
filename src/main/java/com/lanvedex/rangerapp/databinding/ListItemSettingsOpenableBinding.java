/*
 * Gives typed access to the eight children of the list_item_settings_openable layout. These
 * include an arrow image, two image buttons, an inner container, a divider, state and title texts,
 * and an icon child wrapped in its own SettingsItemIconBinding. The inflate overloads create the
 * layout and feed its root to bind. bind looks up every child in a fixed order, stops at the first
 * absent one, and otherwise builds the object through the private constructor.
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

public final class ListItemSettingsOpenableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowMoreIcon;

  @NonNull
  public final ImageView btn1;

  @NonNull
  public final ImageView btn2;

  /**
   * A ConstraintLayout found by id inside the root; it is a separate object from rootView.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final SettingsItemIconBinding settingsItemIcon;

  @NonNull
  public final RangerTextView settingsItemStateText;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemSettingsOpenableBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowMoreIcon, @NonNull ImageView btn1, @NonNull ImageView btn2,
      @NonNull ConstraintLayout container, @NonNull View divider,
      @NonNull SettingsItemIconBinding settingsItemIcon,
      @NonNull RangerTextView settingsItemStateText, @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.arrowMoreIcon = arrowMoreIcon;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.container = container;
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
  public static ListItemSettingsOpenableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsOpenableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while leaving attach false gives the root layout params from that parent.
    // The addView below does the attaching, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.list_item_settings_openable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsOpenableBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.arrow_more_icon;
      ImageView arrowMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowMoreIcon == null) {
        break missingId;
      }

      id = R.id.btn_1;
      ImageView btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      // Lookups run in this order, so if btn_2 and container are both absent, only btn_2 is named
      // in the exception.
      id = R.id.btn_2;
      ImageView btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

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
      // The icon is found as a plain View and then bound in turn. This happens before the state
      // text and the title are checked.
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

      // Argument order must match the constructor's parameter list. btn1 and btn2 share a type, as
      // do the two RangerTextViews, so swapping them would still compile.
      return new ListItemSettingsOpenableBinding((ConstraintLayout) rootView, arrowMoreIcon, btn1,
          btn2, container, divider, binding_settingsItemIcon, settingsItemStateText, settingsTitle);
    }
    // Reached only by a break. id names the child that was absent, and getResourceName converts it
    // to a package:id/entry string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
