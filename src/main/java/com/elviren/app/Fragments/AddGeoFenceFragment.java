/*
 * Lets the user draw a geofence around the selected tracker on a Google map and save it to the
 * server. onCreateView places a marker and a translucent circle of the current radius at the
 * device's stored position. Map taps then move both, and the seek bar resizes the circle. The save
 * menu action turns the marker position and radius into a four-corner square string, then logs in
 * and posts the geofence on a worker thread using the static User credentials. It returns to the
 * UI thread to dismiss the spinner, report the outcome and, on success, swap in the geofence list.
 * The static marker, circle and radius are the state these handlers share.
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
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;

import com.elviren.app.R;
import com.elviren.app.REST.model.AddGeoFenceResponse;
import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.service.API;
import com.elviren.app.Singleton;
import com.elviren.app.model.SelectedDevice;
import com.elviren.app.model.User;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class AddGeoFenceFragment extends Fragment {
	/*
	 * Fields about AddGeoFenceFragment
	 */
	private GoogleMap map;
	/**
	 * Static, so it outlives this fragment instance. onCreateView clears it and places it again,
	 * and the save action refuses to run while it is null.
	 */
	private static Marker marker;
	/**
	 * Kept centred on the marker: map taps move both together, while the seek bar changes only its
	 * radius.
	 */
	private static Circle circle;														// To represent radius around marker
	/**
	 * Static and never reset in onCreateView, so a radius chosen on one visit carries over to
	 * later instances while the process lives. It sets both the drawn circle and the half-width of
	 * the saved square.
	 */
	private static float radius=200;													// Radius in meters
	/**
	 * Set in onCreateView and used to find the name field in the save action and the enter/leave
	 * switch on the worker thread, so the view must be inflated before the save item is used.
	 */
	private View v;
	/**
	 * Rebuilt on each save tap before the worker thread starts, and read by that thread.
	 */
	private API api;
	/**
	 * Created per save tap and closed either by the UI runnable that reports the outcome or by
	 * requestFailed.
	 */
	private ProgressDialog progress;													// To show progress spinner
	
	/**
	 * Parsed when the fragment object is constructed, so SelectedDevice.latitude and longitude
	 * must already hold numeric strings; a null or non-numeric value makes construction throw. It
	 * is the starting point for both the marker and the circle.
	 */
	final LatLng SelectedDeviceLocation = new LatLng(Float.parseFloat(SelectedDevice.latitude), Float.parseFloat(SelectedDevice.longitude));
	
	/*
	 * Fragment arguments
	 */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    
    /*
     * Factory method
     */
    public static AddGeoFenceFragment newInstance(String param1, String param2) {
        // Puts both strings in the arguments bundle so onCreate can read them back, including
        // after the system recreates the fragment.
        AddGeoFenceFragment fragment = new AddGeoFenceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    
    /*
     * On create MENU
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)    
    {
        // Adds the save action whose clicks arrive in onOptionsItemSelected; the framework asks
        // for this menu only because onCreate calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_save_geofence, menu);
    }
    
    /*
     * MENU item select action
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        // Only the save action is handled here; every other item goes to the superclass.
        switch(id){
	        case R.id.action_save_geofence:
	        	EditText geofenceNameField = (EditText) v.findViewById(R.id.geofenceNameField);
	        	final String geofenceNameString = geofenceNameField.getText().toString();
	        	
	        	// Requires both a non-empty name and a marker; otherwise the name-and-area dialog
	        	// below is shown and nothing is sent. The text is not trimmed, so a name of spaces
	        	// passes.
	        	if (geofenceNameString.length()>0 && marker!=null){
	        		// marker coordinate will be {centerPoint}
        			double distance = radius; //meters
        			// The centre comes from the marker's current position, so taps made before
        			// saving are honoured.
        			double olat=marker.getPosition().latitude;
        			double olong=marker.getPosition().longitude;
        			
        			/*
        			 * Creating a square around center point
        			 */
        			double latitudeA = olat + (180/Math.PI)*(distance/6378137); 					// top right point
        			// Each offset turns metres into degrees using the Earth's equatorial radius of
        			// 6378137 m: dLat = (180/π)·r/6378137, and dLon divides that by cos(latitude)
        			// because meridians converge. With r = 200, dLat ≈ 0.001797°; at latitude 60°
        			// cos is 0.5, so dLon ≈ 0.003593°. The result is a square of side 2r that
        			// encloses the drawn circle.
        			double longitudeA = olong + (180/Math.PI)*(distance/6378137)/Math.cos(Math.toRadians(olat));  	// top right point
        			
        			// B and D take the negative distance for latitude, putting them south of the
        			// centre; C and D take it for longitude, putting them west.
        			double latitudeB = olat + (180/Math.PI)*(-distance/6378137); 					// bottom right point
        			double longitudeB = olong + (180/Math.PI)*(distance/6378137)/Math.cos(Math.toRadians(olat));	// bottom right point
        			
        			double latitudeC = olat + (180/Math.PI)*(distance/6378137); 					// top left point
        			double longitudeC = olong + (180/Math.PI)*(-distance/6378137)/Math.cos(Math.toRadians(olat));	// top left point
        			
        			double latitudeD = olat + (180/Math.PI)*(-distance/6378137); 					// bottom left point
        			double longitudeD = olong + (180/Math.PI)*(-distance/6378137)/Math.cos(Math.toRadians(olat)); 	// bottom left point
        			
        			// Corners are written as longitude,latitude pairs joined by semicolons in the
        			// order C, A, B, D, a clockwise walk from the north-west corner. The string is
        			// sent unchanged as the data argument of addGeoFence.
        			final String data = longitudeC+","+latitudeC+";"+
        							longitudeA+","+latitudeA+";"+
        							longitudeB+","+latitudeB+";"+
        							longitudeD+","+latitudeD;
        			
        			/*
        			 * Checking internet
        			 */
        			Singleton singleton = Singleton.getInstance();         					// check internet connectivity
    				// With no connection this branch is skipped, so no spinner, request or dialog
    				// appears and the method still returns true.
    				if (singleton.isInternetConnected(getActivity())){
    					
    					// shows loading spinner
    	    			progress = new ProgressDialog(v.getContext());
    					progress.setMessage("Saving geofence..");
    					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    					progress.setIndeterminate(true);
    					progress.setCancelable(false);
    					// Not cancelable, so it stays until a UI-thread runnable or requestFailed
    					// closes it.
    					progress.show();

    					/*
						 * Setting up adapter 
						 */
                        
                        RestAdapter restAdapter = new RestAdapter.Builder()
                                .setEndpoint("http://203.0.113.10/webapp").build();   // The REST API base URL
                        // The proxy is stored in the field so the worker thread started below can
                        // call it.
                        api = restAdapter.create(API.class);                                // Create an adapter for the interface defined above
						
    					
                        /*
                         *  New Thread to make Sync HTTP Call
                         */
                        new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    try {
                                            // Logs in again on every save to get a fresh key; the
                                            // geofence request is made only when loginStatus is
                                            // exactly "1".
                                            final LoginKey lk = api.loginKey(User.userName, User.password, User.timeZone);
                                            Log.e("apiLoginKey", lk.toString());
                                        
                                            // If on successful login
    										if (lk.loginStatus.equals("1")){
    											// Read on the worker thread through v; the switch
    											// state at this moment decides the type that is
    											// sent.
    											final Switch enterLeaveSwitch = (Switch) v.findViewById(R.id.enterLeaveSwitch);
											
    											/*
    											 * Selecting type from the enter/leave switch
    											 */
    											final String type;
    											if (enterLeaveSwitch.isChecked()){
    												type="0";		                // switch on
    											}else{
    												type="1";						// switch off
    											}
											
    											// Both values are fixed and sent with every
    											// geofence; the form offers no way to change them.
    											final String mobileNumber="1";
    											final String sms="1";
											
    	                                		/*
    											 * Add a geofence to server
    											 */
    											final AddGeoFenceResponse addGeoFenceResponse = api.addGeoFence(lk.loginKey, SelectedDevice.trackerId, geofenceNameString, data, type, mobileNumber, sms);
	                                		
    	                                		// Not Main UI Thread, //////////////////////
    		   									Singleton.getInstance().runOnUiThread(AddGeoFenceFragment.this, new Runnable() {
    												@Override
    												public void run() {
    													// This runs on the UI thread through
    													// Singleton.runOnUiThread, so dialogs and fragment
    													// transactions are allowed; the spinner is closed
    													// first on each path of this runnable.
    													progress.dismiss();
    														// if addGeoFenceResponse is not null
    										    			if (addGeoFenceResponse.getSuccessStatus() != null){ 
    														    // Only the exact string "1" counts as success. Any
    														    // other non-null status shows the failure dialog and
    														    // leaves the user on this screen to retry.
    														    if (addGeoFenceResponse.getSuccessStatus().equals("1")){
    														    	// show success dialog
    														    	AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
    																    	.setTitle("Success")
    			                                		            		.setMessage("you have successfully added a new geofence")
    			                                		            		.setCancelable(true)
    			                                		            		.setIcon(android.R.drawable.ic_dialog_alert);
    			                                		            dialog.show();
			                                		            
    			                                		            // On success the container's fragment is replaced
    			                                		            // with a new geofence list, so the user leaves this
    			                                		            // screen. The static marker is reset the next time
    			                                		            // this view is created.
    			                                		            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    			                                		            Fragment fragment = new GeofenceListFragment();
    			                                		            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    														    }else{
    														    	// show error
    																AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
    				                                		            		.setTitle("Adding geofence fail")
    				                                		            		.setMessage("an error occurred, unable to add geofence")
    				                                		            		.setCancelable(true)
    				                                		            		.setIcon(android.R.drawable.ic_dialog_alert);
    				                                		            dialog.show();
    														    }
    													   } else { 
    													   		// A response with no status is treated as a failed
    													   		// request and passed to requestFailed together with
    													   		// the spinner.
    													   		Log.e("api", "SuccessStatus=null");
    													   		Singleton.getInstance().requestFailed(getActivity(), progress);
    													   }
    											    	}
    		                                		});
    											}else{
    												// show error
												
    												// Not Main UI Thread, //////////////////////
    												Singleton.getInstance().runOnUiThread(AddGeoFenceFragment.this, new Runnable() {
    													@Override
    													public void run() {
    														// Reached when the login status is anything other
    														// than "1"; addGeoFence is never called on this
    														// path.
    														progress.dismiss();
	                                		           
    														AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
    				                                		            		.setTitle("Adding new device fail")
    				                                		            		.setMessage("unable to add new device due to network issue")
    				                                		            		.setCancelable(true)
    				                                		            		.setIcon(android.R.drawable.ic_dialog_alert);
    				                                		            dialog.show();
    				                                		}
    	                                		        });        //finished,  back to Main UI Thread
												
    	                                		}
                                    } catch (RetrofitError e) {
                                        // Any RetrofitError from the login or the geofence call is
                                        // caught here on the worker thread, and requestFailed
                                        // receives this fragment and the spinner.
                                        Singleton.getInstance().requestFailed(AddGeoFenceFragment.this, progress);
                                    }
	       								}
	            				}).start();
            			}
        			}else{
        				// Shown when the name is empty or no marker exists; nothing is sent.
        				new AlertDialog.Builder(getActivity())
		                        .setTitle("Name and Area")
		                        .setMessage("please enter a geofence name and select area by tapping on map")
		                        .setCancelable(true)
		                        .setIcon(android.R.drawable.ic_dialog_alert).show();
        			}
	        	// Logged after every save tap, whichever branch ran; the event is then reported as
	        	// handled.
	        	Log.e("Safi","save geofence button");
	            return true;
	        	default:
        		return super.onOptionsItemSelected(item);
        }
    }
    
    /*
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment came from newInstance; a fragment built directly
        // leaves both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        
        /*
         * Action bar menu items
         */
        this.setHasOptionsMenu(true);
    }

	/*
	 * onCreateView
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_add_geo_fence, container, false);
        
        // Clears any marker left in the static field by a previous view before a new one is placed
        // on this map.
        marker=null;
        
        /*
         * Map page code
         */
        final FragmentManager fm = getChildFragmentManager();	
		
		// The map fragment is nested inside this fragment's layout, so it is found through the
		// child fragment manager rather than the activity's.
		SupportMapFragment f = (SupportMapFragment) fm.findFragmentById(R.id.addGeofenceMap);
		map=f.getMap();
		map.setMyLocationEnabled(true);
		final Drawable dr = getResources().getDrawable(R.drawable.devices_icon);
		// The cast requires devices_icon to be a bitmap drawable. The bitmap is kept so the tap
		// listener can scale it again for new markers.
		final Bitmap bitmap = ((BitmapDrawable)dr).getBitmap();
		// Each marker icon is the bitmap scaled to 100×50 pixels.
		marker=map.addMarker(new MarkerOptions()
	        .position(SelectedDeviceLocation)
	        .title(SelectedDevice.trackerName)
	        .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, 100, 50, true))));
        
		// The stroke is fully opaque while the fill uses alpha 35 of 255, so the map stays
		// readable under the area.
		circle = map.addCircle(new CircleOptions()
	        .center(SelectedDeviceLocation)
	        .radius(radius)
	        .strokeColor(Color.argb(255, 108,179, 37))
	        .strokeWidth(3)
	        .fillColor(Color.argb(35, 108,179, 37)));
		
		// Jumps straight to the device at zoom 15; the animate call then eases to that same zoom
		// over 2000 ms.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(SelectedDeviceLocation, 15));
	    // Zoom in, animating the camera.
		map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
		
		/*
		 * Setting an click event handler for the map
		 */
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				// Creates a marker and circle only when none exists. Otherwise the existing pair
				// moves together, so the circle stays centred on the position that save reads.
				if (marker==null){
					marker=map.addMarker(new MarkerOptions()
			            .position(point)
			            .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, 100, 50, true))));
					
					circle = map.addCircle(new CircleOptions()
			            .center(point)
			            .radius(radius)
			            .strokeColor(Color.argb(255, 108,179, 37))
			            .strokeWidth(3)
			            .fillColor(Color.argb(35, 108,179, 37)));
				}else {
					marker.setPosition(point);
					circle.setCenter(point);
				}
			}
		});
		
		/*
		 * Setting up seek bar for changing area
		 */
		final SeekBar radiusSeekBar = (SeekBar) v.findViewById(R.id.radiusSeekBar);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progressValue,boolean fromUser) {
				// Values of 50 and below are ignored and the last larger value stays in effect.
				// For example, after sliding to 60 and then to 30, the radius stays 60 m.
				if (progressValue>50){
					radius=progressValue;
					// Only the circle is resized here; the saved square reads the static radius
					// when save is pressed.
					circle.setRadius(radius);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}			
        });
        
        return v;
    }
}
