/*
 * Shows the splash layout and starts auto-login and a settings request. After 1500 ms it opens
 * LoginActivity when the stored member has no token, or MainActivity otherwise, then closes itself
 * without a transition animation. It also logs the hour of day the app started as an analytics
 * event.
 */
package com.norrevik.callcenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.AnalyticsHelper;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.ScreenTags;
import com.norrevik.callcenter.core.LoginHelper;
import com.norrevik.callcenter.util.LogUtils;

import java.util.Date;

public class SplashActivity extends AppCompatActivity {

    private Handler handler;

    private Runnable launchMainRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.info("SplashActivity", "Start Main");
            Intent intent;
            // The token is read when the runnable fires, not in onCreate, so a token set during
            // the delay is seen.
            if (App.getInstance().getPosInfo().getToken() == null) {
                intent = new Intent(SplashActivity.this, LoginActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, MainActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 after finish disables the exit animation, including for the runnable's own
        // finish call.
        overridePendingTransition(0, 0);
    }

    private void initSdk() {
        LoginHelper.autoLogin(getApplicationContext());
        new CallCenterApi(getApplicationContext()).getSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info("SplashActivity", "OnCreate 1.1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler();
        handler.removeCallbacks(launchMainRunnable);
        handler.postDelayed(launchMainRunnable, 1500);

        initSdk();

        Date now = new Date();
        // Uses the device's local hour: for example, 9:45 gives "9h" and 21:05 gives "21h".
        String hourLabel = now.getHours() + "h";
        AnalyticsHelper.trackEvent(ScreenTags.TIME_START_APP, hourLabel, "", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.overridePendingTransition(0, 0);
    }

    /**
     * A splash closed by back or rotation launches nothing; a recreated one queues its own.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(launchMainRunnable);
        super.onDestroy();
    }

}
