package com.syderel.educate.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syderel.educate.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Birthday picker dialog (layout dialog_choise_birthday): year, month and day wheels between
 * 1 January of a first year and the given date. "确定" hands the date to the listener as
 * "yyyy-MM-dd"; the listener closes the dialog.
 */
public class BirthdaySelectDialog extends Dialog {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private int maxYear;
    private int maxMonth;
    private int maxDay;
    private PopDataPickerWindow listener;

    public BirthdaySelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Fills the wheels and shows the dialog. month is 0-based as in Calendar.MONTH; the date given
     * is both the starting choice and the latest one allowed; minYear is the earliest year.
     */
    public void init(int year, int month, int day, int minYear, String title) {
        setContentView(R.layout.dialog_choise_birthday);
        maxYear = year;
        maxMonth = month + 1;
        maxDay = day;
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
        yearPicker = (NumberPicker) findViewById(R.id.year);
        monthPicker = (NumberPicker) findViewById(R.id.month);
        dayPicker = (NumberPicker) findViewById(R.id.day);
        yearPicker.setMinValue(Math.min(minYear, year));
        yearPicker.setMaxValue(year);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(year);
        monthPicker.setMinValue(1);
        dayPicker.setMinValue(1);
        updateRanges();
        monthPicker.setValue(month + 1);
        updateRanges();
        dayPicker.setValue(day);

        NumberPicker.OnValueChangeListener rangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        yearPicker.setOnValueChangedListener(rangeUpdater);
        monthPicker.setOnValueChangedListener(rangeUpdater);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.SaveData(getBirthday());
                }
            }
        });
        show();
    }

    public void setOnBirthdayListener(PopDataPickerWindow listener) {
        this.listener = listener;
    }

    /** The picked date as "yyyy-MM-dd". */
    private String getBirthday() {
        return String.format(Locale.US, "%04d-%02d-%02d", yearPicker.getValue(), monthPicker.getValue(),
                dayPicker.getValue());
    }

    /** Months of the latest year stop at the latest month, days at the month's length. */
    private void updateRanges() {
        int year = yearPicker.getValue();
        int lastMonth = year == maxYear ? maxMonth : 12;
        monthPicker.setMaxValue(lastMonth);
        monthPicker.setWrapSelectorWheel(false);
        int month = monthPicker.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == maxYear && month == maxMonth) {
            lastDay = Math.min(lastDay, maxDay);
        }
        dayPicker.setMaxValue(lastDay);
        dayPicker.setWrapSelectorWheel(false);
    }

    /**
     * Receives the birthday picked, as "yyyy-MM-dd".
     */
    public interface PopDataPickerWindow {
        void SaveData(String birthday);
    }
}
