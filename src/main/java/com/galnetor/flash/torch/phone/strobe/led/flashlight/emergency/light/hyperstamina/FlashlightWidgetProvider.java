/*
 * Gives each widget id passed to onUpdate the same layout, whose button sends a broadcast with
 * ACTION_TOGGLE to FlashlightWidgetReceiver. What the click does is left to that receiver.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home-screen widget: a button whose click sends the broadcast that FlashlightWidgetReceiver
 * handles.
 */
public class FlashlightWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_TOGGLE = "com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TOGGLE_TORCH";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, FlashlightWidgetReceiver.class).setAction(ACTION_TOGGLE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent on each update instead
        // of adding new ones. Recent Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE on
        // pending intents.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout);
        remoteViews.setOnClickPendingIntent(R.id.widgetBtn, pendingIntent);
        // One RemoteViews goes to all the given ids, so every widget gets the same button action.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
}
