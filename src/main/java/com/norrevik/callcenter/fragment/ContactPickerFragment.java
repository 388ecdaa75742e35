/*
 * Shows a given list of visitors in a grouped RecyclerView and opens a member-detail dialog when
 * one is picked. newInstance sorts the list in place, with a comparator chosen by mode, and stores
 * the list, mode and title on the fragment. onActivityCreated then builds the adapter and group
 * decoration and sets the action-bar title. Picking a row fetches the member's info through
 * CallCenterApi behind a progress dialog and shows the result in an EvoucherResultDialog.
 */
package com.norrevik.callcenter.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.decoration.group.GroupDecoration;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter.CustomerListAdapter;
import com.norrevik.callcenter.adapter2.VisitorHolder;
import com.norrevik.callcenter.api.ApiBase;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.fragment.dialog.EvoucherResultDialog;
import com.norrevik.callcenter.model.Visitor;
import com.norrevik.callcenter.response.DmMemberResponse;
import com.norrevik.callcenter.util.SortComparators;
import com.norrevik.callcenter.util.ToastUtils;
import com.norrevik.callcenter.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;

public class ContactPickerFragment extends RecyclerListFragment {
    private ArrayList<Visitor> items;
    private CustomerListAdapter contactAdapter;
    /**
     * Modes passed to newInstance and the adapter; here only MODE_CUSTOMER changes the sorting and
     * the default title.
     */
    public static int MODE_SHARE = 1;
    public static int MODE_CUSTOMER = 2;
    public static int MODE_FRIEND = 3;
    public static int MODE_ALL = 4;
    private ProgressDialog progressDialog;
    private String title = "";
    private int mode = MODE_CUSTOMER;

    /**
     * Collections.sort reorders the caller's own list. MODE_CUSTOMER sorts by quantityComparator,
     * and every other mode sorts by posIdComparator.
     */
    public static ContactPickerFragment newInstance(ArrayList<Visitor> items,
                                                    int mode, String title) {
        ContactPickerFragment fragment = new ContactPickerFragment();
        fragment.title = title;
        if (mode == MODE_CUSTOMER) {
            Collections.sort(items, SortComparators.quantityComparator);
        } else {
            Collections.sort(items, SortComparators.posIdComparator);
        }
        fragment.items = items;
        fragment.mode = mode;
        return fragment;
    }

    private void openItemDetail(Visitor item) {
        // A new pick cancels any member-info request still pending and closes its progress dialog,
        // so the newest pick is the one shown.
        App.getInstance().cancelPendingRequests(ApiBase.TAG_INFO_USER);
        if (progressDialog != null)
            progressDialog.dismiss();
        CallCenterApi api = new CallCenterApi(activity);
        // Indeterminate and cancelable; cancelling only dismisses the dialog and leaves the
        // request running.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        api.getMemberInfo(item.getMemberId(), item.getPosParent(), new Response.Listener<DmMemberResponse>() {
            @Override
            public void onResponse(DmMemberResponse response) {
                // Data with a null extra info shows nothing, and null data shows the server's
                // error message. The progress dialog is closed in every branch.
                if (response.getData() != null) {
                    // The member's eat history (empty when the answer has none) is shown.
                    if (response.getData().getExtraInfo() != null) {
                        EvoucherResultDialog evoucherResultDialog = EvoucherResultDialog.newInstance(Utilities.toCallAccount(response.getData()), response.getData().getExtraInfo());
                        // Back presses and outside taps do not close it.
                        evoucherResultDialog.setCancelable(false);
                        evoucherResultDialog.show(activity.getSupportFragmentManager(), tag);
                    }
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                ToastUtils.showToast(activity, R.string.error_network);
            }
        });
    }

    private void setupList() {
        // Each row's select callback leads to openItemDetail.
        contactAdapter = new CustomerListAdapter(activity, items,
                new VisitorHolder.MemberSelectListener() {
                    @Override
                    public void onSelect(Visitor item) {
                        openItemDetail(item);
                    }
                });
        contactAdapter.setMode(mode);
        recyclerView.setAdapter(contactAdapter);

        GroupDecoration decoration = new GroupDecoration(contactAdapter);
        recyclerView.addItemDecoration(decoration);
        contactAdapter.notifyDataSetChanged();
    }

    private void setupTitle() {
        String title = null;
        // An empty title falls back to a string chosen by mode: MODE_CUSTOMER gets one string, and
        // SHARE, FRIEND and ALL all get the other.
        if (TextUtils.isEmpty(this.title)) {
            if (mode == MODE_CUSTOMER) {
                title = getString(R.string.ds_khach_hang);
            } else {
                title = getString(R.string.ds_chiase_facebook);
            }
        } else {
            title = this.title;
        }
        // getSupportActionBar must return non-null, so the host activity needs an action bar.
        activity.getSupportActionBar().setTitle(title);
        setContentVisible(true);

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only stops the spinner; the list is not reloaded.
        swipeRefresh.setRefreshing(false);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after super, so the parent's setup is finished before the list is filled and
        // titled.
        super.onActivityCreated(savedInstanceState);
        setupList();
        setupTitle();
    }

}
