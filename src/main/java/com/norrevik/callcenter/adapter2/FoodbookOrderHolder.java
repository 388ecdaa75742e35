/*
 * Shows one delivery order in a recycler row: code and update time, customer id, payable total,
 * the point-of-sale name looked up in the app's menu data, creator, a localized and colored
 * status, and for deliver-later bookings the scheduled time. The constructor looks up the views
 * and attaches the click handlers once; bind then fills the views for each order, and the handlers
 * read whatever order was bound last. Tapping the row reports that order to the
 * OrderSelectListener, while tapping the customer line opens a confirm dialog that dials the
 * order's user id.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.dialog.ConfirmAlertDialog;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.Order;
import com.norrevik.callcenter.model.PosDetail;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.Utilities;

import java.util.Calendar;
import java.util.List;

public class FoodbookOrderHolder extends BaseRecyclerHolder {


    private TextView contentView;
    private TextView posNameView;
    private ImageView iconView;
    private TextView statusView;
    private TextView sourceView;


    private TextView timeView;
    private TextView priceView;
    private TextView lastDeliverView;

    private Order order;


    /**
     * Read once when the holder is created; if it is null, getPosName returns an empty string.
     */
    private ItemList menuData = App.getInstance().getMenuData();

    private OrderSelectListener listener;


    public FoodbookOrderHolder(Context context, View rootView, OrderSelectListener listener) {
        super(context, rootView);
        this.listener = listener;
        bindViews(getRootView());
    }


    /**
     * Inflates the row with no parent and passes it to the constructor, which looks up the views
     * right away.
     */
    public static FoodbookOrderHolder create(Context context, LayoutInflater inflater, OrderSelectListener listener) {
        View inflaterView = inflater.inflate(getLayoutResId(), null);
        return new FoodbookOrderHolder(context, inflaterView, listener);
    }


    /**
     * The user id serves as the phone number both for dialing and in the message, where it
     * replaces the #sdt placeholder. Both buttons dismiss the dialog, and the title is null.
     */
    private void openCallDialog() {
        new ConfirmAlertDialog(context) {
            @Override
            public void onPositive() {
                Utilities.callPhone(context, "" + order.getUserId());
                dismiss();
            }

            @Override
            public void onNegative() {
                dismiss();
            }

            @Override
            public String getMessage() {
                return resources.getString(R.string.callphone).replace("#sdt", "" + order.getUserId());
            }

            @Override
            public String getTitle() {
                return null;
            }

        }.show();

    }

    private void showDeliveredIcon() {
        iconView.setImageResource(R.drawable.icon_last_delivery);
    }

    private void showFoodbookIcon() {
        iconView.setImageResource(R.drawable.tabbar_order_foodbook);
    }

    /**
     * Maps the raw status to a localized label by exact, case-sensitive match. IN PROCESS and
     * ASSIGNING share one label, and any unlisted value falls back to a generic processing label.
     * A null status throws, since equals is called on it.
     */
    private String statusText(String text) {
        LogUtils.info("TAG", "KEY STATUS " + text);
        return text.equals("COMPLETED") ?
                context.getString(R.string.da_hoan_thanh) : text.equals("IN PROCESS") ? context.getString(R.string.dang_van_chuyen) : text.equals("WAIT_CONFIRM") ? context.getString(R.string.cho_xac_nhan) : text.equals("CONFIRMED") ? context.getString(R.string.da_xac_nhan) : text.equals("ACCEPTED") ?
                        context.getString(R.string.da_nhan_don_hang) :
                        text.equals("FAILED") ?
                                context.getString(R.string.don_hang_fail) :
                                text.equals("CANCELLED") ?
                                        context.getString(R.string.don_hang_da_huy) :
                                        text.equals("RES_DELIVERY") ?
                                                context.getString(R.string.ko_tim_ahmove_driver) : text.equals("ASSIGNING") ?
                                                context.getString(R.string.dang_van_chuyen) :
                                                context.getString(R.string.dang_xu_ly);
    }

    private void bindViews(View view) {
        priceView = view.findViewById(R.id.price);
        contentView = view.findViewById(R.id.content);
        timeView = view.findViewById(R.id.time);
        iconView = view.findViewById(R.id.icon);
        statusView = view.findViewById(R.id.status);
        posNameView = view.findViewById(R.id.pos_name);
        sourceView = view.findViewById(R.id.source);
        lastDeliverView = view.findViewById(R.id.last_deliver);
        // The icon starts hidden and the arrow stays hidden; bindOrder sets the icon image but
        // does not change this visibility.
        iconView.setVisibility(View.GONE);
        view.findViewById(R.id.arrow).setVisibility(View.GONE);
        getRootView().setTag(this);

        // Both listeners read the order field at click time, so they act on the most recently
        // bound order; a click before any bind passes null.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(order);
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCallDialog();
            }
        });
    }

    private void bindOrder(Order order) {
        this.order = order;

        // Shows the order code followed by the update time as formatted by DateUtils.
        priceView.setText(order.getFoodbookCode() + " - " + DateUtils.formatIsoAsTime(context, order.getUpdatedAt()));// time
        // Every "?" in the template is replaced by the user id.
        String userName = context.getString(R.string.don_hang_tu).replace("?", order.getUserId());
        contentView.setText(userName);
        // The payable total, formatted by NumberUtils, goes into the time view.
        timeView.setText(NumberUtils.formatNumber(order.getPayableTotal()));
        posNameView.setText(getPosName());
        sourceView.setText(order.getCreatedBy());
        showFoodbookIcon();
        statusView.setText(statusText(order.getStatus()));
        // Completed and confirmed orders are blue, cancelled and failed are gray, and every other
        // status, including ones statusText does not list, is red.
        statusView.setTextColor(order.getStatus().equals("COMPLETED") || order.getStatus().equals("CONFIRMED") ?
                resources.getColor(R.color.text_blue) : order.getStatus().equals("CANCELLED") || order.getStatus().equals("FAILED") ?
                resources.getColor(R.color.gray_1) :
                resources.getColor(R.color.red));

        // Only a booking with exactly -1 people (a deliver-later order) shows the scheduled-delivery
        // line and the delivered icon.
        if (order.getBookingInfo() != null && order.getBookingInfo().getNumberOfPeople() <= 0 && order.getBookingInfo().getNumberOfPeople() == -1) {


            lastDeliverView.setVisibility(View.VISIBLE);
            String giaosau = resources.getString(R.string.giaosau);
            Calendar cal = Calendar.getInstance();

            // The booking date supplies the day, and the hour and minute fields then overwrite the
            // time of day; seconds come from the parsed date. A booking with hour 18 and minute 30
            // shows the giaosau text plus the book date at 18:30.
            cal.setTime(DateUtils.parseIsoDateTime(order.getBookingInfo().getBookDate()));
            cal.set(Calendar.HOUR_OF_DAY, order.getBookingInfo().getHour());
            cal.set(Calendar.MINUTE, order.getBookingInfo().getMinute());
            giaosau = giaosau + " " + DateUtils.toDisplayDateTime(cal.getTime());
            lastDeliverView.setText(giaosau);
            // The deliver-later icon replaces the order icon set earlier in this method.
            showDeliveredIcon();

        } else {
            lastDeliverView.setVisibility(View.GONE);
        }


    }

    /**
     * Linear scan of the positions for the order's posId; the first match wins, and no match gives
     * an empty string. The order's posId must be non-null because equals is called on it.
     */
    private String getPosName() {
        if (menuData == null) return "";
        List<PosDetail> positions = menuData.getPositions();
        for (PosDetail posDetail : positions) {
            if (order.getPosId().equals(posDetail.getPosId())) {
                return posDetail.getPosName();
            }
        }
        return "";
    }

    protected static int getLayoutResId() {
        return R.layout.adapter_foodbook_order;
    }

    @Override
    public void bind(Object data) {
        bindOrder((Order) data);
    }


    /**
     * Receives the bound order when the whole row is tapped.
     */
    public interface OrderSelectListener {

        void onSelect(Order order);

    }
}
