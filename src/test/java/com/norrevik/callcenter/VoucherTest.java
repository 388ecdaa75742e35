/*
 * Covers the e-voucher pages reached from the drawer of MainActivity. These are the campaign form
 * in CateActivity, the campaign list with its deactivate confirm, and the gift page that sends a
 * chosen campaign to a phone number. Each test acts on the views of the fragment currently in the
 * content container. It then checks both the screen and the server's campaigns and voucher_logs
 * lists. The Contacts provider stands in for the system contact picker, so a picked contact always
 * resolves to one known number.
 */
package com.norrevik.callcenter;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrevik.callcenter.activities.CateActivity;
import com.norrevik.callcenter.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.norrevik.callcenter.EventTest.confirm;
import static com.norrevik.callcenter.EventTest.find;
import static com.norrevik.callcenter.EventTest.openFromDrawer;
import static com.norrevik.callcenter.EventTest.pageList;
import static com.norrevik.callcenter.EventTest.refresh;
import static com.norrevik.callcenter.EventTest.row;
import static com.norrevik.callcenter.EventTest.selectVoucher;
import static com.norrevik.callcenter.EventTest.started;
import static com.norrevik.callcenter.EventTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create an e-voucher campaign, gift an e-voucher by SMS, the campaign list. */
public class VoucherTest extends AppTest {

