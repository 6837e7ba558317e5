package com.lanvedex.rangerapp.fragment.init_sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.activities.InitSequenceActivity;
import com.lanvedex.rangerapp.activities.SplashActivity;
import com.lanvedex.rangerapp.helper.utils.AccountEvents;
import com.lanvedex.rangerapp.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The login page's other ways in: the reset mail for a forgotten password (asked of the account
 * server inside the engine), the Google and Facebook sign-ins up to where their SDKs take over, and
 * the page for an e-mail that is not verified yet.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {

    private InitSequenceActivity activity;

    @Before
    public void openLogin() throws Exception {
        AppHost.prepareDevice();
        activity = (InitSequenceActivity) AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private TextInputLayout emailWrapper() {
        return activity.findViewById(R.id.emailWrapper);
    }

    @Test
    public void forgotPasswordAsksTheServerWhichKnowsNoSuchAccount() throws Exception {
        ((EditText) activity.findViewById(R.id.emailField)).setText("rider@example.com");
        activity.findViewById(R.id.tv_forget_password_label).performClick();
        AppHost.follow(activity);

        assertEquals("init_email_not_registered", String.valueOf(emailWrapper().getError()));
        assertTrue(activity.findViewById(R.id.bt_sign_in).isEnabled());
    }

    @Test
    public void forgotPasswordWithoutEmailAsksNothing() throws Exception {
        activity.findViewById(R.id.tv_forget_password_label).performClick();

        assertEquals("init_sequence_email_error", String.valueOf(emailWrapper().getError()));
        assertTrue(activity.findViewById(R.id.bt_sign_in).isEnabled());
    }

    @Test
    public void googleSignInHandsOverToGooglesSignInScreen() {
        activity.findViewById(R.id.bt_sign_in_google).performClick();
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
    public void unverifiedEmailOpensTheVerifyPageWhoseRetryAndResendTheServerRefuses() throws Exception {
        // The account server's answer to a sign-in: the e-mail is not verified yet.
        AccountManager.getInstance().onAccountEvent(AccountEvents.EmailNotVerified);
        AppHost.follow(activity);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        assertEquals(R.id.emailVerifyFragment, host.getNavController().getCurrentDestination().getId());
        assertEquals("account_retry", ((TextView) activity.findViewById(R.id.btn_left)).getText().toString());

        activity.findViewById(R.id.btn_left).performClick();
        AppHost.follow(activity);
        assertEquals("init_email_not_verified", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_resend_activation_label).performClick();
        AppHost.follow(activity);
        assertEquals("account_synchronization_failed", ShadowToast.getTextOfLatestToast());
    }
}
