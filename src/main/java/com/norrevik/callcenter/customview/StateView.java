/*
 * Wraps an overlay that shows either a loading spinner or a network error message, with the root
 * view doubling as a retry button. showLoadingOrError always makes the overlay visible; setHidden
 * hides or shows it without changing which of the two states is displayed.
 */
package com.norrevik.callcenter.customview;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrevik.callcenter.R;

public class StateView {
    View rootView;
    ProgressBar loadingBar;
    TextView errorText;

    public StateView(View root) {
        this.rootView = root;
        loadingBar = (ProgressBar) this.rootView.findViewById(R.id.loading);
        errorText = (TextView) this.rootView.findViewById(R.id.error);
    }

    public void setWhiteBackground() {
        rootView.setBackgroundColor(Color.WHITE);
    }

    public void setRetryListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
    }

    public void showLoadingOrError(boolean isLoading) {
        rootView.setVisibility(View.VISIBLE);

        if (isLoading) {
            // Taps do nothing while loading; after an error, setRetryListener must be called again
            // for the overlay to act as a retry button.
            rootView.setOnClickListener(null);
            loadingBar.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            // The error text is always the network error string, whatever failure caused the call.
            errorText.setText(R.string.error_network);
        }
    }

    public void setHidden(boolean isHidden) {
        rootView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }
}
