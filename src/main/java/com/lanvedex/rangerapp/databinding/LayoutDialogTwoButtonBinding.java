/*
 * Binds a two-button dialog footer whose root is a LinearLayout and exposes the negative and
 * positive buttons. Both inflate overloads inflate the layout resource and pass its root to bind.
 * bind finds the negative button first, then the positive one, and throws with whichever id turned
 * up absent first.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class LayoutDialogTwoButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RangerTextView btActionNegative;

  @NonNull
  public final RangerTextView btActionPositive;

  private LayoutDialogTwoButtonBinding(@NonNull LinearLayout rootView,
      @NonNull RangerTextView btActionNegative, @NonNull RangerTextView btActionPositive) {
    this.rootView = rootView;
    this.btActionNegative = btActionNegative;
    this.btActionPositive = btActionPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogTwoButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogTwoButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout parameters; the root is attached afterwards,
    // and only on request, and a request with a null parent throws on addView.
    View root = inflater.inflate(R.layout.layout_dialog_two_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogTwoButtonBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, a layout missing both buttons is reported under
    // bt_action_negative, the first one checked.
    missingId: {
      id = R.id.bt_action_negative;
      RangerTextView btActionNegative = ViewBindings.findChildViewById(rootView, id);
      if (btActionNegative == null) {
        break missingId;
      }

      id = R.id.bt_action_positive;
      RangerTextView btActionPositive = ViewBindings.findChildViewById(rootView, id);
      if (btActionPositive == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root that holds both buttons but is
      // not a LinearLayout still throws ClassCastException here.
      return new LayoutDialogTwoButtonBinding((LinearLayout) rootView, btActionNegative,
          btActionPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
