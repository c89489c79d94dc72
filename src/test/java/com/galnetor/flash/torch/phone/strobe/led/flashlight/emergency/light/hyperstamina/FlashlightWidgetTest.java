/*
 * Robolectric tests that place the widget through the shadow widget manager, click its button, and
 * check both the camera's torch state and the drawable the button shows afterwards. The WidgetHost
 * shadow routes updates sent by provider name to that provider's widget ids, so a redraw sent that
 * way reaches the hosted view. One test uses a back camera with a flash, the other a camera set up
 * with false.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import static com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TestSupport.idleFor;
import static com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TestSupport.torch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.hardware.camera2.CameraManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashlightWidgetTest.WidgetHost.class)
public class FlashlightWidgetTest {

    /** Robolectric's widget host leaves out updates by provider, which the receiver sends. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Looks up every widget id of the provider and passes them to the id-based update, which
         * the shadow supports.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void widgetButtonTogglesTheTorchAndItsIcon() throws Exception {
        TestSupport.reset();
        CameraManager camera = TestSupport.backCamera();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widget = widgets.createWidget(FlashlightWidgetProvider.class, R.layout.widgetlayout);
        ImageView button = widgets.getViewFor(widget).findViewById(R.id.widgetBtn);

        button.performClick();
        // Advances the main looper 10 ms so the broadcast sent by the click is handled before the
        // torch is read.
        idleFor(10);
        assertTrue(torch(camera));
        // The button is looked up again, so the check reads the hosted view as it is after the
        // update.
        button = widgets.getViewFor(widget).findViewById(R.id.widgetBtn);
        assertEquals(R.drawable.widgetlit_on, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        idleFor(10);
        assertFalse(torch(camera));
        button = widgets.getViewFor(widget).findViewById(R.id.widgetBtn);
        assertEquals(R.drawable.widgetlit, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void widgetButtonWithoutAFlashCameraSaysSoAndStaysOff() throws Exception {
        TestSupport.reset();
        // With this camera the click must leave the torch off, show the "NO FLASH" toast, and keep
        // the unlit icon.
        CameraManager camera = TestSupport.backCamera(false);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widget = widgets.createWidget(FlashlightWidgetProvider.class, R.layout.widgetlayout);
        widgets.getViewFor(widget).findViewById(R.id.widgetBtn).performClick();
        idleFor(10);
        assertFalse(torch(camera));
        assertEquals("NO FLASH", ShadowToast.getTextOfLatestToast());
        ImageView button = widgets.getViewFor(widget).findViewById(R.id.widgetBtn);
        assertEquals(R.drawable.widgetlit, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
