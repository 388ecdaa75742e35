/*
 * Builds a customer-care event from range spinners, a name field, a run date and a voucher
 * campaign, using two server round trips. onResume loads the voucher campaigns into the voucher
 * spinner, behind a placeholder entry. The OK button runs submitEvent, which validates the form
 * and asks the server for the expected reach. The reply opens a confirm dialog whose positive
 * button calls createEvent, which reads and checks the form again and sends the creation request;
 * a success clears the form through resetForm. The four range spinners are linked in pairs, so
 * picking a lower bound past its upper bound moves the other spinner.
 */
package com.norrevik.callcenter.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.activities.CateActivity;
import com.norrevik.callcenter.adapter.VoucherSpinnerAdapter;
import com.norrevik.callcenter.adapter2.ApproachInfo;
import com.norrevik.callcenter.api.ApiBase;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.dialog.ConfirmAlertDialog;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.model.VoucherCampaign;
import com.norrevik.callcenter.response.AllDmVoucherCampaignResponse;
import com.norrevik.callcenter.response.ExpectApproachResponse;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CreateEventFragment extends BaseFragment {

    private EditText nameEdit;
    private Spinner minPaidSpinner;
    private Spinner maxPaidSpinner;
    private Spinner toTimeSpinner;
    private Spinner fromTimeSpinner;
    private Spinner dayNotReturnSpinner;
    private TextView runTimeView;
    private View okButton;
    private Spinner voucherSpinner;
    private View addVoucherView;
    private ScrollView scrollView;

    // Values sent when the last spinner entry (no upper limit) is selected
    public static int unlimitedInt = 99999;
    /**
     * The sentinels go through the same comparisons as parsed numbers. An unlimited upper bound
     * passes the from < to and min < max checks against any smaller lower bound, while two
     * unlimited bounds compare equal and are rejected.
     */
    public static long unlimitedLong = 1000000000000L;

    /**
     * Backs voucherAdapter. After each successful load, index 0 holds the placeholder, so real
     * campaigns start at position 1.
     */
    private ArrayList<VoucherCampaign> vouchers = new ArrayList<>();
    private VoucherSpinnerAdapter voucherAdapter;
    /**
     * Chosen run date. It starts as tomorrow, is changed by the date picker and is sent as an ISO
     * date-time that keeps its time of day.
     */
    private Calendar runDate;
    /**
     * Moment captured in setupViews, which the date picker uses as the earliest allowed run
     * instant.
     */
    private Calendar today;
    private Member2 user;
    private ProgressDialog progressDialog;
    /**
     * True while a voucher request is in flight, so repeated onResume calls do not start a second
     * one.
     */
    private boolean loading = false;

    /**
     * A null argument means the expected-reach request failed, so only a network error toast
     * appears. Otherwise the confirm dialog carries the approach into createEvent, which runs only
     * on the positive button.
     */
    private void showApproachDialog(final ApproachInfo approach) {
        //Check null
        if (approach == null) {
            ToastUtils.showToast(activity, R.string.error_network);
            return;
        }
        new ConfirmAlertDialog(activity) {
            @Override
            public void onPositive() {
                createEvent(approach);
                dismiss();
            }

            @Override
            public void onNegative() {
                dismiss();
            }

            @Override
            public String getTitle() {
                // Switches the message to HTML rendering, which the <br> breaks built in
                // getMessage rely on; no title is shown.
                setMessageHtml(true);
                return null;
            }

            @Override
            public String getMessage() {
                String mes = activity.getString(R.string.expect_approach_mes_person);
                // The expected count replaces #num, so an expected approach of 120 puts 120 in its
                // place.
                mes = mes.replace("#num", "" + approach.getExpectedApproach());
                // The amount line is added only for a positive expected amount; zero or less
                // leaves it out.
                if (approach.getExpectedAmount() > 0) {
                    mes = mes + "<br>";
                    String mesMoney = activity.getString(R.string.expect_approach_mes_amount);
                    mesMoney = mesMoney.replace("#num", NumberUtils.formatAmount(approach.getExpectedAmount()));
                    mes = mes + mesMoney;
                }
                mes = mes + "<br>";
                String mesMess = activity.getString(R.string.expect_approach_mes_sms);
                // #sms is replaced by the SMS text exactly as the server returned it, without
                // escaping.
                mesMess = mesMess.replace("#sms", approach.getSmsEvent());
                mes = mes + mesMess + "<br><br>" + activity.getString(R.string.expect_approach_mes);
                return mes;
            }
        }.show();


    }

    /**
     * Refills the voucher list after a load. Null means failure and closes the screen through
     * onBackPressed. An empty list only warns, and the placeholder is still added first, so
     * position 0 stays the no-choice marker that both request methods check.
     */
    private void onVouchersLoaded(ArrayList<VoucherCampaign> vouchers) {
        loading = false;
        // Dismissed here too, because the error path reaches this method without passing through
        // the success listener.
        progressDialog.dismiss();
        if (vouchers == null) {
            ToastUtils.showToast(activity, R.string.error_network);
            activity.onBackPressed();
        } else {
            if (vouchers.size() == 0) {
                ToastUtils.showToast(activity, R.string.not_campaign_event);
            }
            // Clearing first makes each onResume reload replace the entries instead of appending
            // duplicates.
            this.vouchers.clear();
            VoucherCampaign placeholder = new VoucherCampaign();
            placeholder.setCampaignName(activity.getString(R.string.vuilongchonvoucher));
            this.vouchers.add(placeholder);
            this.vouchers.addAll(vouchers);
            voucherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs at confirm time. It reads the form with the same rules as submitEvent, then sends the
     * creation request with the expected count taken from the approach reply.
     */
    private void createEvent(final ApproachInfo approachInfo) {
        // The last position means no limit and maps to the sentinel. Other entries keep only their
        // digits, so a label such as "1,500,000" parses as 1500000.
        int fromTimes = fromTimeSpinner.getSelectedItemPosition() == fromTimeSpinner.getCount() - 1
                ? unlimitedInt : Integer.parseInt(fromTimeSpinner.getSelectedItem().toString().replaceAll("[^\\d]", ""));
        int toTimes = toTimeSpinner.getSelectedItemPosition() == toTimeSpinner.getCount() - 1
                ? unlimitedInt : Integer.parseInt(toTimeSpinner.getSelectedItem().toString().replaceAll("[^\\d]", ""));
        long minAmount = minPaidSpinner.getSelectedItemPosition() == minPaidSpinner.getCount() - 1
                ? unlimitedLong : Long.parseLong(minPaidSpinner.getSelectedItem().toString().replaceAll("[^\\d]", ""));
        long maxAmount = maxPaidSpinner.getSelectedItemPosition() == maxPaidSpinner.getCount() - 1
                ? unlimitedLong : Long.parseLong(maxPaidSpinner.getSelectedItem().toString().replaceAll("[^\\d]", ""));

        // Equal values are rejected too, so from must be strictly below to: 2 and 2 fails, while 2
        // and unlimited passes.
        if (fromTimes >= toTimes) {
            ToastUtils.showToast(activity, R.string.valid_times);
            return;
        }
        if (minAmount >= maxAmount) {
            ToastUtils.showToast(activity, R.string.valid_amount);
            return;
        }
        // The day spinner has no unlimited entry, so every selection is parsed from its digits.
        int dayNotReturn = Integer.parseInt(dayNotReturnSpinner.getSelectedItem().toString().replaceAll("[^\\d]", ""));
        // Position 0 is the placeholder added in onVouchersLoaded, not a real campaign.
        if (voucherSpinner.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(activity, R.string.vuilongchonvoucher);
            return;
        }
        VoucherCampaign voucherCampaign = (VoucherCampaign) voucherSpinner.getSelectedItem();
        final String eventName = nameEdit.getText().toString().trim();
        if (eventName.length() == 0) {
            ToastUtils.showToast(activity, R.string.campaign_not_blank);
            return;
        }
        Date createDate = runDate.getTime();
        String runTime = DateUtils.toIsoDateTime(createDate);
        CallCenterApi callCenterApi = new CallCenterApi(activity);
        // Closes any earlier dialog, such as the one shown by submitEvent, before a new one
        // replaces the field.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        // Cancels any earlier create request with the same tag, so only the latest submission
        // reports back.
        App.getInstance().cancelPendingRequests(ApiBase.TAG_CREATE_EVENT);
        callCenterApi.createEvent(approachInfo.getExpectedApproach(), eventName, voucherCampaign.getVoucherId() + "", runTime,
                fromTimes, toTimes, minAmount, maxAmount, dayNotReturn,
                new Response.Listener<StringResponse>() {
                    @Override
                    public void onResponse(StringResponse response) {
                        progressDialog.dismiss();
                        // On success the form is cleared for a new event. Otherwise the server's
                        // error message is shown and the form keeps its values.
                        if (response.hasData()) {
                            resetForm();
                            ToastUtils.showToast(activity, R.string.event_cre_succ);
                        } else {
                            ToastUtils.showToast(activity, response.getError().getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(activity, R.string.error_network);
                        progressDialog.dismiss();
                    }
                });


    }

    public static CreateEventFragment newInstance() {
        return new CreateEventFragment();
    }

    /**
     * Called from onActivityCreated, after onCreateView has bound the view fields, to set defaults
     * and wire the listeners.
     */
    private void setupViews() {
        activity.getSupportActionBar().setTitle(R.string.tao_sk_cskh);
        runDate = Calendar.getInstance();
        today = Calendar.getInstance();
        // Sets the run date to tomorrow. Lenient Calendar rolls past the last day of the year, so
        // day 365 of a common year plus one becomes 1 January.
        runDate.set(Calendar.DAY_OF_YEAR, today.get(Calendar.DAY_OF_YEAR) + 1);
        runTimeView.setText(DateUtils.toDisplayDate(runDate.getTime()));
        runTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // These listeners compare positions, not parsed values. Picking a min position past the
        // current max moves max up to the same position, so min 4 with max 2 sets max to 4; the
        // submit checks then reject the equal values.
        minPaidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positionMin, long id) {
                // The count check keeps setSelection inside the max spinner's range.
                if (positionMin < maxPaidSpinner.getCount() && positionMin > maxPaidSpinner.getSelectedItemPosition()) {
                    maxPaidSpinner.setSelection(positionMin);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        maxPaidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positionMax, long id) {
                // Moving max to or below min pulls min down to the same position, so max 1 with
                // min 3 sets min to 1.
                if (positionMax <= minPaidSpinner.getSelectedItemPosition()) {
                    minPaidSpinner.setSelection(positionMax);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same position coupling as the paid spinners, applied to the from and to counts.
        fromTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positionFrom, long id) {
                if (positionFrom < toTimeSpinner.getCount() && positionFrom > toTimeSpinner.getSelectedItemPosition()) {
                    toTimeSpinner.setSelection(positionFrom);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        toTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positionTo, long id) {
                if (positionTo <= fromTimeSpinner.getSelectedItemPosition()) {
                    fromTimeSpinner.setSelection(positionTo);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvent();
            }
        });

        addVoucherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the campaign creation screen. On return, onResume reloads the vouchers, so
                // a new campaign can appear in the spinner.
                CateActivity.launchCreateCampaign(activity, 8);

            }
        });
        // The adapter wraps the vouchers field itself, so onVouchersLoaded only changes that list
        // in place and notifies.
        voucherAdapter = new VoucherSpinnerAdapter(activity, vouchers);
        voucherSpinner.setAdapter(voucherAdapter);
        voucherAdapter.notifyDataSetChanged();

        // Defaults the upper bounds to their last entry, which createEvent and submitEvent read as
        // no limit.
        maxPaidSpinner.setSelection(maxPaidSpinner.getCount() - 1);
        toTimeSpinner.setSelection(toTimeSpinner.getCount() - 1);
        dayNotReturnSpinner.setSelection(5);

    }

    /**
     * Shows a cancelable progress dialog and fetches the voucher campaigns. A reply with null data
     * shows the server error and leaves the screen. A transport error goes to
     * onVouchersLoaded(null).
     */
    private void loadVouchers() {
        // A load already in flight is not restarted.
        if (loading)
            return;
        CallCenterApi callCenterApi = new CallCenterApi(activity);
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        loading = true;
        callCenterApi.getCampaignEvent(new Response.Listener<AllDmVoucherCampaignResponse>() {
            @Override
            public void onResponse(AllDmVoucherCampaignResponse response) {
                loading = false;
                progressDialog.dismiss();
                LogUtils.info(tag, "response " + response);
                if (response.getData() != null) {
                    onVouchersLoaded(response.getData());
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                    activity.onBackPressed();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.info(tag, "error " + error.getMessage());
                onVouchersLoaded(null);
            }
        });
    }

    /**
     * First step of creation: asks the server for the expected reach of these filters, then shows
     * the confirm dialog. Nothing is created yet. The spinners are read as in createEvent.
     */
    private void submitEvent() {
        int fromTimes = fromTimeSpinner.getSelectedItemPosition() == fromTimeSpinner.getCount() - 1
                ? unlimitedInt : Integer.parseInt(fromTimeSpinner.getSelectedItem().toString().replaceAll("[^\\d]", ""));
        int toTimes = toTimeSpinner.getSelectedItemPosition() == toTimeSpinner.getCount() - 1
                ? unlimitedInt : Integer.parseInt(toTimeSpinner.getSelectedItem().toString().replaceAll("[^\\d]", ""));
        long minAmount = minPaidSpinner.getSelectedItemPosition() == minPaidSpinner.getCount() - 1
                ? unlimitedLong : Long.parseLong(minPaidSpinner.getSelectedItem().toString().replaceAll("[^\\d]", ""));
        long maxAmount = maxPaidSpinner.getSelectedItemPosition() == maxPaidSpinner.getCount() - 1
                ? unlimitedLong : Long.parseLong(maxPaidSpinner.getSelectedItem().toString().replaceAll("[^\\d]", ""));
        if (fromTimes >= toTimes) {
            ToastUtils.showToast(activity, R.string.valid_times);
            return;
        }
        if (minAmount >= maxAmount) {
            ToastUtils.showToast(activity, R.string.valid_amount);
            return;
        }
        int dayNotReturn = Integer.parseInt(
                dayNotReturnSpinner.getSelectedItem().toString().replaceAll("[^\\d]", ""));

        if (voucherSpinner.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(activity, R.string.vuilongchonvoucher);
            return;
        }
        VoucherCampaign voucherCampaign = (VoucherCampaign) voucherSpinner.getSelectedItem();
        Date createDate = runDate.getTime();
        String runTime = DateUtils.toIsoDateTime(createDate);
        final String eventName = nameEdit.getText().toString().trim();
        if (eventName.length() == 0) {
            ToastUtils.showToast(activity, R.string.campaign_not_blank);
            return;
        }
        CallCenterApi callCenterApi = new CallCenterApi(activity);
        // Cancels any earlier expected-reach request still pending, so only the newest reply opens
        // a confirm dialog.
        App.getInstance().cancelPendingRequests(ApiBase.TAG_EXPECT_APPROACH);
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        callCenterApi.getExpectedApproach(voucherCampaign.getVoucherId() + "", runTime, eventName,
                fromTimes, toTimes, minAmount, maxAmount, dayNotReturn,
                new Response.Listener<ExpectApproachResponse>() {
                    @Override
                    public void onResponse(ExpectApproachResponse response) {
                        progressDialog.dismiss();
                        // Data present opens the confirm dialog. Otherwise the server error is
                        // shown and nothing is created.
                        if (response.getData() != null) {
                            showApproachDialog(response.getData());
                        } else {
                            ToastUtils.showToast(activity, response.getError().getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Passing null makes showApproachDialog show the network error toast.
                        showApproachDialog(null);
                        progressDialog.dismiss();
                    }
                });


    }

    /**
     * Selections are reset by position, the upper bounds to no limit as in setupViews. The run
     * date becomes the current moment, not tomorrow.
     */
    private void resetForm() {
        nameEdit.setText("");
        toTimeSpinner.setSelection(toTimeSpinner.getCount() - 1);
        maxPaidSpinner.setSelection(maxPaidSpinner.getCount() - 1);
        // The day spinner goes to position 0, unlike the position 5 default in setupViews, and the
        // lower-bound spinners keep their selection.
        dayNotReturnSpinner.setSelection(0);
        // Back to the placeholder, so a voucher must be chosen again before the next submit.
        voucherSpinner.setSelection(0);
        runDate = Calendar.getInstance();
        runTimeView.setText(DateUtils.toDisplayDate(runDate.getTime()));
    }

    /**
     * Opens on the current run date. The chosen year, month and day replace those fields, while
     * the time of day stays as it was.
     */
    private void showDatePicker() {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                runDate.set(Calendar.YEAR, year);
                runDate.set(Calendar.MONTH, month);
                runDate.set(Calendar.DAY_OF_MONTH, day);
                // The check compares full instants with the moment saved in setupViews. An earlier
                // choice is replaced by that moment, and the user is warned.
                if (runDate.before(today)) {
                    runDate.setTime(today.getTime());
                    ToastUtils.showToast(activity, R.string.valiad_run_time);
                }
                runTimeView.setText(DateUtils.toDisplayDate(runDate.getTime()));
            }
        }, runDate.get(Calendar.YEAR), runDate.get(Calendar.MONTH), runDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void scrollToBottom() {
        // Scrolls to a fixed y of 1000 pixels, not to the measured bottom of the content.
        scrollView.smoothScrollTo(0, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_event_cskh;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so all view fields are bound before the listeners and adapters
        // are set.
        setupViews();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        nameEdit = (EditText) v.findViewById(R.id.name);
        toTimeSpinner = (Spinner) v.findViewById(R.id.to_time);
        fromTimeSpinner = (Spinner) v.findViewById(R.id.from_time);
        minPaidSpinner = (Spinner) v.findViewById(R.id.min_paid);
        maxPaidSpinner = (Spinner) v.findViewById(R.id.max_paid);
        dayNotReturnSpinner = (Spinner) v.findViewById(R.id.day_not_return);
        voucherSpinner= (Spinner) v.findViewById(R.id.select_evoucher);
        addVoucherView = v.findViewById(R.id.add_voucher);
        runTimeView = (TextView) v.findViewById(R.id.run_time);
        okButton = v.findViewById(R.id.btn_ok);
        scrollView = (ScrollView) v.findViewById(R.id.scrollview);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        user = App.getInstance().getPosInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the vouchers on every resume, including after returning from the campaign
        // screen.
        loadVouchers();
    }

}
