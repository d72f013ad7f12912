// Stand-in for the com.pengguichu.pop MyPopWindow library class, written for this project (not the real library).
package com.pengguichu.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Pop-up with a title bar (取消 / title / 确定) and one wheel over a list of strings. 确定 hands
 * the chosen string to the {@link PopCycleWindow} and closes; 取消 or a tap outside only closes.
 */
public class MyPopWindow extends PickerPopWindow {

    /** Receives the chosen entry. */
    public interface PopCycleWindow {

        void SaveCycle(String cycle);
    }

    private final String[] items;
    private final NumberPicker picker;
    private PopCycleWindow listener;

    /**
     * @param title  text shown between the buttons
     * @param items  the entries of the wheel
     * @param cyclic whether the wheel wraps around (same as {@link #setCyclic(boolean)})
     */
    public MyPopWindow(Context context, String title, String[] items, boolean cyclic) {
        super(context);
        this.items = items;
        View content = LayoutInflater.from(context).inflate(R.layout.pengguichu_cycle, null);
        ((TextView) content.findViewById(R.id.pengguichu_title)).setText(title);
        picker = (NumberPicker) content.findViewById(R.id.pengguichu_cycle_picker);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        picker.setWrapSelectorWheel(cyclic);
        content.findViewById(R.id.pengguichu_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.SaveCycle(MyPopWindow.this.items[picker.getValue()]);
                }
                dismiss();
            }
        });
        setUp(content);
    }

    /** Whether the wheel wraps around from the last entry to the first. */
    public void setCyclic(boolean cyclic) {
        picker.setWrapSelectorWheel(cyclic);
    }

    public void setOnCycleListener(PopCycleWindow listener) {
        this.listener = listener;
    }

}
