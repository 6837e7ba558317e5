/*
 * Binds each of the four light states, in order, into a fresh row of LightStateAdapter and checks
 * the drawable resource each row's icon was built from, and that the row is selected only for the
 * state passed to setSelected.
 */
package com.lanvedex.rangerapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.rangerapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dashboard, light: each light state row of the light dialog shows that state's button picture,
 * and only the bike's current state is highlighted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGTMapViewer.class)
public class LightStateAdapterTest {

    @Test
    public void eachStateShowsItsPictureAndOnlyTheCurrentOneIsSelected() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // States 0 to 3 in list order, with state 2 marked as the bike's current one before any
        // row is bound.
        LightStateAdapter adapter = new LightStateAdapter(activity, new ArrayList<>(Arrays.asList(0, 1, 2, 3)));
        adapter.setSelected(2);
        FrameLayout parent = new FrameLayout(activity);
        int[] pictures = {R.drawable.lamp_popup_off_btn, R.drawable.lamp_popup_on_btn,
                R.drawable.lamp_popup_beam_btn, R.drawable.lamp_popup_auto_btn};

        for (int position = 0; position < pictures.length; position++) {
            // A new holder for each position, so no selection or picture carries over from an
            // earlier bind.
            LightStateAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, position);
            ImageView icon = holder.itemView.findViewById(R.id.light_state_icon);
            // getCreatedFromResId gives the resource the icon's drawable was loaded from, which is
            // matched against the picture expected at that position.
            assertEquals(pictures[position], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Position 2 holds state 2, the one passed to setSelected; every other row must come
            // out unselected.
            if (position == 2) {
                assertTrue(holder.itemView.isSelected());
            } else {
                assertFalse(holder.itemView.isSelected());
            }
        }
    }
}
