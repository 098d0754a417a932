/*
 * Stand-in for the support library's ProGuard-renamed base activity, which no registry serves
 * under this name. It is a plain Activity: the app's activities use nothing beyond it.
 */
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {
}
