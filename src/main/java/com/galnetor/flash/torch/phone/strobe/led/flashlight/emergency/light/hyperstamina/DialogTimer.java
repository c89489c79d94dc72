/*
 * Reads the stored "timer" seconds and splits them into a minutes picker (0 to 99) and a seconds
 * picker (0 to 59), shown side by side in an alert dialog. Confirm writes minutes × 60 + seconds
 * back as text and then redraws the countdown label through FlashUtils. Cancel leaves the stored
 * value as it was. The stored value must parse as an integer, or opening the dialog throws.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog that chooses the countdown time in minutes and seconds and saves it as "timer", in
 * seconds as text.
 */
public class DialogTimer {

    private final Activity activity;

    public DialogTimer(Activity activity) {
        this.activity = activity;
    }

    public void showDialogTime() {
        final Preferences preferences = Preferences.getInstance(activity.getApplicationContext(), "superbrightprefs");
        // A stored "330" gives 330 / 60 = 5 in the minutes picker and 330 % 60 = 30 in the seconds
        // picker.
        int seconds = Integer.parseInt(preferences.getStringData("timer"));
        final NumberPicker minutesPicker = picker(99, seconds / 60);
        final NumberPicker secondsPicker = picker(59, seconds % 60);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(minutesPicker);
        layout.addView(secondsPicker);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.timer)
                .setView(layout)
                .setPositiveButton(R.string.confirmar, (dialog, which) -> {
                    // 5 minutes and 30 seconds are saved as "330". The fresh FlashUtils only
                    // rewrites the label from the stored value; it starts no countdown.
                    preferences.saveStringData("timer", "" + (minutesPicker.getValue() * 60 + secondsPicker.getValue()));
                    new FlashUtils(activity).resetCountDownText();
                })
                .setNegativeButton(R.string.cancelar, null)
                .show();
    }

    /**
     * Only the maximum is set, so the minimum stays at NumberPicker's default of 0.
     */
    private NumberPicker picker(int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
