/*
 * Binds the tab_weight layout, whose content is inflated directly into a caller's parent. bind
 * then finds three RangerTextView children for the weight title, value and unit, and keeps the
 * parent as root. A missing child ends in an exception naming its id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class TabWeightBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RangerTextView titleWeight;

  @NonNull
  public final RangerTextView unitWeight;

  @NonNull
  public final RangerTextView valueWeight;

  private TabWeightBinding(@NonNull View rootView, @NonNull RangerTextView titleWeight,
      @NonNull RangerTextView unitWeight, @NonNull RangerTextView valueWeight) {
    this.rootView = rootView;
    this.titleWeight = titleWeight;
    this.unitWeight = unitWeight;
    this.valueWeight = valueWeight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabWeightBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit null check, since the annotation alone does not stop a null at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent and no flag attaches the content to it, so bind searches the parent
    // for the three text views, and the parent is what getRoot returns.
    inflater.inflate(R.layout.tab_weight, parent);
    return bind(parent);
  }

  @NonNull
  public static TabWeightBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Ids are set before each lookup, so a break leaves the missing one in id. The checks stop
      // at the first absent view: with title_weight present but unit_weight absent, the message
      // names unit_weight.
      id = R.id.title_weight;
      RangerTextView titleWeight = ViewBindings.findChildViewById(rootView, id);
      if (titleWeight == null) {
        break missingId;
      }

      id = R.id.unit_weight;
      RangerTextView unitWeight = ViewBindings.findChildViewById(rootView, id);
      if (unitWeight == null) {
        break missingId;
      }

      id = R.id.value_weight;
      RangerTextView valueWeight = ViewBindings.findChildViewById(rootView, id);
      if (valueWeight == null) {
        break missingId;
      }

      // No cast is needed here because the root is kept as a plain View.
      return new TabWeightBinding(rootView, titleWeight, unitWeight, valueWeight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
