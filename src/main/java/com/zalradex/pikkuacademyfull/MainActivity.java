/*
 * Because Logger.trees is a static array, planting LogcatTree replaces every tree set before it.
 * The home screen is added only on a fresh start, since after recreation the fragment manager
 * restores whatever was shown. The device settings are pushed on the back stack over the home
 * screen, while the sensor settings run as their own activity.
 */
package com.zalradex.pikkuacademyfull;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import app.log.LogcatTree;
import app.log.Logger;
import app.settings.binding.CoordinatorHolder;

/**
 * Launcher: plants the logcat tree, asks for the Bluetooth permissions and shows the home screen;
 * its menu opens the device settings and the sensor settings.
 */
public class MainActivity extends AppCompatActivity {

    public CoordinatorHolder binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigning a whole array replaces earlier trees rather than adding one; the tests put
        // Logger.EMPTY_TREES back afterwards.
        Logger.trees = new Logger.LogTree[]{new LogcatTree()};
        // Inflated with a null parent, so the root's layout_ attributes are not applied;
        // setContentView supplies its layout parameters.
        binding = new CoordinatorHolder((CoordinatorLayout) getLayoutInflater().inflate(R.layout.activity_main, null));
        setContentView(binding.coordinatorLayout);

        // At API level S and above, scanning and connecting need BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT; below it, a BLE scan needs fine location instead.
        ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        // Replacing on recreation would throw away the restored fragment, such as an open settings
        // screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_device) {
            // addToBackStack lets NavigationClickListener's popBackStack, or the back button,
            // bring HomeFragment back.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment())
                    .addToBackStack(null).commit();
            return true;
        }
        if (item.getItemId() == R.id.menu_sensor_settings) {
            // Because this is a separate activity, closing it returns here with the home screen
            // kept; HomeFragment.onResume then reads the chart ranges again.
            startActivity(new Intent(this, SensorSettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
