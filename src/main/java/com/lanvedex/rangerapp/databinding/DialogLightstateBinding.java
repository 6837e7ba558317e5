/*
 * Holds the tree inflated from dialog_lightstate, whose root is a DialogFrameWithTitle, and its
 * lamp_states RecyclerView. inflate creates the tree and delegates to bind. bind finds the list by
 * id and either wraps both views or throws a NullPointerException naming the id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;

public final class DialogLightstateBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final RecyclerView lampStates;

  private DialogLightstateBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull RecyclerView lampStates) {
    this.rootView = rootView;
    this.lampStates = lampStates;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLightstateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLightstateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. If attachToParent is true, it must be non-null or
    // addView fails.
    View root = inflater.inflate(R.layout.dialog_lightstate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLightstateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lamp_states;
      RecyclerView lampStates = ViewBindings.findChildViewById(rootView, id);
      if (lampStates == null) {
        break missingId;
      }

      // A root of any class other than DialogFrameWithTitle fails this cast with
      // ClassCastException.
      return new DialogLightstateBinding((DialogFrameWithTitle) rootView, lampStates);
    }
    // This is reached only via the break, so id is R.id.lamp_states here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
