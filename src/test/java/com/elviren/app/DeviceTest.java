/*
 * Exercises the device screens inside a running MainActivity. Most tests create trackers and
 * position reports for the account "dan" through StandIn, open the main screen, and then check
 * list rows, map markers, dialogs and settings values. Server state is checked both through the UI
 * and directly with StandIn.call against the JSON endpoints, so a test can show that a change
 * reached the server and not only the screen. Map and battery checks read Robolectric shadows of
 * the GoogleMap inside SupportMapFragment and of the resource an ImageView's drawable came from.
 */
package com.elviren.app;

import static com.elviren.app.StandIn.call;
import static com.elviren.app.StandIn.click;
import static com.elviren.app.StandIn.devices;
import static com.elviren.app.StandIn.key;
import static com.elviren.app.StandIn.main;
import static com.elviren.app.StandIn.menu;
import static com.elviren.app.StandIn.open;
import static com.elviren.app.StandIn.report;
import static com.elviren.app.StandIn.row;
import static com.elviren.app.StandIn.shown;
import static com.elviren.app.StandIn.text;
import static com.elviren.app.StandIn.tracker;
import static com.elviren.app.StandIn.type;
import static com.elviren.app.StandIn.waitFor;
import static com.elviren.app.StandIn.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import com.elviren.app.Fragments.DeviceLocationFragment;
import com.elviren.app.Fragments.DeviceSettingsFragment;
import com.elviren.app.model.DeviceData;
import com.elviren.app.model.SelectedDevice;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** My devices, add, delete, live location, call, device settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.account("dan", "pw");
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Finds the map fragment nested in the device fragment's child fragment manager. getMap() is
     * the older synchronous accessor and returns null while the map is not ready.
     */
    private static GoogleMap map(Fragment fragment) {
        return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Returns the resource id the battery image's drawable was created from, so tests can compare
     * against R.drawable ids instead of images.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.dl_deviceBatteryImage)).getDrawable()).getCreatedFromResId();
    }

    /** Opens Add device, fills in a van and submits it; gives the form. */
    private static View addVan(MainActivity main) {
        menu(main, R.id.action_add_device);
        View form = shown(main).getView();
        type(form, R.id.and_deviceNameField, "Van");
        type(form, R.id.and_devicePhoneNumberField, "+300");
        type(form, R.id.and_imeiField, "333");
        click(form, R.id.and_submitButton);
        return form;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> settings(String trackerId) {
        return (Map<String, String>) call("deviceSetting.json", "loginKey", key("dan", "pw"), "trackerId", trackerId,
                "type", "request_status", "operations", "Value", "value", "").get("data");
    }

    @Test
    public void myDevicesShowsStatusAndBatteryAndOpensTheTappedDevice() throws Exception {
        String car = tracker("dan", "pw", "Car", "111", "+100");
        tracker("dan", "pw", "Bike", "222", "+200");
        // Only the car reports a position, so the list shows one online and one offline tracker
        // side by side.
        report("111", "10.5", "20.25", "70", "2026-01-01 10:00:00");
        MainActivity main = main("dan", "pw");

        View carRow = row(main, 0);
        assertEquals("Car", text(carRow, R.id.dl_deviceName));
        assertEquals("online", text(carRow, R.id.dl_deviceOnlineStatus));
        assertEquals("70%", text(carRow, R.id.dl_deviceBattery));
        // The address is the reported latitude and longitude joined by a comma.
        assertEquals("10.5,20.25", text(carRow, R.id.dl_deviceAddress));
        // A level of 70 falls in the 65 to 79 band, which maps to battery5. The bike has no report
        // and gets battery1, the same icon as levels 0 to 4.
        assertEquals(R.drawable.battery5, icon(carRow));
        View bikeRow = row(main, 1);
        assertEquals("offline", text(bikeRow, R.id.dl_deviceOnlineStatus));
        assertEquals(R.drawable.battery1, icon(bikeRow));

        // Tapping the first row must open the location screen and record that tracker's id in the
        // static SelectedDevice.trackerId.
        assertTrue(open(main, 0) instanceof DeviceLocationFragment);
        assertEquals(car, SelectedDevice.trackerId);
    }

    @Test
    public void batteryIconFollowsTheLevelAtEachBoundary() throws Exception {
        MainActivity main = main("dan", "pw");
        // Each pair of levels sits on both sides of a band edge, so shifting any boundary by one
        // changes an expected icon. The bands are: 80 and above give battery6, 65 to 79 battery5,
        // 35 to 64 battery4, 15 to 34 battery3, 5 to 14 battery2, and 0 to 4 battery1.
        String[] levels = {"100", "80", "79", "65", "64", "35", "34", "15", "14", "5", "4", "0"};
        int[] icons = {R.drawable.battery6, R.drawable.battery6, R.drawable.battery5, R.drawable.battery5, R.drawable.battery4,
                R.drawable.battery4, R.drawable.battery3, R.drawable.battery3, R.drawable.battery2, R.drawable.battery2,
                R.drawable.battery1, R.drawable.battery1};
        ArrayList<DeviceData> devices = new ArrayList<>();
        for (String level : levels) {
            DeviceData device = new DeviceData();
            device.battery = level;
            device.onlineStatus = "online";
            devices.add(device);
        }
        // The adapter is built from hand-made DeviceData without the server, and getView gets the
        // screen's list as its parent.
        DeviceListAdapter adapter = new DeviceListAdapter(main, devices);
        for (int i = 0; i < levels.length; i++) {
            // levels[i] is the assertion message, so a failure names the level that got the wrong
            // icon.
            assertEquals(levels[i], icons[i], icon(adapter.getView(i, null, devices(main))));
        }
    }

    @Test
    public void addDeviceRefusesATakenImeiAndEmptyFields() throws Exception {
        MainActivity main = main("dan", "pw");
        View form = addVan(main);
        waitForAlert("Success");

        // Submitting the same form again resends IMEI 333, which must be refused with a message
        // naming the duplicate IMEI.
        click(form, R.id.and_submitButton);
        assertTrue(shadowOf(waitForAlert("Adding new device fail")).getMessage().toString().contains("device already exist with same IMEI"));

        // Clearing just one field is enough to trigger the empty-fields alert.
        type(form, R.id.and_imeiField, "");
        click(form, R.id.and_submitButton);
        waitForAlert("empty fields");

        menu(main, R.id.action_my_devices);
        StandIn.waitForDevices(main);
        // A single row shows that neither the refused duplicate nor the empty submit created a
        // tracker.
        assertEquals(1, devices(main).getAdapter().getCount());
        assertEquals("Van", text(row(main, 0), R.id.dl_deviceName));
    }

    @Test
    public void deleteRemovesTheRowAndTheTracker() throws Exception {
        tracker("dan", "pw", "Car", "111", "+100");
        tracker("dan", "pw", "Bike", "222", "+200");
        MainActivity main = main("dan", "pw");

        // The delete button sits inside each row and asks for confirmation before anything is
        // sent.
        click(row(main, 0), R.id.delete);
        StandIn.confirm("Delete");
        waitForAlert("Success");
        assertEquals(1, devices(main).getAdapter().getCount());
        assertEquals("Bike", text(row(main, 0), R.id.dl_deviceName));
        // Asks getTrackers directly, so the check covers the server and not only the adapter.
        List<?> left = (List<?>) call("getTrackers.json", "loginKey", key("dan", "pw")).get("data");
        assertEquals(1, left.size());
        assertEquals("Bike", ((Map<?, ?>) left.get(0)).get("trackerName"));
    }

    @Test
    public void liveLocationFollowsReportsAndStartsAtEachDevicesOwnPosition() throws Exception {
        tracker("dan", "pw", "Car", "111", "+100");
        tracker("dan", "pw", "Bike", "222", "+200");
        report("111", "10.5", "20.25", "70", "2026-01-01 10:00:00");
        report("222", "-33.5", "151.25", "90", "2026-01-01 10:00:00");
        MainActivity main = main("dan", "pw");

        GoogleMap map = map(open(main, 0));
        LatLng first = new LatLng(10.5, 20.25);
        // The marker must start at the last stored report, before any refresh has run.
        assertEquals(first, map.getMarkers().get(0).getPosition());
        // Time is advanced in two steps around the new report, so any timed refresh that is due in
        // the ten seconds runs after the moved position exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        report("111", "10.75", "20.5", "69", "2026-01-01 10:00:10");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        LatLng moved = new LatLng(10.75, 20.5);
        waitFor(() -> moved.equals(map.getMarkers().get(0).getPosition()));
        // The polyline must keep the old point and add the new one, so it draws a track rather
        // than only the latest position.
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertTrue(line.contains(first) && line.contains(moved));

        main.onBackPressed();
        StandIn.waitForDevices(main);
        // Opening the second device after the first checks that its map starts at the bike's
        // report, not at the car's last position.
        Fragment bike = open(main, 1);
        LatLng bikeAt = new LatLng(-33.5, 151.25);
        assertEquals(bikeAt, map(bike).getMarkers().get(0).getPosition());
        // The pointer button must move the camera to the device's position.
        click(bike.getView(), R.id.map_button_pointer);
        assertEquals(bikeAt, map(bike).getCameraPosition().target);
    }

    @Test
    public void deviceJobsSaySoWhenTheServerCantBeReached() throws Exception {
        tracker("dan", "pw", "Car", "111", "+100");
        report("111", "10.5", "20.25", "70", "2026-01-01 10:00:00");
        MainActivity main = main("dan", "pw");
        // Going offline after the list has loaded keeps the existing row, so the failed delete can
        // be checked against an unchanged count.
        StandIn.offline();
        click(row(main, 0), R.id.delete);
        StandIn.confirm("Delete");
        StandIn.waitForFailure();
        assertEquals(1, devices(main).getAdapter().getCount());

        addVan(main);
        StandIn.waitForFailure();
        // Reloading My devices while offline must also report the failure.
        menu(main, R.id.action_my_devices);
        StandIn.waitForFailure();

        StandIn.online();
        menu(main, R.id.action_my_devices);
        StandIn.waitForDevices(main);
        Fragment location = open(main, 0);
        // Offline after the map already has its first position: idling one second must throw on no
        // thread, and the marker must stay where it was.
        StandIn.offline();
        assertEquals(0, StandIn.threadsOf(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))).size());
        assertEquals(new LatLng(10.5, 20.25), map(location).getMarkers().get(0).getPosition());
        // While offline, the settings load must fail, and then so must an apply on that screen.
        click(location.getView(), R.id.map_button_settings);
        StandIn.waitForFailure();
        click(shown(main).getView(), R.id.s_applyButton_led);
        StandIn.waitForFailure();
    }

    @Test
    public void leavingSettingsBeforeTheAnswerComesCrashesNothing() throws Exception {
        tracker("dan", "pw", "Car", "111", "+100");
        MainActivity main = main("dan", "pw");
        // Back is pressed right after opening settings, before its request can answer, and the
        // looper is then run, so a late reply meets a fragment that is gone; nothing may be
        // thrown.
        List<Throwable> thrown = StandIn.threadsOf(() -> {
            click(open(main, 0).getView(), R.id.map_button_settings);
            main.onBackPressed();
            StandIn.idle();
        });
        assertEquals(0, thrown.size());
        StandIn.waitForDevices(main);
    }

    @Test
    public void callButtonCallsTheSimNumber() throws Exception {
        tracker("dan", "pw", "Car", "111", "+100");
        MainActivity main = main("dan", "pw");
        click(open(main, 0).getView(), R.id.map_button_call);
        Intent call = shadowOf(main).getNextStartedActivity();
        // ACTION_CALL places the call directly instead of opening the dialer, and the number is
        // the "+100" given when the tracker was created.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+100", call.getDataString());
    }

    @Test
    public void settingsLoadAndEachApplyButtonChangesItsSetting() throws Exception {
        String car = tracker("dan", "pw", "Car", "111", "+100");
        String key = key("dan", "pw");
        // Settings are stored on the server before the screen opens, so the load must show number
        // B, listen-in on and an interval of 120.
        call("deviceSetting.json", "loginKey", key, "trackerId", car, "type", "set_number_b", "operations", "enable", "value", "+222");
        call("deviceSetting.json", "loginKey", key, "trackerId", car, "type", "listen_in", "operations", "enable", "value", "");
        call("deviceSetting.json", "loginKey", key, "trackerId", car, "type", "time_interval", "operations", "enable", "value", "120");
        MainActivity main = main("dan", "pw");
        click(open(main, 0).getView(), R.id.map_button_settings);
        assertTrue(shown(main) instanceof DeviceSettingsFragment);
        View screen = shown(main).getView();
        waitFor(() -> text(screen, R.id.s_ENum2_field).equals("+222"));
        // Number A was never set and must load empty; the LED was never enabled and must load off.
        assertEquals("", text(screen, R.id.s_ENum1_field));
        assertTrue(((Switch) screen.findViewById(R.id.listenInSwitch)).isChecked());
        assertEquals(false, ((Switch) screen.findViewById(R.id.ledSwitch)).isChecked());
        // The server's 120 shows as 2, and a seek bar set to 5 is stored as 300 below, so the
        // screen counts minutes: 5 times 60 is 300.
        assertEquals("2", text(screen, R.id.s_intervalValue));

        int[][] numbers = {{R.id.s_ENum1_field, R.id.s_applyButton_Enum1}, {R.id.s_ENum2_field, R.id.s_applyButton_Enum2},
                {R.id.s_ENum3_field, R.id.s_applyButton_Enum3}};
        // The three number fields map in order to numberA, numberB and numberC in the settings
        // data, built from "ABC".charAt(i).
        for (int i = 0; i < 3; i++) {
            type(screen, numbers[i][0], "+90" + i);
            click(screen, numbers[i][1]);
            waitForAlert("Success");
            // Each apply is checked on the server right after its Success alert; for example, i =
            // 1 types "+901" and expects numberB to hold it.
            assertEquals("+90" + i, settings(car).get("number" + "ABC".charAt(i)));
        }
        ((Switch) screen.findViewById(R.id.listenInSwitch)).setChecked(false);
        click(screen, R.id.s_applyButton_listenIn);
        waitForAlert("Success");
        // The switches are stored as the strings "On" and "Off" in listenIn and lEDstatus.
        assertEquals("Off", settings(car).get("listenIn"));
        ((Switch) screen.findViewById(R.id.ledSwitch)).setChecked(true);
        click(screen, R.id.s_applyButton_led);
        waitForAlert("Success");
        assertEquals("On", settings(car).get("lEDstatus"));
        ((SeekBar) screen.findViewById(R.id.s_interval_seekbar)).setProgress(5);
        click(screen, R.id.s_applyButton_interval);
        waitForAlert("Success");
        assertEquals("300", settings(car).get("timeInterval"));

        // An empty number is refused on the screen with its own alert.
        type(screen, R.id.s_ENum1_field, "");
        click(screen, R.id.s_applyButton_Enum1);
        waitForAlert("empty field");

        // Reopening settings from the list shows that the next load reads back the applied values:
        // "+900" in number A and 5 for the interval.
        main.onBackPressed();
        StandIn.waitForDevices(main);
        click(open(main, 0).getView(), R.id.map_button_settings);
        View again = shown(main).getView();
        waitFor(() -> text(again, R.id.s_ENum1_field).equals("+900"));
        assertEquals("5", text(again, R.id.s_intervalValue));
    }
}
