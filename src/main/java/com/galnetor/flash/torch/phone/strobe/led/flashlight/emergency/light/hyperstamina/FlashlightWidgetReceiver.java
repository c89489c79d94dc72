package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

/**
 * Toggles the torch each time the widget broadcast arrives. A new receiver object handles every
 * broadcast, so the on/off flag and the open camera handles are kept in static fields. They last
 * only as long as the app process does.
 */
public class FlashlightWidgetReceiver extends BroadcastReceiver {

    private static boolean isLightOn = false;
    private static Camera camera;
    private static CameraManager camManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // From API 23 (M) the torch is switched through Camera2. Older devices use the legacy
        // Camera in torch flash mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("ContentValues", "camera2 selected");
            camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;

            try {
                String[] cameraIdList = camManager.getCameraIdList();
                for (String id : cameraIdList) {
                    CameraCharacteristics cameraCharacteristics = camManager.getCameraCharacteristics(id);
                    int lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);

                    // Se usa la cámara trasera con flash salvo que haya una frontal con flash
                    if (lensFacing == CameraCharacteristics.LENS_FACING_BACK && cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        cameraId = id;
                    } else if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT && cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        cameraId = id;
                        break;
                    }
                }

                // isLightOn changes only after setTorchMode returns, so a CameraAccessException
                // leaves the flag as it was. Without a flash camera nothing is switched.
                if (cameraId == null) {
                    Toast.makeText(context, "NO FLASH", Toast.LENGTH_SHORT).show();
                } else if (isLightOn) {
                    if (camManager != null) {
                        camManager.setTorchMode(cameraId, false);
                        isLightOn = false;
                    }
                } else {
                    camManager.setTorchMode(cameraId, true);
                    isLightOn = true;
                }
            } catch (CameraAccessException e) {
                Toast.makeText(context, context.getResources().getString(R.string.cameraperms), Toast.LENGTH_LONG).show();
                e.printStackTrace();
                Log.e("ERROR CAMERA2: ", e + "");
            }
        } else {
            Log.d("ContentValues", "camera1 selected");

            if (isLightOn) {

                // Turning off needs the Camera opened by an earlier broadcast. When that handle is
                // null, the flag stays on.
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    isLightOn = false;
                }
            } else {

                // Obtener una instancia de la cámara
                try {
                    camera = Camera.open();
                } catch (RuntimeException e) {
                    // The camera is held by another app
                    camera = null;
                }

                if (camera == null) {

                    // Si la cámara no está disponible, mostrar un mensaje de error
                    Toast.makeText(context, "NO CAMERA", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Encender el flash de la cámara
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                try {
                    camera.setParameters(parameters);
                    // Preview is started after the torch parameters are applied. The flag becomes
                    // true only when both calls succeed.
                    camera.startPreview();
                    isLightOn = true;
                } catch (Exception e) {
                    camera.release();
                    camera = null;
                    // Manejar cualquier excepción que pueda ocurrir al encender el flash
                    // Por ejemplo, si el flash no está disponible
                    Toast.makeText(context, "NO FLASH", Toast.LENGTH_SHORT).show();
                }
            }
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout);

        // The icon is picked after the toggle, so it shows the state the light is in.
        if (isLightOn) {
            remoteViews.setImageViewResource(R.id.widgetBtn, R.drawable.widgetlit_on);
        } else {
            remoteViews.setImageViewResource(R.id.widgetBtn, R.drawable.widgetlit);
        }

        ComponentName thisWidget = new ComponentName(context, FlashlightWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }

}
