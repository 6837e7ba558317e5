package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * The binding class generated from R.layout list_item_configuration_spinner.
 */
public final class ListItemConfigurationSpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clConfigurationBackground;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivConfigurationsArrow;

  /**
   * Holds a nested binding for an included layout, not a plain view. Its own children are resolved
   * by SettingsItemIconBinding.
   */
  @NonNull
  public final SettingsItemIconBinding settingsItemIcon;

  /**
   * The {@code settings_item_spinner} view generated from {@code R.id.settings_item_spinner}.
   */
  @NonNull
  public final Spinner settingsItemSpinner;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemConfigurationSpinnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clConfigurationBackground, @NonNull View divider,
      @NonNull ImageView ivConfigurationsArrow, @NonNull SettingsItemIconBinding settingsItemIcon,
      @NonNull Spinner settingsItemSpinner, @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.clConfigurationBackground = clConfigurationBackground;
    this.divider = divider;
    this.ivConfigurationsArrow = ivConfigurationsArrow;
    this.settingsItemIcon = settingsItemIcon;
    this.settingsItemSpinner = settingsItemSpinner;
    this.settingsTitle = settingsTitle;
  }

  /**
   * Gets the root view.
   * @return the {@link ConstraintLayout} root view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The binding class generated from R.layout list_item_configuration_spinner.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The binding class generated from R.layout list_item_configuration_spinner.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @param parent The parent view, or {@code null}.
   * @param attachToParent Whether the view should be attached to the {@code parent}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind sees the item root and not the parent.
    View root = inflater.inflate(R.layout.list_item_configuration_spinner, parent, false);
    if (attachToParent) {
      // A null parent is only allowed when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated layout resource R.layout.list_item_configuration_spinner
   * @param rootView The view in which to bind the {@link View}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationSpinnerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only the children below can be missing. The background is taken from the root itself and
    // cast to ConstraintLayout.
    missingId: {
      // Shares its identity with rootView. Both names refer to the same inflated view.
      ConstraintLayout clConfigurationBackground = (ConstraintLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_configurations_arrow;
      ImageView ivConfigurationsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivConfigurationsArrow == null) {
        break missingId;
      }

      // The include's root is looked up as a plain View. It must be present before it can be
      // wrapped.
      id = R.id.settings_item_icon;
      View settingsItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemIcon == null) {
        break missingId;
      }
      // Any child missing inside the included layout is reported by SettingsItemIconBinding.bind,
      // not by the block here.
      SettingsItemIconBinding binding_settingsItemIcon = SettingsItemIconBinding.bind(settingsItemIcon);

      // Must be a Spinner here. The no-icon variant uses the same id for a RangerTextView.
      id = R.id.settings_item_spinner;
      Spinner settingsItemSpinner = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemSpinner == null) {
        break missingId;
      }

      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      return new ListItemConfigurationSpinnerBinding((ConstraintLayout) rootView,
          clConfigurationBackground, divider, ivConfigurationsArrow, binding_settingsItemIcon,
          settingsItemSpinner, settingsTitle);
    }
    // Names the first required id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
