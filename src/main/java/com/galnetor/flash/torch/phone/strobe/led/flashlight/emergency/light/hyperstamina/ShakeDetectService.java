/*
 * Runs shake detection in a foreground service and switches the rear torch on or off when the
 * accelerometer force passes the threshold that SettingsActivity stores. onCreate registers the
 * accelerometer listener, builds the notification whose action and body send the "GalneTor"
 * broadcast to cancelReceiver, and on API 26+ enters the foreground. onSensorChanged rereads the
 * settings on each event and calls setTorch in single- or double-shake mode. setTorch flips the
 * static isLightOn flag, using camera2 torch mode on API 23+ and a legacy Camera preview in torch
 * flash mode below that.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

/**
 * Foreground service that toggles the rear flash when the accelerometer sees a shake stronger than
 * the "shake" threshold, while shake detection ("servicerunning") is switched on in settings.
 */
public class ShakeDetectService extends Service implements SensorEventListener {

    SensorManager sensorManager = null;
    Vibrator vibrator = null;
    /**
     * Time of the last accepted shake in milliseconds; 0 means none is pending.
     */
    private long lastShakeTime = 0;
    /**
     * Debounce in single-shake mode: after a toggle, further shakes are ignored for one second.
     */
    public static final int MIN_TIME_BETWEEN_SHAKES = 1000;
    private long lastDoubleShakeTime = 0;
    /**
     * True while a first shake waits for a second one within the "doubleshake" window.
     */
    private boolean isShaked = false;
    /**
     * Static, so the legacy camera and torch state are shared by every instance in the process.
     */
    private static Camera camera;
    private static boolean isLightOn = false;
    private static CameraManager camManager;

    private Preferences preferences;
    private static final String NOTIFICATION_CHANNEL_ID_DEFAULT = "GalneTor";
    private Float shakeThreshold;
    /**
     * Created on the thread that builds the service, and runs the delayed reset of isShaked.
     */
    Handler handler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it; onCreate does all the
        // setup.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.preferences = Preferences.getInstance(getApplicationContext(), "preferenciasflash");

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            sensorManager.registerListener(ShakeDetectService.this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        }

        try {
            // Float.valueOf throws on an empty or non-numeric string, so a missing setting is
            // replaced by 16 and stored.
            shakeThreshold = Float.valueOf(preferences.getStringData("shake"));

        } catch (Exception e) {
            shakeThreshold = 16f;
            preferences.saveStringData("shake","16");
            e.getMessage();
        }


        // Broadcast that stops the service from the notification
        Intent notificationCancelIntent = new Intent("GalneTor");
        // Request code 4 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same
        // broadcast.
        PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(this, 4, notificationCancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_DEFAULT)
                .setOngoing(true)
                .setSmallIcon(R.drawable.notification_icon)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .addAction(R.drawable.ic_launcher_foreground, getString(R.string.cancelar), pendingCancelIntent);
        // Tapping the notification body also sends the stop broadcast, not only the action button.
        mBuilder.setContentIntent(pendingCancelIntent);

