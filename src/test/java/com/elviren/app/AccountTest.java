/*
 * Drives the account screens under Robolectric. Helper methods build real LoginActivity and
 * AccountRegistrationActivity instances, type into their fields and press their buttons, while
 * StandIn supplies the server and the waiting helpers. The tests check what reaches shared
 * preferences, which activity or fragment is shown and which alert title appears. They use
 * server.requests() before and after an action to show whether a request was sent at all.
 */
package com.elviren.app;

import static com.elviren.app.StandIn.click;
import static com.elviren.app.StandIn.main;
import static com.elviren.app.StandIn.server;
import static com.elviren.app.StandIn.shown;
import static com.elviren.app.StandIn.waitFor;
import static com.elviren.app.StandIn.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elviren.app.Fragments.MyDevicesFragment;
import com.elviren.app.Fragments.ProfileFragment;
import com.elviren.app.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Log in, sign up, main screen, profile, push registration, no network. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh LoginActivity with setup(), so create, start and resume have run before the
     * fields are filled. It returns the activity so the caller can inspect what it started.
     */
    private static LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginUseridField, user);
        type(login, R.id.loginPasswordField, password);
        click(login.getWindow().getDecorView(), R.id.loginButton);
        return login;
    }

    /**
     * Follows the real route from the login screen: the intent started by the Sign up click is
     * used to build the registration activity, so that activity gets whatever extras the intent
     * carries. Password and confirmation are both "secret", and later logIn calls rely on that.
     */
    private static AccountRegistrationActivity signUp(String user, String email, String mobile, String country) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.signUpButton);
        Intent next = shadowOf(login).getNextStartedActivity();
        AccountRegistrationActivity registration = Robolectric.buildActivity(AccountRegistrationActivity.class, next).setup().get();
        type(registration, R.id.rd_userIdField, user);
        type(registration, R.id.rd_emailField, email);
        type(registration, R.id.rd_passwordField, "secret");
        type(registration, R.id.rd_confirmPasswordField, "secret");
        type(registration, R.id.rd_mobileNumber, mobile);
        type(registration, R.id.rd_countryField, country);
        click(registration.getWindow().getDecorView(), R.id.rd_signUpButton);
        return registration;
    }

    @Test
    public void logInSavesTheLoginAndOpensMain() throws Exception {
        StandIn.account("ann", "pw1");
        LoginActivity login = logIn("ann", "pw1");
        // The next activity start can come later than the click, so the test waits until one is
        // queued. peek leaves the start in place for the getNext call below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = login.getSharedPreferences(login.getString(R.string.saved_prefrences), Context.MODE_PRIVATE);
        // The logged-in flag is stored as the string "true", not as a boolean preference.
        assertEquals("true", prefs.getString("Logged_status", null));
        assertEquals("ann", prefs.getString("Logged_userName", null));
        assertEquals("pw1", prefs.getString("Logged_password", null));
    }

    @Test
    public void logInRefusesAWrongPasswordAndSendsNothingForEmptyFields() throws Exception {
        StandIn.account("ann", "pw1");
        logIn("ann", "wrong");
        waitForAlert("login fail");

        // Counting requests before the empty-password attempt lets the final assert show that the
        // empty-field check runs before any server call.
        int calls = server.requests();
        logIn("ann", "");
        waitForAlert("empty fields");
        assertEquals(calls, server.requests());
    }

    @Test
    public void signUpThenLogInWithTheNewAccount() throws Exception {
        AccountRegistrationActivity registration = signUp("bob", "bob@example.com", "555", "Chile");
        // Waiting for isFinishing makes sure the sign-up has completed before logging in with the
        // new account.
        waitFor(registration::isFinishing);
        LoginActivity login = logIn("bob", "secret");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // Reusing the name "bob" with a different email and mobile must be refused, which shows
        // that user names must be unique.
        signUp("bob", "other@example.com", "556", "Peru");
        waitForAlert("Registration fail");

        int calls = server.requests();
        // Built directly instead of from the login screen, because only the local password check
        // is under test here.
        AccountRegistrationActivity mistyped = Robolectric.buildActivity(AccountRegistrationActivity.class).setup().get();
        for (int id : new int[]{R.id.rd_userIdField, R.id.rd_emailField, R.id.rd_passwordField, R.id.rd_mobileNumber, R.id.rd_countryField}) {
            type(mistyped, id, "fay");
        }
        // Only the confirmation differs ("fey" against "fay"), so the mismatch alert must come
        // from that comparison, and the unchanged request count shows nothing was sent.
        type(mistyped, R.id.rd_confirmPasswordField, "fey");
        click(mistyped.getWindow().getDecorView(), R.id.rd_signUpButton);
        waitForAlert("password mismatch");
        assertEquals(calls, server.requests());
    }

    /**
     * Covers three failure routes in turn: login and sign-up while StandIn is offline, then a
     * profile load made after the stored password was changed.
     */
    @Test
    public void unreachableServerOrRefusedLoginReleasesTheScreenAndSaysSo() throws Exception {
        StandIn.account("gil", "pw");
        StandIn.offline();
        logIn("gil", "pw");
        StandIn.waitForFailure();
        signUp("hap", "hap@example.com", "557", "Chad");
        StandIn.waitForFailure();

        StandIn.online();
        MainActivity main = main("gil", "pw");
        // Changing the static User.password after logging in gives the profile request credentials
        // the account does not have, so the load is expected to fail like the offline calls.
        User.password = "changed";
        StandIn.menu(main, R.id.action_profile);
        StandIn.waitForFailure();
    }

    @Test
    public void menuOpensProfileAndBackReturnsToMyDevices() throws Exception {
        StandIn.account("cy", "pw");
        MainActivity main = main("cy", "pw");
        assertTrue(shown(main) instanceof MyDevicesFragment);

        StandIn.menu(main, R.id.action_profile);
        assertTrue(shown(main) instanceof ProfileFragment);
        waitFor(() -> ((TextView) main.findViewById(R.id.p_userName)).length() > 0);

        // Back from Profile must swap in MyDevicesFragment, not close the activity, because
        // CurrentFragment.name is no longer "myDevices".
        main.onBackPressed();
        // A fragment commit runs later on the main looper, so the looper is run before the shown
        // fragment is checked.
        StandIn.idle();
        assertTrue(shown(main) instanceof MyDevicesFragment);
        // MainActivity only leaves when CurrentFragment.name is "myDevices", so My devices must be
        // fully up before the second Back.
        StandIn.waitForDevices(main);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Each value typed at sign-up must come back on the profile, and the user name must appear
     * twice, in the top label and in the field.
     */
    @Test
    public void profileShowsWhatTheSignUpGave() throws Exception {
        waitFor(signUp("dee", "dee@example.com", "5550101", "Norway")::isFinishing);
        MainActivity main = main("dee", "secret");
        StandIn.menu(main, R.id.action_profile);
        // The profile is filled in after a reply arrives, so the test waits for a non-empty name
        // before reading any field.
        waitFor(() -> ((TextView) main.findViewById(R.id.p_userName)).length() > 0);
        assertEquals("dee", ((TextView) main.findViewById(R.id.p_userName)).getText().toString());
        assertEquals("dee", ((TextView) main.findViewById(R.id.p_userNameTopLabel)).getText().toString());
        assertEquals("5550101", ((TextView) main.findViewById(R.id.p_phone)).getText().toString());
        assertEquals("Norway", ((TextView) main.findViewById(R.id.p_country)).getText().toString());
        assertEquals("dee@example.com", ((TextView) main.findViewById(R.id.p_emailLabel)).getText().toString());
    }

    /**
     * Runs the registration service twice with the same intent and expects two identical uploads,
     * so the install id kept in preferences must be reused, not regenerated.
     */
    @Test
    public void mainRegistersThePhoneForPushWithOneInstallId() throws Exception {
        StandIn.account("eve", "pw");
        main("eve", "pw");
        // MainActivity.onCreate only records the service start under Robolectric; the test runs
        // the service by hand from the captured intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        waitFor(() -> server.registrations().size() == 1);
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        waitFor(() -> server.registrations().size() == 2);

        List<Map<String, String>> sent = server.registrations();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.saved_prefrences), Context.MODE_PRIVATE);
        assertEquals("eve", sent.get(0).get("userid"));
        assertNotNull(sent.get(0).get("token"));
        assertEquals(prefs.getString("app_uuid", null), sent.get(0).get("app_uuid"));
        assertEquals(sent.get(0), sent.get(1));
        // The sent flag in preferences is expected to be set once the upload has gone through.
        assertTrue(prefs.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        // The uploaded token must equal the one stored for the global topic in the GCM topics
        // preferences, which ties the topic subscription to the same token.
        assertEquals(sent.get(0).get("token"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.android.gms.gcm.topics", Context.MODE_PRIVATE).getString("/topics/global", null));
    }

    @Test
    public void withoutNetworkLogInShowsNetworkProblemAndCallsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login must stop before any request is made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        logIn("ann", "pw1");
        waitForAlert("Network Problem");
        // The count must be zero, not merely unchanged, because nothing else in this test has
        // called the server.
        assertEquals(0, server.requests());
    }
}
