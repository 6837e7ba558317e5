/*
 * Binds the tree inflated from dialog_input_field_input, whose root is a DialogFrameWithTitle. The
 * tree holds two input layouts with their edit texts, two unit labels, a ConstraintLayout Group, a
 * Space and a two-button footer. inflate creates the tree and hands it to bind. bind looks up all
 * nine children by id in a fixed order, and only when every lookup succeeds does it call the
 * private constructor. Otherwise it throws with the resource name of the first id that was not
 * found. Callers reach the views through the public final fields and getRoot.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.mapviewer.view.GTTextInputLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterTwoButton;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;
import com.lanvedex.rangerapp.view.RangerEditText;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogInputFieldInputBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final DialogFooterTwoButton dialogFooter;

  @NonNull
  public final RangerEditText etInput;

  @NonNull
  public final RangerEditText etInput2;

  @NonNull
  public final GTTextInputLayout ilInput;

  @NonNull
  public final GTTextInputLayout ilInput2;

  @NonNull
  public final Group inputGroup2;

  @NonNull
  public final Space space;

  @NonNull
  public final RangerTextView tvUnit;

  @NonNull
  public final RangerTextView tvUnit2;

  private DialogInputFieldInputBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull DialogFooterTwoButton dialogFooter, @NonNull RangerEditText etInput,
      @NonNull RangerEditText etInput2, @NonNull GTTextInputLayout ilInput,
      @NonNull GTTextInputLayout ilInput2, @NonNull Group inputGroup2, @NonNull Space space,
      @NonNull RangerTextView tvUnit, @NonNull RangerTextView tvUnit2) {
    this.rootView = rootView;
    this.dialogFooter = dialogFooter;
    this.etInput = etInput;
    this.etInput2 = etInput2;
    this.ilInput = ilInput;
    this.ilInput2 = ilInput2;
    this.inputGroup2 = inputGroup2;
    this.space = space;
    this.tvUnit = tvUnit;
    this.tvUnit2 = tvUnit2;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputFieldInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputFieldInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, and attachment is handled afterwards. A null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.dialog_input_field_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputFieldInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Children are checked in declaration order: footer, both edit texts, both input layouts,
      // group, space, then both unit labels. The first miss ends the search.
      id = R.id.dialog_footer;
      DialogFooterTwoButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      id = R.id.et_input;
      RangerEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.et_input2;
      RangerEditText etInput2 = ViewBindings.findChildViewById(rootView, id);
      if (etInput2 == null) {
        break missingId;
      }

      id = R.id.il_input;
      GTTextInputLayout ilInput = ViewBindings.findChildViewById(rootView, id);
      if (ilInput == null) {
        break missingId;
      }

      id = R.id.il_input2;
      GTTextInputLayout ilInput2 = ViewBindings.findChildViewById(rootView, id);
      if (ilInput2 == null) {
        break missingId;
      }

      id = R.id.input_group_2;
      Group inputGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (inputGroup2 == null) {
        break missingId;
      }

      // This lookup requires an actual Space, so the found view is expected to be of that class.
      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      RangerTextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tv_unit2;
      RangerTextView tvUnit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit2 == null) {
        break missingId;
      }

      // The root is cast, so a root that is not a DialogFrameWithTitle throws ClassCastException
      // here.
      return new DialogInputFieldInputBinding((DialogFrameWithTitle) rootView, dialogFooter, etInput,
          etInput2, ilInput, ilInput2, inputGroup2, space, tvUnit, tvUnit2);
    }
    // Example: if everything up to space is found but tv_unit is absent, id holds R.id.tv_unit and
    // that name is reported; tv_unit2 is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
