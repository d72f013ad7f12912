/*
 * Base screen that bundles plumbing shared by the app's activities. onCreate registers the
 * activity with AppManager, injects annotated views, forces the process default time zone to
 * Asia/Shanghai and reads the theme's close animations, which finish() later applies. It keeps one
 * lazily built progress dialog and builds confirm dialogs sized to three quarters of the screen
 * width. It handles an expired login by clearing the cached token and user id, posting an exit
 * event and opening the login screen. It launches the Umeng share panel, whose results come back
 * through onActivityResult, and onDestroy cancels this activity's network requests.
 */
package com.syderel.educate.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.net.NetUtil;
import com.syderel.educate.utils.DisplayUtil;
import com.syderel.educate.utils.StatusBarUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.progressBar.SpinnerLoading;

import de.greenrobot.event.EventBus;

import java.util.TimeZone;

public class BaseActivity extends FragmentActivity {
    /**
     * These resource ids are read from the theme in onCreate. They are 0 when the theme defines
     * none, and then overridePendingTransition in finish() plays no animation.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;

    /**
     * Built by the first showProgressDialog call and reused after that; nulled in onDestroy.
     */
    private Dialog progDialog;

    private InputMethodManager inputMethodManager;
    private Dialog loginDialog;
    /**
     * Shared by every shareAction call. A WEIXIN_FAVORITE result toasts a saved message, the MORE
     * entry shows nothing, and any other platform toasts success. Errors toast failure and log the
     * throwable's message; cancel does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Tools.showToast("收藏成功");
            } else if (!platform.name().equals("MORE")) {
                Tools.showToast("分享成功");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Tools.showToast("分享失败");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets finishAllActivity and finishActivity reach this screen through
        // AppManager.
        AppManager.getInstance().addActivity(this);
        ViewUtils.inject(this);
        // TimeZone.setDefault changes the JVM-wide default, so every later date formatting in the
        // process uses this zone, not just this screen.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 读取主题中的关闭动画，供finish()使用
        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowAnimationStyle});
        // The first lookup finds the theme's window animation style, and the second reads the
        // close-enter and close-exit animations from that style. Each TypedArray is recycled
        // before the variable is reused.
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] { android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so Umeng can time this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        // Hiding is skipped when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN.
        // It is also skipped when no view has focus, because hiding needs that view's window
        // token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     */
    protected void showSoftKeyboard(){
        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, normally the main thread. After 300 ms, toggleSoftInput flips the keyboard state,
        // so it hides the keyboard if it is already showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        },300);

    }

