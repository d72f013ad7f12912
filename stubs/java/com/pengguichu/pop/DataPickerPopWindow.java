// Stand-in for the com.pengguichu.pop DataPickerPopWindow library class, written for this project (not the real library).
package com.pengguichu.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Pop-up with a title bar (取消 / title / 确定) and year, month and day wheels. 确定 hands the
 * date as "yyyy-MM-dd" (e.g. "2015-03-07") to both listeners that are set and closes; 取消 or a
 * tap outside only closes.
 */
public class DataPickerPopWindow extends PickerPopWindow {

    /** Receives the chosen date as "yyyy-MM-dd". */
    public interface PopDataPickerWindow {

        void SaveData(String date);
    }

    /** Receives the chosen date as "yyyy-MM-dd". */
    public interface PopDataPickerWindow2 {

        void SaveBirthday(String date);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final View yearLabel;
    private PopDataPickerWindow listener;
    private PopDataPickerWindow2 listener2;

    /**
     * Years run from minYear to the given year.
     *
     * @param month 0-based, as Calendar.MONTH
     */
    public DataPickerPopWindow(Context context, int year, int month, int day, int minYear, String title) {
        this(context, year, month, day, minYear, year, title);
    }

    /**
     * Years run from minYear to maxYear; the wheels start at year / month / day.
     *
     * @param month 0-based, as Calendar.MONTH
     */
    public DataPickerPopWindow(Context context, int year, int month, int day, int minYear, int maxYear, String title) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.pengguichu_date_picker, null);
        ((TextView) content.findViewById(R.id.pengguichu_title)).setText(title);
        yearPicker = (NumberPicker) content.findViewById(R.id.pengguichu_year);
        monthPicker = (NumberPicker) content.findViewById(R.id.pengguichu_month);
        dayPicker = (NumberPicker) content.findViewById(R.id.pengguichu_day);
        yearLabel = content.findViewById(R.id.pengguichu_year_label);

        // Start values are clamped here: NumberPicker would wrap an out-of-range value around.
        yearPicker.setMaxValue(maxYear);
        yearPicker.setMinValue(minYear);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(Math.max(minYear, Math.min(year, maxYear)));
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.setValue(Math.max(1, Math.min(month + 1, 12)));
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        updateDayRange();
        dayPicker.setValue(Math.max(1, Math.min(day, dayPicker.getMaxValue())));

        NumberPicker.OnValueChangeListener rangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(rangeUpdater);
        monthPicker.setOnValueChangedListener(rangeUpdater);

        content.findViewById(R.id.pengguichu_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = String.format(Locale.US, "%04d-%02d-%02d",
                        yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                if (listener != null) {
                    listener.SaveData(date);
                }
                if (listener2 != null) {
                    listener2.SaveBirthday(date);
                }
                dismiss();
            }
        });
        setUp(content);
    }

    /** Shows or hides the year wheel; a hidden year stays at its start value. */
    public void setYearVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        yearPicker.setVisibility(visibility);
        yearLabel.setVisibility(visibility);
    }

    public void setOnBirthdayListener(PopDataPickerWindow listener) {
        this.listener = listener;
    }

    public void setOnBirthdayListener2(PopDataPickerWindow2 listener) {
        this.listener2 = listener;
    }

    /** Limits the day wheel to the length of the chosen month (setMaxValue clamps the day). */
    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
