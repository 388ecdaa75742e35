/*
 * Base adapter that holds shared preferences, the context and the application's image loader for
 * the list adapters built on top of it. On its own it reports no rows and builds no views.
 */
package com.norrevik.callcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.core.ImageLoader;
import com.norrevik.callcenter.util.PreferenceHelper;

public class BaseListAdapter extends BaseAdapter {
    protected PreferenceHelper preferences;
    protected Context context;
    protected ImageLoader imageLoader;
    protected boolean enabled = false;
    protected int position = 0;
    protected int index = 0;
    /**
     * Starts at -1, which is outside every valid list position.
     */
    protected int selected = -1;

    public BaseListAdapter(Context context) {
        this.preferences = new PreferenceHelper(context);
        this.context = context;
        // The application context is cast to App, so this constructor throws ClassCastException if
        // the application class is anything else.
        imageLoader = ((App) context.getApplicationContext()).getImageLoader();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
