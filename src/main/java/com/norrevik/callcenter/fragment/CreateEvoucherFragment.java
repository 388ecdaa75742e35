/*
 * Builds a voucher campaign form and submits it. The campaign type, 7 for sms or 8 for event,
 * comes from newInstance and is switched by two radios, and it decides whether the time section is
 * shown. The discount is either a percent (discount type 2) or a fixed amount (type 1). That state
 * lives in the ConfigValues voucher, which the type radios, the value watcher and the title
 * display all read and update. On OK, submitEvoucher validates the name, lets fillVoucherData
 * recompute type and amount from the current inputs, parses duration and per-day quantity, and
 * calls createCampaign. A success clears part of the form.
 */
package com.norrevik.callcenter.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.model.ConfigValues;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.ToastUtils;

public class CreateEvoucherFragment extends BaseFragment {


    private EditText nameEdit;
    private EditText discountValueEdit;
    private EditText quantityEdit;
    private RadioButton ratePercentRadio;
    private RadioButton amountRadio;
    private RadioButton smsTypeRadio;
    private RadioButton eventTypeRadio;
    private TextView discountTitle;
    /**
     * Current discount type and amount. It is created in setupListeners, so every listener and
     * submitEvoucher depend on that method having run first.
     */
    private ConfigValues voucher;

    private View timeView;
    private Spinner durationSpinner;
    private View okButton;
    // campaign type: 7 = sms, 8 = event
    private int campaignType = 7;
    private ProgressDialog progressDialog;

    /**
     * The type is kept in a plain field rather than in the arguments. A fragment the system
     * re-creates therefore starts again at the default of 7. setupListeners reads this field to
     * choose which type radio starts checked.
     */
    public static CreateEvoucherFragment newInstance(int campaignType) {
        CreateEvoucherFragment fragment = new CreateEvoucherFragment();
        fragment.campaignType = campaignType;
        return fragment;
    }

