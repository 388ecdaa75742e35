/*
 * Lists the voucher campaigns of the current POS parent and lets each one be deactivated after
 * confirmation. Loading follows the other BaseListFragment lists: onActivityCreated binds an
 * ItemAdapter and fetches, refresh and retry fetch again, and showVouchers either fills the list
 * or shows the network error. A delete tap opens a ConfirmAlertDialog whose positive button calls
 * removeVoucher. removeVoucher sends deactivateCampaign behind a progress dialog and drops the
 * campaign from the list only when the server returns data.
 */
package com.norrevik.callcenter.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter.ItemAdapter;
import com.norrevik.callcenter.adapter2.CampaignVoucherHolder;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.dialog.ConfirmAlertDialog;
import com.norrevik.callcenter.model.VoucherCampaign;
import com.norrevik.callcenter.response.AllDmVoucherCampaignResponse;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.ToastUtils;

import java.util.ArrayList;

public class VoucherListFragment extends BaseListFragment {

    private ArrayList<VoucherCampaign> vouchers = new ArrayList<>();
    private ItemAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Any earlier progress dialog is closed first, so only one is on screen.
     */
    private void removeVoucher(final VoucherCampaign voucher) {
        CallCenterApi api = new CallCenterApi(activity);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        // The id is sent in its string form; for example 42 becomes "42".
        api.deactivateCampaign(voucher.getVoucherId() + "", new Response.Listener<StringResponse>() {
            @Override
            public void onResponse(StringResponse response) {
                progressDialog.dismiss();
                // Only a response with data removes the campaign locally; otherwise the list stays
                // as it is and the server's error message is shown.
                if (response.hasData()) {
                    // remove matches by equals, so the object handed to the delete callback is the
                    // one taken out.
                    vouchers.remove(voucher);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                ToastUtils.showToast(activity, R.string.error_network);
            }
        });
    }

    /**
     * Null signals failure and switches to the network error with retry; a list replaces the
     * contents in place. The refresh spinner stops either way.
     */
    private void showVouchers(ArrayList<VoucherCampaign> list) {
        if (list == null)
            showNetworkError(true);
        else {
            vouchers.clear();
            showContent(true);
            vouchers.addAll(list);
            adapter.notifyDataSetChanged();
        }
        refreshLayout.setRefreshing(false);
    }

    public static VoucherListFragment newInstance() {
        VoucherListFragment fragment = new VoucherListFragment();
        return fragment;
    }

    private void fetchVouchers() {
        CallCenterApi api = new CallCenterApi(activity);
        api.getCampaignOfPosParent(new Response.Listener<AllDmVoucherCampaignResponse>() {
            @Override
            public void onResponse(AllDmVoucherCampaignResponse response) {
                showVouchers(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                // The error is logged before falling back to the failure state.
                LogUtils.info(tag, "Eror " + volleyError.getMessage());
                showVouchers(null);
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        fetchVouchers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_gray;
    }

    @Override
    protected void retry() {
        super.retry();
        fetchVouchers();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Deleting waits for confirmation; the positive button starts the request and then closes
        // the dialog.
        adapter = new ItemAdapter(activity, vouchers, new CampaignVoucherHolder.DeleteListener() {
            @Override
            public void onDelete(final VoucherCampaign voucher) {
                ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(activity) {
                    @Override
                    public void onPositive() {
                        removeVoucher(voucher);
                        dismiss();
                    }

                    @Override
                    public void onNegative() {
                        dismiss();
                    }

                    @Override
                    public String getMessage() {
                        return activity.getString(R.string.remove_voucher);
                    }

                    @Override
                    public String getTitle() {
                        return null;
                    }
                };
                confirmAlertDialog.show();

            }
        });
        listView.setAdapter(adapter);
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.standard_margin);
        listView.setDividerHeight(margin);
        fetchVouchers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        // The instance survives configuration changes, so vouchers is kept, but onActivityCreated
        // still runs for the new view and fetches again.
        setRetainInstance(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds menu_evoucher's items before the default handling.
        inflater.inflate(R.menu.menu_evoucher, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
