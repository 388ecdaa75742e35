/*
 * Shows a WebViewFragment for the URL string passed as KEY_DATA, which NotificationActivity sets
 * for type 8 pushes, in the no-homebar layout's content container. Tablets are locked to sensor
 * landscape before super.onCreate.
 */
package com.norrevik.callcenter.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.fragment.WebViewFragment;

public class WebViewActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        if (App.getInstance().isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_homebar);
        replaceFragment(WebViewFragment.newInstance(getIntent().getStringExtra("KEY_DATA")), R.id.content, false, false);
    }
}
