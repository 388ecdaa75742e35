/*
 * Collects a table booking (name, phone, restaurant, day, time slot, party size and note)
 * alongside the shared cart, and sends it to the call-center API. The cart comes from App on
 * attach, and ACTION_CART_UPDATE broadcasts redraw the form and item list. The booking menu item
 * validates input and looks up the member with partnerLogin. Only when a member is returned does
 * it fill the FoodBooking from the pickers and submit it. Success clears the cart, broadcasts and
 * finishes the activity. On detach, typed fields go into the cached user for populateForm to
 * restore.
 */
package com.norrevik.callcenter.fragment.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter2.CartItemHolder2;
import com.norrevik.callcenter.adapter2.SnapViewHolder;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.core.InvoiceBase;
import com.norrevik.callcenter.customview.SnapViewArray;
import com.norrevik.callcenter.fragment.BaseFragment;
import com.norrevik.callcenter.model.CacheUser;
import com.norrevik.callcenter.model.FoodBooking;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.Member;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.model.ObjectSnapView;
import com.norrevik.callcenter.model.PosDetail;
import com.norrevik.callcenter.model.SaleItem;
import com.norrevik.callcenter.response.FoodbookMemberResponse;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.ToastUtils;
import com.norrevik.callcenter.util.Utilities;

import java.util.ArrayList;
import java.util.Date;

public class BookingFragment extends BaseFragment {
	protected LayoutInflater inflater;
	protected Toolbar toolbar;
	protected InvoiceBase cart;
	protected ArrayList<SaleItem> cartItems;
	protected int sectionType = MenuItem2.TYPE_DINE_IN;
	private BookingBroadCast receiver;
	private ProgressDialog progressDialog;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText noteInput;
	protected LinearLayout itemsContainer;
	private Spinner restaurantSpinner;

	private SnapViewArray timePicker;
	private SnapViewArray dayPicker;
	private SnapViewArray personCountPicker;

	private Member customer;
	/**
	 * Replaced by each populateForm call, including on every cart broadcast, so its booking fields
	 * are filled only just before submission.
	 */
	private FoodBooking reservation;


	/** 0 while today's slots are shown, otherwise the index of the later day whose slots are shown */
	private int slotMode = 0;

	/**
	 * Gives each day item its own Date carrying the year, month, day, hour, minute and second of
	 * dt, instead of sharing the one Date that setupDayPicker keeps advancing.
	 */
	private Date copyDateTime(Date dt) {
		Date d = new Date();
		d.setMinutes(dt.getMinutes());
		d.setSeconds(dt.getSeconds());
		d.setHours(dt.getHours());
		d.setDate(dt.getDate());
		d.setMonth(dt.getMonth());
		d.setYear(dt.getYear());
		return d;
	}

	/**
	 * Builds half-hour slots from the start hour up to 21:00. At 14:40 for today, 14:00 and 14:30
	 * are dropped, so the list runs 15:00, 15:30 … 20:30, 21:00. For any later day it runs 8:00 to
	 * 21:00, which is 27 entries.
	 */
	private void loadTimeSlots(int mode) {
		ArrayList<ObjectSnapView> items = new ArrayList<>();
		Date today = new Date();
		int startHour;
		int thisHour = today.getHours();
		// Every later day has the same list, so moving from one later day to another keeps what is
		// shown.
		if (slotMode != 0 && mode != 0) {
			/* save time if we are already in this state */
			return;
		}
		// Today's list is rebuilt only when coming back from a later day or when the picker is
		// still empty.
		if (mode == 0 && slotMode == 0 && timePicker.getCountItem() != 0) {
			/* don't load anything if today's slots have already been loaded */
			return;
		}
		// Records the requested mode before the late-evening switch below, so a request for today
		// after 21:00 still counts as mode 0.
		slotMode = mode;
		// Before 9:00 today's list starts at 8:00; from 9:00 on it starts at the current hour.
		if (mode == 0 && thisHour > 8) {
			/* for today */
			startHour = thisHour;
		} else {
			startHour = 8;
		}
		// At 21:00 or later nothing is left today, so the full list is built instead. At 21:15,
		// startHour 21 becomes mode 1 with start 8.
		if (startHour >= 21) {
			/* next day! */
			mode = 1;
			startHour = 8;
		}
		for (int t = startHour; t <= 21; t++) {
			ObjectSnapView item = new ObjectSnapView();
			item.setFirst(t + ":00");
			// For today, the current hour's :00 slot is always dropped because it has already
			// begun.
			if (mode != 0 || t != thisHour) {
				items.add(item);
			}
			// 21:00 is the last slot, so no 21:30 entry is made.
			if (t < 21) {
				item = new ObjectSnapView();
				item.setFirst(t + ":30");
				// For today, the current hour's :30 slot is kept only while the minutes are under
				// 30.
				if (mode != 0 || t != thisHour || today.getMinutes() < 30) {
					items.add(item);
				}
			}
		}

		timePicker.setData(items);
	}

