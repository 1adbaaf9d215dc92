/*
 * Obtains a GCM registration token and reports it, with the user name and a per-install id, to a
 * registration server. It also subscribes the token to each topic in TOPICS. onHandleIntent runs
 * on the IntentService worker thread and broadcasts REGISTRATION_COMPLETE locally whatever the
 * outcome. The SENT_TOKEN_TO_SERVER preference records whether token retrieval and topic
 * subscription finished without an IOException.
 */
package com.elviren.app;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.elviren.app.REST.model.RegisterAndroidDeviceResponse;
import com.elviren.app.REST.service.API;
import com.elviren.app.model.User;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.UUID;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Each entry becomes a subscription under "/topics/", so "global" gives "/topics/global".
     */
    private static final String[] TOPICS = {"global"};
    private API api;
    private Runnable r;
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.saved_prefrences), Context.MODE_PRIVATE);
        try {
            String token = InstanceID.getInstance(this).getToken(getPackageName(), "GCM");
            Log.d(TAG, "GCM Registration Token: " + token);
            // This call only starts a thread and returns, so the preference set below does not
            // wait for the server's reply. A failed send is only logged.
            sendRegistrationToServer(token);
            subscribeTopics(token);
            sharedPref.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (IOException e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPref.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify UI that registration has completed
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }

    /**
     * Persist registration to the server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token) {
        Log.d("GCM", "sending token");

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://203.0.113.20:3000")
                .build();
        api = restAdapter.create(API.class);


        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.saved_prefrences), Context.MODE_PRIVATE);

        // generate and store a per-install id on first use
        String app_uuid = sharedPref.getString("app_uuid","no_uuid");
        // The "no_uuid" default marks the first run: a random UUID is created and committed, and
        // later calls reuse it.
        if (app_uuid.equals("no_uuid"))
        {
            app_uuid= UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("app_uuid",app_uuid);
            editor.commit();
        }
        // A final copy is needed because the anonymous Runnable can only capture final or
        // effectively final locals.
        final String finalApp_uuid = app_uuid;
        new Thread(new Runnable() {
            public void run() {
                try {
                    Log.d("GCM","data sent for registration::username:" + User.userName+",app_uuid:" +finalApp_uuid);
                    String appName = "imhere.android";
                    String os = "android";
                    // User.userName is the static value set at login, read at the moment the
                    // thread runs.
                    RegisterAndroidDeviceResponse registerAndroidDeviceResponse =api.registerAndroidDevice
                            (token,User.userName,finalApp_uuid,appName,os);
                    if (registerAndroidDeviceResponse.message !=null) {
                        Log.d("GCM", registerAndroidDeviceResponse.message);
                    }

                } catch (RetrofitError e) {
                    Log.d("GCM", "sending token failed", e);
                }
            }
        }).start();
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token The GCM registration token.
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
