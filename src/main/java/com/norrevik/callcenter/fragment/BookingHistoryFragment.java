/*
 * Shows the online booking history as a paged, sticky-header list fetched through CallCenterApi,
 * with swipe-to-refresh, load-more on scroll and a reload whenever a REFRESH_FOODBOOK_ACTION
 * broadcast arrives. Each load goes from loadBookings to the response or error listener and then
 * to showBookings, which merges the page into bookings, advances page and refreshes the adapter.
 * The paging fields page, isLoading and hasMore live in RecyclerListFragment and are shared with
 * its scroll listener; onRefresh resets page to 1 so the next result replaces the list. Tapping a
 * row opens a dialog that confirms or cancels the booking on the server or shares it as text.
 */
package com.norrevik.callcenter.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter.StickyRecyclerAdapter;
import com.norrevik.callcenter.adapter2.OrderHolder;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.AnalyticsHelper;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.customview.StateView;
import com.norrevik.callcenter.dialog.BookingAlertDialog;
import com.norrevik.callcenter.model.FoodBooking;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.model.PosDetail;
import com.norrevik.callcenter.model.SaleItem;
import com.norrevik.callcenter.response.AllDmBookingOnLineResponse;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.ToastUtils;

import java.util.ArrayList;

public class BookingHistoryFragment extends RecyclerListFragment {
  protected StickyRecyclerAdapter bookingAdapter;

  protected View footerView;

  protected TextView noOrderView;

  protected StateView footerHolder;
  /**
   * Handed to the adapter in setupAdapter; showBookings changes it in place with clear and addAll
   * and then notifies the adapter, and updateLoadMoreState reads its size.
   */
  protected ArrayList<FoodBooking> bookings = new ArrayList<>();
  private ItemList restaurants;

  private Member2 staff;

  private FoodbookBroadcast foodbookReceiver;
  private String filterStatus = "ALL";
  /**
   * One progress dialog at a time: a new status update dismisses any earlier one before showing
   * its own.
   */
  private ProgressDialog loadingDialog;


