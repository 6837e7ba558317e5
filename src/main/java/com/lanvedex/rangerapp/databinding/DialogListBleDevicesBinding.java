/*
 * Binds the views of the dialog_list_ble_devices layout to typed final fields. Either inflate
 * overload builds the tree and passes its root to bind. bind looks up seven required children by
 * ID in a fixed order and builds a binding only when all of them are found. The first missing
 * child stops the lookup and raises a NullPointerException naming that resource, so a partly
 * filled binding is never returned.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterTwoButton;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * Objects are made only through bind, so each public field is non-null for the life of the
 * binding.
 */
public final class DialogListBleDevicesBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final DialogFooterTwoButton dialogFooter;

  /**
   * Being a ConstraintLayout Group, its visibility setting is applied to each view the layout
   * lists in it.
   */
  @NonNull
  public final Group groupReconnectInfo;

  @NonNull
  public final RecyclerView lvDialogList;

  @NonNull
  public final LottieAnimationView reconnectAnim;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final RangerTextView tvReconnectInfo;

  @NonNull
  public final View vInfoDivider;

  private DialogListBleDevicesBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull DialogFooterTwoButton dialogFooter, @NonNull Group groupReconnectInfo,
      @NonNull RecyclerView lvDialogList, @NonNull LottieAnimationView reconnectAnim,
      @NonNull Guideline topGuideline, @NonNull RangerTextView tvReconnectInfo,
      @NonNull View vInfoDivider) {
    this.rootView = rootView;
    this.dialogFooter = dialogFooter;
    this.groupReconnectInfo = groupReconnectInfo;
    this.lvDialogList = lvDialogList;
    this.reconnectAnim = reconnectAnim;
    this.topGuideline = topGuideline;
    this.tvReconnectInfo = tvReconnectInfo;
    this.vInfoDivider = vInfoDivider;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListBleDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListBleDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to resolve layout params, and attach stays false. The addView
    // below does the attaching, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_list_ble_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListBleDevicesBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this one labeled block. id is set before each lookup, so
    // after a break it still holds the ID that was not found.
    missingId: {
      id = R.id.dialog_footer;
      DialogFooterTwoButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      id = R.id.group_reconnect_info;
      Group groupReconnectInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupReconnectInfo == null) {
        break missingId;
      }

      id = R.id.lv_dialog_list;
      RecyclerView lvDialogList = ViewBindings.findChildViewById(rootView, id);
      if (lvDialogList == null) {
        break missingId;
      }

      id = R.id.reconnect_anim;
      LottieAnimationView reconnectAnim = ViewBindings.findChildViewById(rootView, id);
      if (reconnectAnim == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.tv_reconnect_info;
      RangerTextView tvReconnectInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvReconnectInfo == null) {
        break missingId;
      }

      id = R.id.v_info_divider;
      View vInfoDivider = ViewBindings.findChildViewById(rootView, id);
      if (vInfoDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a DialogFrameWithTitle, such as a
      // view from another layout passed to bind.
      return new DialogListBleDevicesBinding((DialogFrameWithTitle) rootView, dialogFooter,
          groupReconnectInfo, lvDialogList, reconnectAnim, topGuideline, tvReconnectInfo,
          vInfoDivider);
    }
    // Runs only after a break. If just tv_reconnect_info is absent, the five checks before it pass
    // and the message ends in id/tv_reconnect_info, because getResourceName returns
    // package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
