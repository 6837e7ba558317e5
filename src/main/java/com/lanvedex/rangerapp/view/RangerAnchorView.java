/*
 * Anchor view base for this app that reads the parentMapView attribute into the inherited
 * mParentMapViewId, after the base class has parsed its own attributes.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.view.AnchorView;
import com.lanvedex.rangerapp.R;

public abstract class RangerAnchorView extends AnchorView {

  public RangerAnchorView(Context context) {
    super(context);
  }

  public RangerAnchorView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public RangerAnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void parseAttributes(AttributeSet attrs) {
    super.parseAttributes(attrs);
    TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AnchorView, 0, 0);
    try {
      // Set to -1 when the attribute is absent; the TypedArray is recycled in finally even if the
      // read throws.
      mParentMapViewId = attributes.getResourceId(R.styleable.AnchorView_parentMapView, -1);
    } finally {
      attributes.recycle();
    }
  }
}
