/*
 * Stand-in for Google's GcmPubSub (Google's push service needs Play services and is not served):
 * subscribing records the topic, with the token it was asked for, in the phone's preferences.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private final SharedPreferences topics;

    private GcmPubSub(Context context) {
        topics = context.getSharedPreferences("com.google.android.gms.gcm.topics", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        topics.edit().putString(topic, registrationToken).commit();
    }
}
