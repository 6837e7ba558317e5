/*
 * A ConstraintLayout that clips its children to its outline, which by default follows the shape of
 * the background drawable.
 */
package com.lanvedex.mapviewer.view.roundedcorner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class RoundedLayout extends ConstraintLayout {

  public RoundedLayout(Context context) {
    // Both shorter constructors chain to the three-argument one, so clipping is always enabled.
    this(context, null, 0);
  }

  public RoundedLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundedLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.setClipToOutline(true);
  }
}
