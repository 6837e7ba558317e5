/*
 * Binds the dialog_list_with_buttons layout, whose DialogFrameWithTitle root holds a
 * DialogFooterTwoButton and a RecyclerView. inflate builds the tree and hands its root to bind.
 * bind checks dialog_footer, then lv_dialog_list, and throws a NullPointerException naming the
 * first one missing instead of returning a partial binding.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterTwoButton;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;

public final class DialogListWithButtonsBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final DialogFooterTwoButton dialogFooter;

  @NonNull
  public final RecyclerView lvDialogList;

  private DialogListWithButtonsBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull DialogFooterTwoButton dialogFooter, @NonNull RecyclerView lvDialogList) {
    this.rootView = rootView;
    this.dialogFooter = dialogFooter;
    this.lvDialogList = lvDialogList;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListWithButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListWithButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below rather than by inflate, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_list_with_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListWithButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_footer;
      DialogFooterTwoButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      // Checked only once dialog_footer was found. If both are absent, the message names
      // dialog_footer, not this list.
      id = R.id.lv_dialog_list;
      RecyclerView lvDialogList = ViewBindings.findChildViewById(rootView, id);
      if (lvDialogList == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a DialogFrameWithTitle.
      return new DialogListWithButtonsBinding((DialogFrameWithTitle) rootView, dialogFooter,
          lvDialogList);
    }
    // getResourceName yields package:type/entry, so a missing list gives a message ending in
    // id/lv_dialog_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
