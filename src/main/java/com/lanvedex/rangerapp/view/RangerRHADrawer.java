/*
 * Paints the RHA zones with one shared Paint. The constructor loads colors, label size and dash
 * lengths from resources. drawRha100 fills the path with a radial gradient, cut by the 50% shader
 * when there is one, and then strokes it. drawRha50 draws a dashed or solid stroke, and
 * drawRhaThrottle draws a solid stroke. Because the Paint is shared, each method sets its own
 * style, width and color before drawing and clears the shader or path effect afterwards.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.view.RHADrawer;
import com.lanvedex.rangerapp.R;

public class RangerRHADrawer extends RHADrawer {
    private static final String LABEL_50_PERCENT = "50%";
    /**
     * Label text size in pixels; the constructor uses it to measure the width of the 50% label
     * into mLabelMeasuredWith.
     */
    private static final float LABEL_SIZE = GTUtils.spToPx(16);

    private int mRHA100ColorFill;
    private int mRHA100ColorLine;
    private int mRHA50ColorFill;
    private int mRHA50ColorLine;

    /**
     * Output holders that calculateCenterAndMaxDist fills with the gradient center; the same
     * objects are reused on every frame.
     */
    private DoubleWrapper mCenterX = new DoubleWrapper(0.0);
    private DoubleWrapper mCenterY = new DoubleWrapper(0.0);

    private int mRHAThrottleColorFill;
    private int mRHAThrottleColorLine;

    private int[] mGradientColors;
    /**
     * Gradient stops as fractions of the radius: transparent at 0.25, fill color at alpha 10 at
     * 0.55 and at alpha 55 at 0.70. With CLAMP, everything past 0.70 keeps the last color.
     */
    private float[] mGradientThresholds = new float[]{0.25f, 0.55f, 0.70f};

    private Paint mPaint;

    DashPathEffect mDashPathEffect = null;

    /**
     * Created on the first drawRha100 call at that canvas's size and kept for later frames,
     * together with its canvas.
     */
    private Bitmap mBitmapForShader = null;

    private Canvas mCanvasForShader = null;


    public RangerRHADrawer(Context context) {
        super();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mRHA100ColorFill = context.getColor(R.color.rha_100_fill);
        mRHA100ColorLine = context.getColor(R.color.rha_100_line);

        // built after the fill color is read so the gradient uses it
        mGradientColors = new int[]{0, GTUtils.setAlpha(mRHA100ColorFill, 10), GTUtils.setAlpha(mRHA100ColorFill, 55)};

        mRHA50ColorFill = context.getColor(R.color.rha_50_fill);
        mRHA50ColorLine = context.getColor(R.color.rha_50_line);


        mRHAThrottleColorFill = context.getColor(R.color.rha_throttle_fill);
        mRHAThrottleColorLine = context.getColor(R.color.rha_throttle_line);

        mPaint.setTextSize(LABEL_SIZE);
        mLabelMeasuredWith = mPaint.measureText(LABEL_50_PERCENT);

        float[] dashes = new float[2];

        dashes[0] = context.getResources().getDimension(R.dimen.rha_inner_dashed_line_fill);
        dashes[1] = context.getResources().getDimension(R.dimen.rha_inner_dashed_line_empty);

        // A dash effect is built only for a nonzero dash length; when it is null, drawRha50 draws
        // a solid line.
        if(dashes[0] != 0.0f )
            mDashPathEffect = new DashPathEffect(dashes, 0);
    }

    @Override
    protected void drawRha100(Canvas canvas, Path path, float radiusScale) {
        // Fills mCenterX and mCenterY and returns the distance that becomes the gradient radius.
        float radius = calculateCenterAndMaxDist(mCenterX, mCenterY);

        if( mBitmapForShader == null ) {
            mBitmapForShader = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvasForShader = new Canvas(mBitmapForShader);
        }

        // May be null, in which case the plain gradient is used below.
        BitmapShader shader50 = getRha50BitmapShader(mCanvasForShader, mBitmapForShader);

        //shader for the 100% RHA
        Shader shader100 = new RadialGradient((float)mCenterX.getValue(), (float)mCenterY.getValue(), radius, mGradientColors, mGradientThresholds, Shader.TileMode.CLAMP);

        mPaint.setStyle(Paint.Style.FILL);

        if( shader50 != null)
            mPaint.setShader(new ComposeShader(shader50, shader100, PorterDuff.Mode.SRC_OUT));
        else mPaint.setShader(shader100);

        canvas.drawPath(path, mPaint);

        // Cleared so that the stroke below uses the solid line color instead of the gradient.
        mPaint.setShader(null);


        // 100% RHA stroke
        mPaint.setStrokeWidth(GTUtils.dpToPx(3));
        mPaint.setStyle(Paint.Style.STROKE);
        // The color is set on each call because the other draw methods leave their own colors on
        // the shared paint.
        mPaint.setColor(mRHA100ColorLine);

        canvas.drawPath(path, mPaint);
    }

    @Override
    protected void drawRha50(Canvas canvas, Path path, float radiusScale) {
        // The stroke uses the 50% line color, set on the shared paint here.
        mPaint.setStrokeWidth(GTUtils.dpToPx(2));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRHA50ColorLine);
        // A null effect gives a solid line.
        mPaint.setPathEffect(mDashPathEffect);

        canvas.drawPath(path, mPaint);

        // Reset so that later draws on the shared paint are not dashed.
        mPaint.setPathEffect(null);
    }

    @Override
    protected void drawRhaThrottle(Canvas canvas, Path path, float radiusScale) {
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setStrokeWidth(GTUtils.dpToPx(2));

        mPaint.setStyle(Paint.Style.STROKE);
        // The throttle zone is drawn as an outline, 2 dp wide, in the throttle line color.
        mPaint.setColor(mRHAThrottleColorLine);

        canvas.drawPath(path, mPaint);

        mPaint.setPathEffect(null);
    }
}
