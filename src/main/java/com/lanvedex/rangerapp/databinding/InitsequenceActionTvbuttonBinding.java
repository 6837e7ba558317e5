/*
 * Binds initsequence_action_tvbutton: a ConstraintLayout root with two RangerTextView children,
 * tv_init_sequence_action and tv_init_sequence_retry, plus a separator view. Both inflate
 * overloads inflate the view detached, add it to the parent if asked, and hand the root to bind.
 * bind resolves the three children in order and throws on the first one that is absent.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * Instances exist only through inflate or bind, because the constructor is private, so every field
 * is checked non-null before construction.
 */
public final class InitsequenceActionTvbuttonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView tvInitSequenceAction;

  @NonNull
  public final RangerTextView tvInitSequenceRetry;

  @NonNull
  public final View vSeparator;

  private InitsequenceActionTvbuttonBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView tvInitSequenceAction, @NonNull RangerTextView tvInitSequenceRetry,
      @NonNull View vSeparator) {
    this.rootView = rootView;
    this.tvInitSequenceAction = tvInitSequenceAction;
    this.tvInitSequenceRetry = tvInitSequenceRetry;
    this.vSeparator = vSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitsequenceActionTvbuttonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitsequenceActionTvbuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it. With false, the
    // caller still has to add the returned view.
    View root = inflater.inflate(R.layout.initsequence_action_tvbutton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitsequenceActionTvbuttonBinding bind(@NonNull View rootView) {
    int id;
    // On a missing child the block is left early with id still set to that child's id. For
    // example, a layout lacking tv_init_sequence_retry yields a message naming it even though
    // tv_init_sequence_action was found.
    missingId: {
      id = R.id.tv_init_sequence_action;
      RangerTextView tvInitSequenceAction = ViewBindings.findChildViewById(rootView, id);
      if (tvInitSequenceAction == null) {
        break missingId;
      }

      id = R.id.tv_init_sequence_retry;
      RangerTextView tvInitSequenceRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvInitSequenceRetry == null) {
        break missingId;
      }

      id = R.id.v_separator;
      View vSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vSeparator == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a ConstraintLayout.
      return new InitsequenceActionTvbuttonBinding((ConstraintLayout) rootView,
          tvInitSequenceAction, tvInitSequenceRetry, vSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
