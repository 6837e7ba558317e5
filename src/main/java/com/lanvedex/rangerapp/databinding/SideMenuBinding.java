/*
 * Gives typed access to the views of the side_menu layout: icon buttons, divider and background
 * views, guidelines, and a search panel with a text field and result list. Both inflate methods
 * inflate R.layout.side_menu and pass the root to bind. bind finds forty-one child views by id in
 * a fixed order and passes them, with the root, to the private constructor. Any missing id stops
 * bind with a NullPointerException naming that id, so a returned binding never holds a null field.
 * getRoot exposes the root ConstraintLayout, and no other state is kept.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerEditText;

public final class SideMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Button fields are declared as ImageView. bind assigns each lookup result to that type, so if
   * the layout places another view class under one of these ids, binding throws ClassCastException
   * rather than returning.
   */
  @NonNull
  public final ImageView buttonChargingStation;

  /**
   * Divider fields, like the viewBg fields further down, are typed as plain View. Any view class
   * under those ids binds without a cast failure, but callers get only View methods on them.
   */
  @NonNull
  public final View buttonChargingStationDivider;

  @NonNull
  public final ImageView buttonConnection;

  @NonNull
  public final View buttonConnectionDivider;

  @NonNull
  public final View buttonDebugDivider;

  @NonNull
  public final ImageView buttonDebugMenu;

  @NonNull
  public final ImageView buttonDrawAndPlan;

  @NonNull
  public final View buttonDrawAndPlanDivider;

  @NonNull
  public final ImageView buttonLayer;

  @NonNull
  public final View buttonLayerDivider;

  @NonNull
  public final ImageView buttonMylocation;

  @NonNull
  public final View buttonMylocationDivider;

  /**
   * Bound and required like the other dividers, although no button field shares its prefix;
   * removing its id from the layout breaks bind just the same.
   */
  @NonNull
  public final View buttonNaviDivider;

  @NonNull
  public final ImageView buttonRha;

  @NonNull
  public final View buttonRhaDivider;

  @NonNull
  public final ImageView buttonSearch;

  @NonNull
  public final ImageView buttonStopNavi;

  /**
   * Guideline fields are ConstraintLayout helpers that position other views and draw nothing. They
   * are still required here: a layout without any one of these seven ids fails in bind.
   */
  @NonNull
  public final Guideline glSideMenu1;

  @NonNull
  public final Guideline glSideMenu2;

  @NonNull
  public final Guideline glSideMenu3;

  @NonNull
  public final Guideline glSideMenuInner1;

  @NonNull
  public final Guideline glSideMenuInner2;

  @NonNull
  public final Guideline glSideMenuInner3;

  @NonNull
  public final Guideline glSideMenuInner4;

  /**
   * Search panel fields. The lookups reach nested views, so children of a container such as
   * searchResult are bound directly, as well as the container itself.
   */
  @NonNull
  public final ImageView searchCancel;

  @NonNull
  public final ImageView searchGoogleLogo;

  @NonNull
  public final ConstraintLayout searchResult;

  @NonNull
  public final RecyclerView searchResultList;

  /**
   * Typed as the app's RangerEditText, so the search_text view in the layout must be that class or
   * a subclass of it.
   */
  @NonNull
  public final RangerEditText searchText;

  /**
   * Container layouts such as this one and sideSearch are bound as ConstraintLayout; their
   * children still get fields of their own rather than being reached through the container.
   */
  @NonNull
  public final ConstraintLayout sideMenuButtonGroup;

  @NonNull
  public final ImageView sideMenuOpen;

  @NonNull
  public final ConstraintLayout sideSearch;

  /**
   * Background views, one field per id. Like the dividers, they are plain View, so their class in
   * the layout can change without touching this type.
   */
  @NonNull
  public final View viewBgConnection;

  @NonNull
  public final View viewBgDebug;

  @NonNull
  public final View viewBgDraw;

  @NonNull
  public final View viewBgLayer;

  @NonNull
  public final View viewBgMylocation;

  @NonNull
  public final View viewBgRha;

  @NonNull
  public final View viewBgSearch;

  @NonNull
  public final View viewBgStation;

  @NonNull
  public final View viewBgStopNavi;

  /**
   * Private; bind is its only caller and runs it only after all forty-one lookups succeed. The
   * parameter order must match the argument list in bind exactly, since many neighbouring
   * parameters share a type and a swap would still compile.
   */
  private SideMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonChargingStation, @NonNull View buttonChargingStationDivider,
      @NonNull ImageView buttonConnection, @NonNull View buttonConnectionDivider,
      @NonNull View buttonDebugDivider, @NonNull ImageView buttonDebugMenu,
      @NonNull ImageView buttonDrawAndPlan, @NonNull View buttonDrawAndPlanDivider,
      @NonNull ImageView buttonLayer, @NonNull View buttonLayerDivider,
      @NonNull ImageView buttonMylocation, @NonNull View buttonMylocationDivider,
      @NonNull View buttonNaviDivider, @NonNull ImageView buttonRha,
      @NonNull View buttonRhaDivider, @NonNull ImageView buttonSearch,
      @NonNull ImageView buttonStopNavi, @NonNull Guideline glSideMenu1,
      @NonNull Guideline glSideMenu2, @NonNull Guideline glSideMenu3,
      @NonNull Guideline glSideMenuInner1, @NonNull Guideline glSideMenuInner2,
      @NonNull Guideline glSideMenuInner3, @NonNull Guideline glSideMenuInner4,
      @NonNull ImageView searchCancel, @NonNull ImageView searchGoogleLogo,
      @NonNull ConstraintLayout searchResult, @NonNull RecyclerView searchResultList,
      @NonNull RangerEditText searchText, @NonNull ConstraintLayout sideMenuButtonGroup,
      @NonNull ImageView sideMenuOpen, @NonNull ConstraintLayout sideSearch,
      @NonNull View viewBgConnection, @NonNull View viewBgDebug, @NonNull View viewBgDraw,
      @NonNull View viewBgLayer, @NonNull View viewBgMylocation, @NonNull View viewBgRha,
      @NonNull View viewBgSearch, @NonNull View viewBgStation, @NonNull View viewBgStopNavi) {
    this.rootView = rootView;
    this.buttonChargingStation = buttonChargingStation;
    this.buttonChargingStationDivider = buttonChargingStationDivider;
    this.buttonConnection = buttonConnection;
    this.buttonConnectionDivider = buttonConnectionDivider;
    this.buttonDebugDivider = buttonDebugDivider;
    this.buttonDebugMenu = buttonDebugMenu;
    this.buttonDrawAndPlan = buttonDrawAndPlan;
    this.buttonDrawAndPlanDivider = buttonDrawAndPlanDivider;
    this.buttonLayer = buttonLayer;
    this.buttonLayerDivider = buttonLayerDivider;
    this.buttonMylocation = buttonMylocation;
    this.buttonMylocationDivider = buttonMylocationDivider;
    this.buttonNaviDivider = buttonNaviDivider;
    this.buttonRha = buttonRha;
    this.buttonRhaDivider = buttonRhaDivider;
    this.buttonSearch = buttonSearch;
    this.buttonStopNavi = buttonStopNavi;
    this.glSideMenu1 = glSideMenu1;
    this.glSideMenu2 = glSideMenu2;
    this.glSideMenu3 = glSideMenu3;
    this.glSideMenuInner1 = glSideMenuInner1;
    this.glSideMenuInner2 = glSideMenuInner2;
    this.glSideMenuInner3 = glSideMenuInner3;
    this.glSideMenuInner4 = glSideMenuInner4;
    this.searchCancel = searchCancel;
    this.searchGoogleLogo = searchGoogleLogo;
    this.searchResult = searchResult;
    this.searchResultList = searchResultList;
    this.searchText = searchText;
    this.sideMenuButtonGroup = sideMenuButtonGroup;
    this.sideMenuOpen = sideMenuOpen;
    this.sideSearch = sideSearch;
    this.viewBgConnection = viewBgConnection;
    this.viewBgDebug = viewBgDebug;
    this.viewBgDraw = viewBgDraw;
    this.viewBgLayer = viewBgLayer;
    this.viewBgMylocation = viewBgMylocation;
    this.viewBgRha = viewBgRha;
    this.viewBgSearch = viewBgSearch;
    this.viewBgStation = viewBgStation;
    this.viewBgStopNavi = viewBgStopNavi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout params
    // and the view is left for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the call returns the side_menu root itself, which bind needs.
    // The parent, when given, still supplies layout params, and attaching happens on the next
    // lines.
    View root = inflater.inflate(R.layout.side_menu, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with null, this addView call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideMenuBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: every failed lookup breaks to the code after it, where id tells which view
    // was missing. Each id is assigned before its lookup so that the value is correct at the
    // break.
    missingId: {
      // Lookups follow field declaration order. The order does not change the result when all
      // views exist; it only decides which id is reported when several are missing.
      id = R.id.button_charging_station;
      ImageView buttonChargingStation = ViewBindings.findChildViewById(rootView, id);
      if (buttonChargingStation == null) {
        break missingId;
      }

      id = R.id.button_charging_station_divider;
      View buttonChargingStationDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonChargingStationDivider == null) {
        break missingId;
      }

      id = R.id.button_connection;
      ImageView buttonConnection = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnection == null) {
        break missingId;
      }

      id = R.id.button_connection_divider;
      View buttonConnectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnectionDivider == null) {
        break missingId;
      }

      id = R.id.button_debug_divider;
      View buttonDebugDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonDebugDivider == null) {
        break missingId;
      }

      id = R.id.button_debug_menu;
      ImageView buttonDebugMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonDebugMenu == null) {
        break missingId;
      }

      id = R.id.button_draw_and_plan;
      ImageView buttonDrawAndPlan = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawAndPlan == null) {
        break missingId;
      }

      id = R.id.button_draw_and_plan_divider;
      View buttonDrawAndPlanDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawAndPlanDivider == null) {
        break missingId;
      }

      id = R.id.button_layer;
      ImageView buttonLayer = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayer == null) {
        break missingId;
      }

      id = R.id.button_layer_divider;
      View buttonLayerDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayerDivider == null) {
        break missingId;
      }

      id = R.id.button_mylocation;
      ImageView buttonMylocation = ViewBindings.findChildViewById(rootView, id);
      if (buttonMylocation == null) {
        break missingId;
      }

      id = R.id.button_mylocation_divider;
      View buttonMylocationDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonMylocationDivider == null) {
        break missingId;
      }

      id = R.id.button_navi_divider;
      View buttonNaviDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonNaviDivider == null) {
        break missingId;
      }

      id = R.id.button_rha;
      ImageView buttonRha = ViewBindings.findChildViewById(rootView, id);
      if (buttonRha == null) {
        break missingId;
      }

      id = R.id.button_rha_divider;
      View buttonRhaDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonRhaDivider == null) {
        break missingId;
      }

      id = R.id.button_search;
      ImageView buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.button_stop_navi;
      ImageView buttonStopNavi = ViewBindings.findChildViewById(rootView, id);
      if (buttonStopNavi == null) {
        break missingId;
      }

      // The guideline lookups go through the same generic call as real views, so a guideline
      // removed from side_menu stops binding the same way a missing button does.
      id = R.id.gl_side_menu_1;
      Guideline glSideMenu1 = ViewBindings.findChildViewById(rootView, id);
      if (glSideMenu1 == null) {
        break missingId;
      }

      id = R.id.gl_side_menu_2;
      Guideline glSideMenu2 = ViewBindings.findChildViewById(rootView, id);
      if (glSideMenu2 == null) {
        break missingId;
      }

      id = R.id.gl_side_menu_3;
      Guideline glSideMenu3 = ViewBindings.findChildViewById(rootView, id);
      if (glSideMenu3 == null) {
        break missingId;
      }

      id = R.id.gl_side_menu_inner_1;
      Guideline glSideMenuInner1 = ViewBindings.findChildViewById(rootView, id);
      if (glSideMenuInner1 == null) {
        break missingId;
      }

      id = R.id.gl_side_menu_inner_2;
      Guideline glSideMenuInner2 = ViewBindings.findChildViewById(rootView, id);
      if (glSideMenuInner2 == null) {
        break missingId;
      }

      id = R.id.gl_side_menu_inner_3;
      Guideline glSideMenuInner3 = ViewBindings.findChildViewById(rootView, id);
      if (glSideMenuInner3 == null) {
        break missingId;
      }

      id = R.id.gl_side_menu_inner_4;
      Guideline glSideMenuInner4 = ViewBindings.findChildViewById(rootView, id);
      if (glSideMenuInner4 == null) {
        break missingId;
      }

      id = R.id.search_cancel;
      ImageView searchCancel = ViewBindings.findChildViewById(rootView, id);
      if (searchCancel == null) {
        break missingId;
      }

      id = R.id.search_google_logo;
      ImageView searchGoogleLogo = ViewBindings.findChildViewById(rootView, id);
      if (searchGoogleLogo == null) {
        break missingId;
      }

      // search_result and search_result_list are looked up separately from the root, so both must
      // exist under the root even if one is nested in the other.
      id = R.id.search_result;
      ConstraintLayout searchResult = ViewBindings.findChildViewById(rootView, id);
      if (searchResult == null) {
        break missingId;
      }

      id = R.id.search_result_list;
      RecyclerView searchResultList = ViewBindings.findChildViewById(rootView, id);
      if (searchResultList == null) {
        break missingId;
      }

      id = R.id.search_text;
      // The result is assigned to RangerEditText; a different EditText class under search_text
      // throws ClassCastException here rather than breaking to the missing-id path.
      RangerEditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.side_menu_button_group;
      ConstraintLayout sideMenuButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuButtonGroup == null) {
        break missingId;
      }

      id = R.id.side_menu_open;
      ImageView sideMenuOpen = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuOpen == null) {
        break missingId;
      }

      id = R.id.side_search;
      ConstraintLayout sideSearch = ViewBindings.findChildViewById(rootView, id);
      if (sideSearch == null) {
        break missingId;
      }

      id = R.id.view_bg_connection;
      View viewBgConnection = ViewBindings.findChildViewById(rootView, id);
      if (viewBgConnection == null) {
        break missingId;
      }

      id = R.id.view_bg_debug;
      View viewBgDebug = ViewBindings.findChildViewById(rootView, id);
      if (viewBgDebug == null) {
        break missingId;
      }

      id = R.id.view_bg_draw;
      View viewBgDraw = ViewBindings.findChildViewById(rootView, id);
      if (viewBgDraw == null) {
        break missingId;
      }

      id = R.id.view_bg_layer;
      View viewBgLayer = ViewBindings.findChildViewById(rootView, id);
      if (viewBgLayer == null) {
        break missingId;
      }

      id = R.id.view_bg_mylocation;
      View viewBgMylocation = ViewBindings.findChildViewById(rootView, id);
      if (viewBgMylocation == null) {
        break missingId;
      }

      id = R.id.view_bg_rha;
      View viewBgRha = ViewBindings.findChildViewById(rootView, id);
      if (viewBgRha == null) {
        break missingId;
      }

      id = R.id.view_bg_search;
      View viewBgSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewBgSearch == null) {
        break missingId;
      }

      id = R.id.view_bg_station;
      View viewBgStation = ViewBindings.findChildViewById(rootView, id);
      if (viewBgStation == null) {
        break missingId;
      }

      id = R.id.view_bg_stop_navi;
      View viewBgStopNavi = ViewBindings.findChildViewById(rootView, id);
      if (viewBgStopNavi == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The root cast happens here, after all
      // lookups, so a wrong root type is reported only once every child was found.
      return new SideMenuBinding((ConstraintLayout) rootView, buttonChargingStation,
          buttonChargingStationDivider, buttonConnection, buttonConnectionDivider,
          buttonDebugDivider, buttonDebugMenu, buttonDrawAndPlan, buttonDrawAndPlanDivider,
          buttonLayer, buttonLayerDivider, buttonMylocation, buttonMylocationDivider,
          buttonNaviDivider, buttonRha, buttonRhaDivider, buttonSearch, buttonStopNavi,
          glSideMenu1, glSideMenu2, glSideMenu3, glSideMenuInner1, glSideMenuInner2,
          glSideMenuInner3, glSideMenuInner4, searchCancel, searchGoogleLogo, searchResult,
          searchResultList, searchText, sideMenuButtonGroup, sideMenuOpen, sideSearch,
          viewBgConnection, viewBgDebug, viewBgDraw, viewBgLayer, viewBgMylocation, viewBgRha,
          viewBgSearch, viewBgStation, viewBgStopNavi);
    }
    // Example: if view_bg_debug is missing, id still holds R.id.view_bg_debug and the message ends
    // with its package:id/view_bg_debug name. The lookups after it never ran, so any other missing
    // view shows up only on a later attempt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
