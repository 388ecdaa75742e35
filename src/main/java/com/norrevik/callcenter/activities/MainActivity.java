/*
 * Runs the main screen: a toolbar, a navigation drawer whose sections depend on the logged-in
 * member's IPCC permission, and a content container where one page fragment at a time is swapped
 * in. onCreate loads the member, binds views, fills menuItems and builds the drawer, then opens a
 * default page chosen by the same permission. Each show method replaces the fragment, sets the
 * toolbar title and records currentMenuId, which the drawer click handler, onBackPressed and the
 * category selector read back. The category popup filters the sales fragment, and contact-picker
 * results are handed to the SendEvoucherFragment.
 */
package com.norrevik.callcenter.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter.MixedItemAdapter;
import com.norrevik.callcenter.app.AnalyticsHelper;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.ScreenTags;
import com.norrevik.callcenter.core.PermissionHelper;
import com.norrevik.callcenter.customview.NavHeaderView;
import com.norrevik.callcenter.dialog.ConfirmAlertDialog;
import com.norrevik.callcenter.fragment.BookingHistoryFragment;
import com.norrevik.callcenter.fragment.ChangePasswordFragment;
import com.norrevik.callcenter.fragment.CustomerSummaryFragment;
import com.norrevik.callcenter.fragment.EventListFragment;
import com.norrevik.callcenter.fragment.InfoFragment;
import com.norrevik.callcenter.fragment.ItemListFragment;
import com.norrevik.callcenter.fragment.SendEvoucherFragment;
import com.norrevik.callcenter.fragment.SettingFragment;
import com.norrevik.callcenter.fragment.SummaryFragment;
import com.norrevik.callcenter.fragment.VoucherListFragment;
import com.norrevik.callcenter.fragment.order.FoodbookFragment;
import com.norrevik.callcenter.fragment.order.OrderTaFragment;
import com.norrevik.callcenter.model.AppUpdateInfo;
import com.norrevik.callcenter.model.ItemType;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.model.NavMenuEntry;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.ToastUtils;
import com.norrevik.callcenter.util.Utilities;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    private View              categoryLayout;
    private TextView          titleLabel;
    /**
     * Id of the page now shown. Each show method sets it to its drawer entry's index (1, 2, 6, 7,
     * 9, 10, 14 to 17 or 19), or to 8 for change password, which has no entry. The initial 1 is
     * overwritten by showDefaultPage during onCreate.
     */
    private int               currentMenuId = 1;
    private DrawerLayout      drawerLayout;
    private NavigationView    navigationView;
    private ListView          drawerList;
    private MixedItemAdapter  menuAdapter;
    private ActionBarDrawerToggle drawerToggle;
    private PermissionHelper  permissionHelper;
    /**
     * Page fragments are created lazily. Most are kept and reused on later visits, while showInfo,
     * showBookingHistory, showOrderHistory and showChangePassword build a new instance on every
     * call.
     */
    private OrderTaFragment orderTaFragment;
    private FoodbookFragment  foodbookFragment;
    private SettingFragment   settingsFragment;
    private InfoFragment infoFragment;
    private BookingHistoryFragment bookingHistoryFragment;
    private SummaryFragment summaryFragment;
    private EventListFragment customerCareFragment;
    private ItemListFragment partnerFragment;
    private SendEvoucherFragment giftEvoucherFragment;
    private VoucherListFragment evoucherListFragment;
    private CustomerSummaryFragment customerFragment;
    /**
     * Logged-in member taken from App. Its IPCC permission picks the drawer sections, the default
     * page and part of the back behavior.
     */
    private Member2 posInfo;
    /**
     * Null until setupCategories runs, which also puts a synthetic ALL entry at index 0. The popup
     * and findCategory read it and are only reachable after that.
     */
    private ArrayList<ItemType>categories;
    private ChangePasswordFragment changePasswordFragment;
    protected Bundle          savedState;
    /**
     * Set by the first back press on the root page and cleared by a 2000 ms timer. A second press
     * while it is true leaves the activity.
     */
    boolean exitPending = false;
    protected View       cartControl;

    /**
     * Drawer rows in display order, with section headers (STATE_NONE) mixed among page entries. A
     * row's ListView position is its list index plus one, because the nav header takes position 0.
     * Entries are only appended, so each build method adds after whatever is already here.
     */
    private ArrayList<NavMenuEntry> menuItems = new ArrayList<NavMenuEntry>();

    /**
     * Layout inflated by onCreate. It must contain every view id that bindViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Compares the installed version code with the minimum loaded by AppUpdateInfo, and shows a
     * blocking update prompt only when the app is older. For example, a minimum of 42 with 40
     * installed shows it, while 42 or higher shows nothing.
     */
    private void checkAppUpdate() {

        final AppUpdateInfo info = AppUpdateInfo.load(this);

        int minVersion = info.getMinVersion();

        int currentVersion = Utilities.getVersionCode(this);

        if (currentVersion < minVersion) {

            ConfirmAlertDialog confirmDialog = new ConfirmAlertDialog(this) {
                @Override
                public String getTitle() {
                    return null;
                }

                @Override
                public String getMessage() {

                    // An empty stored message falls back to the R.string.mess_update text.
                    String title = info.getUpdateMessage();

                    if ("".equals(title)) {
                        title = MainActivity.this.getString(R.string.mess_update);
                    }

                    return title;
                }

                @Override
                public void onNegative() {
                    dismiss();
                }

                @Override
                public void onPositive() {

                    // An empty update URL leads to Utilities.rateApp; any other URL is opened
                    // directly.
                    String url = info.getUpdateUrl();
                    if ("".equals(url)) {

                        Utilities.rateApp(MainActivity.this);
                    } else {

                        Utilities.openUrl(MainActivity.this, url);
                    }

                }
            };

            // Neither back nor a tap outside closes the prompt, so it can only be left through its
            // buttons.
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.showSingleButton();
            confirmDialog.show();
        }

    }

    private void loadPosInfo() {

        // Copied into a field so every permission check in the activity reads the same member.
        // setupCategories refreshes it.
        posInfo = App.getInstance().getPosInfo();

    }

    private void initPermissionHelper() {
        permissionHelper = new PermissionHelper(this);
        permissionHelper.checkPermissions();
    }

    private void setupToolbar() {
        // The toolbar becomes the support action bar. Its home button, drawn with ic_menu, arrives
        // in onOptionsItemSelected as android.R.id.home, which toggles the drawer. This must run
        // before setupDrawer, which calls getSupportActionBar.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Caches the views other methods use. It must run before setupDrawer, setupCategories and any
     * show method, since they dereference these fields.
     */
    private void bindViews() {
        cartControl = findViewById(R.id.cart_control);
        navigationView = (NavigationView)findViewById(R.id.navigation_drawer);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerList = (ListView)findViewById(R.id.left_drawer);
        categoryLayout = findViewById(R.id.layout_select_category);
        titleLabel = (TextView)findViewById(R.id.title_label);
    }

    /**
     * Reads posInfo and drawerList, so loadPosInfo and bindViews must run first. A permission
     * matching none of the three levels still gets the Other section.
     */
    private void setupDrawer() {

        // Basic members get the sales section plus the CRM and evoucher sections, premium members
        // only the sales section, and admins the summary section. The Other section is then
        // appended after whichever was added, so list order equals drawer order.
        if (posInfo.getIpccPermission() == Member2.PERMISSION_BASIC) {

            buildCrmMenu();

        }
        else if( posInfo.getIpccPermission() == Member2.PERMISSION_PREMIUM) {

            buildSalesMenu();

        }
        else if( posInfo.getIpccPermission() == Member2.PERMISSION_ADMIN ) {

            buildSummaryMenu();
        }

        buildOtherMenu();

        menuAdapter = new MixedItemAdapter(this, menuItems);

        NavHeaderView navHeaderView = new NavHeaderView(getLayoutInflater(),
                                                        this);

        // The header is added before setAdapter, because ListView on older Android versions
        // rejects addHeaderView once an adapter is set. It also shifts every menu row down by one
        // position.
        drawerList.addHeaderView(navHeaderView.getView());

        drawerList.setAdapter(menuAdapter);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept in a field because onConfigurationChanged and onPostCreate forward to it. Both
        // would fail if setupDrawer had not run first in onCreate.
        drawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout,              /* DrawerLayout object */
                        R.drawable.ic_menu,
                        /* nav drawer icon to replace 'Up' caret */
                        R.string.app_name,
                        /* "open drawer" description */
                        R.string.app_name
                        /* "close drawer" description */ ) {

                    /* Called when a drawer has settled in a completely closed state */
                    @Override
                    public void onDrawerClosed(View view) {
                    }

                    /* Called when a drawer has settled in a completely open state */
                    @Override
                    public void onDrawerOpened(View drawerView) {
                    }
                };
        // Registering the toggle as the drawer listener keeps the toolbar indicator in step as the
        // drawer slides.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Basic member's menu: the sales section first, then a CRM header with indexes 14 and 15, and
     * an evoucher header with 17 and 19. Together with the Other section this makes 16 rows.
     */
    private void buildCrmMenu() {

        //sales menu first
        buildSalesMenu();

        NavMenuEntry menu = new NavMenuEntry();
        menu.setTitle(getString(R.string.crm));
        menu.setState(NavMenuEntry.STATE_NONE);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.khachhang_icon);
        menu.setTitle(getString(R.string.khach_hang));
        menu.setIndex(14);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.dsskcskh_icon);
        menu.setTitle(getString(R.string.dssk_cskh));
        menu.setIndex(15);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setTitle(getString(R.string.evoucher));
        menu.setState(NavMenuEntry.STATE_NONE);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.tange_voucher_icon);
        menu.setTitle(getString(R.string.tang_evoucher));
        menu.setIndex(17);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.dse_voucher_icon);
        menu.setTitle(getString(R.string.ds_evoucher));
        menu.setIndex(19);
        menuItems.add(menu);

    }

    /**
     * Admin section: a header with index 10 and an evoucher header with index 17 only. Index 10
     * also appears in the sales section, and both lead to showSummary.
     */
    private void buildSummaryMenu() {

        NavMenuEntry menu = new NavMenuEntry();
        menu.setTitle(getString(R.string.tongdai));
        menu.setState(NavMenuEntry.STATE_NONE);
        menuItems.add(menu);

        menu = new NavMenuEntry();

        menu.setIcon(R.drawable.icon_sumary);
        menu.setTitle(getString(R.string.tongquan));
        menu.setIndex(10);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setTitle(getString(R.string.evoucher));
        menu.setState(NavMenuEntry.STATE_NONE);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.tange_voucher_icon);
        menu.setTitle(getString(R.string.tang_evoucher));
        menu.setIndex(17);
        menuItems.add(menu);
    }

    /**
     * Header plus indexes 1, 2, 9 and 10, handled by showSales, showOrderHistory,
     * showBookingHistory and showSummary.
     */
    private void buildSalesMenu() {

        NavMenuEntry menu = new NavMenuEntry();
        menu.setTitle(getString(R.string.tongdai));
        menu.setState(NavMenuEntry.STATE_NONE);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.icon_banhang);
        menu.setTitle(getString(R.string.ban_hang));
        menu.setIndex(1);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.icon_activity);
        menu.setTitle(getString(R.string.lich_su_donhang));
        menu.setIndex(2);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.icon_table);
        menu.setTitle(getString(R.string.lich_sudatban));
        menu.setIndex(9);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.icon_sumary);
        menu.setTitle(getString(R.string.tongquan));
        menu.setIndex(10);
        menuItems.add(menu);
    }

    /**
     * Appended for every permission: indexes 6, 7, 4 and 16, handled by showSettings, showInfo,
     * sendMail and showPartners.
     */
    private void buildOtherMenu() {

        NavMenuEntry menu = new NavMenuEntry();
        menu.setTitle(getString(R.string.khac));
        menu.setState(NavMenuEntry.STATE_NONE);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.icon_setting);
        menu.setTitle(getString(R.string.cai_dat));
        menu.setIndex(6);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.icon_info);
        menu.setTitle(getString(R.string.thong_tin));
        menu.setIndex(7);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.icon_lienhe);
        menu.setTitle(getString(R.string.lien_he));
        menu.setIndex(4);
        menuItems.add(menu);

        menu = new NavMenuEntry();
        menu.setIcon(R.drawable.doitac_icon);
        menu.setTitle(getString(R.string.vedoitac));
        menu.setIndex(16);
        menuItems.add(menu);
    }

    /**
     * Item ids and order are the category positions. The click handler, however, looks the
     * category up again by title, so with duplicate names the first match wins.
     */
    private void showCategoryPopup() {

        PopupMenu popup = new PopupMenu(this, categoryLayout, Gravity.TOP);

        for (int i = 0; i < categories.size(); i++) {

            popup.getMenu().add(Menu.NONE, i, i, categories.get(i).getItemTypeName());

        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                String categoryName = item.getTitle().toString();
                ItemType category = findCategory(categoryName);
                filterByCategory(category);
                // The label is updated even when filterByCategory ignores the choice.
                titleLabel.setText(item.getTitle());
                return false;
            }
        });

        popup.show();
    }

    /**
     * Ignored when the sales fragment has not been created yet or no category matched the title.
     */
    private void filterByCategory(ItemType category) {
        if( orderTaFragment != null && category != null ) {
            orderTaFragment.filterByCategory(category);
        }
    }

    /**
     * Linear search for an exact, case-sensitive name match. It returns the first hit, or null.
     */
    private ItemType findCategory(String categoryName) {

        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getItemTypeName().equals(categoryName)) {
                return categories.get(i);
            }
        }

        return null;
    }

    /**
     * Reads the first row of the contact the picker returned and passes its number and display
     * name to the SendEvoucherFragment, if one exists. Any exception, such as a null intent or
     * cursor, shows the pick_contact toast and resets the recipient with two empty strings. The
     * finally block closes the cursor whenever one was opened.
     */
    private void handleContactPick(Intent intent) {
        Cursor phones = null;
        try {
            Uri contactUri = intent.getData();

            phones =
                    getContentResolver().query(contactUri, null, null, null, null);
            phones.moveToFirst();
            int phoneColumnIndex = phones
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameColumnIndex = phones
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            String number = phones.getString(phoneColumnIndex);
            String name = phones.getString(nameColumnIndex);

            if (giftEvoucherFragment != null) {
                giftEvoucherFragment.fillRecipient(number, name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(this, R.string.pick_contact);
            if (giftEvoucherFragment != null) {
                giftEvoucherFragment.fillRecipient("", "");
            }
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
    }

    /**
     * Basic opens customers and premium opens sales. Admin, or any other permission value, falls
     * through to the summary page.
     */
    private void showDefaultPage() {

        if (posInfo.getIpccPermission() == Member2.PERMISSION_BASIC ) {

            showCustomers();
        }
        else if( posInfo.getIpccPermission() == Member2.PERMISSION_PREMIUM) {

            showSales();
        }
        else if( posInfo.getIpccPermission() == Member2.PERMISSION_ADMIN ) {

            showSummary();
        } else {

            showSummary();
        }
    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    public void setToolbarTitle(String title) {

        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Announces keyboard state as an implicit broadcast with action ACTION_KEYBOARD and a boolean
     * extra under the same key: true here and false in onKeyboardHidden.
     */
    @Override
    protected void onKeyboardShown() {

        Intent intent = new Intent();
        intent.setAction("ACTION_KEYBOARD");
        intent.putExtra("ACTION_KEYBOARD", true);
        sendBroadcast(intent);
    }

    @Override
    protected void onKeyboardHidden() {

        Intent intent = new Intent();
        intent.setAction("ACTION_KEYBOARD");
        intent.putExtra("ACTION_KEYBOARD", false);
        sendBroadcast(intent);
    }

    /**
     * Loads item types from the App menu data, treating null as an empty list, prepends a
     * synthetic ALL category labeled tat_ca, shows it as the current title and makes the category
     * bar open the popup. With three types loaded, the popup then lists four entries, ALL first.
     */
    public void setupCategories() {

        categories = App.getInstance().getMenuData().getItemTypes();

        if (categories == null) {
            categories = new ArrayList<ItemType>();
        }

        posInfo = App.getInstance().getPosInfo();

        //add All here
        ItemType category = new ItemType("ALL", getResources().getString(R.string.tat_ca));
        categories.add(0, category);
        titleLabel.setText(categories.get(0).getItemTypeName());

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryPopup();
            }
        });

        categoryLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Maps a clicked row to menuItems at position minus one and dispatches on its index. In the
     * basic menu, position 13 is row 12, index 6, which opens settings.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

                // position 0 is the navigation header
                if ( position <= 0) {
                    return;
                }

                // Hidden on every selection. showSales turns it back on for the sales page, and the
                // check below when the sales page stays.
                categoryLayout.setVisibility(View.GONE);


                NavMenuEntry selectedItem = menuItems.get(position-1);

                // Each branch logs a MENU analytics event and opens its page. The show call
                // updates currentMenuId, which the check after the chain reads.
                if (selectedItem.getIndex() == 6) {

                    showSettings();
                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_CAIDAT, "", 0);

                } else if (selectedItem.getIndex() == 1) {

                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_SALE, "", 0);
                    showSales();
                } else if (selectedItem.getIndex() == 4) {

                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_SALE_ALT, "", 0);
                    sendMail();
                } else if (selectedItem.getIndex() == 2) {

                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_BAOCAO, "", 0);
                    showOrderHistory();
                }
                else if( selectedItem.getIndex() == 10) {

                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_OVERVIEW, "", 0);
                    showSummary();
                }
                else if( selectedItem.getIndex() == 7) {

                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_THONGTIN, "", 0);
                    showInfo();
                }
                else if( selectedItem.getIndex() == 9) {

                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_THONGTIN, "", 0);
                    showBookingHistory();
                }
                else if( selectedItem.getIndex() == 16) {

                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_PARTNER, "", 0);
                    showPartners();
                }
                else if( selectedItem.getIndex() == 14) {

                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_CUSTOMER, "", 0);
                    showCustomers();
                }
                else if( selectedItem.getIndex() == 17) {

                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_ADD_VOUCHER, "", 0);
                    showGiftEvoucher();
                }
                else if( selectedItem.getIndex() == 15) {

                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_CUSTOMER_CARE, "", 0);
                    showCareList();
                }
                else if( selectedItem.getIndex() == 19) {

                    AnalyticsHelper.trackEvent("MENU", ScreenTags.MENU_VOUCHER_LIST, "", 0);
                    showEvoucherList();
                }

                // The contact entry and section headers open no page, so the sales page keeps it.
                if (currentMenuId == 1) {
                    categoryLayout.setVisibility(View.VISIBLE);
                }

                // Rows are redrawn and the drawer closed after any click below the header.
                menuAdapter.notifyDataSetChanged();
            drawerLayout.closeDrawers();
        }

    }

    /**
     * Closes the drawer on behalf of code that holds this activity.
     */
    public void closeDrawer() {

        drawerLayout.closeDrawers();

    }


    /**
     * Exposes which page is shown, using the same ids the show methods record.
     */
    public int getCurrentMenuId() {
        return currentMenuId;
    }

    /**
     * Change password has no drawer entry. It uses id 8, hides the category bar and refreshes the
     * drawer rows itself.
     */
    public void showChangePassword() {

        categoryLayout.setVisibility(View.GONE);
        changePasswordFragment = ChangePasswordFragment.newInstance();
        currentMenuId = 8;
        menuAdapter.notifyDataSetChanged();
        replaceFragment(changePasswordFragment, R.id.content, false, false);
        setToolbarTitle(getString(R.string.change_password));
    }

    /**
     * Builds a new FoodbookFragment on every visit and records id 2.
     */
    public void showOrderHistory() {

        categoryLayout.setVisibility(View.GONE);

        foodbookFragment = FoodbookFragment.newInstance();
        currentMenuId = 2;
        menuAdapter.notifyDataSetChanged();
        replaceFragment(foodbookFragment, R.id.content, false, false);
        setToolbarTitle(getString(R.string.lich_su_donhang));
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with other request codes, or a cancelled picker, are only logged.
        LogUtils.info(tag, "REG CODE " + requestCode + "/ " + resultCode);

        // 1002: result of the contact picker
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            handleContactPick(data);
        }
    }

    /**
     * Checks run in order. Pages 11 and 12 return to the summary. Page 13 first offers back to the
     * SummaryFragment and goes to the summary only if that fragment does not consume it. Any page
     * other than sales returns to sales when the member has permission. Otherwise back needs two
     * presses. For example, on settings with permission, back opens sales; there, a first press
     * shows exit_ask and a second within 2000 ms finishes through super.
     */
    @Override public void onBackPressed() {

        if (currentMenuId == 11 ) {

            showSummary();
            menuAdapter.notifyDataSetChanged();

        } else if ( currentMenuId == 12 ) {

            showSummary();
            menuAdapter.notifyDataSetChanged();

        } else if (currentMenuId == 13) {

            if (summaryFragment == null || !summaryFragment.handleBackPressed()) {

                showSummary();

            }
            menuAdapter.notifyDataSetChanged();
        } else if (currentMenuId != 1 &&
                posInfo.hasPermission() ){

            showSales();
            menuAdapter.notifyDataSetChanged();
        }
        else if(!exitPending) {
            Toast.makeText(this, getString(R.string.exit_ask), Toast.LENGTH_SHORT).show();
            exitPending = true;
            // onTick does nothing; onFinish clears exitPending after 2000 ms, so a later press
            // starts the two-press cycle again.
            new CountDownTimer(2000, 2000) {
                @Override public void onTick(long l) {

                }

                @Override public void onFinish() {
                    exitPending = false;
                }
            }.start();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * ActionBarDrawerToggle requires us to override two extra methods to ensure that the state of the
     * drawer indicator is consistent with the current state of the drawer.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so bindViews finds its views. setupToolbar precedes setupDrawer,
        // which reads the action bar. showDefaultPage runs last because the show methods use the
        // bound views and the content container.
        setContentView(getLayoutId());
        savedState = savedInstanceState;
        // Must precede setupDrawer and showDefaultPage, which both read posInfo.
        loadPosInfo();
        bindViews();
        setupToolbar();
        setupDrawer();
        initPermissionHelper();
        // Shows its prompt only when the installed version is below the stored minimum; the
        // default page still opens beneath it.
        checkAppUpdate();
        showDefaultPage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cart and order helper state is dropped when this screen is closed, before super's
        // teardown. Turning the device keeps them.
        if (isFinishing()) {
            App.getInstance().clearCart();
            App.getInstance().getOrderHelper().clearAll();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home toggles the drawer around navigationView and consumes the event. The add_table and
        // create_evoucher items launch their screens and, like any other item, still go on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(navigationView);
            }
            AnalyticsHelper.trackEvent("HOME_BAR", "HOME_BAR", "", 0);
            return true;
        }

        if (item.getItemId() == R.id.add_table) {
            Intent intent = new Intent(this, CartandPayActivity.class);
            // CartandPayActivity receives MenuItem2.TYPE_OTHER under the TYPE extra.
            intent.putExtra("TYPE", MenuItem2.TYPE_OTHER);
            startActivity(intent);
        } else if (item.getItemId() == R.id.create_evoucher) {

            CateActivity.launchCreateCampaign(this, 7);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after state restore so the toggle shows the drawer's actual open or closed state.
        // It relies on setupDrawer having created drawerToggle.
        drawerToggle.syncState();
    }

    @Override public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                                     final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the PermissionHelper that requested permissions in
        // initPermissionHelper.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reuses the cached settings fragment and leaves categoryLayout alone, so the drawer
     * listener's hide is what removes the bar.
     */
    public void showSettings() {

        if (settingsFragment == null) {
            settingsFragment = SettingFragment.create();
        }
        replaceFragment(settingsFragment, R.id.content, false, false);
        setToolbarTitle(getString(R.string.cai_dat));
        currentMenuId = 6;
    }

    public void showPartners() {


        if (partnerFragment == null) {

            partnerFragment = ItemListFragment.newInstance();
        }

        replaceFragment(partnerFragment, R.id.content, false, false);

        setToolbarTitle(getString(R.string.vedoitac));

        currentMenuId = 16;

    }

    /**
     * Default page for basic members. The fragment is cached and reused, and the id becomes 14.
     */
    public void showCustomers() {
        if (customerFragment == null)    {
            customerFragment = CustomerSummaryFragment.newInstance();
        }

        replaceFragment(customerFragment, R.id.content, false, false);
        setToolbarTitle(getString(R.string.khach_hang));
        currentMenuId = 14;
    }

    public void showCareList() {

        if (customerCareFragment == null) {

            customerCareFragment = EventListFragment.newInstance();
        }

        replaceFragment(customerCareFragment, R.id.content, false, false);

        setToolbarTitle(getString(R.string.dssk_cskh));

        currentMenuId = 15;
    }

    public void showGiftEvoucher() {
        if (giftEvoucherFragment == null) {
            giftEvoucherFragment = SendEvoucherFragment.create();
        }

        replaceFragment(giftEvoucherFragment, R.id.content, false, false);
        setToolbarTitle(getString(R.string.tang_evoucher));
        currentMenuId = 17;
    }

    public void showInfo() {

            // Unlike most pages, a new InfoFragment is made on every call. The title uses
            // thong_tin_nha_hang rather than the drawer entry's thong_tin.
            infoFragment = InfoFragment.newInstance();
        replaceFragment(infoFragment, R.id.content, false, false);
        setToolbarTitle(getString(R.string.thong_tin_nha_hang));

        currentMenuId = 7;
    }

    public void showBookingHistory() {

        // Rebuilt on every call as well; records id 9.
        bookingHistoryFragment = BookingHistoryFragment.newInstance();

        replaceFragment(bookingHistoryFragment, R.id.content, false, false);
        setToolbarTitle(getString(R.string.lich_sudatban));
        currentMenuId = 9;
    }

    /**
     * The only page that turns the category bar on. Its id 1 is what onBackPressed and the drawer
     * listener compare against. The fragment is kept so filterByCategory can reach it later.
     */
    public void showSales() {
        if (orderTaFragment == null) {
            orderTaFragment = OrderTaFragment.newInstance();
        }
        categoryLayout.setVisibility(View.VISIBLE);
        replaceFragment(orderTaFragment, R.id.content, false, false);
        setToolbarTitle(getString(R.string.ban_hang));
        currentMenuId = 1;
    }

    /**
     * Summary page, id 10. It is reached from index 10 in the drawer and is the back target from
     * ids 11 to 13. It hides the category bar.
     */
    public void showSummary() {

        if (summaryFragment == null) {

            summaryFragment = SummaryFragment.create();
        }

        categoryLayout.setVisibility(View.GONE);

        replaceFragment(summaryFragment, R.id.content, false, false);

        setToolbarTitle(getString(R.string.tongquan));

        currentMenuId = 10;

    }

    /**
     * Cached voucher list fragment; records id 19.
     */
    public void showEvoucherList() {

        if (evoucherListFragment == null) {

            evoucherListFragment = VoucherListFragment.newInstance();
        }

        replaceFragment(evoucherListFragment, R.id.content, false, false);

        setToolbarTitle(getString(R.string.ds_evoucher));

        currentMenuId = 19;
    }
}
