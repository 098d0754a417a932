/*
 * Stand-in for a phone's launcher, with Robolectric as the phone: it takes the launcher intent from
 * the app's manifest, creates that activity, opens in turn each activity that the app starts, prints
 * the texts each screen shows, and ends once the started activities have closed and the first
 * screen is back.
 */
package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {

        @Test
        public void launch() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ActivityController<Activity> home = start(intent);
            Intent next;
            // Only activities started by the first screen are followed here; one started by an
            // opened screen, or a started service, is never run, unlike on a phone, which would
            // run it.
            while ((next = shadowOf(home.get()).getNextStartedActivity()) != null) {
                home.pause().stop();
                ActivityController<Activity> opened = start(next);
                while (!opened.get().isFinishing()) {
                    Thread.sleep(100);
                    // The main looper's clock moves only when advanced here, in 100 ms steps,
                    // while on a phone it runs by itself.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                System.out.println(opened.get().getLocalClassName() + " closed");
                opened.pause().stop().destroy();
                home.restart().resume();
                show(home.get());
            }
        }

        @SuppressWarnings("unchecked")
        private static ActivityController<Activity> start(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<Activity> controller = (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
            show(controller.get());
            return controller;
        }

        private static void show(Activity activity) {
            System.out.println("== " + activity.getLocalClassName());
            print(activity.getWindow().getDecorView());
        }

        private static void print(View view) {
            if (view instanceof TextView && view.isShown()) {
                System.out.println("  " + ((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
