/*
 * Holds typed references to the views of the dialog_assistlevel layout: the ConstraintLayout root,
 * two ImageViews, two Guidelines, a RoundedLayout and three RangerTextViews. An instance comes
 * either from inflate, which builds the view tree from the layout and passes its root to bind, or
 * from bind on a tree that is already inflated. bind looks up the eight child ids in a fixed order
 * and calls the constructor only when all of them are found. As a result every public field of a
 * returned binding is non-null and stays fixed for the life of the object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.mapviewer.view.roundedcorner.RoundedLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogAssistlevelBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns it typed as ConstraintLayout
   * rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView assistLvlDec;

  @NonNull
  public final ImageView assistLvlInc;

  @NonNull
  public final Guideline guideBot;

  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final RoundedLayout rlDialogFrame;

  @NonNull
  public final RangerTextView tvDescription;

  @NonNull
  public final RangerTextView tvDialogTitle;

  @NonNull
  public final RangerTextView value;

  /**
   * Private, so that instances come only from bind after every lookup has succeeded; each argument
   * is stored as given.
   */
  private DialogAssistlevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView assistLvlDec, @NonNull ImageView assistLvlInc,
      @NonNull Guideline guideBot, @NonNull Guideline guideTop,
      @NonNull RoundedLayout rlDialogFrame, @NonNull RangerTextView tvDescription,
      @NonNull RangerTextView tvDialogTitle, @NonNull RangerTextView value) {
    this.rootView = rootView;
    this.assistLvlDec = assistLvlDec;
    this.assistLvlInc = assistLvlInc;
    this.guideBot = guideBot;
    this.guideTop = guideTop;
    this.rlDialogFrame = rlDialogFrame;
    this.tvDescription = tvDescription;
    this.tvDialogTitle = tvDialogTitle;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against a
   * container, and the caller must add getRoot() to a parent itself.
   */
  @NonNull
  public static DialogAssistlevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAssistlevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params from it, but attachToParent is
    // always false here; when attaching is wanted, the addView below does it instead.
    View root = inflater.inflate(R.layout.dialog_assistlevel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAssistlevelBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each failed lookup breaks out of this block past the return, leaving id set to the id that
    // failed; e.g. if assist_lvl_dec is found and assist_lvl_inc is not, id equals
    // R.id.assist_lvl_inc when the throw below runs.
    missingId: {
      id = R.id.assist_lvl_dec;
      ImageView assistLvlDec = ViewBindings.findChildViewById(rootView, id);
      if (assistLvlDec == null) {
        break missingId;
      }

      id = R.id.assist_lvl_inc;
      ImageView assistLvlInc = ViewBindings.findChildViewById(rootView, id);
      if (assistLvlInc == null) {
        break missingId;
      }

      id = R.id.guide_bot;
      Guideline guideBot = ViewBindings.findChildViewById(rootView, id);
      if (guideBot == null) {
        break missingId;
      }

      id = R.id.guide_top;
      Guideline guideTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        break missingId;
      }

      id = R.id.rl_dialog_frame;
      RoundedLayout rlDialogFrame = ViewBindings.findChildViewById(rootView, id);
      if (rlDialogFrame == null) {
        break missingId;
      }

      id = R.id.tv_description;
      RangerTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      RangerTextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.value;
      RangerTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The cast expects the layout root to be a ConstraintLayout; a root of any other type throws
      // ClassCastException here.
      return new DialogAssistlevelBinding((ConstraintLayout) rootView, assistLvlDec, assistLvlInc,
          guideBot, guideTop, rlDialogFrame, tvDescription, tvDialogTitle, value);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
