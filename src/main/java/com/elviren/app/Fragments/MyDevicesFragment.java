/*
 * Loads the signed-in user's trackers from the web API, lists them, and opens a location screen
 * for the one tapped. When the connection check passes, onCreateView shows a blocking spinner and
 * starts a background thread. That thread logs in with the static User credentials and fetches the
 * tracker list. For each tracker it asks the online status and, only if online, the real-time
 * data. The finished DeviceData list then goes through Singleton.runOnUiThread, which binds
 * DeviceListAdapter and the click handler and closes the spinner. The options menu adds an entry
 * that swaps AddNewDeviceFragment into the container.
 */
package com.elviren.app.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviren.app.DeviceListAdapter;
import com.elviren.app.R;
import com.elviren.app.REST.model.DeviceStatus;
import com.elviren.app.REST.model.GetTrackers;
import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.model.RealTimeData;
import com.elviren.app.REST.service.API;
import com.elviren.app.Singleton;
import com.elviren.app.model.CurrentFragment;
import com.elviren.app.model.DeviceData;
import com.elviren.app.model.SelectedDevice;
import com.elviren.app.model.User;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class MyDevicesFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ListView listview;
    private ProgressDialog progress;
    private String mParam1;
    private String mParam2;
    private API api;
    /**
     * Filled on the worker thread, then read by the adapter and the click handler. A row position
     * in the ListView is used directly as an index into this list.
     */
    private ArrayList<DeviceData> listViewDevices;

    public MyDevicesFragment() {
    }
    /**
     * Stores both strings in the argument Bundle, so the framework can restore them if it
     * recreates the fragment.
     */
    public static MyDevicesFragment newInstance(String param1, String param2) {
        MyDevicesFragment fragment = new MyDevicesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      // The inflated menu supplies action_add_device, which onOptionsItemSelected handles. The
      // menu only appears because onCreate calls setHasOptionsMenu(true).
      inflater.inflate(R.menu.my_devices_menu, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue = false;
        int id = item.getItemId();
        // Replaces whatever occupies R.id.container. The transaction is not added to the back
        // stack, so Back does not return to this list.
        if(id == R.id.action_add_device) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment fragment = new AddNewDeviceFragment();
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            returnValue = true;
        } else {
            // Other items go to the base implementation, so it still gets the chance to handle
            // them.
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Without this call the fragment's options-menu callbacks are never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        CurrentFragment.name = "myDevices";
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(
                R.layout.fragment_my_devices, container, false);

        // Without a connection, the empty inflated layout is returned and no request is made.
        if(Singleton.getInstance().isInternetConnected(rootView.getContext())) {

        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading Devices..");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // The dialog cannot be cancelled, so it stays until one of the result paths below
        // dismisses it or hands it to requestFailed.
        progress.setCancelable(false);
        progress.show();

        // Init Retro Fit Library
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://203.0.113.11/webapp").build();
        // The API proxy's methods are called synchronously and block on network I/O. Android
        // forbids that on the main thread, which is why the calls run on the new Thread.
        api = restAdapter.create(API.class);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // A fresh login key is requested on every load, and each later call passes
                    // lk.loginKey.
                    final LoginKey lk = api.loginKey(User.userName,User.password,User.timeZone);
                    Log.e("apiLoginKey", lk.toString());

                    // Only status "1" counts as a logged-in session. Any other value is logged and
                    // the spinner dismissed, with no list shown.
                    if(lk.loginStatus.equals("1")){
                        final GetTrackers gts = api.getTrackers(lk.loginKey);
                        // Here the test is the other way round: any status except "0" goes on to
                        // build the list.
                        if(!gts.getLoginStatus().equals("0")){

                            // The capacity is the tracker count. Rows are appended in the order of
                            // gts.getData(), so list position i is tracker i.
                            listViewDevices = new ArrayList<>(gts.getData().length);
                            for (int i = 0; i < gts.getData().length; i++) {
                                Log.e("apiGetTrackers", gts.getData()[i].getTrackerName());
                            }

                            for (int i = 0; i < gts.getData().length; i++) {
                                DeviceData tempDevice = new DeviceData();

                                tempDevice.trackerName = gts.getData()[i].getTrackerName();
                                tempDevice.trackerId = gts.getData()[i].getTrackerId();
                                Log.e("apiGetTrackers",gts.getData()[i].toString());
                                // One status call is made per tracker, plus one real-time call per
                                // online tracker. For example, 3 trackers with 2 online cost 1 + 3
                                // + 2 = 6 calls after login.
                                DeviceStatus ds = api.deviceOnlineStatus(lk.loginKey,gts.getData()[i].getTrackerId());
                                Log.e("apiDeviceOnlineStatus",ds.getDeviceStatus());
                                // On "1", battery and coordinates come from the real-time data,
                                // and the address is the text "lat,lng". For example, lat "12.5"
                                // and lng "77.6" give "12.5,77.6".
                                if(ds.getDeviceStatus().equals("1")){
                                    RealTimeData rtd = api.getRealTimeData(lk.loginKey,gts.getData()[i].getTrackerId());
                                    Log.e("realtimedata",rtd.getData().getBattery()+rtd.getData().getLat());
                                    tempDevice.battery = rtd.getData().getBattery();
                                    tempDevice.address = rtd.getData().getLat() + "," + rtd.getData().getLng();
                                    tempDevice.onlineStatus = "online";
                                    tempDevice.latitude = rtd.getData().getLat();
                                    tempDevice.longitude = rtd.getData().getLng();

                                }else{
                                    // Offline trackers get fixed placeholder strings, so the
                                    // adapter and the click handler always receive a value for
                                    // these fields.
                                    tempDevice.battery =  "0";
                                    tempDevice.address =  "";
                                    tempDevice.onlineStatus = "offline";
                                    tempDevice.latitude =  "0.00";
                                    tempDevice.longitude =  "0.00";
                                }
                                tempDevice.trackerIMEI = gts.getData()[i].getTrackerIMEI();
                                tempDevice.simNumber = gts.getData()[i].getSimNumber();
                                tempDevice.userId = gts.getData()[i].getUserId();
                                listViewDevices.add( tempDevice);
                            }
                            // Adapter and listener setup is passed to Singleton.runOnUiThread
                            // together with this fragment, because views may only be changed from
                            // the main thread.
                            Singleton.getInstance().runOnUiThread(MyDevicesFragment.this, new Runnable() {
                                @Override
                                public void run() {
                                    listview = (ListView) rootView.findViewById(R.id.DevicelistView);
                                    DeviceListAdapter adapter;
                                    adapter = new DeviceListAdapter(getActivity(), listViewDevices);
                                    listview.setAdapter(adapter);

                                    AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
                                        public void onItemClick(AdapterView parent, View v, int position, long id) {
                                            // Copies every field of the tapped row into the shared
                                            // static SelectedDevice before DeviceLocationFragment
                                            // replaces this one.
                                            SelectedDevice.trackerId = listViewDevices.get(position).trackerId;
                                            SelectedDevice.simNumber = listViewDevices.get(position).simNumber;
                                            SelectedDevice.userId = listViewDevices.get(position).userId;
                                            SelectedDevice.trackerIMEI = listViewDevices.get(position).trackerIMEI;
                                            SelectedDevice.trackerName = listViewDevices.get(position).trackerName;
                                            SelectedDevice.onlineStatus = listViewDevices.get(position).onlineStatus;
                                            SelectedDevice.latitude = listViewDevices.get(position).latitude;
                                            SelectedDevice.longitude = listViewDevices.get(position).longitude;
                                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            Fragment fragment = new DeviceLocationFragment();
                                            // Replace current fragment by this new one
                                            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                                        }
                                    };

                                    listview.setOnItemClickListener(mMessageClickedHandler);
                                    // The spinner closes only after the list and its click handler
                                    // are in place.
                                    progress.dismiss();
                                }
                            });

                        }else{
                            Log.e("appError", "loginStatus:0");
                            // A failed tracker fetch is only logged; the list view stays without
                            // an adapter.
                            progress.dismiss();
                        }
                    }else{
                        Log.e("appError", "loginStatus:0");
                        progress.dismiss();
                    }

                } catch (RetrofitError e) {
                    // A RetrofitError covers network, HTTP and conversion failures. The dialog is
                    // passed to Singleton.requestFailed together with this fragment.
                    Singleton.getInstance().requestFailed(MyDevicesFragment.this, progress);
                }
            }
        }).start();
    }

        return rootView;
    }

  }
