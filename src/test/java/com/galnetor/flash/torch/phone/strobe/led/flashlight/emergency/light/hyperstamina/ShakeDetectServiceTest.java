/*
 * Robolectric tests that run ShakeDetectService against a simulated accelerometer and read the
 * torch state of back camera "0" from the camera shadow. Each test first sets the user's choices
 * through real SettingsActivity checkboxes and a seek bar, and then builds and starts the service,
 * so the service meets them as saved preferences. shake() feeds one reading along the z axis after
 * letting both real time and main-looper time pass. The tests cover the foreground notification
 * and its cancel action, listener removal on destroy, the strength threshold with its one-second
 * spacing, the on/off switch, and the double-shake window.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import static com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TestSupport.idleFor;
import static com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TestSupport.preferences;
import static com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TestSupport.torch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectServiceTest {

    private CameraManager camera;
    private SensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() throws Exception {
        // Without this reset, static light flags and the cached Preferences would carry a torch
        // state or old settings from an earlier test into this one.
        TestSupport.reset();
        camera = TestSupport.backCamera();
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow sensor manager before any service is built, so
        // the service finds one when it registers its listener.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
    }

    /** Settings as the user leaves them: shake detection on or off, double shake of 0.7 s or not. */
    private ShakeDetectService startService(boolean detection, boolean doubleShake) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.checkactive)).setChecked(detection);
        ((CheckBox) settings.findViewById(R.id.cb_doubleshake)).setChecked(doubleShake);
        ((SeekBar) settings.findViewById(R.id.skbThreshold_doubleshake)).setProgress(7);
        return Robolectric.buildService(ShakeDetectService.class).create().startCommand(0, 1).get();
    }

    /** A reading of the given strength above gravity, after the given pause. The service reads
     *  the wall clock for the time between shakes and the main looper for the double-shake window. */
    private void shake(float force, long afterMillis) throws InterruptedException {
        // Both clocks must move by the same amount, or the spacing check and the double-shake
        // window would see different pauses.
        Thread.sleep(afterMillis);
        idleFor(afterMillis);
        // Only z carries the extra force on top of gravity; the tests treat 10 as too weak and 20
        // as strong enough.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, SensorManager.GRAVITY_EARTH + force}).build());
    }

    @Test
    public void postsItsNotificationAndItsCancelActionStopsIt() throws Exception {
        ShakeDetectService service = startService(true, false);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("GalneTor", notification.getChannelId());
        assertNotNull(((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("GalneTor"));
        assertEquals("Cancel", notification.actions[0].title.toString());

        // Sending the cancel action's pending intent and idling 10 ms lets its broadcast reach the
        // service, which must then stop itself and kill the process.
        notification.actions[0].actionIntent.send();
        idleFor(10);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void stoppingTheServiceUnregistersItsListeners() {
        // The service is created and destroyed with no start command. The broadcast below then
        // checks that its receiver went with it, since a live receiver would kill the process.
        ShakeDetectService service = Robolectric.buildService(ShakeDetectService.class).create().destroy().get();
        assertFalse(shadowOf(sensors).hasListener(service));
        service.sendBroadcast(new Intent("GalneTor"));
        idleFor(10);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void shakeAboveTheThresholdTogglesTheTorchAtMostOnceASecond() throws Exception {
        startService(true, false);
        // Force 10 after 1100 ms is below the threshold. The force-20 shake right after it still
        // toggles, so the weak reading did not start the one-second wait.
        shake(10, 1100);
        assertFalse(torch(camera));
        shake(20, 0);
        assertTrue(torch(camera));
        // A shake 500 ms after the toggle is too soon. The next comes 600 ms later, 1100 ms after
        // the toggle, and turns the torch off, so the ignored shake did not restart the wait.
        shake(20, 500);
        assertTrue(torch(camera));
        shake(20, 600);
        assertFalse(torch(camera));
    }

    @Test
    public void shakeIsIgnoredWhileDetectionIsSwitchedOff() throws Exception {
        startService(false, false);
        shake(20, 1100);
        assertFalse(torch(camera));
        ((CheckBox) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.checkactive)).setChecked(true);
        shake(20, 1100);
        assertTrue(torch(camera));
    }

    @Test
    public void doubleShakeTogglesOnlyOnTwoShakesInsideTheSavedWindow() throws Exception {
        startService(true, true);
        // A lone shake does nothing. The second, 300 ms later and inside the 700 ms window, turns
        // the torch on.
        shake(20, 1100);
        assertFalse(torch(camera));
        shake(20, 300);
        assertTrue(torch(camera));
        // The shakes 300 ms and then 800 ms later leave the torch on, because the last gap is past
        // the 700 ms window. The shake 300 ms after that pairs with the previous one and turns the
        // torch off.
        shake(20, 300);
        shake(20, 800);
        assertTrue(torch(camera));
        shake(20, 300);
        assertFalse(torch(camera));
        assertEquals(700.0, preferences().getFloatData("doubleshake"), 0);
    }
}
