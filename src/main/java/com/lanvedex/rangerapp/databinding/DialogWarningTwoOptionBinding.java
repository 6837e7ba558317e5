/*
 * Binds the views of the dialog_warning_two_option layout to final fields: a ConstraintLayout root
 * holding a warning image, four RangerTextView labels and a placeholder view. Both inflate
 * overloads build the view tree and pass its root to bind. bind can also take a tree inflated
 * elsewhere; it resolves every child by id and throws on the first one missing.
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

public final class DialogWarningTwoOptionBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return the concrete root type, which the cast in bind
   * guarantees.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDialogWarningWarn;

  @NonNull
  public final RangerTextView tvDialogWarningAccept;

  @NonNull
  public final RangerTextView tvDialogWarningCancel;

  @NonNull
  public final RangerTextView tvDialogWarningText;

  @NonNull
  public final RangerTextView tvDialogWarningWarnTwo;

  @NonNull
  public final View viewDialogWarningPlaceholder;

  private DialogWarningTwoOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDialogWarningWarn, @NonNull RangerTextView tvDialogWarningAccept,
      @NonNull RangerTextView tvDialogWarningCancel, @NonNull RangerTextView tvDialogWarningText,
      @NonNull RangerTextView tvDialogWarningWarnTwo, @NonNull View viewDialogWarningPlaceholder) {
    this.rootView = rootView;
    this.ivDialogWarningWarn = ivDialogWarningWarn;
    this.tvDialogWarningAccept = tvDialogWarningAccept;
    this.tvDialogWarningCancel = tvDialogWarningCancel;
    this.tvDialogWarningText = tvDialogWarningText;
    this.tvDialogWarningWarnTwo = tvDialogWarningWarnTwo;
    this.viewDialogWarningPlaceholder = viewDialogWarningPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWarningTwoOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is left detached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWarningTwoOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so parent only supplies layout params. Attaching is done by the
    // addView below, which throws NullPointerException when attachToParent is true but parent is
    // null.
    View root = inflater.inflate(R.layout.dialog_warning_two_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWarningTwoOptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so when a view is missing and the break skips the return, id
    // still names that view. For example, if only tvDialogWarningCancel is absent, the first two
    // lookups succeed and the message names tvDialogWarningCancel.
    missingId: {
      id = R.id.ivDialogWarningWarn;
      ImageView ivDialogWarningWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogWarningWarn == null) {
        break missingId;
      }

      id = R.id.tvDialogWarningAccept;
      RangerTextView tvDialogWarningAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogWarningAccept == null) {
        break missingId;
      }

      id = R.id.tvDialogWarningCancel;
      RangerTextView tvDialogWarningCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogWarningCancel == null) {
        break missingId;
      }

      id = R.id.tvDialogWarningText;
      RangerTextView tvDialogWarningText = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogWarningText == null) {
        break missingId;
      }

      id = R.id.tvDialogWarningWarnTwo;
      RangerTextView tvDialogWarningWarnTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogWarningWarnTwo == null) {
        break missingId;
      }

      id = R.id.viewDialogWarningPlaceholder;
      View viewDialogWarningPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (viewDialogWarningPlaceholder == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, even when every child was
      // found.
      return new DialogWarningTwoOptionBinding((ConstraintLayout) rootView, ivDialogWarningWarn,
          tvDialogWarningAccept, tvDialogWarningCancel, tvDialogWarningText,
          tvDialogWarningWarnTwo, viewDialogWarningPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
