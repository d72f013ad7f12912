/*
 * Shows a merchant's profile. On creation it binds the views, reads the user id, token and base id
 * from UserCache, and requests the profile through ApiClient, keeping a progress dialog up until
 * the success or failure callback. A response with code "1200" is parsed into BusinessInfoData,
 * stored in a field, and copied into the text and image views by initData. The title bar's edit
 * button opens TYWBusinessInfoEditActivity with that stored object, and an OK result from it runs
 * the same fetch again, which refreshes the screen.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.model.BusinessInfoData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;

import org.json.JSONObject;

/**
 * Description :  商户资料
 */
public class TYWBusinessInfoActivity extends TitleBarBaseActivity {
    /**
     * View fields are filled by ViewUtils.inject in onCreate, so they are null before that call.
     */
    @ViewInject(R.id.iv_logo)
    private ImageView iv_logo;
    @ViewInject(R.id.iv_logo2)
    private ImageView iv_logo2;
    @ViewInject(R.id.iv_yyzz)
    private ImageView iv_yyzz;
    @ViewInject(R.id.tv_business_name)
    private TextView tv_business_name;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_tell)
    private TextView tv_tell;
    @ViewInject(R.id.tv_email)
    private TextView tv_email;
    @ViewInject(R.id.tv_scale)
    private TextView tv_scale;
    @ViewInject(R.id.tv_obeject)
    private TextView tv_obeject;

    /**
     * Overwritten from UserCache at the start of every fetch, so these hold the values used for
     * the latest request.
     */
    private String token = "";
    private String userId = "";
    private String baseId = "";
    private String imgUrl = "";
    /**
     * Null until a fetch succeeds and parses; the edit button checks it before passing it on.
     */
    private BusinessInfoData businessInfoData;

    public static final int REQUEST_CODE1 = 2001;
    public static final int REQUEST_CODE2 = 2002;
    public static final int REQUEST_CODE3 = 2003;
    public static final int REQUEST_CODE4 = 2004;
    public static final int REQUEST_CODE5 = 2005;
    /**
     * 商户资料编辑请求码
     */
    public static final int REQUEST_CODE_INFOEDIT = 1001;

    @Override
    public int setContentContainer() {
        return R.layout.activity_business_info;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("商户资料");
        setRightButtonSecondTextColor(getResources().getColor(R.color.home_color));
        // If the profile has not loaded yet, the edit screen starts without the "businessData"
        // extra. REQUEST_CODE_INFOEDIT is how onActivityResult recognises the return from that
        // screen.
        setRightButtonSecond("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TYWBusinessInfoActivity.this, TYWBusinessInfoEditActivity.class);
                if (businessInfoData != null) {
                    intent.putExtra("businessData", businessInfoData);
                }
                startActivityForResult(intent, REQUEST_CODE_INFOEDIT);
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the fetch, because initData writes into the injected views
        // when the response arrives.
        ViewUtils.inject(this);
        getBusinessInfo();
    }

    /**
     * 获取商户资料信息
     */
    private void getBusinessInfo() {
        // A dialog is shown on every call. It is dismissed in both callbacks and again in
        // onDestroy.
        showProgressDialog();
        // Credentials are reread on every call, so a refresh after editing uses whatever the cache
        // holds at that moment.
        userId = UserCache.getInstance(this).getUserId();
        token = UserCache.getInstance(this).getToken();
        baseId = UserCache.getInstance(this).getBaseId();
        ApiClient.getBusinessInfo(this, userId, token, baseId, new MyJsonHttpResponseHandler(TYWBusinessInfoActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response getBusinessInfo====================" + response);
                if (response != null) {
                    // "1200" means success. "1701", "1702" and "1703" go to doTokenInvalid. Every
                    // other code, "1504" included, shows the same no_data2 toast.
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // If parsing yields null, the views keep their current contents and no
                            // message is shown.
                            businessInfoData = JsonUtil.getObject(data.toString(), BusinessInfoData.class);
                            if (businessInfoData != null) {
                                initData();
                            }
                        }

                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    } else if (code != null && code.equals("1504")) {
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    } else {
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    }
                } else {
                    // Reached only when the handler delivers a null response object.
                    com.syderel.educate.utils.Tools.showToast("获取商户资料失败！");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                com.syderel.educate.utils.Tools.showToast("获取商户资料失败！");
                Log.i("log", "error getBusinessInfo====================" + error);
            }
        });
    }

    /**
     * 初始化数据展示
     */
    private void initData() {
        // Each field is set only when its value is non-null. A null value keeps the text already
        // on screen, which on a refresh is the previous value.
        if (businessInfoData.getBaseName() != null) {
            tv_business_name.setText(businessInfoData.getBaseName());
        }
        if (businessInfoData.getBaseType() != null) {
            tv_type.setText(businessInfoData.getBaseType());
        }
        if (businessInfoData.getBaseCreateTime() != null) {
            tv_time.setText(businessInfoData.getBaseCreateTime());
        }
        if (businessInfoData.getBaseAddress() != null) {
            tv_address.setText(businessInfoData.getBaseAddress());
        }
        if (businessInfoData.getBasePhone() != null) {
            tv_tell.setText(businessInfoData.getBasePhone());
        }
        if (businessInfoData.getBaseEmail() != null) {
            tv_email.setText(businessInfoData.getBaseEmail());
        }
        if (businessInfoData.getBaseScale() != null) {
            tv_scale.setText(businessInfoData.getBaseScale());
        }
        if (businessInfoData.getBaseFor() != null) {
            tv_obeject.setText(businessInfoData.getBaseFor());
        }

        // 初始化图片
        if (!TextUtils.isEmpty(businessInfoData.getBaseLogo())) {
            GlideUtils.showImgSimple(this, businessInfoData.getBaseLogo(), iv_logo);
            GlideUtils.showImgSimple(this, businessInfoData.getBaseLogo(), iv_logo2);
        }
        if (!TextUtils.isEmpty(businessInfoData.getBasePassportImg())) {
            GlideUtils.showImgSimple(this, businessInfoData.getBasePassportImg(), iv_yyzz);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the activity is destroyed while a request is still pending.
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result triggers a refetch, so a cancelled edit leaves the displayed data as
        // it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_INFOEDIT: // 商户资料编辑
                    getBusinessInfo();
                    break;
                default:
                    break;
            }
        }
    }

}
