/*
 * Shows one order in an existing layout and lets the user confirm, cancel or share it. The
 * constructor looks up the child views once. setOrder must then be called before any button is
 * used, since bindOrder, updateItems and every click handler read the order field. bindOrder fills
 * the texts, shows or hides optional sections, and attaches the listeners, while updateButtons
 * chooses the visible buttons from the status string. Confirm and cancel each ask through a
 * dialog, then call CallCenterApi with the order's code. On success they set the status locally,
 * refresh the buttons and broadcast REFRESH_FOODBOOK_ACTION.
 */
package com.norrevik.callcenter.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter2.CartItemHolder;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.dialog.ConfirmAlertDialog;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.Order;
import com.norrevik.callcenter.model.PosDetail;
import com.norrevik.callcenter.model.SaleItem;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.ToastUtils;
import com.norrevik.callcenter.util.Utilities;

public class OrderDetailView {
    protected LinearLayout itemsList;
    protected LayoutInflater inflater;
    private TextView customerNameView;
    private TextView noteView, posNameView, phoneView, addressView, shipFeeView;
    private View shipFeeLayout;
    private TextView startTimeView, orderTimeView, totalCountView, amountView, cancelCountView, ahamoveNameView, ahamovePhoneView;

    private TextView quantityView;
    private TextView priceView;
    private TextView voucherFeeView;
    private View voucherLayout;

    private View noteLayout, shipperView, posLayout;
    private TextView confirmButton, cancelButton, captureButton;
    private View bottomView, rootView;
    /**
     * Menu data read once when this object is created. getPosName searches its positions and
     * returns an empty name when it is null.
     */
    private ItemList appData = App.getInstance().getMenuData();
    private AppCompatActivity activity;
    /**
     * Shared by confirmOrder and cancelOrder. Each call replaces it, and the response handlers
     * dismiss whichever dialog is current.
     */
    private ProgressDialog progressDialog;
    private Order order;
    private final static String TAG = "OrderDetailView";

