/*
 * Wraps the computerview_lamp layout: a nested ComputerBackgroundBinding for the included
 * background, a Space, title and description texts, and a value shown as an ImageView and a
 * RangerTextView, plus a ConstraintLayout Group. inflate creates the view tree and always passes
 * it to bind. bind resolves the seven ids in declaration order and throws a NullPointerException
 * naming the first one that is absent, so no field of a returned binding is null. The field set
 * and lookup order match ComputerviewLockBinding; only the layout resource differs.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ComputerviewLampBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComputerBackgroundBinding background;

  @NonNull
  public final Space topSpacer;

  @NonNull
  public final RangerTextView tvDescription;

  @NonNull
  public final RangerTextView tvTitle;

  /**
   * A ConstraintLayout Group draws nothing itself; changing its visibility changes that of every
   * view it references.
   */
  @NonNull
  public final Group valueGroup;

  @NonNull
  public final ImageView valueImg;

  @NonNull
  public final RangerTextView valueText;

  private ComputerviewLampBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComputerBackgroundBinding background, @NonNull Space topSpacer,
      @NonNull RangerTextView tvDescription, @NonNull RangerTextView tvTitle,
      @NonNull Group valueGroup, @NonNull ImageView valueImg, @NonNull RangerTextView valueText) {
    this.rootView = rootView;
    this.background = background;
    this.topSpacer = topSpacer;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.valueGroup = valueGroup;
    this.valueImg = valueImg;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerviewLampBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerviewLampBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only; attaching is done below so the method can still return
    // the root, and a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.computerview_lamp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewLampBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }
      // The background include is bound before any other lookup; an exception from that nested
      // bind leaves this method directly, bypassing the missing-id message.
      ComputerBackgroundBinding binding_background = ComputerBackgroundBinding.bind(background);

      id = R.id.top_spacer;
      Space topSpacer = ViewBindings.findChildViewById(rootView, id);
      if (topSpacer == null) {
        break missingId;
      }

      id = R.id.tv_description;
      RangerTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RangerTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.value_group;
      // The Group, Space and ImageView lookups are typed, so a view of another class under these
      // ids throws ClassCastException instead of counting as missing.
      Group valueGroup = ViewBindings.findChildViewById(rootView, id);
      if (valueGroup == null) {
        break missingId;
      }

      id = R.id.value_img;
      ImageView valueImg = ViewBindings.findChildViewById(rootView, id);
      if (valueImg == null) {
        break missingId;
      }

      id = R.id.value_text;
      RangerTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The cast holds only if the layout's root element is a ConstraintLayout.
      return new ComputerviewLampBinding((ConstraintLayout) rootView, binding_background, topSpacer,
          tvDescription, tvTitle, valueGroup, valueImg, valueText);
    }
    // If value_group were absent, for instance, background through tv_title would already be
    // resolved and the message would end in ":id/value_group".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
