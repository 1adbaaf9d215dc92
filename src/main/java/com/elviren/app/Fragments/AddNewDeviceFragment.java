/*
 * Collects a device name, phone number and IMEI and registers them as a new tracker on the server.
 * The submit button checks that all three fields are filled and that the device is online, then
 * shows a blocking spinner. On a worker thread it logs in with the static User credentials and
 * calls addTracker. Results return to the UI thread through Singleton.runOnUiThread, which closes
 * the spinner and shows a success or failure dialog; Retrofit errors go to
 * Singleton.requestFailed.
 */
package com.elviren.app.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elviren.app.R;
import com.elviren.app.REST.model.AddTrackerResponse;
import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.service.API;
import com.elviren.app.Singleton;
import com.elviren.app.model.CurrentFragment;
import com.elviren.app.model.User;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class AddNewDeviceFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    
    /*
     * Fields about AddNewDeviceFragment
     */
    private View v;
    /**
     * Rebuilt on every submit before the worker thread starts, and read by that thread.
     */
    private API api;
    /**
     * Replaced on each submit and closed either by the runnable that reports the outcome or by
     * requestFailed.
     */
    private ProgressDialog progress;      // To show progress spinner
    
    /**
     * Use this factory method to create a new instance of
     * AddNewDeviceFragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddNewDeviceFragment.
     */
    public static AddNewDeviceFragment newInstance(String param1, String param2) {
    	// Stores both strings in the arguments so onCreate can read them back, including after the
    	// system recreates the fragment.
    	AddNewDeviceFragment fragment = new AddNewDeviceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // Arguments are present only when newInstance built the fragment; otherwise both params
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        
    }
    
	/**
	 * Records this screen in CurrentFragment.name each time the view is created, then wires the
	 * submit button. v is kept so the click handler can look up the fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		
		// Setting current Fragment Name
		CurrentFragment.name="addNewDevice";
		
		/*
        * Add New Device Page
        */
		// Inflating the layout for this fragment
		v = inflater.inflate(R.layout.fragment_add_new_device, container, false);
		
		/*
		 * Setting up on click listener to submit button
		 */
		Button submitButton = (Button) v.findViewById(R.id.and_submitButton);
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View clickedView) {
				// Fields are read at click time, so each submit sends the text as it is now.
				EditText and_deviceNameField = (EditText) v.findViewById(R.id.and_deviceNameField);
				final String and_deviceNameInput = and_deviceNameField.getText().toString();
				
				EditText and_devicePhoneNumberField = (EditText) v.findViewById(R.id.and_devicePhoneNumberField);
				final String and_devicePhoneNumberInput = and_devicePhoneNumberField.getText().toString();
				
				EditText and_imeiField = (EditText) v.findViewById(R.id.and_imeiField);
				// All three values are final so the worker thread can send them after this handler
				// returns. The check below needs each to be non-empty; text is not trimmed, so
				// spaces alone pass.
				final String and_imeiInput = and_imeiField.getText().toString();
				
				// If all fields are okay to send to server
				if (and_deviceNameInput.length()>0 && and_devicePhoneNumberInput.length()>0 && and_imeiInput.length()>0){
					Singleton singleton = Singleton.getInstance();      // instance of Singleton class
					// With no connection nothing happens on this click: no spinner, request or
					// dialog.
					if (singleton.isInternetConnected(getActivity())){  // check internet connectivity
						// shows loading spinner
						progress = new ProgressDialog(clickedView.getContext());
						progress.setMessage("Adding Device..");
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
                        // Adapter and endpoint are rebuilt on each submit; the proxy goes in the
                        // field for the worker thread.
                        api = restAdapter.create(API.class);                                // Create an adapter for the interface defined above
						
						
                        /*
                         *  New Thread to make Sync HTTP Call
                         */
                        new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    try {
                                            // Logs in again on every submit to get a fresh key;
                                            // addTracker runs only when loginStatus is exactly
                                            // "1".
                                            final LoginKey lk = api.loginKey(User.userName,User.password,User.timeZone);          // HTTP call
                                            Log.e("apiLoginKey", lk.toString());
                                        
                                            // If on successful login
    										if (lk.loginStatus.equals("1")){
    											/*
    											 * Add a new tracker to system
    											 */
    											final String deviceType="14";
    											// Device type "14" and the mail flag "true" are
    											// fixed for every tracker added from this form and
    											// sent as strings.
    											final String mailEnabled="true";
    	                                		// Argument order is key, name, IMEI, phone, type,
    	                                		// mail flag; IMEI comes before phone here, the
    	                                		// reverse of the field order on the form.
    	                                		final AddTrackerResponse addTrackerResponse = api.addTracker(lk.loginKey,and_deviceNameInput,and_imeiInput,and_devicePhoneNumberInput,deviceType,mailEnabled);
	                                		
    	                                		// Not Main UI Thread, //////////////////////
    		   									Singleton.getInstance().runOnUiThread(AddNewDeviceFragment.this, new Runnable() {
    												@Override
    												public void run() {
    													// This runs on the UI thread, and the spinner is
    													// closed before any dialog opens.
    													progress.dismiss();
    														// if addTrackerResponse is not null
    										    			if (addTrackerResponse.getSuccessStatus() != null){ 
    														    // Only the exact status "1" is success. Any other
    														    // non-null status shows the failure dialog, and the
    														    // form keeps its text.
    														    if (addTrackerResponse.getSuccessStatus().equals("1")){
    														    	// show success dialog
    																AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
    																    	.setTitle("Success")
    			                                		            		.setMessage("you have successfully added a new device")
    			                                		            		.setCancelable(true)
    			                                		            		.setIcon(android.R.drawable.ic_dialog_alert);
    			                                		            // The form is not cleared on success, so pressing
    			                                		            // submit again sends the same values.
    			                                		            dialog.show();
    														    }else{
    														    	// show error
    																AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
    				                                		            		.setTitle("Adding new device fail")
    				                                		            		.setMessage("unable to add new device, device already exist with same IMEI")
    				                                		            		.setCancelable(true)
    				                                		            		.setIcon(android.R.drawable.ic_dialog_alert);
    				                                		            dialog.show();
    														    }
    													   } else { 
    													   		// A missing status is handled as a failed request,
    													   		// passing the activity and the spinner to
    													   		// requestFailed.
    													   		Log.e("api", "SuccessStatus=null");
    													   		Singleton.getInstance().requestFailed(getActivity(), progress);
    													   }
    											    	}
    		                                		});
    											}else{
    												// show error
												
    												// Not Main UI Thread, //////////////////////
    												Singleton.getInstance().runOnUiThread(AddNewDeviceFragment.this, new Runnable() {
    													@Override
    													public void run() {
    														// Reached when the login status is not "1";
    														// addTracker is never called on this path.
    														progress.dismiss();
	                                		           
    														AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
    				                                		            		.setTitle("Adding new device fail")
    				                                		            		.setMessage("unable to add new device due to network issue")
    				                                		            		.setCancelable(true)
    				                                		            		.setIcon(android.R.drawable.ic_dialog_alert);
    				                                		            dialog.show();
    				                                		}
    	                                		        });      // finished,  back to Main UI Thread
												
    	                                		}
                                    } catch (RetrofitError e) {
                                        // Any RetrofitError from the login or addTracker is caught
                                        // on the worker thread and passed, with the spinner, to
                                        // requestFailed.
                                        Singleton.getInstance().requestFailed(AddNewDeviceFragment.this, progress);
                                    }
	       								}
								}).start();
							}
				}else {
					// Shown when any of the three fields is empty; nothing is sent.
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
							.setTitle("empty fields")
							.setMessage("please fill all fields")
							.setCancelable(true)
							.setIcon(android.R.drawable.ic_dialog_alert);
					dialog.show();
				}
			}			
		});
		
		return v;
	}
}
