package com.lanvedex.mapviewer.view.roundedcorner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rounded layout whose inner background is given as a resource (subclasses read it from their
 * attributes in parseAttributes); the content is clipped to its outline.
 */
public class OutlinedRoundedLayout extends RoundedLayout {

  protected int mBackground;

  public OutlinedRoundedLayout(Context context) {
    this(context, null, 0);
  }

  public OutlinedRoundedLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OutlinedRoundedLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    parseAttributes(attrs);
    if (mBackground != 0) {
      setBackgroundResource(mBackground);
    }
  }

  protected void parseAttributes(AttributeSet attrs) {
  }
}
