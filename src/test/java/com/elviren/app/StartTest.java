/*
 * Robolectric tests of where SplashScreenActivity leads. afterSplash checks that nothing has
 * started after 1900 ms, then that by 2000 ms the splash is finishing, and returns the intent it
 * started. Without a saved login that intent opens LoginActivity, whose sign-up button opens
 * AccountRegistrationActivity. A saved login in shared preferences leads to MainActivity, showing
 * My devices, which loads from the StandIn server.
 */
package com.elviren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elviren.app.Fragments.MyDevicesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher, and the sign-up button on the login screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent afterSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing may start before 1900 ms; the next 100 ms then bring the total to 2000 ms, when
        // the splash must have moved on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutSavedLoginOpensLoginThenSignUp() {
        Intent next = afterSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        StandIn.click(login.getWindow().getDecorView(), R.id.signUpButton);
        assertEquals(AccountRegistrationActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withSavedLoginOpensMainShowingMyDevices() throws Exception {
        // Only this test needs the server, since MainActivity loads the device list over HTTP;
        // finally stops it even when an assertion fails.
        StandIn.start();
        try {
            StandIn.account("kim", "pw");
            Context app = RuntimeEnvironment.getApplication();
            // These keys mark the user as logged in, so the splash opens MainActivity rather than
            // the login screen.
            app.getSharedPreferences(app.getString(R.string.saved_prefrences), Context.MODE_PRIVATE).edit()
                    .putString("Logged_status", "true").putString("Logged_userName", "kim")
                    .putString("Logged_password", "pw").putString("Logged_timeZone", "+00.00").commit();
            Intent next = afterSplash();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyDevicesFragment);
            StandIn.waitForDevices(main);
            // kim owns no trackers, so the loaded list is empty.
            assertEquals(0, StandIn.devices(main).getAdapter().getCount());
        } finally {
            StandIn.stop();
        }
    }
}
