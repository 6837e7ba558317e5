/*
 * Wraps the computerview_lock layout with the same fields and lookup order as
 * ComputerviewLampBinding: an included background bound through ComputerBackgroundBinding, a top
 * Space, title and description texts, a Group and a value image and text. inflate produces the
 * view tree and always passes it to bind. bind finds the seven views in declaration order and
 * throws on the first one that is missing, so a returned binding has no null field.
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

public final class ComputerviewLockBinding implements ViewBinding {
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
   * Being a ConstraintLayout Group, it has no drawing of its own; its visibility carries over to
   * every view it references.
   */
  @NonNull
  public final Group valueGroup;

  @NonNull
  public final ImageView valueImg;

  @NonNull
  public final RangerTextView valueText;

  private ComputerviewLockBinding(@NonNull ConstraintLayout rootView,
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
  public static ComputerviewLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerviewLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root, with LayoutParams taken from parent, is what gets
    // returned; attaching is left to the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.computerview_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewLockBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }
      // Binding the include first means an exception from ComputerBackgroundBinding.bind escapes
      // before any other id is checked.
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
      // A view under value_group that is not a Group throws ClassCastException on assignment
      // instead of being treated as missing.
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

      // The root element must be a ConstraintLayout for this cast to succeed.
      return new ComputerviewLockBinding((ConstraintLayout) rootView, binding_background, topSpacer,
          tvDescription, tvTitle, valueGroup, valueImg, valueText);
    }
    // If value_img were the first absent view, the message would end in ":id/value_img".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
