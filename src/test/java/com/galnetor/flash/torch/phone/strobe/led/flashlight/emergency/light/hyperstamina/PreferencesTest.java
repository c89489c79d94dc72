/*
 * Robolectric tests of Preferences that also open the same "superbrightprefs" SharedPreferences
 * file directly. Each check can therefore see both what Preferences returns and which keys are
 * really stored. The tests cover list round trips, lenient reading of stored text as a list, and
 * clearData.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import static com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina.TestSupport.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private Preferences preferences;
    private SharedPreferences file;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        preferences = preferences();
        // Opened directly so the tests can check that a key is absent, not only that it reads back
        // as a default.
        file = RuntimeEnvironment.getApplication().getSharedPreferences("superbrightprefs", Context.MODE_PRIVATE);
    }

    @Test
    public void listsRoundTripAndAnEmptyListRemovesTheKey() throws Exception {
        preferences.saveStringArrayData("words", new String[]{"a", "b"});
        assertEquals(Arrays.asList("a", "b"), preferences.getStringArrayData("words"));
        preferences.saveIntArrayData("numbers", new int[]{3, -1});
        assertEquals(Arrays.asList(3, -1), preferences.getIntArrayData("numbers"));

        // Saving an empty array removes the key, and reading a missing list gives an empty list.
        preferences.saveStringArrayData("words", new String[0]);
        preferences.saveIntArrayData("numbers", new int[0]);
        assertFalse(file.contains("words"));
        assertFalse(file.contains("numbers"));
        assertEquals(Collections.emptyList(), preferences.getStringArrayData("words"));
    }

    @Test
    public void textThatIsNotAListReadsAsFarAsItGoes() {
        // Reading an int list stops at the first element that is not a number, keeping 1 and 2.
        // Text that is not a list at all reads as an empty list.
        preferences.saveStringData("numbers", "[1,2,\"x\",4]");
        assertEquals(Arrays.asList(1, 2), preferences.getIntArrayData("numbers"));
        preferences.saveStringData("words", "not a list");
        assertEquals(Collections.emptyList(), preferences.getStringArrayData("words"));
    }

    @Test
    public void clearDataRemovesEveryKey() {
        preferences.saveStringData("tutovisto", "ok");
        preferences.saveBooleanData("servicerunning", true);
        preferences.clearData();
        // After clearData a missing string reads as "" and a missing boolean as false.
        assertEquals("", preferences.getStringData("tutovisto"));
        assertFalse(preferences.getBooleanData("servicerunning"));
        assertTrue(file.getAll().isEmpty());
    }
}
