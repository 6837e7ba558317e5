/*
 * Binds the activity_frame_id layout to typed references for a barcode icon, a frame id text field
 * with its wrapper, a guideline, header and content texts, and an embedded footer. inflate creates
 * the view tree and passes its root to bind. bind resolves each id in order, wraps the footer in
 * its own binding, and either returns a holder of non-null fields or throws naming the first
 * absent id.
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

import com.google.android.material.textfield.TextInputEditText;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ActivityFrameIdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView barcodeIcon;

  @NonNull
  public final TextInputEditText editTextFrameId;

  @NonNull
  public final RangerTextInputLayoutHelper frameIdWrapper;

  @NonNull
  public final Guideline guidelineTop;

  /**
   * Holds a nested binding for the footer rather than a plain view, so the footer's own children
   * are reached through this object's fields.
   */
  @NonNull
  public final InitsequenceActionTvbuttonBinding initSequenceFooter;

  @NonNull
  public final RangerTextView tvContentText;

  @NonNull
  public final RangerTextView tvHeader;

  @NonNull
  public final RangerTextView tvTitle;

  private ActivityFrameIdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView barcodeIcon, @NonNull TextInputEditText editTextFrameId,
      @NonNull RangerTextInputLayoutHelper frameIdWrapper, @NonNull Guideline guidelineTop,
      @NonNull InitsequenceActionTvbuttonBinding initSequenceFooter,
      @NonNull RangerTextView tvContentText, @NonNull RangerTextView tvHeader,
      @NonNull RangerTextView tvTitle) {
    this.rootView = rootView;
    this.barcodeIcon = barcodeIcon;
    this.editTextFrameId = editTextFrameId;
    this.frameIdWrapper = frameIdWrapper;
    this.guidelineTop = guidelineTop;
    this.initSequenceFooter = initSequenceFooter;
    this.tvContentText = tvContentText;
    this.tvHeader = tvHeader;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFrameIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFrameIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the layout's root as the returned view, which is what bind
    // needs. When attachToParent is true, the parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_frame_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFrameIdBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is assigned before every search so that a break leaves it naming the failing
    // view for the exception built after the block.
    missingId: {
      id = R.id.barcodeIcon;
      ImageView barcodeIcon = ViewBindings.findChildViewById(rootView, id);
      if (barcodeIcon == null) {
        break missingId;
      }

      id = R.id.edit_text_frame_id;
      TextInputEditText editTextFrameId = ViewBindings.findChildViewById(rootView, id);
      if (editTextFrameId == null) {
        break missingId;
      }

      id = R.id.frame_id_wrapper;
      RangerTextInputLayoutHelper frameIdWrapper = ViewBindings.findChildViewById(rootView, id);
      if (frameIdWrapper == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.init_sequence_footer;
      // The footer is first required to exist as a plain view under this root. Only then is it
      // handed to InitsequenceActionTvbuttonBinding.bind, and that call runs before
      // tv_content_text and the remaining ids are looked up.
      View initSequenceFooter = ViewBindings.findChildViewById(rootView, id);
      if (initSequenceFooter == null) {
        break missingId;
      }
      InitsequenceActionTvbuttonBinding binding_initSequenceFooter = InitsequenceActionTvbuttonBinding.bind(initSequenceFooter);

      id = R.id.tv_content_text;
      RangerTextView tvContentText = ViewBindings.findChildViewById(rootView, id);
      if (tvContentText == null) {
        break missingId;
      }

      id = R.id.tv_header;
      RangerTextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RangerTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast unchecked to ConstraintLayout. The wrapped footer binding, not the raw
      // footer view, is what gets stored in initSequenceFooter.
      return new ActivityFrameIdBinding((ConstraintLayout) rootView, barcodeIcon, editTextFrameId,
          frameIdWrapper, guidelineTop, binding_initSequenceFooter, tvContentText, tvHeader,
          tvTitle);
    }
    // Converts the id left by the break into a resource name, so the NullPointerException message
    // names the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
