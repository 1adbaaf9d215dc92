package com.elviren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviren.app.model.User;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Shared test set-up: starts the stand-in server, points the app's HTTP calls at it through the
 * JVM proxy setting, and waits for the app's background threads and the main looper.
 */
@SuppressWarnings("unchecked")
public final class StandIn {
    public static StandInServer server;

    private StandIn() {
    }

    public static void start() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        online();
    }

    public static void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Points the app at a port where nothing answers, as when the server can't be reached. */
    public static void offline() {
        System.setProperty("http.proxyPort", "1");
    }

    public static void online() {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /**
     * Runs the action while the stand-in holds its answers back (it answers under its own lock),
     * then lets the app's threads that the action started finish; gives what they threw.
     */
    public static List<Throwable> threadsOf(Runnable action) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        List<Thread> started = new ArrayList<>();
        synchronized (server) {
            action.run();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                    thread.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
                    started.add(thread);
                }
            }
        }
        for (Thread thread : started) {
            thread.join(10000);
        }
        idle();
        return thrown;
    }

    /** Waits for the alert of a request that failed or was refused, with no spinner left. */
    public static void waitForFailure() throws InterruptedException {
        waitForAlert("Request failed");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                throw new AssertionError("spinner left showing");
            }
        }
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

    /** The alert with this title that shows now, or null. */
    public static AlertDialog alert(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Waits for an alert with this title, then closes it, so that the next wait sees a new one. */
    public static AlertDialog waitForAlert(String title) throws InterruptedException {
        waitFor(() -> alert(title) != null);
        AlertDialog dialog = alert(title);
        dialog.dismiss();
        return dialog;
    }

    /** Waits for a confirmation with this title and answers YES. */
    public static void confirm(String title) throws InterruptedException {
        waitFor(() -> alert(title) != null);
        alert(title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** MainActivity for a logged-in user, once My devices has loaded. */
    public static MainActivity main(String user, String password) throws InterruptedException {
        User.userName = user;
        User.password = password;
        User.timeZone = "+00.00";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitForDevices(main);
        return main;
    }

    /** Waits until My devices shows and has listed the user's trackers. */
    public static void waitForDevices(MainActivity main) throws InterruptedException {
        waitFor(() -> devices(main) != null && devices(main).getAdapter() != null);
    }

    public static ListView devices(MainActivity main) {
        return (ListView) main.findViewById(R.id.DevicelistView);
    }

    /** The row of My devices at this position, as the list shows it. */
    public static View row(MainActivity main, int position) {
        ListView list = devices(main);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** Taps the device at this row of My devices and gives the fragment that opens. */
    public static Fragment open(MainActivity main, int position) {
        devices(main).performItemClick(row(main, position), position, position);
        idle();
        return shown(main);
    }

    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Adds a tracker for the user as the web app does, and gives its trackerId. */
    public static String tracker(String user, String password, String name, String imei, String sim) {
        String key = key(user, password);
        call("addTracker.json", "loginKey", key, "trackerName", name, "trackerIMEI", imei, "simNumber", sim,
                "carmodelId", "14", "mailEnabled", "true");
        for (Map<String, String> tracker : (List<Map<String, String>>) call("getTrackers.json", "loginKey", key).get("data")) {
            if (tracker.get("trackerIMEI").equals(imei)) {
                return tracker.get("trackerId");
            }
        }
        throw new AssertionError("tracker not added");
    }

    /** A direct call to the stand-in, as the web app's other clients or a device make it. */
    public static Map<String, Object> call(String name, String... keysAndValues) {
        try {
            StringBuilder query = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                query.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            URL url = new URL("http://127.0.0.1:" + server.port() + "/webapp/" + name + query);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            try (Reader body = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return new Gson().fromJson(body, Map.class);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String key(String user, String password) {
        return (String) call("userLogin.json", "userName", user, "password", password).get("loginKey");
    }

    public static void account(String user, String password) {
        call("addUser.json", "loginKey", key(StandInServer.API_USER, StandInServer.API_PASSWORD), "userName", user, "password", password,
                "realName", user, "mobile", "000", "country", "Nowhere", "email", user + "@example.com");
    }

    public static void report(String imei, String lat, String lng, String battery, String time) {
        call("report", "trackerIMEI", imei, "lat", lat, "lng", lng, "battery", battery, "time", time);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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
