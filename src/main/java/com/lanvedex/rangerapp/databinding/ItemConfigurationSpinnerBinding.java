/*
 * Binds item_configuration_spinner, a ConstraintLayout holding a Guideline, an ImageView and a
 * RangerTextView. Both inflate paths feed bind, which resolves the three children in order. It
 * builds the binding only once all three are present, and otherwise throws, naming the missing id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * A view binding for the layout {@code item_configuration_spinner}.
 */
public final class ItemConfigurationSpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline glConfigurationSpinner;

  @NonNull
  public final ImageView ivItemSpinnerCheck;

  @NonNull
  public final RangerTextView tvItemSpinner;

  /**
   * Private, so the only way in is bind, which makes sure each argument is non-null.
   */
  private ItemConfigurationSpinnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glConfigurationSpinner, @NonNull ImageView ivItemSpinnerCheck,
      @NonNull RangerTextView tvItemSpinner) {
    this.rootView = rootView;
    this.glConfigurationSpinner = glConfigurationSpinner;
    this.ivItemSpinnerCheck = ivItemSpinnerCheck;
    this.tvItemSpinner = tvItemSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConfigurationSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConfigurationSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true calls addView on parent, so parent must then be non-null. With false, a
    // non-null parent still supplies layout parameters to the inflated view.
    View root = inflater.inflate(R.layout.item_configuration_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConfigurationSpinnerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run gl_configuration_spinner, then iv_item_spinner_check, then tv_item_spinner. For
    // example, if the guideline is absent, the first break fires and the other two ids are never
    // searched.
    missingId: {
      id = R.id.gl_configuration_spinner;
      Guideline glConfigurationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (glConfigurationSpinner == null) {
        break missingId;
      }

      id = R.id.iv_item_spinner_check;
      ImageView ivItemSpinnerCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSpinnerCheck == null) {
        break missingId;
      }

      id = R.id.tv_item_spinner;
      RangerTextView tvItemSpinner = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSpinner == null) {
        break missingId;
      }

      return new ItemConfigurationSpinnerBinding((ConstraintLayout) rootView, glConfigurationSpinner,
          ivItemSpinnerCheck, tvItemSpinner);
    }
    // Reached only through a break, so id is the resource that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
