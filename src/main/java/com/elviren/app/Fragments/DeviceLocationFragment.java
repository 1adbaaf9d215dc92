/*
 * Shows the selected tracker on a map and keeps following it while the view exists. onCreateView
 * builds the map, an empty polyline and, when the stored coordinates are set, a marker at the
 * stored position; it then wires the five buttons and schedules a repeating Runnable on the
 * fragment's Handler. Each tick starts a worker thread that calls updateDeviceLocation, which logs
 * in, fetches real-time data and posts marker and path changes back through the same Handler.
 * onDestroyView removes the pending Runnable so polling stops with the view.
 */
package com.elviren.app.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elviren.app.R;
import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.model.RealTimeData;
import com.elviren.app.REST.service.API;
import com.elviren.app.model.CurrentFragment;
import com.elviren.app.model.SelectedDevice;
import com.elviren.app.model.User;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class DeviceLocationFragment extends Fragment {

	private static final String ARG_PARAM1 = "param1";
	
	private static final String ARG_PARAM2 = "param2";
	
	private String mParam1;
	private String mParam2;
	
	/**
	 * Taken from the child map fragment in onCreateView; every marker, polyline and camera call
	 * below goes through it.
	 */
	private GoogleMap map;
	private Marker deviceMarker;
	/**
	 * Path drawn by line; it gains one point on each successful update and is never trimmed, so at
	 * one point per 10 seconds it holds about 360 points after an hour.
	 */
	private ArrayList<LatLng> points;
	Polyline line;
	
	private Bitmap bitmap;
	
	/**
	 * Used both to schedule the polling Runnable and to bring map updates from worker threads back
	 * to this Handler's thread.
	 */
	final Handler handler = new Handler();
    private Runnable r;
    private API api;
    
    PolylineOptions options;
    
    /**
     * Set when the fragment is constructed from the stored coordinate strings, parsed with float
     * precision and then widened by LatLng; a non-numeric string throws here.
     */
    LatLng deviceLatLng = new LatLng(Float.parseFloat(SelectedDevice.latitude),Float.parseFloat(SelectedDevice.longitude));
    
    /**
     * 0 until a marker has been placed, then 1; updateDeviceLocation creates the marker when this
     * is 0 or the marker is null.
     */
    private int firstLocation;

	
	public static DeviceLocationFragment newInstance(String param1, String param2) {
		DeviceLocationFragment fragment = new DeviceLocationFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public DeviceLocationFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}
	
	@Override    
	public void onDestroyView() {
	    super.onDestroyView();
	    handler.removeCallbacks(r);
	    Log.e("end of fragment", "device location");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reset on every view creation, so a rebuilt view decides afresh whether it needs a
		// marker.
		firstLocation = 0;
		CurrentFragment.name = "deviceLocation";
		View v = inflater.inflate(R.layout.fragment_device_location, container, false);

		SupportMapFragment mapFrag = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
		map = mapFrag.getMap();
		
		Drawable dr = getResources().getDrawable(R.drawable.devices_icon );
		bitmap = ((BitmapDrawable) dr).getBitmap();

		
			
		options = new PolylineOptions().width(5).color(Color.argb(255, 108, 179, 37)).geodesic(true);
		
		// Added empty; updateDeviceLocation later replaces its points with the whole points list
		// each time.
		line = map.addPolyline(options);
		
		points = new ArrayList<LatLng>();
		
		// Exact string comparison: only the literal "0.00" counts as unset, so "0.0" or "0" would
		// still place a marker. The marker appears only when neither coordinate equals "0.00".
		if( !SelectedDevice.latitude.equals("0.00") && !SelectedDevice.longitude.equals("0.00")){
			firstLocation = 1;
			// Icon is the devices drawable scaled to 100 by 50 pixels.
			deviceMarker = map.addMarker(new MarkerOptions().position(deviceLatLng).position(deviceLatLng).title(SelectedDevice.trackerName).snippet(SelectedDevice.latitude+","+SelectedDevice.longitude)
					.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, 100, 50,true))));
			
			// Jumps to zoom 15 first, then the next line animates out to zoom 10 over 2000 ms.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(deviceLatLng, 15));
			
			map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
			
			// Seeds the path with the starting position so the first update draws a segment from
			// it.
			points.add(deviceLatLng);
		}
		
		
		
		
		// button listener starts //
		Button mapButtonSettings = (Button) v.findViewById(R.id.map_button_settings);
        mapButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View arg0) {
            	FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        		Fragment fragment = new DeviceSettingsFragment();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }
        });
        
        Button mapButtonHistory = (Button) v.findViewById(R.id.map_button_history);
        mapButtonHistory.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View arg0) {
            	FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        		Fragment fragment = new HistorySelectionFragment();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }
        });
        
        Button mapButtonFence = (Button) v.findViewById(R.id.map_button_fence);
        mapButtonFence.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View arg0) {
            	FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        		Fragment fragment = new GeofenceListFragment();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }
        });
        
        Button mapButtonPointer = (Button) v.findViewById(R.id.map_button_pointer);
        mapButtonPointer.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View arg0) {
            	
				// Recenters on deviceLatLng, which updateDeviceLocation replaces with each new
				// fix, so this follows the latest known position.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(deviceLatLng, 15));    
				
            }
        });
        
        Button mapButtonCall = (Button) v.findViewById(R.id.map_button_call);
        mapButtonCall.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View arg0) {
            	try
            	{
            		// ACTION_CALL dials the tracker's SIM number directly; if no activity handles
            		// it, the exception is logged and nothing else happens.
            		Intent callIntent = new Intent(Intent.ACTION_CALL);
            		callIntent.setData(Uri.parse("tel:"+SelectedDevice.simNumber));
            		callIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            		startActivity(callIntent);
            	}
            	catch (ActivityNotFoundException activityException)
            	{
            		Log.e("Calling a Phone Number", "Call failed", activityException);
            	}

            }
        });
        // button listener ends //
		
        // call update location frequently starts //
        
        r = new Runnable() {
		    public void run() {
		        // Network calls run on a fresh thread each tick; only RetrofitError is caught and
		        // logged.
		        new Thread(new Runnable() {
		            public void run() {
		                try {
		                    updateDeviceLocation();
		                } catch (RetrofitError e) {
		                    Log.e("location update : ", "failed", e);
		                }
		            }
		        }).start();
		    // Reschedules 10000 ms later regardless of whether the previous worker thread has
		    // finished, so slow responses can overlap.
		    handler.postDelayed(this, 10000);
		    }
		};

		// First tick after 1000 ms; api is assigned just below, and this delay lets onCreateView
		// finish before the first run reads it.
		handler.postDelayed(r, 1000);
        
        
        
        RestAdapter restAdapter = new RestAdapter.Builder()
		.setEndpoint("http://203.0.113.10/webapp")
		.build();
		api = restAdapter.create(API.class);
		
		// call update location frequently ends //
        
		return v;
	}
	
	/**
	 * Runs on a worker thread and logs in again on every call. Nothing is posted unless
	 * loginStatus is "1" and the returned latitude is non-null.
	 */
	void updateDeviceLocation(){
		
		Log.e("location update : ",SelectedDevice.trackerName);
		
		LoginKey lk = api.loginKey(User.userName,User.password,User.timeZone);
		Log.e("apiLoginKey",lk.toString());
		
		if(lk.loginStatus.equals("1")){
			
			final RealTimeData rtd = api.getRealTimeData(lk.loginKey, SelectedDevice.trackerId);
			
			if(rtd.getData().getLat() != null){
				
				handler.post(new Runnable() {
					
				public void run() {
					
					// Parsed as double here, unlike the float parse of the stored coordinates.
					deviceLatLng = new LatLng(Double.parseDouble(rtd.getData().getLat()), Double.parseDouble(rtd.getData().getLng()));
					if(firstLocation == 0 || deviceMarker == null){
						
						// The snippet set here uses the stored coordinates, but it is overwritten
						// two lines below with battery and live location.
						deviceMarker = map.addMarker(new MarkerOptions().position(deviceLatLng).position(deviceLatLng).title(SelectedDevice.trackerName).snippet(SelectedDevice.latitude+","+SelectedDevice.longitude)
								.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, 100, 50,true))));
						
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(deviceLatLng, 15));
						
						map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
						
				        firstLocation = 1;
					}
					
					deviceMarker.setPosition(deviceLatLng);
					deviceMarker.setSnippet("Battery : "+rtd.getData().getBattery()+" Location : "+rtd.getData().getLat()+","+rtd.getData().getLng());
					
					 points.add(deviceLatLng);
					 // setPoints replaces the whole polyline with the accumulated list.
					 line.setPoints(points);					
					
					}
				});
				
				
				
				
			}
			
		}
	}
}
