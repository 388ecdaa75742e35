/*
 * Collects a gift for a visitor. A spinner picks the kind: its first item means an amount capped
 * at 1,000,000, and any other item means a percentage capped at 100. A text field holds the value.
 * Each edit or spinner change runs updateSummary, which rewrites the field as a whole number and
 * shows a summary line prefixed with the POS parent of the account from App. OK validates, asks
 * for confirmation through ConfirmAlertDialog, and on approval posts the voucher with
 * CallCenterApi. Besides a touch outside, the dialog closes only on cancel or a successful
 * response.
 */
package com.norrevik.callcenter.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.model.Visitor;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.ToastUtils;

public abstract class VoucherDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "VoucherDialog";

    private Visitor visitor;
    private TextView headerView;
    private EditText valueInput;
    private TextView messageLabel;
    private TextView errorLabel;
    private TextView cancelButton;
    private TextView okButton;
    private Spinner giftSpinner;

    private ProgressDialog progressDialog;

    /**
     * Loaded first in setupViews because updateSummary, triggered by the initial setText, reads
     * getPosParent from it.
     */
    private Member2 account;

    public VoucherDialog(Context context, Visitor visitor) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.visitor = visitor;
        setContentView(R.layout.dialog_input_voucher);
        setupViews();
    }

    public abstract void onCancelled();

    /**
     * Both limits are inclusive. In amount mode 1,000,000 passes and 1,000,001 shows
     * phieu_giam_gia_errr. In percent mode 100 passes and 101 shows voucher_errr.
     */
    private void updateErrorLabel(double currentValue) {
        int position = giftSpinner.getSelectedItemPosition();
        if (position == 0) {
            if (currentValue > 1000000) {
                errorLabel.setVisibility(View.VISIBLE);
                errorLabel.setText(R.string.phieu_giam_gia_errr);
            } else {
                errorLabel.setVisibility(View.GONE);
            }
        } else {
            if (currentValue > 100) {
                errorLabel.setVisibility(View.VISIBLE);
                errorLabel.setText(R.string.voucher_errr);
            } else {
                errorLabel.setVisibility(View.GONE);
            }
        }
    }

    private void setupViews() {
        account = App.getInstance().getPosInfo();
        headerView = (TextView) findViewById(R.id.lbl_dialog_header);
        valueInput = (EditText) findViewById(R.id.discount_value);
        messageLabel = (TextView) findViewById(R.id.lbl_mess);
        errorLabel = (TextView) findViewById(R.id.lbl_error);
        giftSpinner = (Spinner) findViewById(R.id.spGift);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.btn_ok);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        // Opens the soft keyboard on the value field when the dialog appears and closes it on
        // dismiss, so the keyboard does not outlive the dialog.
        setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(valueInput, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(valueInput.getWindowToken(), 0);

            }
        });

        valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // detach while rewriting the text to avoid re-entering this callback
                valueInput.removeTextChangedListener(this);
                updateSummary();
                valueInput.addTextChangedListener(this);
            }

        });

        // A spinner change calls updateSummary while the watcher is still attached. Its setText
        // therefore runs updateSummary a second time on the rewritten value.
        giftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSummary();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Set after the watcher is attached, so this first value runs updateSummary and fills the
        // summary label from the start.
        valueInput.setText("1000");
    }

    /**
     * Reads the field and spinner, updates the error label, builds the summary and writes the
     * value back. Example in percent mode: typing 150 shows voucher_errr, then the summary and the
     * field both show 100.
     */
    private void updateSummary() {
        String message;
        int position = giftSpinner.getSelectedItemPosition();
        String valueString = valueInput.getText().toString();
        double value = NumberUtils.parseAmount(valueString);
        // Negative input is shown as 0 rather than rejected here; isInputValid still rejects it.
        if (value < 0) {
            value = 0;
        }
        updateErrorLabel(value);
        if (position == 0) {
            message =
                account.getPosParent() + " " + getContext().getString(R.string.phieugiamgia) + " "
                    + NumberUtils.formatAmount(value);
        } else {
            if (value > 100) {
                value = 100;
            }
            message = account.getPosParent() + " " + getContext().getString(R.string.tang_voucher)
                + " " + (int) value + "%";
        }

        messageLabel.setText(message);
        // The int cast drops any fraction, so the field only ever holds a whole number. Moving the
        // selection to the end keeps the cursor after the last digit once the text is replaced.
        valueInput.setText("" + (int) value);
        valueInput.setSelection(valueInput.getText().toString().length());
    }

    /**
     * Applies the same inclusive limits as updateErrorLabel, but without clamping, to the field
     * text as it stands.
     */
    private boolean isInputValid() {
        int position = giftSpinner.getSelectedItemPosition();
        String valueString = valueInput.getText().toString();
        double value = NumberUtils.parseAmount(valueString);
        if (value < 0) {
            return false;
        }
        if (position == 0) {
            if (value > 1000000) {
                return false;
            }
        } else {
            if (value > 100) {
                return false;
            }
        }
        return true;
    }

    private void confirmVoucher() {

        // Inside this anonymous dialog, dismiss() closes the confirmation popup itself. The
        // voucher dialog stays open until the request succeeds.
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(getContext()) {
            @Override
            public void onPositive() {
                submitVoucher();
                dismiss();
            }

            @Override
            public void onNegative() {
                dismiss();
            }

            @Override
            public String getMessage() {
                return getContext().getString(R.string.gui_quatang_mess);
            }

            @Override
            public String getTitle() {
                return getContext().getString(R.string.thongbao);
            }
        };

        // The confirmation dialog is built before this check but is shown only for valid input.
        if (!isInputValid()) {
            return;
        }
        confirmAlertDialog.show();

    }

    private void submitVoucher() {
        if (!isInputValid()) {
            return;
        }
        // Indeterminate and not cancelable, so the user cannot dismiss the spinner while the
        // request is in flight.
        progressDialog =
            ProgressDialog.show(getContext(), "", getContext().getString(R.string.loading), true,
                false);
        CallCenterApi api = new CallCenterApi(getContext());
        // Spinner positions map to gift types starting at 1, so the first item sends 1.
        int giftType = giftSpinner.getSelectedItemPosition() + 1;

        double discountValue = NumberUtils.parseAmount(valueInput.getText().toString());

        // The same value is sent both as entered and divided by 100. For example, 15 sends 15 and
        // 0.15.
        api.createVoucherLog(visitor.getMemberId(), giftType, discountValue, discountValue / 100,
            new Response.Listener<StringResponse>() {
                @Override
                public void onResponse(StringResponse response) {
                    // On data the dialog shows a success toast and closes; otherwise the server's
                    // error message is shown and the dialog stays open. The progress spinner is
                    // dismissed on both paths.
                    if (response.hasData()) {
                        ToastUtils.showToast(getContext(), R.string.send_vc_scc);
                        dismiss();
                    } else {
                        ToastUtils.showToast(getContext(), response.getError().getMessage());
                    }
                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure shows a generic error toast and leaves the voucher dialog
                    // open for another attempt.
                    progressDialog.dismiss();
                    ToastUtils.showToast(getContext(), R.string.error_network);
                }
            });
    }

    @Override
    public void onClick(View v) {
        // Cancel notifies the subclass and then closes. OK closes nothing itself; it goes through
        // validation and confirmation first.
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.onCancelled();
                dismiss();
                break;
            case R.id.btn_ok:
                this.confirmVoucher();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
