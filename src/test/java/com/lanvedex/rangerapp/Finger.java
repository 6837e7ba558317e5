package com.lanvedex.rangerapp;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowLooper;

/** A rider's finger on a 1080x1920 screen: lays a window's root out and taps through it. */
public final class Finger {
    public static final Rect SCREEN = new Rect(0, 0, 1080, 1920);

    private Finger() {
    }

    /** A layout pass of the root on a width x height screen, as the next frame would do. */
    public static void layOut(View root, int width, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /** Where the view lies once the root is laid out at 1080x1920. */
    public static Rect bounds(View root, View view) {
        return bounds(root, view, SCREEN.width(), SCREEN.height());
    }

    /** Where the view lies once the root is laid out on a width x height screen. */
    public static Rect bounds(View root, View view, int width, int height) {
        layOut(root, width, height);
        Rect bounds = new Rect();
        view.getDrawingRect(bounds);
        if (view != root) {
            ((ViewGroup) root).offsetDescendantRectToMyCoords(view, bounds);
        }
        return bounds;
    }

    /** Asserts that the view is shown and lies on the screen with a size; gives where it lies. */
    public static Rect assertOnScreen(View root, View view) {
        Rect bounds = bounds(root, view);
        assertTrue(view + " lies at " + bounds, view.isShown() && !bounds.isEmpty() && SCREEN.contains(bounds));
        return bounds;
    }

    /** A finger tap at the middle of the view, which must be shown and lie on the screen. */
    public static void tap(View root, View view) {
        Rect bounds = assertOnScreen(root, view);
        tapAt(root, bounds.exactCenterX(), bounds.exactCenterY());
    }

    /** A finger tap at a point of the laid-out root. */
    public static void tapAt(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
