/*
 * Forwards an activity's onActivityResult call to every fragment its support fragment manager
 * currently holds, so fragments whose requests were started through the activity still receive the
 * result.
 */
package com.norrevik.callcenter.core;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Passes the activity's own results on to its fragments. A request a fragment started itself
 * carries the fragment's index in the upper 16 bits of the code and has already been delivered
 * to that fragment by the support library.
 */
public class ActivityResultHandler {
    private FragmentActivity activity;

    public ActivityResultHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: code 0x10001 shifts to 1 and returns early, while a plain code such as 5 shifts
        // to 0 and goes to every fragment.
        if ((requestCode >> 16) != 0) {
            return;
        }
        // Every fragment gets the same result, so each one must check the request code and ignore
        // codes it did not start.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
