/*
 * Binds an empty-history placeholder made of an image, a text view and a ConstraintLayout Group,
 * merged into a parent supplied by the caller that becomes the root. inflate checks the parent,
 * inflates into it and hands the same parent to bind. bind resolves the image, text and group ids
 * in that order and throws with the first one that is absent.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class LayoutHistoryEmptyBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView historyEmptyImg;

  @NonNull
  public final RangerTextView historyEmptyText;

  /**
   * The Group is resolved by id just like the two views, so bind fails when it is absent even if
   * the image and text were found.
   */
  @NonNull
  public final Group historyEmptyView;

  private LayoutHistoryEmptyBinding(@NonNull View rootView, @NonNull ImageView historyEmptyImg,
      @NonNull RangerTextView historyEmptyText, @NonNull Group historyEmptyView) {
    this.rootView = rootView;
    this.historyEmptyImg = historyEmptyImg;
    this.historyEmptyText = historyEmptyText;
    this.historyEmptyView = historyEmptyView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent stops here with the message "parent", before any inflation, because the merge
    // needs a container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_history_empty, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutHistoryEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before every lookup, so the message built after the block names exactly the view
      // whose lookup returned null.
      id = R.id.history_empty_img;
      ImageView historyEmptyImg = ViewBindings.findChildViewById(rootView, id);
      if (historyEmptyImg == null) {
        break missingId;
      }

      id = R.id.history_empty_text;
      RangerTextView historyEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (historyEmptyText == null) {
        break missingId;
      }

      id = R.id.history_empty_view;
      Group historyEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (historyEmptyView == null) {
        break missingId;
      }

      return new LayoutHistoryEmptyBinding(rootView, historyEmptyImg, historyEmptyText,
          historyEmptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
