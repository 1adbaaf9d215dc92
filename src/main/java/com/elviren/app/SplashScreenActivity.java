/*
 * Shows the splash layout for 2000 ms, then opens the main screen or the login screen depending on
 * a login flag kept in private shared preferences. Before that it relaxes the main thread's
 * StrictMode policy and installs a process-wide cookie manager. When the flag is "true", the saved
 * user name, time zone and password are copied into the static User fields that later login calls
 * read.
 */
package com.elviren.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;

import com.elviren.app.model.User;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class SplashScreenActivity extends Activity{
    
    // Splash screen timer
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash_screen);
        
        // permitAll switches off every StrictMode check for this thread, the main thread, so disk
        // or network work done on it is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Becomes the default CookieHandler for the whole process and accepts all cookies, so
        // HttpURLConnection requests keep cookies between calls.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.saved_prefrences), Context.MODE_PRIVATE);
        
        final String defaultLoggedStatus = "false";
        // Only the exact string "true" leads to the main screen. A missing key yields "false", and
        // the other saved values fall back to empty strings.
        final String Logged_status = sharedPref.getString("Logged_status", defaultLoggedStatus);
        final String Logged_userName = sharedPref.getString("Logged_userName", "");
        final String Logged_timeZone = sharedPref.getString("Logged_timeZone", "");        
        final String Logged_password = sharedPref.getString("Logged_password", "");
        
        /* New Handler to start main/login activity after 2 sec */
        new Handler().postDelayed(new Runnable(){
            // The Handler was created on the main thread, so this runnable runs there once the
            // delay has passed.
            @Override
            public void run() {
            
            	if (Logged_status.equals("true")){
            		// Filled before MainActivity starts so that later login requests have
            		// credentials.
            		User.userName = Logged_userName;
            		User.timeZone = Logged_timeZone;
            		User.password = Logged_password;
            		
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);              // Create an intent that will start the main activity.
                    SplashScreenActivity.this.startActivity(intent);				                        // Start the MainActivity
                    // finish removes the splash from the back stack, so pressing back on the next
                    // screen does not return here.
                    SplashScreenActivity.this.finish();                                                     // Kill this activity
            	}else{
            		Intent loginActivityIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);// Create an intent that will start the login activity.
                    SplashScreenActivity.this.startActivity(loginActivityIntent);				            // Start the LoginActivity
                    SplashScreenActivity.this.finish();                                                     // Kill this activity                    
            	}
            }
        }, SPLASH_DISPLAY_LENGTH);                                                                          // delay in milliseconds before start mainactivity or login activity
    }
}
