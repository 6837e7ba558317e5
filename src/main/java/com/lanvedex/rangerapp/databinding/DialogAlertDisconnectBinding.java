/*
 * Inflates the dialog_alert_disconnect layout and binds its DialogFrameWithTitle root, a
 * one-button footer, an icon and a main text view. The inflate overloads call bind, which resolves
 * the footer by id, reuses the root as dialogHead, and then resolves the icon and the text. The
 * first child that is not found raises an exception named after its id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterOneButton;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogAlertDisconnectBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final DialogFooterOneButton dialogFooter;

  /**
   * Refers to the same object as rootView, so getRoot() and dialogHead return one view.
   */
  @NonNull
  public final DialogFrameWithTitle dialogHead;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RangerTextView tvMainText;

  private DialogAlertDisconnectBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull DialogFooterOneButton dialogFooter, @NonNull DialogFrameWithTitle dialogHead,
      @NonNull ImageView ivIcon, @NonNull RangerTextView tvMainText) {
    this.rootView = rootView;
    this.dialogFooter = dialogFooter;
    this.dialogHead = dialogHead;
    this.ivIcon = ivIcon;
    this.tvMainText = tvMainText;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertDisconnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only provides layout parameters during inflation. If attachToParent is true, addView is
   * called on it, so it must be non-null.
   */
  @NonNull
  public static DialogAlertDisconnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_alert_disconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertDisconnectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Only dialog_footer, iv_icon and tv_main_text are looked up, so only those three ids can
    // appear in the error. dialogHead takes no lookup and can never trigger the break.
    missingId: {
      id = R.id.dialog_footer;
      DialogFooterOneButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      // The root view itself is the dialog head.
      DialogFrameWithTitle dialogHead = (DialogFrameWithTitle) rootView;

      // The cast for dialogHead has already run by this point. A root of another type therefore
      // throws ClassCastException right after the footer is found, before the icon is searched.
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_main_text;
      RangerTextView tvMainText = ViewBindings.findChildViewById(rootView, id);
      if (tvMainText == null) {
        break missingId;
      }

      // The same root object is passed both as the root and as dialogHead.
      return new DialogAlertDisconnectBinding((DialogFrameWithTitle) rootView, dialogFooter,
          dialogHead, ivIcon, tvMainText);
    }
    // Maps the failed id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
