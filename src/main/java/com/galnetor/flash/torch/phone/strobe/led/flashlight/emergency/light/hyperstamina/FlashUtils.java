package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Drives the rear flash for the main screen: the plain torch with its countdown, the strobe and
 * SOS. Everything runs on the main looper.
 */
public class FlashUtils {

    /** Morse SOS as alternating on and off times, in units: dot 1, dash 3, gaps 1, 3 and 7. */
    private static final int[] SOS_UNITS = {1, 1, 1, 1, 1, 3, 3, 1, 3, 1, 3, 3, 1, 1, 1, 1, 1, 7};
    private static final int SOS_UNIT_MS = 200;

    /** Strobe delay in ms, written by the speed wheel. */
    public int milsconds = 100;

    private final Activity activity;
    private final Preferences preferences;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;
    private boolean strobeRunning;
    private boolean strobeLit;
    private boolean sosRunning;
    private int sosStep;
    private String cameraId;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                linternaOnOff();
            } else {
                showTime(secondsLeft);
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable strobe = new Runnable() {
        @Override
        public void run() {
            strobeLit = !strobeLit;
            setTorch(strobeLit);
            handler.postDelayed(this, milsconds);
        }
    };

    private final Runnable sos = new Runnable() {
        @Override
        public void run() {
            setTorch(sosStep % 2 == 0);
            handler.postDelayed(this, SOS_UNITS[sosStep] * SOS_UNIT_MS);
            sosStep = (sosStep + 1) % SOS_UNITS.length;
        }
    };

    public FlashUtils(Activity activity) {
        this.activity = activity;
        this.preferences = Preferences.getInstance(activity.getApplicationContext(), "superbrightprefs");
    }

    /** Turns the torch on with its countdown from the stored "timer", or off when it is on. */
    public void linternaOnOff() {
        handler.removeCallbacks(countdown);
        if (preferences.getStringData("state").equals("on")) {
            setTorch(false);
            preferences.saveStringData("state", "off");
            resetCountDownText();
        } else {
            setTorch(true);
            preferences.saveStringData("state", "on");
            secondsLeft = Integer.parseInt(preferences.getStringData("timer"));
            handler.postDelayed(countdown, 1000);
        }
    }

    public void strobeOnOff() {
        if (strobeRunning) {
            cancelStrobe();
        } else {
            strobeRunning = true;
            strobeLit = false;
            strobe.run();
        }
    }

    public void sosOnOff() {
        if (sosRunning) {
            cancelSos();
        } else {
            sosRunning = true;
            sosStep = 0;
            sos.run();
        }
    }

    public void cancelStrobe() {
        if (strobeRunning) {
            strobeRunning = false;
            handler.removeCallbacks(strobe);
            setTorch(false);
        }
    }

    public void cancelSos() {
        if (sosRunning) {
            sosRunning = false;
            handler.removeCallbacks(sos);
            setTorch(false);
        }
    }

    /** Shows the stored "timer" seconds as minutes and seconds: "120" shows as 02:00. */
    public void resetCountDownText() {
        showTime(Integer.parseInt(preferences.getStringData("timer")));
    }

    private void showTime(int seconds) {
        TextView tvCountdown = activity.findViewById(R.id.tvCountdown);
        tvCountdown.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    /**
     * Switches the torch mode of the last back camera that has a flash, as ShakeDetectService
     * does. The camera is looked up once, not on every strobe or SOS step.
     */
    private void setTorch(boolean on) {
        CameraManager camManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (cameraId == null) {
                for (String id : camManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = camManager.getCameraCharacteristics(id);
                    if (Integer.valueOf(CameraCharacteristics.LENS_FACING_BACK).equals(characteristics.get(CameraCharacteristics.LENS_FACING))
                            && Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        cameraId = id;
                    }
                }
            }
            if (cameraId != null) {
                camManager.setTorchMode(cameraId, on);
            }
        } catch (CameraAccessException e) {
            Toast.makeText(activity, R.string.cameraperms, Toast.LENGTH_LONG).show();
        }
    }
}
