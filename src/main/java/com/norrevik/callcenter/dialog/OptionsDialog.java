/*
 * Base popup offering two choices and a cancel button. Choices are passed to onLine1Clicked and
 * onLine2Clicked, and the popup closes afterwards. It sets no layout itself and looks up its
 * buttons in onCreate, so the content view holding the three dialogx__line ids must be in place by
 * then.
 */
package com.norrevik.callcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norrevik.callcenter.R;

public abstract class OptionsDialog extends Dialog implements View.OnClickListener {

  protected OptionsDialog(Context context) {
    super(context);
  }

  public abstract void onLine1Clicked();

  public abstract void onLine2Clicked();

  @Override
  public void onClick(View v) {
    // line1 and line2 run their callback and then dismiss; line4 only dismisses. Any other id
    // returns early and leaves the dialog open.
    switch (v.getId()) {
      case R.id.dialogx__line1:
        onLine1Clicked();
        break;
      case R.id.dialogx__line2:
        onLine2Clicked();
        break;
      case R.id.dialogx__line4:
        // cancel
        break;
      default:
        return;
    }
    dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupButtons();
  }

  private void setupButtons() {

    // Lets the back key cancel the dialog without calling either callback.
    setCancelable(true);

    Button line1Button = (Button) findViewById(R.id.dialogx__line1);
    Button line2Button = (Button) findViewById(R.id.dialogx__line2);
    Button cancelButton = (Button) findViewById(R.id.dialogx__line4);

    line1Button.setOnClickListener(this);
    line2Button.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }
}
