package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.core.ImageLoader;
import com.norrevik.callcenter.core.TypefaceCache;

/**
 * Base class for item holder
 */
public abstract class BaseItemHolder {
    protected Context context;
    protected Resources resources;
    protected ImageLoader imageLoader;
    protected TypefaceCache typefaces;
    protected String className = BaseItemHolder.class.getSimpleName();
    private View rootView;

    /**
     * The application context must be App, or the cast throws. imageLoader holds App's image
     * loader and typefaces its typeface cache.
     */
    public BaseItemHolder(final Context context) {
        this.context = context;
        resources = context.getResources();
        final App app = (App) context.getApplicationContext();
        imageLoader = app.getImageLoader();
        typefaces = app.getTypefaces();
    }

    protected int getLayoutId() {
        return 1;
    }

    public ImageView setView(View rootView) {

        this.rootView = rootView;
        return null;
    }

    public View getView() {
        return rootView;
    }

    /**
     * Inflates the row's view into this holder and keeps it as the view that getView returns.
     */
    public void bindView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
    }

    /**
     * Shows data, which must be of the type the subclass displays, in the views bindView made.
     */
    public void bind(Object data) {
    }
}
