/*
 * Loads the online order history page by page from CallCenterApi and shows the orders matching a
 * chosen status. Every loaded page is kept in orders; applyStatusFilter copies the matching ones
 * into filteredOrders, the list the adapter holds. A request goes through loadOrders to
 * onOrdersLoaded, which appends, advances page and refilters. A swipe refresh or a
 * REFRESH_FOODBOOK_ACTION broadcast resets page to 1, so the next response replaces the list. The
 * status menu only refilters the loaded orders and sends no request.
 */
package com.norrevik.callcenter.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.activities.FoodbookDetailActivity;
import com.norrevik.callcenter.adapter.FoodbookOrderAdapter;
import com.norrevik.callcenter.adapter2.FoodbookOrderHolder;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.AnalyticsHelper;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.customview.StateView;
import com.norrevik.callcenter.fragment.RecyclerListFragment;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.model.Order;
import com.norrevik.callcenter.response.AllOrderFoodbookResponse;
import com.norrevik.callcenter.util.LogUtils;

import java.util.ArrayList;

public class FoodbookFragment extends RecyclerListFragment {
    /**
     * Every order loaded so far across all pages, in arrival order.
     */
    protected ArrayList<Order> orders = new ArrayList<>();
    /**
     * The same object is given to the adapter, so it is changed in place with clear and addAll and
     * never reassigned.
     */
    protected ArrayList<Order> filteredOrders = new ArrayList<>();
    protected FoodbookOrderAdapter orderAdapter;
    protected TextView noOrderView;
    protected View footerView;
    protected StateView loadMoreFooter;
    private Member2 posInfo;
    private FoodbookBroadcast receiver;
    private String statusFilter = "ALL";

    /**
     * A null response means the request failed: the error state shows only when nothing is loaded
     * yet, and loaded orders are kept. On success, page 1 replaces the list and page advances; a
     * first page of 10 orders leaves page at 2 and the next load appends.
     */
    private void onOrdersLoaded(ArrayList<Order> response) {
        isLoading = false;
        if (response == null) {
            if (orders.size() == 0) {
                noOrderView.setVisibility(View.GONE);
                showErrorState(true);
            }
        } else {
            if (page == 1) {
                orders.clear();
            }
            setContentVisible(true);
            orders.addAll(response);
            page++;
            if (orders.size() == 0) {
                noOrderView.setText(R.string.no_order);
                noOrderView.setVisibility(View.VISIBLE);
            } else {
                noOrderView.setText(R.string.no_order);
                noOrderView.setVisibility(View.GONE);
            }
            if (orders.size() > 0) {
                // onOrderSelected is a hook, empty here, that gets the first order after each
                // successful load.
                onOrderSelected(orders.get(0));
            }
        }
        updateFooter();
        applyStatusFilter();
        swipeRefresh.setRefreshing(false);
    }

    public static FoodbookFragment newInstance() {
        return new FoodbookFragment();
    }

