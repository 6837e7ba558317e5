package com.lanvedex.rangerapp.fragment.init_sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.Finger;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.activities.ConnectionActivity;
import com.lanvedex.rangerapp.activities.InitSequenceActivity;
import com.lanvedex.rangerapp.activities.SplashActivity;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.view.RangerTabIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The first start: the sign-in, then base map, country maps, units and personal data, each opened
 * by the one before, and the pairing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupStepsTest {

    /**
     * The engine's side of a first start: the account server knows the rider, the account's data
     * hands over no birth date, and the map server's package list has arrived.
     */
    @Implements(GTMapViewer.class)
    public static class AccountServer extends ShadowGTMapViewer {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected int getExternalAccessToken(String email, String password) {
            return 1;
        }

        @Implementation
        protected int loadAccountData(String email, boolean force) {
            return 1;
        }

        @Implementation
        protected boolean packagesXMLLoaded() {
            return true;
        }
    }

    @Before
    public void firstStart() throws Exception {
        AppHost.prepareDevice();
    }

    private static int page(InitSequenceActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        return host.getNavController().getCurrentDestination().getId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void baseMapPageWithoutThePackageListOffersToAskTheServerAgain() throws Exception {
        // Signed in before.
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        InitSequenceActivity activity = (InitSequenceActivity) AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(R.id.baseMapDownloadStartFragment, page(activity));
        assertEquals("init_sequence_connect_to_server", text(activity, R.id.tv_info));
        assertEquals("init_sequence_try_again", text(activity, R.id.btn_left));

        // The engine still has no package list: the page stays and says the server is offline.
        activity.findViewById(R.id.btn_left).performClick();
        AppHost.follow(activity);
        assertEquals("alert_server_offline", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.baseMapDownloadStartFragment, page(activity));
    }

    @Test
    @Config(shadows = AccountServer.class)
    public void firstStartSignsInThenRunsEveryStepToPairing() throws Exception {
        // The phone is on Wi-Fi, so the maps download without asking, and has room for them.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1_000_000, 500_000, 500_000);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        InitSequenceActivity activity = (InitSequenceActivity) AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(R.id.loginFragment, page(activity));
        ((EditText) activity.findViewById(R.id.emailField)).setText("rider@example.com");
        ((EditText) activity.findViewById(R.id.passwordField)).setText("Secret123");
        activity.findViewById(R.id.bt_sign_in).performClick();
        AppHost.follow(activity);
        assertEquals(R.id.baseMapDownloadStartFragment, page(activity));
        assertEquals("init_sequence_start", text(activity, R.id.btn_left));

        activity.findViewById(R.id.btn_left).performClick();
        AppHost.follow(activity);
        assertEquals(R.id.initSequenceMapDownloadFragment, page(activity));

        activity.findViewById(R.id.btn_left).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.systemSettingsFragment, page(activity));
        // The engine's unit format is not metric yet: the imperial tab is the one selected.
        assertEquals(1, ((RangerTabIndicator) activity.findViewById(R.id.tabs)).getSelectedTab());

        activity.findViewById(R.id.tabs).findViewById(R.id.tab_0).performClick();
        activity.findViewById(R.id.btn_left).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.personalSettingsFragment, page(activity));
        assertEquals(0, SettingsHelper.getUnitPosition());
        // The back button is an image over the blank btn_left; the footer takes finger taps in a
        // 1080x1920 window: the back arrow returns to the units page, whose Next comes back.
        View root = activity.findViewById(R.id.view_base_constraint);
        View back = activity.findViewById(R.id.btn_left_icon);
        View left = activity.findViewById(R.id.btn_left);
        View next = activity.findViewById(R.id.btn_right);
        Finger.tap(root, back);
        assertEquals(R.id.systemSettingsFragment, page(activity));
        Finger.tap(root, left);
        assertEquals(R.id.personalSettingsFragment, page(activity));
        assertTrue(back.isShown() && back.getBackground() != null);
        assertEquals(new Rect(left.getLeft(), left.getTop(), left.getRight(), left.getBottom()),
                new Rect(back.getLeft(), back.getTop(), back.getRight(), back.getBottom()));
        assertTrue(back.getZ() > left.getZ());
        // Metric: one centimetre picker, so the feet pair is hidden.
        assertFalse(activity.findViewById(R.id.unit_height_1).isShown());

        // No gender chosen: the page stays and says so.
        Finger.tap(root, next);
        assertEquals("init_sequence_please_select_gender", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.personalSettingsFragment, page(activity));

        ((DatePicker) activity.findViewById(R.id.dp_birth_date)).updateDate(1985, Calendar.MARCH, 2);
        ((NumberPicker) activity.findViewById(R.id.picker_weight)).setValue(82);
        ((NumberPicker) activity.findViewById(R.id.picker_height_2)).setValue(181);
        activity.findViewById(R.id.btn_top_right).performClick();
        Finger.tap(root, next);
        assertEquals(ConnectionActivity.class, AppHost.follow(activity).getClass());
        assertEquals("false", GTMapViewer.getInstance().getSetting("System.NeedStartup"));
        // The personal data went to the profile that the app reads it from.
        assertEquals("1985-03-02", GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].BirthDate"));
        assertEquals(82.0, Double.parseDouble(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].Weight")), 0);
        assertEquals(181.0, Double.parseDouble(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].Height")), 0);
        assertEquals(1, SettingsHelper.getGenderPosition());
    }

    @Test
    public void tabsMadeInCodeSwitchOnATap() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RangerTabIndicator tabs = new RangerTabIndicator(activity);
        String[] change = {""};
        tabs.setTabChangeListener((from, to) -> change[0] = from + " to " + to);

        tabs.findViewById(R.id.tab_1).performClick();

        assertEquals("0 to 1", change[0]);
        assertEquals(1, tabs.getSelectedTab());
    }
}
