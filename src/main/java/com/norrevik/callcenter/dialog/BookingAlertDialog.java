/*
 * Shows a popup without a title bar, with four action buttons for a FoodBooking, and leaves each
 * button's effect to a subclass through four abstract callbacks. The constructor sets the content
 * view, then binds the buttons and hides some of them according to the booking's status string.
 * Clicks are routed by view id to the matching callback. No click handler here dismisses the
 * dialog, although a touch outside it does.
 */
package com.norrevik.callcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.FoodBooking;

public abstract class BookingAlertDialog extends Dialog implements View.OnClickListener {

  private TextView headerView;

  private TextView sendButton;
  private TextView huyButton;
  private TextView okButton;
  private TextView cancelButton;

  private FoodBooking booking;

  /**
   * booking must be assigned before bindViews, which reads its status. setContentView must come
   * before bindViews so that findViewById can find the buttons.
   */
  public BookingAlertDialog(Context context, FoodBooking foodBooking) {
    super(context, R.style.style_dialog2);
    booking = foodBooking;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_alert_booking);
    bindViews();
  }

  public abstract void onCancelClicked();

  public abstract void onHuyClicked();

  public abstract void onOkClicked();

  public abstract void onSendClicked();
  private void bindViews() {
    headerView = (TextView) findViewById(R.id.lbl_dialog_header);
    sendButton = (TextView) findViewById(R.id.btn_send);
    cancelButton = (TextView) findViewById(R.id.btn_cancel);
    okButton = (TextView) findViewById(R.id.btn_ok);
    huyButton = (TextView) findViewById(R.id.btn_huy);

    cancelButton.setOnClickListener(this);
    huyButton.setOnClickListener(this);
    okButton.setOnClickListener(this);
    sendButton.setOnClickListener(this);

    // A WAIT_CONFIRMED booking keeps all four buttons. A CANCELLED or FAILED booking keeps only
    // send and cancel. Any other status loses only the ok button.
    if(booking.getStatus().equals("CANCELLED") || booking.getStatus().equals("FAILED")){
      huyButton.setVisibility(View.GONE);
    }

    if(!booking.getStatus().equals("WAIT_CONFIRMED")){
      okButton.setVisibility(View.GONE);
    }

    getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
    setCanceledOnTouchOutside(true);
  }

  @Override
  public void onClick(View v) {
    // Each of the four ids maps to one callback; clicks on any other view do nothing.
    switch (v.getId()) {
      case R.id.btn_send:
        onSendClicked();
        break;
      case R.id.btn_cancel: // Hủy 
       this.onCancelClicked();
          break;
      case R.id.btn_huy:
        this.onHuyClicked();
        break;
      case R.id.btn_ok: // Ok 
        this.onOkClicked();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
