/*
 * Reads the framework's per-component average power figures and writes them into a fixed grid of
 * label pairs in the hosting activity. getAveragePower looks up one named figure through
 * reflection and yields 0 when anything fails. showUsage picks a component group by index, empties
 * the grid with clearLabels, writes the left-hand names and puts each figure into the matching
 * right-hand view. A figure that rounds to zero is replaced by the not-supported string. The grid
 * is reached through the stored context, so that context must be an activity whose layout holds
 * left_1 to left_3 and right_1 to right_3.
 */
package com.apps.asterios.charger;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class PowerUsageDisplay extends AppCompatActivity {
    /**
     * Cast to Activity on every view lookup, so a context that is not an activity fails with a
     * ClassCastException at the first showUsage or clearLabels call.
     */
    private Context context;

    /**
     * Only stores the context; no views are looked up until showUsage or clearLabels runs, so the
     * activity's content view must be set by then.
     */
    public PowerUsageDisplay(Context c) {
        context = c;
    }

    // PowerProfile is a hidden framework class, so it is reached through reflection
    public double getAveragePower(String componentName) {
        // If construction fails, powerProfile stays null and the invoke below throws, which the
        // second catch absorbs. A missing method ends there too, so every failure returns 0, and
        // callers treat 0 as not supported.
        Object powerProfile = null;
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double power = 0;
        try {
            // Unboxing a null result throws inside this try, so power keeps its 0 default.
            power = (Double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, componentName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return power;
    }

    /**
     * Indexes 0 to 6 select CPU, screen, Wi-Fi, Bluetooth, radio, camera and GPS. Any other index
     * matches no case and leaves the grid exactly as it was, not even cleared.
     */
    public void showUsage(int component) {
        switch (component) {
            case 0:
                // Clearing first removes rows left over from a group with more figures, such as
                // the third row when switching from CPU to screen.
                clearLabels();
                ((TextView) ((Activity) context).findViewById(R.id.left_1)).setText(context.getText(R.string.cpu_idle));
                ((TextView) ((Activity) context).findViewById(R.id.left_2)).setText(context.getText(R.string.cpu_awake));
                ((TextView) ((Activity) context).findViewById(R.id.left_3)).setText(context.getText(R.string.cpu_active));

                // Each lookup builds its own PowerProfile, so a three-figure group creates three
                // instances.
                double cpu_idle = getAveragePower("cpu.idle");
                double cpu_awake = getAveragePower("cpu.awake");
                double cpu_active = getAveragePower("cpu.active");
                // Math.round returns a long, which Double.toString widens back to double, so a
                // figure of 120.4 shows as "120.0 mA". Anything that rounds to 0, such as 0.4 or
                // -0.3, shows the not-supported text instead.
                if (Math.round(cpu_idle) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(Double.toString(Math.round(cpu_idle)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(context.getText(R.string.not_supported));
                }
                if (Math.round(cpu_awake) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(Double.toString(Math.round(cpu_awake)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(context.getText(R.string.not_supported));
                }
                if (Math.round(cpu_active) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_3)).setText(Double.toString(Math.round(cpu_active)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_3)).setText(context.getText(R.string.not_supported));
                }
                break;

            case 1:
                clearLabels();
                // These two figures are read before the labels are written, which makes no
                // difference because nothing in between uses them.
                double screen_on = getAveragePower("screen.on");
                double screen_full = getAveragePower("screen.full");
                ((TextView) ((Activity) context).findViewById(R.id.left_1)).setText(context.getText(R.string.screen_on));
                ((TextView) ((Activity) context).findViewById(R.id.left_2)).setText(context.getText(R.string.screen_full));
                if (Math.round(screen_on) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(Double.toString(Math.round(screen_on)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(context.getText(R.string.not_supported));
                }
                if (Math.round(screen_full) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(Double.toString(Math.round(screen_full)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(context.getText(R.string.not_supported));
                }
                break;

            case 2:
                clearLabels();
                ((TextView) ((Activity) context).findViewById(R.id.left_1)).setText(context.getText(R.string.wifi_on));
                ((TextView) ((Activity) context).findViewById(R.id.left_2)).setText(context.getText(R.string.wifi_scan));
                ((TextView) ((Activity) context).findViewById(R.id.left_3)).setText(context.getText(R.string.wifi_active));

                // These are fetched in a different order from the labels, so below, wifi_scan goes
                // to row 2 and wifi_active to row 3 to match the left-hand names.
                double wifi_on = getAveragePower("wifi.on");
                double wifi_active = getAveragePower("wifi.active");
                double wifi_scan = getAveragePower("wifi.scan");
                if (Math.round(wifi_on) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(Double.toString(Math.round(wifi_on)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(context.getText(R.string.not_supported));
                }
                if (Math.round(wifi_scan) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(Double.toString(Math.round(wifi_scan)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(context.getText(R.string.not_supported));
                }
                if (Math.round(wifi_active) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_3)).setText(Double.toString(Math.round(wifi_active)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_3)).setText(context.getText(R.string.not_supported));
                }
                break;

            case 3:
                clearLabels();
                ((TextView) ((Activity) context).findViewById(R.id.left_1)).setText(context.getText(R.string.bluetooth_on));
                ((TextView) ((Activity) context).findViewById(R.id.left_2)).setText(context.getText(R.string.bluetooth_active));

                // Two figures only, so row 3 stays blank after clearLabels.
                double bluetooth_on = getAveragePower("bluetooth.on");
                double bluetooth_active = getAveragePower("bluetooth.active");
                if (Math.round(bluetooth_on) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(Double.toString(Math.round(bluetooth_on)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(context.getText(R.string.not_supported));
                }
                if (Math.round(bluetooth_active) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(Double.toString(Math.round(bluetooth_active)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(context.getText(R.string.not_supported));
                }
                break;

            case 4:
                clearLabels();
                ((TextView) ((Activity) context).findViewById(R.id.left_1)).setText(context.getText(R.string.radio_on));
                ((TextView) ((Activity) context).findViewById(R.id.left_2)).setText(context.getText(R.string.radio_scanning));
                ((TextView) ((Activity) context).findViewById(R.id.left_3)).setText(context.getText(R.string.radio_active));

                // Three figures, one per row, written in the same order as the labels above.
                double radio_on = getAveragePower("radio.on");
                double radio_scanning = getAveragePower("radio.scanning");
                double radio_active = getAveragePower("radio.active");
                if (Math.round(radio_on) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(Double.toString(Math.round(radio_on)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(context.getText(R.string.not_supported));
                }
                if (Math.round(radio_scanning) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(Double.toString(Math.round(radio_scanning)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(context.getText(R.string.not_supported));
                }
                if (Math.round(radio_active) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_3)).setText(Double.toString(Math.round(radio_active)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_3)).setText(context.getText(R.string.not_supported));
                }
                break;

            case 5:
                clearLabels();
                ((TextView) ((Activity) context).findViewById(R.id.left_1)).setText(context.getText(R.string.camera_avg));
                ((TextView) ((Activity) context).findViewById(R.id.left_2)).setText(context.getText(R.string.camera_flash));

                double camera_avg = getAveragePower("camera.avg");
                // The flash row is filled from the camera.flashlight key.
                double camera_flash = getAveragePower("camera.flashlight");
                if (Math.round(camera_avg) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(Double.toString(Math.round(camera_avg)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(context.getText(R.string.not_supported));
                }
                if (Math.round(camera_flash) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(Double.toString(Math.round(camera_flash)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText(context.getText(R.string.not_supported));
                }
                break;

            case 6:
                clearLabels();
                ((TextView) ((Activity) context).findViewById(R.id.left_1)).setText(context.getText(R.string.gps_on));

                // Single row, so rows 2 and 3 stay blank; a figure of 0.3 here would show the
                // not-supported text rather than a number.
                double gps_on = getAveragePower("gps.on");
                if (Math.round(gps_on) != 0) {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(Double.toString(Math.round(gps_on)) + " mA");
                } else {
                    ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText(context.getText(R.string.not_supported));
                }
                break;
        }
    }

    /**
     * Empties all six cells so each group starts from a blank grid; every matched case in
     * showUsage calls this before writing.
     */
    public void clearLabels() {
        ((TextView) ((Activity) context).findViewById(R.id.left_1)).setText("");
        ((TextView) ((Activity) context).findViewById(R.id.right_1)).setText("");
        ((TextView) ((Activity) context).findViewById(R.id.left_2)).setText("");
        ((TextView) ((Activity) context).findViewById(R.id.right_2)).setText("");
        ((TextView) ((Activity) context).findViewById(R.id.left_3)).setText("");
        ((TextView) ((Activity) context).findViewById(R.id.right_3)).setText("");
    }

}