	/**
	 * Runs after onCreateView, so every view field is set. loadTimeSlots(0) fills the time list
	 * for the first day entry. After 21:00 that entry is tomorrow, and loadTimeSlots itself
	 * switches to the full list.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupToolbar();
		styleSnapViews();
		populateForm();
		setupDayPicker();
		loadTimeSlots(0);
		setupPersonCounts();
		refreshItems();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cart = App.getInstance().getOrderHelper();
		// Kept as the list refreshItems walks, while buildBookingItems reads cart.getItems() again
		// at submit time.
		cartItems = cart.getItems();
		// Listens for ACTION_CART_UPDATE from attach onward. The receiver is unregistered in
		// onDetach.
		registerCartReceiver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retained so the cart, reservation and picker state survive rotation.
		setRetainInstance(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_table, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_booking, null);
		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		dayPicker = (SnapViewArray) view.findViewById(R.id.day);
		personCountPicker = (SnapViewArray) view.findViewById(R.id.numberperson);
		timePicker = (SnapViewArray) view.findViewById(R.id.timer);
		itemsContainer = (LinearLayout) view.findViewById(R.id.line_items_list);
		nameInput = (EditText) view.findViewById(R.id.input_name);
		phoneInput = (EditText) view.findViewById(R.id.input_phone_number);
		noteInput = (EditText) view.findViewById(R.id.note);
		restaurantSpinner = (Spinner) view.findViewById(R.id.sp_list_pos);
		return view;
	}

	private void styleSnapViews() {
		dayPicker.setColorText(getResources().getColor(R.color.text_blue));
		dayPicker.setWidthItem(getResources().getDimensionPixelSize(R.dimen.action_bar_height_55));
		timePicker.setColorText(getResources().getColor(R.color.text_blue));
		timePicker.setWidthItem(getResources().getDimensionPixelSize(R.dimen.action_bar_height_55));
		personCountPicker.setColorText(getResources().getColor(R.color.text_blue));
		personCountPicker.setWidthItem(getResources().getDimensionPixelSize(R.dimen.action_bar_height_55));
	}

	private void setupToolbar() {
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getSupportActionBar().setTitle(R.string.thong_tin_booktable);
	}

	@Override
	public void onDetach() {
		// Saves the typed fields before the receiver is removed. saveDraft returns early if the
		// views were never created.
		saveDraft();
		super.onDetach();
		unregisterCartReceiver();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.onBackPressed();
		} else if (item.getItemId() == R.id.booking) {
			// Starts the lookupCustomer and submitBooking chain.
			lookupCustomer();
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean validateInput() {
		// The phone must have at least 4 characters after trimming, so "123" is rejected. After
		// that, a null or empty restaurant id is rejected.
		if (phoneInput.getText().toString().trim().length() <= 3) {
			ToastUtils.showToast(activity, R.string.valid_phone);
			return false;
		} else {
			if (getRestaurantId() == null || getRestaurantId().equals("")) {
				ToastUtils.showToast(activity, R.string.valiad_pos);
				return false;
			}
		}
		return true;
	}

	private void lookupCustomer(){
		CallCenterApi api = new CallCenterApi(activity);

		if (!validateInput()) {
			return;
		}
		String name = nameInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, false);
		Utilities.hideKeyboard(nameInput, activity);

		// The progress dialog opened above is dismissed on each failure branch here; on success
		// submitBooking takes it over and closes it.
		api.partnerLogin(name, phone, new Response.Listener<FoodbookMemberResponse>() {

					@Override
					public void onResponse(FoodbookMemberResponse response) {

						// Only a response carrying member data goes on to submit, and that
						// member's token authorises the booking.
						if (response.getData() != null) {
							customer = response.getData();
							submitBooking();
						} else {
							ToastUtils.showToast(activity, response.getError().getMessage());
							progressDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showToast(activity, R.string.error_network);
						progressDialog.dismiss();
					}
				}
		);
	}

	private void submitBooking() {
		String note = noteInput.getText().toString().trim();
		// Closes the progress dialog when no member was found.
		if (customer == null) {
			progressDialog.dismiss();
			return;
		}

		// Fills hour and minute from the time picker first, then the day, party size and note.
		applyTimeSelection();
		reservation.setNote(note);
		reservation.setBookDate(getSelectedDate());
		reservation.setNumberOfPeople(getSelectedPersons());
		reservation.setNote(noteInput.getText().toString().trim());

		CallCenterApi api = new CallCenterApi(activity);
		// The reservation and the flattened item list are sent as JSON strings built with Gson.
		String reservationString = new Gson().toJson(reservation);
		String itemsString = new Gson().toJson(buildBookingItems());

		api.submitBookingOnline(getRestaurantId(), itemsString, reservationString, customer.getToken(), note,
				new Response.Listener<StringResponse>() {
					@Override
					public void onResponse(StringResponse response) {

						if (response.hasData()) {
							ToastUtils.showToast(activity, R.string.book_succ);
							// completeBooking clears the cart, broadcasts and finishes the
							// activity, and only then are the inputs emptied.
							completeBooking();
							clearForm();
						} else {
							ToastUtils.showToast(activity, response.getError().getMessage());
						}
						if (progressDialog != null)
							progressDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressDialog != null)
							progressDialog.dismiss();
						ToastUtils.showToast(activity, R.string.error_network);
					}
				});

	}

	/**
	 * Rebuilds the list from scratch. Each cart line is followed by those of its children whose
	 * quantity is non-zero. Parent lines are always shown, even with a zero quantity.
	 */
	protected void refreshItems() {
		itemsContainer.removeAllViews();
		for (int i = 0; i < cartItems.size(); i++) {
			SaleItem item = cartItems.get(i);
			addItemView(item);
			if (item.getChildren().size() > 0) {
				for (SaleItem child : item.getChildren()) {
					if (child.getQuantity() == 0)
						continue;
					addItemView(child);
				}
			}
		}
	}

