/*
 * Binds R.layout.dialog_waiting_ranger, whose root is a CardView. It exposes a title text, a
 * description text and the footer as a nested LayoutDialogButtonsBinding rather than a bare view.
 * bind finds the footer by id and passes it to LayoutDialogButtonsBinding.bind, then looks up the
 * two text views. If a view is missing, the error names the first missing id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogWaitingRangerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds the footer's own binding, so its buttons are reached through this object.
   */
  @NonNull
  public final LayoutDialogButtonsBinding dialogFooter;

  @NonNull
  public final RangerTextView tvDescription;

  @NonNull
  public final RangerTextView tvDialogTitle;

  private DialogWaitingRangerBinding(@NonNull CardView rootView,
      @NonNull LayoutDialogButtonsBinding dialogFooter, @NonNull RangerTextView tvDescription,
      @NonNull RangerTextView tvDialogTitle) {
    this.rootView = rootView;
    this.dialogFooter = dialogFooter;
    this.tvDescription = tvDescription;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWaitingRangerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWaitingRangerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent only when attachToParent is true; otherwise parent just supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.dialog_waiting_ranger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWaitingRangerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_footer;
      // Fetched as a plain View and then wrapped; any exception from
      // LayoutDialogButtonsBinding.bind propagates before the two text views are searched.
      View dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }
      LayoutDialogButtonsBinding binding_dialogFooter = LayoutDialogButtonsBinding.bind(dialogFooter);

      id = R.id.tv_description;
      RangerTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      RangerTextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView.
      return new DialogWaitingRangerBinding((CardView) rootView, binding_dialogFooter, tvDescription,
          tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the first missing id by resource name as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
