/*
 * Hosts each screen as a fragment in R.id.container and replaces it from the options menu and on
 * Back. It also starts RegistrationIntentService every time the activity is created. Fragments
 * report which screen is up through the static CurrentFragment.name, and onBackPressed reads it to
 * decide between returning to My devices and leaving.
 */
package com.elviren.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.elviren.app.Fragments.MyDevicesFragment;
import com.elviren.app.Fragments.ProfileFragment;
import com.elviren.app.model.CurrentFragment;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // With saved state, the fragment manager restores the previous fragment itself, so that
        // screen is kept instead of being reset to My devices.
        if (savedInstanceState == null) {
            showFragment(new MyDevicesFragment());
        }

        // register this install for push messages
        startService(new Intent(this, RegistrationIntentService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_my_devices) {
            showFragment(new MyDevicesFragment());
            return true;
        } else if (id == R.id.action_profile) {
            showFragment(new ProfileFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back on any other fragment returns to My devices; on My devices it leaves the app
        if (!"myDevices".equals(CurrentFragment.name)) {
            showFragment(new MyDevicesFragment());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * No back stack entry is added, so system Back never pops fragments and onBackPressed decides
     * instead.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
