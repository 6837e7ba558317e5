/*
 * Binds the dialog_date_picker layout: a DialogFrameWithTitle root holding a platform DatePicker
 * and a DialogFooterTwoButton. inflate builds the tree from the layout and passes its root to
 * bind. bind looks up date_picker first and then dialog_footer. It returns a binding only when
 * both views are found and otherwise throws, naming the first id that is missing.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterTwoButton;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;

public final class DialogDatePickerBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final DialogFooterTwoButton dialogFooter;

  /**
   * Only bind calls this, after both lookups have returned non-null views.
   */
  private DialogDatePickerBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull DatePicker datePicker, @NonNull DialogFooterTwoButton dialogFooter) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.dialogFooter = dialogFooter;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while attaching is deferred to the addView below.
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The first lookup to return null breaks out with id set to its id; if both views are missing,
    // the message names date_picker, because it is checked first.
    missingId: {
      id = R.id.date_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.dialog_footer;
      DialogFooterTwoButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      // The layout root must be a DialogFrameWithTitle, or this cast throws ClassCastException.
      return new DialogDatePickerBinding((DialogFrameWithTitle) rootView, datePicker, dialogFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