  /**
   * Sends the new status with the booking's code. Only when the reply has data does it set the
   * same status on the local object and redraw the list instead of reloading it. A reply without
   * data toasts the server's error message; a network failure toasts a generic error.
   */
  private void updateBookingStatus(final String status, final FoodBooking booking) {
    CallCenterApi api = new CallCenterApi(activity);
    if (loadingDialog != null) loadingDialog.dismiss();
    // Indeterminate and cancelable; cancelling only hides the dialog, and the request's listener
    // still runs when the reply arrives.
    loadingDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
    api.updateBookingOnlineStatus(status, booking.getBookingCode(), new Response.Listener<StringResponse>() {

      @Override
      public void onResponse(StringResponse response) {
        loadingDialog.dismiss();
        if (response.hasData()) {
          booking.setStatus(status);
          bookingAdapter.notifyDataSetChanged();
          ToastUtils.showToast(activity, R.string.update_booking_scc);
        } else {
          ToastUtils.showToast(activity, response.getError().getMessage());
        }
      }

    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        loadingDialog.dismiss();
        ToastUtils.showToast(activity, R.string.error_network);
      }

    });
  }

  /**
   * Final step of every load. A null list means the request failed. Otherwise the page is merged
   * in and page advances: a refresh with page 1 clears the list, adds ten bookings and leaves page
   * at 2, so the next load-more asks for page 2. Both paths clear isLoading, update the footer and
   * stop the refresh spinner.
   */
  private void showBookings(ArrayList<FoodBooking> bookings) {
    isLoading = false;

    if (bookings == null) {

      // With rows already on screen a failed page keeps them; the error state only replaces an
      // empty list.
      if (this.bookings.size() == 0) {
        noOrderView.setVisibility(View.GONE);
        showErrorState(true);
      }

    } else {
      // Page 1 means a first load or a refresh, so earlier rows are dropped before the new ones
      // are added.
      if (page == 1) {
        this.bookings.clear();
      }
      setContentVisible(true);

      this.bookings.addAll(bookings);
      page++;
      bookingAdapter.notifyDataSetChanged();

      if (this.bookings.size() == 0) {
        noOrderView.setText(R.string.no_order);
        noOrderView.setVisibility(View.VISIBLE);
      } else {
        noOrderView.setText(R.string.no_order);
        noOrderView.setVisibility(View.GONE);
      }

      // Runs after every successful page, load-more included, and always passes the first row.
      if (this.bookings.size() > 0) {
        FoodBooking booking = this.bookings.get(0);
        onBookingSelected(booking);
      }
    }
    updateLoadMoreState();
    swipeRefresh.setRefreshing(false);
  }

  /**
   * Hook for subclasses; showBookings calls it, and here it does nothing.
   */
  protected void onBookingSelected(FoodBooking booking) {
  }

  /**
   * OK sends CONFIRMED, onHuyClicked sends CANCELLED, send opens the share chooser and cancel only
   * closes; every path dismisses the dialog.
   */
  private void showActionDialog(final FoodBooking booking) {
    BookingAlertDialog dialog = new BookingAlertDialog(activity,booking) {

      @Override
      public void onOkClicked() {
        updateBookingStatus("CONFIRMED", booking);
        dismiss();
      }

      @Override
      public void onCancelClicked() {
        dismiss();
      }

      @Override
      public void onHuyClicked() {
        updateBookingStatus("CANCELLED", booking);
        dismiss();
      }

      @Override
      public void onSendClicked() {
        shareBooking(booking);
        dismiss();
      }
    };
    dialog.show();
  }

  /**
   * Linear search of the cached positions for the booking's posId. Returns an empty string when
   * menu data is missing or nothing matches, so the shared text still builds.
   */
  private String getRestaurantName(FoodBooking booking) {
    if (restaurants == null) return "";
    ArrayList<PosDetail> posDetails = restaurants.getPositions();
    for (PosDetail pos : posDetails) {
      if (booking.getPosId().equals(pos.getPosId())) return pos.getPosName();
    }
    return "";
  }

  /**
   * Builds a plain-text summary covering restaurant, date and time, party size, an optional note,
   * the customer id and one line per ordered item, and hands it to a share chooser.
   */
  private void shareBooking(FoodBooking booking) {
    String text = " " + activity.getString(R.string.nha_hang) + ": " + getRestaurantName(booking) + "\n";
    text += "*" + activity.getString(R.string.thoi_gian) + ": " + DateUtils.formatIsoAsDate(activity, booking.getBookDate()) + ", " + activity.getString(R.string.luc) + " "
        + NumberUtils.formatNumber(booking.getHour()) + " : " + NumberUtils.formatNumber(booking.getMinute()) + "\n";
    text += "*" + activity.getString(R.string.num_peo) + ": " + booking.getNumberOfPeople() + " "
        + activity.getString(R.string.nguoi) + "\n";
    if (booking.getNote() != null && !booking.getNote().equals("")) text += activity.getString(R.string.ghi_chu) + ": " + booking.getNote() + "\n";
    text += activity.getString(R.string.thong_tin_khachang) + "\n";
    text += "*" + activity.getString(R.string.so_dien_thoai) + ": " + booking.getUserId() + "\n";
    text += activity.getString(R.string.chitietdatban) + "\n";


    for (SaleItem item : booking.getOrderDataItems()) {
      String discountText = "";
      String note = "";

      if (item.getDiscountRate() > 0.0) {
        // The rate is a fraction printed as a double, so 0.25 becomes (-25.0%).
        discountText = "(-" + item.getDiscountRate() * 100.0 + "%)";
      }

      if (item.getNote() != null && !item.getNote().equals("")) {
        note = "(" + item.getNote() + ")";
      }

      // An empty discount or note still leaves its separating space; 2x Soup with neither gives +
      // 2x Soup followed by two spaces.
      text += "+ " + item.getQuantity() + "x " + item.getItemName() + " " + discountText + " " + note + "\n";
    }

    Intent intent = new Intent(Intent.ACTION_SEND);

    intent.setType("text/plain");

    intent.putExtra(Intent.EXTRA_TEXT, text);

    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.gui_hoadon)));
  }

  public static BookingHistoryFragment newInstance() {
    BookingHistoryFragment fragment = new BookingHistoryFragment();
    return fragment;
  }

  /**
   * Needs recyclerView from onCreateView. The sticky header decoration draws its headers from the
   * same adapter.
   */
  private void setupAdapter() {
    bookingAdapter = new StickyRecyclerAdapter(activity, bookings, new OrderHolder.OrderClickListener() {
      @Override
      public void onOrderClick(FoodBooking order) {
        showActionDialog(order);
      }
    });
    recyclerView.setAdapter(bookingAdapter);


    // Decorator
    StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(bookingAdapter);
    recyclerView.addItemDecoration(decor);
    bookingAdapter.notifyDataSetChanged();
  }

  private void loadBookings() {
    CallCenterApi api = new CallCenterApi(activity);
    // Stays true until showBookings runs, so onLoadMore ignores scroll events while this request
    // is out.
    isLoading = true;
    api.getBookingOnlineHistory(page, new Response.Listener<AllDmBookingOnLineResponse>() {

      @Override
      public void onResponse(AllDmBookingOnLineResponse response) {
        LogUtils.info(tag, "Response= " + response);
        ArrayList<FoodBooking> bookings = response.getData();
        showBookings(bookings);
        // Read after showBookings, so on a short last page updateLoadMoreState may already have
        // hidden the footer.
        hasMore = response.isNext();
        if (!hasMore) {
          footerHolder.setHidden(true);
        }
      }

    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        LogUtils.info(tag, "Error " + error.getMessage());
        showBookings(null);
      }

    });
  }

  /**
   * Fewer than ten bookings in total is taken as the whole history, and the load-more footer is
   * hidden. This method only ever hides it.
   */
  private void updateLoadMoreState() {
    if (bookings.size() < 10) {
      footerHolder.setHidden(true);
    }
  }

  /**
   * Runs after onCreateView, so the list views exist. Order matters: the adapter must be set
   * before the first load can notify it.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Init loading
    setupScrollListener();
    setupAdapter();
    App.getInstance().loadMenuData();
    loadBookings();
    // Paired with unregisterReceiver in onDestroyView, which also runs on rotation.
    registerReceiver();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  /**
   * Takes the menu data and POS info cached in App at attach time; this class does not read them
   * again later.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    restaurants = App.getInstance().getMenuData();
    staff = App.getInstance().getPosInfo();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Keeps this instance, and with it bookings and the paging fields, across configuration
    // changes while the view is rebuilt.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    noOrderView = (TextView) view.findViewById(R.id.no_order);

    // Inflated without a parent. footerHolder wraps its layout_footer child and is what the
    // load-more code hides.
    footerView = inflater.inflate(R.layout.include_list_item_loading, null);
    footerHolder = new StateView(footerView.findViewById(R.id.layout_footer));
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unregisterReceiver();
  }

  /**
   * Both the swipe gesture and the broadcast land here. Page 1 makes showBookings replace the list
   * rather than append to it.
   */
  @Override
  public void onRefresh() {
    super.onRefresh();
    page = 1;
    loadBookings();
  }
  
  /**
   * Reaching the end can fire many scroll events. The isLoading check drops them while a request
   * is out, and once the server reports no next page only the footer is hidden.
   */
  @Override
  protected void onLoadMore() {
    super.onLoadMore();
    if (isLoading) return;
    if (!hasMore) {
      footerHolder.setHidden(true);
      return;
    }
    loadBookings();
  }
  
  /**
   * Super shows the spinner again and removes tap-to-retry. A failure does not advance page, so
   * the same page is requested again.
   */
  @Override
  protected void retryLoad() {
    super.retryLoad();
    loadBookings();
  }
  private void registerReceiver() {
    // Kept in a field because unregisterReceiver must be passed this same instance.
    foodbookReceiver = new FoodbookBroadcast();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(AppConstants.REFRESH_FOODBOOK_ACTION);
    activity.registerReceiver(foodbookReceiver, intentFilter);
  }

  private void unregisterReceiver() {
    LogUtils.debug(tag, "UNRegister broad cast");
    activity.unregisterReceiver(foodbookReceiver);
  }

  /**
   * Reloads from page 1 on REFRESH_FOODBOOK_ACTION. The subject extra only labels the analytics
   * event and defaults to "LOAD_LOCAL".
   */
  public class FoodbookBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      LogUtils.info(tag, "FoodbookBroadcast ");
      String subject = intent.getStringExtra("KEY_SUBJECT");
      if (subject == null) {
        subject = "LOAD_LOCAL";
      }
      AnalyticsHelper.trackEvent("FOODBOOK", "AUTO_LOAD", subject, 0L);
      // A receiver registered without a Handler runs on the main thread, so this reload touches
      // the list from the UI thread.
      onRefresh();
    }
  }

}
