/*
 * Builds the main flashlight screen, wires its buttons to a FlashUtils instance and restores saved
 * settings from the shared Preferences file each time the activity resumes. Clicks on the torch,
 * strobe and SOS buttons go straight to FlashUtils, while the wheel writes the strobe delay both
 * to FlashUtils.milsconds and to the "customspeed" key, which onResume reads back. The colour
 * picker, the battery readout and the ad banner share the activity's views. The banner and the
 * battery receiver are created in onResume and torn down in onPause, so those calls must stay
 * paired.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.github.shchurov.horizontalwheelview.HorizontalWheelView;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class MainActivity extends AppCompatActivity {

    private ImageView btnstart;
    private ImageView btnSettings;
    private ImageView ivfondomain;

    private TextView tvlevelstrobe;
    private TextView tvCountdown;
    private TextView tvTempt;
    private TextView tvVoltaje;
    private TextView tvNivel;


    private RelativeLayout relLayMain;

    private Typeface typeface;
    private FlashUtils flashUtils;
    private DialogTimer dialogTimer;

    private FrameLayout frameLayout;
    private LinearLayout llInfobatery;

    private IronSourceBannerLayout ironSourceBannerLayout;

    private ShowIntro showIntro;

    private ImageView btnSos;
    private ImageView btnStrobe;
    private ImageView btnColor;

    /**
     * Strobe delay in milliseconds as read from "customspeed"; onResume overwrites this starting
     * value before it is used to position the wheel.
     */
    private int retardoStrobe = 10;

    private HorizontalWheelView horizontalWheelView;
    private LinearLayout banner_container;

    private Preferences preferences;


    /**
     * Last colour confirmed in the picker or restored from "backgroundcolor"; it stays 0 until one
     * of those happens, and the picker's cancel handler treats 0 as no colour chosen.
     */
    private int actualBackgroundColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        flashUtils = new FlashUtils(this);
        dialogTimer = new DialogTimer(this);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/fontyfont.otf");
        frameLayout = findViewById(R.id.banner_container);

        tvTempt = findViewById(R.id.tvTempt);
        tvVoltaje = findViewById(R.id.tvVoltaje);
        tvNivel = findViewById(R.id.tvNivel);

        llInfobatery = findViewById(R.id.llInfobatery);

        relLayMain = findViewById(R.id.relLayMain);

        tvCountdown = findViewById(R.id.tvCountdown);

        ivfondomain = findViewById(R.id.ivfondomain);

        //Inicializar Shared Preference
        preferences = Preferences.getInstance(getApplicationContext(), "superbrightprefs");
        // The state key is reset to "off" each time the activity is created, whatever was stored
        // before.
        preferences.saveStringData("state", "off");


        btnColor = findViewById(R.id.btnColor);
        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                colorpickerBackground();

            }
        });

        tvCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogTimer.showDialogTime();

            }
        });

        btnSettings = findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The banner is destroyed before leaving, and finish() ends this activity, so
                // coming back from settings creates a new instance that runs onCreate and onResume
                // again.
                hideBanner();
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                MainActivity.this.finish();
            }
        });


        btnstart = findViewById(R.id.btnstart);
        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The strobe and SOS modes are cancelled before every torch toggle, whichever of
                // them was running.
                flashUtils.cancelStrobe();
                flashUtils.cancelSos();

                flashUtils.linternaOnOff();
            }
        });

        horizontalWheelView = findViewById(R.id.horizontalWheelView);
        horizontalWheelView.setEndLock(true);
        horizontalWheelView.setRadiansAngle(15);
        horizontalWheelView.setListener(new HorizontalWheelView.Listener() {
            @Override
            public void onRotationChanged(final double radians) {

                // The work is posted to the UI thread; each rotation change gives a 40 ms
                // vibration before the new delay is applied.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            //deprecated in API 26
                            v.vibrate(40);
                        }

                        // The wheel angle becomes the delay by multiplying by 1000 and truncating
                        // toward zero; for example, 0.2537 radians gives 253 ms, and onResume
                        // reverses this by dividing by 1000.
                        int changespeed = (int) (radians*1000);

                        // Both branches store the same number, once in FlashUtils.milsconds and
                        // once as a decimal string under "customspeed", so a zero angle saves "0".
                        if (changespeed == 0){
                            flashUtils.milsconds = 0;
                            preferences.saveStringData("customspeed", "0");

                        }else {

                            flashUtils.milsconds = changespeed;
                            preferences.saveStringData("customspeed", "" + changespeed);

                        }
                    }
                });
            }

        });

        btnStrobe = findViewById(R.id.btnStrobe);
        btnStrobe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flashUtils.strobeOnOff();
            }
        });

        btnSos = findViewById(R.id.btnSos);
        btnSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flashUtils.sosOnOff();
            }
        });


    }

    /**
     * Opens a circular colour wheel with only a lightness slider. Picking a colour only previews
     * it on the layout and hides the default background image. The positive button saves it as the
     * decimal string of the ARGB int under "backgroundcolor" and records it in
     * actualBackgroundColor, which onResume parses back; for example, opaque black is stored as
     * "-16777216".
     */
    private void colorpickerBackground() {

        ColorPickerDialogBuilder
                .with(this, R.style.ColorPickerDialogTheme)
                .setTitle(getResources().getString(R.string.choosecolor))
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .lightnessSliderOnly()
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                        relLayMain.setBackgroundColor(selectedColor);
                        ivfondomain.setImageResource(android.R.color.transparent);

                    }
                })
                .setPositiveButton(getResources().getString(R.string.confirmar), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        //guardar el color en  shared preference

                        preferences.saveStringData("backgroundcolor", selectedColor + "");
                        relLayMain.setBackgroundColor(selectedColor);
                        actualBackgroundColor = selectedColor;

                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel restores the last confirmed colour. Before any colour is
                        // confirmed this value is 0, so the default image is shown again.
                        relLayMain.setBackgroundColor(actualBackgroundColor);
                        if (actualBackgroundColor == 0) {
                            ivfondomain.setImageResource(R.drawable.fondo);
                        }

                    }
                })
                .build()
                .show();

    }


    /**
     * Each call creates a new banner and inserts it at index 0 of the banner container, filling
     * it. The container is made visible only once the ad has loaded, and a failed load leaves it
     * as it was.
     */
    private void showBanner() {

        ironSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        frameLayout.addView(ironSourceBannerLayout, 0, layoutParams);
        if (ironSourceBannerLayout != null) {
            ironSourceBannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {

                    frameLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {

                }

                @Override
                public void onBannerAdClicked() {
                    // Called after a banner has been clicked.
                }

                @Override
                public void onBannerAdScreenPresented() {
                    // Called when a banner is about to present a full screen content.
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    // Called after a full screen content has been dismissed.
                }

                @Override
                public void onBannerAdLeftApplication() {
                    // Called when a user would be taken out of the application context.
                }
            });
            // Loading starts after the listener is attached, so the load callbacks reach it.
            IronSource.loadBanner(ironSourceBannerLayout);

        }
    }

    /**
     * Destroys the current banner and detaches it from the container; showBanner on the next
     * resume builds a new one.
     */
    private void hideBanner() {

        IronSource.destroyBanner(ironSourceBannerLayout);
        if (frameLayout != null) {
            frameLayout.removeView(ironSourceBannerLayout);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // The battery receiver is registered here and unregistered in onPause;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the readout fills in right away with
        // the last known values.
        registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        try {


            // From Android O on, the shake service is started as a foreground service; earlier
            // versions use a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(MainActivity.this, new Intent(MainActivity.this, ShakeDetectService.class));
            } else {
                startService(new Intent(MainActivity.this, ShakeDetectService.class));
            }

            // An empty "timer" value is treated as unset and defaults to "120"; the countdown text
            // is refreshed in either case.
            if (preferences.getStringData("timer").length() == 0) {
                preferences.saveStringData("timer", "120");

                flashUtils.resetCountDownText();
            } else {

                flashUtils.resetCountDownText();

            }

            // Only the stored value "no" hides the three battery lines. An empty value is replaced
            // by the default "si", and any other value leaves the lines shown.
            if (preferences.getStringData("showinfo").length() > 0) {
                String showinfo = preferences.getStringData("showinfo");

                if (showinfo.equals("no")) {
                    tvTempt.setVisibility(View.GONE);
                    tvVoltaje.setVisibility(View.GONE);
                    tvNivel.setVisibility(View.GONE);
                }
            } else {

                preferences.saveStringData("showinfo", "si");

            }
            // Only "si" keeps the screen on; an empty value stores "si" as the default.
            if (preferences.getStringData("screenactiva").length() > 0) {
                String screenactiva = preferences.getStringData("screenactiva");

                if (screenactiva.equals("si")) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } else {

                preferences.saveStringData("screenactiva", "si");

            }

            // With no stored colour the default image is shown. Otherwise the stored decimal
            // string is parsed, applied to the layout and remembered for the picker's cancel
            // button, and the image is cleared so the colour shows through.
            if (preferences.getStringData("backgroundcolor").length() == 0) {
                ivfondomain.setImageResource(R.drawable.fondo);
            } else {
                int colorback = Integer.parseInt(preferences.getStringData("backgroundcolor"));
                relLayMain.setBackgroundColor(colorback);
                actualBackgroundColor = colorback;
                ivfondomain.setImageResource(android.R.color.transparent);
            }


            // The key is written before the intro is shown, so the tutorial appears only on a
            // resume that finds no "tutovisto" value.
            if (preferences.getStringData("tutovisto").length() == 0) {
                preferences.saveStringData("tutovisto", "ok");
                //mostrar el tutorial
                new ShowIntro(MainActivity.this).verIntro();
            }

            if (preferences.getStringData("customspeed").length() == 0) {
                // The default strobe delay is 100 ms, shown on the wheel as 0.1 radians.
                preferences.saveStringData("customspeed", "100");
                retardoStrobe = 100;
                horizontalWheelView.setRadiansAngle(0.1);
                flashUtils.milsconds = 100;
            } else {
                // A stored speed that is not an integer makes Integer.valueOf throw, which the
                // catch below absorbs. The wheel and FlashUtils updates and the final countdown
                // refresh are then skipped, but the banner is still shown.
                retardoStrobe = Integer.valueOf(preferences.getStringData("customspeed"));
                // The wheel position is restored as the stored value divided by 1000, in radians,
                // as a drag saves it; for example, 250 gives 0.25 radians.
                horizontalWheelView.setRadiansAngle(retardoStrobe / 1000.0);
                flashUtils.milsconds = retardoStrobe;
            }

            flashUtils.resetCountDownText();

        } catch (RuntimeException e) {

        }

        //muestro el Banner
        showBanner();

        // IronSource is told about the resume after the new banner has been requested.
        IronSource.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume; the banner is also destroyed
        // so the next resume can create a new one.
        unregisterReceiver(batteryInfoReceiver);

        hideBanner();
        IronSource.onPause(this);
    }

    @Override
    public void onDestroy() {

        // The banner is destroyed on teardown as well, and the IronSource pause call matches the
        // one made in onPause.
        hideBanner();

        IronSource.onPause(this);
        super.onDestroy();

    }

    /**
     * Formats each battery broadcast into the three labels, and missing extras read as 0. The
     * temperature extra is in tenths of a degree Celsius and uses integer division, so 253 shows
     * as 25. The voltage extra is in millivolts and is divided as a float, so 4123 shows as 4.123
     * V. The level is shown as received with a percent sign.
     */
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int temperatura = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

            tvTempt.setText((getResources().getString(R.string.temperatura)) + " : " +temperatura / 10 + Character.toString((char) 0x00B0) + " C");

            float voltaje = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            tvVoltaje.setText((getResources().getString(R.string.voltaje)) + " : " + (voltaje / 1000) + " V");

            int nivel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            tvNivel.setText((getResources().getString(R.string.nivel)) + " : " + Integer.toString(nivel) + "%");

        }
    };

}