        //for 8.0 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_DEFAULT, NOTIFICATION_CHANNEL_ID_DEFAULT, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_ID_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = mBuilder.build();
            int notificationID = 1;
            startForeground(notificationID, notification);
        }

        // The filter action matches the intent above, so both the action and the body tap reach
        // cancelReceiver.
        registerReceiver(cancelReceiver, new IntentFilter("GalneTor"));
    }

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ShakeDetectService.this.stopForegroundService();
        }
    };

    private void stopForegroundService() {
        stopSelf();
        stopForeground(true);
        // Killing the process ends the whole app at once, so onDestroy may not run after this.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Read on every event so a new threshold from the settings screen applies at once.
        Float shake = Float.valueOf(preferences.getStringData("shake"));

        // While detection is off, events keep arriving but are ignored; the sensor stays
        // registered.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && preferences.getBooleanData("servicerunning")) {

            boolean double_shake = preferences.getBooleanData("isdoubleshake");

            // Double shake mode: the torch toggles on the second shake within the configured delay
            if (double_shake) {

                long curShakeTime = System.currentTimeMillis();
                // Events within 200 ms of the first shake are skipped; lastShakeTime is set only
                // when a first shake arms the window.
                if ((curShakeTime - lastShakeTime) > 200) {

                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];

                    // Magnitude minus standard gravity. Example: (15, 10, 9.81) gives sqrt(421.24)
                    // = 20.52, minus 9.81 = 10.72, which is below the default 16, so there is no
                    // toggle.
                    double force = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2))
                            - SensorManager.GRAVITY_EARTH;
                    if (force > shake) {
                        // The first strong shake arms the window; the posted reset clears it after
                        // "doubleshake" ms. Example: with 500 ms, a second shake between 200 and
                        // 500 ms after the first toggles the torch.
                        if (!this.isShaked) {
                            this.lastShakeTime = curShakeTime;
                            this.isShaked = true;
                            this.handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ShakeDetectService.this.isShaked = false;
                                }
                            }, (long) preferences.getFloatData("doubleshake"));
                        } else {
                            setTorch();
                            // Resets the pair, then drops the pending reset so it cannot clear a
                            // later first shake.
                            this.lastShakeTime = 0;
                            this.isShaked = false;

                            if (this.handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                        }
                    }

                }

            } else {

                long curShakeTime = System.currentTimeMillis();
                // lastShakeTime changes only when the torch toggles, so weaker events do not
                // extend the debounce.
                if ((curShakeTime - lastShakeTime) > MIN_TIME_BETWEEN_SHAKES) {

                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];

                    double force = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2))
                            - SensorManager.GRAVITY_EARTH;
                    if (force > shake) {
                        setTorch();
                        lastShakeTime = curShakeTime;
                    }
                }
            }
        }
    }

    private void setTorch() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            try {

                if (camManager != null) {
                    // Keeps the last back-facing camera that reports a flash; if none matches,
                    // cameraId stays null and the setTorchMode calls are skipped.
                    for (String id : camManager.getCameraIdList()) {
                        CameraCharacteristics characteristics = camManager.getCameraCharacteristics(id);
                        if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_BACK){
                            // A null flash value would throw a NullPointerException on unboxing,
                            // which the handler below catches.
                            if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)){
                                cameraId = id;
                            }

                        }
                    }
                }

                if (isLightOn) {
                    if (camManager != null) {
                        if (cameraId != null){
                            camManager.setTorchMode(cameraId, false);
                        }
                        isLightOn = false;
                    }
                } else {
                    if (camManager != null) {
                        if (cameraId != null) {
                            camManager.setTorchMode(cameraId, true);
                        }
                    }
                    isLightOn = true;
                }
            } catch (CameraAccessException e) {
                // Thrown when the camera cannot be reached, for example while another app holds
                // it.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.cameraperms), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (NullPointerException npe){
                npe.printStackTrace();
            }

        } else {
            // Legacy path: the torch stays lit only while the preview runs, so stopping and
            // releasing the camera turns it off.
            if (isLightOn){
                if (camera!=null){
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    isLightOn = false;
                }
            }else {
                try {
                    // Opens the first back-facing camera; it returns null when there is none and
                    // throws a RuntimeException when the camera cannot be opened.
                    camera = Camera.open();

                    if (camera == null){
                        Toast.makeText(getApplicationContext(), "NO CAMERA",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Camera.Parameters p = camera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    try {
                        // Fails on devices without torch support, so the camera is released and
                        // the light stays off.
                        camera.setParameters(p);
                        camera.startPreview();
                        isLightOn = true;
                    }catch (Exception ex){
                        camera.release();
                        camera = null;
                        Toast.makeText(getApplicationContext(), "NO FLASH",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (RuntimeException re){
                    // Camera could not be opened
                }

            }


        }

    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            // Pairs with the registrations in onCreate; the receiver must be unregistered before
            // the service is torn down.
            sensorManager.unregisterListener(this);
        }
        unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
