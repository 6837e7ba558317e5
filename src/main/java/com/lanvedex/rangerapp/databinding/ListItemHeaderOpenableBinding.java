/*
 * Binds the list_item_header_openable layout: a RelativeLayout root with an ImageView,
 * ivOpenClosedToggle, and two RangerTextViews, tvInfo and tvTitle. Both inflate overloads end in
 * bind. bind resolves the three ids in order and returns the binding only when all are present,
 * otherwise it throws naming the first one missing.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemHeaderOpenableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivOpenClosedToggle;

  @NonNull
  public final RangerTextView tvInfo;

  @NonNull
  public final RangerTextView tvTitle;

  private ListItemHeaderOpenableBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivOpenClosedToggle, @NonNull RangerTextView tvInfo,
      @NonNull RangerTextView tvTitle) {
    this.rootView = rootView;
    this.ivOpenClosedToggle = ivOpenClosedToggle;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHeaderOpenableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHeaderOpenableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only lends layout params. addView below attaches the
    // view only when attachToParent is true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_header_openable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHeaderOpenableBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // The lookup order is toggle icon, tv_info, tv_title, and id always holds the one being tried.
    // Example: with the toggle icon absent, the message names iv_open_closed_toggle even if the
    // text views are also missing, since they are never checked.
    missingId: {
      id = R.id.iv_open_closed_toggle;
      // The view with this id must be an ImageView or a subclass; the text lookups likewise
      // require RangerTextView, or the assignment throws ClassCastException.
      ImageView ivOpenClosedToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenClosedToggle == null) {
        break missingId;
      }

      id = R.id.tv_info;
      RangerTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RangerTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All three children are non-null here. The cast requires the layout root to be a
      // RelativeLayout.
      return new ListItemHeaderOpenableBinding((RelativeLayout) rootView, ivOpenClosedToggle, tvInfo,
          tvTitle);
    }
    // getResourceName turns the failing id into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
