package com.elviren.app;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Singleton {

    //static member holds only one instance of the Singleton class
    private static Singleton instance;

    //Singleton prevents any other class from instantiating
    private Singleton() {
    }

    //Providing Global point of access
    public static Singleton getInstance() {
        if (null == instance) {
            instance = new Singleton();
        }
        return instance;
    }

    public boolean isInternetConnected(Context context){
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if(!isConnected){
            new AlertDialog.Builder(context)
                    .setTitle("Network Problem")
                    .setMessage("please make sure that internet is connected")
                    .setCancelable(true)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
        return isConnected;

    }
}
