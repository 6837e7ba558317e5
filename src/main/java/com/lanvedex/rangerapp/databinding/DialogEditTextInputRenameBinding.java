/*
 * Binds the dialog_edit_text_input_rename layout, made of a DialogFrameWithTitle root, a
 * DialogFooterTwoButton, an AppCompatEditText input and a RangerTextView unit label. Its fields
 * and lookups are the same as those of the dialog_edit_text_input binding. Only the inflated
 * layout resource differs. bind checks the footer, the input and the unit label in that order, and
 * throws with the first missing id's name if any lookup fails.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterTwoButton;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogEditTextInputRenameBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final DialogFooterTwoButton dialogFooter;

  @NonNull
  public final AppCompatEditText etInput;

  @NonNull
  public final RangerTextView tvUnit;

  /**
   * Only bind calls this, once all three lookups have succeeded.
   */
  private DialogEditTextInputRenameBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull DialogFooterTwoButton dialogFooter, @NonNull AppCompatEditText etInput,
      @NonNull RangerTextView tvUnit) {
    this.rootView = rootView;
    this.dialogFooter = dialogFooter;
    this.etInput = etInput;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditTextInputRenameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditTextInputRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while attaching is deferred to the addView below.
    View root = inflater.inflate(R.layout.dialog_edit_text_input_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditTextInputRenameBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A null lookup breaks out past the return with id holding that id; e.g. if dialog_footer is
    // found but et_input is not, the message names et_input and tv_unit is never looked up.
    missingId: {
      id = R.id.dialog_footer;
      DialogFooterTwoButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      id = R.id.et_input;
      AppCompatEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      RangerTextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // The layout root must be a DialogFrameWithTitle, or this cast throws ClassCastException.
      return new DialogEditTextInputRenameBinding((DialogFrameWithTitle) rootView, dialogFooter,
          etInput, tvUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
