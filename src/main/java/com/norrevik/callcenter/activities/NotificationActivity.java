/*
 * Opens the target of a tapped push notification. It stops any playing sounds, reads the
 * PushMessage from the KEY_DATA extra and routes it, then logs the click and finishes, so the
 * activity never stays on screen. Type 8 opens WebViewActivity with the message URL, type 1 opens
 * an http URL or calls Utilities.rateApp, and any other type starts SplashActivity.
 */
package com.norrevik.callcenter.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norrevik.callcenter.app.AnalyticsHelper;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.ScreenTags;
import com.norrevik.callcenter.model.PushMessage;
import com.norrevik.callcenter.util.Utilities;

public class NotificationActivity extends AppCompatActivity {

    @Override public void onCreate(Bundle savedInstanceState) {
        // Tablets are locked to sensor landscape before super.onCreate.
        if (App.getInstance().isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        App.getInstance().getSoundPlayer().stopAll();
        openNotification((PushMessage) getIntent().getSerializableExtra("KEY_DATA"));
    }

    private void openNotification(PushMessage data) {

        // A missing extra closes the activity without routing or tracking.
        if (data == null) {
            finish();
            return;
        }

        Intent intent = new Intent(this, SplashActivity.class);

        int pushType = data.getPushType();

        switch (pushType) {
        case 8:
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("KEY_DATA", data.getUrl());
            startActivity(intent);
            break;
        case 1:
            if (data.hasHttpUrl()) {
                Utilities.openUrl(this, data.getUrl());
            } else {
                Utilities.rateApp(this);
            }
            break;
        default:
            startActivity(intent);
            break;
        }

        AnalyticsHelper.trackEvent(ScreenTags.NOTIFICATION, ScreenTags.NOTIFICATION_CLICK, data.getTitle(), 0);

        finish();
    }
}
