/*
 * Replays a tracker's recorded positions between user-chosen times. It draws the track as a
 * polyline and lets a SeekBar move a marker along it. After a connection check, onCreateView shows
 * a blocking spinner, grabs the SeekBar, and starts a worker thread. The thread logs in and
 * requests the history of SelectedDevice.trackerId over the SelectedTimesForHistory range. The
 * response goes into a static field that the main-thread runnable and the seek listener both read.
 * An empty response shows an alert instead of a map.
 */
package com.elviren.app.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elviren.app.R;
import com.elviren.app.REST.model.GetHistorysResponse;
import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.service.API;
import com.elviren.app.Singleton;
import com.elviren.app.model.CurrentFragment;
import com.elviren.app.model.SelectedDevice;
import com.elviren.app.model.SelectedTimesForHistory;
import com.elviren.app.model.User;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class ViewHistory extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private GoogleMap map;
    /**
     * Static fields are shared by the worker thread, the UI runnable and the seek listener. Each
     * new onCreateView replaces them.
     */
    private static SeekBar historySeekbar;
    private API api;
    private static GetHistorysResponse getHistorysResponse;
    private static Marker marker;
    private ProgressDialog progress;
    public ViewHistory() {
    }
    public static ViewHistory newInstance(String param1, String param2) {
        ViewHistory fragment = new ViewHistory();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CurrentFragment.name = "HistoryView";
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_view_history, container, false);
        if(Singleton.getInstance().isInternetConnected(v.getContext())) {

        progress = new ProgressDialog(v.getContext());
        progress.setMessage("Loading history..");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        // Init Retro Fit Library
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://203.0.113.11/webapp").build();
        api = restAdapter.create(API.class);
        // Looked up before the thread starts, so the UI runnable and the listener can use it.
        historySeekbar =  (SeekBar) v.findViewById(R.id.historySeekBar);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    final LoginKey lk = api.loginKey(User.userName, User.password, User.timeZone);
                    Log.e("apiLoginKey", lk.toString());

                    if (lk.loginStatus.equals("1")) {
                        // Each bound is sent as its date and time joined by a single space.
                        getHistorysResponse = api.getHistorys(lk.loginKey, SelectedDevice.trackerId,
                                SelectedTimesForHistory.startDate + " " + SelectedTimesForHistory.startTime,
                                SelectedTimesForHistory.endDate + " " + SelectedTimesForHistory.endTime);

                        Log.e("history points", "" + getHistorysResponse.getData().length);
                        Singleton.getInstance().runOnUiThread(ViewHistory.this, new Runnable() {
                            @Override
                            public void run() {
                                // An empty result returns before any map work, so no polyline,
                                // marker or seek listener is set up.
                                if (getHistorysResponse.getData().length == 0) {
                                    progress.dismiss();
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("No history")
                                            .setMessage("no history points between the selected times")
                                            .setCancelable(true)
                                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                                    return;
                                }

                                PolylineOptions options = new PolylineOptions().width(5).color(Color.argb(255, 108, 179, 37)).geodesic(true);
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                // The maximum equals the point count, so with 5 points the bar
                                // runs 0 to 5 and position 5 selects point index 4.
                                historySeekbar.setMax(getHistorysResponse.getData().length );
                                for (int ii = 0; ii < getHistorysResponse.getData().length; ii++) {
                                    // Coordinates are parsed as float and then widened to double
                                    // by LatLng.
                                    float lat = Float.parseFloat(getHistorysResponse.getData()[ii].getLat());
                                    float lng = Float.parseFloat(getHistorysResponse.getData()[ii].getLng());
                                    LatLng point = new LatLng(lat, lng);
                                    builder.include(point);
                                    options.add(point);

                                }
                                // The map is fetched here, on the main thread, after the data has
                                // arrived.
                                map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.historyViewMap)).getMap();

                                map.addPolyline(options);
                                // The 17 is the pixel padding around the bounds of all points.
                                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 17));



                                // The marker starts at the first point, matching a bar at 0, which
                                // moves nothing.
                                LatLng markerLatLng = new LatLng(Float.parseFloat(getHistorysResponse.getData()[0].getLat()), Float.parseFloat(getHistorysResponse.getData()[0].getLng()));
                                Drawable dr = getResources().getDrawable(R.drawable.devices_icon);
                                // The cast requires devices_icon to be a bitmap drawable. The icon
                                // is scaled to 100 by 50 pixels.
                                Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                                marker =   map.addMarker(new MarkerOptions().position(markerLatLng)
                                        .position(markerLatLng)
                                        .title("Device")
                                        .snippet("Device Location")
                                        .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, 100, 50, true))));

                                historySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                                        // Progress runs 1..length over the history points; 0 has no point
                                        if (progressValue < 1) {
                                            return;
                                        }
                                        // The time label is found again on every change, through
                                        // the captured root view v.
                                        TextView historyTime = (TextView) v.findViewById(R.id.historyTime);
                                        // Appending "" turns the create time into a string
                                        // whatever type it has.
                                        historyTime.setText(getHistorysResponse.getData()[progressValue-1].getCreateTime() +"");
                                        LatLng markerLatLng = new LatLng(Float.parseFloat(getHistorysResponse.getData()[progressValue-1].getLat()), Float.parseFloat(getHistorysResponse.getData()[progressValue-1].getLng()));
                                        // The one existing marker is moved; no new marker is added
                                        // per step.
                                        marker.setPosition(markerLatLng);
                                            }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {

                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {

                                    }
                                });
                                // The spinner is dismissed only after the track, marker and
                                // listener are all set.
                                progress.dismiss();
                            }
                        });

                    } else {
                        // A login status other than "1" is handled like a network failure.
                        Singleton.getInstance().requestFailed(ViewHistory.this, progress);
                    }
                } catch (RetrofitError e) {
                    // Network, HTTP and conversion failures from Retrofit all reach here with the
                    // spinner still showing.
                    Singleton.getInstance().requestFailed(ViewHistory.this, progress);
                }
            }
        }).start();
        }
        return v;
    }


}
