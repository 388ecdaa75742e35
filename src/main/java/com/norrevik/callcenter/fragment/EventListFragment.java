/*
 * Lists customer-care events with pull-to-refresh, retry and deletion. loadEvents fetches all
 * events, and onEventsLoaded either shows the network error state or replaces the list contents. A
 * row's delete action asks for confirmation and sends the removal request. The event is dropped
 * from the local list only after the server reports success. The options menu opens the event
 * creation screen.
 */
package com.norrevik.callcenter.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.activities.CateActivity;
import com.norrevik.callcenter.adapter.DataListAdapter;
import com.norrevik.callcenter.adapter2.EventCskhHolder;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.dialog.ConfirmAlertDialog;
import com.norrevik.callcenter.model.PromotionEvent;
import com.norrevik.callcenter.response.AllDmEventCskhResponse;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.ToastUtils;

import java.util.ArrayList;

public class EventListFragment extends BaseListFragment {

    /**
     * Backs eventAdapter. It stays the same list object and is changed in place, so the adapter
     * sees every update.
     */
    private ArrayList<PromotionEvent> events = new ArrayList<>();
    private DataListAdapter eventAdapter;
    private ProgressDialog progressDialog;

    /**
     * The list is left untouched on a server error or network failure; only a successful reply
     * removes the row.
     */
    private void deleteEvent(final PromotionEvent promotionEvent) {
        CallCenterApi callCenterApi = new CallCenterApi(activity);
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        callCenterApi.removeEvent(promotionEvent.getEventId() + "", new Response.Listener<StringResponse>() {
            @Override
            public void onResponse(StringResponse response) {
                progressDialog.dismiss();
                if (response.hasData()) {
                    removeEventFromList(promotionEvent);
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtils.showToast(activity, R.string.error_network);
            }
        });
    }

    /**
     * Null means the request failed. A non-null list, even an empty one, shows the content state
     * and replaces all entries.
     */
    private void onEventsLoaded(ArrayList<PromotionEvent> events) {
        if (events == null) {
            showNetworkError(true);
        } else {
            this.events.clear();
            showContent(true);
            this.events.addAll(events);
            eventAdapter.notifyDataSetChanged();
        }
        // Stops the refresh indicator in both branches.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Removes the first entry whose event id matches and stops there; no match leaves the list
     * unchanged.
     */
    private void removeEventFromList(PromotionEvent promotionEvent) {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getEventId() == promotionEvent.getEventId()) {
                events.remove(i);
                eventAdapter.notifyDataSetChanged();
                return;
            }
        }
    }


    public static EventListFragment newInstance() {
        return new EventListFragment();
    }

    private void loadEvents() {
        CallCenterApi callCenterApi = new CallCenterApi(activity);
        // Both paths end in onEventsLoaded, which receives null when the request fails or the
        // reply carries no data.
        callCenterApi.getEvents(new Response.Listener<AllDmEventCskhResponse>() {
            @Override
            public void onResponse(AllDmEventCskhResponse response) {
                onEventsLoaded(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onEventsLoaded(null);
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadEvents();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_gray;
    }

    @Override
    protected void retry() {
        super.retry();
        loadEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter and list are set up here, once the base class has prepared listView, and the
        // first load starts at the end.
        eventAdapter = new DataListAdapter(activity, events, new EventCskhHolder.EventClickListener() {
            @Override
            public void onEventDelete(final PromotionEvent promotionEvent) {
                new ConfirmAlertDialog(activity) {
                    @Override
                    public void onPositive() {
                        deleteEvent(promotionEvent);
                        dismiss();

                    }

                    @Override
                    public void onNegative() {
                        dismiss();
                    }

                    @Override
                    public String getTitle() {
                        return null;
                    }

                    @Override
                    public String getMessage() {
                        return activity.getString(R.string.remove_event);
                    }
                }.show();
            }
        });
        listView.setAdapter(eventAdapter);
        int dividerHeight = activity.getResources().getDimensionPixelOffset(R.dimen.standard_margin);
        listView.setDividerHeight(dividerHeight);
        loadEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps the events field across configuration changes, while
        // onActivityCreated still builds a new adapter and reloads.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cs_kh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.create_event_cskh) {
            CateActivity.launchCreateEvent(activity);
        }
        // The selection is still passed to the base class after launching.
        return super.onOptionsItemSelected(item);
    }

}
