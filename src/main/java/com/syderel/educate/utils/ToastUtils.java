/*
 * Shows messages as toasts through one shared static Toast, so each new message cancels or reuses
 * the previous one instead of stacking up. showToastLong and showToast start a thread whose only
 * work is to post onto the main-looper handler. On the main thread they hold synObj while
 * replacing or reusing the toast. showToastShort works on the calling thread without the lock. All
 * three use MyApplication.getInstance() as the Context.
 */
package com.syderel.educate.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syderel.educate.R;
import com.syderel.educate.base.MyApplication;

/**
 * 显示Toast,避免覆盖...
 */
public class ToastUtils {
    private static Toast toast;
    /**
     * Bound to the main looper, so posted runnables always run on the UI thread, whichever thread
     * called.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Object synObj = new Object();

    public static void showToastLong(final String message) {
        // The new thread does no work except posting, so the toast is still built and shown on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                // Cancelling first hides the old message at once, so the new one
                                // replaces it rather than waiting in the queue.
                                toast.cancel();
                                toast = Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_LONG);
                            } else {
                                toast = Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_LONG);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    public static void showToast(final String text, final boolean isLong) {
        // Inflated on the calling thread with a fresh layout per call; the posted runnable then
        // sets the text and attaches this view.
        final View layout = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_view, null);
        final TextView textV = (TextView) layout.findViewById(R.id.toast_tv);
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (synObj) {
                            // An existing toast is reused without cancel: only its duration and
                            // view are swapped before show().
                            if (toast != null) {
                                textV.setText(text);
                                toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                                toast.setView(layout);
                            } else {
                                // A Toast built with new has no view, so setView must come before
                                // show().
                                toast = new Toast(MyApplication.getInstance());
                                textV.setText(text);
                                toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                                toast.setView(layout);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * @param message 默认Toast显示
     */
    public static void showToastShort(String message) {
        // A null or empty message shows nothing and leaves any current toast as it is.
        if (toast == null) {
            if (!TextUtils.isEmpty(message)) {
                toast = Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            if (!TextUtils.isEmpty(message)) {
                toast.cancel();
                toast = Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
