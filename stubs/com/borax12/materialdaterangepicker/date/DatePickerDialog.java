// Stand-in for material date range picker's DatePickerDialog
// (com.borax12:materialdaterangepicker, not served here): a platform DialogFragment whose dialog
// (an AlertDialog with two platform DatePickers built in code) lets the user pick a start and an
// end date; OK hands both to the OnDateSetListener. Months are zero-based, as in Calendar.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    /**
     * None of these values is written to the fragment's saved state, unlike the library's picker,
     * which keeps its selected dates across recreation. A fragment the system rebuilds through the
     * empty constructor has zero dates and a null callBack, so OK then reports nothing.
     */
    private OnDateSetListener callBack;
    private int year, month, day, yearEnd, monthEnd, dayEnd;
    private DatePicker startPicker;
    private DatePicker endPicker;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear,
                                               int dayOfMonth, int yearEnd, int monthOfYearEnd,
                                               int dayOfMonthEnd) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        dialog.yearEnd = yearEnd;
        dialog.monthEnd = monthOfYearEnd;
        dialog.dayEnd = dayOfMonthEnd;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * getActivity().getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        TextView fromLabel = new TextView(getActivity());
        fromLabel.setText("Từ ngày");
        layout.addView(fromLabel);
        startPicker = new DatePicker(getActivity());
        startPicker.updateDate(year, month, day);
        layout.addView(startPicker);

        TextView toLabel = new TextView(getActivity());
        toLabel.setText("Đến ngày");
        layout.addView(toLabel);
        endPicker = new DatePicker(getActivity());
        endPicker.updateDate(yearEnd, monthEnd, dayEnd);
        layout.addView(endPicker);

        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(layout);

        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyDateSet();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** The two pickers' dates, as the OK button hands them on. */
    public DatePicker getStartDatePicker() {
        return startPicker;
    }

    public DatePicker getEndDatePicker() {
        return endPicker;
    }

    private void notifyDateSet() {
        if (callBack == null) return;
        startPicker.clearFocus();
        endPicker.clearFocus();
        callBack.onDateSet(this, startPicker.getYear(), startPicker.getMonth(),
                startPicker.getDayOfMonth(), endPicker.getYear(), endPicker.getMonth(),
                endPicker.getDayOfMonth());
    }
}