	private void addItemView(SaleItem item) {
		CartItemHolder2 holder = new CartItemHolder2(activity, cart);
		holder.bindView(0, null, null, inflater);
		holder.bind(item);
		// Prices are shown for sectionType, which is dine-in unless a subclass changes it.
		holder.setPriceMode(sectionType);
		itemsContainer.addView(holder.getView());
	}

	/**
	 * Any exception yields "", for example when nothing is selected or no adapter was set because
	 * menu data was missing.
	 */
	private String getRestaurantId() {
		try {
			PosDetail pos = (PosDetail) restaurantSpinner.getSelectedItem();

			return pos.getPosId();
		} catch (Exception e) {

		}

		return "";
	}

	private void setupPersonCounts() {
		ArrayList<ObjectSnapView> items = new ArrayList<>();
		// Offers 1 to 20 plus a "20+" entry, 21 items in all.
		for (int i = 1; i <= 20; i++) {
			ObjectSnapView item = new ObjectSnapView();
			item.setFirst("" + i);
			items.add(item);
		}
		ObjectSnapView item = new ObjectSnapView();
		item.setFirst("20+");
		items.add(item);
		personCountPicker.setData(items);
		personCountPicker.setCurrentText(2);
	}

	/**
	 * Lists seven days, starting today before 21:00 and tomorrow from 21:00 on. Each item shows
	 * the day of the month and the weekday name and holds that day's midnight Date. Choosing a day
	 * passes its position to loadTimeSlots, so position 0 gets today's slots and the others get
	 * the full list.
	 */
	private void setupDayPicker() {
		final Date today = new Date();
		ArrayList<ObjectSnapView> items = new ArrayList<>();
		/* work out if we should start from tomorrow or today */
		if (today.getHours() < 21) {
			// Steps back one day so the loop's first increment lands on today.
			today.setDate(today.getDate() - 1);
		}
		/* reset the time to midnight */
		today.setMinutes(0);
		today.setHours(0);
		today.setSeconds(0);
		for (int d = 0; d < 7; d++) {
			today.setDate(today.getDate() + 1);
			ObjectSnapView item = new ObjectSnapView();
			Date day = copyDateTime(today);
			item.setValues(day);
			item.setFirst("" + today.getDate());
			item.setSecond(DateUtils.getWeekdayName(today.getDay(), activity));
			items.add(item);
		}
		dayPicker.setData(items);

		dayPicker.setOnSnapChooseListener(new SnapViewArray.OnSnapChooseListener() {
			@Override
			public void onItemActive(SnapViewHolder snapViewHolder) {
				int day = snapViewHolder.getPosition();
				loadTimeSlots(day);
			}
		});
	}

	private String getSelectedDate() {
		// Returns the active day's midnight Date formatted by DateUtils, or "" when the active
		// item carries no data.
		ObjectSnapView snv = dayPicker.getItemActive().getData();
		if (snv != null) {
			return DateUtils.toIsoDateTime((Date) snv.getValues());
		} else {
			return "";
		}
	}

