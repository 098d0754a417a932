package com.apps.asterios.charger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class MainActivity extends AppCompatActivity {
    // SplashActivity waits on this lock and closes once it is notified.
    public static final Object splashLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, SplashActivity.class));

        setContentView(R.layout.activity_main);

        // Picking a component fills the grid; the first one is picked when the screen opens.
        final PowerUsageDisplay powerUsageDisplay = new PowerUsageDisplay(this);
        ((Spinner) findViewById(R.id.components)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                powerUsageDisplay.showUsage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The shield draws over other apps, so without that permission the button opens the
        // screen that grants it.
        findViewById(R.id.shield_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Settings.canDrawOverlays(MainActivity.this)) {
                    startService(new Intent(MainActivity.this, FloatingLayoutService.class));
                } else {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())));
                }
            }
        });

        synchronized (splashLock) {
            splashLock.notifyAll();
        }
    }

    /**
     * Opening this screen, as the shield's notification does, closes the shield.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopService(new Intent(this, FloatingLayoutService.class));
    }
}
