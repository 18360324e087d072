/*
 * Keeps one chosen app in front. This invisible, title-less activity gets the package to show from
 * a launch extra, or else from the value saved on an earlier launch. Each time it resumes, it
 * starts that package's launcher activity. onCreate must set the package before onResume reads it,
 * and the activity finishes when no package is known.
 */
package com.lorritor.sec.singlekiosk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class MainActivity extends Activity {

    /**
     * Empty means no app is chosen, and onResume then starts nothing.
     */
    String homeAppPackageName = "";

    /**
     * Returns the class name of the package's launch activity, or "" when the package has no
     * launch intent or the lookup throws.
     */
    private static String getLaunchActivityClassName(String packageName, Context context){
        String activityClassName = "";
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if(intent!=null&&intent.getComponent()!=null){
                activityClassName = intent.getComponent().getClassName();
            }
        } catch (Exception e) {
        }

        return activityClassName;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {



        // translucent theme so this activity is not visible
        setTheme(android.R.style.Theme_Translucent);
        super.onCreate(savedInstanceState);

        try {

            // fullscreen
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // and the following is needed to remove the "title bar"
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Intent intent = getIntent();
            if (intent.hasExtra("HOME_APP_PACKAGE_NAME")) {
                homeAppPackageName = intent.getStringExtra("HOME_APP_PACKAGE_NAME");
                // Saving the name lets later launches without the extra reuse the same package.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("HOME_APP", homeAppPackageName).apply();
            }

            else homeAppPackageName = PreferenceManager.getDefaultSharedPreferences(this).getString("HOME_APP", "");


            // With nothing to launch, the activity closes.
            if (homeAppPackageName.isEmpty()) finish();
        }

        catch(final Exception e) {
            // Any failure while reading the extra or the preferences also closes the activity.
            finish();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // This runs on every resume, so coming back to this activity relaunches the home app.
        if (!homeAppPackageName.isEmpty()) {
            try {
                // start the home app's launcher activity
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(homeAppPackageName, getLaunchActivityClassName(homeAppPackageName, this)));
                // NEW_TASK places the app in its own task rather than stacking it above this
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (final Exception e) {
            }
        }

    }
}
