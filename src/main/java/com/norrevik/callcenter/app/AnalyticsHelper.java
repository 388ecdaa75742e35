/*
 * Holds one Google Analytics tracker in static fields, set up by initAnalytics, and sends screen
 * views and events through it. Each send method does nothing while the tracker is null, so calls
 * made before initAnalytics are dropped.
 */
package com.norrevik.callcenter.app;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norrevik.callcenter.R;

public class AnalyticsHelper {

    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    public static void trackScreenForPos() {
        if (tracker == null) return;
        String pos = App.getInstance().getPosInfo().getPosParent();
        // A missing or empty POS parent is reported as an exception event instead of a screen
        // view.
        if (pos == null || pos.equals("")) {
            trackEvent("EXCEPTION", "BLANK_POS", ScreenTags.POS_VIEW, 0L);
            return;
        }

        tracker.setScreenName(pos);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The POS parent is sent both as the screen name and as the action of a POS_VIEW event.
        trackEvent(ScreenTags.POS_VIEW, pos, "", 0L);


    }

    public static void initAnalytics(Context ctx) {
        analytics = GoogleAnalytics.getInstance(ctx);
        // The local dispatch period is in seconds, so queued hits go out every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker(ctx.getString(R.string.ga_trackingId));
        tracker.enableExceptionReporting(false);
        tracker.enableAutoActivityTracking(true);
        tracker.enableAdvertisingIdCollection(true);

    }

    public static void trackEvent(String category, String action, String label, long value) {
        if (tracker == null) return;
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }

}
