/*
 * Shows one cart line and lets the user edit or remove it. bindView builds the row and wires its
 * tap and long-press handlers, and bind fills it from a SaleItem. A tap opens SaleDetailDialog for
 * the item unless the item is selected. A long press opens ContextMenuDialog, whose code 1 removes
 * the item from the shared InvoiceBase. After a removal, or a refused removal, two broadcasts
 * announce the cart change, and the row rebinds itself when the edit dialog closes.
 */
package com.norrevik.callcenter.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.core.InvoiceBase;
import com.norrevik.callcenter.menu.ContextMenuDialog;
import com.norrevik.callcenter.fragment.dialog.SaleDetailDialog;
import com.norrevik.callcenter.listener.MenuSelectionListener;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.model.SaleItem;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.ToastUtils;

/**
 * One cart line in the order list. It implements MenuSelectionListener so that the long-press context menu
 * reports its choice back through onMenuItemSelected.
 */
public class CartItemHolder2 extends BaseItemHolder implements MenuSelectionListener {
    private SaleItem item;
    private TextView nameView, priceView, countView, noteView, discountView,
            subPriceView;
    /**
     * Passed unchanged to the edit dialog when it opens. setPriceMode replaces this default and
     * should be called before the row is tapped.
     */
    private int priceMode = MenuItem2.TYPE_TAKE_AWAY;
    /**
     * At most one edit dialog per row: showEditDialog dismisses the old one before creating
     * another.
     */
    private SaleDetailDialog editDialog;
    private ContextMenuDialog contextMenu;
    /**
     * Read in bindView; when false the row gets neither a tap nor a long-press handler.
     */
    private boolean clickable = true;
    private View subItemView;
    private AppCompatActivity activity;
    private InvoiceBase cart;

    public CartItemHolder2(Activity context, InvoiceBase cart) {
        super(context);
        // The constructor accepts any Activity, but it must be an AppCompatActivity or this cast
        // throws. Its support fragment manager hosts both dialogs.
        this.activity = (AppCompatActivity) context;
        this.cart = cart;
    }

    private void bindCartItem(SaleItem item) {
        this.item = item;

        nameView.setText(this.item.getItemName());
        // The price shows the line total. Any discount is already reflected in that figure, and
        // the pre-discount price goes in subPriceView.
        priceView.setText(NumberUtils.format(this.item.getLineTotal()));
        countView.setText(this.item.getQuantity() + "");
        // A null or empty note hides the note view entirely rather than leaving a blank line.
        if (this.item.getNote() == null || this.item.getNote().equals("")) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setText(this.item.getNote());
            noteView.setVisibility(View.VISIBLE);
        }

        // With a nonzero discount rate, the struck-through price is the line total plus the
        // discount amount. A line total of 90,000 with a 10,000 discount therefore shows 90,000
        // next to a crossed-out 100,000.
        if (this.item.getDiscountRate() != 0) {
            subPriceView.setVisibility(View.VISIBLE);
            priceView.setText(NumberUtils.format(this.item.getLineTotal()));
            subPriceView.setText(NumberUtils.format(this.item.getLineTotal() + this.item.getDiscountAmount()));
            subPriceView.setPaintFlags(subPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            updateDiscount();
        } else
            subPriceView.setVisibility(View.GONE);

        updateDiscount();

        // Selected items show the sub-item area. The tap handler also refuses to open the edit
        // dialog for them.
        if (this.item.isSelected())
            subItemView.setVisibility(View.VISIBLE);
        else
            subItemView.setVisibility(View.GONE);
    }

    /**
     * The open dialog is dismissed first, so at most one context menu belongs to this row. Its
     * choice comes back to onMenuItemSelected.
     */
    private void showContextMenu() {
        if (contextMenu != null)
            contextMenu.dismiss();
        contextMenu = new ContextMenuDialog(true, false);
        contextMenu.setTitle(item.getItemName());
        contextMenu.setListener(this);
        contextMenu.show(activity.getSupportFragmentManager(), className);
    }

