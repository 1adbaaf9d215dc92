/*
 * Shows tracked devices as swipeable list rows and lets the user delete one from its swipe menu.
 * The swipe library calls generateView to inflate a row and fillValues to bind a DeviceData item
 * to it. Binding sets name, battery percentage, address and online status, choosing a colour and
 * battery icon from the status and level. The row's delete button asks for confirmation and checks
 * connectivity. It then fetches a login key on a new thread using the credentials kept in User and
 * calls deleteTracker with the item's trackerId. On success the item is removed from the list on
 * the UI thread and the adapter redraws.
 */
package com.elviren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.elviren.app.REST.model.DeleteTrackerResponse;
import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.service.API;
import com.elviren.app.model.DeviceData;
import com.elviren.app.model.User;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * context must be an Activity, because the delete flow casts it to post callbacks to the UI thread
 * and uses it to show dialogs.
 */
public class DeviceListAdapter extends BaseSwipeAdapter{

    Context context;
    /**
     * The constructor stores the caller's list by reference, so a deletion here removes the item
     * from that same list object.
     */
    ArrayList<DeviceData> deviceDataArray;
    /**
     * The field is static, so each new adapter overwrites it with an inflater from its own
     * context. fillValues uses it only when it receives no view.
     */
    private static LayoutInflater inflater = null;
    private API api;
    private ProgressDialog progress;

    public DeviceListAdapter(Context context, ArrayList<DeviceData> deviceData) {
    this.context = context;
        this.deviceDataArray = deviceData;
        inflater = (LayoutInflater)context.
            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

@Override
public int getCount() {
        return deviceDataArray.size();
        }

@Override
public Object getItem(int position) {
        return deviceDataArray.get(position);
        }

@Override
public long getItemId(int position) {
        // Ids are positions, so they shift when an item before them is deleted.
        return position;
        }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Tells the swipe library which view inside the row layout is the swipe container it opens
        // and closes.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        View v;
        // Each row is inflated here without data; fillValues then binds an item to it.
        v = LayoutInflater.from(context).inflate(R.layout.device_list_row, null);


        return v;

    }

