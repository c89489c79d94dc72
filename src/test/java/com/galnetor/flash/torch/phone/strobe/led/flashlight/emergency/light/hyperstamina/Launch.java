/*
 * A sticky battery broadcast is sent first, so the main screen's battery receiver has data as soon
 * as it registers. The activity class is then resolved by name from the launch intent, so the same
 * code runs whatever activity the manifest marks as launcher. The main looper is idled after
 * launch and after each tap, so posted work finishes before views are read or drawn. Output goes
 * to standard output and to PNG files under target/, which must already exist for FileOutputStream
 * to open them.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import me.toptas.fancyshowcase.FancyShowCaseView;

/**
 * The start command (README): plays Android's part. It asks the package manager for the
 * launcher intent, starts that activity through create, start and resume, prints the texts of
 * the visible views and writes screenshots of the window: at launch, and once the user has
 * tapped through the intro tour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The system's sticky battery broadcast, which the main screen's receiver reads.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 287)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3850)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // and the next line would then throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so the decor view is laid out and has a size for the
        // screenshots.
        Activity activity = Robolectric.buildActivity(launcher, intent).create().start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getName());
        printTexts(window);
        screenshot(window, "target/start.png");
        // Each tap dismisses the current tour step and may show the next. The loop ends when no
        // tour view is left among the decor's children.
        for (View step = find(window); step != null; step = find(window)) {
            step.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        screenshot(window, "target/start-after-intro.png");
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are skipped, and empty texts are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View window) {
        // Only direct children of the decor view are searched, not deeper levels.
        ViewGroup decor = (ViewGroup) window;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FancyShowCaseView) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    private static void screenshot(View window, String path) throws Exception {
        // Uses the window's laid-out size. createBitmap throws if the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + new File(path).getAbsolutePath());
    }
}
