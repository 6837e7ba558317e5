/*
 * Collects one finger stroke both as a Path for drawing and as a list of points. A touch-down
 * clears the previous stroke and starts a new one, and each move appends every sample, including
 * the batched history. Lifting the finger reports a copy of the points to the listener. A cancel
 * drops the stroke without reporting it, and other pointer actions are left unhandled.
 */
package com.lanvedex.mapviewer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Transparent layer over the map on which a route is drawn with one finger. The points of a
 * finished stroke go to the SketchDrawingInterface; the line stays until clearLine().
 */
public class SketchCanvas extends View {

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<PointF> mPoints = new ArrayList<>();
    private SketchDrawingInterface mSketchDrawingInterface;

    public SketchCanvas(Context context) {
        this(context, null);
    }

    public SketchCanvas(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SketchCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // This is 6 dp in pixels, for example 12 px at density 2.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setSketchDrawingInterface(SketchDrawingInterface sketchDrawingInterface) {
        mSketchDrawingInterface = sketchDrawingInterface;
    }

    public void clearLine() {
        mPath.reset();
        mPoints = new ArrayList<>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only one stroke exists at a time, so a new touch erases the last one.
                clearLine();
                mPath.moveTo(x, y);
                mPoints.add(new PointF(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                // The samples batched into this move event are added first, in order, so fast
                // strokes keep their shape.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                addPoint(x, y);
                if (mSketchDrawingInterface != null) {
                    // The listener gets its own copy of the points.
                    mSketchDrawingInterface.drawFinished(new ArrayList<>(mPoints));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearLine();
                break;
            default:
                // Other actions, such as a second finger going down, are not consumed and skip the
                // redraw.
                return false;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        PointF last = mPoints.isEmpty() ? null : mPoints.get(mPoints.size() - 1);
        // Only an exact float match is skipped, so a repeated sample, such as an up point at the
        // last move's position, adds no segment.
        if (last != null && last.x == x && last.y == y) {
            return;
        }
        mPath.lineTo(x, y);
        mPoints.add(new PointF(x, y));
    }

    public interface SketchDrawingInterface {
        void drawFinished(ArrayList<PointF> points);
    }
}
