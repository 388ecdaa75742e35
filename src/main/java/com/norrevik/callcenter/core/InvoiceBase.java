/*
 * Keeps a cart of sale lines and the SaleTransaction they belong to. The items list is what gets
 * attached as the invoice's sale detail each time resetInvoice runs. When the expand preference is
 * on, itemsByKey maps item id to line, so adding the same product again raises one line's
 * quantity. When it is off, each add creates a new line. clearAll empties the app cart and both
 * collections, then builds a fresh invoice.
 */
package com.norrevik.callcenter.core;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.model.SaleItem;
import com.norrevik.callcenter.model.SaleTransaction;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class InvoiceBase {

    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    protected String TAG = getClass().getName();
    private ArrayList<SaleItem> items = new ArrayList<SaleItem>();
    protected HashMap<String, SaleItem> itemsByKey = new HashMap<String, SaleItem>();
    protected int priceType = MenuItem2.TYPE_TAKE_AWAY;
    protected HashMap<String, SaleItem> itemsByCode = new HashMap<String, SaleItem>();
    private SaleTransaction invoice;

    private PreferenceHelper settings = new PreferenceHelper(App.getInstance());

    /**
     * Prices every new line at the take-away price whatever priceType is. The quantity starts at 0
     * so the caller's increment makes it 1.
     */
    public static SaleItem newLineFrom(MenuItem2 p) {
        SaleItem item = new SaleItem();
        item.setItemId(p.getItemId());
        item.setItemTypeId(p.getItemTypeId());
        item.setItemName(p.getItemName());
        item.setPrice(p.getPriceByType(MenuItem2.TYPE_TAKE_AWAY));
        item.setQuantity(0);
        item.setDiscountMode(p.getIsEatWith());
        item.setGroupName(p.getEatWithItemId());
        item.setItemFlag(p.getRequireEatWith());

        item.setExtraInfo(p.getThumbnailPath());
        return item;
    }

    /**
     * Copies id, type, discount rate, name, price, quantity, foc, note and extra info. Discount
     * mode, group name and item flag are left at their defaults.
     */
    public static SaleItem copyLine(SaleItem p) {

        SaleItem item = new SaleItem();
        item.setItemId(p.getItemId());
        item.setItemTypeId(p.getItemTypeId());
        item.setDiscountRate(p.getDiscountRate());
        item.setItemName(p.getItemName());
        item.setPrice(p.getPrice());
        item.setQuantity(p.getQuantity());
        item.setFoc(p.getFoc());
        item.setNote(p.getNote());
        item.setExtraInfo(p.getExtraInfo());

        return item;
    }

    public InvoiceBase() {
        // create a new invoice if not set
        resetInvoice();
    }

    /**
     * Creates a transaction only when none exists, stamping start and end time with the current
     * hour and minute. Either way it reattaches the items list.
     */
    public void resetInvoice() {
        if (invoice == null) {
            invoice = new SaleTransaction();
            invoice.setTableName(App.getInstance().getString(R.string.ban_hang_nhanh));
            invoice.setSaleType("TA");

            invoice.setEmployeeName(App.getInstance().getPosInfo().getUsername());
            invoice.setEmployeeId(App.getInstance().getPosInfo().getMemberId());

            Date date = new Date();
            invoice.setStartHour(date.getHours());
            invoice.setStartMinute(date.getMinutes());
            invoice.setEndHour(date.getHours());
            invoice.setEndMinute(date.getMinutes());

        }

        invoice.setSaleDetail(items);
    }

    public void addItem(MenuItem2 p) {
        SaleItem line = null;

        boolean isExpanded = settings.getBoolean("KEY_SWITC_EXPAND", true);
        if (isExpanded) {
            // An existing line is reused unless it has child quantities; otherwise a separate line
            // is started.
            line = itemsByKey.get(p.getItemId());
            if (line != null && line.hasChildQuantity()) {
                line = null;
            }
        }

        if (line == null) {
            line = newLineFrom(p);
        } else {
            // A reused line is repriced by priceType, while a new line keeps the take-away price.
            // Adding the same product twice with a different priceType leaves the line at the
            // priceType price after the second add.
            line.setPrice(p.getPriceByType(priceType));
        }

        // Registered before the quantity bump. The list is checked with indexOf, so a line already
        // present is not added twice.
        putItem(line);

        line.setQuantity(line.getQuantity() + 1); // 1 pcs
        LogUtils.info(TAG, "QUAN PRICE " + line.getLineTotal() + "/ " + p.getTaPrice() + "/ " + p.getOtsPrice() + "/ " + line.getQuantity());
    }

    public void putItem(SaleItem line) {
        boolean isExpanded = settings.getBoolean("KEY_SWITC_EXPAND", true);
        if (isExpanded) {
            itemsByKey.put(line.getItemId(), line);
        }

        if (items.indexOf(line) == -1) {
            items.add(line);
        }
    }

    public SaleTransaction getInvoice() {
        return invoice;
    }

    public void removeItem(SaleItem object) {
        items.remove(object);
        // The two-argument remove drops the key only if it still maps to this same line, so an
        // equal key held by another line survives.
        itemsByKey.remove(object.getItemId(), object);
    }

    public void onItemChanged(SaleItem item) {
        // callback
    }

    public ArrayList<SaleItem> getItems() {
        return items;
    }

    public void clearAll() {
        // The invoice is nulled before resetInvoice so that a new transaction is created instead
        // of the old one being reused.
        App.getInstance().clearCart();
        items.clear();
        itemsByKey.clear();
        invoice = null;
        resetInvoice();
    }

    public double getTotalAmount() {
        // Recalculates on each call, so the total reflects any quantity or price edits made since.
        invoice.recalculateTotal();
        return invoice.getTotalAmount();
    }

    public void onRefresh() {
    }

    /**
     * Sums quantities rather than counting lines: lines with quantities 2 and 3 give 5.
     */
    public double getItemsSum() {
        double count = 0;
        for (SaleItem i : items) {
            count += i.getQuantity();
        }
        return count;
    }

    public boolean hasItems() {
        return items.size() > 0;
    }

    @Override
    public String toString() {
        return " " + invoice.getTranId() + "/ " + invoice.getTableName() + "/ " + items;
    }
}
