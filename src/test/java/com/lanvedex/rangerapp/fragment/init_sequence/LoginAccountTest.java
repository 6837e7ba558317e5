/*
 * Drives the login page of the first-start screens under Robolectric, with the engine replaced by
 * the nested Engine shadow, whose account calls give fixed answers. Before each test, the app is
 * launched from the splash screen and followed to the init sequence activity. Each test clicks a
 * view, then lets the main looper or AppHost.follow run the queued work before checking field
 * errors, toasts, started intents or the navigation destination. Engine's token list is static and
 * shared by all tests. The current Facebook token is cleared after each test so it cannot reach
 * the next one.
 */
package com.lanvedex.rangerapp.fragment.init_sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.facebook.AccessToken;
import com.google.android.material.textfield.TextInputLayout;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.activities.InitSequenceActivity;
import com.lanvedex.rangerapp.activities.SplashActivity;
import com.lanvedex.rangerapp.helper.utils.AccountEvents;
import com.lanvedex.rangerapp.manager.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The login page's other ways in: the reset mail for a forgotten password (asked of the account
 * server inside the engine), the Google and Facebook sign-ins up to where their SDKs take over, and
 * the page for an e-mail that is not verified yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginAccountTest.Engine.class)
public class LoginAccountTest {

    /** The engine's side of the run: the account server knows the e-mail and takes a social login. */
    @Implements(GTMapViewer.class)
    public static class Engine extends ShadowGTMapViewer {
        /**
         * Static so the test can read what the shadow recorded. It outlives single tests, so the
         * test that reads it clears it before starting.
         */
        static final List<String> SOCIAL_LOGINS = new ArrayList<>();

        /**
         * An empty replacement for the engine class's static initializer, so loading GTMapViewer
         * in the test JVM runs none of it.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /**
         * Answers 1 for every account type. The forgot-password test expects this answer to end in
         * the not-registered error on the e-mail field.
         */
        @Implementation
        protected int isEmailRegistered(int accountType) {
            return 1;
        }

        /**
         * Keeps the token and reports status 1 with a true result. The Facebook test expects
         * exactly one entry, equal to the token it set.
         */
        @Implementation
        protected boolean registerSocialLogin(String token, String expires, IntegerWrapper status) {
            SOCIAL_LOGINS.add(token);
            status.setValue(1);
            return true;
        }
    }

    private InitSequenceActivity activity;

