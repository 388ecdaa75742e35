/*
 * Lets the user choose a voucher campaign and send it to a phone number through the
 * sendGiftVoucherSms request. Once the activity is created, listeners and the spinner adapter are
 * bound first and the campaign list is requested after, so the adapter exists when the response
 * fills the shared vouchers list behind it. The user types or picks a number, may look that member
 * up, picks a campaign and confirms. The send then uses the campaign at the spinner's selected
 * position. Each of the three requests puts a new dialog in the one progressDialog field, and its
 * callbacks dismiss it.
 */
package com.norrevik.callcenter.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter.VoucherSpinnerAdapter;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.dialog.ConfirmAlertDialog;
import com.norrevik.callcenter.fragment.dialog.EvoucherResultDialog;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.model.VoucherCampaign;
import com.norrevik.callcenter.response.AllDmVoucherCampaignResponse;
import com.norrevik.callcenter.response.DmMemberResponse;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.ToastUtils;
import com.norrevik.callcenter.util.Utilities;

import java.util.ArrayList;

public class SendEvoucherFragment extends BaseFragment {
    private View okButton;
    private View cancelButton;
    private EditText phoneEdit;
    private View pickContactView;
    private TextView contentText;
    private View infoUserView;
    private Spinner voucherSpinner;
    /**
     * Shared by all three requests: each one overwrites it, and its own callbacks dismiss
     * whichever dialog is current.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onAttach from the app's current POS info; its parent POS name starts every campaign
     * description.
     */
    private Member2 userSession;
    /**
     * Backs the spinner adapter directly, so it is filled in place and never reassigned. After
     * showVouchers, index 0 always holds a placeholder and real campaigns start at index 1.
     */
    private ArrayList<VoucherCampaign> vouchers = new ArrayList<>();
    private TextView nameText;
    private VoucherSpinnerAdapter voucherAdapter;

    public static SendEvoucherFragment create() {
        return  new SendEvoucherFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_evoucher;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userSession = App.getInstance().getPosInfo();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: bindListeners creates voucherAdapter, and showVouchers notifies that
        // adapter when the campaign response arrives.
        bindListeners();
        loadVouchers();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in the view the base class returns, so they exist before
        // onActivityCreated binds listeners to them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        phoneEdit = (EditText) view.findViewById(R.id.phone);
        contentText = (TextView) view.findViewById(R.id.content);
        voucherSpinner = (Spinner) view.findViewById(R.id.select_evoucher);
        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton = view.findViewById(R.id.btn_ok);
        pickContactView = view.findViewById(R.id.pick_contact);
        infoUserView = view.findViewById(R.id.info_user);
        nameText = (TextView) view.findViewById(R.id.name);
        return view;
    }



    private void showVouchers(ArrayList<VoucherCampaign> campaigns) {
        // Dismissed first so that every outcome, failure included, closes the loading dialog.
        progressDialog.dismiss();
        // Null means the request failed outright, and the screen is left rather than showing a
        // spinner with no choices.
        if (campaigns == null) {
            ToastUtils.showToast(activity, R.string.error_network);
            activity.onBackPressed();
            return;
        }

        vouchers.clear();
        // Placeholder entry that has only a name; the spinner listener and confirmSend treat
        // position 0 as no choice. With an empty campaign list it is the only entry.
        VoucherCampaign customVoucher = new VoucherCampaign();
        customVoucher.setCampaignName(activity.getString(R.string.vuilongchonvoucher));
        vouchers.add(customVoucher);
        vouchers.addAll(campaigns);
        voucherAdapter.notifyDataSetChanged();
    }


