package com.norrevik.callcenter.app;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norrevik.callcenter.R;

public class AnalyticsHelper {

    public static GoogleAnalytics tracker;
    public static Tracker analytics;

    /**
     * Does nothing until initAnalytics has run. It requires POS info to be loaded, because
     * getPosParent is called without a null check. A blank POS is recorded as an exception event
     * and no screen hit is sent.
     */
    public static void trackScreenForPos() {
        if (analytics == null) return;
        String pos = App.getInstance().getPosInfo().getPosParent();
        if (pos == null || pos.equals("")) {
            trackEvent("EXCEPTION", "BLANK_POS", ScreenTags.POS_VIEW, 0L);
            return;
        }

        analytics.setScreenName(pos);
        analytics.send(new HitBuilders.ScreenViewBuilder().build());
        trackEvent(ScreenTags.POS_VIEW, pos, "", 0L);


    }

    /**
     * Must run before any tracking call. App does this during startup, before the POS info is
     * loaded.
     */
    public static void initAnalytics(Context ctx) {
        tracker = GoogleAnalytics.getInstance(ctx);
        tracker.setLocalDispatchPeriod(1800);
        analytics = tracker.newTracker(ctx.getString(R.string.ga_trackingId));
        analytics.enableExceptionReporting(false);
        analytics.enableAutoActivityTracking(true);
        analytics.enableAdvertisingIdCollection(true);

    }

    /**
     * Calls made before initAnalytics are silently dropped.
     */
    public static void trackEvent(String category, String action, String label, long value) {
        if (analytics == null) return;
        analytics.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }

}
