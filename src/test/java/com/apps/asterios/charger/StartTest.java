/*
 * Checks the start-up handshake: MainActivity starts SplashActivity, which blinks its info text
 * with an alpha animation and finishes once MainActivity.splashLock is notified.
 */
package com.apps.asterios.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.animation.AlphaAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainOpensTheSplashWhichBlinksAndClosesOnceTheLockIsNotified() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());

        // The splash is built from the very intent that main started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        assertTrue(splash.findViewById(R.id.info_text).getAnimation() instanceof AlphaAnimation);
        // Well inside the 8000 ms the splash waits at most, so only the notify can close it.
        long deadline = System.currentTimeMillis() + 4000;
        // notifyAll wakes only threads already waiting, so a single call sent before the splash
        // waits would be lost; the loop notifies every 50 ms and stops as soon as the splash is
        // finishing.
        while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
            synchronized (MainActivity.splashLock) {
                MainActivity.splashLock.notifyAll();
            }
            Thread.sleep(50);
        }
        assertTrue(splash.isFinishing());
    }
}
