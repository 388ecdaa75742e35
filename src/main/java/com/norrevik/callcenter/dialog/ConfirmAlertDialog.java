/*
 * Builds a two-button confirmation popup whose title and message come from abstract getters and
 * whose buttons call onPositive or onNegative. All views are found and wired in the constructor.
 * The optional setters setOkText, setMessageHtml and showSingleButton then adjust the
 * already-bound views. Neither button dismisses the dialog, so the subclass callbacks must do that
 * if it is wanted; a touch outside does close it.
 */
package com.norrevik.callcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.callcenter.R;

public abstract class ConfirmAlertDialog extends Dialog implements View.OnClickListener {

    private TextView headerView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView okButton;

    private boolean useHtml = false;

    /**
     * setupViews calls getTitle and getMessage from here, before any subclass field initializers
     * run. Overrides therefore must not depend on fields of the subclass.
     */
    public ConfirmAlertDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        setupViews();
    }

    public abstract void onPositive();

    public void setOkText(int textId) {
        okButton.setText(textId);
    }

    /**
     * Sets the message in the chosen form, HTML or plain text; also works after construction.
     */
    public void setMessageHtml(boolean value) {
        this.useHtml = value;
        if (messageView != null) {
            // Html.fromHtml interprets markup in the message; with false, any tags appear as
            // literal text. getMessage is called again on each use.
            messageView.setText(value ? Html.fromHtml(getMessage()) : getMessage());
        }
    }

    public abstract void onNegative();

    public abstract String getMessage();

    public abstract String getTitle();

    /**
     * Hides the cancel button and centres the remaining ok button with wrap-content sizing. The ok
     * button gets horizontal padding taken from a dimension resource, so it keeps a usable width
     * on its own.
     */
    public void showSingleButton() {
        cancelButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        okButton.setLayoutParams(param);
        okButton.setGravity(Gravity.CENTER);
        int padding =
            getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_40);
        okButton.setPadding(padding, 0, padding, 0);
    }

    private void setupViews() {
        headerView = (TextView) findViewById(R.id.lbl_dialog_header);
        messageView = (TextView) findViewById(R.id.lbl_dialog_text);

        // A null title falls back to the thongbao string resource.
        if (getTitle() == null) {
            headerView.setText(R.string.thongbao);
        } else {
            headerView.setText(getTitle());
        }

        // messageView has already been found at this point, so the message is filled in during
        // construction with useHtml still false. Calling setMessageHtml(true) later re-renders the
        // message as HTML.
        setMessageHtml(useHtml);

        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.btn_ok);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.onNegative();
                break;
            case R.id.btn_ok:
                this.onPositive();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