    @Before
    public void openLogin() throws Exception {
        AppHost.prepareDevice();
        // follow returns the activity the app settles on. The cast holds because a device prepared
        // this way, with no account, lands in the init sequence.
        activity = (InitSequenceActivity) AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @After
    public void signOutOfFacebook() {
        // The current access token is global to the Facebook SDK, so a token set by one test would
        // still be there in the next one.
        AccessToken.setCurrentAccessToken(null);
    }

    private TextInputLayout emailWrapper() {
        return activity.findViewById(R.id.emailWrapper);
    }

    @Test
    public void everyButtonAndLabelShowsAWordAndTheFieldsSitInTheirInputLayouts() {
        // The labels are read back as their string-resource names in these runs, so an empty text
        // means the view was never given a string.
        for (int id : new int[] {R.id.bt_register, R.id.bt_sign_in, R.id.bt_sign_in_facebook, R.id.bt_sign_in_google,
                R.id.bt_sign_in_label, R.id.tv_forget_password_label, R.id.tv_create_free_acc_label, R.id.tv_email_label,
                R.id.tv_password_label}) {
            TextView view = activity.findViewById(id);
            String name = activity.getResources().getResourceEntryName(id);
            // The resource name is the assertion message, so a failure names the view that is
            // blank or has zero size.
            assertFalse(name, view.getText().toString().trim().isEmpty());
            assertTrue(name, view.getWidth() > 0 && view.getHeight() > 0);
        }
        // Confirms the fields are the EditTexts inside their TextInputLayouts; the error checks
        // below read the error from the layout, not from the field.
        assertSame(activity.findViewById(R.id.emailField), emailWrapper().getEditText());
        assertSame(activity.findViewById(R.id.passwordField), ((TextInputLayout) activity.findViewById(R.id.passwordWrapper)).getEditText());
    }

    @Test
    public void forgotPasswordAsksTheServerWhichKnowsNoSuchAccount() throws Exception {
        ((EditText) activity.findViewById(R.id.emailField)).setText("rider@example.com");
        activity.findViewById(R.id.tv_forget_password_label).performClick();
        // The reset request goes through the engine, so the page has to be followed until the
        // engine's answer has reached the field.
        AppHost.follow(activity);

        // String.valueOf turns a missing error into "null", so the check fails cleanly instead of
        // throwing.
        assertEquals("init_email_not_registered", String.valueOf(emailWrapper().getError()));
        // The sign-in button is enabled again, so the page did not stay waiting after the request.
        assertTrue(activity.findViewById(R.id.bt_sign_in).isEnabled());
    }

    @Test
    public void forgotPasswordWithoutEmailAsksNothing() throws Exception {
        activity.findViewById(R.id.tv_forget_password_label).performClick();

        // No follow is needed here: an empty e-mail is rejected during the click itself, before
        // any request is made.
        assertEquals("init_sequence_email_error", String.valueOf(emailWrapper().getError()));
        assertTrue(activity.findViewById(R.id.bt_sign_in).isEnabled());
    }

    @Test
    public void googleSignInHandsOverToGooglesSignInScreen() {
        activity.findViewById(R.id.bt_sign_in_google).performClick();
        // The sign-in intent is posted rather than started inside the click, so the looper must
        // run before an intent can be read.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", next.getAction());
        // The page waits for the answer with its buttons off.
        assertFalse(activity.findViewById(R.id.bt_sign_in).isEnabled());
    }

    @Test
    public void facebookSignInHandsOverToFacebooksLogin() {
        activity.findViewById(R.id.bt_sign_in_facebook).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", next.getComponent().getClassName());
        assertFalse(activity.findViewById(R.id.bt_sign_in).isEnabled());
    }

    @Test
    public void facebookAnswerWithTheFieldsAskedForSignsInThroughTheEngine() throws Exception {
        // Clears tokens left by earlier tests so the list holds only this test's login.
        Engine.SOCIAL_LOGINS.clear();
        activity.findViewById(R.id.bt_sign_in_facebook).performClick();
        ShadowLooper.idleMainLooper();
        // Facebook's side: the signed-in user's token, and its answer to the page's profile
        // request, with each field the page asks for.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "1017", null, null, null, null,
                new Date(System.currentTimeMillis() + 3_600_000L), null, null));
        // Any field the page asks for that is missing here gives null, and JSONObject.put with
        // null leaves that key out of the answer.
        Map<String, String> profile = Map.of("id", "1017", "name", "Ann Rider", "first_name", "Ann", "last_name", "Rider",
                "email", "ann@example.com", "birthday", "05/17/1990", "gender", "female");
        JSONObject answer = new JSONObject();
        // The answer is built from the page's own comma-separated field list, so it matches
        // whatever fields the page requests.
        for (String field : activity.getString(R.string.facebook_permission_fields).split(",")) {
            answer.put(field, profile.get(field));
        }
        // Feeds the profile answer straight to the view model, standing in for Facebook's reply to
        // the page's request.
        activity.getVm().facebookLoginCheck(answer);
        AppHost.follow(activity);

        assertEquals(Arrays.asList("fb-token"), Engine.SOCIAL_LOGINS);
        // The engine settings get first_name and last_name from the answer, "Ann" and "Rider", not
        // the full name.
        assertEquals(Arrays.asList("Ann", "Rider"), Arrays.asList(GTMapViewer.getInstance().getSetting("WebClient.FirstName"),
                GTMapViewer.getInstance().getSetting("WebClient.LastName")));
    }

    @Test
    public void unverifiedEmailOpensTheVerifyPageWhoseRetryAndResendTheServerRefuses() throws Exception {
        // The account server's answer to a sign-in: the e-mail is not verified yet.
        AccountManager.getInstance().onAccountEvent(AccountEvents.EmailNotVerified);
        AppHost.follow(activity);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        // The account event alone, with no sign-in click, is enough to navigate to the verify
        // page.
        assertEquals(R.id.emailVerifyFragment, host.getNavController().getCurrentDestination().getId());
        assertEquals("account_retry", ((TextView) activity.findViewById(R.id.btn_left)).getText().toString());

        activity.findViewById(R.id.btn_left).performClick();
        AppHost.follow(activity);
        // With this shadow, retrying the sign-in still finds the e-mail unverified.
        assertEquals("init_email_not_verified", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_resend_activation_label).performClick();
        AppHost.follow(activity);
        // Resending the activation mail ends in the synchronization-failure toast under this
        // shadow.
        assertEquals("account_synchronization_failed", ShadowToast.getTextOfLatestToast());
    }
}
