/*
 * Binds the dialog_number_picker layout, whose DialogFrameWithTitle root holds a NumberPicker and
 * a DialogFooterTwoButton. inflate builds the tree and passes its root to bind. bind checks
 * date_picker before dialog_footer and throws a NullPointerException naming the first one missing
 * instead of returning a partial binding.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterTwoButton;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;

public final class DialogNumberPickerBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final NumberPicker datePicker;

  @NonNull
  public final DialogFooterTwoButton dialogFooter;

  private DialogNumberPickerBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull NumberPicker datePicker, @NonNull DialogFooterTwoButton dialogFooter) {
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
  public static DialogNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in inflate, and the addView below attaches instead. That call needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNumberPickerBinding bind(@NonNull View rootView) {
    int id;
    // Since id is set before each lookup, the shared exit after this block names the view whose
    // search failed.
    missingId: {
      id = R.id.date_picker;
      NumberPicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.dialog_footer;
      DialogFooterTwoButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a DialogFrameWithTitle.
      return new DialogNumberPickerBinding((DialogFrameWithTitle) rootView, datePicker,
          dialogFooter);
    }
    // Example: with neither child present, date_picker is checked first and the message ends in
    // id/date_picker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
