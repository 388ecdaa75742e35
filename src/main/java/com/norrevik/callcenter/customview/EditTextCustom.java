/*
 * EditText that sets its padding on all four sides to the standard_margin dimension in each of its
 * constructors.
 */
package com.norrevik.callcenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norrevik.callcenter.R;

/**
 * Edit text with the standard margin as padding on all sides
 */
public class EditTextCustom extends EditText {

    public EditTextCustom(Context context) {
        super(context);
        applyPadding();
    }

    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPadding();
    }

    public EditTextCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPadding();
    }

    public EditTextCustom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyPadding();
    }

    /**
     * Runs after the superclass constructor, so it overrides any padding given through XML
     * attributes or a style. getDimensionPixelSize rounds the dimension to whole pixels.
     */
    private void applyPadding(){
        int paddingAllSides = getContext().getResources().getDimensionPixelSize(R.dimen.standard_margin);
        this.setPadding(paddingAllSides, paddingAllSides, paddingAllSides, paddingAllSides);
    }

}