    @Override
    public void fillValues(final int position, View convertView) {
        View vi=convertView;
        // convertView is normally the view built by generateView; the null branch inflates the
        // same layout as a fallback.
        if(convertView==null)
            vi = inflater.inflate(R.layout.device_list_row, null);

        TextView tv_deviceName = (TextView)vi.findViewById(R.id.dl_deviceName);
        tv_deviceName.setText(deviceDataArray.get(position).trackerName);
        TextView tv_deviceBattery = (TextView)vi.findViewById(R.id.dl_deviceBattery);
        // battery is a string and gets a percent sign appended, so "72" is shown as "72%".
        tv_deviceBattery.setText(deviceDataArray.get(position).battery+"%");
        TextView tv_deviceAddress = (TextView)vi.findViewById(R.id.dl_deviceAddress);
        tv_deviceAddress.setText(deviceDataArray.get(position).address);
        TextView tv_deviceOnlineStatus = (TextView)vi.findViewById(R.id.dl_deviceOnlineStatus);
        tv_deviceOnlineStatus.setText(deviceDataArray.get(position).onlineStatus);

        ImageView iv_deviceBatteryImage = (ImageView)vi.findViewById(R.id.dl_deviceBatteryImage);
        // Only the exact lowercase string "offline" counts as offline. Such rows get a red status
        // and the lowest battery icon, whatever the stored level.
        if(deviceDataArray.get(position).onlineStatus.equals("offline")){
            tv_deviceOnlineStatus.setTextColor(Color.parseColor("#E21428"));
            iv_deviceBatteryImage.setImageResource(R.drawable.battery1);
        }
        else {
            tv_deviceOnlineStatus.setTextColor(vi.getResources().getColor(R.color.app_theme_dark));
            // Reached for any other status. In that case battery must be a decimal integer string,
            // or parseInt throws NumberFormatException.
            int batteryLevel = Integer.parseInt(deviceDataArray.get(position).battery);
            // The first matching test from the top wins: 85 gives battery6, 70 gives battery5, 40
            // gives battery4, 20 gives battery3, 10 gives battery2, and 3 or any negative value
            // gives battery1.
            if(batteryLevel>=80){iv_deviceBatteryImage.setImageResource(R.drawable.battery6);}
            else if(batteryLevel<90 && batteryLevel>=65){iv_deviceBatteryImage.setImageResource(R.drawable.battery5);}
            else if(batteryLevel<65 && batteryLevel>=35){iv_deviceBatteryImage.setImageResource(R.drawable.battery4);}
            else if(batteryLevel<35 && batteryLevel>=15){iv_deviceBatteryImage.setImageResource(R.drawable.battery3);}
            else if(batteryLevel<15 && batteryLevel>=5){iv_deviceBatteryImage.setImageResource(R.drawable.battery2);}
            else if(batteryLevel<5){iv_deviceBatteryImage.setImageResource(R.drawable.battery1);}

        }

        vi.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(context, "click delete", Toast.LENGTH_SHORT).show();

                AlertDialog.Builder alert = new AlertDialog.Builder(
                        view.getContext());

                alert.setTitle("Delete");
                alert.setMessage("Do you want delete this item?");
                // YES does all the deletion work; CANCEL only closes the dialog.
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Collapses any open swipe menus before the request begins.
                        closeAllItems();
                        // When offline, isInternetConnected shows its own alert and returns false,
                        // and the delete is dropped with no spinner shown.
                        if (Singleton.getInstance().isInternetConnected(view.getContext())) {

                            // The spinner is kept in a field so the worker thread's UI callbacks
                            // can dismiss it; each delete replaces it.
                            progress = new ProgressDialog(view.getContext());
                            progress.setMessage("Deleting device..");
                            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progress.setIndeterminate(true);
                            progress.setCancelable(false);
                            progress.show();

                            RestAdapter restAdapter = new RestAdapter.Builder()
                                    .setEndpoint("http://203.0.113.10/webapp")
                                    .build();
                            api = restAdapter.create(API.class);


                            // The blocking Retrofit calls run on this thread; their results are
                            // posted back through the Activity.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // Uses the credentials and time zone that LoginActivity
                                        // stored in User at sign-in. A fresh key is fetched for
                                        // each delete.
                                        LoginKey lk = api.loginKey(User.userName, User.password,User.timeZone);
                                        Log.e("apiLoginKey", lk.toString());
                                        // Only loginStatus "1" continues; any other value shows
                                        // the failure alert in the else branch.
                                        if (lk.loginStatus.equals("1")) {

                                            // trackerId is read from the item at the position this
                                            // row was bound to in fillValues.
                                            final DeleteTrackerResponse deleteTrackerResponse = api.deleteTracker(
                                                    lk.loginKey,
                                                    deviceDataArray.get(position).trackerId
                                            );

                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                // The spinner is dismissed first, so every branch
                                                // below starts with it closed.
                                                public void run() {
                                                    progress.dismiss();
                                                    // A null success status is handled as a failed
                                                    // request. Only the string "1" counts as a completed
                                                    // deletion.
                                                    if (deleteTrackerResponse.getSuccessStatus() != null) {
                                                        if (deleteTrackerResponse.getSuccessStatus().equals("1")) {
                                                            new AlertDialog.Builder(context)
                                                                    .setTitle("Success")
                                                                    .setMessage("you have successfully deleted device")
                                                                    .setCancelable(true)
                                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                                    .show();

                                                            // Removing the item and notifying the adapter
                                                            // redraws the rows, and getCount drops by one.
                                                            deviceDataArray.remove(position);
                                                            notifyDataSetChanged();
                                                        } else {
                                                            new AlertDialog.Builder(context)
                                                                    .setTitle("Deleting device fail")
                                                                    .setMessage("an error occurred, unable to delete device")
                                                                    .setCancelable(true)
                                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                                    .show();
                                                        }
                                                    } else {
                                                        Log.e("api", "SuccessStatus=null");
                                                        // requestFailed dismisses the spinner again and
                                                        // shows the generic network-issue alert.
                                                        Singleton.getInstance().requestFailed((Activity) context, progress);
                                                    }
                                                }
                                            });

                                        } else {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                public void run() {
                                                    progress.dismiss();
                                                    new AlertDialog.Builder(context)
                                                            .setTitle("Deleting device fail")
                                                            .setMessage("unable to delete geofence due to network issue")
                                                            .setCancelable(true)
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .show();
                                                }
                                            });
                                        }
                                    } catch (RetrofitError e) {
                                        // Called from the worker thread; requestFailed posts its
                                        // dialog work to the Activity's UI thread.
                                        Singleton.getInstance().requestFailed((Activity) context, progress);
                                    }
                                }
                            }).start();


                        }
                    }
                });
                alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.show();


            }
        });
    }

}
