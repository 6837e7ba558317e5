/*
 * Inflates list_item_map, whose root is a RelativeLayout, and binds nine children: image views,
 * two progress bars, four RangerTextViews and a plain separator View. Both inflate overloads pass
 * the inflated root to bind. bind looks each child up by id in a fixed order and calls the private
 * constructor only if all are found; otherwise it throws, naming the first missing id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.MapDownloadLinearProgressBar;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * Unlike the ConstraintLayout-rooted row bindings, this one is typed to a RelativeLayout root.
 */
public final class ListItemMapBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout. It is the view that inflate produced and bind
   * received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btAction;

  @NonNull
  public final ImageView ivFlag;

  @NonNull
  public final MapDownloadLinearProgressBar pbDownload;

  @NonNull
  public final ProgressBar pbMapOperation;

  @NonNull
  public final RangerTextView tvCountryName;

  @NonNull
  public final RangerTextView tvMapOperation;

  @NonNull
  public final RangerTextView tvPackageName;

  @NonNull
  public final RangerTextView tvSize;

  @NonNull
  public final View vItemSeparator;

  /**
   * Only bind calls this, so every argument has already passed a null check.
   */
  private ListItemMapBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btAction,
      @NonNull ImageView ivFlag, @NonNull MapDownloadLinearProgressBar pbDownload,
      @NonNull ProgressBar pbMapOperation, @NonNull RangerTextView tvCountryName,
      @NonNull RangerTextView tvMapOperation, @NonNull RangerTextView tvPackageName,
      @NonNull RangerTextView tvSize, @NonNull View vItemSeparator) {
    this.rootView = rootView;
    this.btAction = btAction;
    this.ivFlag = ivFlag;
    this.pbDownload = pbDownload;
    this.pbMapOperation = pbMapOperation;
    this.tvCountryName = tvCountryName;
    this.tvMapOperation = tvMapOperation;
    this.tvPackageName = tvPackageName;
    this.tvSize = tvSize;
    this.vItemSeparator = vItemSeparator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMapBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is created without a parent, so its own layout_* attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is never delegated to the inflater, so root
    // is always the layout's own root.
    View root = inflater.inflate(R.layout.list_item_map, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order fixes which id is reported. If bt_action and iv_flag exist but pb_download
      // does not, id is R.id.pb_download at the break.
      id = R.id.bt_action;
      ImageView btAction = ViewBindings.findChildViewById(rootView, id);
      if (btAction == null) {
        break missingId;
      }

      id = R.id.iv_flag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.pb_download;
      // Typed as MapDownloadLinearProgressBar. A view with this id of another class fails the
      // implicit cast with ClassCastException rather than returning null.
      MapDownloadLinearProgressBar pbDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.pb_map_operation;
      // A plain ProgressBar, separate from pbDownload above.
      ProgressBar pbMapOperation = ViewBindings.findChildViewById(rootView, id);
      if (pbMapOperation == null) {
        break missingId;
      }

      id = R.id.tv_country_name;
      RangerTextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      id = R.id.tv_map_operation;
      RangerTextView tvMapOperation = ViewBindings.findChildViewById(rootView, id);
      if (tvMapOperation == null) {
        break missingId;
      }

      id = R.id.tv_package_name;
      RangerTextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      RangerTextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.v_item_separator;
      // The separator is required like the others: a layout without it makes bind throw.
      View vItemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vItemSeparator == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; any other type throws ClassCastException.
      return new ListItemMapBinding((RelativeLayout) rootView, btAction, ivFlag, pbDownload,
          pbMapOperation, tvCountryName, tvMapOperation, tvPackageName, tvSize, vItemSeparator);
    }
    // Turns the numeric id into its resource name for the exception message. This throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
