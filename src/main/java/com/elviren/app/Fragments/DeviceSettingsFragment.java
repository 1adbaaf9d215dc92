/*
 * Android fragment screen that loads a tracker device's current settings from a web service and
 * lets the user send single changes back: three emergency numbers, listen-in, LED and a reporting
 * interval. When the view is created and the device is online, a background thread logs in with
 * the credentials held in User, requests the settings for SelectedDevice.trackerId, and hands the
 * response back to fill the fields, switches and seek bar. Each apply button follows the same
 * steps for one setting: show a blocking progress dialog, build a Retrofit API client, log in
 * again on a new thread, send one deviceSetting command, then dismiss the dialog and show an
 * alert. The fields v, progress and api are shared by onCreateView, the click listeners and these
 * worker threads, and every request overwrites progress and api with new instances.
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
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.elviren.app.R;
import com.elviren.app.REST.model.DeviceSettingResponse;
import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.service.API;
import com.elviren.app.Singleton;
import com.elviren.app.model.SelectedDevice;
import com.elviren.app.model.User;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Screen fragment whose behaviour lives in anonymous listeners and Runnables created in
 * onCreateView; besides the two argument strings it keeps only the inflated view, the current
 * progress dialog and the current API client as state.
 */
public class DeviceSettingsFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back;
     * both methods must use the same keys or the values come back null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Root view inflated in onCreateView; the click listeners and the callbacks posted from worker
     * threads find the text fields, switches and seek bar through it long after onCreateView has
     * returned.
     */
    private View v;
    private String mParam1;
    private String mParam2;
    /**
     * Dialog of the most recently started request. Each load or apply replaces it before starting
     * its thread, and the callbacks read the field when they run, so they dismiss whatever dialog
     * it holds at that moment.
     */
    private ProgressDialog progress;
    /**
     * Retrofit proxy for the API interface, rebuilt by every request just before its worker thread
     * starts; the thread reads this field rather than a local copy.
     */
    private API api;
    /**
     * Android recreates fragments through a public no-argument constructor when restoring state,
     * which is why values reach the fragment through the arguments Bundle set in newInstance
     * instead of constructor parameters.
     */
    public DeviceSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DeviceSettingsFragment.
     */
    public static DeviceSettingsFragment newInstance(String param1, String param2) {
        DeviceSettingsFragment fragment = new DeviceSettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The framework keeps this Bundle and hands it to a recreated instance, so onCreate can
        // read both strings back after a configuration change or process restore.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made with the bare constructor rather than
        // newInstance; in that case both strings stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the settings layout, starts the initial settings load if online, and wires every
     * apply button and the interval seek bar; the listeners run later on the main thread and reuse
     * the field v.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_device_settings, container,
                false);

        // The initial load runs only with a connection; offline, the fields keep what the layout
        // defines and no dialog or message appears, while the listeners below are still attached.
        if (Singleton.getInstance().isInternetConnected(v.getContext())) {
            progress = new ProgressDialog(v.getContext());
            progress.setMessage("Loading Device Settings..");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            // Not cancelable, so Back cannot close the spinner; only the callbacks below, or
            // requestFailed, are left to close it.
            progress.setCancelable(false);
            progress.show();

            // Retrofit 1 builder: the endpoint is the base for the relative paths declared on API,
            // and create returns a proxy whose methods make blocking HTTP calls.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://203.0.113.10/webapp").build();
            api = restAdapter.create(API.class);

            // Retrofit 1 synchronous calls block the calling thread, and Android forbids network
            // I/O on the main thread, so both calls run on a new Thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Every request logs in first with the static credentials in User; the
                        // returned key is used only for the deviceSetting call that follows and is
                        // not kept between requests.
                        final LoginKey lk = api.loginKey(User.userName, User.password, User.timeZone);
                        Log.e("apiLoginKey", "loginStatus:" + lk.loginStatus);
                        // loginStatus "1" means the login succeeded; any other string leads to the
                        // failure alert in the else branch and no settings call.
                        if (lk.loginStatus.equals("1")) {
                            // Command "request_status" asks for the current values; unlike the
                            // apply calls below, which pass a setting command, an enable or
                            // disable operation and a value, the last two arguments here carry no
                            // setting.
                            final DeviceSettingResponse deviceSettingResponse = api.deviceSetting(lk.loginKey, SelectedDevice.trackerId, "request_status", "Value", "");

                            // Views and dialogs may only be touched from the main thread, so the
                            // response is kept in a final local and passed inside a Runnable to
                            // Singleton.runOnUiThread together with this fragment.
                            Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                @Override
                                public void run() {
                                    //stop loading
                                    progress.dismiss();

                                    // getData is null when the response carries no settings; then
                                    // only a log line is written and the fields keep their layout
                                    // values, with the dialog already dismissed above.
                                    if (deviceSettingResponse.getData()!=null) {
                                        EditText s_ENum1_field = (EditText) v.findViewById(R.id.s_ENum1_field);
                                        s_ENum1_field.setText(deviceSettingResponse.getData().getNumberA());

                                        // Each number is written as the server sent it, so an
                                        // empty string clears the field.
                                        EditText s_ENum2_field = (EditText) v.findViewById(R.id.s_ENum2_field);
                                        s_ENum2_field.setText(deviceSettingResponse.getData().getNumberB());

                                        EditText s_ENum3_field = (EditText) v.findViewById(R.id.s_ENum3_field);
                                        s_ENum3_field.setText(deviceSettingResponse.getData().getNumberC());

                                        Switch listenInSwitch = (Switch) v.findViewById(R.id.listenInSwitch);
                                        // Only the exact string "Off" unchecks the switch; any
                                        // other value, including "off" or "On", checks it.
                                        if (deviceSettingResponse.getData().getListenIn().equals("Off")) {
                                            listenInSwitch.setChecked(false);
                                        } else {
                                            listenInSwitch.setChecked(true);
                                        }

                                        Switch ledSwitch = (Switch) v.findViewById(R.id.ledSwitch);
                                        Log.e("led", deviceSettingResponse.getData().getLEDstatus());
                                        // Same mapping as listen-in: exactly "Off" means unchecked
                                        // and anything else checked; the Log.e above records the
                                        // raw LED string first.
                                        if (deviceSettingResponse.getData().getLEDstatus().equals("Off")) {
                                            ledSwitch.setChecked(false);
                                        } else {
                                            ledSwitch.setChecked(true);
                                        }

                                        TextView s_intervalValue = (TextView) v.findViewById(R.id.s_intervalValue);
                                        SeekBar s_interval_seekbar = (SeekBar) v.findViewById(R.id.s_interval_seekbar);

                                        // The server sends the interval in seconds while the seek
                                        // bar and label use minutes; a value of "0" leaves both
                                        // untouched, so the label keeps its layout text.
                                        if (!deviceSettingResponse.getData().getTimeInterval().equals("0")) {
                                            // Integer division truncates: "300" gives 5 in the
                                            // label and the seek bar, while "90" gives 1, which
                                            // the interval apply button would later send back as
                                            // "60".
                                            int interval = Integer.parseInt(deviceSettingResponse.getData().getTimeInterval());
                                            s_intervalValue.setText((interval / 60) + "");
                                            // setProgress also fires the seek bar listener
                                            // registered further down, which writes the same
                                            // minute count into the label again; a value past the
                                            // bar's maximum is clamped by SeekBar.
                                            s_interval_seekbar.setProgress(interval / 60);
                                        }

                                    } else {

                                        // Logged only; the user sees no alert for a response
                                        // without data.
                                        Log.e("api", "data=null");
                                    }
                                }
                            });
                        } else {
                            // Login refused: the dialog is dismissed and an alert shown on the
                            // main thread, and no settings request is sent.
                            Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                @Override
                                public void run() {
                                    //stop loading
                                    progress.dismiss();
                                    // getActivity is read when the Runnable runs, so the alert
                                    // attaches to whichever activity hosts the fragment at that
                                    // time.
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Loading device current settings")
                                            .setMessage("unable to device current settings due to network issue")
                                            .setCancelable(true)
                                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                                    Log.e("api", "loginStatus:0");
                                }
                            });
                        }

                    } catch (RetrofitError e) {
                        // RetrofitError covers network failures and error responses from either
                        // call; requestFailed receives the fragment and the dialog and is called
                        // straight from the worker thread, not through runOnUiThread.
                        Singleton.getInstance().requestFailed(DeviceSettingsFragment.this, progress);
                    }
                }
            }).start();
        }

        // Apply for emergency number 1: reads the field, refuses empty input, then runs the
        // login-then-command steps with command "set_number_a" and the typed text as value.
        Button s_applyButton_eNum1=(Button) v.findViewById(R.id.s_applyButton_Enum1);
        s_applyButton_eNum1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EditText s_ENum1_field = (EditText) v.findViewById(R.id.s_ENum1_field);
                // Read at click time, so the value sent is whatever the field holds now, loaded
                // from the server or typed by the user.
                final String s_ENum1_input = s_ENum1_field.getText().toString();

                // Only a zero-length field is rejected; a value made of spaces passes and is sent
                // as typed.
                if (s_ENum1_input.length() > 0) {

                    // An offline click does nothing: no dialog, no request and no message.
                    if (Singleton.getInstance().isInternetConnected(v.getContext())) {

                        // The dialog is built from the clicked button's context and stored in the
                        // shared field, replacing any earlier one.
                        progress = new ProgressDialog(arg0.getContext());
                        progress.setMessage("Saving Device Setting..");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setIndeterminate(true);
                        progress.setCancelable(false);
                        progress.show();

                        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://203.0.113.10/webapp").build();
                        // A new client for each click, with the same endpoint as the initial load.
                        api = restAdapter.create(API.class);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Login is repeated on every click, so each save costs two
                                    // HTTP round trips on this thread.
                                    final LoginKey lk = api.loginKey(User.userName, User.password, User.timeZone);
                                    Log.e("apiLoginKey", "loginStatus:" + lk.loginStatus);
                                    if (lk.loginStatus.equals("1")) {
                                        // s_ENum1_input was captured as final before the thread
                                        // started, so edits made to the field while the request
                                        // runs do not change what is sent.
                                        final DeviceSettingResponse deviceSettingResponse = api.deviceSetting(lk.loginKey, SelectedDevice.trackerId, "set_number_a", "enable", s_ENum1_input);

                                        Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                //stop loading
                                                progress.dismiss();

                                                // A null success status is passed to requestFailed
                                                // with the activity; a non-null status shows either
                                                // the saved alert or the failure alert below.
                                                if (deviceSettingResponse.getSuccessStatus()!=null) {
                                                    // Only "1" counts as saved; any other status string
                                                    // shows the failure alert.
                                                    if (deviceSettingResponse.getSuccessStatus().equals("1")) {
                                                        new AlertDialog.Builder(getActivity())
                                                                .setTitle("Success")
                                                                .setMessage("Emergency number 1 saved")
                                                                .setCancelable(true)
                                                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                    } else {
                                                        new AlertDialog.Builder(getActivity())
                                                                .setTitle("Adding emergency number 1 failed")
                                                                .setMessage("unable to add emergency number 1 due to network issue")
                                                                .setCancelable(true)
                                                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                    }
                                                }else {

                                                    Log.e("api", "SuccessStatus=null");
                                                    // Here requestFailed receives the activity, while
                                                    // the catch block below passes the fragment.
                                                    Singleton.getInstance().requestFailed(getActivity(), progress);
                                                }
                                            }
                                        });
                                    } else {
                                        // Login refused for this save: no command is sent; the
                                        // dialog is closed and the failure alert shown.
                                        Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                //stop loading
                                                progress.dismiss();
                                                new AlertDialog.Builder(getActivity())
                                                        .setTitle("Adding emergency number 1 failed")
                                                        .setMessage("unable to add emergency number 1 due to network issue")
                                                        .setCancelable(true)
                                                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                Log.e("api", "loginStatus:0");
                                            }
                                        });
                                    }

                                } catch (RetrofitError e) {
                                    // Any RetrofitError from the login or the command ends here,
                                    // off the main thread, with the dialog handed to
                                    // requestFailed.
                                    Singleton.getInstance().requestFailed(DeviceSettingsFragment.this, progress);
                                }
                            }
                        }).start();
                    }

                } else {
                    // Empty input shows an alert at once on the main thread; no dialog or request
                    // is started.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("empty field")
                            .setMessage("please fill the field first")
                            .setCancelable(true)
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }
        });

        // Apply for emergency number 2: same flow as number 1 except for field s_ENum2_field,
        // command "set_number_b" and the alert texts.
        Button s_applyButton_eNum2=(Button) v.findViewById(R.id.s_applyButton_Enum2);
        s_applyButton_eNum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EditText s_ENum2_field = (EditText) v.findViewById(R.id.s_ENum2_field);
                final String s_ENum2_input = s_ENum2_field.getText().toString();

                // Same length check as number 1: only an empty field is refused.
                if (s_ENum2_input.length() > 0) {

                    if (Singleton.getInstance().isInternetConnected(v.getContext())) {

                        progress = new ProgressDialog(arg0.getContext());
                        progress.setMessage("Saving Device Setting..");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setIndeterminate(true);
                        progress.setCancelable(false);
                        progress.show();

                        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://203.0.113.10/webapp").build();
                        api = restAdapter.create(API.class);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    final LoginKey lk = api.loginKey(User.userName, User.password, User.timeZone);
                                    Log.e("apiLoginKey", "loginStatus:" + lk.loginStatus);
                                    if (lk.loginStatus.equals("1")) {
                                        // Only the command differs from number 1; the operation is
                                        // "enable" and the value is the typed number.
                                        final DeviceSettingResponse deviceSettingResponse = api.deviceSetting(lk.loginKey, SelectedDevice.trackerId, "set_number_b", "enable", s_ENum2_input);

                                        Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                //stop loading
                                                progress.dismiss();

                                                // A null status goes to requestFailed, "1" shows the
                                                // saved alert, and any other status shows the
                                                // failure alert.
                                                if (deviceSettingResponse.getSuccessStatus()!=null) {
                                                    if (deviceSettingResponse.getSuccessStatus().equals("1")) {
                                                        new AlertDialog.Builder(getActivity())
                                                                .setTitle("Success")
                                                                .setMessage("Emergency number 2 saved")
                                                                .setCancelable(true)
                                                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                    } else {
                                                        new AlertDialog.Builder(getActivity())
                                                                .setTitle("Adding emergency number 2 failed")
                                                                .setMessage("unable to add emergency number 2 due to network issue")
                                                                .setCancelable(true)
                                                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                    }
                                                }else {

                                                    Log.e("api", "SuccessStatus=null");
                                                    Singleton.getInstance().requestFailed(getActivity(), progress);
                                                }
                                            }
                                        });
                                    } else {
                                        // Login refused: no command is sent, and the dialog is
                                        // replaced by the number 2 failure alert.
                                        Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                //stop loading
                                                progress.dismiss();
                                                new AlertDialog.Builder(getActivity())
                                                        .setTitle("Adding emergency number 2 failed")
                                                        .setMessage("unable to add emergency number 2 due to network issue")
                                                        .setCancelable(true)
                                                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                Log.e("api", "loginStatus:0");
                                            }
                                        });
                                    }

                                } catch (RetrofitError e) {
                                    // Failures from either HTTP call end here, on the worker
                                    // thread.
                                    Singleton.getInstance().requestFailed(DeviceSettingsFragment.this, progress);
                                }
                            }
                        }).start();

                    }

                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("empty field")
                            .setMessage("please fill the field first")
                            .setCancelable(true)
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }
        });

        // Apply for emergency number 3: same flow again with s_ENum3_field and command
        // "set_number_c".
        Button s_applyButton_eNum3=(Button) v.findViewById(R.id.s_applyButton_Enum3);
        s_applyButton_eNum3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EditText s_ENum3_field = (EditText) v.findViewById(R.id.s_ENum3_field);
                final String s_ENum3_input = s_ENum3_field.getText().toString();

                if (s_ENum3_input.length() > 0) {

                    if (Singleton.getInstance().isInternetConnected(v.getContext())) {

                        progress = new ProgressDialog(arg0.getContext());
                        progress.setMessage("Saving Device Setting..");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setIndeterminate(true);
                        progress.setCancelable(false);
                        progress.show();

                        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://203.0.113.10/webapp").build();
                        api = restAdapter.create(API.class);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    final LoginKey lk = api.loginKey(User.userName, User.password, User.timeZone);
                                    Log.e("apiLoginKey", "loginStatus:" + lk.loginStatus);
                                    if (lk.loginStatus.equals("1")) {
                                        // The captured text and command "set_number_c" are the
                                        // only inputs that differ from the other two number
                                        // buttons.
                                        final DeviceSettingResponse deviceSettingResponse = api.deviceSetting(lk.loginKey, SelectedDevice.trackerId, "set_number_c", "enable", s_ENum3_input);

                                        Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                //stop loading
                                                progress.dismiss();

                                                if (deviceSettingResponse.getSuccessStatus()!=null) {
                                                    if (deviceSettingResponse.getSuccessStatus().equals("1")) {
                                                        new AlertDialog.Builder(getActivity())
                                                                .setTitle("Success")
                                                                .setMessage("Emergency number 3 saved")
                                                                .setCancelable(true)
                                                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                    } else {
                                                        new AlertDialog.Builder(getActivity())
                                                                .setTitle("Adding emergency number 3 failed")
                                                                .setMessage("unable to add emergency number 3 due to network issue")
                                                                .setCancelable(true)
                                                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                    }
                                                }else {

                                                    Log.e("api", "SuccessStatus=null");
                                                    // As with the other number buttons, a null status is
                                                    // passed to requestFailed with the activity, after
                                                    // the dialog was already dismissed above.
                                                    Singleton.getInstance().requestFailed(getActivity(), progress);
                                                }
                                            }
                                        });
                                    } else {
                                        Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                //stop loading
                                                progress.dismiss();
                                                new AlertDialog.Builder(getActivity())
                                                        .setTitle("Adding emergency number 3 failed")
                                                        .setMessage("unable to add emergency number 3 due to network issue")
                                                        .setCancelable(true)
                                                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                Log.e("api", "loginStatus:0");
                                            }
                                        });
                                    }

                                } catch (RetrofitError e) {
                                    Singleton.getInstance().requestFailed(DeviceSettingsFragment.this, progress);
                                }
                            }
                        }).start();

                    }

                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("empty field")
                            .setMessage("please fill the field first")
                            .setCancelable(true)
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }
        });

        // Apply for listen-in: sends the switch state with no input check, since a switch always
        // has a value.
        Button s_applyButton_listenIn=(Button) v.findViewById(R.id.s_applyButton_listenIn);
        s_applyButton_listenIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Switch listenInSwitch = (Switch) v.findViewById(R.id.listenInSwitch);
                String s;
                // Checked maps to operation "enable", unchecked to "disable"; the value argument
                // stays empty.
                if (listenInSwitch.isChecked()) {
                    s = "enable";
                } else {
                    s = "disable";
                }
                // Copied to a final local because the anonymous Runnable below can capture only
                // final or effectively final variables, and s is assigned in two branches.
                final String operation = s;

                // As with the number buttons, an offline click does nothing.
                if (Singleton.getInstance().isInternetConnected(v.getContext())) {

                    progress = new ProgressDialog(arg0.getContext());
                    progress.setMessage("Saving Device Setting..");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.setCancelable(false);
                    progress.show();

                    RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://203.0.113.10/webapp").build();
                    api = restAdapter.create(API.class);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                final LoginKey lk = api.loginKey(User.userName, User.password, User.timeZone);
                                Log.e("apiLoginKey", "loginStatus:" + lk.loginStatus);
                                if (lk.loginStatus.equals("1")) {
                                    // Command "listen_in" with the chosen operation; unlike the
                                    // number commands the operation carries the setting and the
                                    // value is empty.
                                    final DeviceSettingResponse deviceSettingResponse = api.deviceSetting(lk.loginKey, SelectedDevice.trackerId, "listen_in", operation, "");

                                    Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            //stop loading
                                            progress.dismiss();

                                            if (deviceSettingResponse.getSuccessStatus()!=null) {
                                                if (deviceSettingResponse.getSuccessStatus().equals("1")) {
                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle("Success")
                                                            .setMessage("Listenin setting saved")
                                                            .setCancelable(true)
                                                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                } else {
                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle("Setting failed")
                                                            .setMessage("unable to set listenin due to network issue")
                                                            .setCancelable(true)
                                                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                }
                                            }else {

                                                Log.e("api", "SuccessStatus=null");
                                                // Null status: requestFailed gets the activity here
                                                // rather than the fragment used in the catch block.
                                                Singleton.getInstance().requestFailed(getActivity(), progress);
                                            }
                                        }
                                    });
                                } else {
                                    Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            //stop loading
                                            progress.dismiss();
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle("Setting failed")
                                                    .setMessage("unable to set listenin due to network issue")
                                                    .setCancelable(true)
                                                    .setIcon(android.R.drawable.ic_dialog_alert).show();
                                            Log.e("api", "loginStatus:0");
                                        }
                                    });
                                }

                            } catch (RetrofitError e) {
                                Singleton.getInstance().requestFailed(DeviceSettingsFragment.this, progress);
                            }
                        }
                    }).start();

                }
            }
        });

        // Apply for the LED: same steps as listen-in with switch ledSwitch and command
        // "led_status".
        Button s_applyButton_led=(Button) v.findViewById(R.id.s_applyButton_led);
        s_applyButton_led.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Switch ledSwitch= (Switch) v.findViewById(R.id.ledSwitch);
                String s;
                // The switch state is read at click time, so it reflects both the value loaded
                // from the server and any later toggle by the user.
                if(ledSwitch.isChecked())
                {
                    s="enable";
                }
                else
                {
                    s="disable";
                }
                final String operation=s;

                if (Singleton.getInstance().isInternetConnected(v.getContext())) {

                    progress = new ProgressDialog(arg0.getContext());
                    progress.setMessage("Saving Device Setting..");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.setCancelable(false);
                    progress.show();

                    RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://203.0.113.10/webapp").build();
                    api = restAdapter.create(API.class);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                final LoginKey lk = api.loginKey(User.userName, User.password, User.timeZone);
                                Log.e("apiLoginKey", "loginStatus:" + lk.loginStatus);
                                if (lk.loginStatus.equals("1")) {
                                    // The state travels in the operation argument, "enable" or
                                    // "disable", with an empty value.
                                    final DeviceSettingResponse deviceSettingResponse = api.deviceSetting(lk.loginKey, SelectedDevice.trackerId, "led_status", operation, "");

                                    Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            //stop loading
                                            progress.dismiss();

                                            if (deviceSettingResponse.getSuccessStatus()!=null) {
                                                if (deviceSettingResponse.getSuccessStatus().equals("1")) {
                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle("Success")
                                                            .setMessage("LED setting saved")
                                                            .setCancelable(true)
                                                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                } else {
                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle("Setting failed")
                                                            .setMessage("unable to set LED due to network issue")
                                                            .setCancelable(true)
                                                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                }
                                            }else {

                                                Log.e("api", "SuccessStatus=null");
                                                Singleton.getInstance().requestFailed(getActivity(), progress);
                                            }
                                        }
                                    });
                                } else {
                                    Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            //stop loading
                                            progress.dismiss();
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle("Setting failed")
                                                    .setMessage("unable to set LED due to network issue")
                                                    .setCancelable(true)
                                                    .setIcon(android.R.drawable.ic_dialog_alert).show();
                                            Log.e("api", "loginStatus:0");
                                        }
                                    });
                                }

                            } catch (RetrofitError e) {
                                Singleton.getInstance().requestFailed(DeviceSettingsFragment.this, progress);
                            }
                        }
                    }).start();

                }
            }
        });

        // Keeps the minutes label in step with the seek bar; the interval apply button reads the
        // label, not the bar, so this listener is what carries a drag into the saved value.
        SeekBar s_interval_seekbar=(SeekBar) v.findViewById(R.id.s_interval_seekbar);
        s_interval_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The parameter named progress hides the ProgressDialog field inside this method; here
            // it is the bar position in minutes.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                TextView s_intervalValue = (TextView) v.findViewById(R.id.s_intervalValue);
                // Runs for user drags and for setProgress calls such as the one in the initial
                // load, since fromUser is not checked.
                s_intervalValue.setText(progress+"");
            }

            // The touch start and stop callbacks are required by the interface but need no action.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Apply for the interval: converts the minutes shown in the label to seconds and sends
        // them as the value of command "time_interval".
        Button s_applyButton_interval=(Button) v.findViewById(R.id.s_applyButton_interval);
        s_applyButton_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                TextView s_intervalValue = (TextView) v.findViewById(R.id.s_intervalValue);
                // Reads the label rather than the seek bar; it holds the loaded minutes, the last
                // dragged position or the layout's initial text.
                String value=s_intervalValue.getText().toString();
                // Parsed on the main thread before the connectivity check, so the conversion runs
                // even when offline.
                int intvalue=Integer.valueOf(value);
                // Minutes back to seconds: a label of 5 gives "300", a label of 0 gives "0".
                final String finalvalue=Integer.toString(intvalue*60);

                // An offline click does nothing beyond the conversion above.
                if (Singleton.getInstance().isInternetConnected(v.getContext())) {

                    progress = new ProgressDialog(arg0.getContext());
                    progress.setMessage("Saving Device Setting..");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.setCancelable(false);
                    progress.show();

                    RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://203.0.113.10/webapp").build();
                    api = restAdapter.create(API.class);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                final LoginKey lk = api.loginKey(User.userName, User.password, User.timeZone);
                                Log.e("apiLoginKey", "loginStatus:" + lk.loginStatus);
                                if (lk.loginStatus.equals("1")) {
                                    // The operation is "enable"; the interval in seconds travels
                                    // in the value argument.
                                    final DeviceSettingResponse deviceSettingResponse = api.deviceSetting(lk.loginKey, SelectedDevice.trackerId, "time_interval", "enable", finalvalue);

                                    Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            //stop loading
                                            progress.dismiss();

                                            // Same outcome handling as the other buttons: a null
                                            // status goes to requestFailed, "1" to the saved
                                            // alert, anything else to the failure alert.
                                            if (deviceSettingResponse.getSuccessStatus()!=null) {
                                                if (deviceSettingResponse.getSuccessStatus().equals("1")) {
                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle("Success")
                                                            .setMessage("interval setting saved")
                                                            .setCancelable(true)
                                                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                } else {
                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle("Setting failed")
                                                            .setMessage("unable to set interval due to network issue")
                                                            .setCancelable(true)
                                                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                                                }
                                            }else {

                                                Log.e("api", "SuccessStatus=null");
                                                Singleton.getInstance().requestFailed(getActivity(), progress);
                                            }
                                        }
                                    });
                                } else {
                                    Singleton.getInstance().runOnUiThread(DeviceSettingsFragment.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            //stop loading
                                            progress.dismiss();
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle("Setting failed")
                                                    .setMessage("unable to set interval due to network issue")
                                                    .setCancelable(true)
                                                    .setIcon(android.R.drawable.ic_dialog_alert).show();
                                            Log.e("api", "loginStatus:0");
                                        }
                                    });
                                }

                            } catch (RetrofitError e) {
                                // Network or HTTP failures from either call end here and go to
                                // requestFailed with the fragment and the current dialog.
                                Singleton.getInstance().requestFailed(DeviceSettingsFragment.this, progress);
                            }
                        }
                    }).start();

                }
            }
        });


        // The same view stays referenced by v, so the listeners and callbacks above keep finding
        // their widgets through it after this returns.
        return v;
    }
}
