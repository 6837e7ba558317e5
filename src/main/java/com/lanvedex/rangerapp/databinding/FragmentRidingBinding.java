/*
 * Holds references to the ten child views of the fragment_riding layout, among them a map view,
 * two headers, two side menus and a detail panel, plus its ConstraintLayout root. inflate builds
 * the view tree and then calls bind. bind looks up each child in declared order and builds the
 * instance only if none is missing; otherwise it throws, naming the first absent id. The fields
 * are final and set once, so a binding stays tied to the tree it was made from.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.MapDownloadCircleProgressBar;
import com.lanvedex.rangerapp.view.MapHeader;
import com.lanvedex.rangerapp.view.NavigationHeader;
import com.lanvedex.rangerapp.view.POIDetailView;
import com.lanvedex.rangerapp.view.RangerMapView;
import com.lanvedex.rangerapp.view.RangerRecordSideMenu;
import com.lanvedex.rangerapp.view.RangerSideMenu;

public final class FragmentRidingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierHeader;

  @NonNull
  public final Guideline guidelineHeader;

  @NonNull
  public final MapHeader mapHeader;

  @NonNull
  public final RangerMapView mvMainMap;

  @NonNull
  public final NavigationHeader navigationHeader;

  @NonNull
  public final MapDownloadCircleProgressBar pbMapDownload;

  @NonNull
  public final POIDetailView poiDetailView;

  @NonNull
  public final RangerRecordSideMenu recordingMenu;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View scalebarContainer;

  @NonNull
  public final RangerSideMenu sideMenu;

  private FragmentRidingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierHeader, @NonNull Guideline guidelineHeader,
      @NonNull MapHeader mapHeader, @NonNull RangerMapView mvMainMap,
      @NonNull NavigationHeader navigationHeader,
      @NonNull MapDownloadCircleProgressBar pbMapDownload,
      @NonNull POIDetailView poiDetailView, @NonNull RangerRecordSideMenu recordingMenu,
      @NonNull View scalebarContainer, @NonNull RangerSideMenu sideMenu) {
    this.rootView = rootView;
    this.barrierHeader = barrierHeader;
    this.guidelineHeader = guidelineHeader;
    this.mapHeader = mapHeader;
    this.mvMainMap = mvMainMap;
    this.navigationHeader = navigationHeader;
    this.pbMapDownload = pbMapDownload;
    this.poiDetailView = poiDetailView;
    this.recordingMenu = recordingMenu;
    this.scalebarContainer = scalebarContainer;
    this.sideMenu = sideMenu;
  }

  /**
   * Returns the same root that the lookups searched, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRidingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRidingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards only on request; with attachToParent
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_riding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups happen once here, so later field access needs no search.
    return bind(root);
  }

  @NonNull
  public static FragmentRidingBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in order from barrier_header through guideline_header and map_header down to
    // side_menu. The first null lookup breaks out with id still naming that view.
    missingId: {
      id = R.id.barrier_header;
      Barrier barrierHeader = ViewBindings.findChildViewById(rootView, id);
      if (barrierHeader == null) {
        break missingId;
      }

      id = R.id.guideline_header;
      Guideline guidelineHeader = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHeader == null) {
        break missingId;
      }

      id = R.id.map_header;
      MapHeader mapHeader = ViewBindings.findChildViewById(rootView, id);
      if (mapHeader == null) {
        break missingId;
      }

      id = R.id.mv_main_map;
      RangerMapView mvMainMap = ViewBindings.findChildViewById(rootView, id);
      if (mvMainMap == null) {
        break missingId;
      }

      id = R.id.navigation_header;
      NavigationHeader navigationHeader = ViewBindings.findChildViewById(rootView, id);
      if (navigationHeader == null) {
        break missingId;
      }

      id = R.id.pb_map_download;
      MapDownloadCircleProgressBar pbMapDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbMapDownload == null) {
        break missingId;
      }

      id = R.id.poi_detail_view;
      POIDetailView poiDetailView = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailView == null) {
        break missingId;
      }

      id = R.id.recording_menu;
      RangerRecordSideMenu recordingMenu = ViewBindings.findChildViewById(rootView, id);
      if (recordingMenu == null) {
        break missingId;
      }

      id = R.id.scalebar_container;
      // Matched as a generic View, so any view class with this id passes the check.
      View scalebarContainer = ViewBindings.findChildViewById(rootView, id);
      if (scalebarContainer == null) {
        break missingId;
      }

      id = R.id.side_menu;
      RangerSideMenu sideMenu = ViewBindings.findChildViewById(rootView, id);
      if (sideMenu == null) {
        break missingId;
      }

      // All ten views were found. Casting rootView to ConstraintLayout throws ClassCastException
      // if the layout root is another type.
      return new FragmentRidingBinding((ConstraintLayout) rootView, barrierHeader, guidelineHeader,
          mapHeader, mvMainMap, navigationHeader, pbMapDownload, poiDetailView, recordingMenu,
          scalebarContainer, sideMenu);
    }
    // Converts the recorded id to its resource name, for example one ending in id/mv_main_map when
    // the map view is absent, and reports it as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
