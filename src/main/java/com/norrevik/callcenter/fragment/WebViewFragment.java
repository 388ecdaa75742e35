/*
 * Shows one web page in a WebView with JavaScript on, under a header bar with a close button, a
 * page title and a load progress bar. onCreate builds the share entries. onCreateView inflates the
 * layout, replaces any earlier WebView and wires back-key history, link handling and progress
 * updates. It then starts loading url and binds the header views last. The progress callback
 * writes into those header views, and onPause, onResume and onDestroy pass the fragment's
 * lifecycle on to the WebView.
 */
package com.norrevik.callcenter.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.listener.MenuSelectionListener;
import com.norrevik.callcenter.model.ListEntry;
import com.norrevik.callcenter.menu.OverflowMenuPopup;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends BaseFragment implements MenuSelectionListener {
    private WebView webView;

    private View webContainer, closeButton, moreButton;

    private TextView titleText;
    private ProgressBar progressBar;

    /**
     * Entries for the overflow popup, rebuilt on each onCreate; only the second one carries url.
     */
    ArrayList<ListEntry> shareItems;

    /**
     * True from onCreateView until onDestroyView.
     */
    private boolean pageLoaded;

    @SuppressLint("ValidFragment")
    public WebViewFragment() {
        url = "norrevik.com.vn";
    }

    @SuppressLint("ValidFragment")
    public WebViewFragment(String url) {
        this.url = url;
    }

    public static WebViewFragment newInstance(String url) {
        return new WebViewFragment(url);
    }

    /**
     * Java runs this null initializer before either constructor body, so the url a constructor
     * sets is kept even though the field is declared below them.
     */
    private String url = null;

    /**
     * Reads titles through activity, so it can only run once the fragment is attached, as from
     * onCreate; the entries get codes 1 and 2.
     */
    private void buildShareItems() {
        shareItems = new ArrayList<>();
        ListEntry item = new ListEntry();
        item.setCode(1);
        item.setTitle(activity.getString(R.string.web_pop_sharelink));
        shareItems.add(item);

        item = new ListEntry();
        item.setCode(2);
        item.setTag(url);// Share string value
        item.setTitle(activity.getString(R.string.web_pop_copylink));
        shareItems.add(item);
    }

    private void bindViews(View root) {
        webContainer = root.findViewById(R.id.ab_webview);
        moreButton = webContainer.findViewById(R.id.ab_more_btn);

        closeButton = webContainer.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        titleText = (TextView) webContainer.findViewById(R.id.ab_title);

        progressBar = (ProgressBar) webContainer.findViewById(R.id.loading);

        // Hidden here; when shown, a tap opens the overflow popup anchored to the WebView, with
        // this fragment as the listener for the chosen entry.
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OverflowMenuPopup.create(activity, webView, WebViewFragment.this, shareItems).show();

            }
        });

    }

    @Override
    public void onMenuItemSelected(int position, int code) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildShareItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_webview, null);
        // When the view is rebuilt for the same fragment instance, the old WebView is released
        // before the field points at the new one.
        if (webView != null) {
            webView.destroy();
        }
        webView = (WebView) v.findViewById(R.id.webview);
        // Back walks the page history first, once per press (on key down). Returning false when
        // there is no history leaves the back key to the host.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
        webView.setWebViewClient(new PageWebViewClient());
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                String title = view.getTitle();
                // A page whose title is empty shows its URL in the header instead.
                if ("".equals(title)) {
                    title = view.getUrl();
                }
                titleText.setText(title);
                // The bar hides from 95 up: progress 94 keeps it visible, 95 hides it.
                progressBar.setVisibility(progress >= 95 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        pageLoaded = true;
        webView.getSettings().setJavaScriptEnabled(true);
        // Runs after loadUrl and the chrome client are set; the progress callback writes into the
        // title and bar found here.
        bindViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        // Nulled after destroy so the released WebView is not used again.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        pageLoaded = false;
        super.onDestroyView();
    }

    @Override
    @TargetApi(11)
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    @TargetApi(11)
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    /**
     * Loads each link navigation it is offered into the same WebView and returns true to mark it
     * handled.
     */
    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String theUrl) {
            view.loadUrl(theUrl);
            return true;
        }
    }


}
