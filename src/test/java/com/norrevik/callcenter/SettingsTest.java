/*
 * Drives the settings page from the drawer and checks what it changes on the sales page and in the
 * cart. It also checks that the settings page shows the stored values when it is opened again.
 * Both tests start from openSales and switch pages with drawer, so each setting is changed before
 * the sales page is shown again. The second test turns on deliver later and sends an order from
 * the cart, through a date dialog and then a time dialog. It then reads the booking the server
 * recorded for that order.
 */
package com.norrevik.callcenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.norrevik.callcenter.SalesTest.idle;
import static com.norrevik.callcenter.SalesTest.list;
import static com.norrevik.callcenter.SalesTest.menu;
import static com.norrevik.callcenter.SalesTest.openCart;
import static com.norrevik.callcenter.SalesTest.openSales;
import static com.norrevik.callcenter.SalesTest.row;
import static com.norrevik.callcenter.SalesTest.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings page: grouping, default quantity and deliver later, as the sales page and cart use them. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsChangeTheSalesPage() {
        Activity main = openSales();
        drawer(main, R.string.cai_dat);
        SwitchCompat group = main.findViewById(R.id.switch_sale_group);
        // Grouping starts on, so one click turns it off.
        assertTrue(group.isChecked());
        group.performClick();
        ((Spinner) main.findViewById(R.id.quantity)).setSelection(3);
        // Lets queued work finish so both changes are stored before the page is left.
        idle();
        drawer(main, R.string.ban_hang);
        // with grouping off the same item makes two lines
        ListView list = list(main);
        // Two taps on the same item would merge into one line with grouping on; here they stay as
        // two lines of quantity one.
        list.performItemClick(null, row(list, "Phở bò"), 0);
        list.performItemClick(null, row(list, "Phở bò"), 0);
        // the line dialog starts at the default quantity
        rowView(list, "Cơm rang").findViewById(R.id.add_plus).performClick();
        idle();
        // The latest dialog is the line dialog that the plus button just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        // Spinner position 3 shows up as quantity 3 in the dialog, as asserted.
        assertEquals("3", ((TextView) d.findViewById(R.id.quantity)).getText().toString());
        d.findViewById(R.id.page_header_more).performClick();
        Activity cart = openCart(main);
        // The cart has two single lines of the first item plus one line of the second, three lines
        // in all, and a total quantity of 1 + 1 + 3 = 5.
        assertEquals(3, ((ViewGroup) cart.findViewById(R.id.line_items_list)).getChildCount());
        assertEquals("5", ((TextView) cart.findViewById(R.id.cart_quantity)).getText().toString());
        // the page shows what was stored
        drawer(main, R.string.cai_dat);
        assertFalse(((SwitchCompat) main.findViewById(R.id.switch_sale_group)).isChecked());
        assertEquals(3, ((Spinner) main.findViewById(R.id.quantity)).getSelectedItemPosition());
    }

    @Test
    public void deliverLaterSendsTheChosenTime() {
        Activity main = openSales();
        drawer(main, R.string.cai_dat);
        main.findViewById(R.id.switch_order_lass).performClick();
        drawer(main, R.string.ban_hang);
        ListView list = list(main);
        list.performItemClick(null, row(list, "Cơm rang"), 0);
        Activity cart = openCart(main);
        // The deliver-later action is offered only in the cart's menu, not on the sales page.
        assertNull(menu(main).findItem(R.id.order_last));
        assertNotNull(menu(cart).findItem(R.id.order_last));
        // The number changes between runs: a nanoTime ending in 123456 gives 0988123456. A smaller
        // remainder just gives a shorter number.
        String phone = "0988" + (System.nanoTime() % 1000000);
        type(cart, R.id.input_phone_number, phone);
        type(cart, R.id.input_address, "4 Nhà Chung");
        ((Spinner) cart.findViewById(R.id.sp_list_pos)).setSelection(1);
        // The action opens the date dialog first; the time dialog appears only after the date is
        // confirmed and the looper has been idled.
        menu(cart).performIdentifierAction(R.id.order_last, 0);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(11, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cart finishes once the order has been sent.
        waitUntil(cart::isFinishing);
        assertEquals(cart.getString(R.string.dat_hang_thanhcong), toast());
        JsonObject order = server.orders().get(0).getAsJsonObject();
        // The stored id drops the leading 0 and adds 84 in front, so 0988123456 becomes
        // 84988123456.
        assertEquals("84" + phone.substring(1), order.get("user_id").getAsString());
        JsonObject when = order.getAsJsonObject("booking_info");
        assertEquals(11, when.get("Hour").getAsInt());
        assertEquals(45, when.get("Minute").getAsInt());
        // Only the first ten characters, the yyyy-MM-dd part, are compared, so any time part in
        // Book_Date is ignored. The expected day is two days from now.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
                when.get("Book_Date").getAsString().substring(0, 10));
    }
}
