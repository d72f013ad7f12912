/*
 * Builds and shows the app's confirm/cancel, one-button and update dialogs, and hands back unshown
 * list, no-title and two-button dialogs for callers to finish. Each show method follows the same
 * path. It returns early on a null context, then inflates a layout into a dimmed Dialog and fills
 * its texts, with optional button labels and colours. It then wires buttons to report to an
 * ITipDialogListener before dismissing, sizes the content to a fraction of the x value from
 * DisplayUtil.getDisplayMetrics(), and calls show(). The get methods return null for a null
 * context and never call show(). No state is kept between calls.
 */
package com.syderel.educate.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.syderel.educate.R;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.mine.model.UpdateInfoModel;
import com.syderel.educate.service.DownloadService;

public class DialogUtils {

    /**
     * Two-button dialog on the white-title layout; the title's visibility is left as the layout
     * sets it.
     */
    public static void showTipDialogNoTitle(Context context, String message, String okstr,
                                            int okColorID, String cancelstr, int cancelColorID, final ITipDialogListener tipDialogListener) {
        if (null == context) {
            return;
        }
        // Inflating with a null parent drops the root's own layout params, so the explicit params
        // passed to setContentView below decide the size.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_dim_enabled);
        View selfView = LayoutInflater.from(context).inflate(
                R.layout.dialog_ok_cancel_title_white, null);

        TextView tv_content = (TextView) selfView.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) selfView.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) selfView.findViewById(R.id.cancel);
        tv_content.setText(message);
        // TextUtils.isEmpty is true for null and "", so either keeps the label the layout already
        // has.
        if (!TextUtils.isEmpty(okstr)) {
            tv_ok.setText(okstr);
        }
        if (!TextUtils.isEmpty(cancelstr)) {
            tv_cancel.setText(cancelstr);
        }
        // -1 means leave the layout colour; any other value goes to setTextColor, so it must be an
        // ARGB colour, not a resource id.
        if (okColorID != -1) {
            tv_ok.setTextColor(okColorID);
        }
        if (cancelColorID != -1) {
            tv_cancel.setTextColor(cancelColorID);
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is called before dismiss and must be non-null, or the click throws.
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialogListener.cancelDialog();
                dialog.dismiss();
            }
        });
        // Width is three quarters of the x value, multiplied before dividing: an x of 1080 gives
        // 3240 / 4 = 810 px; height wraps the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 3 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(selfView, params);
        // Closing by an outside touch calls neither okDialog nor cancelDialog, so the listener
        // hears nothing in that case.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Plain two-button variant: the button labels and colours stay as the layout defines them;
     * only the title visibility and the message are set.
     */
    public static void showTipDialogTitle(Context context,boolean isShowTitle,String message,final ITipDialogListener tipDialogListener){
        if (null == context) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_dim_enabled);
        View selfView = LayoutInflater.from(context).inflate(
                R.layout.dialog_ok_cancel_title_white, null);

        TextView tv_title = (TextView) selfView.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) selfView.findViewById(R.id.dialog_message);
        // The title is only ever made visible here; passing false keeps whatever visibility the
        // layout gives it.
        if (isShowTitle){
            tv_title.setVisibility(View.VISIBLE);
        }
        tv_content.setText(message);
        selfView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });
        selfView.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tipDialogListener.cancelDialog();
                        dialog.dismiss();
                    }
                });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayMetrics().x * 3 / 4,  LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(selfView, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Same as the no-title variant, plus the isShowTitle flag for revealing the layout's title.
     */
    public static void showTipDialogTitle(Context context, String message, String okstr, int okColorID,
                                          String cancelstr, int cancelColorID, boolean isShowTitle, final ITipDialogListener tipDialogListener) {
        if (null == context) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_dim_enabled);
        View selfView = LayoutInflater.from(context).inflate(
                R.layout.dialog_ok_cancel_title_white, null);

        TextView tv_title = (TextView) selfView.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) selfView.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) selfView.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) selfView.findViewById(R.id.cancel);

        if (isShowTitle){
            tv_title.setVisibility(View.VISIBLE);
        }

        tv_content.setText(message);
        if (!TextUtils.isEmpty(okstr)) {
            tv_ok.setText(okstr);
        }
        if (!TextUtils.isEmpty(cancelstr)) {
            tv_cancel.setText(cancelstr);
        }
        if (okColorID != -1) {
            tv_ok.setTextColor(okColorID);
        }
        if (cancelColorID != -1) {
            tv_cancel.setTextColor(cancelColorID);
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialogListener.cancelDialog();
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 3 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(selfView, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Same as the previous overload, but the caller decides whether outside touches close the
     * dialog.
     */
    public static void showTipDialogTitle(Context context, String message, String okstr, int okColorID,
                                          String cancelstr, int cancelColorID, boolean isShowTitle, boolean onTouchOutside, final ITipDialogListener tipDialogListener) {
        if (null == context) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_dim_enabled);
        View selfView = LayoutInflater.from(context).inflate(
                R.layout.dialog_ok_cancel_title_white, null);

        TextView tv_title = (TextView) selfView.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) selfView.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) selfView.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) selfView.findViewById(R.id.cancel);

        if (isShowTitle){
            tv_title.setVisibility(View.VISIBLE);
        }

        tv_content.setText(message);
        if (!TextUtils.isEmpty(okstr)) {
            tv_ok.setText(okstr);
        }
        if (!TextUtils.isEmpty(cancelstr)) {
            tv_cancel.setText(cancelstr);
        }
        if (okColorID != -1) {
            tv_ok.setTextColor(okColorID);
        }
        if (cancelColorID != -1) {
            tv_cancel.setTextColor(cancelColorID);
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialogListener.cancelDialog();
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 3 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(selfView, params);
        // With false, only the two buttons close the dialog through outside input, so the listener
        // is always told on those paths.
        dialog.setCanceledOnTouchOutside(onTouchOutside);
        dialog.show();
    }

    /**
     * 确认取消弹框
     */
    public static void showTipDialog(Context context, String title,
                                     String message, final ITipDialogListener tipDialogListener) {
        // Uses the dialog_ok_cancel layout, whose title text is always set from the title argument
        // rather than toggled in visibility.
        if (null == context) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_dim_enabled);
        View selfView = LayoutInflater.from(context).inflate(
                R.layout.dialog_ok_cancel, null);

        TextView tv_title = (TextView) selfView.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) selfView.findViewById(R.id.dialog_message);

        // A null title or message makes the TextView show empty text.
        tv_title.setText(title);
        tv_content.setText(message);
        selfView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });
        selfView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialogListener.cancelDialog();
                dialog.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 3 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(selfView, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Titled dialog_ok_cancel variant that also takes optional labels and colours, handled with
     * the same empty-string and -1 rules as above.
     */
    public static void showTipDialog(Context context, String title, String message, String okstr, int okColorID,
                                     String cancelstr, int cancelColorID, final ITipDialogListener tipDialogListener) {
        if (null == context) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_dim_enabled);
        View selfView = LayoutInflater.from(context).inflate(
                R.layout.dialog_ok_cancel, null);

        TextView tv_title = (TextView) selfView.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) selfView.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) selfView.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) selfView.findViewById(R.id.cancel);

        tv_title.setText(title);
        tv_content.setText(message);
        if (!TextUtils.isEmpty(okstr)) {
            tv_ok.setText(okstr);
        }
        if (!TextUtils.isEmpty(cancelstr)) {
            tv_cancel.setText(cancelstr);
        }
        if (okColorID != -1) {
            tv_ok.setTextColor(okColorID);
        }
        if (cancelColorID != -1) {
            tv_cancel.setTextColor(cancelColorID);
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialogListener.cancelDialog();
                dialog.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 3 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(selfView, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * One-button notice with no listener: the cancel button is hidden and ok simply closes the
     * dialog.
     */
    public static void showTipDialogOneBtn(Context context, String message, String okstr, int okColorID, boolean isShowTitle) {
        if (null == context) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_dim_enabled);
        View selfView = LayoutInflater.from(context).inflate(
                R.layout.dialog_ok_cancel_title_white, null);

        TextView tv_title = (TextView) selfView.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) selfView.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) selfView.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) selfView.findViewById(R.id.cancel);
        // GONE hides the cancel button and also frees the space it took in its parent.
        tv_cancel.setVisibility(View.GONE);
        if (isShowTitle){
            tv_title.setVisibility(View.VISIBLE);
        }
        tv_content.setText(message);
        if (!TextUtils.isEmpty(okstr)) {
            tv_ok.setText(okstr);
        }
        if (okColorID != -1) {
            tv_ok.setTextColor(okColorID);
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is reported here, because this overload takes no listener.
                dialog.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 3 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(selfView, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * One-button notice that reports okDialog to the listener; cancelDialog is never called,
     * because the cancel button is hidden.
     */
    public static void showTipDialogOneBtn(Context context, String message, String okstr, int okColorID, boolean isShowTitle,boolean onTouchOutside, final ITipDialogListener tipDialogListener) {
        if (null == context) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_dim_enabled);
        View selfView = LayoutInflater.from(context).inflate(
                R.layout.dialog_ok_cancel_title_white, null);

        TextView tv_title = (TextView) selfView.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) selfView.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) selfView.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) selfView.findViewById(R.id.cancel);
        tv_cancel.setVisibility(View.GONE);
        if (isShowTitle){
            tv_title.setVisibility(View.VISIBLE);
        }
        tv_content.setText(message);
        if (!TextUtils.isEmpty(okstr)) {
            tv_ok.setText(okstr);
        }
        if (okColorID != -1) {
            tv_ok.setTextColor(okColorID);
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 3 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(selfView, params);
        dialog.setCanceledOnTouchOutside(onTouchOutside);
        dialog.show();
    }

    /**
     * 更新
     */
    public static void showUpdateDialog(final Context context, final UpdateInfoModel updateBean) {
        // updateBean must be non-null; it supplies both the shown message and the download url.
        if (null == context) {
            return;
        }
        final Dialog updateDialog = new Dialog(context, R.style.custom_dialog_dim_enabled);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null);
        // Width is 9/11 of the x value: an x of 1080 gives 9720 / 11 = 883 px after integer
        // division.
        android.view.ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x * 9 / 11,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        updateDialog.setContentView(mView, mParams);
        // Looking views up on the dialog works only after setContentView has attached the layout.
        TextView updateContentTv = (TextView) updateDialog.findViewById(R.id.dialog_update_content_tv);
        // An empty message keeps the layout's default text.
        if (!StringUtils.isEmpty(updateBean.getMessage())) {
            updateContentTv.setText(updateBean.getMessage());
        }
        Button cancel = (Button) updateDialog.findViewById(R.id.cancel);
        Button ok = (Button) updateDialog.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first; the url check and the service start follow.
                updateDialog.dismiss();
                String url = updateBean.getFileUrl();
                Intent updateIntent = new Intent(context, DownloadService.class);
                Log.i("log", "updateBean.getFileUrl()================" + updateBean.getFileUrl());
                Log.i("log", "url================" + url);
                // An empty url shows an error toast; a non-empty one is put on the intent as the
                // "url" extra, and "firstCheck" is stored as "1" in SharedPreferencesHelper.
                if (StringUtils.isEmpty(url)) {
                    Tools.showToast("下载地址错误,更新失败!");
                } else {
                    updateIntent.putExtra("url", url);
                    SharedPreferencesHelper sp = new SharedPreferencesHelper(context);
                    sp.putString("firstCheck", "1");
                }
                context.startService(updateIntent);
            }
        });

        // Outside touches do not close this dialog; its buttons dismiss it.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    /***
     * 筛选示例dialog(自定义listView)
     */
    @SuppressWarnings("deprecation")
    public static Dialog getSimpleTextLVDialog(Context activity, String title) {
        // Stays null when the context is null, so callers must check the result before use.
        Dialog d = null;
        if (activity != null) {
            // PopupAnimation style, with no explicit size: the layout's own dimensions apply.
            d = new Dialog(activity, R.style.PopupAnimation);
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_lv_simple_text,  null);
            d.setContentView(v);
            d.setCanceledOnTouchOutside(true);

            TextView dialog_title = (TextView) v.findViewById(R.id.dialog_title);
            // The title is set here; showing the dialog is left to the caller.
            dialog_title.setText(title);
        }
        return d;
    }

    /***
     * 筛选示例dialog(自定义listView)
     *
     * @param titBckHomeColor 标题栏是否使用主题色背景
     */
    @SuppressWarnings("deprecation")
    public static Dialog getSimpleTextLVDialog(Context activity, String title, boolean titBckHomeColor) {
        // Same as the previous overload; titBckHomeColor additionally recolours the title bar.
        Dialog d = null;
        if (activity != null) {
            d = new Dialog(activity, R.style.PopupAnimation);
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_lv_simple_text,  null);
            d.setContentView(v);
            d.setCanceledOnTouchOutside(true);

            TextView dialog_title = (TextView) v.findViewById(R.id.dialog_title);
            dialog_title.setText(title);
            // The single-argument getResources().getColor is deprecated, which is why the method
            // carries the suppression annotation.
            if (titBckHomeColor) {
                //标题栏白字、主题色背景
                dialog_title.setTextColor(activity.getResources().getColor(R.color.white));
                dialog_title.setBackgroundColor(activity.getResources().getColor(R.color.home_color));
            }
        }
        return d;
    }

    /****
     * 确认取消无标题dialog
     *
     * @param activity      上下文
     * @param isRoundCorner 是否为圆角dialog
     */
    public static Dialog getSimpleTextNoTitleDialog(Context activity, boolean isRoundCorner) {
        // Returns the no-title dialog unshown, or null for a null context; any content and click
        // handling are the caller's job.
        Dialog d = null;
        if (activity != null) {
            d = new Dialog(activity, R.style.custom_dialog_dim_enabled);
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_lv_simple_text_notitle,  null);
            // Width is two thirds of the x value: an x of 1080 gives 2160 / 3 = 720 px.
            android.view.ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x * 2 / 3,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            d.setContentView(v, mParams);
            d.setCanceledOnTouchOutside(true);

            LinearLayout linear01 = (LinearLayout) v.findViewById(R.id.linear01);
            // Without isRoundCorner, linear01 keeps the background from the layout.
            if (isRoundCorner) {
                linear01.setBackgroundResource(R.drawable.shape_dialog);
            }
        }
        return d;
    }

    /***
     * 二按钮dialog
     *
     * @param title    标题
     * @param msg      内容
     */
    @SuppressWarnings("deprecation")
    public static Dialog getTwoBtnDialog(Context activity, String title, String msg) {
        // Returns an unshown titled dialog whose cancel button already dismisses it; the caller
        // wires the ok button and calls show().
        Dialog d = null;
        if (activity != null) {
            d = new Dialog(activity, R.style.custom_dialog_dim_enabled);
            // Must precede setContentView, for the same reason as in the update dialog.
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_ok_cancel, null);
            android.view.ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x * 9 / 11,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            d.setContentView(v, mParams);
            // Views are found through the dialog, which works once setContentView has run.
            TextView dialog_title = (TextView) d.findViewById(R.id.dialog_title);
            dialog_title.setText(title);

            TextView dialog_message = (TextView) d.findViewById(R.id.dialog_message);
            dialog_message.setText(msg);

            //取消按钮操作
            Button cancel = (Button) d.findViewById(R.id.cancel);
            // d is assigned more than once, so the anonymous listener cannot capture it; finalD is
            // an effectively final copy it can use.
            final Dialog finalD = d;
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalD.dismiss();

                }
            });
            // Outside touches close the dialog without any listener being told.
            d.setCanceledOnTouchOutside(true);
        }
        // Only the cancel button has a click handler, so callers must attach one to R.id.ok
        // themselves.
        return d;
    }
}
