package com.elviren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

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

    //runs the task on the main thread if the fragment is still in its activity by then
    public void runOnUiThread(final Fragment fragment, final Runnable task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (fragment.isAdded()) {
                    task.run();
                }
            }
        });
    }

    //a request that failed or was refused: dismisses its spinner and tells the user
    public void requestFailed(final Activity activity, final ProgressDialog progress) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                progress.dismiss();
                new AlertDialog.Builder(activity)
                        .setTitle("Request failed")
                        .setMessage("unable to complete the request due to network issue")
                        .setCancelable(true)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
    }

    public void requestFailed(final Fragment fragment, final ProgressDialog progress) {
        runOnUiThread(fragment, new Runnable() {
            public void run() {
                requestFailed(fragment.getActivity(), progress);
            }
        });
    }
}
