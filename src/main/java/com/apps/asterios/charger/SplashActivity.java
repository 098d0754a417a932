/*
 * Shows a splash screen with a blinking info text, then closes itself from a background thread
 * once it has waited on MainActivity's shared lock for up to 8000 ms or been woken through it.
 */
package com.apps.asterios.charger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class SplashActivity extends AppCompatActivity {
    private static String tag = SplashActivity.class.getName();
    private static long splashDelay = 8000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Fades from 0 to 1 over 400 ms after a 100 ms offset, then reverses and repeats forever,
        // so the text blinks.
        Animation anim = new AlphaAnimation(0.00f, 1.00f);
        anim.setDuration(400);
        anim.setStartOffset(100);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        findViewById(R.id.info_text).startAnimation(anim);

        Thread splashStarter = new Thread() {
            public void run() {
                synchronized (MainActivity.splashLock) {
                    try {
                        // Waiting requires holding the lock's monitor, hence the synchronized
                        // block; a notify on the same lock ends the wait early.
                        MainActivity.splashLock.wait(splashDelay);
                    } catch (InterruptedException e) {
                    }
                }
                // Reached after a timeout, a wake-up or an interrupt, since the interrupt is
                // swallowed.
                finish();
            }
        };
        splashStarter.start();
    }
}
