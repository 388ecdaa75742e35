/*
 * Drives the admin's customer screens and the basic account's statistics, and checks what they
 * show against the server's own lists (orders, ratings, reviews, voucher_logs), recomputing each
 * expected number here. fromSummary logs in, narrows the summary to the last 60 days and opens one
 * row's screen. memberHistory taps the first comment to get the history dialog, and openVoucher
 * opens the voucher dialog from it. Date filtering, row collection and dialog lookup come from
 * ReportTest's static helpers. Vouchers sent by one test stay in voucher_logs, so each test counts
 * the entries before acting and expects exactly one more.
 */
package com.norrevik.callcenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrevik.callcenter.fragment.dialog.EvoucherResultDialog;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.norrevik.callcenter.ReportTest.between;
import static com.norrevik.callcenter.ReportTest.dialog;
import static com.norrevik.callcenter.ReportTest.pickCustomRange;
import static com.norrevik.callcenter.ReportTest.rows;
import static com.norrevik.callcenter.ReportTest.screen;
import static com.norrevik.callcenter.ReportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer list and history, comments, a voucher to a customer, statistics. */
public class CustomerTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void customerListIsGroupedByVisitsAndOpensHistory() {
        Activity list = fromSummary(R.id.view_membership);
        RecyclerView recycler = list.findViewById(R.id.listRecyle);
        List<View> rows = rows(recycler);
        // The same adapter implements sticky headers. Its header methods are called directly to
        // get each row's group label.
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> groups =
                (StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>) recycler.getAdapter();
        String previous = null;
        int changes = 0;
        Set<String> labels = new HashSet<>();
        for (int i = 0; i < rows.size(); i++) {
            // Strips every non-digit character, so any label around the number still parses to
            // that number.
            int visits = Integer.parseInt(((TextView) rows.get(i).findViewById(R.id.count_eat)).getText()
                    .toString().replaceAll("\\D", ""));
            RecyclerView.ViewHolder header = groups.onCreateHeaderViewHolder(recycler);
            // Called as the header decoration would before binding; its value is not checked.
            groups.getHeaderId(i);
            groups.onBindHeaderViewHolder(header, i);
            String label = ((TextView) header.itemView.findViewById(R.id.name)).getText().toString();
            // The expected label follows from the visit count: 0 or 1 gives kh_moi, 2 gives kh_cu,
            // and 3 or more gives khach_thanthiet.
            assertEquals(list.getString(visits <= 1 ? R.string.kh_moi : visits == 2 ? R.string.kh_cu
                    : R.string.khach_thanthiet), label);
            // changes counts label switches between neighbouring rows. It equals the number of
            // distinct labels only when each label forms one contiguous block: A A B C gives 3
            // changes and 3 labels, but A B A gives 3 changes and 2 labels.
            if (!label.equals(previous)) changes++;
            previous = label;
            labels.add(label);
        }
        // More than one group shows that the rows span several visit levels.
        assertTrue(labels.size() > 1);
        assertEquals(labels.size(), changes);

