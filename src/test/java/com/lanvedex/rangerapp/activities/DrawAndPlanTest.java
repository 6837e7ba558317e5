package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.Finger;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Draw and plan laid out at 1080x1920: the map under the header, the sketch canvas over the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RidingTest.Engine.class)
public class DrawAndPlanTest {

    @Test
    public void theMapFillsTheScreenUnderTheHeaderAndAFingerDrawsOverIt() throws Exception {
        RidingTest.Engine.baseMapState = 1;
        AppHost.prepareDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Activity home = AppHost.follow(Robolectric.buildActivity(HomeActivity.class).setup().get());
        home.findViewById(R.id.view_bg_draw).performClick();
        Activity plan = AppHost.follow(home);
        View root = plan.getWindow().getDecorView();
        Rect header = Finger.bounds(root, plan.findViewById(R.id.draw_and_plan_header));
        Rect map = Finger.bounds(root, plan.findViewById(R.id.draw_and_plan_map));
        assertTrue("header " + header, header.top == 0 && header.height() > 0 && header.height() < 1920 / 4);
        assertEquals(new Rect(0, header.bottom, 1080, 1920), map);

        View canvas = plan.findViewById(R.id.sketch_canvas);
        View draw = plan.findViewById(R.id.btn_draw);
        assertFalse(canvas.isShown());
        Finger.tap(root, draw);
        assertTrue(draw.isSelected() && canvas.isShown());
        assertEquals(map, Finger.bounds(root, canvas));

        // A finished stroke across the map reaches the canvas, which ends draw mode at once (the
        // planning it starts plays an endless progress animation, so the looper is not run after it).
        stroke(root, map.left + 100, map.exactCenterY(), map.right - 100, map.exactCenterY());
        assertFalse(draw.isSelected() || canvas.isShown());
    }

    /** A finger drawn in a straight line from one point to another (Finger only taps). */
    private static void stroke(View root, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
