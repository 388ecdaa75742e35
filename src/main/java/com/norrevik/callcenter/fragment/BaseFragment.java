/*
 * Base for the app's fragments. On attach it caches the host activity, a preference helper, the
 * application's shared image loader and typeface cache, and a Handler, so subclasses can use them
 * from onCreateView onward. Subclasses pick their layout by overriding getLayoutId, which the
 * default onCreateView inflates.
 */
package com.norrevik.callcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.activities.BaseActivity;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.core.ImageLoader;
import com.norrevik.callcenter.core.TypefaceCache;
import com.norrevik.callcenter.util.PreferenceHelper;

public class BaseFragment extends Fragment {
    protected BaseActivity activity;
    protected Handler handler;
    protected PreferenceHelper helper;
    protected ImageLoader imageLoader;
    protected TypefaceCache typefaces;
    /**
     * Computed from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String tag = getClass().getSimpleName();

    protected int getLayoutId() {
        return R.layout.fragment_foodbook;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity whose application is an App, or these casts throw
        // ClassCastException.
        this.activity = (BaseActivity) activity;
        helper = new PreferenceHelper(this.activity);
        App app = (App) this.activity.getApplication();
        imageLoader = app.getImageLoader();
        typefaces = app.getTypefaces();
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        return view;
    }
}
