/*
 * Common base for RecyclerView rows. It keeps the item view as the root that getRootView returns,
 * and it caches the context, its resources, and the image loader and typeface cache taken from
 * App. Subclasses look up their child views from that root and fill them in bind.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.core.ImageLoader;
import com.norrevik.callcenter.core.TypefaceCache;

/**
 * Base class for item holder
 */
public abstract class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected Resources resources;
    protected ImageLoader imageLoader;
    protected TypefaceCache typefaces;
    protected String className = BaseRecyclerHolder.class.getSimpleName();
    private View rootView;

    public BaseRecyclerHolder(final Context context, final View itemView) {
        super(itemView);
        rootView = itemView;
        this.context = context;
        resources = context.getResources();
        // Throws ClassCastException unless the application context is an App instance.
        final App app = (App) context.getApplicationContext();
        imageLoader = app.getImageLoader();
        typefaces = app.getTypefaces();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Shows data, which must be of the type the subclass displays, in the views bound at creation.
     */
    public void bind(Object data) {
    }

}
