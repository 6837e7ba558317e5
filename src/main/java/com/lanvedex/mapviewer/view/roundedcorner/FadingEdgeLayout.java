/*
 * Fades chosen edges of the children toward transparent. A subclass fills the edge bit set and the
 * four fade lengths in parseAttribute. onSizeChanged then builds one paint whose shader merges a
 * white gradient for each enabled edge. dispatchDraw draws the children into an offscreen layer
 * and XORs that paint over it, so child pixels lose alpha where the gradient is opaque.
 */
package com.lanvedex.mapviewer.view.roundedcorner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class FadingEdgeLayout extends ConstraintLayout {

  /**
   * Bit flags tested against mFadingEdges; for example 0x05 enables the top and left edges.
   */
  private static final int FADE_EDGE_TOP    = 0x01;
  private static final int FADE_EDGE_BOTTOM = 0x01 << 1;
  private static final int FADE_EDGE_LEFT   = 0x01 << 2;
  private static final int FADE_EDGE_RIGHT  = 0x01 << 3;

  private Paint mPaint = new Paint();

  protected int mFadingEdges;

  protected float mFadingEdgeLengthBottom;
  protected float mFadingEdgeLengthTop;
  protected float mFadingEdgeLengthLeft;
  protected float mFadingEdgeLengthRight;

  public FadingEdgeLayout(Context context) {
    super(context);
  }

  public FadingEdgeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    parseAttribute(attrs);
  }

  public FadingEdgeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    parseAttribute(attrs);
  }

  protected abstract void parseAttribute(AttributeSet attrs);

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The shader is rebuilt only here, because the right and bottom gradients depend on the
    // current width and height; changes to the edge fields take effect at the next size change.
    setPaint();
  }

  private void setPaint() {
    mPaint.setAntiAlias(true);
    Shader shader = null;
    if (edgeFaded(FADE_EDGE_LEFT)) {
      // Each gradient runs from fully transparent white (alpha byte masked off) at the fade length
      // to opaque white at the edge, and CLAMP keeps the inner side transparent; with a left
      // length of 40, x=20 is about half opaque.
      shader = combineShader(shader, new LinearGradient(mFadingEdgeLengthLeft, 0f, 0f, 0f, Color.WHITE & 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP));
    }
    if (edgeFaded(FADE_EDGE_TOP)) {
      shader = combineShader(shader, new LinearGradient(0f, mFadingEdgeLengthTop, 0f, 0f, Color.WHITE & 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP));
    }
    if (edgeFaded(FADE_EDGE_RIGHT)) {
      shader = combineShader(shader, new LinearGradient(getWidth() - mFadingEdgeLengthRight, 0f, getWidth(), 0f, Color.WHITE & 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP));
    }
    if (edgeFaded(FADE_EDGE_BOTTOM)) {
      shader = combineShader(shader, new LinearGradient(0f, getHeight() - mFadingEdgeLengthBottom, 0f, getHeight(), Color.WHITE & 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP));
    }
    mPaint.setShader(shader);
    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
  }

  private Shader combineShader(Shader oldShader, Shader newShader) {
    if (oldShader == null) {
      return newShader;
    } else {
      // The first gradient is used as is; each later one is nested with the shader built so far in
      // a DARKEN ComposeShader.
      return new ComposeShader(oldShader, newShader, PorterDuff.Mode.DARKEN);
    }
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    // With no edge enabled, or before the first size change, the children draw directly without an
    // extra layer.
    if (mPaint.getShader() == null) {
      super.dispatchDraw(canvas);
      return;
    }
    RectF rectF = new RectF(0f, 0f, getWidth(), getHeight());
    // The layer confines the XOR to the children's own pixels; restoreToCount then composites the
    // result onto the parent canvas.
    int saveCount = canvas.saveLayer(rectF, null);
    super.dispatchDraw(canvas);

    canvas.drawRect(rectF, mPaint);
    canvas.restoreToCount(saveCount);
  }

  private boolean edgeFaded(int experimentStartInt) {
    return (mFadingEdges & experimentStartInt) != 0;
  }
}
