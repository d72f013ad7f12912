/*
 * Stand-in for the com.pengguichu.pop pickers, written for this project (not the real library):
 * what the three pop-up pickers share.
 */
package com.pengguichu.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A full-width pop-up picker whose 取消 button closes it and which a tap outside closes too.
 */
abstract class PickerPopWindow extends PopupWindow {

    PickerPopWindow(Context context) {
        super(context);
    }

    /** Shows content, whose pengguichu_cancel button closes the pop-up. */
    void setUp(View content) {
        content.findViewById(R.id.pengguichu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Sets the alpha of the activity's window, e.g. 0.4f to dim it behind the pop-up, 1f to restore. */
    public void backgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
