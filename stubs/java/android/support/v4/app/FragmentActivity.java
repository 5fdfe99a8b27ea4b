/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity: its fragment
 * manager is the framework one of the activity.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // A new wrapper each call, unlike the real activity's single manager.
        return new FragmentManager(getFragmentManager());
    }
}
