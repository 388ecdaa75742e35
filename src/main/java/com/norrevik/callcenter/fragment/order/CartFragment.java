/*
 * Shows the app-wide order cart as rows with totals, a customer form and a branch spinner, and
 * submits the cart as an online order. The menu's pay item goes straight to lookupCustomer;
 * order_last first runs showDateTimePicker, whose time callback fills deliveryTime and then calls
 * lookupCustomer. lookupCustomer resolves the customer through partnerLogin and chains placeOrder,
 * which sends the flattened cart from buildOrderItems. Form text is mirrored into the App-wide
 * CacheUser by saveFormState and read back by refreshViews, so typed values survive view rebuilds.
 * Cart changes arrive as an "ACTION_CART_UPDATE" broadcast that re-renders the rows.
 */
package com.norrevik.callcenter.fragment.order;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter2.CartItemHolder2;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.core.InvoiceBase;
import com.norrevik.callcenter.dialog.ConfirmAlertDialog;
import com.norrevik.callcenter.fragment.BaseFragment;
import com.norrevik.callcenter.model.CacheUser;
import com.norrevik.callcenter.model.FoodBooking;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.model.Member;
import com.norrevik.callcenter.model.PosDetail;
import com.norrevik.callcenter.model.SaleItem;
import com.norrevik.callcenter.model.SaleTransaction;
import com.norrevik.callcenter.response.FoodbookMemberResponse;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.CurrencyTextWatcher;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.ToastUtils;
import com.norrevik.callcenter.util.Utilities;

import java.util.ArrayList;
import java.util.Calendar;

public class CartFragment extends BaseFragment {
    /**
     * The same list object as cart.getItems(), taken in onAttach, so renderItems sees cart changes
     * without fetching the list again.
     */
    protected ArrayList<SaleItem> items;
    protected LinearLayout itemsList;
    protected TextView cartPrice;
    protected TextView cartQuantity;
    protected LayoutInflater inflater;
    /**
     * The App-wide order helper, also handed to every CartItemHolder2, so rows and this fragment
     * work on one cart.
     */
    protected InvoiceBase cart;
    protected SaleTransaction cartInfo;
    protected Toolbar toolbar;
    protected View clearCartButton;
    /**
     * Passed to every row holder through setPriceMode when rows are built.
     */
    protected int priceMode = MenuItem2.TYPE_TAKE_AWAY;
    private EditText shipFeeInput;
    private EditText nameInput, phoneInput, addressInput, noteInput, cocInput;
    private ProgressDialog progressDialog;
    private Member customer;
    private Spinner posSpinner;
    private CartBroadCast receiver;
    /**
     * Created on the first picker and then kept, so the next picker opens at the date and time
     * chosen last.
     */
    private Calendar calendar;
    /**
     * Replaced by a new FoodBooking with numberOfPeople -1 on each refreshViews and filled by the
     * time picker; placeOrder serializes it only in PAY_MODE_LAST.
     */
    private FoodBooking deliveryTime;
    private int PAY_MODE_NOW = 1;
    private int PAY_MODE_LAST = 2;
    /**
     * Set by the menu item before each submit; placeOrder reads it to decide whether a delivery
     * time is sent.
     */
    private int payMode = PAY_MODE_NOW;

