/*
 * Shows two cooperation options. From the cached apply status and business shop, it decides
 * whether a tap opens that option's application form or only shows a tip dialog. onCreate injects
 * the click handler, stores itself in the static instance and registers with AppManager, and
 * onDestroy clears instance. Status and shop are read from UserCache on every tap, so later
 * changes to the cache are seen without reopening the screen.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.AppManager;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;

public class ApplyCooperationActivity extends TitleBarBaseActivity {
    /**
     * Static reference to the current screen, set in onCreate and cleared in onDestroy.
     */
    public static ApplyCooperationActivity instance;
    /**申请状态*/
    private String applyStatus = "";
    /**入驻的店铺*/
    private String businessShop = "";

    @Override
    public int setContentContainer() {
        return R.layout.activity_apply_cooperation;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("合作申请");

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        // Binds the @OnClick handler below to its two views.
        ViewUtils.inject(this);
        instance = this;

        AppManager.getInstance().addActivity(instance);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so an older screen destroyed after a newer one was
        // created leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @OnClick( {R.id.relative_join_xjj,R.id.relative_being_tyw})
    private void onClick(View view){
        applyStatus = UserCache.getInstance(this).getApplyStatus();
        businessShop = UserCache.getInstance(this).getBusinessShop();
        Intent intent = new Intent();

        switch (view.getId()){
            case R.id.relative_join_xjj://入驻学加加
                // Status "" or "2" opens the form. "0" shows an under-review tip and "1" an
                // already-joined tip, each worded by whether businessShop is "xjj". Any other
                // status does nothing.
                switch (applyStatus){
                    case "":
                    case "2":
                        intent.setClass(this,ApplyXJJActivity.class);
                        startActivity(intent);
                        break;
                    case "0":
                        //审核中
                        if("xjj".equals(businessShop)){//学加加
                            showTipDialogOneBtn("您的合作申请已提交，当前正在审核，请耐心等待...","知道了",-1,true);
                        }else{//不是学加加
                            showTipDialogOneBtn("您已提交了淘员外的合作申请，当前正在审核，请耐心等待...","知道了",-1,true);
                        }
                        break;
                    case "1":
                        if("xjj".equals(businessShop)){//学加加
                            showTipDialogOneBtn("您当前已经成功入驻了学加加，请不要重复申请...","知道了",-1,true);
                        }else{//不是学加加
                            showTipDialogOneBtn("您当前已经成为淘员外，无法再申请入驻学加加...","知道了",-1,true);
                        }
                        break;
                }
                break;
            case R.id.relative_being_tyw://成为淘员外
                // Same status rules as the first option, but the form opened is ApplyTYWActivity
                // and the tips are worded from this option's side.
                switch (applyStatus){
                   case "":
                    case "2":
                        intent.setClass(this,ApplyTYWActivity.class);
                        startActivity(intent);
                        break;
                    case "0":
                        if("xjj".equals(businessShop)){//学加加
                            showTipDialogOneBtn("您已提交了学加加的合作申请，当前正在审核，请耐心等待...","知道了",-1,true);
                        }else{//不是学加加
                            showTipDialogOneBtn("您的合作申请已提交，当前正在审核，请耐心等待...","知道了",-1,true);
                        }
                        break;
                    case "1":
                        if("xjj".equals(businessShop)){//学加加
                            showTipDialogOneBtn("您当前已经成功入驻了学加加，无法再申请成为淘员外...","知道了",-1,true);
                        }else{//不是学加加
                            showTipDialogOneBtn("您当前已经成为淘员外，请不要重复申请...","知道了",-1,true);
                        }
                        break;
                }
                break;
        }
    }
}
