/*
 * Opens the home screen's settings tab with the engine replaced by the Engine shadow and walks the
 * rows of the settings list. The tests check the titles, state texts, buttons and dialogs on the
 * page each row opens. openSettings seeds the engine with a signed-in account, a birth date and a
 * selected bike profile, launches the splash and home activities, and clicks the settings button.
 * open clicks a list row by adapter position and returns the view of the fragment now on top.
 * texts and blanks walk a view tree depth first, collecting matching texts or views that show
 * nothing. In these tests, rows 0 to 4 open the system, navigation, maps, account and info pages.
 */
package com.lanvedex.rangerapp.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.helper.MapDownloadHelper;
import com.lanvedex.mapviewer.jni.MapDesc;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.Finger;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.activities.HomeActivity;
import com.lanvedex.rangerapp.activities.SplashActivity;
import com.lanvedex.rangerapp.fragment.init_sequence.EulaFragment;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.view.MapUpdateHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The settings tab of the home screen: each row of its list opens a page that shows the engine's
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTabTest.Engine.class)
public class SettingsTabTest {

    /** The engine's side of the run: one map on the device, and an update of the maps offered. */
    @Implements(GTMapViewer.class)
    public static class Engine extends ShadowGTMapViewer {
        /**
         * An empty replacement for the engine's static initializer, so loading GTMapViewer runs
         * none of it.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected String[] getLanguages() {
            // Two language codes: the system page shows the first, and the test that taps row 1 of
            // the language dialog expects the second.
            return new String[]{"eng", "deu"};
        }

        @Implementation
        protected boolean mapUpdateAvailable() {
            // Always offering an update keeps the maps page's update header and button visible.
            return true;
        }

        @Implementation
        protected int getDownloadableCountryCount() {
            // One downloadable country, so getDownloadableMapDesc is asked only for index 0.
            return 1;
        }

        @Implementation
        protected MapDesc getDownloadableMapDesc(int index) {
            // Gives a German map in the EUROPE package, shown on the maps page as country_germany
            // under map_package_europe.
            return new MapDesc("Germany", "EUROPE", 1, 1000L, 1000L, 1f, true);
        }

        @Implementation
        protected int getMapState(String countryName) {
            // Only Germany reports state 1, which the maps page lists under downloaded maps.
            return countryName.equals("Germany") ? 1 : 0;
        }
    }

    private HomeActivity home;

    @Before
    public void openSettings() throws Exception {
        AppHost.prepareDevice();
        // A stored e-mail counts as signed in; the account page shows it as its first title.
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        // The start then goes past the first-start steps, which end by setting this same value.
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        // Shown on the account page as 05/17/1990.
        GTMapViewer.getInstance().setSetting("Profiles.Items[ 1 ].BirthDate", "1990-05-17");
        // Where a passed bike licence check leaves the app: the bike's profile, selected.
        GTMapViewer.getInstance().createNewProfile("Tour 500", "AA:BB:CC:DD:EE:01", "SN0001234", "1", 1, 0, "", "", 0, 0, "", 20f, 0, 0);
        // Selects the profile just created, so the account page lists "Tour 500" under the bike
        // group.
        SettingsHelper.setProfileIdx(2);
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        // The splash start is followed first; its result is not used, and the home screen is then
        // built on its own.
        AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        home = (HomeActivity) AppHost.follow(Robolectric.buildActivity(HomeActivity.class).setup().get());
        home.findViewById(R.id.mb_settings).performClick();
        // Runs the fragment transaction the settings button posted, so the tab is on screen before
        // any test looks at it.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks row {@code row} of the settings list and returns the page it opened. */
    private View open(int row) {
        // Starts from the window's decor view, so the settings list is found whatever fragment
        // holds it.
        return open(home.getWindow().getDecorView(), row);
    }

    /** Clicks row {@code row} of the settings list on {@code page} and returns the page it opened. */
    private View open(View page, int row) {
        // RecyclerView only has view holders after a layout pass; without one,
        // findViewHolderForAdapterPosition gives null and the click fails.
        layOut();
        RecyclerView list = page.findViewById(R.id.settings_list);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Runs the posted navigation so the new page is the top fragment.
        ShadowLooper.idleMainLooper();
        // Lays the new page out so its list holders and view sizes exist for the caller.
        layOut();
        // Returns the new top page, not the page that was clicked.
        return home.getTopFragment().getView();
    }

    /** A layout pass of the screen, as the next frame would do. */
    private void layOut() {
        // Measures and places the whole window at Finger.SCREEN's size, as a real frame would.
        Finger.layOut(home.getWindow().getDecorView(), Finger.SCREEN.width(), Finger.SCREEN.height());
    }