    private void setupListeners() {
        activity.getSupportActionBar().setTitle(R.string.tao_evoucher);
        // A fresh voucher is created each time setupListeners runs, which happens on every
        // onActivityCreated.
        voucher = new ConfigValues();

        // The four radio listeners react only to becoming checked. The uncheck event of the other
        // radio in each pair is ignored.
        ratePercentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onRateTypeSelected();
                }
            }
        });

        amountRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onAmountTypeSelected();
                }
            }
        });

        // Event campaigns hide the time section. submitEvoucher still reads durationSpinner
        // whatever the type.
        eventTypeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    campaignType = 8;
                    timeView.setVisibility(View.GONE);
                }
            }
        });

        smsTypeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    campaignType = 7;
                    timeView.setVisibility(View.VISIBLE);
                }
            }
        });

        // This is done after the listeners are attached. If the check changes the radio's state,
        // the matching listener sets campaignType and the visibility of timeView.
        RadioButton defaultRadio = campaignType == 8 ? eventTypeRadio : smsTypeRadio;
        defaultRadio.setChecked(true);


        discountValueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself so that the setText calls below do not re-enter
                // afterTextChanged. It is added back at the end.
                discountValueEdit.removeTextChangedListener(this);


                double amount = NumberUtils.parseNumber(s.toString());


                // scale 1 = fixed amount, otherwise percent
                if (voucher.getDiscountType() == 1) {
                    // Fixed amounts are capped at 1,000,000,000 and percents at 100. For example,
                    // typing 150 in percent mode rewrites the field to "100". Each rewrite moves
                    // the cursor to the end.
                    if (amount >= 1000000000) {
                        discountValueEdit.setText("1000000000");
                        discountValueEdit.setSelection(discountValueEdit.getText().toString().length());
                    }
                } else {
                    if (amount > 100) {
                        discountValueEdit.setText("100");
                        discountValueEdit.setSelection(discountValueEdit.getText().toString().length());

                    }
                }

                // The text is parsed again after any rewrite, so the title shows the capped value
                // and not the typed one.
                amount = NumberUtils.parseNumber(discountValueEdit.getText().toString());
                showDiscountTitle(amount);

                discountValueEdit.addTextChangedListener(this);
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvoucher();
            }
        });


    }

    /**
     * The title is built as HTML with a colored value, then rendered by Html.fromHtml. A fixed
     * amount goes through NumberUtils.formatNumber. A percent is cast to int, so 12.7 shows as "12
     * %".
     */
    private void showDiscountTitle(double amount) {
        String title;

        if (voucher.getDiscountType() == 1) {
            title = getResources().getString(R.string.giamgia_v) + " (<font color='#B90E52'>" + NumberUtils.formatNumber(amount) + "</font>)";
        } else {
            title = getResources().getString(R.string.giamgia_v) + " (<font color='#B90E52'>" + (int) amount + " %</font>)";
        }

        discountTitle.setText(Html.fromHtml(title));
    }


    private void submitEvoucher() {
        CallCenterApi api = new CallCenterApi(activity);
        String title = nameEdit.getText().toString();

        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(activity, R.string.ten_ct_not_blank);
            return;
        }

        // This must run before the zero check, because it recomputes the amount from the current
        // text and radio. A zero amount stops the submit.
        fillVoucherData();

        if (voucher.getAmount() == 0) {
            ToastUtils.showToast(activity, R.string.ten_ct_not_value);
            return;
        }


        // Non-digit characters are stripped from the spinner label, so "7 days" gives 7. All
        // digits are kept together, so "1-7" would give 17. A label with no digits makes parseInt
        // throw, and duration stays 0.
        String durationDay = ((String) durationSpinner.getSelectedItem()).replaceAll("[^\\d]", "");
        int duration = 0;

        try {
            duration = Integer.parseInt(durationDay);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Non-digits are removed, so "1,000" gives 1000. If the field is empty or the number is
        // too large for an int, parseInt throws and the quantity falls back to 20.
        String quantity = quantityEdit.getText().toString().trim().replaceAll("[^\\d]", "");


        int numberVPerDay = 0;
        try {
            numberVPerDay = Integer.parseInt(quantity);
        } catch (Exception e) {
            e.printStackTrace();
            numberVPerDay = 20;
        }


        // Unlike the other screens, this dialog is not cancelable. It stays until one of the
        // callbacks dismisses it.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, false);

        // In percent mode the amount sent is a fraction. For example, 15 entered becomes 0.15
        // through fillVoucherData.
        api.createCampaign(numberVPerDay, campaignType, duration, title, voucher.getDiscountType(), voucher.getAmount(), voucher.getAmount(), new Response.Listener<StringResponse>() {
            @Override
            public void onResponse(StringResponse response) {

                if (response.hasData()) {
                    resetForm();
                    ToastUtils.showToast(activity, R.string.cre_evoucher_scc);
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                }

                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(activity, R.string.error_network);
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Only the name, the discount value and the spinner are reset. The quantity, radios and
     * campaign type keep their values. Clearing the value field runs the text watcher again, which
     * updates the title.
     */
    private void resetForm() {
        nameEdit.setText("");
        discountValueEdit.setText("");
        durationSpinner.setSelection(0);
    }


    /**
     * The radio checked right now decides the result, not the type stored earlier. Percent mode
     * gives type 2 with the amount divided by 100, so 25 becomes 0.25. Otherwise the result is
     * type 1 with the amount unchanged.
     */
    private void fillVoucherData() {
        double amount = 0;
        amount = NumberUtils.parseNumber(discountValueEdit.getText().toString());

        if (ratePercentRadio.isChecked()) {
            voucher.setDiscountType(2);
            voucher.setAmount(amount / 100);
        } else {
            voucher.setDiscountType(1);
            voucher.setAmount(amount);
        }

        voucher.setText(nameEdit.getText().toString());
    }

    /**
     * This only acts when switching from fixed (type 1). A larger amount is clamped to the percent
     * range, so 5000 becomes "100" and is stored as 1.0. The setText here runs the watcher while
     * the type is still 1, so that watcher applies the fixed-amount cap and not the percent one.
     */
    private void onRateTypeSelected() {
        if (voucher.getDiscountType() == 1) {
            double amount = 0;

            try {
                amount = NumberUtils.parseNumber(discountValueEdit.getText().toString());
            } catch (Exception e) {
            }

            if (amount > 100) {
                amount = 100;
                discountValueEdit.setText("100");
                discountValueEdit.setSelection(discountValueEdit.getText().toString().length());
            }

            voucher.setAmount(amount / 100);
            voucher.setDiscountType(2);
            showDiscountTitle(amount);
        }
    }

    /**
     * This only acts when switching from percent (type 2). The typed number is kept as the fixed
     * amount, so a 20 % discount becomes an amount of 20.
     */
    private void onAmountTypeSelected() {
        if (voucher.getDiscountType() == 2) {
            double amount = 0;

            try {
                amount = NumberUtils.parseNumber(discountValueEdit.getText().toString());
            } catch (Exception e) {
            }
            voucher.setAmount(amount);
            voucher.setDiscountType(1);
            showDiscountTitle(amount);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_evoucher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This needs the views bound in onCreateView and the activity's action bar, both ready by
        // this point.
        setupListeners();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        nameEdit = view.findViewById(R.id.name);
        discountValueEdit = view.findViewById(R.id.discount_value);
        ratePercentRadio = view.findViewById(R.id.type_rate);
        amountRadio = view.findViewById(R.id.type_amount);
        discountTitle = view.findViewById(R.id.titlediscount);
        okButton = view.findViewById(R.id.btn_ok);
        smsTypeRadio = view.findViewById(R.id.type_sms);
        eventTypeRadio = view.findViewById(R.id.type_event);
        timeView = view.findViewById(R.id.view_time);
        durationSpinner = view.findViewById(R.id.duration);
        quantityEdit = view.findViewById(R.id.quantityperday);

        return view;
    }
}
