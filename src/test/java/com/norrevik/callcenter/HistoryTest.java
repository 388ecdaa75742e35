/*
 * Drives the order-history and booking-history screens end to end against the local ApiServer,
 * checking what the screens show against the server's stored orders and bookings. Tests first
 * create data by posting as a customer (customer, then placeOrder or placeBooking), then log in
 * with storeLogin, launch and open a drawer page. They locate list rows with row, which scrolls
 * and so loads further pages, and poll with waitUntil until the UI or the server catches up.
 * serverOrder and serverBooking read the server's lists back to confirm status changes. The
 * empty-history test starts a second server and must put the base URL property back afterwards.
 */
package com.norrevik.callcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.callcenter.activities.FoodbookDetailActivity;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.fragment.BookingHistoryFragment;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order history and order detail, booking history. */
public class HistoryTest extends AppTest {

    /** A seeded customer with three completed orders. */
    private static final String CUSTOMER = "84912000001";

    @Test
    public void orderHistoryOpensAnOrderConfirmsItSharesAndCalls() {
        // The order is placed before launch so that it is already on the server when the history
        // page makes its first request.
        String code = placeOrder();
        storeLogin(PREMIUM);
        Activity main = launch();
        Fragment history = drawer(main, R.string.lich_su_donhang);
        // The trailing space in the prefix keeps a code such as FB1 from also matching the row of
        // FB12.
        View row = row(history, r -> text(r, R.id.price).startsWith(code + " "));
        assertEquals(main.getString(R.string.cho_xac_nhan), text(row, R.id.status));
        row.performClick();

        FoodbookDetailActivity detail = next(main);
        assertEquals("Nguyễn Văn An", text(detail, R.id.customer_name));
        assertEquals("12 Phố Huế, Hà Nội", text(detail, R.id.address));
        // Two children, one for each item posted by placeOrder: I1 with quantity 2 and I5 with
        // quantity 1.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.line_items_list)).getChildCount());
        assertTrue(text(detail, R.id.ship_fee).startsWith("15.000"));
        // 2 × 50.000 + 1 × 10.000 = 110.000, plus the 15.000 ship fee gives 125.000, so cart_price
        // includes the fee.
        assertTrue(text(detail, R.id.cart_price).startsWith("125.000"));
        // placeOrder sends no voucher, so its section stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.view_voucher).getVisibility());
        // the customer's history: three completed orders, the last of fried rice
        assertEquals("3", text(detail, R.id.tongsodat));
        assertTrue(text(detail, R.id.monangd).contains("Cơm rang"));
        // While the order still waits, only confirm is offered; capture appears once it is
        // confirmed.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_capture).getVisibility());

        click(detail, R.id.btn_comfirm);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.comfirm_hd), text(ask.findViewById(R.id.lbl_dialog_text)));
        ask.findViewById(R.id.btn_ok).performClick();
        // The confirm request completes asynchronously, so both the server record and the button
        // swap are polled rather than asserted at once.
        waitUntil(() -> "CONFIRMED".equals(serverOrder(code).get("status").getAsString()));
        waitUntil(() -> detail.findViewById(R.id.btn_capture).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_comfirm).getVisibility());
        // the list behind reloads and shows the new status
        waitUntil(() -> main.getString(R.string.da_xac_nhan).equals(
                text(row(history, r -> text(r, R.id.price).startsWith(code + " ")), R.id.status)));

        click(detail, R.id.btn_capture);
        // The share goes through a chooser, whose EXTRA_INTENT holds the actual send intent
        // carrying the text.
        Intent share = shadowOf(detail).getNextStartedActivity();
        String shared = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("x Phở bò") && shared.contains(CUSTOMER));

        click(detail, R.id.phone);
        // getNextStartedActivity consumes each started intent, so after the share has been taken
        // this one is the dial intent.
        assertEquals("tel:" + CUSTOMER, shadowOf(detail).getNextStartedActivity().getData().toString());

        // a confirmed order may still be cancelled
        click(detail, R.id.btn_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> "CANCELLED".equals(serverOrder(code).get("status").getAsString()));
    }

    @Test
    public void bookingHistoryConfirmsAWaitingBookingSharesCallsAndCancelsIt() {
        // The returned phone is both the end of the row's content text and the booking's User_Id
        // on the server.
        String phone = placeBooking();
        storeLogin(PREMIUM);
        Activity main = launch();
        Fragment history = drawer(main, R.string.lich_sudatban);
        View row = row(history, r -> text(r, R.id.content).endsWith(phone));
        assertEquals(main.getString(R.string.cho_xac_nhan), text(row, R.id.status));

        // A booking row opens an actions dialog rather than a detail screen; btn_ok in it is the
        // confirm action.
        row.performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, actions.findViewById(R.id.btn_ok).getVisibility());
        actions.findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> "CONFIRMED".equals(serverBooking(phone).get("Status").getAsString()));
        waitUntil(() -> main.getString(R.string.update_booking_scc).equals(toast()));
        waitUntil(() -> main.getString(R.string.da_xac_nhan).equals(text(row(history,
                r -> text(r, R.id.content).endsWith(phone)), R.id.status)));

        // Every later step finds the row again, since each action reloads the list.
        row(history, r -> text(r, R.id.content).endsWith(phone)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        String shared = shadowOf(main).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must carry the party size posted by placeBooking (Number_People 3)
        // followed by the nguoi string.
        assertTrue(shared, shared.contains("3 " + main.getString(R.string.nguoi)) && shared.contains(phone));

        // Tapping the content view rather than the whole row opens a different dialog, whose
        // btn_ok dials the customer.
        row(history, r -> text(r, R.id.content).endsWith(phone)).findViewById(R.id.content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("tel:" + phone, shadowOf(main).getNextStartedActivity().getData().toString());

        row(history, r -> text(r, R.id.content).endsWith(phone)).performClick();
        // btn_huy in the actions dialog cancels the booking.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_huy).performClick();
        waitUntil(() -> "CANCELLED".equals(serverBooking(phone).get("Status").getAsString()));
    }

    /** A refresh broadcast reloads the bookings from the first page; once the page is gone, so is its receiver. */
    @Test
    public void bookingHistoryReloadsOnRefreshAndLeavesNoReceiver() {
        storeLogin(PREMIUM);
        Activity main = launch();
        Fragment history = drawer(main, R.string.lich_sudatban);
        // This waits until the first page has loaded, so the booking placed next can only appear
        // through the broadcast's reload.
        row(history, r -> true);
        String phone = placeBooking();
        main.sendBroadcast(new Intent(AppConstants.REFRESH_FOODBOOK_ACTION));
        row(history, r -> text(r, R.id.content).endsWith(phone));
        // turning the device brings back the default page
        rotate(main);
        // After the rotation, no FoodbookBroadcast receiver may remain registered, so the page
        // must unregister it when it goes.
        assertEquals(0, receivers(BookingHistoryFragment.FoodbookBroadcast.class));
    }

    /** Pages come on scrolling until is_next is 0, refresh starts again at page 1, filters by status. */
    @Test
    public void orderPagesEndWhenIsNextIsZeroAndFiltersMatchStatuses() {
        List<String> pages = new ArrayList<>();
        // Records the page parameter of every queued history request. The greedy pattern drops
        // everything up to the last page=, so a URL ending in page=2 records 2.
        App.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED
                    && request.getUrl().contains("getOrderOnlineHistory")) {
                pages.add(request.getUrl().replaceAll(".*page=", ""));
            }
        });
        storeLogin(PREMIUM);
        Activity main = launch();
        Fragment history = drawer(main, R.string.lich_su_donhang);
        RecyclerView list = history.getView().findViewById(R.id.listRecyle);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        int total = server.orders().size();
        // The seed data must fill more than one page of 10 for the paging checks to mean anything.
        assertTrue(total > 10);
        assertEquals(10, list.getAdapter().getItemCount());
        for (int page = 2; list.getAdapter().getItemCount() < total; page++) {
            scrollToEnd(list);
            // For example, with 23 orders page 2 expects 20 rows, page 3 expects 23, and then the
            // loop stops.
            int expected = Math.min(total, page * 10);
            waitUntil(() -> list.getAdapter().getItemCount() == expected);
        }
        // Scrolling past the end twice more must queue no further request, which the page list
        // below verifies.
        scrollToEnd(list);
        scrollToEnd(list);
        List<String> expectedPages = new ArrayList<>();
        // (total + 9) / 10 rounds up: 23 orders give pages 1, 2 and 3. An exact list equality also
        // fails if any page was requested twice.
        for (int p = 1; p <= (total + 9) / 10; p++) expectedPages.add(String.valueOf(p));
        assertEquals(expectedPages, pages);

        // rows of one day share a date header, other days get another
        StickyRecyclerHeadersAdapter<?> headers = (StickyRecyclerHeadersAdapter<?>) list.getAdapter();
        // This holds only while the seeded orders span more than one day.
        assertNotEquals(headers.getHeaderId(0), headers.getHeaderId(total - 1));

        // The filters run after every page has loaded, so each count covers the whole list. The
        // assign and fail filters each match two server statuses.
        assertEquals(count("WAIT_CONFIRM"), filter(main, list, R.id.wait_confirm));
        assertEquals(count("CONFIRMED"), filter(main, list, R.id.confirm));
        assertEquals(count("CANCELLED"), filter(main, list, R.id.cancel));
        assertEquals(count("IN PROCESS") + count("ASSIGNING"), filter(main, list, R.id.assign));
        assertEquals(count("FAILED") + count("AHA_CANCELLED"), filter(main, list, R.id.fail));
        assertEquals(total, filter(main, list, R.id.all));

        ((SwipeRefreshLayout.OnRefreshListener) history).onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // The last queued request must be for page 1, showing that the refresh started over rather
        // than continuing.
        assertEquals("1", pages.get(pages.size() - 1));
    }

    /** Confirm is offered for waiting orders and bookings only; cancel not once cancelled or failed. */
    @Test
    public void onlyWaitingOrdersAndBookingsOfferConfirm() {
        storeLogin(PREMIUM);
        Activity main = launch();
        Fragment history = drawer(main, R.string.lich_su_donhang);

        // row keeps scrolling and loading pages until a cancelled order shows, so the seed data
        // must contain one.
        row(history, r -> text(r, R.id.status).equals(main.getString(R.string.don_hang_da_huy))).performClick();
        FoodbookDetailActivity cancelled = next(main);
        assertEquals(View.GONE, cancelled.findViewById(R.id.btn_comfirm).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.btn_capture).getVisibility());

        // an order on its way may still be cancelled here, but the server refuses with its message
        row(history, r -> text(r, R.id.status).equals(main.getString(R.string.dang_van_chuyen))).performClick();
        FoodbookDetailActivity moving = next(main);
        assertEquals(View.GONE, moving.findViewById(R.id.btn_comfirm).getVisibility());
        click(moving, R.id.btn_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The server's refusal message is shown verbatim as a toast, and the cancel button stays
        // offered.
        waitUntil(() -> "Đơn hàng không còn chờ xác nhận".equals(toast()));
        assertEquals(View.VISIBLE, moving.findViewById(R.id.btn_cancel).getVisibility());

        // The drawer switches the same activity to the bookings page.
        Fragment bookings = drawer(main, R.string.lich_sudatban);
        row(bookings, r -> text(r, R.id.status).equals(main.getString(R.string.da_xac_nhan))).performClick();
        Dialog confirmed = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, confirmed.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.btn_huy).getVisibility());
        // Dismissed so that the next row tap opens the only dialog on screen.
        confirmed.dismiss();
        row(bookings, r -> text(r, R.id.status).equals(main.getString(R.string.don_hang_da_huy))).performClick();
        Dialog cancelledBooking = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, cancelledBooking.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.GONE, cancelledBooking.findViewById(R.id.btn_huy).getVisibility());
    }

    /** An empty history says no_order (a stand-in seeded without orders). */
    @Test
    public void emptyOrderHistoryShowsNoOrder() throws Exception {
        // Loads the seed file, replaces its orders with an empty array and writes the result to a
        // temporary file for the second server.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.add("orders", new JsonArray());
        Path file = Files.createTempFile("empty", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // setProperty returns the previous value, which is kept so it can be restored.
        String seed = System.setProperty("callcenter.data", file.toString());
        ApiServer empty = ApiServer.start(0);
        // The seed property is restored right after this server has started, so servers started
        // later get their usual data.
        if (seed == null) System.clearProperty("callcenter.data"); else System.setProperty("callcenter.data", seed);
        // The app is pointed at the empty server. The finally block points it back at the shared
        // server and stops this one even when an assertion fails.
        System.setProperty("callcenter.baseUrl", empty.baseUrl());
        try {
            storeLogin(PREMIUM);
            Activity main = launch();
            Fragment history = drawer(main, R.string.lich_su_donhang);
            TextView noOrder = history.getView().findViewById(R.id.no_order);
            waitUntil(() -> noOrder.getVisibility() == View.VISIBLE);
            assertEquals(main.getString(R.string.no_order), noOrder.getText().toString());
        } finally {
            System.setProperty("callcenter.baseUrl", server.baseUrl());
            empty.stop();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The first row that matches, scrolling down (and so loading further pages) until it shows. */
    private static View row(Fragment f, Predicate<View> match) {
        // The one-element arrays are mutable holders that the waitUntil lambda can write to.
        RecyclerView list = f.getView().findViewById(R.id.listRecyle);
        View[] found = new View[1];
        int[] seen = {0};
        waitUntil(() -> {
            for (int i = seen[0]; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                // Idling the main looper lets the list lay out the scrolled-to position before its
                // view holder is looked up.
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && match.test(holder.itemView)) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            // When no loaded row matches, scrolling to the end asks for the next page, and
            // returning false makes waitUntil try again.
            scrollToEnd(list);
            return false;
        });
        return found[0];
    }

    /**
     * Going back to the top first ensures that the large scrollBy is a real downward movement
     * ending at the last row. Idling after each step runs the layout and scroll callbacks that
     * trigger a page load.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The looper is idled so the toolbar menu is present before lookup. The count is read right
     * after the action, so the filter must apply to the loaded rows synchronously.
     */
    private static int filter(Activity main, RecyclerView list, int menuId) {
        Toolbar bar = main.findViewById(R.id.toolbar);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bar.getMenu().findItem(menuId));
        bar.getMenu().performIdentifierAction(menuId, 0);
        return list.getAdapter().getItemCount();
    }

    /**
     * Counts server orders whose status equals the given string exactly, giving the expected size
     * of each filter.
     */
    private static int count(String status) {
        int n = 0;
        for (JsonElement o : server.orders()) {
            if (status.equals(o.getAsJsonObject().get("status").getAsString())) n++;
        }
        return n;
    }

    private static String text(View view) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /**
     * Throws AssertionError, failing the test, when no server order has this foodbook_code.
     */
    private static JsonObject serverOrder(String code) {
        for (JsonElement o : server.list("orders")) {
            if (code.equals(o.getAsJsonObject().get("foodbook_code").getAsString())) return o.getAsJsonObject();
        }
        throw new AssertionError("no order " + code);
    }

    /**
     * Bookings are matched on User_Id against the customer's phone.
     */
    private static JsonObject serverBooking(String phone) {
        for (JsonElement b : server.list("bookings")) {
            if (phone.equals(b.getAsJsonObject().get("User_Id").getAsString())) return b.getAsJsonObject();
        }
        throw new AssertionError("no booking of " + phone);
    }

    /** The customer logs in as a customer-facing client would; returns the customer's token. */
    private static String customer(String name, String phone) {
        // Returns data.Token from the login response; callers use it to post orders and bookings
        // as that customer.
        JsonObject member = post("auth/partner_login", "tok-premium", "username", name, "msisdn", phone);
        return member.getAsJsonObject("data").get("Token").getAsString();
    }

    /** A waiting delivery order of a seeded customer: 2 Phở bò at 50.000, Quẩy at 10.000, fee 15.000. */
    private static String placeOrder() {
        // 2 × 50.000 + 10.000 = 110.000 in items, with a manual ship fee of 15.000.
        post("partner/order_online", customer("", CUSTOMER), "pos_id", "11", "full_address", "12 Phố Huế, Hà Nội",
                "ship_fee_manual", "15000.0", "note", "", "booking_info", "",
                "orders", "[{\"Item_Id\":\"I1\",\"Price\":50000.0,\"Quantity\":2.0},"
                        + "{\"Item_Id\":\"I5\",\"Price\":10000.0,\"Quantity\":1.0}]");
        JsonArray orders = server.list("orders");
        // The returned code is that of the last order in the server's list, so the new order must
        // be appended at the end.
        return orders.get(orders.size() - 1).getAsJsonObject().get("foodbook_code").getAsString();
    }

    /** A waiting booking of a new customer for 3 people tomorrow at 19:00. */
    private static String placeBooking() {
        // Each call makes a new customer. For a non-negative nanoTime ending in 123456789, the
        // remainder 23456789 plus 100000000 gives the phone 849123456789.
        String phone = "849" + (System.nanoTime() % 100000000L + 100000000L);
        String token = customer("Khách đặt bàn", phone);
        // LocalDate prints as yyyy-MM-dd, and the time of day is sent separately as Hour and
        // Minute.
        String day = java.time.LocalDate.now().plusDays(1) + " 00:00:00";
        post("partner/booking_online", token, "pos_id", "12", "orders", "", "note", "",
                "booking_info", "{\"Book_Date\":\"" + day + "\",\"Hour\":19,\"Minute\":0,\"Number_People\":3}");
        return phone;
    }

}
