/*
 * Gives typed access to the views of the list_item_settings_seekbar layout: a divider, a SeekBar,
 * an icon child wrapped in a SettingsItemIconBinding, a title and three further text views. The
 * inflate overloads build the layout and give its root to bind. bind finds each child by id in a
 * fixed order and constructs the object only when all seven are present.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemSettingsSeekbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * The SeekBar is exposed as is; this class sets no range or listener on it.
   */
  @NonNull
  public final SeekBar sbInput;

  @NonNull
  public final SettingsItemIconBinding settingsItemIcon;

  @NonNull
  public final RangerTextView settingsTitle;

  @NonNull
  public final RangerTextView tvHigh;

  @NonNull
  public final RangerTextView tvLow;

  @NonNull
  public final RangerTextView tvMedium;

  private ListItemSettingsSeekbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull SeekBar sbInput,
      @NonNull SettingsItemIconBinding settingsItemIcon, @NonNull RangerTextView settingsTitle,
      @NonNull RangerTextView tvHigh, @NonNull RangerTextView tvLow,
      @NonNull RangerTextView tvMedium) {
    this.rootView = rootView;
    this.divider = divider;
    this.sbInput = sbInput;
    this.settingsItemIcon = settingsItemIcon;
    this.settingsTitle = settingsTitle;
    this.tvHigh = tvHigh;
    this.tvLow = tvLow;
    this.tvMedium = tvMedium;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSettingsSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. addView below does it when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.list_item_settings_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsSeekbarBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.sb_input;
      // Assigning to SeekBar casts the lookup result, so a different widget type with this id
      // throws ClassCastException.
      SeekBar sbInput = ViewBindings.findChildViewById(rootView, id);
      if (sbInput == null) {
        break missingId;
      }

      id = R.id.settings_item_icon;
      View settingsItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemIcon == null) {
        break missingId;
      }
      // The icon sub-layout is bound right away, before the title and the three text views are
      // looked up.
      SettingsItemIconBinding binding_settingsItemIcon = SettingsItemIconBinding.bind(settingsItemIcon);

      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.tv_high;
      RangerTextView tvHigh = ViewBindings.findChildViewById(rootView, id);
      if (tvHigh == null) {
        break missingId;
      }

      id = R.id.tv_low;
      // Example: with tv_low and tv_medium both absent, this check breaks first, so the exception
      // names only tv_low. tv_high is checked earlier and must be present to get here.
      RangerTextView tvLow = ViewBindings.findChildViewById(rootView, id);
      if (tvLow == null) {
        break missingId;
      }

      id = R.id.tv_medium;
      RangerTextView tvMedium = ViewBindings.findChildViewById(rootView, id);
      if (tvMedium == null) {
        break missingId;
      }

      return new ListItemSettingsSeekbarBinding((ConstraintLayout) rootView, divider, sbInput,
          binding_settingsItemIcon, settingsTitle, tvHigh, tvLow, tvMedium);
    }
    // getResourceName turns the stored id into a string such as package:id/tv_low, which is
    // appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
