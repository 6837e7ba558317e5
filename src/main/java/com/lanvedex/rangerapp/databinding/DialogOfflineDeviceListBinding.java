/*
 * Binds the dialog_offline_device_list layout, a DialogFrameWithTitle root with a divider View, a
 * DialogFooterTwoButton, an ImageView and a RecyclerView. inflate builds the tree and passes its
 * root to bind. bind checks the four children in declaration order and builds a binding only when
 * all exist. The first absent child ends the search with a NullPointerException that names its
 * resource, so callers never see a null field.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterTwoButton;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;

public final class DialogOfflineDeviceListBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  /**
   * Typed as a plain View, so only View members are reachable through it without a cast.
   */
  @NonNull
  public final View dialogDivider;

  @NonNull
  public final DialogFooterTwoButton dialogFooter;

  @NonNull
  public final ImageView dialogIcon;

  @NonNull
  public final RecyclerView lvDialogList;

  private DialogOfflineDeviceListBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull View dialogDivider, @NonNull DialogFooterTwoButton dialogFooter,
      @NonNull ImageView dialogIcon, @NonNull RecyclerView lvDialogList) {
    this.rootView = rootView;
    this.dialogDivider = dialogDivider;
    this.dialogFooter = dialogFooter;
    this.dialogIcon = dialogIcon;
    this.lvDialogList = lvDialogList;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOfflineDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOfflineDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and the addView below does the attaching.
    // attachToParent true with a null parent therefore throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_offline_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOfflineDeviceListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, the code below still knows which view
    // was missing.
    missingId: {
      id = R.id.dialog_divider;
      View dialogDivider = ViewBindings.findChildViewById(rootView, id);
      if (dialogDivider == null) {
        break missingId;
      }

      id = R.id.dialog_footer;
      DialogFooterTwoButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      id = R.id.dialog_icon;
      ImageView dialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogIcon == null) {
        break missingId;
      }

      id = R.id.lv_dialog_list;
      RecyclerView lvDialogList = ViewBindings.findChildViewById(rootView, id);
      if (lvDialogList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a DialogFrameWithTitle.
      return new DialogOfflineDeviceListBinding((DialogFrameWithTitle) rootView, dialogDivider,
          dialogFooter, dialogIcon, lvDialogList);
    }
    // Example: with only lv_dialog_list absent, the first three checks pass and the message ends
    // in id/lv_dialog_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
