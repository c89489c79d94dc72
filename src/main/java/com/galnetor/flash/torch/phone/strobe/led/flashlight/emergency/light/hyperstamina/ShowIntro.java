/*
 * Builds and runs a one-time guided tour of the main flashlight screen. verIntro looks up seven
 * controls in the activity's current layout and builds one FancyShowCaseView spotlight for each,
 * all with the same centered title, white focus ring and dark backdrop. It then queues them so
 * they appear one after another. Each spotlight carries its own showOnce key, so the library skips
 * any step already shown. getActivity is a helper that unwraps a Context chain to find its
 * Activity.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.shchurov.horizontalwheelview.HorizontalWheelView;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;

/**
 * Each call to verIntro fills the view fields again, so they always refer to the layout that was
 * current at that call.
 */
public class ShowIntro {
    /**
     * verIntro casts this straight to Activity, so the constructor must be given an Activity
     * itself, not a wrapper around one, or the casts throw ClassCastException.
     */
    private Context context;
    private ImageView btnstart;
    private ImageView btnSos;
    private ImageView btnStrobe;
    private HorizontalWheelView horizontalWheelView;
    private LinearLayout llInfobatery;
    private ImageView btnColor;
    private ImageView btnSettings;
    private ImageView ivfondomain;


    /**
     * Only stores the context; no views are looked up here, so the lookups happen in verIntro.
     */
    public ShowIntro(Context context) {
        this.context = context;

    }
    /**
     * Must be called after the activity's content view holds these ids, since findViewById only
     * searches the current layout.
     */
    public void verIntro(){
        Activity activity = getActivity(context);
        btnstart = ((Activity) context).findViewById(R.id.btnstart);
        btnSos = ((Activity) context).findViewById(R.id.btnSos);
        btnStrobe = ((Activity) context).findViewById(R.id.btnStrobe);
        horizontalWheelView = ((Activity) context).findViewById(R.id.horizontalWheelView);
        llInfobatery = ((Activity) context).findViewById(R.id.llInfobatery);
        btnColor = ((Activity) context).findViewById(R.id.btnColor);
        btnSettings = ((Activity) context).findViewById(R.id.btnSettings);




        // The first step centers its title without enableAutoTextPosition, unlike the steps after
        // it, so its text does not move to avoid the focused button.
        FancyShowCaseView fancyShowCaseView = new FancyShowCaseView.Builder((Activity) context)
                .title(context.getResources().getString(R.string.intro1))
                .titleGravity(Gravity.CENTER)



                .focusOn(btnstart)
                .focusBorderColor(Color.WHITE)
                .focusBorderSize(2)

                .focusCircleRadiusFactor(0.7)
                .showOnce("a")
                .backgroundColor(Color.parseColor("#E6000000"))
                .build();


        // Each step uses a distinct showOnce key ("a" to "g"); reusing a key would make steps
        // share one shown flag.
        FancyShowCaseView fancyShowCaseView2 = new FancyShowCaseView.Builder((Activity) context)
                .title(context.getResources().getString(R.string.intro3))
                .titleGravity(Gravity.CENTER)

                .enableAutoTextPosition()
                .focusOn(btnSos)
                .focusBorderColor(Color.WHITE)
                .focusBorderSize(2)

                .focusCircleRadiusFactor(0.7)
                .showOnce("b")
                .backgroundColor(Color.parseColor("#E6000000"))
                .build();

        FancyShowCaseView fancyShowCaseView3 = new FancyShowCaseView.Builder((Activity) context)
                .title(context.getResources().getString(R.string.intro4))
                .titleGravity(Gravity.CENTER)
                .enableAutoTextPosition()

                .focusOn(btnStrobe)
                .focusBorderColor(Color.WHITE)
                .focusBorderSize(2)

                .focusCircleRadiusFactor(0.7)
                .showOnce("c")
                .backgroundColor(Color.parseColor("#E6000000"))
                .build();


        FancyShowCaseView fancyShowCaseView4 = new FancyShowCaseView.Builder((Activity) context)
                .title(context.getResources().getString(R.string.intro5))
                .titleGravity(Gravity.CENTER)
                .enableAutoTextPosition()

                .focusOn(horizontalWheelView)
                .focusBorderColor(Color.WHITE)
                .focusBorderSize(2)

                .focusCircleRadiusFactor(0.7)
                .showOnce("d")
                .backgroundColor(Color.parseColor("#E6000000"))
                .build();

        FancyShowCaseView fancyShowCaseView5 = new FancyShowCaseView.Builder((Activity) context)
                .title(context.getResources().getString(R.string.intro6))
                .titleGravity(Gravity.CENTER)
                .enableAutoTextPosition()

                .focusOn(llInfobatery)
                .focusBorderColor(Color.WHITE)
                .focusBorderSize(2)

                .focusCircleRadiusFactor(0.7)
                .showOnce("e")
                .backgroundColor(Color.parseColor("#E6000000"))
                .build();

        // The title here comes from the activity found by getActivity, which is the same object as
        // context when context is an Activity.
        FancyShowCaseView fancyShowCaseView6 = new FancyShowCaseView.Builder((Activity) context)
                .title(activity.getResources().getString(R.string.intro7))
                .titleGravity(Gravity.CENTER)
                .enableAutoTextPosition()

                .focusOn(btnColor)
                .focusBorderColor(Color.WHITE)
                .focusBorderSize(2)

                .focusCircleRadiusFactor(0.7)
                .showOnce("f")
                .backgroundColor(Color.parseColor("#E6000000"))
                .build();

        FancyShowCaseView fancyShowCaseView7 = new FancyShowCaseView.Builder((Activity) context)
                .title(context.getResources().getString(R.string.intro8))
                .titleGravity(Gravity.CENTER)
                .enableAutoTextPosition()
                .enableAutoTextPosition()

                .focusOn(btnSettings)
                .focusBorderColor(Color.WHITE)
                .focusBorderSize(2)

                .focusCircleRadiusFactor(0.7)
                .showOnce("g")
                .backgroundColor(Color.parseColor("#E6000000"))
                .build();







        // The queue shows the steps in the order they are added, start button first and settings
        // last. Steps already marked as shown are skipped.
        new FancyShowCaseQueue()
                .add(fancyShowCaseView)
                .add(fancyShowCaseView2)
                .add(fancyShowCaseView3)
                .add(fancyShowCaseView4)
                .add(fancyShowCaseView5)
                .add(fancyShowCaseView6)
                .add(fancyShowCaseView7)
                .show();

    }
    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. For
     * example, a wrapper around an Activity returns that Activity after one recursive call.
     */
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        // Reached for a non-null context that is not a ContextWrapper, so no Activity can be
        // found.
        return null;
    }
}
