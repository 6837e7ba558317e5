/*
 * Inflates the dialog_alert_assistlevelfail layout, whose root is a DialogFrameWithTitle, and
 * binds an icon ImageView and a description RangerTextView. Both inflate overloads end in bind.
 * bind finds the two children by id and builds the binding, or throws naming the first one absent.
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
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogAlertAssistlevelfailBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RangerTextView tvDescription;

  private DialogAlertAssistlevelfailBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull ImageView ivIcon, @NonNull RangerTextView tvDescription) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertAssistlevelfailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation leaves the view unattached and uses parent only for layout parameters. addView then
   * attaches it when asked, which needs a non-null parent.
   */
  @NonNull
  public static DialogAlertAssistlevelfailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_alert_assistlevelfail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertAssistlevelfailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If iv_icon is absent, the break leaves id as R.id.iv_icon and tv_description is never
    // searched. The throw below then names the icon.
    missingId: {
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

      // The cast requires the inflated root to be a DialogFrameWithTitle and throws
      // ClassCastException otherwise.
      return new DialogAlertAssistlevelfailBinding((DialogFrameWithTitle) rootView, ivIcon,
          tvDescription);
    }
    // Converts the failed id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