    public void setStatusBars(){
        //修改状态栏字体颜色
        Tools.MIUISetStatusBarLightMode(getWindow(), true);
        //设置状态栏颜色为白色
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.white), 0);
    }

    protected Intent getIntent(Class<?> className) {
        return new Intent(this, className);
    }

    protected void openActivity(Class<?> className) {
        startActivity(getIntent(className));
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    protected void finishAllActivity() {
        AppManager.getInstance().finishAllActivity();
    }

    protected void finishActivity() {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        // The activity is handed to AppManager and the progress dialog closed before
        // super.onBackPressed runs the default back handling. That handling calls finish(), which
        // checks isShowing again, so the second dismiss does nothing.
        AppManager.getInstance().finishActivity(this);
        dismissProgressDialog();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The progress dialog is closed so it is not left on a finishing window.
        // overridePendingTransition must follow finish() to replace the exit animation with the
        // close pair read in onCreate.
        super.finish();
        dismissProgressDialog();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    public void showProgressDialog() {
        // Only the first call inflates and styles the spinner; later calls just reshow the same
        // dialog if it is hidden, so repeated calls never stack dialogs. Back dismisses it because
        // it is cancelable, but touching outside does not.
        if (progDialog == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.view_progress_dialog,null);
            SpinnerLoading iv = (SpinnerLoading) v.findViewById(R.id.iv_progress);
            iv.setPaintMode(1);
            iv.setCircleRadius(5);
            iv.setItemCount(8);
            progDialog = new Dialog(this, R.style.MyProgressDialog);
            progDialog.setCancelable(true);
            progDialog.setCanceledOnTouchOutside(false);
            progDialog.setContentView(v, new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progDialog.show();
        } else if (!progDialog.isShowing()) {
            progDialog.show();
        }

    }

    public void dismissProgressDialog() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }

    public void dissmissLoginDialog(){
        if(loginDialog!=null){
            if(loginDialog!=null){
                loginDialog.dismiss();
            }
        }
    }

    /**
     * @param tipDialogListener(回调)
     */
    public void showTipDialogNotitle(String content, String okContent, int okColor, String cancelContent, int cancelColor, final ITipDialogListener tipDialogListener) {
        // Each call builds a new dialog. An empty okContent or cancelContent keeps the layout's
        // button text, and a color of -1 keeps the layout's color; any other int is used as an
        // ARGB color. Either button calls its listener method before dismissing. A dismissal by
        // outside touch or back calls neither method.
        final Dialog dialog = new Dialog(this, R.style.custom_dialog_dim_enabled);
        View view = getLayoutInflater().inflate(R.layout.dialog_ok_cancel_title_white, null);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) view.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        tv_content.setText(content);

        if (!TextUtils.isEmpty(okContent))
            tv_ok.setText(okContent);
        if (!TextUtils.isEmpty(cancelContent))
            tv_cancel.setText(cancelContent);
        if (okColor != -1)
            tv_ok.setTextColor(okColor);
        if (cancelColor != -1)
            tv_cancel.setTextColor(cancelColor);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialogListener.cancelDialog();
                dialog.dismiss();
            }
        });
        // The width is integer three quarters of the display width, multiplied first: for x = 1080
        // it is 3240 / 4 = 810 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayMetrics().x * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Same as the overload above, except canTouchCancel decides whether an outside touch dismisses
     * the dialog. Such a dismissal still reports nothing to the listener.
     */
    public void showTipDialogNotitle(String content, String okContent, int okColor, String cancelContent, int cancelColor, boolean canTouchCancel, final ITipDialogListener tipDialogListener) {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog_dim_enabled);
        View view = getLayoutInflater().inflate(R.layout.dialog_ok_cancel_title_white, null);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) view.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        tv_content.setText(content);

        if (!TextUtils.isEmpty(okContent))
            tv_ok.setText(okContent);
        if (!TextUtils.isEmpty(cancelContent))
            tv_cancel.setText(cancelContent);
        if (okColor != -1)
            tv_ok.setTextColor(okColor);
        if (cancelColor != -1)
            tv_cancel.setTextColor(cancelColor);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialogListener.cancelDialog();
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayMetrics().x * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(canTouchCancel);
        dialog.show();
    }

    /**
     * This variant keeps the layout's own button texts and colors. The title is made visible only
     * when isShowTitle is true; otherwise it keeps the visibility set in the layout.
     */
    public void showTipDialogTitle(boolean isShowTitle, String content, final ITipDialogListener tipDialogListener) {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog_dim_enabled);
        View view = getLayoutInflater().inflate(R.layout.dialog_ok_cancel_title_white, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_message);
        if (isShowTitle) {
            tv_title.setVisibility(View.VISIBLE);
        }
        tv_content.setText(content);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialogListener.cancelDialog();
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayMetrics().x * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Combines the title switch with the custom text and color rules of showTipDialogNotitle, and
     * closes on outside touch.
     */
    public void showTipDialogTitle(String content, String okContent, int okColor, String cancelContent, int cancelColor, boolean isShowTitle, final ITipDialogListener tipDialogListener) {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog_dim_enabled);
        View view = getLayoutInflater().inflate(R.layout.dialog_ok_cancel_title_white, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) view.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);

        if (isShowTitle) {
            tv_title.setVisibility(View.VISIBLE);
        }
        tv_content.setText(content);

        if (!TextUtils.isEmpty(okContent))
            tv_ok.setText(okContent);
        if (!TextUtils.isEmpty(cancelContent))
            tv_cancel.setText(cancelContent);
        if (okColor != -1)
            tv_ok.setTextColor(okColor);
        if (cancelColor != -1)
            tv_cancel.setTextColor(cancelColor);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialogListener.cancelDialog();
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayMetrics().x * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * @param content     提示内容
     * @param okContent   操作内容
     * @param okColor     操作内容颜色
     * @param isShowTitle 是否显示标题内容
     */
    public void showTipDialogOneBtn(String content, String okContent, int okColor, boolean isShowTitle) {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog_dim_enabled);
        View view = getLayoutInflater().inflate(R.layout.dialog_ok_cancel_title_white, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) view.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        // Hiding cancel leaves one button, which only dismisses. No callback is taken, so the
        // caller learns nothing of the tap.
        tv_cancel.setVisibility(View.GONE);

        if (isShowTitle) {
            tv_title.setVisibility(View.VISIBLE);
        }
        tv_content.setText(content);

        if (!TextUtils.isEmpty(okContent))
            tv_ok.setText(okContent);
        if (okColor != -1)
            tv_ok.setTextColor(okColor);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayMetrics().x * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 当token失效后到登录页面重新登录
     */
    public void doTokenInvalid() {
        Tools.showToastLong("您还未登录，请先登录！");
        // Empty strings overwrite the cached token and user id, so later reads see a logged-out
        // user. The "type_exit" string is posted on the EventBus to subscribers that take String
        // events.
        UserCache.getInstance(this).putToken("");
        UserCache.getInstance(this).putUserId("");
        EventBus.getDefault().post("type_exit");

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Same logout steps as doTokenInvalid, with a caller-supplied toast text. This screen is not
     * finished, so it stays beneath the login screen.
     */
    public void doTokenInvalid2(String tipContent) {
        Tools.showToastLong( tipContent);
        UserCache.getInstance(this).putToken("");
        UserCache.getInstance(this).putUserId("");
        EventBus.getDefault().post("type_exit");
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void shareAction(String title, String text, String imageurl, String targetUrl) {
        String title2 = "";
        String text2 = "";
        // A null or empty title or text is replaced by a fixed default, so the shared content
        // never carries an empty title or text.
        if (TextUtils.isEmpty(title))
            title2 = "学加加";
        else
            title2 = title;

        if (TextUtils.isEmpty(text))
            text2 = "学加加";
        else
            text2 = text;
        // Opens the Umeng panel with the WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA
        // and MORE entries. imageurl is wrapped as a UMImage, and every result goes to
        // umShareListener.
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.MORE)
                .withTitle(title2)
                .withText(text2)
                .withMedia(new UMImage(this, imageurl))
                .withTargetUrl(targetUrl)
                .setCallback(umShareListener).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to UMShareAPI lets share platforms that return through an activity result
        // report back to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.i("log", "onActivityResult");
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and dropped before the window goes away. After super.onDestroy,
        // the requests NetUtil holds for this activity are stopped.
        dismissProgressDialog();
        progDialog = null;
        super.onDestroy();
        NetUtil.getInstance().stopRequest(this);
    }
}
