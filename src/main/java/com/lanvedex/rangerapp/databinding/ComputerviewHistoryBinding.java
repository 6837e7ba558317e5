/*
 * Binds the computerview_history layout: a ConstraintLayout root holding an icon ImageView and
 * three RangerTextView fields for name, unit and value. inflate builds the view tree and always
 * hands it to bind, which looks up the four views by id in the order icon, name, unit, value. It
 * throws on the first absent one, so a returned binding has every field set.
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

public final class ComputerviewHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RangerTextView tvName;

  @NonNull
  public final RangerTextView tvUnit;

  @NonNull
  public final RangerTextView tvValue;

  private ComputerviewHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull RangerTextView tvName, @NonNull RangerTextView tvUnit,
      @NonNull RangerTextView tvValue) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerviewHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerviewHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take parent's LayoutParams while
    // the root itself is returned; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.computerview_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      // A view under tv_name whose class is not RangerTextView throws ClassCastException on this
      // assignment rather than being reported as missing.
      RangerTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      RangerTextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tv_value;
      RangerTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // Succeeds only when the root element is a ConstraintLayout; otherwise the cast throws.
      return new ComputerviewHistoryBinding((ConstraintLayout) rootView, ivIcon, tvName, tvUnit,
          tvValue);
    }
    // For example, if only tv_unit is absent, the first two lookups pass and the message ends in
    // ":id/tv_unit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
