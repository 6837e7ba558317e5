/*
 * Binds the views of the poi_detail layout to typed final fields, so callers reach them without
 * looking each one up again. Both inflate methods inflate R.layout.poi_detail and hand its root to
 * bind. bind looks up fourteen child views by id in a fixed order and passes them, with the root,
 * to the private constructor. If any id is not found, bind throws a NullPointerException naming
 * the first missing id, so a binding it returns has every field set. getRoot exposes the inflated
 * root ConstraintLayout.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.mapviewer.view.roundedcorner.RoundedLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerRatingBar;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class PoiDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is filled in bind from the child with the matching R.id and is declared with
   * that view's type; the assignment in bind throws a ClassCastException if the layout puts a
   * different type under that id.
   */
  @NonNull
  public final Space barrier;

  @NonNull
  public final ImageView poiClose;

  @NonNull
  public final RoundedLayout poiCloseBg;

  @NonNull
  public final ConstraintLayout poiContainer;

  @NonNull
  public final ConstraintLayout poiDetail;

  @NonNull
  public final RecyclerView poiDetailList;

  @NonNull
  public final ImageView poiImg;

  @NonNull
  public final ImageView poiMarker;

  @NonNull
  public final ImageView poiMinimize;

  @NonNull
  public final RoundedLayout poiMinimizeBg;

  @NonNull
  public final RangerRatingBar poiRatingbar;

  @NonNull
  public final RangerTextView poiRatingnum;

  @NonNull
  public final RangerTextView poiTitle;

  @NonNull
  public final Space spacer;

  /**
   * Private, and bind is its only caller, which reaches it only after every lookup returned a
   * view; that is what lets all the fields be marked NonNull.
   */
  private PoiDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Space barrier,
      @NonNull ImageView poiClose, @NonNull RoundedLayout poiCloseBg,
      @NonNull ConstraintLayout poiContainer, @NonNull ConstraintLayout poiDetail,
      @NonNull RecyclerView poiDetailList, @NonNull ImageView poiImg, @NonNull ImageView poiMarker,
      @NonNull ImageView poiMinimize, @NonNull RoundedLayout poiMinimizeBg,
      @NonNull RangerRatingBar poiRatingbar, @NonNull RangerTextView poiRatingnum,
      @NonNull RangerTextView poiTitle, @NonNull Space spacer) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.poiClose = poiClose;
    this.poiCloseBg = poiCloseBg;
    this.poiContainer = poiContainer;
    this.poiDetail = poiDetail;
    this.poiDetailList = poiDetailList;
    this.poiImg = poiImg;
    this.poiMarker = poiMarker;
    this.poiMinimize = poiMinimize;
    this.poiMinimizeBg = poiMinimizeBg;
    this.poiRatingbar = poiRatingbar;
    this.poiRatingnum = poiRatingnum;
    this.poiTitle = poiTitle;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater applies none of the root's layout_ attributes as layout params
    // and the view stays unattached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true. The parent still supplies layout params, and
    // the call returns the layout's own root rather than the parent, which is what bind must
    // receive; attaching is done by hand next.
    View root = inflater.inflate(R.layout.poi_detail, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since a null parent makes this call throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiDetailBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks to the error path below with id still holding the id
    // that was not found. That only works because id is assigned before each lookup.
    missingId: {
      id = R.id.barrier;
      Space barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.poi_close;
      ImageView poiClose = ViewBindings.findChildViewById(rootView, id);
      if (poiClose == null) {
        break missingId;
      }

      id = R.id.poi_close_bg;
      RoundedLayout poiCloseBg = ViewBindings.findChildViewById(rootView, id);
      if (poiCloseBg == null) {
        break missingId;
      }

      id = R.id.poi_container;
      ConstraintLayout poiContainer = ViewBindings.findChildViewById(rootView, id);
      if (poiContainer == null) {
        break missingId;
      }

      id = R.id.poi_detail;
      ConstraintLayout poiDetail = ViewBindings.findChildViewById(rootView, id);
      if (poiDetail == null) {
        break missingId;
      }

      id = R.id.poi_detail_list;
      RecyclerView poiDetailList = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailList == null) {
        break missingId;
      }

      id = R.id.poi_img;
      ImageView poiImg = ViewBindings.findChildViewById(rootView, id);
      if (poiImg == null) {
        break missingId;
      }

      id = R.id.poi_marker;
      ImageView poiMarker = ViewBindings.findChildViewById(rootView, id);
      if (poiMarker == null) {
        break missingId;
      }

      id = R.id.poi_minimize;
      ImageView poiMinimize = ViewBindings.findChildViewById(rootView, id);
      if (poiMinimize == null) {
        break missingId;
      }

      id = R.id.poi_minimize_bg;
      RoundedLayout poiMinimizeBg = ViewBindings.findChildViewById(rootView, id);
      if (poiMinimizeBg == null) {
        break missingId;
      }

      id = R.id.poi_ratingbar;
      RangerRatingBar poiRatingbar = ViewBindings.findChildViewById(rootView, id);
      if (poiRatingbar == null) {
        break missingId;
      }

      id = R.id.poi_ratingnum;
      RangerTextView poiRatingnum = ViewBindings.findChildViewById(rootView, id);
      if (poiRatingnum == null) {
        break missingId;
      }

      id = R.id.poi_title;
      RangerTextView poiTitle = ViewBindings.findChildViewById(rootView, id);
      if (poiTitle == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view.
      return new PoiDetailBinding((ConstraintLayout) rootView, barrier, poiClose, poiCloseBg,
          poiContainer, poiDetail, poiDetailList, poiImg, poiMarker, poiMinimize, poiMinimizeBg,
          poiRatingbar, poiRatingnum, poiTitle, spacer);
    }
    // Example: if poi_close is absent from the layout, id still equals R.id.poi_close,
    // getResourceName returns its package:id/poi_close form, and the message ends with that name.
    // Ids after it are never checked, so only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