    private void setupAdapter() {
        // Tapping a row opens FoodbookDetailActivity with the order under "KEY_DATA".
        orderAdapter = new FoodbookOrderAdapter(activity, filteredOrders, new FoodbookOrderHolder.OrderSelectListener() {
            @Override
            public void onSelect(Order order) {
                Intent intent = new Intent(activity, FoodbookDetailActivity.class);
                intent.putExtra("KEY_DATA", order);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(orderAdapter);
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(orderAdapter));
        orderAdapter.notifyDataSetChanged();
    }

    private void loadOrders() {
        CallCenterApi api = new CallCenterApi(activity);
        // isLoading is cleared in onOrdersLoaded on both outcomes; onLoadMore checks it so page
        // requests do not overlap.
        isLoading = true;
        api.getOrderOnlineHistory(page, new Response.Listener<AllOrderFoodbookResponse>() {
            @Override
            public void onResponse(AllOrderFoodbookResponse response) {
                LogUtils.info(tag, "Response= " + response);
                onOrdersLoaded(response.getData());
                // hasMore is set after onOrdersLoaded and only on a response; a failed request
                // leaves it as it was.
                hasMore = response.isNext();
                if (!hasMore) {
                    loadMoreFooter.setHidden(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.info(tag, "Error " + error.getMessage());
                onOrdersLoaded(null);
            }
        });
    }

    /**
     * Matches an exact status, and also lets ASSIGNING match "IN PROCESS" and FAILED match
     * "AHA_CANCELLED"; filter FAILED keeps orders with status "FAILED" or "AHA_CANCELLED". Only
     * loaded pages are filtered.
     */
    private void applyStatusFilter() {
        filteredOrders.clear();
        if (statusFilter.equals("ALL")) {
            filteredOrders.addAll(orders);
        } else {
            for (Order order : orders){
                Log.d(tag, "FILTER " + statusFilter + "/ " + order.getStatus());
                if ((statusFilter.equals("ASSIGNING") &&order.getStatus().equals("IN PROCESS"))||(statusFilter.equals("FAILED") && order.getStatus().equals("AHA_CANCELLED"))||order.getStatus().equals(statusFilter)) {
                    filteredOrders.add(order);
                }
            }
        }
        orderAdapter.notifyDataSetChanged();
    }

    private void updateFooter() {
        // Hides the footer when fewer than 10 orders are loaded in total; nothing in this class
        // shows it again.
        if (orders.size() < 10) {
            loadMoreFooter.setHidden(true);
        }
    }

    private void registerFoodbookReceiver() {
        receiver = new FoodbookBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.REFRESH_FOODBOOK_ACTION);
        // Registered on the hosting activity in onActivityCreated and removed in onDestroyView.
        activity.registerReceiver(receiver, intentFilter);
    }


    private void unregisterFoodbookReceiver() {
        LogUtils.debug(tag, "UNRegister broad cast");
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // page goes back to 1 so onOrdersLoaded replaces the list instead of appending.
        page = 1;
        loadOrders();
    }

    protected void onOrderSelected(Order order) {

    }


    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Skips while a request is in flight; with no further page it only hides the footer.
        if (isLoading) {
            return;
        }
        if (!hasMore) {
            loadMoreFooter.setHidden(true);
            return;
        }
       loadOrders();
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // Reloads the current page, since page only advances on success.
        loadOrders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        noOrderView = (TextView) view.findViewById(R.id.no_order);
        footerView = inflater.inflate(R.layout.include_list_item_loading, null);
        // onOrdersLoaded and loadOrders call setHidden on this, so it must exist before the first
        // response.
        loadMoreFooter = new StateView(footerView.findViewById(R.id.layout_footer));
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_filter_history, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is set before loadOrders so applyStatusFilter always has an adapter to
        // notify.
        setupScrollListener();
        setupAdapter();
        loadOrders();
        registerFoodbookReceiver();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        posInfo = App.getInstance().getPosInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterFoodbookReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each choice sets statusFilter and refilters the loaded orders; no request is made.
        switch (item.getItemId()){
            case R.id.wait_confirm:
                statusFilter = "WAIT_CONFIRM";
                applyStatusFilter();
                break;
            case R.id.confirm:
                statusFilter = "CONFIRMED";
                applyStatusFilter();
                break;
            case R.id.acept:
                statusFilter = "ACCEPTED";
                applyStatusFilter();
                break;
            case R.id.assign:
                statusFilter = "ASSIGNING";
                applyStatusFilter();
                break;
            case R.id.complete:
                statusFilter = "COMPLETED";
                applyStatusFilter();
                break;
            case R.id.cancel:
                statusFilter = "CANCELLED";
                applyStatusFilter();
                break;
            case R.id.fail:
                statusFilter = "FAILED";
                applyStatusFilter();
                break;
            case R.id.all:
                statusFilter = "ALL";
                applyStatusFilter();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class FoodbookBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info(tag, "FoodbookBroadcast ");
            // The analytics label is the KEY_SUBJECT extra, or "LOAD_LOCAL" when it is absent; a
            // full refresh from page 1 follows either way.
            String from = intent.getStringExtra("KEY_SUBJECT");
            if (from == null) {
                AnalyticsHelper.trackEvent("FOODBOOK", "AUTO_LOAD", "LOAD_LOCAL", 0L);
            } else {
                AnalyticsHelper.trackEvent("FOODBOOK", "AUTO_LOAD", from, 0L);
            }
            onRefresh();
        }
    }
}
