/*
 * Tests of the sales page for a premium account: building a cart from the menu, the rules the line
 * dialog and the cart enforce, sending a delivery order and booking a table. Each test goes
 * through openSales, which stores the login, launches MainActivity and waits until the menu list
 * in the fragment under R.id.content has rows; page, list and cartText then read that fragment.
 * Forms are filled with AppTest's type and submitted from the screen's own toolbar menu, and the
 * server fixture's stored orders and bookings are compared with what was entered. idle runs the
 * posted main-looper work after taps that open or close dialogs.
 */
package com.norrevik.callcenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrevik.callcenter.activities.MainActivity;
import com.norrevik.callcenter.fragment.dialog.ItemDetailDialog;
import com.norrevik.callcenter.fragment.dialog.SaleDetailDialog;
import com.norrevik.callcenter.model.MenuItem2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sales page and cart, online delivery order, table booking (premium account). */
public class SalesTest extends AppTest {

    @Test
    public void salesPageBuildsCart() {
        Activity main = openSales();
        ListView list = list(main);
        // The unfiltered menu has four items.
        assertEquals(4, list.getAdapter().getCount());
        // the category bar (built once the menu arrives) filters by item type
        TextView title = main.findViewById(R.id.title_label);
        // Opens the category popup; choosing "Đồ uống" sets the title and leaves one item.
        main.findViewById(R.id.layout_select_category).performClick();
        choosePopupEntry(main, "Đồ uống");
        assertEquals("Đồ uống", title.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // accent-free search
        search(main, "PHO");
        // Upper-case PHO finds Phở bò, so matching ignores both case and diacritics.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Phở bò", ((MenuItem2) list.getAdapter().getItem(0)).getItemName());
        // An empty query clears the filter, so the rows below are looked up in the full menu.
        search(main, "");
        // a row tap adds one, a long press opens the item card whose OK adds another
        list.performItemClick(null, row(list, "Phở bò"), 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "Phở bò"), 0);
        // The item card is a dialog, shown only after the posted work runs.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        // Two bowls of Phở bò make 100.000 đ, so one costs 50.000 đ.
        assertEquals("2", cartText(main, R.id.count_cart));
        assertEquals("100.000 đ", cartText(main, R.id.cart));
        // add_plus opens the line dialog: 2 x Cơm rang at 25 % off
        rowView(list, "Cơm rang").findViewById(R.id.add_plus).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // add raises the line's quantity from 1 to 2.
        d.findViewById(R.id.add).performClick();
        TextView discount = d.findViewById(R.id.input_discount_value);
        // The number pad buttons such as two and five appear only while the discount field has
        // focus, which the isShown check confirms.
        discount.requestFocus();
        assertTrue(d.findViewById(R.id.two).isShown());
        // Digits 2 then 5 give the 25 % discount, and page_header_more confirms the line.
        d.findViewById(R.id.two).performClick();
        d.findViewById(R.id.five).performClick();
        d.findViewById(R.id.page_header_more).performClick();
        idle();
        assertEquals("4", cartText(main, R.id.count_cart));
        // 100.000 + 2 × 40.000 × 0.75 = 160.000 đ, so Cơm rang costs 40.000 đ before discount.
        assertEquals("160.000 đ", cartText(main, R.id.cart));
        // the item card and the line dialog stay as they were when the device is turned
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "Phở bò"), 0);
        rowView(list, "Cơm rang").findViewById(R.id.add_plus).performClick();
        idle();
        // rotate recreates the activity with both dialogs open; they are found again as fragments
        // on the new one.
        Activity turned = rotate(main);
        Dialog card = ReportTest.dialog(turned, ItemDetailDialog.class).getDialog();
        assertEquals("Phở bò", ((TextView) card.findViewById(R.id.name)).getText().toString());
        d = ReportTest.dialog(turned, SaleDetailDialog.class).getDialog();
        assertEquals("Cơm rang", ((TextView) d.findViewById(R.id.page_header_text)).getText().toString());
        // Confirming the line dialog adds one Cơm rang and OK on the card one Phở bò, taking the
        // count from 4 to 6.
        d.findViewById(R.id.page_header_more).performClick();
        card.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(d.isShowing());
        assertFalse(card.isShowing());
        assertEquals("6", cartText(turned, R.id.count_cart));
    }

    @Test
    public void salesChecks() {
        // 1602 while the back office syncs
        server.setSyncing(true);
        Activity main;
        // finally turns syncing off even if the wait fails, so the steps after it and other tests
        // get normal answers.
        try {
            storeLogin(PREMIUM);
            main = launch();
            String syncing = main.getString(R.string.system_syning);
            // Waits until the page shows R.string.system_syning in its error view instead of the
            // menu.
            waitUntil(() -> page(main) != null && page(main).getView() != null
                    && syncing.equals(cartText(main, R.id.error)));
        } finally {
            server.setSyncing(false);
        }
        // a tap on the message loads the menu again
        page(main).getView().findViewById(R.id.layout_root).performClick();
        ListView list = list(main);
        // The reload must bring rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // an item that must be eaten with a side dish: the line dialog insists on one
        list.performItemClick(null, row(list, "Bún chả"), 0);
        idle();
        // The tap opens the line dialog and the phai_co_an_kem toast at once.
        assertEquals(main.getString(R.string.phai_co_an_kem), toast());
        Dialog d = ShadowDialog.getLatestDialog();
        // Clears the toast so the next check sees a new one raised by the confirm.
        ShadowToast.reset();
        // Confirming without a side dish shows the toast again and leaves the cart empty.
        d.findViewById(R.id.page_header_more).performClick();
        assertEquals(main.getString(R.string.phai_co_an_kem), toast());
        assertEquals("0", cartText(main, R.id.count_cart));
        ((android.view.ViewGroup) d.findViewById(R.id.content_sub)).getChildAt(0).performClick();
        d.findViewById(R.id.page_header_more).performClick();
        idle();
        assertEquals("1", cartText(main, R.id.count_cart));
        assertEquals("65.000 đ", cartText(main, R.id.cart));
        // a long press on the cart bar asks before clearing it
        page(main).getView().findViewById(R.id.controlcart).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.xoa_cart),
                ((TextView) confirm.findViewById(R.id.lbl_dialog_text)).getText().toString());
        // OK on the xoa_cart question empties the cart.
        confirm.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("0", cartText(main, R.id.count_cart));
    }

    @Test
    public void deliveryOrder() {
        Activity main = openSales();
        ListView list = list(main);
        list.performItemClick(null, row(list, "Phở bò"), 0);
        // Two taps make one line of two Phở bò, 100.000 đ on the cart screen.
        list.performItemClick(null, row(list, "Phở bò"), 0);
        Activity cart = openCart(main);
        assertEquals("100.000 đ", ((TextView) cart.findViewById(R.id.cart_price)).getText().toString());
        // 0977 plus up to six digits of nanoTime, so each run sends a fresh number.
        String phone = "0977" + (System.nanoTime() % 1000000);
        type(cart, R.id.input_name, "Vũ Hải");
        type(cart, R.id.input_phone_number, phone);
        type(cart, R.id.input_address, "1 Tràng Tiền, Hà Nội");
        note(cart).setText("Gọi trước");
        type(cart, R.id.input_ship_fee, "15000");
        type(cart, R.id.coc, "20000");
        ((Spinner) cart.findViewById(R.id.sp_list_pos)).setSelection(1);
        // The pay entry submits; the screen finishes once the order is accepted.
        menu(cart).performIdentifierAction(R.id.pay, 0);
        waitUntil(cart::isFinishing);
        assertEquals(cart.getString(R.string.dat_hang_thanhcong), toast());
        JsonObject order = server.orders().get(0).getAsJsonObject();
        // The number is sent with its leading 0 replaced by 84: 0977 and the digits after it
        // become 84977 and the same digits.
        assertEquals("84" + phone.substring(1), order.get("user_id").getAsString());
        assertEquals("11", order.get("pos_id").getAsString());
        assertEquals("1 Tràng Tiền, Hà Nội", order.get("to_address").getAsString());
        assertEquals("Gọi trước", order.get("note").getAsString());
        assertEquals(2, order.getAsJsonArray("order_data_item").get(0).getAsJsonObject().get("Quantity").getAsInt());
        // The newest stored order carries the payment: the 20000 typed in coc as a DEPOSIT amount
        // and 15000 as ship_price_real.
        JsonObject stored = last(server.list("orders"));
        assertEquals("DEPOSIT", stored.get("_payment_method").getAsString());
        assertEquals(20000, stored.get("_payment_amount").getAsInt());
        assertEquals(15000, stored.get("ship_price_real").getAsInt());
    }

    @Test
    public void deliveryChecksAndCartTotals() {
        Activity main = openSales();
        ListView list = list(main);
        list.performItemClick(null, row(list, "Bún chả"), 0);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) d.findViewById(R.id.content_sub)).getChildAt(0).performClick();
        d.findViewById(R.id.page_header_more).performClick();
        list.performItemClick(null, row(list, "Phở bò"), 0);
        Activity cart = openCart(main);
        TextView total = cart.findViewById(R.id.cart_price);
        // Bún chả with its first side dish (65.000 đ) plus one Phở bò (50.000 đ) make 115.000 đ.
        assertEquals("115.000 đ", total.getText().toString());
        // the form's rules, one at a time
        Menu menu = menu(cart);
        // Each press of pay reports only the first rule not met, so the fields are filled one at a
        // time: phone, address, then sp_list_pos.
        menu.performIdentifierAction(R.id.pay, 0);
        assertEquals(cart.getString(R.string.valid_phone), toast());
        type(cart, R.id.input_phone_number, "0977000111");
        menu.performIdentifierAction(R.id.pay, 0);
        assertEquals(cart.getString(R.string.valid_address), toast());
        type(cart, R.id.input_address, "2 Hàng Khay");
        menu.performIdentifierAction(R.id.pay, 0);
        assertEquals(cart.getString(R.string.valiad_pos), toast());
        ((Spinner) cart.findViewById(R.id.sp_list_pos)).setSelection(2);
        // A deposit of 200000, above the 115.000 đ total, is refused with valid_coc.
        type(cart, R.id.coc, "200000");
        menu.performIdentifierAction(R.id.pay, 0);
        assertEquals(cart.getString(R.string.valid_coc), toast());
        // the last side dish of Bún chả cannot be removed
        android.view.ViewGroup rows = cart.findViewById(R.id.line_items_list);
        // Row 0 is Bún chả, row 1 its side dish and row 2 Phở bò; the long press opens a context
        // menu whose first entry is chosen.
        rows.getChildAt(1).performLongClick();
        idle();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.context_menu_listview);
        choices.performItemClick(null, 0, 0);
        idle();
        assertEquals(cart.getString(R.string.aler_ankem).replace("#name", "Bún chả"), toast());
        // The refused removal leaves all three rows.
        assertEquals(3, rows.getChildCount());
        // 10 % off Phở bò, then a second bowl: the discount is kept
        rows.getChildAt(2).performClick();
        idle();
        d = ShadowDialog.getLatestDialog();
        // Digits 1 and 0 with the discount field focused give 10 % off.
        d.findViewById(R.id.input_discount_value).requestFocus();
        d.findViewById(R.id.one).performClick();
        d.findViewById(R.id.zero).performClick();
        d.findViewById(R.id.page_header_more).performClick();
        idle();
        // Phở bò at 45.000 đ: 65.000 + 45.000 = 110.000 đ.
        assertEquals("110.000 đ", total.getText().toString());
        rows.getChildAt(2).performClick();
        idle();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.add).performClick();
        d.findViewById(R.id.page_header_more).performClick();
        idle();
        // The second bowl keeps the 10 %: 65.000 + 2 × 45.000 = 155.000 đ.
        assertEquals("155.000 đ", total.getText().toString());
        // a deleted line does not come back with its discount at the next tap
        rows.getChildAt(2).performLongClick();
        idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.context_menu_listview)).performItemClick(null, 0, 0);
        idle();
        assertEquals("65.000 đ", total.getText().toString());
        list.performItemClick(null, row(list, "Phở bò"), 0);
        idle();
        // A new tap adds Phở bò at full price: 65.000 + 50.000 = 115.000 đ, read from the sales
        // page's cart bar.
        assertEquals("115.000 đ", cartText(main, R.id.cart));
    }

    @Test
    public void tableBooking() {
        Activity main = openSales();
        ListView list = list(main);
        list.performItemClick(null, row(list, "Phở bò"), 0);
        Activity booking = openBooking(main);
        String phone = "0966" + (System.nanoTime() % 1000000);
        type(booking, R.id.input_name, "Đào Lan");
        type(booking, R.id.input_phone_number, phone);
        note(booking).setText("Bàn gần cửa sổ");
        ((Spinner) booking.findViewById(R.id.sp_list_pos)).setSelection(2);
        // Strip entries are picked by position; entry 1 is the second day offered.
        snap(booking, R.id.day, 1).performClick();
        // Entry 23 of the time strip must be the 19:30 slot, later sent as Hour 19 and Minute 30.
        View slot = snap(booking, R.id.timer, 23);
        assertEquals("19:30", ((TextView) slot.findViewById(R.id.first)).getText().toString());
        slot.performClick();
        // Entry 3 of the people strip is sent as Number_People 4.
        snap(booking, R.id.numberperson, 3).performClick();
        // The count before lets the check below confirm exactly one booking was added.
        int before = server.list("bookings").size();
        menu(booking).performIdentifierAction(R.id.booking, 0);
        waitUntil(booking::isFinishing);
        assertEquals(booking.getString(R.string.book_succ), toast());
        JsonArray bookings = server.list("bookings");
        assertEquals(before + 1, bookings.size());
        JsonObject b = last(bookings);
        // User_Id is the number with 84 in place of its leading 0, as a long.
        assertEquals(Long.parseLong("84" + phone.substring(1)), b.get("User_Id").getAsLong());
        assertEquals("12", b.get("Pos_Id").getAsString());
        assertEquals(19, b.get("Hour").getAsInt());
        assertEquals(30, b.get("Minute").getAsInt());
        assertEquals(4, b.get("Number_People").getAsInt());
        assertEquals("Bàn gần cửa sổ", b.get("Note").getAsString());
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Before 21:00 day entry 1 is expected to be tomorrow, from 21:00 on the day after;
        // formatted yyyy-MM-dd and compared with the first 10 characters of Book_Date.
        day.add(java.util.Calendar.DATE, day.get(java.util.Calendar.HOUR_OF_DAY) < 21 ? 1 : 2);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
                b.get("Book_Date").getAsString().substring(0, 10));
        // The one Phở bò from the sales page goes with the booking as one order line.
        assertEquals(1, b.getAsJsonArray("Order_Data_Item").size());
    }

    @Test
    public void bookingChecks() {
        Activity booking = openBooking(openSales());
        // "091" is refused as a phone; "0912" passes that rule, and the next refusal is for
        // sp_list_pos.
        type(booking, R.id.input_phone_number, "091");
        menu(booking).performIdentifierAction(R.id.booking, 0);
        assertEquals(booking.getString(R.string.valid_phone), toast());
        type(booking, R.id.input_phone_number, "0912");
        menu(booking).performIdentifierAction(R.id.booking, 0);
        assertEquals(booking.getString(R.string.valiad_pos), toast());
        // After a refused submit the screen stays open.
        assertFalse(booking.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The menu entry add_table of the sales page: the booking screen. */
    static Activity openBooking(Activity main) {
        // add_table sits in the sales page's toolbar menu; next builds the booking activity it
        // starts.
        menu(main).performIdentifierAction(R.id.add_table, 0);
        Activity booking = next(main);
        idle();
        return booking;
    }

    /** Entry i of a snap strip (day, timer, numberperson). */
    static View snap(Activity a, int id, int i) {
        // The view with the id wraps the strip, and entry i sits at child i + 1 of it.
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(id)).getChildAt(0);
        return strip.getChildAt(i + 1);
    }

    /** The note field of the form (the cart rows carry views with the same id). */
    static EditText note(Activity a) {
        // The note field is a direct child of the form that holds line_items_list; cart rows also
        // use R.id.note, so findViewById could return a row's field instead.
        android.view.ViewGroup form = (android.view.ViewGroup) a.findViewById(R.id.line_items_list).getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i).getId() == R.id.note) return (EditText) form.getChildAt(i);
        }
        throw new AssertionError("no note field");
    }

    static JsonObject last(JsonArray a) {
        // Throws on an empty array, which has no last element.
        return a.get(a.size() - 1).getAsJsonObject();
    }

    /** Taps the cart bar of the sales page and returns the cart screen it opens. */
    static Activity openCart(Activity main) {
        page(main).getView().findViewById(R.id.controlcart).performClick();
        Activity cart = next(main);
        idle();
        return cart;
    }

    /** The options menu of a screen's own toolbar. */
    static Menu menu(Activity a) {
        // Runs posted work first so the toolbar's menu is inflated before it is returned.
        idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    static Activity openSales() {
        storeLogin(PREMIUM);
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        // list returns null until the fragment's view exists, so this polls until the menu has
        // rows.
        waitUntil(() -> list(main) != null && list(main).getAdapter() != null
                && list(main).getAdapter().getCount() > 0);
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String cartText(Activity main, int id) {
        // Throws if the sales fragment has no view yet.
        return ((TextView) page(main).getView().findViewById(id)).getText().toString();
    }

    /**
     * Position of the first item with exactly this name under the adapter's current filter.
     */
    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem2) list.getAdapter().getItem(i)).getItemName().equals(name)) return i;
        }
        throw new AssertionError("no row " + name);
    }

    static View rowView(ListView list, String name) {
        // Builds a fresh row view from the adapter with nothing to reuse; tests click its
        // children, such as add_plus.
        return list.getAdapter().getView(row(list, name), null, list);
    }

    static void search(Activity main, String text) {
        android.view.MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // The SearchView exists only as the expanded action view; false sets the query without
        // submitting it.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        idle();
    }

    static Fragment page(Activity a) {
        // Looked up in the support fragment manager; null before the page is added.
        return ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static ListView list(Activity a) {
        Fragment f = page(a);
        // Null rather than a throw while the page or its view is missing, so callers can poll with
        // waitUntil.
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(android.R.id.list);
    }
}
