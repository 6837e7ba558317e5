/*
 * Binds the views of draw_and_plan_buttons_layout to final fields: image buttons, image views, a
 * RangerMaskableLayout and a RangerTextView. inflate adds the layout's views straight into a
 * required parent and then binds against that parent, so the parent becomes the binding's root.
 * bind resolves all eight children in a fixed order and throws on the first one not found.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerMaskableLayout;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DrawAndPlanButtonsLayoutBinding implements ViewBinding {
  /**
   * Kept as a plain View because it is whatever view bind received, for example the parent from
   * inflate; no cast narrows it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView btnAlternate;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnDraw;

  @NonNull
  public final ImageButton btnGo;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final RangerMaskableLayout sideButtons;

  @NonNull
  public final RangerTextView tvDrawRoute;

  private DrawAndPlanButtonsLayoutBinding(@NonNull View rootView, @NonNull ImageView btnAlternate,
      @NonNull ImageButton btnCancel, @NonNull ImageButton btnDraw, @NonNull ImageButton btnGo,
      @NonNull ImageView btnSave, @NonNull ImageView btnUndo,
      @NonNull RangerMaskableLayout sideButtons, @NonNull RangerTextView tvDrawRoute) {
    this.rootView = rootView;
    this.btnAlternate = btnAlternate;
    this.btnCancel = btnCancel;
    this.btnDraw = btnDraw;
    this.btnGo = btnGo;
    this.btnSave = btnSave;
    this.btnUndo = btnUndo;
    this.sideButtons = sideButtons;
    this.tvDrawRoute = tvDrawRoute;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawAndPlanButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the inflated views are added to it and it is also the view handed
    // to bind, so a null is rejected with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null root, so the views land inside parent. The
    // return value is not needed because bind is given parent directly.
    inflater.inflate(R.layout.draw_and_plan_buttons_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static DrawAndPlanButtonsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so the error path after the block names the first view
    // not found. With btn_save missing, for instance, the first four lookups succeed and the
    // exception names btn_save.
    missingId: {
      id = R.id.btn_alternate;
      ImageView btnAlternate = ViewBindings.findChildViewById(rootView, id);
      if (btnAlternate == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_draw;
      ImageButton btnDraw = ViewBindings.findChildViewById(rootView, id);
      if (btnDraw == null) {
        break missingId;
      }

      id = R.id.btn_go;
      ImageButton btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.side_buttons;
      RangerMaskableLayout sideButtons = ViewBindings.findChildViewById(rootView, id);
      if (sideButtons == null) {
        break missingId;
      }

      id = R.id.tv_draw_route;
      RangerTextView tvDrawRoute = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawRoute == null) {
        break missingId;
      }

      // rootView is stored as passed, so when built through inflate, getRoot returns the parent
      // given there.
      return new DrawAndPlanButtonsLayoutBinding(rootView, btnAlternate, btnCancel, btnDraw, btnGo,
          btnSave, btnUndo, sideButtons, tvDrawRoute);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
