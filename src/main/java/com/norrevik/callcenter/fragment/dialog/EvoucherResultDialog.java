/*
 * Shows one visitor's history figures and contact details in a dialog fragment, with an OK button
 * that opens a voucher dialog for that visitor. newInstance stores the visitor and history in
 * plain fields, onCreateView finds the views and wires the close button, and onActivityCreated
 * fills them through populateViews, so the views always exist before they are written.
 */
package com.norrevik.callcenter.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.dialog.VoucherDialog;
import com.norrevik.callcenter.model.EatHistory;
import com.norrevik.callcenter.model.Visitor;
import com.norrevik.callcenter.util.DateUtils;

public class EvoucherResultDialog extends BaseDialogFragment {
	private TextView firstEatDateView;
	private TextView lastEatDateView;
	private View okButton;
	private Visitor visitor;
	private EatHistory eatHistory;
	private TextView eatCountView;
	private TextView failedEatCountView;
	private TextView lastSaleDescView;
	private TextView orderRateView;
	private TextView phoneView;
	private TextView customerNameView;
	private TextView addressView;
	private boolean fullScreen = true;

	/**
	 * Both objects must be non-null, because populateViews dereferences them without a check.
	 */
	public static EvoucherResultDialog newInstance(Visitor visitor, EatHistory eatHistory) {
		EvoucherResultDialog dialog = new EvoucherResultDialog();
		dialog.visitor = visitor;
		dialog.eatHistory = eatHistory;
		return dialog;
	}

	private void populateViews() {
		firstEatDateView.setText(DateUtils.formatIsoAsDateTime(activity, eatHistory.getFirstEatDate()));
		lastEatDateView.setText(DateUtils.formatIsoAsDateTime(activity, eatHistory.getLastEatDate()));
		// Concatenating with "" turns the count into text, since TextView.setText with a bare int
		// would treat it as a string resource id.
		eatCountView.setText("" + eatHistory.getEatCount());
		failedEatCountView.setText("" + eatHistory.getFailedEatCount());
		lastSaleDescView.setText(eatHistory.getLastSaleDesc());
		// One decimal place in the default locale, so a rate of 0.46 shows as "0.5".
		orderRateView.setText(String.format("%.1f", eatHistory.getOrderRate()));
		phoneView.setText(visitor.getMemberId());
		customerNameView.setText(visitor.getDisplayName());
		// A null or empty POS id hides the OK button, and the voucher dialog then cannot be
		// reached; the listener below is attached either way.
		if (TextUtils.isEmpty(visitor.getPosId())){
			okButton.setVisibility(View.GONE);
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVoucherDialog();
			}
		});
	}

	private void showVoucherDialog(){
		new VoucherDialog(activity, visitor) {
			@Override
			public void onCancelled() {

			}
		}.show();
	}

	/**
	 * Has an effect only when called before onCreate, because that is the only place the style is
	 * chosen; the default is full screen.
	 */
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	protected int getLayoutId() {
		return R.layout.pop_member_infor;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		populateViews();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across rotation, since visitor and eatHistory are not in the arguments.
		setRetainInstance(true);
		if (fullScreen) {
			setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the dialog supplies the window that holds it.
		View view = inflater.inflate(getLayoutId(), null);
		okButton = view.findViewById(R.id.btn_ok);

		closeButton = view.findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		firstEatDateView = (TextView) view.findViewById(R.id.lan_batdau);
		lastEatDateView = (TextView) view.findViewById(R.id.datgannhat);
		eatCountView = (TextView) view.findViewById(R.id.tongsodat);
		failedEatCountView = (TextView) view.findViewById(R.id.solanhuy);
		lastSaleDescView = (TextView) view.findViewById(R.id.monangd);
		orderRateView = (TextView) view.findViewById(R.id.rate);
		phoneView = (TextView) view.findViewById(R.id.phone);
		customerNameView = (TextView) view.findViewById(R.id.customer_name);
		addressView = (TextView) view.findViewById(R.id.address);
		// The address row is always hidden, and nothing writes to it.
		addressView.setVisibility(View.GONE);
		return view;
	}
}
