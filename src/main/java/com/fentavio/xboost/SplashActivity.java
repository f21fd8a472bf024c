/*
 * Decides where app launch goes. It sends the user to GpuCheck when no GPU renderer string is
 * saved yet; otherwise it opens XBoostMainActivity, first passing through the app open ad when the
 * purchase flag is unset.
 */
package com.fentavio.xboost;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import prefs.Prefs;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Prefs.init(this);

        // A missing GPU_RENDERER value means GpuCheck has not stored its GL strings yet; GpuCheck
        // opens the main activity itself, so this branch skips the ad.
        if (Prefs.getString("GPU_RENDERER", null) == null) {
            startActivity(new Intent(this, GpuCheck.class));
            finish();
        } else if (!Prefs.getBoolean("IS_PURCHASED_PREF", false)) {
            // Not purchased: try to show the app open ad before moving on.
            Application app = getApplication();
            // Without the XBoostApp application there is no ad manager to ask, so launch goes
            // straight on.
            if (!(app instanceof XBoostApp)) {
                openMainActivity();
            } else {
                ((XBoostApp) app).appOpenAdManager.showAdIfAvailable(
                        SplashActivity.this,
                        new SplashAdCallback(this));
            }
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the main activity and closes this one.
     */
    public void openMainActivity() {
        Intent intent = new Intent(SplashActivity.this, XBoostMainActivity.class);
        startActivity(intent);
        finish();
    }
}