    /**
     * bindView runs before bind so the row's view exists when the item is bound; it needs the
     * inflater taken in onAttach.
     */
    private void addItemRow(SaleItem item) {
        CartItemHolder2 itemHolder = new CartItemHolder2(activity, cart);
        itemHolder.bindView(0, null, null, inflater);
        itemHolder.bind(item);
        itemHolder.setPriceMode(priceMode);
        itemsList.addView(itemHolder.getView());
    }

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    private void bindClearCartButton() {
        clearCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearCartDialog();
            }
        });
    }

    /**
     * Confirming calls finishOrder, which empties the cart and closes the hosting activity; the
     * negative button only closes the dialog.
     */
    private void showClearCartDialog() {
        new ConfirmAlertDialog(activity) {
            @Override
            public void onPositive() {
                finishOrder();
                dismiss();
            }

            @Override
            public void onNegative() {
                dismiss();
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.mess_clear_cart);
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.thongbao);
            }
        }.show();
    }

    private void setupToolbar() {
        // The up arrow enabled here arrives as android.R.id.home, which onOptionsItemSelected
        // turns into onBackPressed.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void showDateTimePicker() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Validation runs before any picker opens, so a time is never picked for a form that would
        // be rejected.
        if (!validateInput()) {
            return;
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                TimePickerDialog timePick = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int min) {
                        deliveryTime.setHour(hour);
                        deliveryTime.setMinute(min);
                        // bookDate holds the chosen day at 00:00:00 while hour and minute go into
                        // their own fields; picking 14:30 gives that day at midnight, hour 14,
                        // minute 30. The calendar then takes 14:30 so the next picker opens there.
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        deliveryTime.setBookDate(DateUtils.toIsoDateTime(calendar.getTime()));
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, min);
                        LogUtils.info(tag, "HOUR " + hour + " = > Minute " + min);
                        // lookupCustomer validates again and submits straight away; there is no
                        // separate confirm step after picking the time.
                        lookupCustomer();
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timePick.show();
            }
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Checks run in this order and only the first failure is shown as a toast: phone, address,
     * branch, then the cocInput amount against the cart total.
     */
    private boolean validateInput() {
        String name = nameInput.getText().toString().trim();
        String phoneNumber = phoneInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        if (phoneNumber.length() <= 0) {
            ToastUtils.showToast(activity, R.string.valid_phone);
            return false;
        }
        if (address.length() == 0) {
            ToastUtils.showToast(activity, R.string.valid_address);
            return false;
        }
        // getSelectedBranch returns "" when reading the spinner fails, and the placeholder entry
        // added in refreshViews has no posId set, so both cases are caught here.
        if (getSelectedBranch() == null || getSelectedBranch().equals("")) {
            ToastUtils.showToast(activity, R.string.valiad_pos);
            return false;
        }

        // The deposit text is formatted by CurrencyTextWatcher with the device locale's grouping,
        // so the symbol and "." or "," separators are stripped before parsing; "₫150.000" and
        // "₫150,000" become 150000. An empty deposit is written back
        // as "₫0" so this parse and the one in placeOrder see a number.
        if (TextUtils.isEmpty(cocInput.getText().toString().trim().replace("₫", "").replace(".", ""))) {
            cocInput.setText("₫0");
        }
        // With a cart total of 120000 and "₫150.000" typed, the parsed 150000 exceeds the total
        // and valid_coc is shown.
        if (Double.parseDouble(cocInput.getText().toString().trim().replace("₫", "").replace(".", "").replace(",", "")) > getCartTotal()) {
            ToastUtils.showToast(activity, R.string.valid_coc);
            return false;
        }

        return true;
    }

    /**
     * Validation runs again here because the pay menu item calls this directly, with no picker
     * before it.
     */
    private void lookupCustomer() {
        CallCenterApi api = new CallCenterApi(activity);
        if (!validateInput()) {
            return;
        }
        String name = nameInput.getText().toString().trim();
        String phoneNumber = phoneInput.getText().toString().trim();
        // The progress dialog cannot be cancelled and stays open across both requests; the error
        // paths here close it, and on success placeOrder closes it after the order request.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, false);
        Utilities.hideKeyboard(nameInput, activity);
        api.partnerLogin(name, phoneNumber, new Response.Listener<FoodbookMemberResponse>() {

            @Override
            public void onResponse(FoodbookMemberResponse response) {
                if (response.getData() != null) {
                    customer = response.getData();
                    placeOrder();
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
        });
    }

    /**
     * The cocInput text is parsed without a guard because validateInput, run in lookupCustomer,
     * already turned it into a number or "₫0".
     */
    private void placeOrder() {
        String address = addressInput.getText().toString().trim();
        String note = noteInput.getText().toString().trim();
        String priceCoc = cocInput.getText().toString().trim().replace("₫", "").replace(".", "").replace(",", "");
        double cocPrice = Double.parseDouble(priceCoc);
        double shipFee = 0.0;
        // Any parse failure leaves shipFee at 0.0, so an empty or malformed ship fee is sent as 0.
        try {
            shipFee = NumberUtils.parseAmount(shipFeeInput.getText().toString().trim());
        } catch (Exception e) {
        }
        if (customer == null) {
            progressDialog.dismiss();
            return;
        }
        LogUtils.info(tag, "Sheep Feee " + shipFee);
        CallCenterApi api = new CallCenterApi(activity);
        String deliverTime = "";
        // Pay-now orders send an empty delivery time; PAY_MODE_LAST sends the JSON of deliveryTime
        // as filled by the time picker.
        if (payMode == PAY_MODE_LAST) {
            deliverTime = new Gson().toJson(deliveryTime);
        }
        String itemList = new Gson().toJson(buildOrderItems());
        api.submitOrderOnline(deliverTime, shipFee, customer.getToken(), getSelectedBranch(), address, itemList, note, cocPrice, new Response.Listener<StringResponse>() {
            @Override
            public void onResponse(StringResponse response) {
                if (response.hasData()) {
                    // The form is emptied before finishOrder because saveFormState, run from the
                    // resulting broadcast and from onDetach, then stores empty values in CacheUser
                    // rather than this customer's details.
                    clearForm();
                    finishOrder();
                    ToastUtils.showToast(activity, R.string.dat_hang_thanhcong);
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(activity, R.string.error_network);
            }
        });
    }

    /**
     * Any exception while reading or casting the selected spinner item, such as no selection,
     * yields "".
     */
    private String getSelectedBranch() {
        try {
            PosDetail posDetail = (PosDetail) posSpinner.getSelectedItem();
            return posDetail.getPosId();
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * The receiver is registered on the hosting activity here and removed in onDetach.
     * finishOrder's own broadcast also arrives here.
     */
    private void registerCartReceiver() {
        receiver = new CartBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // The action must match the one finishOrder sends, or this fragment would not re-render
        // after a clear.
        intentFilter.addAction("ACTION_CART_UPDATE");
        activity.registerReceiver(receiver, intentFilter);
    }

    private void unregisterCartReceiver() {
        LogUtils.debug(tag, "UNRegister broad cast");
        activity.unregisterReceiver(receiver);
    }

    /**
     * Returns early when onCreateView has not run yet. Only name, address, ship fee, note and
     * phone are cached, the same fields refreshViews restores.
     */
    private void saveFormState() {
        if (nameInput == null) {
            return;
        }
        CacheUser cacheUser = App.getInstance().getCart();
        cacheUser.setName(nameInput.getText().toString().trim());
        cacheUser.setAddress(addressInput.getText().toString().trim());
        cacheUser.setShipper(shipFeeInput.getText().toString().trim());
        cacheUser.setNote(noteInput.getText().toString().trim());
        cacheUser.setPhone(phoneInput.getText().toString());
    }

    private void clearForm() {
        nameInput.setText("");
        addressInput.setText("");
        shipFeeInput.setText("");
        noteInput.setText("");
        phoneInput.setText("");
    }

    protected void finishOrder() {
        // The cart is emptied before the broadcast, so receivers, this fragment's onCartBroadcast
        // included, see an empty cart.
        cart.clearAll();
        Intent intent = new Intent();
        intent.setAction("ACTION_CART_UPDATE");
        activity.sendBroadcast(intent);
        activity.finish();
    }

    /**
     * Form state is saved before refreshViews because refreshViews overwrites every input from
     * CacheUser; without it, edits since the last refresh would be lost. An empty cart finishes
     * the activity, yet the views are still refreshed meanwhile.
     */
    protected void onCartBroadcast(Context context, Intent intent) {
        LogUtils.debug(tag, "Run broadcast " + items + "/ " + cart.getItems() + "/ " + App.getInstance().getCart());
        saveFormState();
        if (!cart.hasItems()) {
            activity.finish();
        }
        refreshViews();
        renderItems();
    }

    /**
     * The spinner gets a new adapter each time, so its selection resets. The placeholder entry is
     * only prepended with more than one branch: with 3 branches the spinner shows 4 entries and
     * validateInput rejects the placeholder until a real branch is chosen; with 1 branch it is
     * selected directly.
     */
    protected void refreshViews() {
        CacheUser cacheUser = App.getInstance().getCart();
        deliveryTime = new FoodBooking();
        deliveryTime.setNumberOfPeople(-1);
        nameInput.setText(cacheUser.getName());
        addressInput.setText(cacheUser.getAddress());
        shipFeeInput.setText(cacheUser.getShipper());
        phoneInput.setText(cacheUser.getPhone());
        noteInput.setText(cacheUser.getNote());
        clearCartButton.setVisibility(View.GONE);
        cartPrice.setText(NumberUtils.formatAmount(getCartTotal()));
        cartQuantity.setText(NumberUtils.formatQuantity(
                cart.getItemsSum()));

        ItemList menu = App.getInstance().getMenuData();
        ArrayList<PosDetail> branches = new ArrayList<>();
        branches.addAll(menu.getPositions());

        PosDetail posDetail = new PosDetail();
        posDetail.setPosName(activity.getString(R.string.chon_nha_hang));
        if (branches.size() > 1) {
            branches.add(0, posDetail);
        }
        ArrayAdapter<PosDetail> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, branches);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        posSpinner.setAdapter(adapter);
    }

    /**
     * Used both for the displayed price and as the upper limit of the cocInput amount in
     * validateInput.
     */
    protected double getCartTotal() {
        return cart.getTotalAmount();
    }

    /**
     * Rebuilds all rows: each line is followed by its children, and children with quantity 0 are
     * left out, the same filter buildOrderItems uses.
     */
    protected void renderItems() {
        itemsList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            SaleItem line = items.get(i);
            addItemRow(line);
            if (line.getChildren().size() > 0) {
                for (SaleItem child : line.getChildren()) {
                    if (child.getQuantity() == 0) {
                        continue;
                    }
                    addItemRow(child);
                }
            }
        }
    }

    /**
     * Flattens the cart into one list with each line followed by its children. A line whose
     * children have quantities 2 and 0 gives the line, then the child with 2.
     */
    public ArrayList<SaleItem> buildOrderItems() {
        ArrayList<SaleItem> itemArrayList = new ArrayList<>();
        for (SaleItem item : cart.getItems()) {
            itemArrayList.add(InvoiceBase.copyLine(item));
            for (SaleItem child : item.getChildren()) {
                if (child.getQuantity() == 0) {
                    continue;
                }
                itemArrayList.add(InvoiceBase.copyLine(child));
            }
        }
        return itemArrayList;
    }

    /**
     * Fragment life cycle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: renderItems needs itemsList from onCreateView and the inflater and cart
        // from onAttach, and refreshViews fills the form after the rows exist.
        setupToolbar();
        renderItems();
        bindClearCartButton();
        refreshViews();
    }

    @Override
    public void onAttach(Activity activity) {
        // super.onAttach runs first because the code below uses the inherited activity field, not
        // the parameter. The receiver registered here is removed in onDetach.
        super.onAttach(activity);
        inflater = (LayoutInflater) this.activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        cart = App.getInstance().getOrderHelper();
        items = cart.getItems();
        cartInfo = cart.getInvoice();
        registerCartReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps fields such as calendar and payMode across configuration
        // changes, while onDetach and onAttach still run, so the receiver is removed and
        // registered again.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int menuId = R.menu.menu_cart;

        // When the stored SWITCH_DELIVER_LAST_KEY flag is true, menu_cart_icon is inflated instead
        // of menu_cart.
        boolean isLastPay = helper.getBoolean(AppConstants.SWITCH_DELIVER_LAST_KEY, false);
        if (isLastPay) {
            menuId = R.menu.menu_cart_icon;
        }

        inflater.inflate(menuId, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, null);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        itemsList = (LinearLayout) view.findViewById(R.id.line_items_list);
        cartPrice = (TextView) view.findViewById(R.id.cart_price);
        cartQuantity = (TextView) view.findViewById(R.id.cart_quantity);
        shipFeeInput = (EditText) view.findViewById(R.id.input_ship_fee);
        clearCartButton = view.findViewById(R.id.clear_cart_button);
        nameInput = (EditText) view.findViewById(R.id.input_name);
        phoneInput = (EditText) view.findViewById(R.id.input_phone_number);
        addressInput = (EditText) view.findViewById(R.id.input_address);
        noteInput = (EditText) view.findViewById(R.id.note);
        cocInput = (EditText) view.findViewById(R.id.coc);
        cocInput.addTextChangedListener(new CurrencyTextWatcher(cocInput, "#,###"));
        posSpinner = (Spinner) view.findViewById(R.id.sp_list_pos);
        return view;
    }

    @Override
    public void onDetach() {
        // Form text is cached before detaching so refreshViews can restore it when the fragment is
        // attached again.
        saveFormState();
        super.onDetach();
        unregisterCartReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.onBackPressed();
        } else if (item.getItemId() == R.id.order_last) {
            // payMode must be set before the picker. Its time callback submits through
            // lookupCustomer, and placeOrder reads payMode there.
            payMode = PAY_MODE_LAST;
            showDateTimePicker();
        } else if (item.getItemId() == R.id.pay) {
            // Reset so an earlier order_last choice does not send a delivery time with a pay-now
            // order.
            payMode = PAY_MODE_NOW;
            lookupCustomer();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class so it can call onCartBroadcast on this fragment instance.
     */
    public class CartBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCartBroadcast(context, intent);
        }
    }
}
