/*
 * Runs a verification-code button through a CountDownTimer countdown. On each tick the button is
 * made unclickable, shows the seconds left and gets the disabled background. onFinish restores the
 * retry text, gray text, clickability and the enabled background. The Activity is held only to
 * look up the two drawables.
 */
package com.syderel.educate.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.syderel.educate.R;

/**
 * 定时器
 */
public class TimeCountUtil extends CountDownTimer {
    private Button btn;
    private Activity mActivity;

    public TimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        this.mActivity = mActivity;
        this.btn = btn;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);// 设置不能点击
        // Integer division truncates, so 59500 ms left shows 59.
        btn.setText(millisUntilFinished / 1000 + "秒后可重新发送");// 设置倒计时时间
        btn.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_btn_verification_code_disabled));
        SpannableString spannableString = new SpannableString(btn.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        // The span covers only the first two characters, which for a two-digit count are the
        // digits; setTextColor below also turns the whole text white.
        spannableString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setTextColor(Color.WHITE);
        btn.setText(spannableString);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        btn.setText("重新获取验证码");
        btn.setTextColor(Color.GRAY);
        btn.setClickable(true);// 重新获得点击
        btn.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_btn_verification_code_enabled));
    }

}
