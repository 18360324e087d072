/*
 * Robolectric tests check that MainActivity saves a package name given in an intent extra under
 * the default shared preferences key "HOME_APP" and starts that package's launcher activity in a
 * new task. Before each test, a fake package with one MAIN/LAUNCHER activity is registered. Each
 * test builds the activity with start and reads what it launched with started.
 */
package com.lorritor.sec.singlekiosk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String APP = "com.example.app";
    static final ComponentName LAUNCHER = new ComponentName(APP, APP + ".Main");

    /**
     * Runs before each test so the shadow package manager resolves APP's MAIN/LAUNCHER query to
     * LAUNCHER.
     */
    @Before
    public void registerKioskApp() {
        var packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(LAUNCHER);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(LAUNCHER, filter);
    }

    /**
     * setup() drives create, start and resume, so the activity has already launched by the time
     * the controller returns; a null extra leaves the key out.
     */
    private static ActivityController<MainActivity> start(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (extra != null) intent.putExtra("HOME_APP_PACKAGE_NAME", extra);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Removes and returns the oldest unread start request, or null if there is none.
     */
    private static Intent started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void storesTheExtraAndStartsTheAppsLauncherInANewTask() {
        MainActivity activity = start(APP).get();
        assertEquals(APP, PreferenceManager.getDefaultSharedPreferences(activity).getString("HOME_APP", null));
        Intent intent = started(activity);
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(LAUNCHER, intent.getComponent());
        // Comparing whole flags means NEW_TASK must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void startsTheStoredAppWithoutTheExtraAndOnEachResume() {
        // The first activity stores APP, and its starts are cleared so only the second activity's
        // launches are checked.
        shadowOf(start(APP).get()).clearNextStartedActivities();
        ActivityController<MainActivity> controller = start(null);
        assertEquals(LAUNCHER, started(controller.get()).getComponent());
        // Pausing and resuming must launch the app again.
        controller.pause().resume();
        assertEquals(LAUNCHER, started(controller.get()).getComponent());
    }

    @Test
    public void finishesAndStartsNothingWithNoAppKnown() {
        for (String extra : new String[] {null, ""}) {
            MainActivity activity = start(extra).get();
            assertTrue(activity.isFinishing());
            assertNull(started(activity));
        }
    }

    @Test
    public void appWithoutLaunchActivityGetsAnEmptyClassName() {
        // This package is not registered, so no launcher activity resolves.
        MainActivity activity = start("com.example.none").get();
        assertEquals(new ComponentName("com.example.none", ""), started(activity).getComponent());
    }
}
