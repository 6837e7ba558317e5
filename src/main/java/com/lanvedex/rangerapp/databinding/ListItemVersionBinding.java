/*
 * Binds list_item_version, a ConstraintLayout root with two text views, one labelled text and one
 * for the version number. inflate builds the tree, and bind looks up both children in that order
 * and then casts the root. The first child not found ends bind with a NullPointerException naming
 * its id.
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

public final class ListItemVersionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView text;

  @NonNull
  public final RangerTextView versionNumber;

  private ListItemVersionBinding(@NonNull ConstraintLayout rootView, @NonNull RangerTextView text,
      @NonNull RangerTextView versionNumber) {
    this.rootView = rootView;
    this.text = text;
    this.versionNumber = versionNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when parent is given. Attaching, if requested, is
    // done by addView, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.list_item_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemVersionBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id is the lookup that failed. For instance, if text is found but
    // version_number is not, the message names version_number.
    missingId: {
      id = R.id.text;
      RangerTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.version_number;
      RangerTextView versionNumber = ViewBindings.findChildViewById(rootView, id);
      if (versionNumber == null) {
        break missingId;
      }

      // The cast assumes the inflated or supplied root is a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new ListItemVersionBinding((ConstraintLayout) rootView, text, versionNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
