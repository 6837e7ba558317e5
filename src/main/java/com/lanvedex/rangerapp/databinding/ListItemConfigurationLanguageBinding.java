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

/**
 * The binding class generated from R.layout list_item_configuration_language.
 */
public final class ListItemConfigurationLanguageBinding implements ViewBinding {
  /**
   * The same object as clConfigurationBackground. Both fields refer to the inflated root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up as a child. bind takes it from the root view itself, so it can never be reported
   * missing.
   */
  @NonNull
  public final ConstraintLayout clConfigurationBackground;

  /**
   * Typed as plain View, so any view type with the divider id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivConfigurationsArrow;

  /**
   * The {@code settings_item_icon} view generated from {@code R.id.settings_item_icon}.
   */
  @NonNull
  public final ImageView settingsItemIcon;

  @NonNull
  public final RangerTextView settingsItemStateText;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemConfigurationLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clConfigurationBackground, @NonNull View divider,
      @NonNull ImageView ivConfigurationsArrow, @NonNull ImageView settingsItemIcon,
      @NonNull RangerTextView settingsItemStateText, @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.clConfigurationBackground = clConfigurationBackground;
    this.divider = divider;
    this.ivConfigurationsArrow = ivConfigurationsArrow;
    this.settingsItemIcon = settingsItemIcon;
    this.settingsItemStateText = settingsItemStateText;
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
   * The binding class generated from R.layout list_item_configuration_language.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The binding class generated from R.layout list_item_configuration_language.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @param parent The parent view, or {@code null}.
   * @param attachToParent Whether the view should be attached to the {@code parent}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the returned view is this item's root. Attaching, if
    // requested, happens in the next step.
    View root = inflater.inflate(R.layout.list_item_configuration_language, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated layout resource R.layout.list_item_configuration_language
   * @param rootView The view in which to bind the {@link View}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationLanguageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The background is the root itself, so only the five children below can fail. They are
    // checked in field order, and the first missing one is reported.
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any lookup.
      ConstraintLayout clConfigurationBackground = (ConstraintLayout) rootView;

      // From here on, id always holds the view being looked up, so a break reports that exact
      // view.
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

      id = R.id.settings_item_icon;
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

      return new ListItemConfigurationLanguageBinding((ConstraintLayout) rootView,
          clConfigurationBackground, divider, ivConfigurationsArrow, settingsItemIcon,
          settingsItemStateText, settingsTitle);
    }
    // Reports only the first missing id, even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
