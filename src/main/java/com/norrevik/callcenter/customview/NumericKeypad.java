/*
 * Wires a layout of on-screen number keys to one KeyPressListener and turns the reported key codes
 * into edits of an EditText. Each key press reports an integer code. applyKey accepts those same
 * codes, so a listener can forward each code to it together with the field to change. applyKey
 * builds the new text from the old text, normalises the separators and writes the field back
 * through NumberUtils. show and hide toggle the root view and the key area and notify an optional
 * KeypadVisibilityListener.
 */
package com.norrevik.callcenter.customview;

import android.view.View;
import android.widget.EditText;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;

public class NumericKeypad implements View.OnClickListener {

  private static final String TAG = "NumericKeypad";
  private View oneKey;
  private View twoKey;
  private View threeKey;
  private View fourKey;
  private View fiveKey;
  private View sixKey;
  private View sevenKey;
  private View eightKey;
  private View nineKey;
  private View backKey;
  private View zeroKey;
  private View doubleZeroKey;
  private View keyWrap;

  private View rootView;

  private final View hideKey;

  private KeypadVisibilityListener visibilityListener;

  private View dotKey;

  /**
   * Receives codes 1 to 14. The twelve tagged keys report their tag, a long press on back reports
   * 13 and the dot key reports 14.
   */
  public interface KeyPressListener {
    void onKeyPressed(int value);
  }

  private KeyPressListener keyPressListener;

  public NumericKeypad(View rootView) {
    this.rootView = rootView;
    oneKey        = rootView.findViewById(R.id.one);
    twoKey        = rootView.findViewById(R.id.two);
    threeKey      = rootView.findViewById(R.id.three);
    fourKey       = rootView.findViewById(R.id.four);
    fiveKey       = rootView.findViewById(R.id.five);
    sixKey        = rootView.findViewById(R.id.six);
    sevenKey      = rootView.findViewById(R.id.seven);
    eightKey      = rootView.findViewById(R.id.eight);
    nineKey       = rootView.findViewById(R.id.nine);
    backKey       = rootView.findViewById(R.id.back);
    zeroKey       = rootView.findViewById(R.id.zero);
    doubleZeroKey = rootView.findViewById(R.id.zerozero);
    dotKey = rootView.findViewById(R.id.dot);

    keyWrap = rootView.findViewById(R.id.wrap_key);
    hideKey = rootView.findViewById(R.id.hidenkey);
    // Only the key area starts hidden, until show(); rootView itself keeps its visibility.
    keyWrap.setVisibility(View.GONE);

    oneKey.setOnClickListener(this);
    twoKey.setOnClickListener(this);
    threeKey.setOnClickListener(this);
    fourKey.setOnClickListener(this);
    fiveKey.setOnClickListener(this);
    sixKey.setOnClickListener(this);
    sevenKey.setOnClickListener(this);
    eightKey.setOnClickListener(this);
    nineKey.setOnClickListener(this);
    backKey.setOnClickListener(this);
    zeroKey.setOnClickListener(this);
    doubleZeroKey.setOnClickListener(this);

    // key codes: 1-9 digits, 10 back, 11 zero, 12 zero-zero
    oneKey.setTag(1);
    twoKey.setTag(2);
    threeKey.setTag(3);
    fourKey.setTag(4);
    fiveKey.setTag(5);
    sixKey.setTag(6);
    sevenKey.setTag(7);
    eightKey.setTag(8);
    nineKey.setTag(9);
    backKey.setTag(10);
    zeroKey.setTag(11);
    doubleZeroKey.setTag(12);

    // Returning true consumes the long press, so a plain back click (code 10) is not also
    // delivered after the clear (code 13).
    backKey.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        if (keyPressListener != null) {
          keyPressListener.onKeyPressed(13); // long press on back clears
        }
        return true;
      }
    });

    // The dot key has no tag and its own listener, so the shared onClick never has to read a tag
    // from it.
    dotKey.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (keyPressListener != null) {
          keyPressListener.onKeyPressed(14); // decimal separator
        }
      }
    });

    hideKey.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        hide();
      }
    });
  }

  @Override
  public void onClick(View v) {
    // Every view routed here got an Integer tag in the constructor; a view without one would fail
    // this cast.
    final int value = (Integer) v.getTag();
    if (keyPressListener != null) {
      keyPressListener.onKeyPressed(value);
    }
  }

  /**
   * Turns one key code into new field text. Example: old "12" with code 3 gives "123"; old "0"
   * with code 5 gives "5"; old "75" with code 10 gives "7". The result is then parsed and
   * reformatted rather than stored as typed.
   */
  public void applyKey(EditText editText, int value) {

    // Trimming first keeps stray spaces from defeating the "0" comparisons and the length check
    // below.
    String oldValue = editText.getText().toString().trim();
    String result = "";
    if (value == 10) { // back
      // A single remaining character becomes "0" instead of an empty string, so the parse below
      // always has a number to read.
      if (oldValue.length() > 1) {
        result = oldValue.substring(0, oldValue.length() - 1); // xoa ky tu cuoi
      } else {
        result = "0";
      }
    } else if (value == 13) { // long press on back
      result = "0";
    } else if (value == 11) { // nut 0
      if (oldValue.equals("0")) { // truong hop old value = 0 khong nhan 0 nua
        result = oldValue;
      } else {
        result = oldValue + "0";
      }
    } else if (value == 12) { // nut 00
      if (oldValue.equals("0")) { // truong hop old value = 0 khong nhan 0 nua
        result = oldValue;
      } else {
        result = oldValue + "000";
      }
    } else if (value == 14) { // dot
      if (!oldValue.contains(",")) {
        result = oldValue + ",";
      } else {
        result = oldValue;
      }
    } else {
      // The lone "0" is the empty state, so a digit replaces it instead of producing "05".
      if (oldValue.equals("0")) { // leading zero is replaced by the digit
        result = value + "";
      } else {
        result = oldValue + value;
      }
    }

    LogUtils.info(TAG, "VALUE 1 "+result+"/ "+value);
    // Dots are dropped and the comma becomes the point that parseAmount reads. For example,
    // "1.234,5" becomes "1234.5".
    result = result.replace(".", "");
    result = result.replace(",", ".");

    LogUtils.info(TAG, "VALUE 2 "+result+"/ "+value);

    // Reached right after the dot key. For example, "12" becomes "12,", then "12.". The amount is
    // formatted and a comma is appended again, so the separator the user just typed stays at the
    // end of the field.
    if (result.endsWith(".")){
      double amount = NumberUtils.parseAmount(result);
      result = NumberUtils.formatInputAmount(amount)+",";
      editText.setText(result);

    }
    else {
      double amount = NumberUtils.parseAmount(result);
      editText.setText(NumberUtils.formatInputAmount(amount));
    }


  }

  public void setKeyPressListener(KeyPressListener keyPressListener) {
    this.keyPressListener = keyPressListener;
  }

  /**
   * The listener is told before the root goes GONE. keyWrap keeps its state, so show() sets both
   * views visible again.
   */
  public void hide() {
    if (visibilityListener != null) {
      visibilityListener.onHidden();
    }
    rootView.setVisibility(View.GONE);
  }

  /**
   * keyWrap also has to be made visible because the constructor starts it GONE.
   */
  public void show() {
    rootView.setVisibility(View.VISIBLE);
    keyWrap.setVisibility(View.VISIBLE);
    if (visibilityListener != null) {
      visibilityListener.onShown();
    }
  }

  public interface KeypadVisibilityListener {
    void onHidden();

    void onShown();
  }
}
