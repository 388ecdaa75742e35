/*
 * Presents a popup list of preset date ranges and reports the chosen one to the subclass as an
 * integer flag plus its display label, then closes. The layout and listeners are set up in the
 * constructor. All seven options use their own click handler, and each handler makes the same two
 * calls: the callback, then dismiss. A touch outside closes the popup without any callback.
 */
package com.norrevik.callcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.norrevik.callcenter.R;

public abstract class TimeRangeDialog extends Dialog {
    /**
     * The flags passed as rangeFlag, 1 through 7. The handlers read these fields at click time, so
     * the reported number is whatever the field holds at that moment.
     */
    public static int today = 1;
    public static int yesterday = 2;
    public static int sevenDays = 3;
    public static int thirtyDays = 4;
    public static int thisMonth = 5; // thang nay
    public static int lastMonth = 6;
    public static int custom = 7;

    private View todayOption;
    private View yesterdayOption;
    private View sevenDaysOption;
    private View thirtyDaysOption;
    private View thisMonthOption;
    private View lastMonthOption;
    private View customOption;

    public TimeRangeDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_up_time_ranger);
        setupView();
    }

    /**
     * mess is the localized label of the chosen option. For example, the today option reports 1
     * with the hom_nay string.
     */
    public abstract void onRangeSelected(int rangeFlag, final String mess);

    /**
     * Field names and view ids differ: thirtyDays uses ba_x_day, lastMonth uses month_ago and
     * thisMonth uses month_now.
     */
    private void initListeners() {
        todayOption = findViewById(R.id.today);
        yesterdayOption = findViewById(R.id.yesterday);
        sevenDaysOption = findViewById(R.id.sevenday);
        thirtyDaysOption = findViewById(R.id.ba_x_day);
        lastMonthOption = findViewById(R.id.month_ago);
        thisMonthOption = findViewById(R.id.month_now);
        customOption = findViewById(R.id.custom);
        todayOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so any dismiss listener fires after the
                // subclass has handled the range.
                onRangeSelected(today, getContext().getString(R.string.hom_nay));
                dismiss();
            }
        });

        yesterdayOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRangeSelected(yesterday, getContext().getString(R.string.yesterday));
                dismiss();
            }
        });

        sevenDaysOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRangeSelected(sevenDays, getContext().getString(R.string.bay_day));
                dismiss();
            }
        });

        thirtyDaysOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRangeSelected(thirtyDays, getContext().getString(R.string.ba_x_day));
                dismiss();
            }
        });

        lastMonthOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRangeSelected(lastMonth, getContext().getString(R.string.thang_truoc));
                dismiss();
            }
        });

        thisMonthOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRangeSelected(thisMonth, getContext().getString(R.string.thang_nay));
                dismiss();
            }
        });

        customOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom choice reports flag 7 with the tuy_chon label and carries no dates of
                // its own.
                onRangeSelected(custom, getContext().getString(R.string.tuy_chon));
                dismiss();
            }
        });
    }

    private void setupView() {
        initListeners();
        // The window animation and the outside-touch rule are applied once the content view and
        // listeners exist.
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
