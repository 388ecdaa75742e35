/*
 * Tests the basic account's customer-care event pages: the event list's row texts, deleting a
 * pending event, creating an event through CateActivity's form with a preview and confirmation,
 * and the form's input checks. Static helpers open the drawer page, build rows through the list
 * adapter, look up records in the server's lists, and open the form by capturing the intent the
 * menu item starts. Server-side checks compare record fields and list sizes before and after each
 * action. Changes a test makes, such as a deleted event or a new campaign, stay on the server for
 * later tests.
 */
package com.norrevik.callcenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrevik.callcenter.activities.CateActivity;
import com.norrevik.callcenter.activities.MainActivity;
import com.norrevik.callcenter.fragment.BaseListFragment;
import com.norrevik.callcenter.model.VoucherCampaign;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer-care event list, delete a pending event, create an event. */
public class EventTest extends AppTest {

    /** Opens the basic account's main screen on the drawer entry with this label. */
    static MainActivity openFromDrawer(int label) {
        storeLogin(BASIC);
        MainActivity main = (MainActivity) launch();
        // The drawer tap puts the page fragment in R.id.content; the returned fragment is not
        // needed here.
        drawer(main, label);
        return main;
    }

    /** The list of the page now shown in the main screen's content. */
    static ListView pageList(MainActivity main) {
        return listPage(main).getListView();
    }

