/*
 * TextView whose three constructors each apply the Roboto bold typeface from the app's typeface
 * cache after the superclass constructor, replacing any typeface from XML or a style. The App
 * instance must exist beforehand.
 */
package com.norrevik.callcenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrevik.callcenter.app.App;

public class TextViewRobotoBold extends TextView {

    public TextViewRobotoBold(Context context) {
        super(context);
        applyTypeface();
    }

    public TextViewRobotoBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TextViewRobotoBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    private void applyTypeface(){
        this.setTypeface(App.getInstance().getTypefaces().getRobotoBold());
    }

}
