package com.zalradex.pikkuacademyfull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import devicestub.StandInDevice;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (README): MainActivity under Robolectric, pairs with the device stand-in through
 * the screens as a user would, and prints what the home screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        StandInDevice device = new StandInDevice("00:11:22:33:44:77", "Sensor");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print("Started", activity.binding.coordinatorLayout);

        shadowOf(activity).clickMenuItem(R.id.menu_device);
        idle();
        ((SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).binding.card.performClick();
        idle();
        ((ConnectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).binding.button.performClick();
        // advertise hands the result only to scans running at the time of the call; with none
        // running, nothing is delivered.
        device.advertise();
        idle();
        activity.getSupportFragmentManager().popBackStack();
        idle();
        // Sends are dropped unless the link is up and the app has enabled notifications, so they
        // come after the idles.
        device.sendStatus();
        device.gyro = new int[]{3000, -2000, 1000};
        device.sendSensorData();
        device.sensorState[0] = 1;
        device.sensorValue[0] = 512;
        device.sendSensor(1);
        // idleFor also advances the looper clock three seconds, which runs tasks the app posted
        // with delays that short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        print("Paired with the device stand-in", activity.binding.coordinatorLayout);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        dump(root);
    }

    private static void dump(View view) {
        // CompoundButton is tested first because it is itself a TextView; empty text views and
        // views that are not groups print nothing.
        if (view instanceof CompoundButton) {
            System.out.println(((TextView) view).getText() + (((CompoundButton) view).isChecked() ? " [x]" : " [ ]"));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i));
        }
    }
}
