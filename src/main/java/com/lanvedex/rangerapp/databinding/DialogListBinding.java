/*
 * Holds the tree inflated from dialog_list, whose root is a DialogFrameWithTitle, and its
 * lv_dialog_list RecyclerView. inflate creates the tree and passes it to bind. bind finds the list
 * by id and either builds the holder or throws with the missing id's resource name.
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

public final class DialogListBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final RecyclerView lvDialogList;

  private DialogListBinding(@NonNull DialogFrameWithTitle rootView,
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
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params while the root stays detached. attachToParent true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lv_dialog_list;
      RecyclerView lvDialogList = ViewBindings.findChildViewById(rootView, id);
      if (lvDialogList == null) {
        break missingId;
      }

      // The root is cast, so binding any other root class throws ClassCastException.
      return new DialogListBinding((DialogFrameWithTitle) rootView, lvDialogList);
    }
    // This is reached only via the break, so id still holds R.id.lv_dialog_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
