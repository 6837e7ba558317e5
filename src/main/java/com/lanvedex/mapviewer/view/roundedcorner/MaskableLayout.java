/*
 * Masks the children with a drawable rendered into a bitmap the size of the view. A subclass sets
 * the mask resource, mask type, fill type and biases in parseAttributes. onSizeChanged, or the
 * first draw with no bitmap, renders the drawable into that bitmap. dispatchDraw draws the
 * children, then blends the bitmap over them with a Porter-Duff mode chosen by the mask type.
 * setApplyMask turns the blending on or off without discarding the bitmap.
 */
package com.lanvedex.mapviewer.view.roundedcorner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class MaskableLayout extends ConstraintLayout {

  /**
   * Mask types map to DST_ATOP, DST_IN and DST_OUT in setXfermode; the fill types are read by
   * calculateMaskPos.
   */
  protected static final int MASK_TYPE_OVERLAP = 0;
  protected static final int MASK_TYPE_INSIDE  = 1;
  protected static final int MASK_TYPE_INVERSE = 2;

  protected static final int MASK_FILL_TYPE_STRETCH    = 0;
  protected static final int MASK_FILL_TYPE_KEEP_SIZE  = 1;
  protected static final int MASK_FILL_TYPE_KEEP_RATIO = 2;

  private Paint  mPaint;

  /**
   * -1 means no mask resource, and initBitmapMask does nothing until a real id is set.
   */
  private       int mDrawableMask = -1;
  private       Bitmap mBitmapMask = null;
  private       boolean mApplyMask = true;

  protected int   mMaskFillType = MASK_FILL_TYPE_STRETCH;
  protected int   mMaskType = MASK_TYPE_OVERLAP;
  protected float mMaskHorizontalBias = 0.5f;
  protected float mMaskVerticalBias   = 0.5f;

  public MaskableLayout(Context context) {
    super(context);
    init();
    parseAttributes(null);
  }

  public MaskableLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
    parseAttributes(attrs);
  }

  public MaskableLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
    parseAttributes(attrs);
  }

  protected abstract void parseAttributes(AttributeSet attrs);

  private void init() {
    // A software layer gives the view its own offscreen buffer, so the DST modes combine the mask
    // with this view's pixels only.
    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
  }

  private void setXfermode() {
    // Set on every draw, so a mask type changed after construction takes effect. DST_ATOP keeps
    // children where the mask is opaque and shows mask pixels where no child drew; DST_IN keeps
    // children only inside the mask; DST_OUT removes them inside it.
    switch (mMaskType) {
      case MASK_TYPE_OVERLAP:
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        break;
      case MASK_TYPE_INSIDE:
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        break;
      case MASK_TYPE_INVERSE:
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        break;
      default:
        // other mask types leave the xfermode unchanged
        break;
    }
  }

  public void setApplyMask(boolean apply) {
    mApplyMask = apply;
    this.invalidate();
  }

  protected void setMask(int drawableMaskRes) {
    // Stores only the id. A bitmap is built on the next size change, or on the next draw while none
    // exists yet.
    mDrawableMask = drawableMaskRes;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    initBitmapMask();
  }

  /**
   * True when the view has a positive size that differs from the bitmap's. With a null bitmap the
   * MIN_VALUE sentinels never match a real size, so the last clause is then always true.
   */
  private boolean bitmapInitNeeded() {
    return getWidth() > 0
        && getHeight() > 0
        && (getWidth() != getBitmapWith() || getHeight() != getBitmapHeight());
  }

  private int getBitmapWith() {
    return mBitmapMask == null ? Integer.MIN_VALUE : mBitmapMask.getWidth();
  }

  private int getBitmapHeight() {
    return mBitmapMask == null ? Integer.MIN_VALUE : mBitmapMask.getHeight();
  }

  private void initBitmapMask() {
    // The bitmap is allocated at the view's exact size and the drawable is drawn into it once; a
    // view whose size matches the bitmap skips the rebuild.
    if (mDrawableMask != -1 && bitmapInitNeeded()) {
      mBitmapMask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(mBitmapMask);

      Drawable drawable = getContext().getDrawable(mDrawableMask);
      drawable.setBounds(calculateMaskPos(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
      drawable.draw(canvas);
    }
  }

  private Rect calculateMaskPos(int width, int height) {
    // Stretch and keep-ratio both fill the whole view; only keep-size uses the drawable's
    // intrinsic size.
    if (mMaskFillType != MASK_FILL_TYPE_KEEP_SIZE) {
      return new Rect(0, 0, getWidth(), getHeight());
    } else {
      Rect rect = new Rect();
      // The bias splits the free space: a 300-wide view with a 100-wide drawable and bias 0.5
      // gives left 100 and right 200, and a drawable wider than the view gets a negative left.
      rect.left = (int) ((getWidth() - width) * mMaskHorizontalBias);
      rect.top = (int) ((getHeight() - height) * mMaskVerticalBias);

      rect.right = rect.left + width;
      rect.bottom = rect.top + height;
      return rect;
    }
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // Covers a mask set after the last size change.
    if (mBitmapMask == null) {
      initBitmapMask();
    }
    if (mApplyMask
        && mBitmapMask != null
        && mPaint != null) {
      setXfermode();
      // The bitmap is drawn scaled to the view's current bounds.
      canvas.drawBitmap(mBitmapMask,
          new Rect(0, 0, mBitmapMask.getWidth(), mBitmapMask.getHeight()),
          new Rect(0, 0, getWidth(), getHeight()),
          mPaint);
    }
  }
}
