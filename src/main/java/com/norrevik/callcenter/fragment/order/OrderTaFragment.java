/*
 * Lists take-away menu items and lets the user add them to a shared cart. loadMenu fetches all
 * data through CallCenterApi, stores it in App, calls setupCategories on MainActivity and keeps
 * the eligible items in allItems; the search and category filters each rebuild filteredItems, the
 * list given to the adapter, from allItems. Taps add an item directly or through the quantity
 * dialog, and every cart change, local or announced by an ACTION_CART_UPDATE broadcast, redraws
 * the count and total. The cart and receiver are set up in onCreate, the cart views in
 * onCreateView, and listeners, adapter and the first load in onActivityCreated.
 */
package com.norrevik.callcenter.fragment.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.activities.CartandPayActivity;
import com.norrevik.callcenter.activities.MainActivity;
import com.norrevik.callcenter.adapter.ProductListAdapter;
import com.norrevik.callcenter.adapter2.ProductEvents;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.core.InvoiceBase;
import com.norrevik.callcenter.dialog.ConfirmAlertDialog;
import com.norrevik.callcenter.fragment.BaseListFragment;
import com.norrevik.callcenter.fragment.dialog.ItemDetailDialog;
import com.norrevik.callcenter.fragment.dialog.SaleDetailDialog;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.ItemType;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.model.SaleItem;
import com.norrevik.callcenter.response.AllDmAllDataResponse;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.ToastUtils;
import com.norrevik.callcenter.util.Utilities;

import java.util.ArrayList;

/**
 * Fragment show items
 */
public class OrderTaFragment extends BaseListFragment {
    /**
     * The object App.getInstance().getOrderHelper() returns, so changes made through it elsewhere
     * show up here; the summary is redrawn after each local change and on each ACTION_CART_UPDATE
     * broadcast.
     */
    protected InvoiceBase cart;
    private SearchView searchView;
    // Lines display cart
    protected View cartControl;
    protected TextView totalPriceView;
    protected TextView cartCountView;

    /**
     * Passed to the adapter and to both dialogs; newInstance sets it to the same take-away value
     * as this default.
     */
    protected int orderType = MenuItem2.TYPE_TAKE_AWAY;

    private ProductEvents.ProductActionListener cartItemListener; // Manage cart events

    /**
     * Only one quantity dialog is tracked; showQuantityDialog dismisses the previous one before
     * opening another.
     */
    private SaleDetailDialog quantityDialog;
    private CartBroadCast cartReceiver; // broadcast update cart

    protected ProductListAdapter adapter; // Adapter
    // List items
    protected ArrayList<MenuItem2> allItems = new ArrayList<>();
    /**
     * allItems holds every loaded item that passed the isNotEatWith test, while filteredItems is
     * the list handed to the adapter and indexed by list positions in the click listeners; the
     * filters clear and refill it in place instead of replacing it.
     */
    protected ArrayList<MenuItem2> filteredItems = new ArrayList<>();