    /** The texts of the views with id {@code id} under {@code view}, in order. */
    private static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        // Any TextView subclass with the id counts, so buttons and edit fields are included too.
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Pre-order: a view's own text comes before its children's, which keeps the list
                // in screen order for the assertions.
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    @Test
    public void systemPageShowsLanguageUnitsAndMapDownloadMode() {
        View page = open(0);

        assertTrue(home.getTopFragment() instanceof SettingsSystemFragment);
        assertEquals(Arrays.asList("settings_language_title", "settings_units_title", "settings_mapdownload"), texts(page, R.id.settings_title));
        assertEquals(Arrays.asList("settings_language_eng"), texts(page, R.id.settings_item_state_text));
        // The units read imperial and map downloads Wi-Fi-only: these are the values the seeded
        // engine holds.
        assertEquals(Arrays.asList("settings_units_dist_imperial", "settings_mapdownload_wifionly"), texts(page, R.id.contentText));

        // A finger on the second language of the language list switches to it.
        RecyclerView settings = page.findViewById(R.id.settings_list);
        // A real tap on row 0 of the system list opens the language dialog.
        Finger.tap(home.getWindow().getDecorView(), settings.findViewHolderForAdapterPosition(0).itemView);
        View languages = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = languages.findViewById(R.id.lv_dialog_list);
        // Taps the title inside row 1; a tap on that title must select the language too.
        Finger.tap(languages, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.language_title));
        assertEquals("settings_language_deu", SettingsHelper.getLanguageName());
    }

    @Test
    public void navigationPageListsItsSwitchesWithoutVoiceLanguageWhileGuidanceIsOff() {
        View page = open(1);

        assertTrue(home.getTopFragment() instanceof SettingsNavigationFragment);
        // The list has no voice-language row, since guidance is off.
        assertEquals(Arrays.asList("settings_keep_screen_title", "settings_system_turn_popup", "settings_system_navigation_beep",
                "settings_system_voice_guidance", "automatic_track_snapping_enabled", "settings_system_autorecalc",
                "settings_system_autorecord"), texts(page, R.id.settings_title));
    }

    @Test
    public void mapsPageShowsItsMapsBelowTheOfferedUpdate() {
        View page = open(2);

        assertTrue(home.getTopFragment() instanceof SettingsMapFragment);
        // Shown because the Engine shadow offers a map update.
        assertEquals(View.VISIBLE, page.findViewById(R.id.map_update_header).getVisibility());
        assertEquals(Arrays.asList("map_download_downloaded_maps", "map_package_europe", "map_download_available_maps"),
                texts(page, R.id.tv_title));
        // Germany is the only downloadable country and the only one with a downloaded state.
        assertEquals(Arrays.asList("country_germany"), texts(page, R.id.tv_country_name));
    }

    @Test
    public void mapsPageShowsAnUpdateOfferedAfterItHadNone() {
        MapUpdateHeader header = open(2).findViewById(R.id.map_update_header);

        // The map helper's side: no update for a while, then one is offered.
        header.onMapUpdateStateChanged(MapDownloadHelper.MapUpdateStatus.Update_Not_Available, MapDownloadHelper.MapUpdateStatus.Update_Available);
        header.onMapUpdateStateChanged(MapDownloadHelper.MapUpdateStatus.Update_Available, MapDownloadHelper.MapUpdateStatus.Update_Not_Available);
        assertEquals(View.VISIBLE, header.getVisibility());
    }

    @Test
    public void mapsPageOffersTheUpdateOnAButtonWithAnImage() {
        ImageView update = open(2).findViewById(R.id.bt_update);

        assertTrue(update.isShown());
        assertNotNull(update.getDrawable());
        // Nonzero size after layout, so the image button takes up room on screen and is not just
        // present.
        assertTrue(update.getWidth() > 0 && update.getHeight() > 0);
    }

    @Test
    public void accountPageShowsTheAccountTheBikeProfileAndThePersonalData() {
        View page = open(3);

        assertTrue(home.getTopFragment() instanceof SettingsPersonalFragment);
        // The titles begin with the seeded e-mail and the bike profile's name, then the personal
        // data rows.
        assertEquals(Arrays.asList("rider@example.com", "computer_group_bike", "Tour 500", "settings_tabs_personal",
                "settings_profile_weight", "settings_profile_height", "settings_profile_birthdate", "settings_gender"),
                texts(page, R.id.settings_title));
        // subList(2, 5) takes state texts 2 to 4, which are weight, height and birth date; 75 kg
        // and 175 cm are not seeded by this test.
        assertEquals(Arrays.asList("75 kg", "175 cm", "05/17/1990"), texts(page, R.id.settings_item_state_text).subList(2, 5));
    }

