package com.elviren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Shared test set-up: starts the stand-in server, points the app's HTTP calls at it through the
 * JVM proxy setting, and waits for the app's background threads and the main looper.
 */
public final class StandIn {
    public static StandInServer server;

    private StandIn() {
    }

    public static void start() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    public static void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's threads post back to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** Title of the last alert the app showed, or null. */
    public static String alertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    public static void waitForAlert(String title) throws InterruptedException {
        waitFor(() -> title.equals(alertTitle()));
    }

    /** A direct call to the stand-in, as the web app's other clients or a device make it. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> call(String name, String... keysAndValues) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        URL url = new URL("http://127.0.0.1:" + server.port() + "/webapp/" + name + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        try (Reader body = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(body, Map.class);
        }
    }

    public static String key(String user, String password) throws Exception {
        return (String) call("userLogin.json", "userName", user, "password", password).get("loginKey");
    }

    public static void account(String user, String password) throws Exception {
        call("addUser.json", "loginKey", key(StandInServer.API_USER, StandInServer.API_PASSWORD), "userName", user, "password", password,
                "realName", user, "mobile", "000", "country", "Nowhere", "email", user + "@example.com");
    }

    public static void report(String imei, String lat, String lng, String battery, String time) throws Exception {
        call("report", "trackerIMEI", imei, "lat", lat, "lng", lng, "battery", battery, "time", time);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }
}
