/*
 * A single host activity reached through static launch helpers. Each helper sets a "TYPE" extra
 * and its own arguments, and sends dates as ISO strings from DateUtils. onCreate reads TYPE,
 * commits the matching fragment into R.id.content and keeps it in currentFragment. The
 * onKeyboardShown and onResume overrides use that reference. A missing TYPE closes the activity.
 */
package com.norrevik.callcenter.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.RatingStats;
import com.norrevik.callcenter.model.Visitor;
import com.norrevik.callcenter.fragment.RatingDetailFragment;
import com.norrevik.callcenter.fragment.UserCommentFragment;
import com.norrevik.callcenter.fragment.CreateEvoucherFragment;
import com.norrevik.callcenter.fragment.CreateEventFragment;
import com.norrevik.callcenter.fragment.ContactPickerFragment;
import com.norrevik.callcenter.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CateActivity extends BaseActivity {
    /**
     * These are the values of the "TYPE" extra; 0 is left for "no extra", which onCreate treats as
     * invalid.
     */
    public static int TYPE_SUBJECT = 1;
    public static int TYPE_DATE_RANGE = 2;
    public static int TYPE_ACTIONS = 3;
    public static int TYPE_DATA = 4;
    public static int TYPE_DEFAULT = 5;
    private int type = 0;
    private Fragment currentFragment;
    private Toolbar toolbar;

    /**
     * Opens CreateEventFragment, which onKeyboardShown scrolls to the bottom.
     */
    public static void launchCreateEvent(Context context) {
        Intent i = new Intent(context, CateActivity.class);
        i.putExtra("TYPE", TYPE_DEFAULT);
        context.startActivity(i);
    }

    /**
     * campaignType goes under "KEY_SUBJECT" as an int, and onCreate reads it back with
     * getIntExtra.
     */
    public static void launchCreateCampaign(Context context, int campaignType) {
        Intent i = new Intent(context, CateActivity.class);
        i.putExtra("TYPE", TYPE_SUBJECT);
        i.putExtra("KEY_SUBJECT", campaignType);
        context.startActivity(i);
    }

    /**
     * Both ends are written as ISO strings. showRatingDetail reads stats with
     * getSerializableExtra, so RatingStats must survive as Serializable.
     */
    public static void launchRatingDetail(Context context, RatingStats data, Calendar min, Calendar end) {
        Intent i = new Intent(context, CateActivity.class);
        i.putExtra("TYPE", TYPE_DATA);
        i.putExtra("KEY_DATA", data);
        i.putExtra("DATESTART", DateUtils.toIsoDateTime(min.getTime()));
        i.putExtra("DATEEND", DateUtils.toIsoDateTime(end.getTime()));
        context.startActivity(i);
    }

    /**
     * Here "KEY_SUBJECT" holds a String title, not launchCreateCampaign's int; the action picks
     * the picker mode.
     */
    public static void launchActions(Context context, ArrayList<Visitor> visitors, int action, String title) {
        Intent i = new Intent(context, CateActivity.class);
        i.putExtra("TYPE", TYPE_ACTIONS);
        i.putExtra("KEY_DATA", visitors);
        i.putExtra("KEY_SUBJECT", title);
        i.putExtra("KEY_ACTION", action);
        context.startActivity(i);
    }

    /**
     * The range is read back in showUserComments, where a value that cannot be parsed becomes the
     * current time.
     */
    public static void launchDateRange(Context context, Calendar min, Calendar end) {
        Intent i = new Intent(context, CateActivity.class);
        i.putExtra("TYPE", TYPE_DATE_RANGE);
        i.putExtra("DATESTART", DateUtils.toIsoDateTime(min.getTime()));
        i.putExtra("DATEEND", DateUtils.toIsoDateTime(end.getTime()));
        context.startActivity(i);
    }

    private void showUserComments() {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // On any exception the remaining calendars keep the current time. start can be parsed
        // while end stays at now.
        try {
            String date1 = getIntent().getStringExtra("DATESTART");
            String date2 = getIntent().getStringExtra("DATEEND");
            start.setTime(DateUtils.parseIsoDateTime(date1));
            end.setTime(DateUtils.parseIsoDateTime(date2));
        } catch (Exception e) {

        }
        UserCommentFragment userCommentFragment = UserCommentFragment.newInstance(start, end);
        replaceFragment(userCommentFragment, R.id.content, false, false);
        currentFragment = userCommentFragment;
    }

    /**
     * Dates are parsed the same way as in showUserComments. The activity closes when no stats
     * arrive.
     */
    private void showRatingDetail() {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        try {
            String date1 = getIntent().getStringExtra("DATESTART");
            String date2 = getIntent().getStringExtra("DATEEND");
            start.setTime(DateUtils.parseIsoDateTime(date1));
            end.setTime(DateUtils.parseIsoDateTime(date2));
        } catch (Exception e) {
        }

        RatingStats stats = (RatingStats) getIntent().getSerializableExtra("KEY_DATA");

        if (stats == null) {
            finish();
            return;
        }

        RatingDetailFragment ratingDetailFragment = RatingDetailFragment.newInstance(stats, start, end);
        replaceFragment(ratingDetailFragment, R.id.content, false, false);
        currentFragment = ratingDetailFragment;
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onKeyboardShown() {
        // Only the event form reacts to the keyboard; the other fragments ignore it.
        if (currentFragment != null && currentFragment instanceof CreateEventFragment) {
            ((CreateEventFragment) currentFragment).scrollToBottom();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // 0 is the default when the launching intent has no TYPE extra.
        type = getIntent().getIntExtra("TYPE", 0);
        setupToolbar();

        // The toolbar is set up before this check, so even an invalid launch has the toolbar in
        // place before it finishes.
        if (type == 0) {
            finish();
            return;
        }

        if (type == TYPE_SUBJECT) {
            CreateEvoucherFragment createEvoucherFragment = CreateEvoucherFragment.newInstance(getIntent().getIntExtra("KEY_SUBJECT", 7));
            replaceFragment(createEvoucherFragment, R.id.content, false, false);
            currentFragment = createEvoucherFragment;
        } else if (type == TYPE_DATE_RANGE) {
            showUserComments();
        } else if (type == TYPE_DEFAULT) {
            CreateEventFragment createEventFragment = CreateEventFragment.newInstance();
            replaceFragment(createEventFragment, R.id.content, false, false);
            currentFragment = createEventFragment;
        } else if (type == TYPE_DATA) {
            showRatingDetail();
        } else if (type == TYPE_ACTIONS) {
            ArrayList<Visitor> visitors = (ArrayList<Visitor>) getIntent().getSerializableExtra("KEY_DATA");
            // A missing list becomes an empty one, so the picker always gets a list.
            if (visitors == null) visitors = new ArrayList<>();
            // Without "KEY_ACTION" the picker falls back to ContactPickerFragment.MODE_CUSTOMER.
            ContactPickerFragment contactPickerFragment = ContactPickerFragment.newInstance(visitors, getIntent().getIntExtra("KEY_ACTION", ContactPickerFragment.MODE_CUSTOMER), getIntent().getStringExtra("KEY_SUBJECT"));
            replaceFragment(contactPickerFragment, R.id.content, false, false);
            currentFragment = contactPickerFragment;
        }


        // Called after setContentView, because the content view must exist before its layout can
        // be watched.
        watchKeyboard(findViewById(R.id.content));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow behaves like the Back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards onResume to the hosted fragment in addition to the framework's own fragment
        // callbacks.
        if (currentFragment != null) currentFragment.onResume();
    }
}