    /**
     * Non-static inner class so it can reach onCartUpdated on this fragment; registerCartReceiver
     * registers it for the ACTION_CART_UPDATE action only.
     */
    public class CartBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onCartUpdated(context, intent);
        }
    }

    /**
     * Needs the menu already inflated with an R.id.search item; each text change refilters at
     * once, and returning false from submit leaves the SearchView's default submit handling in
     * place.
     */
    private void setupSearch(Menu menu) {
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setQueryHint(getString(R.string.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return onQueryChanged(newText);
            }
        });
    }

    // GUI Callbacks
    //=============================================================================================

    /**
     * Open Popup Show Details Of Item
     */
    private void showItemDialog(MenuItem2 item) {
        ItemDetailDialog dialog = ItemDetailDialog.newInstance(item, orderType, cartItemListener);
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Open Popup Select Quantity
     */
    private void showQuantityDialog(SaleItem saleItem) {
        if (quantityDialog != null) {
            quantityDialog.dismiss();
        }
        // The quantity is reset before the dialog opens, read through helper under
        // KEYQUANTITYDEFAULT with 1 given as the default.
        saleItem.setQuantity(helper.getInt("KEYQUANTITYDEFAULT", 1));
        quantityDialog = SaleDetailDialog.newInstance(saleItem, orderType, cart);
        quantityDialog.setItemChangeListener(new SaleDetailDialog.OnItemChangeListener() {
            @Override
            public void onItemChanged(SaleItem item) {
                // Only positive quantities reach the cart; zero or negative leave the cart and the
                // summary untouched.
                if (item.getQuantity() > 0) {
                    cart.putItem(item);
                    updateCartSummary();
                }
            }
        });
        quantityDialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Callback when data loaded
     */
    private void onItemsLoaded(ArrayList<MenuItem2> items) {
        // null marks a failed load, either an error response or a network error, and shows the
        // network error view; a non-null list, even an empty one, replaces allItems.
        if (items != null) {
            allItems.clear();
            for (MenuItem2 item : items) {
                // Items whose isNotEatWith() is false never enter allItems, so neither filter can
                // show them.
                if (item.isNotEatWith()) allItems.add(item);
            }
            // An empty query shows every kept item, so a reload drops any active search or
            // category filter.
            filterBySearch("");
            showContent(true);
        } else {
            showNetworkError(true);
        }
        // Stops the pull-to-refresh spinner on both the success and the failure path.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private boolean onQueryChanged(String newText) {
        filterBySearch(newText);
        // Returning false lets the SearchView run its own default handling as well.
        return false;
    }

    // Logic
    //=============================================================================================

    public static OrderTaFragment newInstance() {
        OrderTaFragment fragment = new OrderTaFragment();
        fragment.orderType = MenuItem2.TYPE_TAKE_AWAY;
        return fragment;
    }

    /**
     * SetUp adapter
     */
    private void setupAdapter() {
        // cartItemListener must already be set, which is why onActivityCreated calls
        // setupListeners first; filteredItems is passed here and the filters later change it in
        // place, then call notifyDataSetChanged.
        adapter = new ProductListAdapter(activity, filteredItems, orderType, cartItemListener);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Confirm clear cart
     */
    private void confirmClearCart() {
        // Both buttons dismiss the dialog; only the positive one empties the cart first.
        new ConfirmAlertDialog(activity) {
            @Override
            public void onPositive() {
                clearCart();
                dismiss();
            }

            @Override
            public void onNegative() {
                dismiss();
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.xoa_cart);
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.thongbao);
            }
        }.show();
    }

    /**
     * Load items of order
     */
    private void loadMenu() {
        // Resets the inherited page counter to 1 before a full reload.
        page = 1;
        new CallCenterApi(activity).getAllData(new Response.Listener<AllDmAllDataResponse>() {
            @Override
            public void onResponse(AllDmAllDataResponse response) {
                // getData() may log the member out first when the error code requires it, even if
                // data comes back.
                if (response.getData() != null) {
                    ItemList itemList = response.getData();
                    // Menu data is stored app-wide and the category bar built before the list is
                    // shown.
                    App.getInstance().setMenuData(itemList);
                    getMainActivity().setupCategories();
                    onItemsLoaded(itemList.getItems());
                } else {
                    // Error code 1602 shows the system_syning message instead of the network error
                    // view, and stops the spinner here itself because onItemsLoaded is not called
                    // on this path.
                    if (response.getError().getCode() == 1602) {
                        showErrorMessage(true, activity.getString(R.string.system_syning));
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    } else
                        onItemsLoaded(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley transport or HTTP failures go through the same null path as a failed
                // response.
                LogUtils.info(tag, "Errror " + volleyError.getMessage());
                onItemsLoaded(null);
            }
        });
    }

    public MainActivity getMainActivity() {
        // Assumes the host is a MainActivity; any other host throws ClassCastException, for
        // example at the setupCategories call in loadMenu.
        return (MainActivity) activity;
    }

    /**
     * Start Broadcast
     */
    private void registerCartReceiver() {
        cartReceiver = new CartBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CART_UPDATE");
        // Registered on the activity from onCreate and removed only in onDestroy, so the summary
        // keeps following broadcasts for the whole life of this fragment instance.
        activity.registerReceiver(cartReceiver, filter);
    }

    /**
     * Stop Broadcast
     */
    private void unregisterCartReceiver() {
        LogUtils.debug(tag, "UNRegister broad cast");
        // Any exception from unregistering, such as the IllegalArgumentException Android throws
        // for a receiver that is not registered, is ignored so onDestroy still completes.
        try {
            activity.unregisterReceiver(cartReceiver);
        } catch (Exception e) {
        }
    }

    //Callback
    //=============================================================================================

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Pull-to-refresh reloads the whole menu from the server.
        loadMenu();
    }

    @Override
    protected void retry() {
        super.retry();
        // Retrying from the error view also reloads the whole menu.
        loadMenu();
    }

    protected void onCartUpdated(final Context context, Intent intent) {
        // The intent's contents are ignored; any matching broadcast just redraws the summary from
        // the shared cart.
        updateCartSummary();
    }

    // Public callbacks
    //=============================================================================================

    /**
     * Filter list of items from category
     */
    public void filterByCategory(ItemType itemType) {
        // Does nothing before setupAdapter has run, since adapter is still null then.
        if (adapter == null) return;
        filteredItems.clear();
        // The id "ALL" shows everything; any other id matches by substring, so "CAKE" also keeps
        // items typed "CAKE_SWEET", and an id that normalizes to an empty string keeps every item.
        // This replaces any search result rather than narrowing it.
        if (itemType.getItemTypeId().equals("ALL")) {
            filteredItems.addAll(allItems);
        } else {
            for (MenuItem2 item : allItems) {
                // Both sides go through removeAccents and toLowerCase so the contains test
                // compares them in the same form.
                String name = Utilities.removeAccents(item.getItemTypeId()).toLowerCase();
                String filter = Utilities.removeAccents(itemType.getItemTypeId()).toLowerCase();

                if ("".equals(filter) || name.contains(filter)) {
                    filteredItems.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Filter items from query string
     */
    public void filterBySearch(String query) {
        // Always starts again from allItems, so a search replaces any category filter instead of
        // narrowing it.
        LogUtils.info(tag, "Query Search " + query + " " + adapter + " " + listView);
        if (adapter == null) return;
        filteredItems.clear();

        for (MenuItem2 item : allItems) {
            String name = Utilities.removeAccents(item.getItemName()).toLowerCase();
            query = Utilities.removeAccents(query).toLowerCase();
            // An empty query keeps every item; otherwise the normalized name must contain the
            // normalized query, so "Tea" becomes "tea" and keeps an item named "Iced tea".
            if ("".equals(query) || name.contains(query)) {
                filteredItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alow_take_away;
    }

    /**
     * Setup Action
     */
    protected void setupListeners() {
        // Add items to cart from adapter events
        cartItemListener = new ProductEvents.ProductActionListener() {
            @Override
            public void onAdd(MenuItem2 item) {
                // The adapter's add action always goes through the quantity dialog with a new line
                // built from the item.
                showQuantityDialog(InvoiceBase.newLineFrom(item));
            }

            @Override
            public void onQuickAdd(MenuItem2 item) {
                // Items with getRequireEatWith() == 1 can't be added in one tap: a toast explains
                // why and the quantity dialog opens instead; any other item goes straight into the
                // cart.
                if(item.getRequireEatWith() == 1) {
                    ToastUtils.showToast(activity, R.string.phai_co_an_kem);
                    showQuantityDialog(InvoiceBase.newLineFrom(item));
                }else {
                    cart.addItem(item);
                    updateCartSummary();
                }
            }
        };
        // Click item in list to add to cart
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes filteredItems, so it follows the current filter; a tap applies
                // the same require-eat-with rule as onQuickAdd.
                MenuItem2 item = filteredItems.get(position);
                if (item.getRequireEatWith() == 1) {
                    ToastUtils.showToast(activity, R.string.phai_co_an_kem);
                    showQuantityDialog(InvoiceBase.newLineFrom(item));
                } else {
                    cart.addItem(item);
                    updateCartSummary();
                }
            }
        });

        // long Click to show item detail
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemDialog(filteredItems.get(position));
                // Returning true consumes the long press so the item click listener isn't fired as
                // well.
                return true;
            }
        });

        // Confirm action cart
        cartControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(tag, "CLICK CONTROL CART " + cart.toString());
                // A tap on an empty cart is ignored instead of opening CartandPayActivity.
                if (cart.hasItems()) {
                    startActivity(new Intent(activity, CartandPayActivity.class));
                }
            }
        });

        cartControl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing is offered only when the cart has items, and even then only after
                // confirmation.
                if (cart.hasItems()) {
                    confirmClearCart();
                }
                return true;//"consume the long click"
            }
        });
    }

    protected void clearCart() {
        cart.clearAll();
        updateCartSummary();
    }

    /**
     * Update GUI when quantity of item changed
     */
    protected void updateCartSummary() {
        // Uses cartCountView and totalPriceView from onCreateView, so it can't run before that;
        // onActivityCreated calls it last so a cart already filled elsewhere shows on entry.
        if (!cart.hasItems()) {
            cartCountView.setText("0");
            totalPriceView.setText(NumberUtils.formatPrice(0.0));
        } else {
            cartCountView.setText(NumberUtils.formatCount(cart.getItemsSum()));
            totalPriceView.setText(NumberUtils.formatPrice(cart.getTotalAmount()));
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // /////////// onCreate: runs at the beginning of the activity's life cycle ////////////////
    // //////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners come first because setupAdapter hands cartItemListener to the adapter; in the
        // other order the adapter would receive null.
        setupListeners();
        setupAdapter();

        // A retained instance keeps allItems, so after a configuration change the list comes back
        // without a network call; only an empty list triggers a load, so an empty menu is fetched
        // again each time.
        if (allItems.size() == 0) {
            loadMenu();// get the menu from API
        } else {
            showContent(true);
        }

        updateCartSummary();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        // Registered once per fragment instance and paired with unregisterCartReceiver in
        // onDestroy.
        registerCartReceiver();
        // cart must be set here, before onActivityCreated, whose listeners and updateCartSummary
        // dereference it.
        cart = App.getInstance().getOrderHelper();
        LogUtils.info(tag, "Acttach " + cart.getItems());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_main, menu);
        setupSearch(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout the base class returns must contain the three cart views below; otherwise
        // they stay null and updateCartSummary fails.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        totalPriceView = (TextView) view.findViewById(R.id.cart);
        cartCountView = (TextView) view.findViewById(R.id.count_cart);
        cartControl = view.findViewById(R.id.controlcart);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCartReceiver();
    }
}