    private void showEditDialog() {
        if (editDialog != null)
            editDialog.dismiss();

        editDialog = SaleDetailDialog.newInstance(
                item, priceMode, cart);
        // Rebinding the same SaleItem on close makes whatever the dialog changed on that shared
        // object appear in the row.
        editDialog
                .setDismissListener(new SaleDetailDialog.OnDismissListener() {
                    @Override
                    public void onClosed() {
                        bindCartItem(item);
                    }
                });
        editDialog.show(activity.getSupportFragmentManager(),
                className);
    }

    private void updateDiscount() {
        // The rate is formatted with width 2 and no decimals: 0.25 gives " 25" and 0.05 gives "
        // 5". The label is shown only for a positive rate, so zero or negative rates hide it.
        String stringText = "<font > " + context.getString(R.string.giam_ga) + String.format(" %2.0f", item.getDiscountRate() * 100) + "%</font>";
        if (item.getDiscountRate() > 0) {
            discountView.setText(Html.fromHtml(stringText));
            discountView.setVisibility(View.VISIBLE);
        } else
            discountView.setVisibility(View.GONE);
    }

    /**
     * Sends two broadcasts through the activity, in this order: "ACTION_CART_UPDATE", then
     * REFRESH_LIST_ITEM_ACTION with KEY_ACTION set to 2.
     */
    private void notifyCartUpdated() {
        Intent intent = new Intent();
        intent.setAction("ACTION_CART_UPDATE");
        activity.sendBroadcast(intent);
        intent = new Intent();
        intent.setAction(AppConstants.REFRESH_LIST_ITEM_ACTION);
        intent.putExtra("KEY_ACTION", 2);
        activity.sendBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_item_in_cart;
    }

    public void setPriceMode(int priceMode) {
        this.priceMode = priceMode;
    }

    @Override
    public void onMenuItemSelected(int position, int code) {
        // code 1 removes the item from the cart
        if (code == 1) {
            // A child item cannot be removed when its parent is flagged and
            // countChildrenWithQuantity returns 1. In that case a toast shows the message with
            // "#name" replaced by the parent's name. The broadcasts still go out, and the method
            // returns without touching the cart.
            if (item.getParentItem() != null) {
                SaleItem parent = item.getParentItem();
                if (parent.isFlagged() && parent.countChildrenWithQuantity() == 1) {
                    String message = resources.getString(R.string.aler_ankem);
                    message = message.replace("#name", parent.getItemName());
                    ToastUtils.showToast(context, message);
                    notifyCartUpdated();
                    return;
                }
            }

            // The quantity is zeroed before the item leaves the cart. The cart then refreshes
            // before the broadcasts go out.
            item.setQuantity(0);

            cart.removeItem(item);
            cart.onRefresh();
            notifyCartUpdated();
        }
    }

    @Override
    public void bindView(int position, final View convertView, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(getLayoutId(), null);

        nameView = (TextView) view.findViewById(R.id.name);
        priceView = (TextView) view.findViewById(R.id.price);
        countView = (TextView) view.findViewById(R.id.count_cart);
        subPriceView = (TextView) view.findViewById(R.id.sub_price);
        discountView = (TextView) view.findViewById(R.id.discount);
        noteView = (TextView) view.findViewById(R.id.note);
        subItemView = view.findViewById(R.id.subitem);

        setView(view);

        if (clickable) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Selected rows ignore taps, but a long press still opens the context menu.
                    if (item.isSelected())
                        return;
                    showEditDialog();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showContextMenu();
                    // Returning true consumes the long press, so the tap handler does not also
                    // fire and open the edit dialog.
                    return true;
                }
            });
        }

        view.setTag(this);
    }

    @Override
    public void bind(Object object) {
        bindCartItem((SaleItem) object);
    }
}
