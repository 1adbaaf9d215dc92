/*
 * Registers a new account from a six-field sign-up form. The sign-up button's click handler reads
 * every field and rejects the form with an alert if any field is empty or the two passwords
 * differ. Otherwise it shows a non-cancelable spinner and runs two blocking Retrofit calls on a
 * new thread: one fetches a login key with fixed API credentials, and the other sends the form
 * values with that key. Results return to the UI thread through runOnUiThread, which dismisses the
 * spinner and then either closes the screen or shows an alert; a RetrofitError goes to
 * Singleton.requestFailed instead.
 */
package com.elviren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elviren.app.REST.model.AddUserResponse;
import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.service.API;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Both fields are set again on each valid click. The worker thread's UI callbacks and
 * Singleton.requestFailed read progress later, so it must be assigned before the thread starts.
 */
public class AccountRegistrationActivity extends Activity {
    private API api;
    private ProgressDialog  progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_registration);



        // onCreate does no network work; every registration step is driven from this button's
        // listener.
        Button loginButton = (Button)findViewById(R.id.rd_signUpButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field is looked up and read when the button is pressed, so each press sees
                // the current text.
                final EditText rd_userIdField = (EditText) findViewById(R.id.rd_userIdField);
                final String rd_userIdInput = rd_userIdField.getText().toString();

                final EditText rd_emailField = (EditText) findViewById(R.id.rd_emailField);
                final String rd_emailInput = rd_emailField.getText().toString();

                final EditText rd_passwordField = (EditText) findViewById(R.id.rd_passwordField);
                final String rd_passwordInput = rd_passwordField.getText().toString();

                final EditText rd_confirmPasswordField = (EditText) findViewById(R.id.rd_confirmPasswordField);
                final String rd_confirmPasswordInput = rd_confirmPasswordField.getText().toString();

                final EditText rd_mobileNumber = (EditText) findViewById(R.id.rd_mobileNumber);
                final String rd_mobileNumberInput = rd_mobileNumber.getText().toString();

                final EditText rd_countryField = (EditText) findViewById(R.id.rd_countryField);
                final String rd_countryInput = rd_countryField.getText().toString();

                // Only length is checked, so a field holding just spaces passes. If any of the six
                // fields is empty, control goes to the "empty fields" alert in the else branch.
                if(rd_userIdInput.length()>0&&
                        rd_emailInput.length()>0&&
                        rd_passwordInput.length()>0&&
                        rd_confirmPasswordInput.length()>0&&
                        rd_mobileNumberInput.length()>0&&
                        rd_countryInput.length()>0){

                    // The comparison is exact and case-sensitive. On a mismatch the return stops
                    // before any spinner or network call, so nothing needs dismissing.
                    if (!rd_passwordInput.equals(rd_confirmPasswordInput)) {
                        new AlertDialog.Builder(AccountRegistrationActivity.this)
                                .setTitle("password mismatch")
                                .setMessage("password and confirm password do not match")
                                .setCancelable(true)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                        return;
                    }

                    progress = new ProgressDialog(view.getContext());
                    progress.setMessage("Registering New User..");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    // The spinner is non-cancelable, so every outcome path below must dismiss it,
                    // either directly or through requestFailed.
                    progress.setCancelable(false);
                    progress.show();

                    // A new adapter and API proxy are built on every valid click; the thread below
                    // reads the api field.
                    RestAdapter restAdapter = new RestAdapter.Builder()
                            .setEndpoint("http://203.0.113.10/webapp")
                            .build();
                    api = restAdapter.create(API.class);

                    // These Retrofit calls return their values directly and so block. Running them
                    // on this thread keeps network access off the main thread, where Android
                    // rejects it.
                    new Thread(new Runnable(){
                        public void run(){
                            try {
                                // The key is requested with fixed credentials rather than anything
                                // typed into the form. Only a loginStatus equal to "1" proceeds to
                                // addUser.
                                LoginKey lk = api.loginKey("YOUR_API_USER", "YOUR_API_PASSWORD", "5.0");
                                Log.e("apiLoginKey",lk.toString());

                                if(lk.loginStatus.equals("1")) {
                                    // The user id fills two parameters, and email, country and
                                    // mobile number come from the form. Gender, company, address,
                                    // description and the "True" flag are fixed values.
                                    final AddUserResponse addUserResponse = api.addUser(
                                            lk.loginKey,
                                            rd_userIdInput,
                                            rd_passwordInput,
                                            rd_userIdInput,
                                             rd_emailInput ,
                                            "Male",//gender
                                            rd_countryInput,//country
                                            "NoCompany",//company
                                            "noAddress",//address
                                            rd_mobileNumberInput,//phone
                                            "True",
                                            "NoDescription"//description
                                            );


                                    // Success here is the string "true", unlike the "1" used for
                                    // loginStatus. Any other value, including different casing,
                                    // takes the failure branch.
                                    if(addUserResponse.getSuccessStatus().equals("true")) {

                                        // UI changes must run on the main thread. finish closes
                                        // this screen once the spinner is gone.
                                        AccountRegistrationActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                progress.dismiss();
                                                finish();
                                            }
                                        });
                                    }
                                    else{
                                        AccountRegistrationActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Both statuses are logged before a generic
                                                // network-issue alert is shown, so the server's
                                                // actual answer appears only in the log.
                                                Log.e("addUser",addUserResponse.getLoginStatus()+" "+
                                                                addUserResponse.getSuccessStatus());
                                                progress.dismiss();
                                                new AlertDialog.Builder(AccountRegistrationActivity.this)
                                                        .setTitle("Registration fail")
                                                        .setMessage("unable to register new user due to network issue")
                                                        .setCancelable(true)
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .show();
                                            }
                                        });
                                    }

                                }
                                else
                                {
                                    // Reached when the fixed credentials are refused, i.e.
                                    // loginStatus is anything other than "1".
                                    AccountRegistrationActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            progress.dismiss();
                                            new AlertDialog.Builder(AccountRegistrationActivity.this)
                                                    .setTitle("Registration fail")
                                                    .setMessage("unable to register new user")
                                                    .setCancelable(true)
                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                    .show();
                                        }
                                    });
                                }

                            } catch (RetrofitError e) {
                                // requestFailed switches to the UI thread itself, where it
                                // dismisses this spinner and shows the "Request failed" alert.
                                Singleton.getInstance().requestFailed(AccountRegistrationActivity.this, progress);
                            }
                        }
                    }).start();



                }
                else
                {
                    // No spinner or thread exists yet on this path, so the alert is shown directly
                    // from the click handler.
                    new AlertDialog.Builder(AccountRegistrationActivity.this)
                            .setTitle("empty fields")
                            .setMessage("please fill all fields")
                            .setCancelable(true)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }

            }
        });
    }
}
