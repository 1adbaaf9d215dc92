/*
 * Signs a user in from a username and password form, and offers a button that opens the
 * registration screen. A login click checks that both fields are filled and that the device is
 * online. It then stores the credentials and a computed time-zone offset in the static User fields
 * and calls the login-key endpoint on a new thread behind a spinner. On loginStatus "1" the
 * credentials, time zone and a logged-in flag are saved to shared preferences and MainActivity is
 * started. Any other answer shows an alert, and a RetrofitError goes to Singleton.requestFailed.
 */
package com.elviren.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.service.API;
import com.elviren.app.model.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class LoginActivity extends FragmentActivity {
    private API api;
    private ProgressDialog  progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);



        Button signUpButton = (Button)findViewById(R.id.signUpButton);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration opens on top of this screen, so its finish after a successful
                // sign-up returns here.
                startActivity(new Intent(LoginActivity.this, AccountRegistrationActivity.class));
            }
        });

        Button loginButton = (Button)findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText loginUseridField = (EditText) findViewById(R.id.loginUseridField);
                final String userNameInput = loginUseridField.getText().toString();
                final EditText passwordField = (EditText) findViewById(R.id.loginPasswordField);
                final String passwordInput = passwordField.getText().toString();

                // Both fields must be non-empty; only length is checked.
                if(userNameInput.length()>0&&passwordInput.length()>0){

                    // When offline, isInternetConnected has already shown its own alert, and
                    // nothing else happens.
                    if (Singleton.getInstance().isInternetConnected(view.getContext())) {


                        // User is set before the server answers, so these values stay in memory
                        // even if the login fails. DeviceListAdapter later reads them to request
                        // its own login key.
                        User.userName = userNameInput;
                        User.password = passwordInput;

                        // GMT offset formatted as "+hh.mm"
                        Calendar mydate=Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
                        // Only the instant comes from the GMT calendar; the formatter uses the
                        // device's default zone. "Z" therefore gives that zone's offset, for
                        // example "+0530", which becomes "+05.30", while "-0800" becomes "-08.00".
                        SimpleDateFormat sdf = new SimpleDateFormat("Z");
                        String time = sdf.format(mydate.getTime());
                        User.timeZone = time.substring(0,3)+"."+time.substring(3,5);
                        Log.e("userTimeZone", User.timeZone);


                        // The spinner is non-cancelable, and each branch below dismisses it on the
                        // UI thread.
                        progress = new ProgressDialog(view.getContext());
                        progress.setMessage("Singing In..");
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
                                    // Sends the credentials as typed; the time-zone argument is
                                    // the literal "5.0".
                                    LoginKey lk = api.loginKey(userNameInput, passwordInput, "5.0");
                                    Log.e("apiLoginKey", lk.toString());
                                    if (lk.loginStatus.equals("1")) {

                                        LoginActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Saves the session to private preferences. commit
                                                // writes synchronously, and Logged_status "true"
                                                // marks a signed-in user.
                                                SharedPreferences sharedPref = getBaseContext()
                                                        .getSharedPreferences(getString(R.string.saved_prefrences), Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedPref.edit();
                                                editor.putString("Logged_userName", User.userName);
                                                editor.putString("Logged_timeZone", User.timeZone);
                                                editor.putString("Logged_password", User.password);
                                                editor.putString("Logged_status", "true");
                                                editor.commit();

                                                progress.dismiss();
                                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                // This activity is not finished, so it stays below
                                                // MainActivity in the back stack.
                                                startActivity(intent);
                                            }
                                        });

                                    } else {
                                        // Any loginStatus other than "1" is reported as a wrong id
                                        // or password.
                                        LoginActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                progress.dismiss();
                                                new AlertDialog.Builder(LoginActivity.this)
                                                        .setTitle("login fail")
                                                        .setMessage("incorrect login id or password")
                                                        .setCancelable(true)
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .show();
                                            }
                                        });
                                    }
                                } catch (RetrofitError e) {
                                    // requestFailed posts to the UI thread itself, so it can be
                                    // called from this worker thread.
                                    Singleton.getInstance().requestFailed(LoginActivity.this, progress);
                                }
                            }
                        }).start();
                    }
                }
                else
                {
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle("empty fields")
                            .setMessage("please input username and password first")
                            .setCancelable(true)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        });
    }
}