    @Test
    public void accountPageRenamesTheRider() {
        // Row 0 of the account page opens the user info page, and its row 1 opens the name dialog.
        View userInfo = open(open(3), 0);
        assertTrue(home.getTopFragment() instanceof SettingsEditUserInfoFragment);

        open(userInfo, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Ann");
        dialog.findViewById(R.id.bt_action_positive).performClick();
        ShadowLooper.idleMainLooper();
        // Lays out again so the user info page is redrawn with the new name before it is read.
        layOut();

        assertEquals("Ann", GTMapViewer.getInstance().getSetting("WebClient.FirstName"));
        assertEquals("Ann", texts(userInfo, R.id.settings_name).get(0));
    }

    /**
     * The shown labels, buttons and icons under {@code view} that show neither a word nor an image,
     * leaving out the rows' state texts, which the adapter fills (empty where a row has no state). A
     * toolbar side counts once: its icon or its word.
     */
    private static List<String> blanks(View view) {
        List<String> found = new ArrayList<>();
        // The rows' state texts are skipped, because the adapter leaves them empty for rows that
        // have no state.
        if (view.isShown() && view.getId() != R.id.settings_item_state_text && !shows(view)) {
            // A toolbar side is an icon and a word sharing a parent: iv_left pairs with tv_left,
            // iv_right with tv_right. Any other id gets 0 and is judged alone.
            int partner = view.getId() == R.id.iv_left ? R.id.tv_left : view.getId() == R.id.tv_left ? R.id.iv_left
                    : view.getId() == R.id.iv_right ? R.id.tv_right : view.getId() == R.id.tv_right ? R.id.iv_right : 0;
            // A blank side is only reported when its partner, looked up in the same parent, also
            // shows nothing.
            if (partner == 0 || !shows(((View) view.getParent()).findViewById(partner))) {
                found.add(view.getResources().getResourceEntryName(view.getId()));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(blanks(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Whether {@code view} shows a word or an image, where it is a label, a button or an icon. */
    private static boolean shows(View view) {
        // Edit fields and compound buttons go to the last line, where a non-ImageView always
        // counts as showing, so they are never reported. Layouts and other plain views count as
        // showing too.
        if (view instanceof TextView && !(view instanceof EditText) && !(view instanceof CompoundButton)) {
            // A compound drawable on any side counts as an icon, so a text-free button with an
            // image is not blank.
            return ((TextView) view).getText().length() > 0
                    || Arrays.stream(((TextView) view).getCompoundDrawables()).anyMatch(Objects::nonNull);
        }
        return !(view instanceof ImageView) || ((ImageView) view).getDrawable() != null;
    }

    @Test
    public void eachTabShowsAWordOrAnIconOnEveryButtonAndLabel() {
        layOut();
        View settings = home.getTopFragment().getView();
        // The settings list itself is checked before any row is opened.
        assertEquals(Arrays.asList(), blanks(settings));
        for (int row = 0; row < 5; row++) {
            View page = open(settings, row);
            assertEquals("tab " + row, Arrays.asList(), blanks(page));
            // Goes back to the settings list after each page; the idle call then runs the fragment
            // pop before the next row is opened.
            home.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void accountPageOpensThePasswordChangeWithItsTitleButtonsAndFields() {
        // The account type is seeded before the pages open; with it, row 4 of the user info page
        // opens the password change.
        GTMapViewer.getInstance().setSetting("WebClient.AccountType", "4");
        open(open(open(3), 0), 4);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("change_password"), texts(dialog, R.id.tv_dialog_title));
        assertEquals(Arrays.asList("messagebox_cancel", "messagebox_ok"),
                Arrays.asList(texts(dialog, R.id.bt_action_negative).get(0), texts(dialog, R.id.bt_action_positive).get(0)));
        // Each pair is a TextInputLayout id followed by the id of the field it must hold.
        for (int[] field : new int[][]{{R.id.actual_password_input, R.id.actual_password},
                {R.id.new_password_input, R.id.new_password}, {R.id.new_password_confirm_input, R.id.new_password_confirm}}) {
            assertEquals(dialog.findViewById(field[1]), ((TextInputLayout) dialog.findViewById(field[0])).getEditText());
        }
    }

    @Test
    public void infoPageShowsTheVersionsAndOpensTheEula() {
        View page = open(4);

        assertTrue(home.getTopFragment() instanceof SettingsInfoFragment);
        // The first entry of the SDK list is its name and version.
        assertEquals(Arrays.asList("Meltavel SDK", "0.3.8"), Arrays.asList(
                texts(page.findViewById(R.id.sdk_versions), R.id.text).get(0),
                texts(page.findViewById(R.id.sdk_versions), R.id.version_number).get(0)));
        // The app's version text starts with "v ".
        assertTrue(texts(page, R.id.version_number).get(0).startsWith("v "));

        page.findViewById(R.id.action_eula).performClick();
        ShadowLooper.idleMainLooper();
        // The EULA page replaces the info page as the top fragment.
        assertTrue(home.getTopFragment() instanceof EulaFragment);
    }
}
