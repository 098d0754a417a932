package com.apps.asterios.charger;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Reads the battery's current from the system's BatteryManager.
 */
public class BatteryLevel {

    private BatteryManager batteryManager;

    public BatteryLevel(Context context) {
        batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
    }

    /**
     * The battery's instantaneous current in mA: positive while charging, negative while
     * discharging. BatteryManager gives it in microamperes.
     */
    public int getChargingCurrent() {
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000;
    }
}
