/*
 * Robolectric tests that drive MainActivity through a device's history, fence list, fence view,
 * fence adding and fence deleting, against the StandIn server. Each test starts with an account
 * "hal" that owns a tracker "Car" with one 09:00 report at (1.5, 2.5). The helpers open a device
 * row and one of its map buttons, fill in forms, and fetch the GoogleMap from a screen's child map
 * fragment. Assertions read the markers, circles and lines kept by that map, the alerts shown, and
 * the fences the server stores, which are fetched by direct web calls.
 */
package com.elviren.app;

import static com.elviren.app.StandIn.call;
import static com.elviren.app.StandIn.click;
import static com.elviren.app.StandIn.confirm;
import static com.elviren.app.StandIn.key;
import static com.elviren.app.StandIn.main;
import static com.elviren.app.StandIn.menu;
import static com.elviren.app.StandIn.report;
import static com.elviren.app.StandIn.shown;
import static com.elviren.app.StandIn.text;
import static com.elviren.app.StandIn.tracker;
import static com.elviren.app.StandIn.type;
import static com.elviren.app.StandIn.waitFor;
import static com.elviren.app.StandIn.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.elviren.app.Fragments.AddGeoFenceFragment;
import com.elviren.app.Fragments.GeofenceListFragment;
import com.elviren.app.Fragments.HistorySelectionFragment;
import com.elviren.app.Fragments.ViewGeofenceFragment;
import com.elviren.app.model.SelectedGeofence;
import com.elviren.app.model.User;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** History, geofence list, view geofence, add geofence, delete geofence. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFenceTest {
    /** Squares of four "lng,lat" corners, 0.02 degrees wide, on the equator at 20 and 30 degrees east. */
    private static final String HOME = "19.99,0.01;20.01,0.01;20.01,-0.01;19.99,-0.01";
    private static final String WORK = "29.99,0.01;30.01,0.01;30.01,-0.01;29.99,-0.01";
    /**
     * The Car tracker's trackerId from setUp; addFence stores fences on it and the delete test
     * reads them back from it.
     */
    private String car;

    @Before
    public void setUp() throws Exception {
        // The server must be running before any of the direct calls below, and they need the
        // account to exist before the tracker.
        StandIn.start();
        StandIn.account("hal", "pw");
        // tracker finds the new tracker's id by matching IMEI "111" in the user's tracker list.
        car = tracker("hal", "pw", "Car", "111", "+100");
        // This gives Car a last position at (1.5, 2.5), where the add-fence map puts its first
        // marker, and a report that the 09:30 history window leaves out.
        report("111", "1.5", "2.5", "80", "2026-01-01 09:00:00");
    }

    @After
    public void tearDown() {
        // Clears the proxy settings so that no later test sends the app's HTTP calls to a stopped
        // port.
        StandIn.stop();
    }

    /** My devices, the device at this row, then one of its map buttons. */
    private static Fragment fromDevice(MainActivity main, int position, int button) {
        // open taps the row and returns the device's screen; click runs the looper so the button's
        // fragment is in the container when shown reads it.
        click(StandIn.open(main, position).getView(), button);
        return shown(main);
    }

    /** Opens the history of the first device and asks for the whole of this day. */
    private static void historyOfDay(MainActivity main, String day) {
        // The history button leads to HistorySelectionFragment, whose view holds the date and time
        // fields.
        View form = fromDevice(main, 0, R.id.map_button_history).getView();
        type(form, R.id.hs_startDateField, day);
        type(form, R.id.hs_startTimeField, "00:00:00");
        type(form, R.id.hs_endDateField, day);
        type(form, R.id.hs_endTimeField, "23:59:59");
        click(form, R.id.hs_submitButton);
    }

    private static ListView fences(MainActivity main, int position) throws InterruptedException {
        assertTrue(fromDevice(main, position, R.id.map_button_fence) instanceof GeofenceListFragment);
        ListView list = (ListView) main.findViewById(R.id.FenceListView);
        // The list gets its adapter only after the app's background load posts back; waitFor keeps
        // idling the main looper until then.
        waitFor(() -> list.getAdapter() != null);
        // Without this, Robolectric has laid out no rows and getChildAt returns null.
        shadowOf(list).populateItems();
        return list;
    }

    private static GoogleMap map(Fragment fragment, int id) {
        // Each map sits in a SupportMapFragment nested in the shown fragment, found by its layout
        // id.
        return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(id)).getMap();
    }

    private void addFence(String name, String data) {
        // Stores the fence straight on the server under hal's login key, outside the app, so that
        // the list screens find it when they load.
        call("addGeoFence.json", "loginKey", key("hal", "pw"), "trackerId", car, "name", name, "data", data,
                "condition", "0", "state", "1", "checkSMS", "1");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> storedFences(String trackerId) {
        // The reply's "data" is the list of fences, each a map that has at least "Name" and the
        // "lng,lat;..." corner string under "data".
        return (List<Map<String, String>>) call("getGeoFences.json", "loginKey", key("hal", "pw"), "trackerId", trackerId).get("data");
    }

    @Test
    public void historyDrawsTheTrackInTheWindowAndStepsThroughIt() throws Exception {
        // With setUp's 09:00 report, only these 10:00 and 11:00 reports fall inside 09:30–11:30,
        // so the line has exactly two points.
        report("111", "1.75", "2.75", "79", "2026-01-01 10:00:00");
        report("111", "2.25", "3.25", "78", "2026-01-01 11:00:00");
        MainActivity main = main("hal", "pw");
        assertTrue(fromDevice(main, 0, R.id.map_button_history) instanceof HistorySelectionFragment);
        View form = shown(main).getView();
        type(form, R.id.hs_startDateField, "2026-01-01");
        type(form, R.id.hs_startTimeField, "09:30:00");
        type(form, R.id.hs_endDateField, "2026-01-01");
        // The end time is still empty here, so submit must be refused with the "empty fields"
        // alert.
        click(form, R.id.hs_submitButton);
        // waitForAlert dismisses the alert, so it can't satisfy the later "No history" wait.
        waitForAlert("empty fields");
        type(form, R.id.hs_endTimeField, "11:30:00");
        click(form, R.id.hs_submitButton);

        GoogleMap map = map(shown(main), R.id.historyViewMap);
        waitFor(() -> !map.getPolylines().isEmpty());
        LatLng second = new LatLng(2.25, 3.25);
        assertEquals(Arrays.asList(new LatLng(1.75, 2.75), second), map.getPolylines().get(0).getPoints());
        ((SeekBar) main.findViewById(R.id.historySeekBar)).setProgress(2);
        // With the seek bar at 2, the marker and the time label are expected to show the 11:00
        // report.
        assertEquals(second, map.getMarkers().get(0).getPosition());
        assertEquals("2026-01-01 11:00:00", text(main.getWindow().getDecorView(), R.id.historyTime));

        main.onBackPressed();
        // Back returns to My devices, and its list must reload before historyOfDay taps its first
        // row.
        StandIn.waitForDevices(main);
        historyOfDay(main, "2026-01-02");
        // No reports fall on the 2nd, so the request comes back empty.
        waitForAlert("No history");
    }

    @Test
    public void historyAndFenceJobsSaySoWhenRefusedOrUnreachable() throws Exception {
        addFence("Home", HOME);
        MainActivity main = main("hal", "pw");
        ListView list = fences(main, 0);
        // The app's calls now go through port 1 and fail to connect; StandIn.call uses no proxy,
        // so the direct calls still reach the server.
        StandIn.offline();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The delete is confirmed while offline, so it must end in the failure alert with no
        // spinner left.
        confirm("Delete");
        StandIn.waitForFailure();
        menu(main, R.id.action_add_geofence);
        type(shown(main).getView(), R.id.geofenceNameField, "Harbour");
        // A save with only the name typed, made while offline, is expected to end in the failure
        // alert as well.
        menu(main, R.id.action_save_geofence);
        StandIn.waitForFailure();

        StandIn.online();
        main.onBackPressed();
        StandIn.waitForDevices(main);
        Fragment location = StandIn.open(main, 0);
        // A wrong password makes the server refuse the app's fence request while it stays
        // reachable.
        User.password = "changed";
        click(location.getView(), R.id.map_button_fence);
        StandIn.waitForFailure();
        // The right password is put back so that My devices can reload after back.
        User.password = "pw";
        main.onBackPressed();
        StandIn.waitForDevices(main);
        User.password = "changed";
        historyOfDay(main, "2026-01-01");
        StandIn.waitForFailure();
    }

    @Test
    public void fenceListShowsTheFencesAndOpensTheTappedOne() throws Exception {
        addFence("Home", HOME);
        addFence("Work", WORK);
        MainActivity main = main("hal", "pw");
        ListView list = fences(main, 0);
        // Rows come in the order the fences were added.
        assertEquals("Home", text(list.getChildAt(0), R.id.fl_FenceName));
        assertEquals("Work", text(list.getChildAt(1), R.id.fl_FenceName));

        list.performItemClick(list.getChildAt(1), 1, 1);
        // Runs the fragment transaction that the item click started.
        StandIn.idle();
        assertTrue(shown(main) instanceof ViewGeofenceFragment);
        assertEquals("Work", SelectedGeofence.data.getName());
    }

    @Test
    public void viewFenceDrawsTheCircleThroughItsCorners() throws Exception {
        addFence("Home", HOME);
        MainActivity main = main("hal", "pw");
        ListView list = fences(main, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        StandIn.idle();
        // A second pass runs what the first one posted, so the circle is on the map before it is
        // read.
        StandIn.idle();

        Circle circle = map(shown(main), R.id.geofenceViewMap).getCircles().get(0);
        // HOME's corners span latitudes -0.01 to 0.01 and longitudes 19.99 to 20.01, so the centre
        // is (0, 20).
        assertEquals(0.0, circle.getCenter().latitude, 1e-5);
        assertEquals(20.0, circle.getCenter().longitude, 1e-5);
        float[] width = new float[1];
        Location.distanceBetween(0.01, 19.99, 0.01, 20.01, width);
        // The radius should be half the top edge, about 2.2 km / 2 ≈ 1.1 km, within 1 m.
        assertEquals(width[0] / 2, circle.getRadius(), 1);
    }

    @Test
    public void addFenceStoresTheSquareAroundTheTapForTheSelectedDevice() throws Exception {
        String bikeId = tracker("hal", "pw", "Bike", "222", "+200");
        report("222", "-33.5", "151.25", "90", "2026-01-01 09:00:00");
        MainActivity main = main("hal", "pw");
        fences(main, 0);
        menu(main, R.id.action_add_geofence);
        // Before any tap, the add map's marker sits on the selected device's last report, Car's
        // (1.5, 2.5).
        assertEquals(new LatLng(1.5, 2.5), map(shown(main), R.id.addGeofenceMap).getMarkers().get(0).getPosition());
        main.onBackPressed();
        StandIn.waitForDevices(main);
        // Bike is the second row, so its add map is expected to start at its own report.
        fences(main, 1);
        menu(main, R.id.action_add_geofence);
        assertTrue(shown(main) instanceof AddGeoFenceFragment);
        GoogleMap map = map(shown(main), R.id.addGeofenceMap);
        LatLng bike = new LatLng(-33.5, 151.25);
        assertEquals(bike, map.getMarkers().get(0).getPosition());

        menu(main, R.id.action_save_geofence);
        // Saving with no name and no tap must be refused.
        waitForAlert("Name and Area");

        View mapView = shown(main).getChildFragmentManager().findFragmentById(R.id.addGeofenceMap).getView();
        long now = SystemClock.uptimeMillis();
        // 40 px right of the view's centre, at its mid height, so the tap should move only east of
        // the camera target.
        float x = mapView.getWidth() / 2f + 40, y = mapView.getHeight() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        LatLng tap = map.getMarkers().get(0).getPosition();
        // A purely sideways tap keeps the bike's latitude and raises the longitude.
        assertEquals(bike.latitude, tap.latitude, 1e-9);
        assertTrue(tap.longitude > bike.longitude);
        assertEquals(tap, map.getCircles().get(0).getCenter());
        ((SeekBar) main.findViewById(R.id.radiusSeekBar)).setProgress(300);
        // The seek bar value is the circle's radius in metres: 300 gives 300.
        assertEquals(300, map.getCircles().get(0).getRadius(), 0);

        type(shown(main).getView(), R.id.geofenceNameField, "Harbour");
        menu(main, R.id.action_save_geofence);
        waitForAlert("Success");
        assertTrue(shown(main) instanceof GeofenceListFragment);
        ListView list = (ListView) main.findViewById(R.id.FenceListView);
        // The list is back after the save and reloads with the one new fence.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        List<Map<String, String>> stored = storedFences(bikeId);
        assertEquals("Harbour", stored.get(0).get("Name"));
        String[] corners = stored.get(0).get("data").split(";");
        double[][] c = new double[4][];
        for (int i = 0; i < 4; i++) {
            c[i] = Arrays.stream(corners[i].split(",")).mapToDouble(Double::parseDouble).toArray();
        }
        // Corners are stored as "lng,lat"; corners 0 and 1 share the top edge, so their mean
        // longitude is the tap's.
        assertEquals(tap.longitude, (c[0][0] + c[1][0]) / 2, 1e-9);
        // Corners 0 and 2 lie on opposite edges, so their mean latitude is the tap's.
        assertEquals(tap.latitude, (c[0][1] + c[2][1]) / 2, 1e-9);
        float[] half = new float[1];
        Location.distanceBetween(tap.latitude, tap.longitude, c[0][1], tap.longitude, half);
        // From the tap straight north to corner 0's latitude is half the side; it should match the
        // 300 m radius within 3 m.
        assertEquals(300, half[0], 3);
    }

    @Test
    public void longPressDeletesTheFenceFromListAndServer() throws Exception {
        addFence("Home", HOME);
        addFence("Work", WORK);
        MainActivity main = main("hal", "pw");
        ListView list = fences(main, 0);
        // Long-presses the first row, Home, through the list's listener.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirm("Delete");
        waitForAlert("Success");
        // After the success alert only Work is left in the adapter, and the rows are laid out
        // again to read it.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("Work", text(list.getChildAt(0), R.id.fl_FenceName));
        // The server must hold only Work too, so the delete reached it and didn't just change the
        // list.
        assertEquals(1, storedFences(car).size());
        assertEquals("Work", storedFences(car).get(0).get("Name"));
    }
}
