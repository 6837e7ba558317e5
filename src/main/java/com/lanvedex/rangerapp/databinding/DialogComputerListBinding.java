/*
 * Binds the dialog_computer_list layout, whose DialogFrameWithTitle root holds one RecyclerView.
 * inflate builds the tree and passes its root to bind. bind looks up the list by id and returns a
 * binding only if the list is found; otherwise it throws with the missing id's name.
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
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;

public final class DialogComputerListBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final RecyclerView lvDialogList;

  private DialogComputerListBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull RecyclerView lvDialogList) {
    this.rootView = rootView;
    this.lvDialogList = lvDialogList;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogComputerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogComputerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params come from parent; the addView
    // below attaches only when asked.
    View root = inflater.inflate(R.layout.dialog_computer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogComputerListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A failed lookup breaks out of this block to the throw below, with id still holding
    // R.id.lv_dialog_list.
    missingId: {
      id = R.id.lv_dialog_list;
      RecyclerView lvDialogList = ViewBindings.findChildViewById(rootView, id);
      if (lvDialogList == null) {
        break missingId;
      }

      // The layout root must be a DialogFrameWithTitle, or this cast throws ClassCastException.
      return new DialogComputerListBinding((DialogFrameWithTitle) rootView, lvDialogList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
