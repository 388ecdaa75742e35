/*
 * Builds the navigation drawer header from an inflated layout and fills it once, at construction,
 * with the current user's data from the app-wide pos info. Tapping the "more" icon opens a popup
 * menu whose item clicks come back to onMenuItemClick on this same object. Logout shows a
 * cancellable progress dialog, calls managerLogout, and then signs out locally through
 * Member2.logout on both the success and the error path, so the user is logged out whatever the
 * server answers. Change password is handed to the activity.
 */
package com.norrevik.callcenter.customview;

import android.app.ProgressDialog;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.activities.MainActivity;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.AnalyticsHelper;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.ScreenTags;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.Initials;

/**
 * Header of the navigation menu showing the signed-in user's name and a popup menu
 * for changing the password or logging out.
 */
public class NavHeaderView implements PopupMenu.OnMenuItemClickListener {
    private MainActivity activity;
    private View rootView;
    private TextView nameText;
    private TextView timeText;
    private TextView shortNameText;
    private View moreIcon;

    private ProgressDialog progressDialog;

    public NavHeaderView(LayoutInflater inflater, MainActivity activity) {
        // Inflated without a parent, so layout params from the XML root are not applied until a
        // caller adds the view returned by getView to a container.
        rootView = inflater.inflate(R.layout.menu_navi_header, null);
        this.activity = activity;
        nameText = (TextView) rootView.findViewById(R.id.name);
        timeText = (TextView) rootView.findViewById(R.id.time);
        shortNameText = (TextView) rootView.findViewById(R.id.shortname);
        moreIcon = rootView.findViewById(R.id.icon_more);

        // getPosInfo must already return a user here, since its fields are read straight away and
        // the header is never refreshed afterwards.
        Member2 user = App.getInstance().getPosInfo();
        nameText.setText(user.getUsername());
        timeText.setText(user.getPosParent());
        // The short name is the initials of the username, not of the text shown in the time field.
        shortNameText.setText(Initials.initials(user.getUsername()));
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu();
            }
        });
    }

    private void showPopupMenu() {
        // Gravity.RIGHT aligns the popup with the right edge of the more icon it is anchored to.
        PopupMenu popup = new PopupMenu(activity, moreIcon, Gravity.RIGHT);
        // Inflating the Popup using xml file
        popup.inflate(R.menu.menu_logout);

        // registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    private void logout() {
        CallCenterApi api = new CallCenterApi(activity);
        // Indeterminate and cancellable: the user can dismiss the dialog with back, but the logout
        // request keeps running and its callbacks still sign out.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading),
                true, true);
        // The success and error listeners do the same two steps, so a network failure cannot leave
        // the user signed in locally.
        api.managerLogout(new Response.Listener<StringResponse>() {
            @Override
            public void onResponse(StringResponse response) {
                progressDialog.dismiss();
                Member2.logout(activity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Member2.logout(activity);
            }
        });
    }

    public View getView() {
        return rootView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Ids other than logout and change_password fall through with no action.
        switch (item.getItemId()) {
            case R.id.logout:
                AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_LOGOUT, "", 0L);
                logout();
                break;
            case R.id.change_password:
                activity.showChangePassword();
                AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_CHANGE_PASSWORD, "", 0L);
                break;
        }
        // Every click, handled or not, is reported back to the menu as not consumed.
        return false;
    }
}