    /** The system contact picker's data: one phone row. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri and all arguments and always returns the same single row, so any picked
         * contact resolves to this number and name.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            // The app must normalise this spaced number. Removing the spaces and replacing the
            // leading 0 with 84 turns 0912 000 003 into 84912000003, which the gift test expects.
            c.addRow(new Object[]{"0912 000 003", "Châu"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static JsonObject campaign(String name) {
        // Looks the campaign up by name in the server's campaigns. It stays null until the
        // campaign exists, which the waits poll on.
        return find("campaigns", "voucher_campaign_name", name);
    }

    private static CateActivity openCreateForm(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.create_evoucher);
        // The menu click only records the intent it starts, because Robolectric does not launch
        // activities itself, so the form is built and set up from that intent here.
        return Robolectric.buildActivity(CateActivity.class, started(main, CateActivity.class)).setup().get();
    }

    @Test
    public void newSmsCampaignShowsInTheList() {
        MainActivity main = openFromDrawer(R.string.ds_evoucher);
        CateActivity form = openCreateForm(main);
        // SMS is the type chosen by default.
        assertTrue(((RadioButton) form.findViewById(R.id.type_sms)).isChecked());
        type(form, R.id.name, "Voucher SMS mới");
        click(form, R.id.type_amount);
        type(form, R.id.discount_value, "40000");
        ((Spinner) form.findViewById(R.id.duration)).setSelection(2);
        type(form, R.id.quantityperday, "10");
        click(form, R.id.btn_ok);
        // Waits first for the server to hold the campaign and then for the success toast, since
        // both come after the request returns.
        waitUntil(() -> campaign("Voucher SMS mới") != null);
        waitUntil(() -> form.getString(R.string.cre_evoucher_scc).equals(toast()));
        JsonObject c = campaign("Voucher SMS mới");
        assertEquals(7, c.get("campaign_type").getAsInt());
        assertEquals(1, c.get("discount_type").getAsInt());
        assertEquals(40000, c.get("discount_amount").getAsInt());
        // Duration spinner position 2 is stored as 30 days, as asserted.
        assertEquals(30, c.get("duration").getAsInt());
        assertEquals(10, c.get("quantity_per_day").getAsInt());
        // A successful create clears the form for the next campaign.
        assertEquals("", ((TextView) form.findViewById(R.id.name)).getText().toString());

        ListView list = refresh(main);
        waitUntil(() -> row(list, "Voucher SMS mới") != null);
        View row = row(list, "Voucher SMS mới");
        // Amounts use a dot as the thousands separator, so 40000 reads 40.000.
        assertEquals("40.000", text(row, R.id.amount_rate));
        assertTrue(text(row, R.id.time), text(row, R.id.time).startsWith("30 ngày, (10 "));
        assertEquals("0 KH", text(row, R.id.num_customer));
    }

    @Test
    public void campaignFormRejectsEmptyNameAndZeroValue() {
        MainActivity main = openFromDrawer(R.string.ds_evoucher);
        CateActivity form = openCreateForm(main);
        // Counts the campaigns first, to prove that neither rejected submit reaches the server.
        int campaigns = server.list("campaigns").size();
        click(form, R.id.btn_ok);
        // The name is checked first, so with every field empty only the name message shows.
        assertEquals(form.getString(R.string.ten_ct_not_blank), toast());
        type(form, R.id.name, "Không giá trị");
        type(form, R.id.discount_value, "0");
        click(form, R.id.btn_ok);
        assertEquals(form.getString(R.string.ten_ct_not_value), toast());
        assertEquals(campaigns, server.list("campaigns").size());
    }

    @Test
    public void listShowsUsageAndDeactivatesAfterConfirming() throws Exception {
        // Creates a campaign straight through the server API with the basic token. This gives the
        // list a row to deactivate without touching the seeded one.
        post("ipcc/create_campaign", "tok-basic", "campaign_name", "Voucher danh sách", "campaign_type", "7",
                "discount_type", "1", "discount_amount", "20000", "discount_extra", "20000",
                "duration", "15", "quantity_per_day", "5");
        MainActivity main = openFromDrawer(R.string.ds_evoucher);
        ListView list = pageList(main);
        waitUntil(() -> list.getAdapter() != null && row(list, "Voucher danh sách") != null);

        // Seeded figures: 1 use out of 2 customers is 50%, and 50.000 of discount on 135.000 of
        // revenue is 37%. Revenue after discount is 135.000 − 50.000 = 85.000.
        View seeded = row(list, "Giảm 50K tháng 12");
        assertEquals("50.000", text(seeded, R.id.amount_rate));
        assertEquals("2 KH", text(seeded, R.id.num_customer));
        assertEquals("1 (50%)", text(seeded, R.id.num_use));
        assertEquals("135.000", text(seeded, R.id.all_revenue));
        assertEquals("50.000(37%)", text(seeded, R.id.alldiscount));
        assertEquals("85.000", text(seeded, R.id.ren_af_dis));

        View mine = row(list, "Voucher danh sách");
        mine.findViewById(R.id.btn_delete).performClick();
        // Cancelling the confirm dialog must leave the campaign active.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(campaign("Voucher danh sách").get("_active").getAsBoolean());
        mine.findViewById(R.id.btn_delete).performClick();
        confirm();
        // Confirming removes the row from the list and marks the campaign inactive on the server.
        waitUntil(() -> row(list, "Voucher danh sách") == null);
        assertFalse(campaign("Voucher danh sách").get("_active").getAsBoolean());
    }

    @Test
    public void giftVoucherToPickedContactBySms() throws Exception {
        post("ipcc/create_campaign", "tok-basic", "campaign_name", "Voucher tặng", "campaign_type", "7",
                "discount_type", "2", "discount_amount", "0.1", "discount_extra", "0.1",
                "duration", "7", "quantity_per_day", "5");
        // Registers the provider under the contacts authority, so it answers the app's query on
        // the picked uri.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        MainActivity main = openFromDrawer(R.string.tang_evoucher);
        Spinner vouchers = page(main).findViewById(R.id.select_evoucher);
        // Position 0 is a placeholder, so more than one entry means the campaign list has loaded.
        waitUntil(() -> vouchers.getCount() > 1);

        tap(main, R.id.pick_contact);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the pick result by hand with a phone uri. The provider ignores the id at its
        // end.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "3")));
        assertEquals("84912000003", ((TextView) page(main).findViewById(R.id.phone)).getText().toString());
        assertTrue(((TextView) page(main).findViewById(R.id.name)).getText().toString().contains("(Châu)"));

        tap(main, R.id.info_user);
        // The customer lookup shows as a dialog fragment, and lookup stays null until that
        // fragment's view exists.
        waitUntil(() -> lookup(main) != null);
        assertEquals("Lê Minh Châu", ((TextView) lookup(main).getView().findViewById(R.id.customer_name)).getText().toString());
        lookup(main).dismiss();

        selectVoucher(page(main), "Voucher tặng");
        // Counts the logs before sending, so the new log is the one at this index.
        int logs = server.list("voucher_logs").size();
        tap(main, R.id.btn_ok);
        assertEquals("Tặng E-voucher cho số 84912000003?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lbl_dialog_header)).getText().toString());
        confirm();
        waitUntil(() -> server.list("voucher_logs").size() == logs + 1);
        JsonObject log = server.list("voucher_logs").get(logs).getAsJsonObject();
        assertEquals("84912000003", log.get("phone_number").getAsString());
        assertEquals(campaign("Voucher tặng").get("id").getAsLong(), log.get("campaign_id").getAsLong());
        waitUntil(() -> main.getString(R.string.send_vc_thanhcong).equals(toast()));
        // A sent gift clears the phone field.
        assertEquals("", ((TextView) page(main).findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void giftChecksPhoneVoucherAndFailedPick() {
        MainActivity main = openFromDrawer(R.string.tang_evoucher);
        Spinner vouchers = page(main).findViewById(R.id.select_evoucher);
        waitUntil(() -> vouchers.getCount() > 1);
        int logs = server.list("voucher_logs").size();

        // Three digits fail the phone check even though a valid voucher is chosen.
        fill(main, R.id.phone, "091");
        selectVoucher(page(main), "Giảm 50K tháng 12");
        tap(main, R.id.btn_ok);
        assertEquals(main.getString(R.string.valiad_phone2), toast());

        fill(main, R.id.phone, "0912000001");
        // Position 0 is the placeholder, which counts as no voucher chosen.
        vouchers.setSelection(0);
        tap(main, R.id.btn_ok);
        assertEquals(main.getString(R.string.vuilongchonvoucher), toast());

        tap(main, R.id.pick_contact);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // A result without a data uri gives the pick-contact message and leaves the phone field
        // empty.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(main.getString(R.string.pick_contact), toast());
        assertEquals("", ((TextView) page(main).findViewById(R.id.phone)).getText().toString());
        // None of the failed attempts writes a voucher log.
        assertEquals(logs, server.list("voucher_logs").size());
    }

    /** A campaign list answered with an error alone: the loading ends and only the placeholder is offered. */
    @Test
    public void giftFormAfterACampaignListError() {
        storeLogin(BASIC);
        MainActivity main = (MainActivity) launch();
        String base = System.getProperty("callcenter.baseUrl");
        // Adding none/ to the base URL makes the campaign list request fail. The finally block
        // restores the URL even if the wait times out, so later requests use the normal path.
        System.setProperty("callcenter.baseUrl", base + "none/");
        try {
            drawer(main, R.string.tang_evoucher);
            waitUntil(() -> toast() != null && toast().startsWith("Không tìm thấy"));
        } finally {
            System.setProperty("callcenter.baseUrl", base);
        }
        // The loading dialog is closed despite the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the placeholder entry is left, so a submit with a valid phone still asks for a
        // voucher.
        assertEquals(1, ((Spinner) page(main).findViewById(R.id.select_evoucher)).getCount());
        fill(main, R.id.phone, "0912000001");
        tap(main, R.id.btn_ok);
        assertEquals(main.getString(R.string.vuilongchonvoucher), toast());
    }

    /** The view of the page now shown in the main screen. */
    private static View page(MainActivity main) {
        // The page is the fragment held in the content container. tap and fill act on its views.
        return main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    private static void tap(MainActivity main, int id) {
        page(main).findViewById(id).performClick();
    }

    /**
     * Sets the text directly instead of typing it.
     */
    private static void fill(MainActivity main, int id, String text) {
        ((TextView) page(main).findViewById(id)).setText(text);
    }

    private static DialogFragment lookup(MainActivity main) {
        // Returns the first dialog fragment whose view exists, or null otherwise, so callers can
        // poll it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) return (DialogFragment) f;
        }
        return null;
    }
}
