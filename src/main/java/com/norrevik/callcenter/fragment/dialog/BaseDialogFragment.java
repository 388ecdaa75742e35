/*
 * Base for the app's dialog fragments: it keeps the host activity, styles the dialog window full
 * screen and links EditText fields to either the app's NumericKeypad or the system keyboard.
 * onAttach stores the activity, which the helpers here depend on, and onCreateDialog applies
 * styleDialog. Subclasses assign numberKeyboard in their own view setup, since both binding
 * helpers show, hide or feed it from their listeners. Retained subclasses rely on onDestroyView to
 * keep a rotation from closing them.
 */
package com.norrevik.callcenter.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.customview.NumericKeypad;
import com.norrevik.callcenter.util.Utilities;

public class BaseDialogFragment extends DialogFragment {
    protected static final String TAG = "BaseDialogFragment";
    protected AppCompatActivity activity;

    protected NumericKeypad numberKeyboard;
    protected TextView headerText;
    protected View closeButton;
    protected ImageView headerImage;

    protected boolean keyboardEnabled = false;
    protected boolean dismissOnTouch = false;

    int windowMode = 0;

    /**
     * Phones get a no-title Holo Light style and tablets keep the default one; it has to run
     * before the dialog is built, as from onCreate.
     */
    protected void applyTheme() {
        if (!App.getInstance().isTablet()) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        }
    }

    @SuppressWarnings("deprecation")
    protected void styleDialog(Dialog dialog) {
        // Window features have to be requested before content is set, and the dialog has no
        // content yet at this point.
        dialog.getWindow().requestFeature(DialogFragment.STYLE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Phones dim the screen behind with a translucent color; tablets get a see-through
        // background.
        if (!App.getInstance().isTablet()) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Makes the field take input only from the keypad: on focus the keypad appears and routes key
     * presses to this field, and the system keyboard is hidden at once and again after pending
     * messages run. Losing focus hides the keypad.
     */
    protected void bindNumericInput(final EditText input) {
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    numberKeyboard.show();
                    numberKeyboard.setKeyPressListener(new NumericKeypad.KeyPressListener() {

                        @Override
                        public void onKeyPressed(int id) {
                            numberKeyboard.applyKey(input, id);
                        }
                    });
                    input.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.hideKeyboard(input, activity);
                        }
                    });
                    Utilities.hideKeyboard(input, activity);
                } else {
                    numberKeyboard.hide();
                }
            }
        });
        // With no input type the field does not open the system keyboard itself; the cursor is
        // hidden too.
        input.setInputType(InputType.TYPE_NULL);
        input.setCursorVisible(false);
        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Half a second after each touch the field is made focusable and the keypad shown;
                // returning false lets the touch reach the field's normal handling.
                input.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        input.setFocusable(true);
                        numberKeyboard.show();
                    }
                }, 500);
                return false;
            }
        });
    }

    /**
     * On focus the keypad is hidden and the system keyboard is shown once the field has handled
     * the focus change; losing focus changes nothing.
     */
    protected void bindTextInput(final EditText input) {
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    input.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.showKeyboard(input, activity);
                        }
                    });
                    numberKeyboard.hide();
                }

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host has to be an AppCompatActivity; any other activity fails this cast.
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        styleDialog(dialog);
        return dialog;
    }

    /**
     * A retained dialog's window is closed here on rotation. Its dismiss message is dropped, or it
     * would arrive after the new window shows and end the dialog.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

}
