/*
 * Binds the dialog_list_item_text_only layout, a ConstraintLayout root holding one required
 * RangerTextView. inflate builds the tree and passes its root to bind. bind returns a binding only
 * when tv_list_text is found and otherwise throws a NullPointerException naming it.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogListItemTextOnlyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView tvListText;

  private DialogListItemTextOnlyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView tvListText) {
    this.rootView = rootView;
    this.tvListText = tvListText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListItemTextOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListItemTextOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_list_item_text_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListItemTextOnlyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_list_text;
      RangerTextView tvListText = ViewBindings.findChildViewById(rootView, id);
      if (tvListText == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout.
      return new DialogListItemTextOnlyBinding((ConstraintLayout) rootView, tvListText);
    }
    // With a single lookup, a break here always means tv_list_text was missing, so the message
    // ends in id/tv_list_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
