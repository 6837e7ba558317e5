/*
 * Binds the dialog_name_change layout, whose DialogFrameWithTitle root holds a
 * DialogFooterTwoButton, a RangerEditText and a GTTextInputLayout. inflate builds the tree and
 * passes its root to bind. bind checks dialog_footer, name and name_input in that order and throws
 * a NullPointerException naming the first one absent, so no binding with a null field is returned.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.mapviewer.view.GTTextInputLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterTwoButton;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;
import com.lanvedex.rangerapp.view.RangerEditText;

public final class DialogNameChangeBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final DialogFooterTwoButton dialogFooter;

  @NonNull
  public final RangerEditText name;

  @NonNull
  public final GTTextInputLayout nameInput;

  private DialogNameChangeBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull DialogFooterTwoButton dialogFooter, @NonNull RangerEditText name,
      @NonNull GTTextInputLayout nameInput) {
    this.rootView = rootView;
    this.dialogFooter = dialogFooter;
    this.name = name;
    this.nameInput = nameInput;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNameChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNameChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens through the addView below, never through inflate, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_name_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNameChangeBinding bind(@NonNull View rootView) {
    int id;
    // One labeled block serves every lookup. Because id is assigned before each search, a break
    // leaves it pointing at the missing view.
    missingId: {
      id = R.id.dialog_footer;
      DialogFooterTwoButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      id = R.id.name;
      RangerEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_input;
      GTTextInputLayout nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a DialogFrameWithTitle.
      return new DialogNameChangeBinding((DialogFrameWithTitle) rootView, dialogFooter, name,
          nameInput);
    }
    // Example: with name absent, dialog_footer passes first and the message ends in id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
