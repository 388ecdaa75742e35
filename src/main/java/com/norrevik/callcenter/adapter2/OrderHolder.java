/*
 * Shows one food booking as a RecyclerView row and lets the user open it or phone the person who
 * booked. create inflates adapter_foodbook_order with no parent. The constructor looks up the
 * child views once, hides the last-delivery line, the icon and the arrow, and installs two click
 * handlers: the row reports the bound booking to the listener, and the content text opens a call
 * confirmation. bindItem casts to FoodBooking and fills the texts, the point-of-sale name, and a
 * status label and colour. Both handlers read the order field at tap time, so they act on the
 * booking bound last.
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
import com.norrevik.callcenter.model.FoodBooking;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.PosDetail;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.Utilities;

/**
 * View holder for RecyclerView.
 */
public class OrderHolder extends BaseRecyclerHolder {
    private TextView posNameText;
    private TextView contentText;
    private TextView timeText;
    private TextView priceText;
    private ImageView iconView;
    private TextView statusText;
    private TextView sourceText;
    private ItemList menuData;
    private FoodBooking order;
    private OrderClickListener listener;

    public OrderHolder(final Context context, final View convertView, final OrderClickListener listener) {
        super(context, convertView);
        menuData = App.getInstance().getMenuData();
        this.listener = listener;
        bindViews(getRootView());

    }

    /**
     * The dialog puts the booking's user id into the #sdt slot of the callphone text. The positive
     * button dials that id through Utilities.callPhone and closes; the negative one only closes.
     * No title is given.
     */
    private void showCallDialog() {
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

    private void setFoodbookIcon() {
        iconView.setImageResource(R.drawable.tabbar_order_foodbook);
    }

    /**
     * Same lookup as the member row: it returns the empty string when there is no menu data or no
     * matching position. The bound order's pos id must not be null, since equals is called on it.
     */
    private String getPosName() {
        if (menuData == null) {
            return "";
        }
        for (PosDetail posDetail : menuData.getPositions()) {
            if (order.getPosId().equals(posDetail.getPosId())) {
                return posDetail.getPosName();
            }
        }
        return "";
    }


    public static OrderHolder create(final Context context, final LayoutInflater layoutInflater,
                                     final OrderClickListener listener) {
        final View convertView = layoutInflater.inflate(getLayoutId(), null);
        return new OrderHolder(context, convertView, listener);
    }

    /**
     * Maps a status code to a label, falling back to dang_xu_ly for any code not listed. IN
     * PROCESS and ASSIGNING share the dang_van_chuyen label. status must not be null.
     */
    private String getStatusText(String status) {
        LogUtils.info("TAG", "KEY STATUS " + status);
        String label = context.getString(R.string.dang_xu_ly);
        if (status.equals("COMPLETED")) {
            label = context.getString(R.string.da_hoan_thanh);
        } else if (status.equals("IN PROCESS")) {
            label = context.getString(R.string.dang_van_chuyen);
        } else if (status.equals("WAIT_CONFIRMED")) {
            label = context.getString(R.string.cho_xac_nhan);
        } else if (status.equals("CONFIRMED")) {
            label = context.getString(R.string.da_xac_nhan);
        } else if (status.equals("ACCEPTED")) {
            label = context.getString(R.string.da_nhan_don_hang);
        } else if (status.equals("FAILED")) {
            label = context.getString(R.string.don_hang_fail);
        } else if (status.equals("CANCELLED")) {
            label = context.getString(R.string.don_hang_da_huy);
        } else if (status.equals("RES_DELIVERY")) {
            label = context.getString(R.string.ko_tim_ahmove_driver);
        } else if (status.equals("ASSIGNING")) {
            label = context.getString(R.string.dang_van_chuyen);
        }
        return label;
    }

    private void bindViews(final View convertView) {
        priceText = (TextView) convertView.findViewById(R.id.price);
        contentText = (TextView) convertView.findViewById(R.id.content);
        timeText = (TextView) convertView.findViewById(R.id.time);
        iconView = (ImageView) convertView.findViewById(R.id.icon);
        statusText = (TextView) convertView.findViewById(R.id.status);
        posNameText = (TextView) convertView.findViewById(R.id.pos_name);
        sourceText = (TextView) convertView.findViewById(R.id.source);
        // These three views are hidden once here and bindOrder never shows them, so every row
        // keeps them hidden.
        convertView.findViewById(R.id.last_deliver).setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        convertView.findViewById(R.id.arrow).setVisibility(View.GONE);
        getRootView().setTag(this);
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrderClick(order);
            }
        });
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallDialog();
            }
        });
    }

    private void bindOrder(final FoodBooking info) {
        order = info;
        // The view names don't match what they show: priceText gets the booking time and timeText
        // the number of people.
        String str = context.getString(R.string.nguoi_dat) + " " + info.getUserId();
        contentText.setText(str);
        str = context.getString(R.string.thoi_gian) + " " + NumberUtils.formatNumber(info.getHour())
                + " : " + NumberUtils.formatNumber(info.getMinute());
        priceText.setText(str);
        posNameText.setText(getPosName());
        str = info.getNumberOfPeople() + " " + context.getString(R.string.nguoi);
        timeText.setText(str);
        setFoodbookIcon();
        sourceText.setText(info.getCreatedBy());
        statusText.setText(getStatusText(info.getStatus()));
        // COMPLETED and CONFIRMED are blue, CANCELLED and FAILED are gray, and every other status,
        // including unknown ones, is red.
        if (info.getStatus().equals("COMPLETED") || info.getStatus().equals("CONFIRMED")) {
            statusText.setTextColor(resources.getColor(R.color.text_blue));
        } else if (info.getStatus().equals("CANCELLED") || info.getStatus().equals("FAILED")) {
            statusText.setTextColor(resources.getColor(R.color.gray_1));
        } else {
            statusText.setTextColor(resources.getColor(R.color.red));
        }

        iconView.setImageResource(R.drawable.tabbar_order_restauran);
    }

    protected static int getLayoutId() {
        return R.layout.adapter_foodbook_order;
    }

    /**
     * Casts without a check, so anything but a FoodBooking throws ClassCastException.
     */
    public void bindItem(final Object object) {
        bindOrder((FoodBooking) object);
    }

    public interface OrderClickListener {
        public void onOrderClick(final FoodBooking order);
    }
}
