/*
 * Checks that DialogBase reports its lifecycle to the listener given through
 * setDialogInterfaceListener. A minimal subclass is shown under a tag on a real activity's
 * fragment manager and then cancelled, and the events recorded with their dialog names are
 * compared in order.
 */
package com.lanvedex.mapviewer.androidbase.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInterfaceEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog's show, cancel and dismiss reach a fragment that listens to it, with the name the
 * dialog was shown under.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogBaseTest {

    /**
     * getArgs is the only member this subclass needs; it does nothing because the dialog is shown
     * without arguments.
     */
    public static class PlainDialog extends DialogBase {
        @Override
        protected void getArgs(Bundle savedInstanceState) {
        }
    }

    @Test
    public void listeningFragmentHearsEachEventWithTheDialogsName() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        PlainDialog dialog = new PlainDialog();
        // The fragment is never attached to an activity; only its onEvent is used, as the
        // receiving end of the dialog's events.
        dialog.setDialogInterfaceListener(new BaseFragment() {
            @Override
            public void onEvent(String dialogName, GTDialogInterfaceEvent event) {
                // The base handling still runs, so the test only records and does not replace it.
                super.onEvent(dialogName, event);
                heard.add(dialogName + " " + event);
            }
        });

        dialog.show(activity.getSupportFragmentManager(), "compass_calibration");
        // Lets the show transaction commit; before that getDialog would have no dialog to cancel.
        shadowOf(Looper.getMainLooper()).idle();
        // One cancel is expected to produce both CANCEL and DISMISS.
        dialog.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // The name heard is the tag given to show, and SHOW_PERFORMED arrives before SHOW.
        assertEquals(Arrays.asList("compass_calibration SHOW_PERFORMED", "compass_calibration SHOW",
                "compass_calibration CANCEL", "compass_calibration DISMISS"), heard);
    }
}
