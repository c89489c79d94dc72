package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;
import java.time.Duration;

/** Fresh app state for each test, a back camera with a flash, and the main looper's clock. */
final class TestSupport {

    private TestSupport() {
    }

    /** Clears what the app keeps in static fields: they outlive a test's application. */
    static void reset() throws Exception {
        setStatic(Preferences.class, "preferences", null);
        setStatic(ShakeDetectService.class, "isLightOn", false);
        setStatic(FlashlightWidgetReceiver.class, "isLightOn", false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Preferences preferences() {
        return Preferences.getInstance(RuntimeEnvironment.getApplication(), "superbrightprefs");
    }

    static CameraManager backCamera() throws Exception {
        return backCamera(true);
    }

    /** Adds back camera "0", with a flash or without, and returns its manager. */
    static CameraManager backCamera(boolean flash) throws Exception {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(manager).addCamera("0", characteristics);
        manager.setTorchMode("0", false);
        return manager;
    }

    static boolean torch(CameraManager manager) {
        return shadowOf(manager).getTorchMode("0");
    }

    /** Lets time pass in 10 ms steps, so that a task posted by another runs at its own time. */
    static void idleFor(long millis) {
        for (long passed = 0; passed < millis; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
