/*
 * Shows the settings layout; its only behaviour is the close control, which onCreate binds.
 */
package com.fentavio.xboost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.boost.ui.CloseActivityClickListener;

/**
 * Settings screen opened by Tools; its close control closes it.
 */
public class XBoostSettingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since close_setting is looked up inside it on the next
        // line.
        setContentView(R.layout.xboost_setting_activity);
        findViewById(R.id.close_setting).setOnClickListener(new CloseActivityClickListener(this));
    }
}
