/*
 * Shows a submission-success screen whose tip text depends on the FROM_ACTIVITY intent extra.
 * onCreate picks the tip, posts a refresh event for the activity-editing flow, and starts a
 * countdown timer. The timer updates the label each second and then leaves through onBackPressed,
 * which also closes the apply-cooperation screen through AppManager. onDestroy cancels the timer.
 */
package com.syderel.educate.mine.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.AppManager;
import com.syderel.educate.base.TitleBarBaseActivity;

import de.greenrobot.event.EventBus;

/**
 * @描述: 提交成功页面，倒计时结束后自动离开
 */
public class TYWCommitSuccessActivity extends TitleBarBaseActivity {

    @ViewInject(R.id.tv_countdown)
    private TextView tv_countdown;
    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;

    /**
     * Must stay declared above countDownTimer, because field initializers run in source order and
     * the timer reads this value when it is built.
     */
    private long countDownTime = 10 * 1000;
    private String tipActEdit = "我们将在24小时内进行活动审核，审核完成后我们会将审核结果发送到您的消息系统页面，敬请关注！";
    private String tipTyw = "我们将在24小时内进行淘员外资料审核，审核完成后我们会将审核结果发送到您的消息系统页面，敬请关注！";
    private String tipXjj = "我们将在24小时内进行机构资料审核，审核完成后我们会将审核结果发送到您的邮箱，敬请关注！";
    private String fromActivity = "";

    public static final String FROM_ACTIVITY = "from_activity";
    public static final String FROM_APPLYTYW = "from_applytyw";
    public static final String FROM_APPLYXJJ = "from_applyxjj";
    public static final String FROM_ACTEDIT = "from_actedit";

    @Override
    public int setContentContainer() {
        return R.layout.activity_commit_success;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("提交成功");
        setLeftButton(R.mipmap.fanhui, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before tv_tip is used below, or the annotated views are still null.
        ViewUtils.inject(this);
        fromActivity = getIntent().getStringExtra(TYWCommitSuccessActivity.FROM_ACTIVITY);
        // An unknown or absent extra matches no branch and keeps the layout's own tip text.
        if (fromActivity != null && fromActivity.equals(FROM_APPLYTYW)) {
            tv_tip.setText(tipTyw);
        } else if (fromActivity != null && fromActivity.equals(FROM_APPLYXJJ)) {
            tv_tip.setText(tipXjj);
        } else if (fromActivity != null && fromActivity.equals(FROM_ACTEDIT)) {
            tv_tip.setText(tipActEdit);
        }
        sendCastRefreshData();
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Also closes the activity held in ApplyCooperationActivity.instance before the default
        // back handling runs.
        AppManager.getInstance().finishActivity(ApplyCooperationActivity.instance);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Runs for 12000 ms with a tick every 1000 ms; onFinish is empty, so leaving is driven from
     * onTick.
     */
    CountDownTimer countDownTimer = new CountDownTimer(countDownTime + 2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Subtracting one second offsets the extra 2000 ms of run time, e.g. a tick at 11990
            // ms shows (11990 - 1000) / 1000 = 10.
            tv_countdown.setText((millisUntilFinished - 1000) / 1000 + "秒后离开页面...");
            Log.i("log" , "millisUntilFinished======" + millisUntilFinished);
            // Once 2000 ms or less remain, the label is forced to 0, and 300 ms later the timer is
            // cancelled and the page is left, before the next tick would arrive.
            if (millisUntilFinished <= 2 * 1000) {
                tv_countdown.setText( "0秒后离开页面...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        onBackPressed();
                    }
                },300);

            }
        }

        @Override
        public void onFinish() {
        }
    };

    private void sendCastRefreshData() {
        // The null check is needed because switching on a null String throws NullPointerException.
        if (fromActivity != null) {
            switch (fromActivity) {
                // Only the activity-editing flow posts a refresh event; the other two cases post
                // nothing.
                case FROM_ACTEDIT:
                    EventBus.getDefault().post("type_business");
                    break;
                case FROM_APPLYTYW:
                    break;
                case FROM_APPLYXJJ:
                    break;
            }
        }
    }
}
