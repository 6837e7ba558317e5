/*
 * Binds the tree inflated from dialog_info_assist: a ConstraintLayout root holding a title, a
 * close label, two text views and a placeholder view. inflate creates the tree and calls bind.
 * bind resolves the five children by id in declaration order. If all of them are present, it
 * passes them to the private constructor; otherwise it throws with the resource name of the first
 * id that was not found.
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

public final class DialogInfoAssistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView tvDialogAssistTitle;

  @NonNull
  public final RangerTextView tvInfoAssistClose;

  @NonNull
  public final RangerTextView tvInfoAssistText;

  @NonNull
  public final RangerTextView tvInfoAssistText2;

  @NonNull
  public final View viewInfoPowerPlaceholder;

  private DialogInfoAssistBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView tvDialogAssistTitle, @NonNull RangerTextView tvInfoAssistClose,
      @NonNull RangerTextView tvInfoAssistText, @NonNull RangerTextView tvInfoAssistText2,
      @NonNull View viewInfoPowerPlaceholder) {
    this.rootView = rootView;
    this.tvDialogAssistTitle = tvDialogAssistTitle;
    this.tvInfoAssistClose = tvInfoAssistClose;
    this.tvInfoAssistText = tvInfoAssistText;
    this.tvInfoAssistText2 = tvInfoAssistText2;
    this.viewInfoPowerPlaceholder = viewInfoPowerPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoAssistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoAssistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. Attachment is decided by attachToParent,
    // which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.dialog_info_assist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoAssistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups stop at the first absent child. If several ids are missing, only the earliest
      // in this order is reported.
      id = R.id.tvDialogAssistTitle;
      RangerTextView tvDialogAssistTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogAssistTitle == null) {
        break missingId;
      }

      id = R.id.tvInfoAssistClose;
      RangerTextView tvInfoAssistClose = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoAssistClose == null) {
        break missingId;
      }

      id = R.id.tvInfoAssistText;
      RangerTextView tvInfoAssistText = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoAssistText == null) {
        break missingId;
      }

      id = R.id.tvInfoAssistText2;
      RangerTextView tvInfoAssistText2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoAssistText2 == null) {
        break missingId;
      }

      id = R.id.viewInfoPowerPlaceholder;
      // The placeholder is typed as plain View, so a view of any class carrying this id satisfies
      // the lookup.
      View viewInfoPowerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (viewInfoPowerPlaceholder == null) {
        break missingId;
      }

      // The root is cast without a lookup, so a non-ConstraintLayout root throws
      // ClassCastException.
      return new DialogInfoAssistBinding((ConstraintLayout) rootView, tvDialogAssistTitle,
          tvInfoAssistClose, tvInfoAssistText, tvInfoAssistText2, viewInfoPowerPlaceholder);
    }
    // Example: if every lookup succeeds except tvInfoAssistText2, id holds R.id.tvInfoAssistText2
    // and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
