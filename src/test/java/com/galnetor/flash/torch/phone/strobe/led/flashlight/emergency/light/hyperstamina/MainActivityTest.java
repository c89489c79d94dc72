/*
 * Robolectric tests of the main screen. Each test starts from TestSupport.reset() with a back
 * camera, builds MainActivity, clicks or touches its views, and checks the torch state, the stored
 * preferences, and the texts and colours shown. Timed behaviour (countdown, strobe, SOS) is
 * checked by advancing the main looper with idleFor by a set number of milliseconds between
 * assertions. Several tests call start() a second time to check that a new activity picks up what
 * the first one stored. The find helper is package-private and is also used by
 * SettingsActivityTest.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import static com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TestSupport.idleFor;
import static com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TestSupport.preferences;
import static com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TestSupport.torch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.toptas.fancyshowcase.FancyShowCaseView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The camera service whose torch state is read through torch(camera).
     */
    private CameraManager camera;
    /**
     * Replaced by each start(), so view and text always read the latest activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        camera = TestSupport.backCamera();
    }

    private void start() {
        // setup() runs create, start, post-create and resume, then makes the activity visible.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static View intro(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A showing tour step is expected as the decor's last child; any other last child means no
        // step is showing.
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof FancyShowCaseView ? last : null;
    }

    @Test
    public void launcherOpensMainScreenWithDefaultsBannerAndIntroOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // The default timer shows as 02:00, that is, 120 seconds.
        assertEquals("02:00", text(R.id.tvCountdown));
        assertEquals("100", preferences().getStringData("customspeed"));
        View step = intro(activity);
        assertNotNull(step);
        assertEquals(activity.getString(R.string.intro1), ((TextView) ((ViewGroup) step).getChildAt(0)).getText().toString());
        FrameLayout banner = (FrameLayout) view(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof IronSourceBannerLayout);

        // Seven steps, each dismissed by a tap; the tour then never shows again.
        for (int i = 0; i < 7; i++) {
            intro(activity).performClick();
        }
        assertNull(intro(activity));
        // A second activity on the same preferences shows no tour, so the seen state outlives the
        // activity.
        assertNull(intro(Robolectric.buildActivity(MainActivity.class, launch).setup().get()));
    }

    @Test
    public void torchButtonTogglesTheFlashAndCountsDown() {
        start();
        view(R.id.btnstart).performClick();
        assertTrue(torch(camera));
        idleFor(1000);
        // One second after the click the countdown has gone from 120 to 119, shown as 01:59.
        assertEquals("01:59", text(R.id.tvCountdown));
        view(R.id.btnstart).performClick();
        assertFalse(torch(camera));
        // Switching off removes the pending countdown and shows the stored timer again, so five
        // more seconds change nothing.
        assertEquals("02:00", text(R.id.tvCountdown));
        idleFor(5000);
        assertEquals("02:00", text(R.id.tvCountdown));
    }

    @Test
    public void countdownTurnsTheTorchOffAtZero() {
        // With 3 seconds stored, the ticks at 1 s and 2 s leave 2 and 1. At the 3 s tick the count
        // reaches 0 and the torch is switched off, so the torch is still lit at 2 s and dark at 3
        // s.
        preferences().saveStringData("timer", "3");
        start();
        view(R.id.btnstart).performClick();
        idleFor(2000);
        assertTrue(torch(camera));
        idleFor(1000);
        assertFalse(torch(camera));
        assertEquals("off", preferences().getStringData("state"));
        // Switching off redraws the label from the stored "3", not from the count that reached 0.
        assertEquals("00:03", text(R.id.tvCountdown));
    }

    @Test
    public void strobeBlinksUntilPressedAgainAndTorchCancelsIt() {
        start();
        view(R.id.btnStrobe).performClick();
        assertTrue(torch(camera));
        // With the default 100 ms delay, the click lights the strobe at once, it goes dark at 100
        // ms, and it lights again at 200 ms.
        idleFor(100);
        assertFalse(torch(camera));
        idleFor(100);
        assertTrue(torch(camera));
        view(R.id.btnStrobe).performClick();
        assertFalse(torch(camera));
        idleFor(1000);
        assertFalse(torch(camera));

        view(R.id.btnStrobe).performClick();
        // The strobe is restarted and the torch button pressed. The torch is still on 100 ms
        // later, which only holds if pressing the torch stopped the strobe's next toggle.
        view(R.id.btnstart).performClick();
        idleFor(100);
        assertTrue(torch(camera));
    }

    @Test
    public void sosFlashesDotsThenDashesUntilPressedAgain() {
        start();
        view(R.id.btnSos).performClick();
        assertTrue(torch(camera));
        // One SOS unit is 200 ms. At 250 ms the gap after the first dot is dark, at 500 ms the
        // second dot is lit, at 1100 ms the 600 ms gap after the third dot is dark, and at 1700 ms
        // the first 600 ms dash is lit.
        idleFor(250);
        assertFalse(torch(camera));
        idleFor(250);
        assertTrue(torch(camera));
        idleFor(600);
        assertFalse(torch(camera));
        idleFor(600);
        assertTrue(torch(camera));
        view(R.id.btnSos).performClick();
        idleFor(5000);
        // Stopping SOS removes its pending step and turns the torch off, so five seconds later it
        // is still dark.
        assertFalse(torch(camera));
    }

    @Test
    public void timerDialogSavesTheChosenTimeAndCancelKeepsIt() {
        start();
        view(R.id.tvCountdown).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 0 is the minutes picker and index 1 the seconds picker, in the order the dialog
        // adds them.
        NumberPicker minutes = findPicker(dialog, 0);
        NumberPicker seconds = findPicker(dialog, 1);
        minutes.setValue(5);
        seconds.setValue(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        // 5 × 60 + 30 = 330, stored as text, and the label shows 05:30.
        assertEquals("330", preferences().getStringData("timer"));
        assertEquals("05:30", text(R.id.tvCountdown));

        view(R.id.tvCountdown).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findPicker(dialog, 0).setValue(1);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        // Cancel keeps 330 even though the minutes picker was changed to 1.
        assertEquals("330", preferences().getStringData("timer"));
    }

    @Test
    public void draggingTheWheelVibratesAndSetsTheStrobeSpeedKeptOnResume() {
        start();
        View wheel = view(R.id.horizontalWheelView);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 10, 0));
        idleFor(10);
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // 100 px at density 1 turn the wheel one radian, from its start of 0.1 radians.
        assertEquals("1100", preferences().getStringData("customspeed"));

        start();
        wheel = view(R.id.horizontalWheelView);
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
        // The new activity restores the wheel from the stored 1100. A 10 px drag adds 0.1 radian
        // and gives 1200, which shows the stored value was restored.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 190, 10, 0));
        idleFor(10);
        assertEquals("1200", preferences().getStringData("customspeed"));
        view(R.id.btnStrobe).performClick();
        // The strobe lights on the click and toggles 1200 ms later, so the torch is lit at 1190 ms
        // and dark at 1200 ms.
        idleFor(1190);
        assertTrue(torch(camera));
        idleFor(10);
        assertFalse(torch(camera));
    }

    @Test
    public void colourPickerPreviewsConfirmsCancelsAndIsRestoredOnResume() {
        start();
        View background = view(R.id.relLayMain);
        // Touching near the wheel's right edge and confirming sets the background and stores the
        // colour as text.
        int confirmed = pick(0.95f, DialogInterface.BUTTON_POSITIVE);
        assertEquals(confirmed, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals("" + confirmed, preferences().getStringData("backgroundcolor"));

        // A touch near the left edge with button 0 leaves the dialog open, so the background shows
        // only a preview.
        int previewed = pick(0.05f, 0);
        assertTrue(previewed != confirmed);
        assertEquals(previewed, ((ColorDrawable) background.getBackground()).getColor());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        // Cancel puts back the last confirmed colour.
        assertEquals(confirmed, ((ColorDrawable) background.getBackground()).getColor());

        start();
        // A new activity restores the confirmed colour from preferences.
        assertEquals(confirmed, ((ColorDrawable) view(R.id.relLayMain).getBackground()).getColor());
    }

    /** Opens the colour picker, touches its wheel at x (a share of its width) and presses button. */
    private int pick(float x, int button) {
        view(R.id.btnColor).performClick();
        idleFor(10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                wheel.getWidth() * x, wheel.getHeight() / 2f, 0));
        // The background already shows the touched colour before any button is pressed, so this
        // reads the preview.
        int preview = ((ColorDrawable) view(R.id.relLayMain).getBackground()).getColor();
        // Button 0 means no button is pressed, and the caller then handles the dialog.
        if (button != 0) {
            dialog.getButton(button).performClick();
            idleFor(10);
        }
        return preview;
    }

    @Test
    public void batteryBroadcastShowsTemperatureVoltageAndLevel() {
        start();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 287)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3850)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64));
        idleFor(10);
        // Battery temperature arrives in tenths of a degree and voltage in millivolts, so 287
        // shows as 28° and 3850 as 3.85 V.
        assertEquals("Temperature : 28\u00B0 C", text(R.id.tvTempt));
        assertEquals("Voltage : 3.85 V", text(R.id.tvVoltaje));
        assertEquals("Level : 64%", text(R.id.tvNivel));
    }

    @Test
    public void settingsButtonOpensSettingsAndRemovesTheBanner() {
        start();
        view(R.id.btnSettings).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The settings button starts SettingsActivity, finishes this activity, and empties the
        // banner container.
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(0, ((ViewGroup) view(R.id.banner_container)).getChildCount());
    }

    private static NumberPicker findPicker(AlertDialog dialog, int index) {
        // Finds the first NumberPicker depth-first, then takes the pickers by their index in its
        // parent.
        NumberPicker first = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        return (NumberPicker) ((ViewGroup) first.getParent()).getChildAt(index);
    }

    /**
     * Depth-first search: returns the view itself if it matches, otherwise the first match among
     * its children in order, otherwise null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
