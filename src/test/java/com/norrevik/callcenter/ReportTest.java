/*
 * Tests of the report summary: choosing a date range, the revenue and check-in dialogs, the retry
 * after a failed load, and the rating breakdown screens. Expected figures are counted from the
 * server fixture's ratings and customers with the same inclusive date window, so no fixed counts
 * are written into the tests. A summary load is treated as finished once R.id.layout_footer is
 * GONE, and most steps wait for that. The package-visible helpers are shared, for instance
 * SalesTest finds its dialog fragments through dialog.
 */
package com.norrevik.callcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrevik.callcenter.fragment.dialog.RevenueDetailDialog;
import com.norrevik.callcenter.fragment.dialog.RevenueDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Summary for a date range, its dialogs and retry; rating breakdown rows. */
public class ReportTest extends AppTest {

    @Test
    public void summaryForCustomRangeOpensRevenueAndCheckInDialogs() {
        storeLogin(ADMIN);
        Activity main = launch();
        // one completed order in these days, at Cầu Giấy; none at Hoàn Kiếm
        LocalDate from = LocalDate.now().minusDays(3), to = from.plusDays(1);
        pickCustomRange(main, from, to);

        // A two-day range shows both ends joined by " - "; a single day shows one date, as in the
        // next test.
        assertEquals(display(from) + " - " + display(to), text(main, R.id.time_range));
        // The count must match the server's ratings created in the range, both ends included.
        assertEquals(ratingsBetween(from, to) + " lượt", text(main, R.id.count_rate));
        click(main, R.id.view_pos_info);
        ListView revenueRows = dialog(main, RevenueDetailDialog.class).getDialog().findViewById(R.id.listview);
        assertEquals(1, revenueRows.getAdapter().getCount());
        dialog(main, RevenueDetailDialog.class).dismiss();

        // The check-in entry must be visible before it is clicked.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_bill_check_in).getVisibility());
        click(main, R.id.view_bill_check_in);
        ListView checkInRows = dialog(main, RevenueDialog.class).getDialog().findViewById(R.id.listview);
        assertTrue(checkInRows.getAdapter().getCount() > 0);

        // both dialogs keep their rows when the device is turned
        click(main, R.id.view_pos_info);
        // rotate recreates the activity; both dialog fragments are restored on it and must come
        // back with their rows.
        Activity turned = rotate(main);
        assertEquals(1, ((ListView) dialog(turned, RevenueDetailDialog.class).getDialog()
                .findViewById(R.id.listview)).getAdapter().getCount());
        // Compared with the row count read before the rotation.
        assertEquals(checkInRows.getAdapter().getCount(), ((ListView) dialog(turned, RevenueDialog.class).getDialog()
                .findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** Each preset range shows its dates and the server answers for exactly those days. */
    @Test
    public void eachRangeChoiceSendsItsDates() {
        storeLogin(ADMIN);
        Activity main = launch();
        // Waits for the first load so each case starts from an idle summary.
        waitUntil(() -> main.findViewById(R.id.layout_footer).getVisibility() == View.GONE);
        LocalDate t = LocalDate.now();
        // Each row is the choice's view id, first day and last day: sevenday and ba_x_day end
        // yesterday, month_now runs from the 1st to today, and month_ago covers all of last month,
        // ending the day before this month's 1st.
        Object[][] cases = {
                {R.id.today, t, t},
                {R.id.yesterday, t.minusDays(1), t.minusDays(1)},
                {R.id.sevenday, t.minusDays(7), t.minusDays(1)},
                {R.id.ba_x_day, t.minusDays(30), t.minusDays(1)},
                {R.id.month_now, t.withDayOfMonth(1), t},
                {R.id.month_ago, t.minusMonths(1).withDayOfMonth(1), t.withDayOfMonth(1).minusDays(1)},
        };
        for (Object[] c : cases) {
            LocalDate from = (LocalDate) c[1], to = (LocalDate) c[2];
            click(main, R.id.view_ranger);
            ShadowDialog.getLatestDialog().findViewById((Integer) c[0]).performClick();
            waitUntil(() -> main.findViewById(R.id.layout_footer).getVisibility() == View.GONE);
            // A single date when from equals to, as for today and yesterday.
            String shown = from.equals(to) ? display(to) : display(from) + " - " + display(to);
            assertEquals(shown, text(main, R.id.time_range));
            // The first argument is the failure message, so a mismatch names the range that
            // failed.
            assertEquals(shown, ratingsBetween(from, to) + " lượt", text(main, R.id.count_rate));
        }
    }

    @Test
    public void failedLoadShowsRetryFooterAndRetryLoads() {
        // pointAtClosedPort returns the previous base URL, restored in finally so the retry and
        // later tests reach the server even if an assertion here fails.
        String base = pointAtClosedPort();
        Activity main;
        try {
            storeLogin(ADMIN);
            main = launch();
            View footer = main.findViewById(R.id.layout_footer);
            waitUntil(() -> footer.findViewById(R.id.error).getVisibility() == View.VISIBLE);
            assertEquals(main.getString(R.string.error_network), text(main, R.id.error));
            // Revenue stays empty after a failed load.
            assertEquals("", text(main, R.id.revenue));
        } finally {
            System.setProperty("callcenter.baseUrl", base);
        }
        // A click on the footer loads again against the restored URL; the footer hides once that
        // load succeeds.
        click(main, R.id.layout_footer);
        waitUntil(() -> main.findViewById(R.id.layout_footer).getVisibility() == View.GONE);
        assertTrue(text(main, R.id.revenue).endsWith("đ"));
    }

    @Test
    public void starAndReasonRowsListTheCustomersBehindThem() {
        storeLogin(ADMIN);
        Activity main = launch();
        LocalDate today = LocalDate.now();
        // Sixty days back to today, both included; the expected sets below use the same window.
        pickCustomRange(main, today.minusDays(60), today);
        click(main, R.id.view_rate);
        Activity detail = screen(main);

        // Each row's click target is looked up inside its own root view because the rows share
        // child ids such as ln5star and ln3star.
        detail.findViewById(R.id.view_root_5star).findViewById(R.id.ln5star).performClick();
        Activity stars = screen(detail);
        assertEquals("Khách hàng bình chọn 5 sao", ((AppCompatActivity) stars).getSupportActionBar().getTitle());
        // Compared as sets, so row order and repeated customers don't matter; the names are those
        // of customers with a score of 5 in the range.
        assertEquals(ratersBetween(today.minusDays(60), today, "score", "5"), rowNames(stars));

        detail.findViewById(R.id.view_root_5reason).findViewById(R.id.ln3star).performClick();
        Activity reason = screen(detail);
        assertEquals(detail.getString(R.string.ship_fail), ((AppCompatActivity) reason).getSupportActionBar().getTitle());
        // The ship_fail row lists the customers whose _reasons contain reson_bad_shipper.
        assertEquals(ratersBetween(today.minusDays(60), today, "_reasons", "reson_bad_shipper"), rowNames(reason));

        // the breakdown stays open when the device is turned
        String count = text(detail, R.id.count_rate);
        Activity turned = rotate(detail);
        // The breakdown must survive the rotation and show the same count.
        assertFalse(turned.isFinishing());
        assertEquals(count, text(turned, R.id.count_rate));
    }

    // ------------------------------------------------------------------ helpers

    /** Chooses the custom range on the summary and sets both ends in the date range picker. */
    static void pickCustomRange(Activity main, LocalDate from, LocalDate to) {
        // Waits for any load in progress so the range dialog opens over a finished summary.
        waitUntil(() -> main.findViewById(R.id.layout_footer).getVisibility() == View.GONE);
        click(main, R.id.view_ranger);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom).performClick();
        // Runs the posted work that shows the DatePickerDialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = null;
        // The picker is a framework fragment, found through getFragmentManager rather than the
        // support manager; if none is there, picker stays null and the next line throws.
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof DatePickerDialog) picker = (DatePickerDialog) f;
        }
        // DatePicker months count from 0, hence getMonthValue() - 1.
        picker.getStartDatePicker().updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getEndDatePicker().updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button applies the range; the idle and the wait let the summary reload for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> main.findViewById(R.id.layout_footer).getVisibility() == View.GONE);
    }

    /** Builds the next screen the activity started, skipping the runtime permission request. */
    static <T extends Activity> T screen(Activity from) {
        waitUntil(() -> {
            Intent i;
            // Intents without a component, such as the permission request, are taken off the
            // queue; the loop stops at the first explicit one, only peeked so next can consume it.
            while ((i = shadowOf(from).peekNextStartedActivity()) != null && i.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            // False while nothing explicit has been started, so waitUntil keeps polling.
            return i != null;
        });
        return next(from);
    }

    static DialogFragment dialog(Activity a, Class<?> type) {
        // Dialog fragments are added by a posted transaction, so this polls until one of the class
        // is attached.
        waitUntil(() -> find(a, type) != null);
        return find(a, type);
    }

    private static DialogFragment find(Activity a, Class<?> type) {
        // Only the support fragment manager is searched, and the first fragment of the type is
        // returned.
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (DialogFragment) f;
        }
        return null;
    }

    /** Lays the list out on a tall screen and returns its rows' views. */
    static List<View> rows(RecyclerView list) {
        // Exact specs of 480 by 20000 pixels give the RecyclerView room to lay out every row,
        // since it creates children only for rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<View> out = new ArrayList<>();
        // Only laid-out children are returned, in their on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    static Set<String> rowNames(Activity a) {
        Set<String> names = new HashSet<>();
        // A set, so the comparison ignores order and duplicate customers.
        for (View row : rows(a.findViewById(R.id.listRecyle))) {
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String display(LocalDate d) {
        // The expected label uses the pattern "dd MMM, yyyy" in the default locale and time zone,
        // at the start of that day.
        return new SimpleDateFormat("dd MMM, yyyy").format(Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    static boolean between(JsonObject o, String key, LocalDate from, LocalDate to) {
        // The first 10 characters are read as an ISO yyyy-MM-dd date, so any time part is ignored;
        // both range ends are included.
        LocalDate d = LocalDate.parse(o.get(key).getAsString().substring(0, 10));
        return !d.isBefore(from) && !d.isAfter(to);
    }

    private static int ratingsBetween(LocalDate from, LocalDate to) {
        int n = 0;
        for (JsonElement e : server.list("ratings")) if (between(e.getAsJsonObject(), "created_at", from, to)) n++;
        return n;
    }

    /** Names of the customers whose ratings in the range have the value under key. */
    private static Set<String> ratersBetween(LocalDate from, LocalDate to, String key, String value) {
        Set<String> names = new HashSet<>();
        for (JsonElement e : server.list("ratings")) {
            JsonObject r = e.getAsJsonObject();
            // The value is matched on its JSON text, so one check finds a score number and a name
            // inside a _reasons array alike.
            if (between(r, "created_at", from, to) && r.get(key).toString().contains(value)) {
                names.add(customerName(r.get("member_id").getAsString()));
            }
        }
        return names;
    }

    static String customerName(String id) {
        for (JsonElement c : server.list("customers")) {
            if (c.getAsJsonObject().get("Id").getAsString().equals(id)) {
                return c.getAsJsonObject().get("Member_Name").getAsString();
            }
        }
        // With no customer of that id, the id itself is returned and shows up in a failed
        // comparison.
        return id;
    }
}
