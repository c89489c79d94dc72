/*
 * Settings screen that loads shake-detection options from the "preferenciasflash" Preferences
 * store into seek bars and check boxes, and writes each change straight back under the keys
 * ShakeDetectService reads on every sensor event ("shake", "servicerunning", "isdoubleshake",
 * "doubleshake"). onCreate restores each control before or after attaching its listener, and that
 * order decides whether the restore also re-saves the value. It also hosts IronSource ads: the
 * interstitial listener is set and a load started in onCreate, an interstitial is shown when the
 * detection switch toggles, and a banner is created in onResume and torn down in onPause and
 * onDestroy.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Serves as the listener for the shake-threshold bar; the double-shake bar uses its own anonymous
 * listener.
 */
public class SettingsActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    TextView tvThresholdValue, tvSecondsDoubleShake;

    SeekBar skbThreshold, skbThreshold_doubleshake;

    /**
     * Opened under the same store name as in ShakeDetectService, whose onSensorChanged rereads
     * these keys on each event, so changes made here apply without restarting the service.
     */
    Preferences preferences;

    private FrameLayout frameLayout;

    private LinearLayout banner_container;

    private CheckBox checkactive, checkScreen, checkScreenInfo,cb_doubleshake;

    private Button btnback, btnrestaura, btnverengp, btnrate,btncameraperm;

    /**
     * Replaced by a new banner on every onResume and destroyed by hideBanner, which runs from
     * onPause, onDestroy and the back button.
     */
    private IronSourceBannerLayout ironSourceBannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar; fullScreencall handles the navigation bar separately.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_settings);

        frameLayout = findViewById(R.id.banner_container);
        tvThresholdValue = findViewById(R.id.tvThresholdValue);
        tvSecondsDoubleShake = findViewById(R.id.tvSecondsDoubleShake);
        this.preferences = Preferences.getInstance(this.getApplicationContext(), "preferenciasflash");
        // Starts loading the interstitial early so showInterstitial can find it ready when the
        // detection switch is toggled.
        setInterstitialAdListener();

        skbThreshold = findViewById(R.id.skbThreshold);
        skbThreshold.setOnSeekBarChangeListener(this);

        skbThreshold_doubleshake = findViewById(R.id.skbThreshold_doubleshake);
        // Stored in milliseconds, while the bar counts tenths of a second; 0 means the key was
        // never saved.
        double secondsDoubleShake = preferences.getFloatData("doubleshake");
        if (secondsDoubleShake > 0){
            // Example: 500 ms gives progress 5 and the text 0.5 (500/1000).
            skbThreshold_doubleshake.setProgress((int) (secondsDoubleShake/100));
            tvSecondsDoubleShake.setText(secondsDoubleShake/1000 + "");
        }else {
            // Default window is 200 ms, shown as progress 2 and the text 0.2.
            skbThreshold_doubleshake.setProgress(2);
            preferences.saveFloatData("doubleshake", 200f);
            tvSecondsDoubleShake.setText("0.2");
        }
        skbThreshold_doubleshake.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Minimum of 2: a bar moved to 0 or 1 still shows 0.2 and stores 200 ms.
                if (progress < 2){
                    progress = 2;
                }
                // Example: progress 7 shows 0.7 and stores 700 ms, which the service uses as the
                // delay before a pending first shake is forgotten.
                tvSecondsDoubleShake.setText(progress/10.0 + "");
                int ms = progress * 100;
                preferences.saveFloatData("doubleshake",ms);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cb_doubleshake = findViewById(R.id.cb_doubleshake);
        boolean b_isdoubleshake = preferences.getBooleanData("isdoubleshake");
        if (b_isdoubleshake){
            cb_doubleshake.setChecked(true);
        }else {
            cb_doubleshake.setChecked(false);
        }
        // Attached after the box is set from storage, so restoring it does not re-save the flag.
        cb_doubleshake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) preferences.saveBooleanData("isdoubleshake", true);
                else preferences.saveBooleanData("isdoubleshake", false);
            }
        });

        // Integer threshold kept as a string; the service parses it with Float.valueOf and
        // compares it with acceleration magnitude minus gravity. An empty string means it was
        // never saved.
        String shake = this.preferences.getStringData("shake");
        if (shake.length() > 0) {
            // Moving the bar runs onProgressChanged when the value differs, which saves it too;
            // the explicit save covers the case where the bar already held that value.
            this.skbThreshold.setProgress(Integer.parseInt(shake));
            this.preferences.saveStringData("shake", shake);
            this.tvThresholdValue.setText(shake);
        } else {
            // Default threshold is 16, stored as text to match what onProgressChanged writes.
            this.skbThreshold.setProgress(16);
            this.preferences.saveStringData("shake", String.valueOf(16));
            this.tvThresholdValue.setText("16");
        }

        this.checkactive = findViewById(R.id.checkactive);
        boolean active = this.preferences.getBooleanData("servicerunning");
        if (active) {
            checkactive.setChecked(true);
        } else {
            checkactive.setChecked(false);
        }

        // Attached after the stored state is applied, so the restore neither shows an ad nor
        // rewrites the flag. The service is not started or stopped here; it just checks
        // "servicerunning" on each sensor event.
        this.checkactive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                showInterstitial();
                if (isChecked) {
                    preferences.saveBooleanData("servicerunning", true);
                } else {
                    preferences.saveBooleanData("servicerunning", false);
                }
            }
        });

        this.checkScreen = findViewById(R.id.checkScreen);
        // Attached before the stored value is restored, so setChecked(true) below runs this
        // listener, which adds the keep-screen-on flag and saves "si" again.
        this.checkScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    preferences.saveStringData("screenactiva", "si");
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    preferences.saveStringData("screenactiva", "no");
                }
            }
        });
        String screenactiva = this.preferences.getStringData("screenactiva");
        // Only "si" counts as on; an empty or any other stored value leaves the box unchecked and
        // the flag off.
        if (screenactiva.equals("si")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.checkScreen.setChecked(true);
        }

        this.checkScreenInfo = findViewById(R.id.checkScreenInfo);
        this.checkScreenInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    preferences.saveStringData("showinfo", "si");
                } else {
                    preferences.saveStringData("showinfo", "no");
                }
            }
        });
        String showinfo = this.preferences.getStringData("showinfo");
        // As with screenactiva, only "si" checks the box.
        if (showinfo.equals("si")) {
            this.checkScreenInfo.setChecked(true);
        }

        this.btnback = findViewById(R.id.btnback);
        this.btnback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Removes the banner before leaving; onPause will call hideBanner again as the
                // activity goes away.
                hideBanner();
                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                SettingsActivity.this.startActivity(intent);
                SettingsActivity.this.overridePendingTransition(R.anim.in, R.anim.out);
                SettingsActivity.this.finish();
            }
        });

        this.btnrestaura = findViewById(R.id.btnrestaura);
        this.btnrestaura.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Writes an empty "backgroundcolor" value and confirms with a snackbar.
                preferences.saveStringData("backgroundcolor", "");
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.restauraok), Snackbar.LENGTH_LONG).show();
            }
        });

        this.btnverengp = findViewById(R.id.btnverengp);
        this.btnverengp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // The market: scheme opens the store app; when no app handles it, the same
                    // search opens as a web page.
                    SettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Studio")));
                } catch (ActivityNotFoundException unused) {
                    SettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                }
            }
        });

        this.btnrate = findViewById(R.id.btnrate);
        this.btnrate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String packageName = SettingsActivity.this.getPackageName();
                try {
                    // Same fallback as above, for this app's own listing, built from the running
                    // package name.
                    SettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException unused) {
                    SettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        this.btncameraperm = findViewById(R.id.btncameraperm);
        this.btncameraperm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cameraPerms();
            }
        });
        // Also called in onResume, since the navigation bar can come back while the screen is in
        // the background.
        fullScreencall();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Saved as text to match the format the service parses with Float.valueOf.
        this.tvThresholdValue.setText("" + progress);
        this.preferences.saveStringData("shake", "" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause always clears the keep-screen-on flag, so onResume reapplies it from the check
        // box.
        if (checkScreen.isChecked()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        fullScreencall();
        /** Banner */
        showBanner();
        // Forwards the lifecycle to IronSource; onPause does the matching call.
        IronSource.onResume(this);
    }

    /** Ironsource interstitial Ads */

    private void showInterstitial() {
        // When no interstitial has loaded, toggling the switch just saves the flag.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial("DefaultInterstitial");
        }
    }

    /** Ironsource Banner Ads */

    private void showBanner() {
        // A fresh banner on each resume, inserted at index 0 of the container so it sits beneath
        // any other children.
        ironSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(ironSourceBannerLayout, 0, layoutParams);

        if (ironSourceBannerLayout != null) {
            ironSourceBannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    // The container is made visible only after an ad loads.
                    frameLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {

                }

                @Override
                public void onBannerAdClicked() {

                }

                @Override
                public void onBannerAdScreenPresented() {

                }

                @Override
                public void onBannerAdScreenDismissed() {

                }

                @Override
                public void onBannerAdLeftApplication() {

                }
            });
            IronSource.loadBanner(ironSourceBannerLayout);
        }
    }

    private void hideBanner() {
        // Destroys the banner and detaches it from the container; it can run more than once per
        // banner, from the back button and then onPause.
        IronSource.destroyBanner(ironSourceBannerLayout);
        if (frameLayout != null) {
            frameLayout.removeView(ironSourceBannerLayout);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops holding the screen on while the activity is not in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideBanner();
        IronSource.onPause(this);

    }

    @Override
    public void onDestroy() {
        hideBanner();
        IronSource.onPause(this);

        super.onDestroy();
    }

    /**
     * API 12 to 18 hides the navigation bar until the next touch. From API 19 on, immersive
     * mode hides the navigation bar until the user swipes.
     */
    public void fullScreencall() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Plain IMMERSIVE without STICKY: once the user swipes, the bars stay until this
            // method runs again, such as on the next onResume.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Each denial starts a new request, so the prompt repeats until CAMERA is granted, unless the
     * user has chosen not to be asked again.
     */
    private void cameraPerms() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(android.Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    // Stops once the camera permission is granted, or when the rationale check
                    // returns false after a permanent denial.
                    if (!granted && ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                        cameraPerms();
                    }
                });
    }

    private void setInterstitialAdListener() {

        // Any exception from the SDK is swallowed, so onCreate goes on without interstitial ads.
        try {

            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {

                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {

                }

                @Override
                public void onInterstitialAdOpened() {

                }

                @Override
                public void onInterstitialAdClosed() {

                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {

                }

                @Override
                public void onInterstitialAdClicked() {

                }

            });
            // Loads one interstitial per onCreate; showInterstitial then shows it only if it is
            // ready.
            IronSource.loadInterstitial();

        } catch (Exception ignored) {
        }

    }

}
