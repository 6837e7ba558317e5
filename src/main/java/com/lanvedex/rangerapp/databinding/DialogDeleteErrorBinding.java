/*
 * Binds the dialog_delete_error layout: a DialogFrameWithTitle root holding three RangerTextViews
 * (btn_10, btn_30, btn_all), a DialogFooterOneButton, an icon ImageView and a description text.
 * inflate builds the tree from the layout and hands its root to bind. bind checks the six ids in a
 * fixed order and constructs the binding only when all six are present. A missing view ends the
 * lookup with an exception naming that view's id.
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

public final class DialogDeleteErrorBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final RangerTextView btn10;

  @NonNull
  public final RangerTextView btn30;

  @NonNull
  public final RangerTextView btnAll;

  @NonNull
  public final DialogFooterOneButton dialogFooter;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RangerTextView tvDescription;

  /**
   * Private, so every field is known to be non-null once a binding exists.
   */
  private DialogDeleteErrorBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull RangerTextView btn10, @NonNull RangerTextView btn30, @NonNull RangerTextView btnAll,
      @NonNull DialogFooterOneButton dialogFooter, @NonNull ImageView ivIcon,
      @NonNull RangerTextView tvDescription) {
    this.rootView = rootView;
    this.btn10 = btn10;
    this.btn30 = btn30;
    this.btnAll = btnAll;
    this.dialogFooter = dialogFooter;
    this.ivIcon = ivIcon;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for its layout params; the addView below performs any
    // attaching.
    View root = inflater.inflate(R.layout.dialog_delete_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteErrorBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A null lookup breaks out past the return with id holding that id; e.g. if btn_10 and btn_30
    // are found but btn_all is not, the exception names btn_all and the later ids are never
    // checked.
    missingId: {
      id = R.id.btn_10;
      RangerTextView btn10 = ViewBindings.findChildViewById(rootView, id);
      if (btn10 == null) {
        break missingId;
      }

      id = R.id.btn_30;
      RangerTextView btn30 = ViewBindings.findChildViewById(rootView, id);
      if (btn30 == null) {
        break missingId;
      }

      id = R.id.btn_all;
      RangerTextView btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.dialog_footer;
      DialogFooterOneButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_description;
      RangerTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The layout root must be a DialogFrameWithTitle, or this cast throws ClassCastException.
      return new DialogDeleteErrorBinding((DialogFrameWithTitle) rootView, btn10, btn30, btnAll,
          dialogFooter, ivIcon, tvDescription);
    }
    // Converts the id to its resource name for the message; this only works if the id belongs to
    // the root view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
