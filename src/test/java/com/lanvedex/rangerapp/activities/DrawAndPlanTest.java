package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.Finger;
import com.lanvedex.rangerapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Draw and plan laid out at 1080x1920: the map under the header, the sketch canvas and the buttons over the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawAndPlanTest.Engine.class)
public class DrawAndPlanTest {

    /** The engine's side: a drawn route is planned at once and can then be saved. */
    @Implements(GTMapViewer.class)
    public static class Engine extends RidingTest.Engine {
        static boolean planned;

        @Implementation
        protected void customRouteCreatorApplyDraw(int pointCount, int[] points) {
            planned = true;
        }

        @Implementation
        protected boolean customRouteCreatorCanSave() {
            return planned;
        }

        @Implementation
        protected int customRouteCreatorGetPlanState() {
            return 101;
        }
    }

    @Test
    public void theMapFillsTheScreenUnderTheHeaderAndAFingerDrawsOverIt() throws Exception {
        Engine.planned = false;
        Activity home = RidingTest.openHome();
        home.findViewById(R.id.view_bg_draw).performClick();
        Activity plan = AppHost.follow(home);
        View root = plan.getWindow().getDecorView();
        Rect header = Finger.bounds(root, plan.findViewById(R.id.draw_and_plan_header));
        Rect map = Finger.bounds(root, plan.findViewById(R.id.draw_and_plan_map));
        assertTrue("header " + header, header.top == 0 && header.height() > 0 && header.height() < 1920 / 4);
        assertEquals(new Rect(0, header.bottom, 1080, 1920), map);

        // Every button lies over the map. With no route yet, the code slides the route tools (in
        // side_buttons) and Go off the end edge; Cancel and Draw stay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] at = new int[2];
        for (int id : new int[] {R.id.btn_cancel, R.id.btn_draw, R.id.btn_alternate, R.id.btn_save, R.id.btn_undo, R.id.btn_go}) {
            View button = plan.findViewById(id);
            Rect bounds = Finger.bounds(root, button);
            assertTrue(button + " lies at " + bounds, !bounds.isEmpty() && map.contains(bounds));
            button.getLocationOnScreen(at);
            boolean slidOut = id != R.id.btn_cancel && id != R.id.btn_draw;
            assertEquals(button + " at x " + at[0], slidOut, at[0] >= 1080);
        }

        View canvas = plan.findViewById(R.id.sketch_canvas);
        View draw = plan.findViewById(R.id.btn_draw);
        assertFalse(canvas.isShown());
        Finger.tap(root, draw);
        assertTrue(draw.isSelected() && canvas.isShown());
        assertEquals(map, Finger.bounds(root, canvas));

        // A finished stroke across the map reaches the canvas, which ends draw mode at once; the
        // route it plans slides Go in, and a finger on Go opens the route preview.
        stroke(root, map.left + 100, map.exactCenterY(), map.right - 100, map.exactCenterY());
        assertFalse(draw.isSelected() || canvas.isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View go = plan.findViewById(R.id.btn_go);
        go.getLocationOnScreen(at);
        assertTrue("Go at x " + at[0], at[0] < 1080);
        Finger.tap(root, go);
        assertEquals(NavigationPreviewActivity.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger drawn in a straight line from one point to another (Finger only taps). */
    private static void stroke(View root, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