    private void loadVouchers() {
        CallCenterApi api = new CallCenterApi(activity);
        // Cancelable (last argument true), unlike the dialogs of the other two requests, so the
        // user can dismiss it while the list loads.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        api.getCampaignSendSms(new Response.Listener<AllDmVoucherCampaignResponse>() {
            @Override
            public void onResponse(AllDmVoucherCampaignResponse response) {
                // An answer without data keeps the screen open: the server message is shown, and
                // the list holds only the placeholder.
                if(response.getData() != null) {
                    showVouchers(response.getData());
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                    showVouchers(new ArrayList<VoucherCampaign>());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure takes the null path of showVouchers, which closes the screen.
                showVouchers(null);
            }
        });
    }

    /**
     * Public entry for putting a recipient into the form; it does nothing until onCreateView has
     * found phoneEdit. The phone is normalized, and a non-empty name X is added to the label as "
     * (X)".
     */
    public void fillRecipient(String phone, String name) {
        if(phoneEdit != null) {
            phoneEdit.setText(Utilities.normalizePhone(phone));
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(activity.getString(R.string.c_e_nguoinhan) + " (" + name + ")");
            }
        }
    }
    private void bindListeners() {
        infoUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkEvoucher();
            }
        });
        pickContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks a phone entry from the contacts provider. Request code 1002 goes through
                // the activity's startActivityForResult, so the result arrives at the activity,
                // not at this fragment.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                activity.startActivityForResult(intent, 1002);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyboard(phoneEdit, activity);
                activity.onBackPressed();
            }
        });

        // Wraps the same vouchers list that showVouchers fills, which is why this must run before
        // the campaign response is handled.
        voucherAdapter = new VoucherSpinnerAdapter(activity, vouchers);
        voucherSpinner.setAdapter(voucherAdapter);
        voucherAdapter.notifyDataSetChanged();
        voucherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String details;
                VoucherCampaign campaign = vouchers.get(position);
                if (position == 0) {
                    // placeholder item, nothing selected yet
                    contentText.setText("");
                    return;
                }
                // Type 1 is described as a fixed amount; any other type as a percentage of
                // discountExtra. For example, 0.15 becomes Math.round(15.0) = 15, shown as "15%".
                if (campaign.getDiscountType() == 1) {
                    details = userSession.getPosParent() + " " + getContext().getString(R.string.phieugiamgia) + " " + NumberUtils.formatAmount(campaign.getDiscountAmount());
                } else {
                    details = userSession.getPosParent() + " " + getContext().getString(R.string.tang_voucher) + " " + Math.round(campaign.getDiscountExtra() * 100.0) + "%";
                }
                contentText.setText(details);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmSend();
            }
        });
    }
    private void checkEvoucher() {

        CallCenterApi callCenterApi = new CallCenterApi(activity);
        Member2 account = App.getInstance().getPosInfo();

        // Trimmed and normalized before the length check; a result shorter than 5 characters
        // returns with no request and no message.
        String phone = phoneEdit.getText().toString().trim();
        phone = Utilities.normalizePhone(phone);
        if (phone.length() < 5) {
            return;
        }
        // Not cancelable, so the user waits for this lookup to finish.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, false);
        callCenterApi.getMemberInfo(phone, account.getPosParent(), new Response.Listener<DmMemberResponse>() {
            @Override
            public void onResponse(DmMemberResponse response) {
                if (response.getData() != null) {
                    // The member's eat history (empty when the answer has none) is shown.
                    if (response.getData().getExtraInfo() != null) {
                        // Shown only when extraInfo is present; data without it just closes the
                        // progress dialog. setCancelable(false) keeps back presses and outside
                        // taps from closing it.
                        EvoucherResultDialog dialog = EvoucherResultDialog.newInstance(Utilities.toCallAccount(response.getData()), response.getData().getExtraInfo());
                        dialog.setCancelable(false);
                        dialog.show(activity.getSupportFragmentManager(), tag);
                    }
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtils.showToast(activity, R.string.error_network);
            }
        });
    }

    /**
     * Precondition: the spinner is past the placeholder, which confirmSend checks before its
     * dialog calls this.
     */
    private void sendEvoucher() {
        // Sent in the normalized form the confirmation title shows.
        String phoneNumber = Utilities.normalizePhone(phoneEdit.getText().toString());
        int selectedPosition = voucherSpinner.getSelectedItemPosition();
        VoucherCampaign voucherCampaign = vouchers.get(selectedPosition);

        CallCenterApi api = new CallCenterApi(activity);
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, false);
        api.sendGiftVoucherSms(phoneNumber, voucherCampaign.getVoucherId(), new Response.Listener<StringResponse>() {
            @Override
            public void onResponse(StringResponse response) {
                // Only a response with data counts as sent; the form is then cleared for the next
                // recipient.
                if(response.hasData()) {
                    ToastUtils.showToast(activity, R.string.send_vc_thanhcong);
                    resetForm();
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtils.showToast(activity, R.string.error_network);
            }
        });
    }

    private void confirmSend() {

        // Tests the raw text length, untrimmed and not normalized, which differs from the
        // normalized minimum-five check in checkEvoucher.
        if (phoneEdit.getText().toString().length() > 3) {
            // Position 0 is the placeholder, so no campaign has been chosen yet.
            if (voucherSpinner.getSelectedItemPosition() == 0) {
                ToastUtils.showToast(activity, R.string.vuilongchonvoucher);
                return;
            }
            ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(activity) {
                @Override
                public String getTitle() {
                    // The #num marker in the title string is replaced by the phone number.
                    String content = activity.getString(R.string.tang_e_vchour_title)
                    .replace("#num", Utilities.normalizePhone(phoneEdit.getText().toString()));
                    return content;


                }

                @Override
                public String getMessage() {
                    return null;
                }

                @Override
                public void onPositive() {
                    // Starts the send, then closes the confirmation; the send's own progress
                    // dialog and toast report the outcome.
                    sendEvoucher();

                    dismiss();
                }

                @Override
                public void onNegative() {

                    dismiss();
                }
            };

            confirmAlertDialog.show();
        } else {
            // Three characters or fewer: the send is refused with a phone validation message.
            ToastUtils.showToast(activity, R.string.valiad_phone2);
        }


    }

    /**
     * Clears the form after a successful send. The label drops any added contact name. Selecting
     * position 0 lets the spinner listener clear the description when the selection changes.
     */
    private void resetForm() {
        phoneEdit.setText("");
        nameText.setText(R.string.c_e_nguoinhan);
        voucherSpinner.setSelection(0);
    }
}
