/*
 * Robolectric tests of the settings screen. Each test starts from TestSupport.reset(), builds
 * SettingsActivity, works its check boxes, seek bars and buttons, and checks what is stored in
 * preferences and what a later MainActivity or SettingsActivity shows from it. Activities started
 * by a button are read from the shadow's queue of started intents instead of being launched.
 * Permission requests are answered by feeding a result back to the activity, as the system dialog
 * does.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import static com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TestSupport.idleFor;
import static com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TestSupport.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private void start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static boolean keepsScreenOn(Activity activity) {
        // True when the keep-screen-on bit is set in the window's flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void opensFullScreenWithBannerAndBackReturnsToMainWithTheAnimations() {
        start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(((ViewGroup) view(R.id.banner_container)).getChildAt(0) instanceof IronSourceBannerLayout);
        // Back starts MainActivity with the in and out animations, finishes this activity, and
        // empties the banner container.
        view(R.id.btnback).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.out, shadow.getPendingTransitionExitAnimationResourceId());
        assertTrue(activity.isFinishing());
        assertEquals(0, ((ViewGroup) view(R.id.banner_container)).getChildCount());
    }

    @Test
    public void thresholdBarDefaultsTo16AndSavesItsValue() {
        start();
        SeekBar bar = (SeekBar) view(R.id.skbThreshold);
        assertEquals(16, bar.getProgress());
        assertEquals("16", text(R.id.tvThresholdValue));
        // Each progress change saves the value as text under "shake" and updates the label.
        bar.setProgress(25);
        assertEquals("25", preferences().getStringData("shake"));
        assertEquals("25", text(R.id.tvThresholdValue));
    }

    @Test
    public void doubleShakeBoxAndBarAreSavedWithTheFloorAndShownAgain() {
        start();
        ((CheckBox) view(R.id.cb_doubleshake)).setChecked(true);
        assertTrue(preferences().getBooleanData("isdoubleshake"));
        SeekBar bar = (SeekBar) view(R.id.skbThreshold_doubleshake);
        // Progress 1 is raised to the floor, showing 0.2 and storing 200.0. Progress 7 is above
        // the floor and gives 0.7 and 700.0, that is, progress × 100 with a minimum of 200.
        bar.setProgress(1);
        assertEquals("0.2", text(R.id.tvSecondsDoubleShake));
        assertEquals(200.0, preferences().getFloatData("doubleshake"), 0);
        bar.setProgress(7);
        assertEquals(700.0, preferences().getFloatData("doubleshake"), 0);

        start();
        // A new activity restores the bar, its label and the box from preferences.
        assertEquals(7, ((SeekBar) view(R.id.skbThreshold_doubleshake)).getProgress());
        assertEquals("0.7", text(R.id.tvSecondsDoubleShake));
        assertTrue(((CheckBox) view(R.id.cb_doubleshake)).isChecked());
    }

    @Test
    public void shakeDetectionBoxSwitchesServiceRunning() {
        start();
        CheckBox box = (CheckBox) view(R.id.checkactive);
        assertFalse(box.isChecked());
        // Checking the box stores "servicerunning" as true, and a new activity shows it checked.
        box.setChecked(true);
        assertTrue(preferences().getBooleanData("servicerunning"));
        start();
        assertTrue(((CheckBox) view(R.id.checkactive)).isChecked());
        ((CheckBox) view(R.id.checkactive)).setChecked(false);
        assertFalse(preferences().getBooleanData("servicerunning"));
    }

    @Test
    public void screenAndBatteryBoxesReachBothScreens() {
        Robolectric.buildActivity(MainActivity.class).setup();
        start();
        // Keep-screen-on is set by default.
        assertTrue(keepsScreenOn(activity));
        ((CheckBox) view(R.id.checkScreen)).setChecked(false);
        ((CheckBox) view(R.id.checkScreenInfo)).setChecked(false);
        // After both boxes are cleared, this window drops keep-screen-on at once. A new
        // MainActivity neither keeps the screen on nor shows the three battery texts.
        assertFalse(keepsScreenOn(activity));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(keepsScreenOn(main));
        assertEquals(View.GONE, main.findViewById(R.id.tvTempt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvVoltaje).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvNivel).getVisibility());

        start();
        ((CheckBox) view(R.id.checkScreen)).setChecked(true);
        // Checking the screen box again makes a new MainActivity keep the screen on.
        assertTrue(keepsScreenOn(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void restoreClearsTheColourAndMainShowsFondoAgain() {
        preferences().saveStringData("backgroundcolor", "-16777216");
        start();
        view(R.id.btnrestaura).performClick();
        // Restore empties the stored colour and shows a snackbar once the looper has run.
        assertEquals("", preferences().getStringData("backgroundcolor"));
        idleFor(10);
        assertNotNull(MainActivityTest.find(activity.getWindow().getDecorView(), Snackbar.SnackbarLayout.class));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView fondo = main.findViewById(R.id.ivfondomain);
        // With no stored colour, MainActivity shows the fondo image.
        assertEquals(R.drawable.fondo, shadowOf(fondo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void storeButtonsOpenTheMarketOrElseTheWebPage() {
        start();
        // With checkActivities(true), startActivity fails for any intent that nothing resolves, so
        // both addresses get a resolving activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
        Uri market = Uri.parse("market://details?id=" + activity.getPackageName());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), store);
        // The developer button opens the web address, and the rate button opens the market address
        // of this package.
        view(R.id.btnverengp).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
        view(R.id.btnrate).performClick();
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void cameraPermissionIsAskedUntilGrantedOrDeniedForGood() {
        start();
        // With a rationale allowed, the denial leads to a second request, which is then granted.
        // After the grant nothing more is started.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        view(R.id.btncameraperm).performClick();
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // With the rationale off, the denial is final: no new request and no other activity
        // follows it.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        view(R.id.btncameraperm).performClick();
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Answers the pending permission request as the system's dialog does. */
    private void answerPermissionRequest(int answer) {
        // Robolectric records a permission request as a started intent carrying the names in this
        // extra. The answer goes back through receiveResult with the names and one result, as the
        // system dialog returns them.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.CAMERA, names[0]);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
    }
}