    /**
     * Gets the layout inflater from the activity, which updateItems passes to new item holders,
     * then binds all views.
     */
    public OrderDetailView(AppCompatActivity activity, View rootView) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bindViews(rootView);
    }

    /**
     * Every view found here is dereferenced later, so the layout must contain each id. The
     * rootView field is set to the view_root child, not to the argument.
     */
    private void bindViews(View rootView) {
        noteView = (TextView) rootView.findViewById(R.id.note);
        posNameView = (TextView) rootView.findViewById(R.id.pos_name);
        priceView = (TextView) rootView.findViewById(R.id.cart_price);
        quantityView = (TextView) rootView.findViewById(R.id.cart_quantity);
        itemsList = (LinearLayout) rootView.findViewById(R.id.line_items_list);

        startTimeView = (TextView) rootView.findViewById(R.id.lan_batdau);
        orderTimeView = (TextView) rootView.findViewById(R.id.datgannhat);
        totalCountView = (TextView) rootView.findViewById(R.id.tongsodat);
        cancelCountView = (TextView) rootView.findViewById(R.id.solanhuy);
        amountView = (TextView) rootView.findViewById(R.id.monangd);

        phoneView = (TextView) rootView.findViewById(R.id.phone);
        customerNameView = (TextView) rootView.findViewById(R.id.customer_name);
        addressView = (TextView) rootView.findViewById(R.id.address);
        shipFeeView = (TextView) rootView.findViewById(R.id.ship_fee);
        posLayout = rootView.findViewById(R.id.view_pos);
        noteLayout = rootView.findViewById(R.id.view_note);
        shipperView = rootView.findViewById(R.id.view_shiper);
        shipFeeLayout = rootView.findViewById(R.id.view_shipfee);
        voucherLayout = rootView.findViewById(R.id.view_voucher);
        voucherFeeView = (TextView) rootView.findViewById(R.id.voucher_fee);
        ahamoveNameView = (TextView) rootView.findViewById(R.id.name_ahamove);
        ahamovePhoneView = (TextView) rootView.findViewById(R.id.phone_ahamove);
        captureButton = (TextView) rootView.findViewById(R.id.btn_capture);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_comfirm);
        bottomView = rootView.findViewById(R.id.bottom);
        this.rootView = rootView.findViewById(R.id.view_root);
    }

    private void onCancelClicked() {
        showCancelDialog();
    }

    /**
     * Asks the server to confirm the order. A response with data marks the order CONFIRMED, which
     * hides the confirm button and shows capture, and broadcasts so other screens reload. A
     * response without data shows the server's error message, and a network error shows a generic
     * message. The progress dialog is dismissed on each path.
     */
    private void confirmOrder() {
        CallCenterApi callCenterApi = new CallCenterApi(activity);
        // The dialog is indeterminate and cancelable. Cancelling it only closes the dialog and
        // does not stop the request.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        callCenterApi.confirmOnlineOrder(order.getFoodbookCode(), new Response.Listener<StringResponse>() {
            @Override
            public void onResponse(StringResponse response) {
                if (response.hasData()) {
                    order.setStatus("CONFIRMED");
                    updateButtons();
                    Intent intent = new Intent();
                    intent.setAction(AppConstants.REFRESH_FOODBOOK_ACTION);
                    activity.sendBroadcast(intent);
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                }
                progressDialog.dismiss();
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
     * Same flow as confirmOrder, but it calls cancelOnlineOrder and sets CANCELLED, after which
     * updateButtons hides cancel and shows capture.
     */
    private void cancelOrder() {
        CallCenterApi callCenterApi = new CallCenterApi(activity);
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        callCenterApi.cancelOnlineOrder(order.getFoodbookCode(), new Response.Listener<StringResponse>() {
            @Override
            public void onResponse(StringResponse response) {
                if (response.hasData()) {
                    order.setStatus("CANCELLED");
                    updateButtons();
                    Intent intent = new Intent();
                    intent.setAction(AppConstants.REFRESH_FOODBOOK_ACTION);
                    activity.sendBroadcast(intent);
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                }
                progressDialog.dismiss();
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
     * Only onPositive calls cancelOrder. Both answers close the dialog.
     */
    private void showCancelDialog() {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(activity) {
            @Override
            public void onPositive() {
                cancelOrder();
                dismiss();
            }

            @Override
            public void onNegative() {
                dismiss();
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.huy_donhangcallcenter);
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.thongbao);
            }
        };
        confirmAlertDialog.show();
    }

    /**
     * Only onPositive calls confirmOrder. Both answers close the dialog.
     */
    private void showConfirmDialog() {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(activity) {
            @Override
            public void onPositive() {
                confirmOrder();
                dismiss();
            }

            @Override
            public void onNegative() {
                dismiss();
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.comfirm_hd);
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.thongbao);
            }
        };
        confirmAlertDialog.show();
    }

    /**
     * Starts from a default of cancel shown and confirm and capture hidden, then adjusts by
     * status. WAIT_CONFIRM shows confirm and cancel. CANCELLED and FAILED show only capture. Any
     * other status, such as CONFIRMED, shows cancel and capture. The status must be non-null,
     * since equals is called on it.
     */
    private void updateButtons() {
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        captureButton.setVisibility(View.GONE);
        if (order.getStatus().equals("CANCELLED") || order.getStatus().equals("FAILED")) {
            cancelButton.setVisibility(View.GONE);
        }
        if (order.getStatus().equals("WAIT_CONFIRM")) {
            confirmButton.setVisibility(View.VISIBLE);
        }
        if (!order.getStatus().equals("WAIT_CONFIRM")) {
            captureButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a plain-text summary and opens the system share chooser with it. Lines follow a fixed
     * order: pos name, total, ship fee, voucher, note, one line per item, then customer name,
     * address and phone.
     */
    private void shareOrder() {
        String orderText = " ";
        orderText += activity.getString(R.string.nha_hang) + ": " + getPosName() + "\n";
        orderText += activity.getString(R.string.tong_tien) + ": " + NumberUtils.formatAmount(order.getPayableTotal()) + "\n";
        // Any non-zero fee is listed, negative included, while the voucher line below needs a
        // positive amount.
        if (order.getShipPriceReal() != 0) {
            orderText += activity.getString(R.string.phi_van_chuyen) + ":  " + NumberUtils.formatFee(order.getShipPriceReal()) + "\n";
        }
        if (order.getVoucherAmount() > 0) {
            orderText += activity.getString(R.string.tong_voucher) + ": - " + NumberUtils.formatAmount(order.getVoucherAmount()) + "\n";
        }


        if (order.getNote() != null && !order.getNote().equals("")) {
            orderText += activity.getString(R.string.ghi_chu) + ": " + order.getNote() + "\n";
        }

        orderText += activity.getString(R.string.chi_tiet_donhang) + "\n";

        for (SaleItem saleItem : order.getOrderDataItems()) {
            String discountText = "";
            String noteText = "";
            if (saleItem.getDiscountRate() > 0) {
                // The rate is a fraction, so 0.25 becomes "(-25.0%)". The multiplication by a
                // double keeps the decimal part in the text.
                discountText = "(-" + saleItem.getDiscountRate() * 100.0 + "%)";
            }
            if (saleItem.getNote() != null && !saleItem.getNote().equals("")) {
                noteText = "(" + saleItem.getNote() + ")";
            }

            orderText += "+ " + saleItem.getQuantity() + "x " + saleItem.getItemName() + " " + discountText + " " + noteText + "\n";
        }
        orderText += activity.getString(R.string.thong_tin_khachang) + "\n";
        orderText += "*" + activity.getString(R.string.ten) + ": " + order.getUsername() + "\n";
        orderText += "*" + activity.getString(R.string.dia_chi) + ": " + order.getToAddress() + "\n";
        // The phone line uses the user id, matching what bindOrder shows in the phone view.
        orderText += "*" + activity.getString(R.string.so_dien_thoai) + ": " + order.getUserId() + "\n";

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, orderText);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.gui_hoadon)));
    }

    /**
     * Linear search of the menu positions for the order's posId. Returns empty when the menu data
     * is null or nothing matches. getPosId must be non-null, since equals is called on it.
     */
    private String getPosName() {
        if (appData == null) {
            return "";
        }
        for (PosDetail posDetail : appData.getPositions()) {
            if (order.getPosId().equals(posDetail.getPosId())) {
                return posDetail.getPosName();
            }
        }
        return "";
    }

    /**
     * Matches itemsList's children to the order's items by index, reusing existing rows and adding
     * or removing rows as needed. The loop bound starts at the larger of the two counts. For
     * example, with 5 children and 3 items, max is 5. At i=3 the row is removed and both i and max
     * drop, so index 3 is checked again against 4 children. That row is removed too, and the loop
     * ends with 3 rows.
     */
    public void updateItems() {
        int max = itemsList.getChildCount();
        if (max < order.getOrderDataItems().size()) {
            max = order.getOrderDataItems().size();
        }

        // Reuse existing child views, add missing ones and remove the surplus
        for (int i = 0; i < max; i++) {
            LogUtils.info(TAG, "Item " + i);
            View itemView = null;
            if (i < itemsList.getChildCount()) {
                itemView = itemsList.getChildAt(i);
            }
            CartItemHolder holder;
            if (itemView == null) {
                holder = new CartItemHolder(activity);
                // The holder gets a null view, so it builds its row with the inflater. The new row
                // is added to itemsList just below.
                holder.bindView(i, itemView, null, inflater);
            } else {
                // Reused rows must carry their CartItemHolder as their tag, since getTag is cast
                // here.
                holder = (CartItemHolder) itemView.getTag();
            }
            if (i >= itemsList.getChildCount()) {
                itemsList.addView(holder.getView());
            }
            if (i < order.getOrderDataItems().size()) {
                holder.bind(order.getOrderDataItems().get(i));
            } else {
                // Removing a child shifts later children down, so i is decremented to revisit the
                // same index, and max shrinks with the child count.
                itemsList.removeViewAt(i);
                i--;
                max--;
            }
            LogUtils.info(TAG, "Value " + i + "/ size " + order.getOrderDataItems().size() + "/ size2 " + itemsList.getChildCount() + "/ leng " + max);
        }

    }

    /**
     * Stores the order, then fills the fields and item rows. No button works correctly before this
     * has been called.
     */
    public void setOrder(Order order) {
        this.order = order;
        bindOrder();
        updateItems();
    }

    /**
     * Fills every field from the current order and attaches the click listeners.
     * setOnClickListener replaces earlier listeners, so calling this again does not stack
     * handlers.
     */
    public void bindOrder() {
        noteView.setText(order.getNote());
        shipFeeView.setText(NumberUtils.formatFee(order.getShipPriceReal()));
        priceView.setText(NumberUtils.formatAmount(order.getPayableTotal()));
        quantityView.setText(NumberUtils.formatQuantity(order.getTotalQuantity()));
        // The voucher row appears only for a positive amount and is hidden otherwise.
        if (order.getVoucherAmount() > 0) {
            voucherLayout.setVisibility(View.VISIBLE);
            voucherFeeView.setText("- " + NumberUtils.formatAmount(order.getVoucherAmount()));
        } else {
            voucherLayout.setVisibility(View.GONE);
        }

        customerNameView.setText(order.getUsername());
        Utilities.setUnderlinedText(phoneView, order.getUserId());
        addressView.setText(order.getToAddress());

        // The member history rows require getMemberExtraInfo to return non-null.
        startTimeView.setText(DateUtils.formatIsoAsDateTime(activity, order.getMemberExtraInfo().getFirstEatDate()));
        orderTimeView.setText(DateUtils.formatIsoAsDateTime(activity, order.getMemberExtraInfo().getLastEatDate()));
        // The counts are turned into strings by concatenation, because setText with an int would
        // be read as a resource id.
        totalCountView.setText(order.getMemberExtraInfo().getEatCount() + "");
        cancelCountView.setText(order.getMemberExtraInfo().getFailedEatCount() + "");
        amountView.setText(order.getMemberExtraInfo().getLastSaleDesc());

        // An empty supplier name hides the shipper section. getSupplierName and getNote must be
        // non-null, since equals is called on them.
        if (order.getSupplierName().equals("")) {
            shipperView.setVisibility(View.GONE);
        } else {
            shipperView.setVisibility(View.VISIBLE);
        }

        if (order.getNote().equals("")) {
            noteLayout.setVisibility(View.GONE);
        } else {
            noteLayout.setVisibility(View.VISIBLE);
        }

        String posName = getPosName();
        if (posName.equals("")) {
            posLayout.setVisibility(View.GONE);
        } else {
            posLayout.setVisibility(View.VISIBLE);
            posNameView.setText(posName);
        }
        ahamoveNameView.setText(order.getSupplierName());
        Utilities.setUnderlinedText(ahamovePhoneView, order.getSupplierId());

        // Both phone listeners read the order field at click time, so they act on whichever order
        // is current then.
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.callPhone(activity, order.getUserId());
            }
        });
        ahamovePhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.callPhone(activity, order.getSupplierId());
            }
        });

        updateButtons();
        // Cancel and confirm each open a confirmation dialog first, while capture shares the order
        // at once.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOrder();
            }
        });
    }
}
