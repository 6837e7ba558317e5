/*
 * Binds the activity_home layout to typed references for the footer menu, the main content frame,
 * a recording footer and a footer gradient view. inflate creates the view tree and always passes
 * its root to bind. bind resolves the child ids in turn and treats the root itself as the base
 * constraint layout, then either returns the holder or throws naming the first id not found.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.FooterMenu;
import com.lanvedex.rangerapp.view.RecordingFooterLayout;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FooterMenu fmFooterMenu;

  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final RecordingFooterLayout recordingFooter;

  /**
   * The same object as rootView: bind fills it from the root instead of from an id lookup.
   */
  @NonNull
  public final ConstraintLayout viewBaseConstraint;

  @NonNull
  public final View viewFooterGradient;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull FooterMenu fmFooterMenu,
      @NonNull FrameLayout mainContent, @NonNull RecordingFooterLayout recordingFooter,
      @NonNull ConstraintLayout viewBaseConstraint, @NonNull View viewFooterGradient) {
    this.rootView = rootView;
    this.fmFooterMenu = fmFooterMenu;
    this.mainContent = mainContent;
    this.recordingFooter = recordingFooter;
    this.viewBaseConstraint = viewBaseConstraint;
    this.viewFooterGradient = viewFooterGradient;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters and the returned view
    // is the layout's own root. When attachToParent is true, the parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before each search so that, after a break, it names the first required child
    // that was not found.
    missingId: {
      id = R.id.fm_footer_menu;
      FooterMenu fmFooterMenu = ViewBindings.findChildViewById(rootView, id);
      if (fmFooterMenu == null) {
        break missingId;
      }

      id = R.id.main_content;
      FrameLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.recording_footer;
      RecordingFooterLayout recordingFooter = ViewBindings.findChildViewById(rootView, id);
      if (recordingFooter == null) {
        break missingId;
      }

      // The base constraint layout is the root view itself, so it is taken by cast rather than
      // searched for among the root's children. This step cannot break out of the block.
      ConstraintLayout viewBaseConstraint = (ConstraintLayout) rootView;

      id = R.id.view_footer_gradient;
      View viewFooterGradient = ViewBindings.findChildViewById(rootView, id);
      if (viewFooterGradient == null) {
        break missingId;
      }

      // rootView and viewBaseConstraint are passed as the same object, so getRoot and the
      // viewBaseConstraint field refer to one view.
      return new ActivityHomeBinding((ConstraintLayout) rootView, fmFooterMenu, mainContent,
          recordingFooter, viewBaseConstraint, viewFooterGradient);
    }
    // Converts the id left by the break into a resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
