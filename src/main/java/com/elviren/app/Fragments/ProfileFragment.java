/*
 * Fetches the logged-in user's profile from the web API and fills the name, phone, country and
 * email views. After a connection check, onCreateView shows a blocking spinner and starts a
 * background thread. That thread logs in with User's static credentials, then requests userInfo
 * for User.userName. The view updates are queued through Singleton.runOnUiThread. A rejected login
 * and any RetrofitError both go to Singleton.requestFailed with the spinner.
 */
package com.elviren.app.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviren.app.R;
import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.model.UserInfo;
import com.elviren.app.REST.service.API;
import com.elviren.app.Singleton;
import com.elviren.app.model.CurrentFragment;
import com.elviren.app.model.User;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class ProfileFragment extends Fragment {
    private ProgressDialog progress;
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private API api;

    public ProfileFragment() {
    }
    /**
     * Puts both strings into the argument Bundle, so they survive the framework recreating the
     * fragment.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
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
        // Records this screen's name in the shared static CurrentFragment.name.
        CurrentFragment.name = "profile";
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // Offline, the layout is returned with its fields unfilled and no thread is started.
        if(Singleton.getInstance().isInternetConnected(rootView.getContext())) {

            progress = new ProgressDialog(rootView.getContext());
            progress.setMessage("Saving Device Setting..");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            // Not cancellable: each branch below must either dismiss the dialog or pass it to
            // requestFailed.
            progress.setCancelable(false);
            progress.show();
            // Init Retro Fit Library
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://203.0.113.11/webapp").build();
            api = restAdapter.create(API.class);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Runs on the worker thread because the proxy call blocks on the network.
                        final LoginKey lk = api.loginKey(User.userName, User.password, User.timeZone);
                        Log.e("apiLoginKey", lk.toString());

                        if (lk.loginStatus.equals("1")) {
                            // The profile is requested with the same user name used to log in, and
                            // with the key just issued.
                            final UserInfo uir = api.userInfo(lk.loginKey, User.userName);
                            // rootView is final so this runnable can find the fields. The views
                            // are touched only inside the runnable handed to runOnUiThread.
                            Singleton.getInstance().runOnUiThread(ProfileFragment.this, new Runnable() {
                                @Override
                                public void run() {
                                    TextView userNameField = (TextView) rootView.findViewById(R.id.p_userName);
                                    userNameField.setText(uir.getData().getName());

                                    TextView phoneNumberField = (TextView) rootView.findViewById(R.id.p_phone);
                                    phoneNumberField.setText(uir.getData().getMobile());

                                    TextView countryNameField = (TextView) rootView.findViewById(R.id.p_country);
                                    countryNameField.setText(uir.getData().getCountry());

                                    TextView topNameLabel = (TextView) rootView.findViewById(R.id.p_userNameTopLabel);
                                    // The name appears twice: in the p_userName field and in the
                                    // top label.
                                    topNameLabel.setText(uir.getData().getName());

                                    TextView topEmailLabel = (TextView) rootView.findViewById(R.id.p_emailLabel);
                                    topEmailLabel.setText(uir.getData().getEmail());
                                    progress.dismiss();
                                }

                            });

                        } else {
                            // A login status other than "1" is treated the same as a network
                            // failure.
                            Singleton.getInstance().requestFailed(ProfileFragment.this, progress);
                        }
                    } catch (RetrofitError e) {
                        Singleton.getInstance().requestFailed(ProfileFragment.this, progress);
                    }
                }
            }).start();


        }

        return rootView;

    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d("app", "Profile Resume");
    }
}
