/*
 * Binds the tree inflated from dialog_info_pedal: a ConstraintLayout root with a title, a close
 * label, one text view and a placeholder view. inflate builds the tree and delegates to bind. bind
 * looks up the four children by id in a fixed order, then either builds the holder or throws
 * naming the first id that was not found.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogInfoPedalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView tvDialogPedalTitle;

  @NonNull
  public final RangerTextView tvInfoPedalClose;

  @NonNull
  public final RangerTextView tvInfoPedalText;

  @NonNull
  public final View viewInfoPowerPlaceholder;

  private DialogInfoPedalBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView tvDialogPedalTitle, @NonNull RangerTextView tvInfoPedalClose,
      @NonNull RangerTextView tvInfoPedalText, @NonNull View viewInfoPowerPlaceholder) {
    this.rootView = rootView;
    this.tvDialogPedalTitle = tvDialogPedalTitle;
    this.tvInfoPedalClose = tvInfoPedalClose;
    this.tvInfoPedalText = tvInfoPedalText;
    this.viewInfoPowerPlaceholder = viewInfoPowerPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoPedalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoPedalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. When attachToParent is true, it must not be null,
    // or addView throws.
    View root = inflater.inflate(R.layout.dialog_info_pedal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoPedalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each failed lookup breaks out immediately, so later ids are never checked once one is
      // missing.
      id = R.id.tvDialogPedalTitle;
      RangerTextView tvDialogPedalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogPedalTitle == null) {
        break missingId;
      }

      id = R.id.tvInfoPedalClose;
      RangerTextView tvInfoPedalClose = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoPedalClose == null) {
        break missingId;
      }

      id = R.id.tvInfoPedalText;
      RangerTextView tvInfoPedalText = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoPedalText == null) {
        break missingId;
      }

      // This reuses the id named viewInfoPowerPlaceholder and accepts any View subclass with that
      // id.
      id = R.id.viewInfoPowerPlaceholder;
      View viewInfoPowerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (viewInfoPowerPlaceholder == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new DialogInfoPedalBinding((ConstraintLayout) rootView, tvDialogPedalTitle,
          tvInfoPedalClose, tvInfoPedalText, viewInfoPowerPlaceholder);
    }
    // Example: if tvInfoPedalClose is absent, the break leaves id as R.id.tvInfoPedalClose, and
    // that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