        rows.get(0).performClick();
        Dialog history = dialog(list, EvoucherResultDialog.class).getDialog();
        String phone = ((TextView) history.findViewById(R.id.phone)).getText().toString();
        // The dialog's total must equal the COMPLETED orders for that phone across all outlets,
        // since pos is null.
        assertEquals(completedOrders(phone, null) + "", ((TextView) history.findViewById(R.id.tongsodat)).getText().toString());
        // turning the device keeps the history on screen
        Dialog turned = dialog(rotate(list), EvoucherResultDialog.class).getDialog();
        assertEquals(phone, ((TextView) turned.findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void commentsOfBothKindsPageAndOpenAMembersHistory() {
        Activity comments = fromSummary(R.id.view_share);
        RecyclerView recycler = comments.findViewById(R.id.listRecyle);
        LocalDate today = LocalDate.now();
        waitUntil(() -> recycler.getAdapter().getItemCount() > 0);
        // The first tab lists ratings in the 60-day window that carry a non-empty reason_note.
        assertEquals(count("ratings", "created_at", today.minusDays(60), true), rows(recycler).size());

        comments.findViewById(R.id.type_rate).performClick();
        // back to the first tab while that page is on its way, and here again
        comments.findViewById(R.id.type_amount).performClick();
        comments.findViewById(R.id.type_rate).performClick();
        // Ten rows is the first page of reviews. The quick tab switches above must not leave rows
        // from the other tab.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 10);
        // The RecyclerView is measured and laid out at a fixed 480 by 400 px, so that scrollBy has
        // rows to move.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 400);
        // Scrolls far past the end, so the list reaches its last row and loads the next page.
        recycler.scrollBy(0, 100000);
        // Reviews are dated by the key Created_At and counted without the note filter.
        int reviews = count("reviews", "Created_At", today.minusDays(60), false);
        // More than 10 ensures a second page really had to load.
        assertTrue(reviews > 10);
        waitUntil(() -> recycler.getAdapter().getItemCount() == reviews);

        comments.findViewById(R.id.type_amount).performClick();
        Dialog history = memberHistory(comments);
        // Finds the newest rating with a note. Its created_at values are compared as strings,
        // lexicographically.
        JsonObject newest = null;
        for (JsonElement e : server.list("ratings")) {
            JsonObject r = e.getAsJsonObject();
            if (!r.get("reason_note").getAsString().isEmpty() && (newest == null
                    || r.get("created_at").getAsString().compareTo(newest.get("created_at").getAsString()) > 0)) newest = r;
        }
        String member = newest.get("member_id").getAsString();
        assertEquals(member, ((TextView) history.findViewById(R.id.phone)).getText().toString());
        // Here the history is counted at the rating's own pos_id, unlike the customer list test,
        // which counts all outlets.
        assertEquals(completedOrders(member, newest.get("pos_id").getAsString()) + "",
                ((TextView) history.findViewById(R.id.tongsodat)).getText().toString());
        // the comments and the history stay open when the device is turned
        Activity turned = rotate(comments);
        // The activity must survive recreation rather than finish.
        assertFalse(turned.isFinishing());
        assertEquals(member, ((TextView) dialog(turned, EvoucherResultDialog.class).getDialog()
                .findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void voucherForOneCustomerIsLoggedOnTheServer() {
        Dialog history = memberHistory(fromSummary(R.id.view_share));
        String phone = ((TextView) history.findViewById(R.id.phone)).getText().toString();
        Dialog voucher = openVoucher(history);
        // Counted before sending, so last() can insist on exactly one new log.
        int before = server.list("voucher_logs").size();
        ((TextView) voucher.findViewById(R.id.discount_value)).setText("50000");
        voucher.findViewById(R.id.btn_ok).performClick();
        // The second OK confirms the prompt that opens after the first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // The voucher dialog closing marks the send as finished.
        waitUntil(() -> !voucher.isShowing());
        JsonObject log = last(server.list("voucher_logs"), before);
        assertEquals(phone, log.get("phone_number").getAsString());
        // With the type spinner left at its first entry, the voucher is sent as type 1 with the
        // typed amount.
        assertEquals(1, log.get("discount_type").getAsInt());
        assertEquals(50000, log.get("discount_amount").getAsDouble(), 0);
        // The success message is read from the toast's own R.id.text view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(voucher.getContext().getString(R.string.send_vc_scc), toast.getText().toString());
    }

    /** An amount is capped at 1,000,000 and a percent at 100; a percent voucher is sent as type 2. */
    @Test
    public void voucherLimits() {
        Dialog voucher = openVoucher(memberHistory(fromSummary(R.id.view_share)));
        TextView value = voucher.findViewById(R.id.discount_value);
        TextView error = voucher.findViewById(R.id.lbl_error);
        int before = server.list("voucher_logs").size();

        value.setText("1000000");
        // 1,000,000 is accepted and one more shows the error, so the cap is inclusive.
        assertEquals(View.GONE, error.getVisibility());
        value.setText("1000001");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(voucher.getContext().getString(R.string.phieu_giam_gia_errr), error.getText().toString());
        voucher.findViewById(R.id.btn_ok).performClick();
        // The OK tap is refused: no confirm dialog opens, so the latest dialog is still the
        // voucher.
        assertSame(voucher, ShadowDialog.getLatestDialog());

        ((Spinner) voucher.findViewById(R.id.spGift)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        value.setText("150");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(voucher.getContext().getString(R.string.voucher_errr), error.getText().toString());
        // A percent above 100 shows voucher_errr, and the field is reset to 100.
        assertEquals("100", value.getText().toString());

        value.setText("20");
        assertEquals(View.GONE, error.getVisibility());
        voucher.findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> !voucher.isShowing());
        JsonObject log = last(server.list("voucher_logs"), before);
        assertEquals(2, log.get("discount_type").getAsInt());
        assertEquals(20, log.get("discount_amount").getAsDouble(), 0);
    }

    @Test
    public void customerStatisticsShowTheVisitFrequencyPie() {
        storeLogin(BASIC);
        Activity main = launch();
        waitUntil(() -> text(main, R.id.total_cus).length() > 0);
        Map<String, Integer> visits = new HashMap<>();
        for (JsonElement e : server.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            // Counts COMPLETED orders per user_id, so a customer without a completed order never
            // appears in visits.
            if ("COMPLETED".equals(o.get("status").getAsString())) visits.merge(o.get("user_id").getAsString(), 1, Integer::sum);
        }
        // min and max assume at least one completed order; get() throws on an empty map.
        int min = visits.values().stream().min(Integer::compare).get();
        int max = visits.values().stream().max(Integer::compare).get();
        // A returning customer has two or more completed orders.
        long returning = visits.values().stream().filter(v -> v >= 2).count();

        assertEquals(visits.size() + "", text(main, R.id.total_cus));
        View frequency = main.findViewById(R.id.frequency);
        // The percentage is rounded to the nearest whole number: 3 returning out of 7 gives 42.86,
        // shown as 43%.
        assertEquals("Khách ăn từ " + min + " đến " + max + " lần: " + Math.round(returning * 100.0 / visits.size())
                + "% quay lại", ((TextView) frequency.findViewById(R.id.title)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** The admin's summary over the last 60 days, then the screen one of its rows opens. */
    private static Activity fromSummary(int row) {
        storeLogin(ADMIN);
        Activity main = launch();
        // Sets the range from 60 days back through today, the same window that count() uses.
        pickCustomRange(main, LocalDate.now().minusDays(60), LocalDate.now());
        click(main, row);
        // Returns the activity that tapping the row started.
        return screen(main);
    }

    /** Taps the first rated comment's member and returns the history dialog. */
    private static Dialog memberHistory(Activity comments) {
        RecyclerView recycler = comments.findViewById(R.id.listRecyle);
        waitUntil(() -> recycler.getAdapter().getItemCount() > 0);
        // Row 0 is the comment whose member the history dialog shows.
        rows(recycler).get(0).performClick();
        return dialog(comments, EvoucherResultDialog.class).getDialog();
    }

    private static Dialog openVoucher(Dialog history) {
        // The history offers a voucher only through its OK button, which must be visible here.
        assertEquals(View.VISIBLE, history.findViewById(R.id.btn_ok).getVisibility());
        history.findViewById(R.id.btn_ok).performClick();
        Dialog voucher = ShadowDialog.getLatestDialog();
        // A new dialog must have opened over the history.
        assertNotEquals(history, voucher);
        return voucher;
    }

    private static JsonObject last(JsonArray logs, int before) {
        // Exactly one log was added since counting, and it sits at index before, so it was
        // appended at the end.
        assertEquals(before + 1, logs.size());
        return logs.get(before).getAsJsonObject();
    }

    /** Entries of a list dated from the given day through today (with a note, for ratings). */
    private static int count(String list, String dateKey, LocalDate from, boolean withNote) {
        int n = 0;
        for (JsonElement e : server.list(list)) {
            JsonObject o = e.getAsJsonObject();
            // The note filter applies only when withNote is set; other lists are never read for
            // reason_note.
            if (between(o, dateKey, from, LocalDate.now())
                    && (!withNote || !o.get("reason_note").getAsString().isEmpty())) n++;
        }
        return n;
    }

    private static int completedOrders(String customer, String pos) {
        int n = 0;
        for (JsonElement e : server.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            // A null pos counts orders at every outlet; otherwise only orders whose pos_id matches
            // are counted.
            if (o.get("user_id").getAsString().equals(customer) && "COMPLETED".equals(o.get("status").getAsString())
                    && (pos == null || pos.equals(o.get("pos_id").getAsString()))) n++;
        }
        return n;
    }
}
