/*
 * Checks that each entry of the main screen's component spinner fills the six-cell label and
 * figure grid from the figures held in PowerProfile. Before each test a small device profile is
 * parsed into PowerProfile, and after it an empty one is loaded. The test opens MainActivity,
 * reads the grid for the first entry, then picks positions 1 to 6 in turn, idling the main looper
 * after each pick so the selection listener has run before the grid is read.
 */
package com.apps.asterios.charger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Xml;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.os.PowerProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class PowerUsageTest {
    /**
     * The text a figure cell is expected to show when its value rounds to zero, as cpu.awake's 0.4
     * does.
     */
    private static final String NS = "not supported";

    // The figures are static in PowerProfile: each test sets its own and clears them after.
    @Before
    public void giveFigures() throws Exception {
        loadProfile("<item name='cpu.idle'>123.6</item><item name='cpu.awake'>0.4</item><item name='cpu.active'>250</item>"
                + "<item name='screen.on'>80</item><item name='screen.full'>300</item>"
                + "<item name='wifi.on'>2</item><item name='wifi.active'>140</item><item name='wifi.scan'>90</item>"
                + "<item name='bluetooth.on'>1</item><item name='bluetooth.active'>10</item>"
                + "<item name='radio.on'>3</item><item name='radio.scanning'>40</item><item name='radio.active'>200</item>"
                + "<item name='camera.avg'>600</item><item name='camera.flashlight'>160</item>"
                + "<item name='gps.on'>50</item>");
    }

    @After
    public void clearFigures() throws Exception {
        loadProfile("");
    }

    private static void loadProfile(String items) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // Wraps the items in the device root element that initForTesting parses, so an empty items
        // string still gives a well-formed profile.
        parser.setInput(new StringReader("<device name='Android'>" + items + "</device>"));
        new PowerProfile().initForTesting(parser);
    }

    @Test
    public void eachComponentShowsItsLabelsBesideTheirFigures() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first component shows when the screen opens; 123.6 rounds up, 0.4 rounds to 0.
        assertGrid(main, "CPU idle", "124.0 mA", "CPU awake", NS, "CPU active", "250.0 mA");
        // A two-row section blanks the third row that CPU filled.
        pick(main, 1);
        assertGrid(main, "Screen on", "80.0 mA", "Screen at full brightness", "300.0 mA", "", "");
        pick(main, 2);
        // Scan is expected before active, although the profile lists active first, so the row
        // order comes from the display and not from the XML.
        assertGrid(main, "Wi-Fi on", "2.0 mA", "Wi-Fi scan", "90.0 mA", "Wi-Fi active", "140.0 mA");
        pick(main, 3);
        assertGrid(main, "Bluetooth on", "1.0 mA", "Bluetooth active", "10.0 mA", "", "");
        pick(main, 4);
        assertGrid(main, "Radio on", "3.0 mA", "Radio scanning", "40.0 mA", "Radio active", "200.0 mA");
        pick(main, 5);
        assertGrid(main, "Camera average", "600.0 mA", "Flashlight", "160.0 mA", "", "");
        pick(main, 6);
        // A one-row section is expected to blank both rows below it.
        assertGrid(main, "GPS on", "50.0 mA", "", "", "", "");
    }

    private static void pick(Activity main, int position) {
        ((Spinner) main.findViewById(R.id.components)).setSelection(position);
        // The selection reaches the listener through the main looper, so the grid is only read
        // after the looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertGrid(Activity main, String... rows) {
        // The cells in reading order, label then figure, for rows 1 to 3, so the rows argument
        // must alternate label and figure strings and hold at least six entries.
        int[] ids = {R.id.left_1, R.id.right_1, R.id.left_2, R.id.right_2, R.id.left_3, R.id.right_3};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(rows[i], ((TextView) main.findViewById(ids[i])).getText().toString());
        }
    }
}
