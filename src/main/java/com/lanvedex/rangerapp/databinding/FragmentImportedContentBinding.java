/*
 * Gives typed access to the four views of the fragment_imported_content layout: a list, an import
 * button, a constraint Group and a separator view. Either inflate overload funnels into bind,
 * which resolves the views one by one in a fixed order and stops at the first missing id. The four
 * fields and the root are final and filled only by the private constructor, so a finished instance
 * has every view present.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerRecyclerView;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class FragmentImportedContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerRecyclerView historyList;

  @NonNull
  public final RangerTextView importTrackBtn;

  @NonNull
  public final Group importTrackGroup;

  @NonNull
  public final View importTrackSeparator;

  /**
   * Reached only from bind, after all four lookups returned non-null views.
   */
  private FragmentImportedContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerRecyclerView historyList, @NonNull RangerTextView importTrackBtn,
      @NonNull Group importTrackGroup, @NonNull View importTrackSeparator) {
    this.rootView = rootView;
    this.historyList = historyList;
    this.importTrackBtn = importTrackBtn;
    this.importTrackGroup = importTrackGroup;
    this.importTrackSeparator = importTrackSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImportedContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImportedContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached whatever attachToParent says, then adds the root itself; attachToParent
    // true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_imported_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImportedContentBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before its lookup, so a break leaves id naming the view that was
    // missing; with history_list present but import_track_btn absent, the message reports
    // import_track_btn and the later ids are never checked.
    missingId: {
      id = R.id.history_list;
      RangerRecyclerView historyList =
          (RangerRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.import_track_btn;
      RangerTextView importTrackBtn = (RangerTextView) ViewBindings.findChildViewById(rootView, id);
      if (importTrackBtn == null) {
        break missingId;
      }

      id = R.id.import_track_group;
      Group importTrackGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (importTrackGroup == null) {
        break missingId;
      }

      id = R.id.import_track_separator;
      // Fetched as a plain View with no cast, so any view type with this id is accepted.
      View importTrackSeparator = ViewBindings.findChildViewById(rootView, id);
      if (importTrackSeparator == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type fails here.
      return new FragmentImportedContentBinding((ConstraintLayout) rootView, historyList,
          importTrackBtn, importTrackGroup, importTrackSeparator);
    }
    // The resource name is read only on failure, which keeps the success path free of a resources
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
