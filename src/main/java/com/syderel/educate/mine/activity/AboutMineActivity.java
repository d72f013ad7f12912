/*
 * Shows the "About us" screen with the app's version name, and routes taps on its rows to a web
 * introduction page, a share panel or a rating tip. Views are bound by xUtils injection in
 * onCreate, and init must run after that because it writes to the injected title and version
 * labels. The update dialog builds its download URL by percent-encoding only CJK characters and
 * hands it to UpdateService. Share results come back through umShareListener, and onActivityResult
 * forwards activity results to UMShareAPI so the share SDK can finish its callbacks.
 */
package com.syderel.educate.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.model.UpdateInfoModel;
import com.syderel.educate.qusaye.model.UmengContent;
import com.syderel.educate.service.UpdateService;
import com.syderel.educate.utils.DisplayUtil;
import com.syderel.educate.utils.MyUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutMineActivity extends BaseActivity {

    /**
     * Filled once in init from MyUtils.getVersionName and shown in the version label; the empty
     * default shows only if init has not run.
     */
    private String versionName = "";

    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.tv_about_version_name)
    private TextView tv_version_name;
    private Dialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_mine);
        // Injection has to follow setContentView so the @ViewInject fields resolve against this
        // layout, and it has to precede init, which dereferences them.
        ViewUtils.inject(this);
        setStatusBars();
        init();
    }

    private void init() {
        title.setText("关于我们");
        versionName = MyUtils.getVersionName(this);
        tv_version_name.setText(versionName);
    }

    /**
     * One handler serves every listed view; ids without a case here fall into the default branch
     * and do nothing.
     */
    @OnClick({R.id.title_bar_left_iv, R.id.relative_about_brief,
            R.id.relative_about_share, R.id.relative_about_service, R.id.relative_qudafen, R.id.relative_about_check_new})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;
            case R.id.relative_about_brief:
                // The page URL comes from the cached user data, so the WebActivity receives
                // whatever UserCache currently holds, even an empty value.
                Intent intent = new Intent(this, WebActivity.class);
                String url = UserCache.getInstance(this).getIntroUrl();
                intent.putExtra("url", url);
                intent.putExtra("title", "学加加简介");
                startActivity(intent);
                break;
            case R.id.relative_about_share:
                // Opens the share board with fixed platforms; the text is empty and every result,
                // error or cancel goes to umShareListener.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.MORE)
                        .withTitle("学加加").withText("").withMedia(new UMImage(this, UmengContent.imageurl)).withTargetUrl("https://wsq.umeng.com/").setCallback(umShareListener).open();
                break;
            case R.id.relative_qudafen:
                showTipDialogOneBtn("喜欢我们 可以到应用商城\n给我们好评喔~", "知道了", -1, true);
                break;
            default:
                break;
        }
    }

    private void showUpdateDialog(final UpdateInfoModel updateBean){
        // Built anew on every call and stored in updateDialog so the button listeners below can
        // dismiss it.
        updateDialog = new Dialog(this, R.style.custom_dialog_dim_enabled);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater;
        View view;
        // 获取Dialog布局

        inflater = LayoutInflater.from(this);
        view = inflater.inflate(R.layout.dialog_app_update, null);
        // 设定Dialog宽度
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x * 9 / 11,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is nine elevenths of the display's x size in integer arithmetic, e.g. 1080 * 9
        // / 11 = 883 pixels; the height wraps the content.
        updateDialog.setContentView(view, p);
        // The message is only set when non-empty; otherwise the layout's own text stays in the
        // content view.
        if(!StringUtils.isEmpty(updateBean.getMessage())){
            TextView contentTv = (TextView)updateDialog.findViewById(R.id.dialog_update_content_tv);
            contentTv.setText(updateBean.getMessage());
        }
        Button cancelBtn = (Button) updateDialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        Button okBtn = (Button) updateDialog.findViewById(R.id.ok);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the URL is built, so a failure below still leaves
                // it closed.
                updateDialog.dismiss();
                String url = "";
                // Each character goes through getUTF on its own, so only CJK characters are
                // percent-encoded and ASCII separators such as "/" and ":" stay intact, e.g. "a中"
                // becomes "a%E4%B8%AD".
                for (int i = 0; i < updateBean.getFileUrl().length(); i++) {
                    url = url + getUTF(String.valueOf(updateBean.getFileUrl().charAt(i)));
                }
                Intent intent = new Intent(AboutMineActivity.this, UpdateService.class);
                // With an empty URL a toast is shown and the intent carries no "url" extra, but
                // the service is started in both branches.
                if(StringUtils.isEmpty(url)){
                    Tools.showToast("下载地址错误,更新失败!");
                }else{
                    intent.putExtra("url",url);
                }
                AboutMineActivity.this.startService(intent);
            }
        });
        // Taps outside do not close the dialog; it ends only through the cancel or ok button.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    /**
     * 将中文字符转换成UTF-8 URL编码
     *
     * @param txt
     */
    private String getUTF(String txt) {
        // matches() tests the whole string, so only a single character in the range U+4E00 to
        // U+9FA5 is encoded; longer strings or other characters come back unchanged, and on
        // UnsupportedEncodingException the input is returned as given.
        Pattern p = null;
        Matcher m = null;
        // 匹配中文
        String regEx = "[\u4e00-\u9fa5]";
        p = Pattern.compile(regEx);
        m = p.matcher(txt);
        if (m.matches()) {
            try {
                txt = URLEncoder.encode(txt, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return txt;
    }

    /**
     * Receives the share board's outcome; WEIXIN_FAVORITE gets a "saved" toast, MORE gets no
     * toast, and any other platform gets a "shared" toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform"+platform);
            if (platform.name().equals("WEIXIN_FAVORITE")){
                Tools.showToast("收藏成功");
            }else if(!platform.name().equals("MORE")){
                Tools.showToast("分享成功");
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure toast always shows; the throwable's message is logged only when the
            // throwable is not null.
            Tools.showToast("分享失败");
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }
        // Cancelling a share shows nothing.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so the share SDK can complete flows that return
        // through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.i("log","onActivityResult");
    }
}
