/*
 * Shows a small draggable overlay that displays a reading from BatteryLevel and colours a circle
 * image by its value. onCreate inflates the view, adds it at the top-left of the screen through
 * the window manager and starts a refresh loop on the main-thread handler. The loop reposts itself
 * every 1800 ms while running is true. onStartCommand puts the service in the foreground with a
 * notification that opens MainActivity, and onDestroy removes the overlay and ends the loop.
 */
package com.apps.asterios.charger;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class FloatingLayoutService extends Service {

    /**
     * Created with the service on the main thread, so the refresh runnable runs there and may
     * update the overlay views.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable;
    private BatteryLevel batteryMonitor;
    private WindowManager windowManager;
    private ImageView circleImage;
    private boolean running = true;
    private int notificationId = 1024;
    private View overlayView;

    /**
     * Sets the circle image as a side effect and returns the reading as text for the label. For
     * example, -120 shows the discharging circle and returns "-120", 450 shows orange and 451
     * shows green.
     */
    public String updateLevelDisplay() {
        int currentLevel = batteryMonitor.getChargingCurrent();
        if (currentLevel < 0) {
            circleImage.setImageResource(R.drawable.circle_discharging);
        } else if (currentLevel <= 450) {
            circleImage.setImageResource(R.drawable.circle_orange);
        } else if (currentLevel > 450) {
            circleImage.setImageResource(R.drawable.circle_green);
        }
        return String.valueOf(currentLevel);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        batteryMonitor = new BatteryLevel(getApplicationContext());

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final View inflatedView = inflater.inflate(R.layout.basic_widget_layout, null);
        circleImage = inflatedView.findViewById(R.id.widget_circle);

        overlayView = inflatedView.getRootView();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                ubuntuFont currentLevelText = inflatedView.findViewById(R.id.widget_milis_text);
                currentLevelText.setText(updateLevelDisplay());
                if (running) {
                    // Reposting from inside run makes this a repeating loop that ends only when
                    // running is false or the handler's callbacks are removed.
                    handler.postDelayed(this, 1800);
                }
            }
        };

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The window wraps its content and is drawn over other apps. It takes no key focus, so the
        // app beneath keeps input, and its translucent format lets the image's transparent parts
        // show through.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // With top-start gravity, x and y are pixel offsets from the top-left corner, and the drag
        // handler below changes them.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.addView(overlayView, layoutParams);
        try {
            overlayView.setOnTouchListener(new View.OnTouchListener() {
                // The window position and the raw screen point are captured on touch down, and
                // each move is measured from these rather than from the previous move event.
                private int startX;
                private int startY;
                private float touchStartX;
                private float touchStartY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = layoutParams.x;
                            startY = layoutParams.y;
                            touchStartX = event.getRawX();
                            touchStartY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The new position is the start position plus the finger's travel in
                            // screen coordinates. For example, start x 0, press at raw x 100 and
                            // finger now at 160 gives x 60, which updateViewLayout then applies.
                            layoutParams.x = startX + (int) (event.getRawX() - touchStartX);
                            layoutParams.y = startY + (int) (event.getRawY() - touchStartY);
                            windowManager.updateViewLayout(v, layoutParams);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first refresh comes after 2000 ms, and later ones follow every 1800 ms.
        handler.postDelayed(refreshRunnable, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overlayView != null) {
            windowManager.removeView(overlayView);
        }
        // Clearing the flag stops a run that is already executing from reposting, and removing
        // callbacks drops any run still queued; without both, the loop could keep running after
        // the overlay is gone.
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        Notification notification = new NotificationCompat.Builder(this).setContentText("Click to close shield").setContentTitle("Charger Tester").setSmallIcon(R.drawable.icon).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)).setWhen(System.currentTimeMillis()).build();
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notification.contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Foreground status with this notification makes the system less likely to stop the
        // service while the overlay is shown, and START_STICKY asks for the service to be
        // recreated if it is killed.
        startForeground(notificationId, notification);
        return START_STICKY;
    }
}
