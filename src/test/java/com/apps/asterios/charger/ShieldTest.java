/*
 * Drives the shield under Robolectric: the main screen's button starts FloatingLayoutService in
 * the foreground, and its overlay window shows the battery current in mA beside a coloured circle,
 * follows drags and goes away when the service is destroyed. Each test opens MainActivity first
 * and drains the splash start and the service stop that opening causes, so later checks see only
 * what the test itself triggers. The current is set in microamperes through the shadow
 * BatteryManager, and the main looper is advanced by hand to fire the periodic readings.
 */
package com.apps.asterios.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShieldTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening main has started the splash and stopped the shield already.
        shadowOf(main.get()).getNextStartedActivity();
        shadowOf(app).getNextStoppedService();
    }

    private ServiceController<FloatingLayoutService> pressShield() {
        // With the permission granted the click takes the branch that starts the service.
        ShadowSettings.setCanDrawOverlays(true);
        main.get().findViewById(R.id.shield_button).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedService();
        assertEquals(FloatingLayoutService.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the service from that
        // same intent and runs create and then a start command with flags 0 and start id 1.
        return Robolectric.buildService(FloatingLayoutService.class, intent).create().startCommand(0, 1);
    }

    private void setCurrent(int microamperes) {
        BatteryManager battery = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microamperes);
    }

    /** The shield's windows, leaving out the activity's own. */
    private List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View view : windows.getViews()) {
            // A window counts as the shield's when its view tree holds the circle image.
            if (view.findViewById(R.id.widget_circle) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertReading(View overlay, String text, int circle) {
        assertEquals(text, ((TextView) overlay.findViewById(R.id.widget_milis_text)).getText().toString());
        ImageView image = overlay.findViewById(R.id.widget_circle);
        // Compares the resource id the drawable was created from, which tells which circle image
        // was set.
        assertEquals(circle, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void buttonStartsAForegroundShieldShowingTheChargingCurrent() {
        setCurrent(500_000);
        ServiceController<FloatingLayoutService> service = pressShield();

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Charger Tester", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Click to close shield", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        assertEquals(1, overlays().size());
        // The first reading is expected within 2000 ms; 500000 µA shows as 500.
        idle(2000);
        assertReading(overlays().get(0), "500", R.drawable.circle_green);

        service.destroy();
        // Destroying the service must remove its overlay window.
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void readingIsColouredBySignAndSizeEvery1800msUntilDestroyed() {
        setCurrent(-120_000);
        ServiceController<FloatingLayoutService> service = pressShield();
        View overlay = overlays().get(0);
        idle(2000);
        // A negative current, here -120 mA, gets the discharging circle.
        assertReading(overlay, "-120", R.drawable.circle_discharging);

        setCurrent(450_000);
        // At 1799 ms the old reading still shows and at 1800 ms the new one does, so readings come
        // every 1800 ms.
        idle(1799);
        assertReading(overlay, "-120", R.drawable.circle_discharging);
        idle(1);
        // 450 mA is orange and 451 mA below is green, so green starts above 450 mA.
        assertReading(overlay, "450", R.drawable.circle_orange);

        setCurrent(451_000);
        idle(1800);
        assertReading(overlay, "451", R.drawable.circle_green);

        service.destroy();
        setCurrent(-5_000);
        // Two full periods after destroy the reading has not changed, so the updates stop with the
        // service.
        idle(3600);
        assertReading(overlay, "451", R.drawable.circle_green);
    }

    @Test
    public void draggingMovesTheOverlayByTheFingersTravel() {
        pressShield();
        View overlay = overlays().get(0);
        drag(overlay, 100, 50, 160, 90);
        drag(overlay, 10, 10, 30, 15);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // The two drags add up from an expected start of 0,0: x is (160 - 100) + (30 - 10) = 80
        // and y is (90 - 50) + (15 - 10) = 45.
        assertEquals(80, params.x);
        assertEquals(45, params.y);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // DOWN sets the point the move is measured from, MOVE shifts the window by the travel and
        // UP ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void withoutThePermissionTheButtonOpensTheScreenThatGrantsIt() {
        ShadowSettings.setCanDrawOverlays(false);
        main.get().findViewById(R.id.shield_button).performClick();
        assertNull(shadowOf(main.get()).getNextStartedService());
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        // The permission screen is opened for this app's own package.
        assertEquals("package:com.apps.asterios.charger", opened.getDataString());
    }

    @Test
    public void openingMainClosesTheShield() {
        pressShield();
        // Starting the shield must not stop anything yet.
        assertNull(shadowOf(app).getNextStoppedService());
        // Pause then resume runs onResume again, which is what stops the shield.
        main.pause().resume();
        assertEquals(FloatingLayoutService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
