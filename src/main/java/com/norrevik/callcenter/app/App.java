/*
 * Application subclass that builds the app-wide helpers once in onCreate and hands them out
 * through a static instance. It owns the lazily created Volley request queue, the cart, the POS
 * info, and the menu data with its item-id lookup map. loadMenuData fetches the menu through
 * CallCenterApi and retries on failure, while setMenuData keeps the map in step with the list.
 */
package com.norrevik.callcenter.app;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.api.ApiBase;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.core.GcmRegistrar;
import com.norrevik.callcenter.core.ImageLoader;
import com.norrevik.callcenter.core.InvoiceBase;
import com.norrevik.callcenter.core.TypefaceCache;
import com.norrevik.callcenter.core.SoundPlayer;
import com.norrevik.callcenter.listener.Refreshable;
import com.norrevik.callcenter.model.CacheUser;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.response.AllDmAllDataResponse;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {

    /**
     * Set in onCreate before initManagers runs, and null before that.
     */
    private static App instance;
    private RequestQueue requestQueue;

    private ImageLoader imageLoader;
    private TypefaceCache typefaces;
    private SoundPlayer soundPlayer;
    private GcmRegistrar gcmRegistrar;
    private CacheUser cart;
    private InvoiceBase orderHelper;
    private PreferenceHelper preferences;

    private boolean ready = true;

    private Member2 posInfo;

    private ItemList menuData;
    /**
     * The same map object is cleared and refilled by setMenuData, so a reference taken from
     * getMenuItemMap sees the latest menu.
     */
    private Map<String, MenuItem2> menuItemMap = new HashMap<>();

    public static void setDebugMode(boolean debugMode) {
        App.debugMode = debugMode;
    }

    private static boolean debugMode;

    public static synchronized App getInstance() {
        return instance;
    }

    /**
     * Preferences are created here and are needed before isTablet can read them.
     */
    private void initManagers() {
        cart = new CacheUser();
        preferences = new PreferenceHelper(this);
        AnalyticsHelper.initAnalytics(this);
        initPosInfo();

        imageLoader = new ImageLoader(this);
        typefaces = new TypefaceCache(this);
        gcmRegistrar = new GcmRegistrar(this);
        gcmRegistrar.checkRegistration();
        orderHelper = new InvoiceBase();
        NumberUtils.init();

        soundPlayer = SoundPlayer.getInstance();

        try {
            // The callback passed to loadSounds is empty, and any exception thrown by loading is
            // printed and swallowed so startup continues.
            soundPlayer.loadSounds(this, new Refreshable() {
                @Override
                public void refresh() {
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void initPosInfo() {
        posInfo = Member2.load(this);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to a fixed default, so untagged requests can still be
        // cancelled together by passing that default to cancelPendingRequests.
        req.setTag(TextUtils.isEmpty(tag) ? "VolleyPatternsFooD" : tag);
        req.setRetryPolicy(ApiBase.createRetryPolicy());
        LogUtils.debug("App.addToRequestQueue() tag " + tag, "url restful " + req.getUrl());
        getRequestQueue().add(req);
    }

    public void setMenuData(ItemList menuData) {
        this.menuData = menuData;
        // The map is cleared first so items from a previous menu do not linger, and a null menu
        // leaves it empty. When two items share an id, the later one wins.
        this.menuItemMap.clear();
        //init menuitems map
        if (menuData != null) {
            for (MenuItem2 mi : menuData.getItems()) {
                this.menuItemMap.put(mi.getItemId(), mi);
            }
        }
    }

    public void cancelPendingRequests(Object tag) {
        LogUtils.debug("App.cancelPendingRequests()", "destroy request " + tag);

        // There is nothing to cancel if no request was ever queued, because the queue is created
        // only on first use.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);

        }
    }


    public CacheUser getCart() {
        return cart;
    }

    public void clearCart() {
        LogUtils.info("VolleyPatternsFooD", "CLEAR  CART");
        // A new cart object is made, so code that kept the old cart keeps its contents.
        this.cart = new CacheUser();
    }

    public ItemList getMenuData() {
        return menuData;
    }

    public Map<String, MenuItem2> getMenuItemMap() {
        return menuItemMap;
    }

    public Member2 getPosInfo() {
        return posInfo;
    }

    public void checkPushRegistration() {
        gcmRegistrar.checkRegistration();
    }

    public InvoiceBase getOrderHelper() {
        return orderHelper;
    }


    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created on first use with the application context, and Volley's debug logging is
            // turned off at that point.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            VolleyLog.DEBUG = false;
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public TypefaceCache getTypefaces() {
        return typefaces;
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }


    public boolean isTablet() {
        boolean ret = getResources().getBoolean(R.bool.is_tablet);
        // A tablet can be switched to the phone layout in the preferences
        if (ret) {
            // The preference is read only when the resource says tablet, so the setting can switch
            // a tablet to the phone layout but never a phone to the tablet one.
            boolean uiPhone = preferences.getBoolean("KEYUI_PHONE", false);
            if (uiPhone) {
                LogUtils.info("VolleyPatternsFooD", "UI PHONE " + uiPhone);
                ret = false;
            }
        }

        return ret;
    }


    private int retryCount = 0;
    private int maxRetries = 10;

    public void loadMenuData() {
        if (menuData == null) {
            // Stops once retryCount exceeds maxRetries and resets it for the next call. Starting
            // from 0, requests go out at counts 0 through 10, 11 in all, and the eleventh failure
            // raises the count to 11, which ends the loop. Nothing is fetched while menuData is
            // already set.
            if (retryCount > maxRetries) {
                retryCount = 0;
                return;
            }
            CallCenterApi api = new CallCenterApi(App.getInstance());
            api.getAllData(new Response.Listener<AllDmAllDataResponse>() {
                @Override
                public void onResponse(AllDmAllDataResponse response) {
                    if (response.getData() != null) {
                        setMenuData(response.getData());
                        retryCount = 0;
                    } else {
                        // A response without data counts as a failure and is retried at once from
                        // the callback, the same as a network error.
                        retryCount++;
                        loadMenuData();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    retryCount++;
                    loadMenuData();
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        // The instance is published before initManagers, so getInstance returns this object during
        // that setup and afterwards.
        instance = App.this;
        LogUtils.info("APP", "ON APP");
        initManagers();
        LogUtils.debug("APP", "ON APP Width/height ");
    }
}
