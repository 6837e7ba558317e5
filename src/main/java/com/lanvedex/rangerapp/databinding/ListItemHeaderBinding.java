/*
 * Binds the list_item_header layout, whose root is a RelativeLayout rather than a
 * ConstraintLayout, and exposes two RangerTextViews, tvInfo and tvTitle. Both inflate overloads
 * end in bind. bind looks up tv_info and then tv_title and either builds the immutable binding or
 * throws naming the missing id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RangerTextView tvInfo;

  @NonNull
  public final RangerTextView tvTitle;

  private ListItemHeaderBinding(@NonNull RelativeLayout rootView, @NonNull RangerTextView tvInfo,
      @NonNull RangerTextView tvTitle) {
    this.rootView = rootView;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so parent only supplies layout params. The explicit addView
    // below attaches the view only when attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.list_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // The labeled block lets either failed lookup skip the constructor. Example: if tv_info is
    // found but tv_title is missing, id is R.id.tv_title at the break, and the message names it.
    missingId: {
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

      // The cast requires the root of list_item_header to be a RelativeLayout; a different root
      // type throws ClassCastException.
      return new ListItemHeaderBinding((RelativeLayout) rootView, tvInfo, tvTitle);
    }
    // getResourceName maps the failing id to its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
