/*
 * TextView that applies the Roboto medium typeface from the app's typeface cache in all three
 * constructors, after the superclass constructor, so it replaces any typeface from XML or a style.
 * It needs the App instance during construction.
 */
package com.norrevik.callcenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrevik.callcenter.app.App;

public class TextViewRobotoMedium extends TextView {

    public TextViewRobotoMedium(Context context) {
        super(context);
        applyTypeface();
    }

    public TextViewRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TextViewRobotoMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    private void applyTypeface(){
        this.setTypeface(App.getInstance().getTypefaces().getRobotoMedium());
    }

}
