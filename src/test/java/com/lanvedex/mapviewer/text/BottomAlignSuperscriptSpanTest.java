package com.lanvedex.mapviewer.text;

import static org.junit.Assert.assertEquals;

import android.text.TextPaint;

import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The small unit text of a turn instruction: the span shrinks the text it covers but keeps it
 * readable.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomAlignSuperscriptSpanTest {

    public static class Screen extends LocationServiceActivity {
    }

    @Test
    public void defaultSpanDrawsTheTextAtHalfSize() {
        ApplicationBase.getAppInstance().setActivity(Robolectric.buildActivity(Screen.class).get());
        TextPaint paint = new TextPaint();
        paint.setTextSize(40);

        new BottomAlignSuperscriptSpan().updateDrawState(paint);

        assertEquals(20f, paint.getTextSize(), 0f);
    }
}
