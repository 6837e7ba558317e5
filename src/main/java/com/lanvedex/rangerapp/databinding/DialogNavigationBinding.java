/*
 * Binds the dialog_navigation layout, a RoundedLayout root with an ImageView and two
 * RangerTextViews. inflate builds the tree and passes its root to bind. bind checks iv_turn,
 * tv_turn_distance and tv_turn_text in that order and throws a NullPointerException naming the
 * first one missing, rather than returning a binding with null fields.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.mapviewer.view.roundedcorner.RoundedLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogNavigationBinding implements ViewBinding {
  @NonNull
  private final RoundedLayout rootView;

  @NonNull
  public final ImageView ivTurn;

  @NonNull
  public final RangerTextView tvTurnDistance;

  @NonNull
  public final RangerTextView tvTurnText;

  private DialogNavigationBinding(@NonNull RoundedLayout rootView, @NonNull ImageView ivTurn,
      @NonNull RangerTextView tvTurnDistance, @NonNull RangerTextView tvTurnText) {
    this.rootView = rootView;
    this.ivTurn = ivTurn;
    this.tvTurnDistance = tvTurnDistance;
    this.tvTurnText = tvTurnText;
  }

  @Override
  @NonNull
  public RoundedLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done by addView, so attachToParent true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNavigationBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so the exit after this block can name whichever view was
    // absent.
    missingId: {
      id = R.id.iv_turn;
      ImageView ivTurn = ViewBindings.findChildViewById(rootView, id);
      if (ivTurn == null) {
        break missingId;
      }

      id = R.id.tv_turn_distance;
      RangerTextView tvTurnDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnDistance == null) {
        break missingId;
      }

      id = R.id.tv_turn_text;
      RangerTextView tvTurnText = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnText == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a RoundedLayout.
      return new DialogNavigationBinding((RoundedLayout) rootView, ivTurn, tvTurnDistance,
          tvTurnText);
    }
    // If both text views are missing, tv_turn_distance is checked first, so the message ends in
    // id/tv_turn_distance.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
