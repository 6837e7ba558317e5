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
 * The binding class generated from R.layout list_item_configuration_spinner_no_icon.
 */
public final class ListItemConfigurationSpinnerNoIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clConfigurationBackground;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivConfigurationsArrow;

  /**
   * Despite the name, this is a RangerTextView in this layout. Code shared with the spinner layout
   * cannot treat it as a Spinner.
   */
  @NonNull
  public final RangerTextView settingsItemSpinner;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemConfigurationSpinnerNoIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clConfigurationBackground, @NonNull View divider,
      @NonNull ImageView ivConfigurationsArrow, @NonNull RangerTextView settingsItemSpinner,
      @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.clConfigurationBackground = clConfigurationBackground;
    this.divider = divider;
    this.ivConfigurationsArrow = ivConfigurationsArrow;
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
   * The binding class generated from R.layout list_item_configuration_spinner_no_icon.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationSpinnerNoIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The binding class generated from R.layout list_item_configuration_spinner_no_icon.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @param parent The parent view, or {@code null}.
   * @param attachToParent Whether the view should be attached to the {@code parent}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationSpinnerNoIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the result is always this item's root. The parent only provides
    // layout params.
    View root = inflater.inflate(R.layout.list_item_configuration_spinner_no_icon, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated layout resource R.layout.list_item_configuration_spinner_no_icon
   * @param rootView The view in which to bind the {@link View}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationSpinnerNoIconBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // This layout has no icon, so only four lookups run: divider, arrow, spinner text and title,
    // in that order.
    missingId: {
      // The background is the root view itself, so it is not part of the missing-view check.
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

      // The lookup is typed as RangerTextView. A different view type under this id fails on
      // assignment.
      id = R.id.settings_item_spinner;
      RangerTextView settingsItemSpinner = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemSpinner == null) {
        break missingId;
      }

      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      return new ListItemConfigurationSpinnerNoIconBinding((ConstraintLayout) rootView,
          clConfigurationBackground, divider, ivConfigurationsArrow, settingsItemSpinner,
          settingsTitle);
    }
    // Reports the first of the four ids that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
