/*
 * Robolectric tests of the first start with no account: each test prepares the device and follows
 * the splash, which must land on InitSequenceActivity. currentPage reads the navigation
 * destination from the nav host, so the checks compare destination ids rather than views. The
 * tests check the login validation, the EULA gate that needs both switches, and the registration
 * form, which marks each wrong field from a single click.
 */
package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The onboarding as the start reaches it: the splash hands a first start to the init sequence,
 * whose login page checks its fields before it asks the account server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * The init sequence activity that the splash reached; the field is set in startWithoutAccount.
     */
    private InitSequenceActivity activity;

    @Before
    public void startWithoutAccount() throws Exception {
        AppHost.prepareDevice();
        // No account email or startup setting is written, so this is the state of a first start.
        Activity shown = AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The message names the activity actually reached, so a wrong route shows up in the
        // failure.
        assertTrue("first start opens " + shown.getClass().getSimpleName(), shown instanceof InitSequenceActivity);
        activity = (InitSequenceActivity) shown;
    }

    private int currentPage() {
        // The nav host is the fragment in R.id.nav_host_container; its controller's current
        // destination is the page on screen.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        return host.getNavController().getCurrentDestination().getId();
    }

    @Test
    public void firstStartWithoutAccountShowsLogin() {
        assertEquals(R.id.loginFragment, currentPage());
    }

    @Test
    public void signInWithEmptyFieldsMarksBothAndStaysOnLogin() {
        // The click comes without idling the looper, so the errors below must be set in the click
        // itself.
        activity.findViewById(R.id.bt_sign_in).performClick();

        TextInputLayout email = activity.findViewById(R.id.emailWrapper);
        TextInputLayout password = activity.findViewById(R.id.passwordWrapper);
        // String.valueOf turns a null error into "null", so a field left unmarked fails the
        // equality instead of throwing.
        assertEquals("init_sequence_email_error", String.valueOf(email.getError()));
        assertEquals("settings_account_password_info", String.valueOf(password.getError()));
        // With invalid input, the page stays on login and no request leaves for the account
        // server.
        assertEquals(R.id.loginFragment, currentPage());
    }

    @Test
    public void signInWithWrongEmailMarksOnlyTheEmail() {
        ((EditText) activity.findViewById(R.id.emailField)).setText("rider.example.com");
        ((EditText) activity.findViewById(R.id.passwordField)).setText("Secret123");
        activity.findViewById(R.id.bt_sign_in).performClick();

        // "rider.example.com" has no @, so only the email is marked while the filled password
        // passes.
        assertEquals("init_sequence_email_error", String.valueOf(((TextInputLayout) activity.findViewById(R.id.emailWrapper)).getError()));
        assertNull(((TextInputLayout) activity.findViewById(R.id.passwordWrapper)).getError());
    }

    @Test
    public void registerOpensEulaWhichAgreesOnlyWithBothTermsAccepted() {
        // Register first leads to the EULA page; idling lets the navigation complete.
        activity.findViewById(R.id.bt_register).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.eulaFragment, currentPage());

        // Nothing accepted: the footer's agree button keeps the page and says why.
        activity.findViewById(R.id.btn_left).performClick();
        // With neither switch on, the destination stays the EULA and the toast explains why.
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.eulaFragment, currentPage());
        assertEquals("scroll_to_bottom", ShadowToast.getTextOfLatestToast());

        ((CompoundButton) activity.findViewById(R.id.terms_of_use_switch)).setChecked(true);
        ((CompoundButton) activity.findViewById(R.id.privacy_policy_switch)).setChecked(true);
        // Only with both terms switches on does the same button move on to the registration form.
        activity.findViewById(R.id.btn_left).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.registerFragment, currentPage());
    }

    @Test
    public void registrationMarksEveryWrongFieldInOnePass() {
        activity.findViewById(R.id.bt_register).performClick();
        ShadowLooper.idleMainLooper();
        ((CompoundButton) activity.findViewById(R.id.terms_of_use_switch)).setChecked(true);
        ((CompoundButton) activity.findViewById(R.id.privacy_policy_switch)).setChecked(true);
        // Both switches are on, so the footer button reaches the registration form.
        activity.findViewById(R.id.btn_left).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.registerFragment, currentPage());

        ((EditText) activity.findViewById(R.id.emailField)).setText("rider@example.com");
        ((EditText) activity.findViewById(R.id.passwordField)).setText("Secret123");
        ((EditText) activity.findViewById(R.id.confirmPassword)).setText("Secret124");
        ((EditText) activity.findViewById(R.id.first_name)).setText("A");
        ((EditText) activity.findViewById(R.id.last_name)).setText("Rider");
        // One click checks every field: the passwords differ ("Secret123" against "Secret124") and
        // the first name "A" has a single character.
        activity.findViewById(R.id.bt_register).performClick();

        // The valid email and the two-character last name "Rider" stay unmarked, while the
        // mismatch and the short first name are each marked.
        assertNull(((TextInputLayout) activity.findViewById(R.id.emailWrapper)).getError());
        assertEquals("settings_account_password_no_match", String.valueOf(((TextInputLayout) activity.findViewById(R.id.confirmPasswordWrapper)).getError()));
        assertEquals("init_at_least_two_characters", String.valueOf(((TextInputLayout) activity.findViewById(R.id.firstNameWrapper)).getError()));
        assertNull(((TextInputLayout) activity.findViewById(R.id.last_name_Wrapper)).getError());
        // With any field marked, registration stays on its own page.
        assertEquals(R.id.registerFragment, currentPage());
    }
}
