/*
 * Loads the partner list from CallCenterApi.getPartners into a ListView, using BaseListFragment's
 * refresh and error handling. onActivityCreated binds an EntryListAdapter to the items list and
 * starts the first fetch. Pull-to-refresh and retry fetch again, and each result goes through
 * showItems.
 */
package com.norrevik.callcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter.EntryListAdapter;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.model.Partner;
import com.norrevik.callcenter.response.AllDmInfoDoitacResponse;

import java.util.ArrayList;

public class ItemListFragment extends BaseListFragment {
    private ArrayList<Partner> items = new ArrayList<>();
    private EntryListAdapter adapter;

    /**
     * A null list means failure and shows the network error with retry. Otherwise the items are
     * replaced in place and the adapter is notified. The refresh spinner stops in both cases.
     */
    private void showItems(ArrayList<Partner> list) {
        if (list == null)
            showNetworkError(true);
        else {
            items.clear();
            showContent(true);
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
        refreshLayout.setRefreshing(false);
    }

    public static ItemListFragment newInstance() {
        ItemListFragment fragment = new ItemListFragment();
        return fragment;
    }

    private void fetchItems() {
        CallCenterApi api = new CallCenterApi(activity);
        api.getPartners(new Response.Listener<AllDmInfoDoitacResponse>() {
            @Override
            public void onResponse(AllDmInfoDoitacResponse response) {
                // A response whose data is null is handled the same as a network failure.
                showItems(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showItems(null);
            }
        });
    }

    @Override
    public void onRefresh() {
        // super only logs; the reload happens in fetchItems.
        super.onRefresh();
        fetchItems();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_gray;
    }

    @Override
    protected void retry() {
        // super shows the progress bar and clears the retry tap before the new request goes out.
        super.retry();
        fetchItems();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new EntryListAdapter(activity, items);
        listView.setAdapter(adapter);
        // The standard margin doubles as the gap between rows.
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.standard_margin);
        listView.setDividerHeight(margin);
        fetchItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