	/**
	 * Splits the "H:mm" text into hour and minute, so "9:30" gives 9 and 30. A parse failure is
	 * only logged, and the booking keeps its earlier hour and minute.
	 */
	private void applyTimeSelection() {
		ObjectSnapView snv = timePicker.getItemActive().getData();
		/* format is H:mm, "9:30" */
		try {
			String[] parts = snv.getFirst().split(":");
			reservation.setHour(Integer.parseInt(parts[0]));
			reservation.setMinute(Integer.parseInt(parts[1]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * "20+" maps to 21. A missing item or a failed parse falls back to 1.
	 */
	private int getSelectedPersons() {
		ObjectSnapView snv = personCountPicker.getItemActive().getData();
		try {
			String first = snv.getFirst();
			if ("20+".equals(first)) {
				return 21;
			} else {
				return Integer.parseInt(first);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Also resets the reservation and the restaurant spinner, because populateForm rebuilds both.
	 */
	protected void onCartUpdated(Context context, Intent intent) {
		LogUtils.debug(tag, "Run broadcast " + cartItems + "/ " + cart.getItems() + "/ " + App.getInstance().getCart());
		populateForm();
		refreshItems();
	}

	private void registerCartReceiver() {

		receiver = new BookingBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		// Same action string that completeBooking broadcasts, so a successful booking also reaches
		// this fragment's own receiver.
		intentFilter.addAction("ACTION_CART_UPDATE");
		activity.registerReceiver(receiver, intentFilter);
	}

	private void unregisterCartReceiver() {
		LogUtils.debug(tag, "UNRegister broad cast");
		activity.unregisterReceiver(receiver);
	}

	public static BookingFragment newInstance() {
		return new BookingFragment();
	}

	protected void populateForm() {
		CacheUser user = App.getInstance().getCart();

		nameInput.setText(user.getName());
		phoneInput.setText(user.getPhone());
		noteInput.setText(user.getNote());
		reservation = new FoodBooking();
		// Stays -1 until submitBooking sets the picker's count.
		reservation.setNumberOfPeople(-1);

		ItemList menu = App.getInstance().getMenuData();
		// Without menu data the spinner gets no adapter, so validateInput rejects the form.
		if (menu == null) {
			return;
		}
		ArrayList<PosDetail> poss = new ArrayList<PosDetail>();
		poss.addAll(menu.getPositions());

		PosDetail defaultPos = new PosDetail();
		defaultPos.setPosName(activity.getString(R.string.chon_nha_hang));
		// The placeholder, given no POS id here, is added only when there are two or more
		// restaurants. It fails validateInput, so the user must pick a real one. With a single
		// restaurant, that one is selected.
		if (poss.size() > 1) {
			poss.add(0, defaultPos);
		}

		ArrayAdapter<PosDetail> adapter = new ArrayAdapter<PosDetail>(activity, android.R.layout.simple_spinner_item,
				poss);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		restaurantSpinner.setAdapter(adapter);
	}

	private void saveDraft() {

		if (nameInput == null) { // not inited yet, don't save
			return;
		}

		// Stores name, note and phone on the cached user that populateForm reads back.
		CacheUser user = App.getInstance().getCart();
		user.setName(nameInput.getText().toString().trim());
		user.setNote(noteInput.getText().toString().trim());
		user.setPhone(phoneInput.getText().toString());
	}

	protected void completeBooking() {
		cart.clearAll();
		Intent intent = new Intent();
		intent.setAction("ACTION_CART_UPDATE");
		activity.sendBroadcast(intent);
		activity.finish();
	}

	private void clearForm() {
		nameInput.setText("");
		noteInput.setText("");
		phoneInput.setText("");

	}

	/**
	 * Flattens the cart in display order, each parent followed by its children with non-zero
	 * quantity. A cart of A with children B (quantity 0) and C (quantity 2) gives [A, C], each
	 * line passed through InvoiceBase.copyLine.
	 */
	public ArrayList<SaleItem> buildBookingItems() {
		ArrayList<SaleItem> selectedItems = new ArrayList<>();
		for (SaleItem item : cart.getItems()) {
			SaleItem cpItem = InvoiceBase.copyLine(item);
			selectedItems.add(cpItem);
			for (SaleItem child : item.getChildren()) {
				if (child.getQuantity() == 0)
					continue;
				cpItem = InvoiceBase.copyLine(child);
				selectedItems.add(cpItem);
			}
		}
		return selectedItems;
	}

	/**
	 * An inner class, so each broadcast reaches this fragment's onCartUpdated.
	 */
	public class BookingBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onCartUpdated(context, intent);
		}
	}

}
