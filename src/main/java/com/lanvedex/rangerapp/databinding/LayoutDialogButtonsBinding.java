/*
 * Binds a row of three dialog action buttons held in a LinearLayout root and exposes them as
 * fields alongside the root itself. The inflate overloads inflate the layout resource and pass its
 * root to bind. bind looks up the negative, neutral and positive buttons in that order and throws
 * with the first id it cannot find. The container field and getRoot refer to the same LinearLayout
 * object.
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

public final class LayoutDialogButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RangerTextView btActionNegative;

  @NonNull
  public final RangerTextView btActionNeutral;

  @NonNull
  public final RangerTextView btActionPositive;

  /**
   * No id lookup fills this field; bind sets it to the root view, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout container;

  private LayoutDialogButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull RangerTextView btActionNegative, @NonNull RangerTextView btActionNeutral,
      @NonNull RangerTextView btActionPositive, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.btActionNegative = btActionNegative;
    this.btActionNeutral = btActionNeutral;
    this.btActionPositive = btActionPositive;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters; the root is added to parent below only when
    // attachToParent is true, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.layout_dialog_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bt_action_negative;
      RangerTextView btActionNegative = ViewBindings.findChildViewById(rootView, id);
      if (btActionNegative == null) {
        break missingId;
      }

      id = R.id.bt_action_neutral;
      RangerTextView btActionNeutral = ViewBindings.findChildViewById(rootView, id);
      if (btActionNeutral == null) {
        break missingId;
      }

      id = R.id.bt_action_positive;
      RangerTextView btActionPositive = ViewBindings.findChildViewById(rootView, id);
      if (btActionPositive == null) {
        break missingId;
      }

      // Casting the root means bind needs a LinearLayout root; any other root type throws
      // ClassCastException here, after the three button lookups have already passed.
      LinearLayout container = (LinearLayout) rootView;

      return new LayoutDialogButtonsBinding((LinearLayout) rootView, btActionNegative,
          btActionNeutral, btActionPositive, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
