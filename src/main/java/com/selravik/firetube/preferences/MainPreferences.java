package com.selravik.firetube.preferences;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.selravik.firetube.R;

/**
 * Main settings screen. Its layout and Up navigation match LicensesPreferences.
 */
public class MainPreferences extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment replaces the window's content view, so this activity inflates no layout of
        // its own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MainPreferences$MyPreferenceFragment()).commit();

        // The translucent status flag exists only from API 19. The fragment pads for the status
        // bar under the same check.
        if (Build.VERSION.SDK_INT >= 19)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources().getColor(R.color.red));
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the declared parent activity within this task. Returning true marks the
                // item as handled.
                NavUtils.navigateUpFromSameTask(this);

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