    private static BaseListFragment listPage(MainActivity main) {
        // The cast requires the content page to be a BaseListFragment; any other page throws
        // ClassCastException.
        return (BaseListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Pulls the page's list to refresh it, and returns the list. */
    static ListView refresh(MainActivity main) {
        // Calls the refresh callback directly, as a pull gesture would, instead of simulating a
        // swipe.
        listPage(main).onRefresh();
        return listPage(main).getListView();
    }

    /** The row showing this title, built as the list builds it, or null. */
    static View row(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built from the adapter with a null convertView, so rows off screen are
            // found and none is reused.
            View row = adapter.getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static JsonObject find(String list, String key, String value) {
        for (JsonElement e : server.list(list)) {
            // Values are compared as strings, so an id is passed as "702". Only the first match is
            // returned.
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Clicks a ConfirmAlertDialog's OK button. */
    static void confirm() {
        // The latest dialog must be the confirm dialog, with R.id.btn_ok.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** Opens the event form from the event list's menu, once its vouchers have loaded. */
    static ActivityController<CateActivity> openEventForm(MainActivity main) {
        // The menu item starts CateActivity through an intent, which is then captured and built
        // here.
        shadowOf(main).clickMenuItem(R.id.create_event_cskh);
        ActivityController<CateActivity> form = Robolectric.buildActivity(CateActivity.class,
                started(main, CateActivity.class)).setup();
        Spinner vouchers = form.get().findViewById(R.id.select_evoucher);
        // The form is ready only once its voucher spinner holds items from the server.
        waitUntil(() -> vouchers.getCount() > 0);
        return form;
    }

    /** The next intent the activity started for this activity class (others, e.g. the
     *  permission request, are skipped). */
    static Intent started(Activity from, Class<?> type) {
        Intent intent;
        // Consumes intents in order until one matches, so skipped intents are gone for later
        // calls. With none left, the assertion fails.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            // Intents with no component are skipped.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
    }

    /** Position of the campaign with this name in the page's voucher spinner, or -1. */
    static int voucherPosition(View page, String name) {
        Spinner spinner = page.findViewById(R.id.select_evoucher);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each spinner item is a VoucherCampaign, matched by exact campaign name.
            if (name.equals(((VoucherCampaign) spinner.getItemAtPosition(i)).getCampaignName())) return i;
        }
        return -1;
    }

    static void selectVoucher(View page, String name) {
        int position = voucherPosition(page, name);
        assertTrue("no voucher " + name, position >= 0);
        ((Spinner) page.findViewById(R.id.select_evoucher)).setSelection(position);
    }

    @Test
    public void eventListShowsCriteriaAndDeletesOnlyPendingEvents() {
        MainActivity main = openFromDrawer(R.string.dssk_cskh);
        ListView list = pageList(main);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

        // This event is released, so its results section shows and it cannot be deleted.
        View ran = row(list, "Mời khách lâu chưa quay lại");
        assertEquals("Đã phát hành", text(ran, R.id.status));
        assertEquals("Từ 1 lần - Không giới hạn", text(ran, R.id.fromtotimes));
        assertEquals("Tiêu từ 0 - Không giới hạn", text(ran, R.id.fromtoamount));
        assertEquals("20%", text(ran, R.id.amount_rate));
        assertEquals("30 ngày", text(ran, R.id.frequency));
        assertEquals("2 KH", text(ran, R.id.num_customer_reach));
        // One of the two customers reached gives 50%.
        assertEquals("1 KH (50%)", text(ran, R.id.num_customer));
        assertEquals("132.000 (80%)", text(ran, R.id.ren_af_dis));
        assertEquals(View.VISIBLE, ran.findViewById(R.id.cotent).getVisibility());
        // Accepts either GONE or INVISIBLE for the delete button.
        assertTrue(ran.findViewById(R.id.btn_delete).getVisibility() != View.VISIBLE);

        View pending = row(list, "Tri ân khách thân thiết");
        assertEquals("Chờ thực hiện", text(pending, R.id.status));
        // A pending event hides its results section and offers deletion instead.
        assertEquals(View.GONE, pending.findViewById(R.id.cotent).getVisibility());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.btn_delete).getVisibility());

        pending.findViewById(R.id.btn_delete).performClick();
        // Cancelling the confirmation must leave event 702 on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertNotNull(find("events", "id", "702"));
        pending.findViewById(R.id.btn_delete).performClick();
        confirm();
        // The row disappears once the delete answer arrives and the list is rebuilt.
        waitUntil(() -> row(list, "Tri ân khách thân thiết") == null);
        assertNull(find("events", "id", "702"));
        // Only the deleted event goes; the released one stays.
        assertNotNull(row(list, "Mời khách lâu chưa quay lại"));
    }

    @Test
    public void newEventIsPreviewedConfirmedAndListed() {
        MainActivity main = openFromDrawer(R.string.dssk_cskh);
        ActivityController<CateActivity> controller = openEventForm(main);
        CateActivity form = controller.get();

        // an event campaign of its own, added from the form (the second way to create a campaign)
        controller.pause();
        click(form, R.id.add_voucher);
        // The add screen is another CateActivity, opened with the event type preselected.
        CateActivity add = next(form);
        assertTrue(((RadioButton) add.findViewById(R.id.type_event)).isChecked());
        type(add, R.id.name, "Voucher sự kiện mới");
        type(add, R.id.discount_value, "15");
        click(add, R.id.btn_ok);
        // Waits for the server to store the new campaign, not for the UI.
        waitUntil(() -> find("campaigns", "voucher_campaign_name", "Voucher sự kiện mới") != null);
        // Finishing the add screen and resuming the form returns to the form, as Back would.
        add.finish();
        controller.resume();
        // The check is > 0 rather than >= 0 because position 0 holds an entry that is not a real
        // campaign: the spinner keeps a count of 1 even with no campaigns, as the last test shows.
        waitUntil(() -> voucherPosition(form.getWindow().getDecorView(), "Voucher sự kiện mới") > 0);

        type(form, R.id.name, "Sinh nhật khách quen");
        // Position 1 in each criteria spinner. The saved record below shows these map to 2 visits,
        // 500,000 paid and 7 days.
        select(form, R.id.from_time, 1);
        select(form, R.id.min_paid, 1);
        select(form, R.id.day_not_return, 1);
        selectVoucher(form.getWindow().getDecorView(), "Voucher sự kiện mới");
        click(form, R.id.btn_ok);
        // Waits instead of asserting at once, since the preview opens asynchronously.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.norrevik.callcenter.dialog.ConfirmAlertDialog);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lbl_dialog_text))
                .getText().toString();
        assertTrue(message, message.startsWith("Dự kiến tiếp cận: "));
        assertTrue(message, message.contains("Nội dung SMS: [NORREVIK] Sinh nhật khách quen: tặng quý khách voucher Voucher sự kiện mới giảm 15%"));
        // Nothing is saved before confirmation.
        assertNull(find("events", "event_name", "Sinh nhật khách quen"));

        confirm();
        waitUntil(() -> "Tạo sự kiện thành công".equals(toast()));
        JsonObject event = find("events", "event_name", "Sinh nhật khách quen");
        assertEquals(2, event.get("min_eat_count").getAsInt());
        // Upper bounds left at no limit are sent as 99999 visits and 1000000000000 paid.
        assertEquals(99999, event.get("max_eat_count").getAsInt());
        assertEquals(500000, event.get("min_pay_amount").getAsLong());
        assertEquals(1000000000000L, event.get("max_pay_amount").getAsLong());
        assertEquals(7, event.get("last_visit_frequency").getAsInt());
        // The form clears its name field after saving.
        assertEquals("", ((TextView) form.findViewById(R.id.name)).getText().toString());

        // Refreshes so the list reloads from the server and includes the new event.
        ListView list = refresh(main);
        waitUntil(() -> row(list, "Sinh nhật khách quen") != null);
        View row = row(list, "Sinh nhật khách quen");
        assertEquals("Chờ thực hiện", text(row, R.id.status));
        assertEquals("Từ 2 lần - Không giới hạn", text(row, R.id.fromtotimes));
        assertEquals("15%", text(row, R.id.amount_rate));
    }

    @Test
    public void formChecksRangesVoucherNameAndRunDate() throws Exception {
        // Creates an active type 8 campaign directly on the server, so the form has a known event
        // voucher to pick.
        post("ipcc/create_campaign", "tok-basic", "campaign_name", "Voucher sự kiện kiểm tra", "campaign_type", "8",
                "discount_type", "1", "discount_amount", "10000", "discount_extra", "10000",
                "duration", "30", "quantity_per_day", "5");
        MainActivity main = openFromDrawer(R.string.dssk_cskh);
        CateActivity form = openEventForm(main).get();
        // Counted before, to prove that no rejected submission stored an event.
        int events = server.list("events").size();

        // "no limit" as the lower bound too: from is not below to
        select(form, R.id.from_time, 5);
        // With both at position 5, from is not below to, so valid_times is shown.
        select(form, R.id.to_time, 5);
        click(form, R.id.btn_ok);
        assertEquals(form.getString(R.string.valid_times), toast());
        // Each failing field is reset so the next tap reaches the next rule. The rules run in
        // order: visits, amount, voucher, then name.
        select(form, R.id.from_time, 0);

        select(form, R.id.min_paid, 5);
        select(form, R.id.max_paid, 5);
        click(form, R.id.btn_ok);
        assertEquals(form.getString(R.string.valid_amount), toast());
        select(form, R.id.min_paid, 0);

        // No voucher is selected yet, which is the rule hit next.
        click(form, R.id.btn_ok);
        assertEquals(form.getString(R.string.vuilongchonvoucher), toast());

        selectVoucher(form.getWindow().getDecorView(), "Voucher sự kiện kiểm tra");
        click(form, R.id.btn_ok);
        // The name is still empty.
        assertEquals(form.getString(R.string.campaign_not_blank), toast());

        // Records the run date shown by default. After a past date is picked, the field no longer
        // shows it.
        String tomorrow = ((TextView) form.findViewById(R.id.run_time)).getText().toString();
        click(form, R.id.run_time);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar past = Calendar.getInstance();
        // Three days back is before today, so picking it brings the valiad_run_time message.
        past.add(Calendar.DAY_OF_MONTH, -3);
        picker.updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.valiad_run_time), toast());
        assertFalse(tomorrow.equals(((TextView) form.findViewById(R.id.run_time)).getText().toString()));
        // None of the rejected submissions reached the server.
        assertEquals(events, server.list("events").size());
    }

    @Test
    public void eventFormWithoutEventCampaignsSaysSo() throws Exception {
        for (JsonElement e : server.list("campaigns")) {
            JsonObject c = e.getAsJsonObject();
            // Deactivates every active type 8 campaign through the server's API, so the form has
            // none to offer.
            if (c.get("campaign_type").getAsInt() == 8 && c.get("_active").getAsBoolean()) {
                post("ipcc/deactive_campaign", "tok-basic", "campaign_id", c.get("id").getAsString());
            }
        }
        MainActivity main = openFromDrawer(R.string.dssk_cskh);
        CateActivity form = openEventForm(main).get();
        waitUntil(() -> form.getString(R.string.not_campaign_event).equals(toast()));
        // With no campaigns, the spinner keeps exactly one entry.
        assertEquals(1, ((Spinner) form.findViewById(R.id.select_evoucher)).getCount());
    }

}
