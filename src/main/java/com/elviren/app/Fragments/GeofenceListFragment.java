/*
 * Lists the selected tracker's geofences and lets the user open, add or delete one. When Singleton
 * reports a connection, onCreateView shows a non-cancelable spinner, logs in and fetches the
 * fences on a background thread, then through Singleton's UI runner binds a FenceListAdapter and
 * the list listeners and dismisses the spinner. A tap stores the fence in SelectedGeofence.data
 * and opens ViewGeofenceFragment; a long press asks for confirmation, deletes the fence on the
 * server and removes its row. geoFencesResponse and progress are fields shared between the load
 * path and the delete path.
 */
package com.elviren.app.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.elviren.app.FenceListAdapter;
import com.elviren.app.R;
import com.elviren.app.REST.model.DeleteGeoFenceResponse;
import com.elviren.app.REST.model.GetGeoFencesResponse;
import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.service.API;
import com.elviren.app.Singleton;
import com.elviren.app.model.CurrentFragment;
import com.elviren.app.model.DeviceData;
import com.elviren.app.model.SelectedDevice;
import com.elviren.app.model.SelectedGeofence;
import com.elviren.app.model.User;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class GeofenceListFragment extends Fragment {

	ListView listview;

	private DeviceData[] listViewDevices;

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private API api;
	
	private ProgressDialog progress;
	
	private View rootView;
	/**
	 * Static, so it is shared by every instance; the tap handler reads it at tap time, so a
	 * position indexes the most recently loaded response.
	 */
	private static GetGeoFencesResponse geoFencesResponse;

	public static GeofenceListFragment newInstance(String param1, String param2) {
		GeofenceListFragment fragment = new GeofenceListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public GeofenceListFragment() {}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Called only because onCreate calls setHasOptionsMenu(true).
		inflater.inflate(R.menu.menu_add_geofence, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		//handle item selection
		switch (item.getItemId()) {
			// Replaces whatever is in the container with the add screen.
			case R.id.action_add_geofence:
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				Fragment fragment = new AddGeoFenceFragment();
				fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
	             return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		CurrentFragment.name = "GeofenceList";

		rootView = inflater.inflate(R.layout.fragment_geofence_list, container, false);
		
		TextView selectedDeviceLabel = (TextView)rootView.findViewById(R.id.gfl_selectedDeviceNameLabel);
		
		selectedDeviceLabel.setText(SelectedDevice.trackerName);
		
		// Without a connection the layout is returned with only the device name filled in: no
		// spinner and no list.
		if(Singleton.getInstance().isInternetConnected(rootView.getContext())){
			
			progress = new ProgressDialog(getActivity());
			progress.setMessage("Loading geofence list..");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setIndeterminate(true);
			// The user cannot dismiss it; the success path dismisses it, and on failure it is
			// handed to requestFailed.
			progress.setCancelable(false);
			
			progress.show();
			
			RestAdapter restAdapter = new RestAdapter.Builder()
			.setEndpoint("http://203.0.113.10/webapp")
			.build();
			
			api = restAdapter.create(API.class);
			
			
			
			new Thread(new Runnable() {
				
			public void run() {
				try {
				
					// Passes the fixed string "5.0" as the third argument, where the other login
					// calls in these files pass User.timeZone.
					LoginKey lk = api.loginKey(User.userName, User.password, "5.0");
					Log.e("apiLoginKey",lk.toString());
				
					if(lk.loginStatus.equals("1")){
					
						geoFencesResponse = api.getGeoFences(lk.loginKey,SelectedDevice.trackerId);

						// Only logs each fence name; getData() is the list the adapter and tap
						// handler use.
						for (int i = 0; i < geoFencesResponse.getData().size(); i++) {
							Log.e("apiGetTrackers",geoFencesResponse.getData().get(i).getName());
						}

						Singleton.getInstance().runOnUiThread(GeofenceListFragment.this, new Runnable() {

							public void run() {

							
														
								// The list view is looked up only here, inside the UI runnable,
								// after the data has arrived.
								listview = (ListView)rootView.findViewById(R.id.FenceListView);
							
																					
								final FenceListAdapter fenceListAdapter = new FenceListAdapter(getActivity(),geoFencesResponse.getData());
							
								listview.setAdapter(fenceListAdapter);
							
								listview.setLongClickable(true);
							
							
								// click event to get geofence detail
								AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
							        public void onItemClick(AdapterView parent, View v, int position, long id) {
						            
							            // The tapped position indexes the loaded fence list; the
							            // chosen fence is passed to the next screen through this
							            // static field.
							            SelectedGeofence.data = geoFencesResponse.getData().get(position);
						            
							            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
										Fragment fragment = new ViewGeofenceFragment();
										fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
							        }
							    };
						    
								// listener to long click to delete a geofence
								AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

								    @Override
								    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
							    	
								    	removeItemFromList(position, parent, view, id, fenceListAdapter);

								        // Returning true consumes the long press, so the tap
								        // listener does not also fire.
								        return true;
								    }
							    
								};
						    
								listview.setOnItemClickListener(mMessageClickedHandler);
								listview.setOnItemLongClickListener(onItemLongClickListener);
							
							
								// Dismissed only after the adapter and listeners are in place.
								progress.dismiss();
							}
						});

					}else{
						Log.e("kaiError","loginStatus:0");
						Singleton.getInstance().requestFailed(GeofenceListFragment.this, progress);
					}
				} catch (RetrofitError e) {
					Singleton.getInstance().requestFailed(GeofenceListFragment.this, progress);
				}
			}
			}).start();
			
		}

		return rootView;
	}
	
	/**
	 * Builds a YES/CANCEL confirmation. YES deletes only when connected; otherwise the dialog
	 * closes and nothing else happens. position stays final because the worker thread and the UI
	 * runnable both read it later.
	 */
	protected void removeItemFromList(final int position, AdapterView<?> parent, View view, long id, final FenceListAdapter fenceListAdapter) {
	    
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle("Delete");
		alert.setMessage("Do you want delete this item?");

		alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	
		    	if(Singleton.getInstance().isInternetConnected(getActivity())){
		    		
		    		// Replaces the shared progress field, so later dismiss and requestFailed calls
		    		// in this path act on this dialog.
		    		progress = new ProgressDialog(rootView.getContext());
					progress.setMessage("Deleting geofence..");
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progress.setIndeterminate(true);
					progress.setCancelable(false);
					
					progress.show();
		    		
		    		RestAdapter restAdapter = new RestAdapter.Builder()
					.setEndpoint("http://203.0.113.10/webapp")
					.build();
					api = restAdapter.create(API.class);
		    		
		    		new Thread(new Runnable() {
						
						public void run() {
							try {
							
								LoginKey lk = api.loginKey(User.userName,User.password,User.timeZone);
								Log.e("apiLoginKey",lk.toString());
							
								if(lk.loginStatus.equals("1")){
								
									// The alarm id comes from the adapter's own list at the
									// position captured when the long press happened.
									final DeleteGeoFenceResponse deleteGeoFenceResponse = api.deleteGeoFence(lk.loginKey, fenceListAdapter.geoFenceResponseData.get(position).getAlarmId());
								
									Singleton.getInstance().runOnUiThread(GeofenceListFragment.this, new Runnable() {
									
										public void run() {
										
											progress.dismiss();
										
											// A null status goes to requestFailed; "1" shows
											// success and removes the row; any other value shows a
											// failure dialog and keeps the row.
											if(deleteGeoFenceResponse.getSuccessStatus() != null){
											
												if(deleteGeoFenceResponse.getSuccessStatus().equals("1")){
												
													new AlertDialog.Builder(getActivity())
													.setTitle("Success")
													.setMessage("you have successfully deleted geofence")
													.setCancelable(true)
													.setIcon(android.R.drawable.ic_dialog_alert)
													.show();
												
												
													// Later rows shift down by one: deleting position 2
													// of 5 moves the old index 3 to 2, and
													// notifyDataSetChanged redraws the list.
													fenceListAdapter.geoFenceResponseData.remove(position);
													fenceListAdapter.notifyDataSetChanged();
												
												}else{
											
													new AlertDialog.Builder(getActivity())
													.setTitle("Deleting geofence fail")
													.setMessage("an error occurred, unable to delete geofence")
													.setCancelable(true)
													.setIcon(android.R.drawable.ic_dialog_alert)
													.show();
												
												}
											}else{
												Log.e("api","SuccessStatus=null");
												Singleton.getInstance().requestFailed(getActivity(), progress);
											}
										
										}
									});
								
								}else{
								
									// A login status other than "1" is reported as a network
									// issue, and no delete is attempted.
									Singleton.getInstance().runOnUiThread(GeofenceListFragment.this, new Runnable() {
									
										public void run() {
										
											progress.dismiss();
										
											new AlertDialog.Builder(getActivity())
										    .setTitle("Deleting geofence fail")
										    .setMessage("unable to delete geofence due to network issue")
										    .setCancelable(true)
										    .setIcon(android.R.drawable.ic_dialog_alert)
										    .show();
										
										}
									});
								
								
								
								}
							
							} catch (RetrofitError e) {
								// The spinner is passed to requestFailed instead of being
								// dismissed here.
								Singleton.getInstance().requestFailed(GeofenceListFragment.this, progress);
							}
						}
		    		}).start();
		    	}
		    	
		    }
		});

		alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		    }
		});

		alert.show();
	}
}
