/*
 * Edits a business's profile and saves it by uploading text fields and two images to a web API.
 * init prefills the fields and images from a BusinessInfoData extra. Three bottom popup pickers
 * fill the type, scale and audience values, and two image pickers return the logo and licence
 * through onActivityResult. The Save button checks each field in a fixed order, then calls
 * commitData on a worker thread. commitData stores the raw reply in ret and posts message 1001,
 * which handler reads on the main thread to close the screen or report an error.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pengguichu.pop.MyPopWindow;
import com.umeng.socialize.utils.Log;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.model.BusinessInfoData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.utils.AnimShakeUtil;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.MyUtils;
import com.syderel.educate.utils.RegexUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TYWBusinessInfoEditActivity extends TitleBarBaseActivity {

    /**
     * Intent extra key that init reads the BusinessInfoData from; if the extra is missing, every
     * field starts empty.
     */
    public static final String CODE_BUSINESSDATA = "businessData";

    /**
     * Request codes for the image picker; onActivityResult sends REQUEST_CODE1 to the logo and
     * REQUEST_CODE2 to the licence, and any other code falls to its default branch.
     */
    public static final int REQUEST_CODE1 = 2001;
    public static final int REQUEST_CODE2 = 2002;
    public static final int REQUEST_CODE3 = 2003;
    public static final int REQUEST_CODE4 = 2004;
    public static final int REQUEST_CODE5 = 2005;

    @ViewInject(R.id.et_business_name)
    private EditText et_business_name;
    /**
     * Bound to the et_time view; its text becomes baseCreateTime on save and is prefilled from
     * getBaseCreateTime.
     */
    @ViewInject(R.id.et_time)
    private EditText et_school_born;
    @ViewInject(R.id.et_address)
    private EditText et_address;
    @ViewInject(R.id.et_tell)
    private EditText et_tell;
    @ViewInject(R.id.et_email)
    private EditText et_email;
    @ViewInject(R.id.iv_logo)
    private ImageView iv_logo;
    @ViewInject(R.id.iv_yyzz)
    private ImageView iv_yyzz;
    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.tv_obeject)
    private TextView tv_obeject;
    @ViewInject(R.id.tv_scale)
    private TextView tv_act_scale;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;

    /**
     * token and userId stay empty until the Save handler reads them from UserCache, so commitData
     * sees values read at click time.
     */
    private String token="";
    private String userId="";
    /**
     * imgUrl holds the last path returned by the picker; imgUrl1 (logo) and imgUrl2 (licence) are
     * what commitData sends as file parts, and save refuses to run while either is empty.
     */
    private String imgUrl="";
    private String imgUrl1="";
    private String imgUrl2="";

    private BusinessInfoData businessInfoData;

    // 基本信息
    private String baseId="";
    /**
     * The base* strings are copied from the edit texts only inside the Save handler, after each
     * passes its check, and commitData then reads them from the worker thread.
     */
    private String baseName="";
    private String baseCreateTime="";
    private String baseAddress="";
    private String basePhone="";
    private String baseEmail="";
    /**
     * These three values are never typed; only the picker callbacks and the prefill in init set
     * them, and save rejects an empty one.
     */
    private String objectPeople="";
    private String positionScale="";
    private String businessType="";

	/**
	 * Choices for pickers 1, 2 and 3; the chosen text itself, not its index, is stored and sent to
	 * the server.
	 */
	private String[] arrayWheel1 = new String[] { "婴幼儿", "儿童", "青少年"};
    private String[] arrayWheel2 = new String[] {  "500㎡以下", "501-1000㎡",
            "1001-1500㎡", "1501-2000㎡", "2001-3000㎡", "3001-4000㎡",
            "4001-5000㎡", "5000㎡以上"};
    private String[] arrayWheel3 = new String[] {  "主题馆", "基地", "主题乐园"};

    /**
     * Each popup is built on first use and then reused, so its selection listener is attached only
     * once.
     */
    private MyPopWindow myPopWindow1;
    private MyPopWindow myPopWindow2;
    private MyPopWindow myPopWindow3;

    @Override
    public int setContentContainer() {
        return R.layout.activity_business_info_edit;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("商户资料");
        setRightButtonSecondTextColor(getResources().getColor(R.color.home_color));
        setRightButtonSecond("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identity values are refreshed on every click, so the upload uses the current
                // cached login.
                token = UserCache.getInstance(TYWBusinessInfoEditActivity.this).getToken();
                userId = UserCache.getInstance(TYWBusinessInfoEditActivity.this).getUserId();
                baseId = UserCache.getInstance(TYWBusinessInfoEditActivity.this).getBaseId();

                // Checks run top to bottom and return at the first failure, so only one error
                // appears per tap; with the name and the email both empty, only the name field
                // shakes.
                if(!TextUtils.isEmpty(et_business_name.getText().toString())) {
                    baseName = et_business_name.getText().toString();
                }else{
                    AnimShakeUtil.shake(et_business_name);
                    Tools.showToast("请填写商户名称");
                    return;
                }
                if(!TextUtils.isEmpty(businessType)) {
                }else{
                    AnimShakeUtil.shake(tv_type);
                    Tools.showToast("请选择商户类型");
                    return;
                }
                if(!TextUtils.isEmpty(et_school_born.getText().toString())) {
                    baseCreateTime = et_school_born.getText().toString();
                }else{
                    AnimShakeUtil.shake(et_school_born);
                    Tools.showToast("请填写成立时间");
                    return;
                }
                if(!TextUtils.isEmpty(et_address.getText().toString())) {
                    baseAddress = et_address.getText().toString();
                }else{
                    AnimShakeUtil.shake(et_address);
                    Tools.showToast("请填写场馆地址");
                    return;
                }
                if(!TextUtils.isEmpty(et_tell.getText().toString())) {
                    basePhone = et_tell.getText().toString();
                }else{
                    AnimShakeUtil.shake(et_tell);
                    Tools.showToast("请输入联系电话");
                    return;
                }
                // The phone is checked twice: first that it is non-empty, then that RegexUtils
                // accepts it, and each failure has its own toast.
                if (!RegexUtils.isPhoneNumber(et_tell.getText().toString())) {
                    AnimShakeUtil.shake(et_tell);
                    Tools.showToast("请输入正确的联系电话！");
                    return;
                }
                if(!TextUtils.isEmpty(et_email.getText().toString())) {
                    baseEmail = et_email.getText().toString();
                }else{
                    AnimShakeUtil.shake(et_email);
                    Tools.showToast("请输入邮箱");
                    return;
                }
                if (!RegexUtils.isEmail(et_email.getText().toString())) {
                    AnimShakeUtil.shake(et_email);
                    Tools.showToast("请输入正确的邮箱！");
                    return;
                }if(!TextUtils.isEmpty(positionScale)) {
                }else{
                    AnimShakeUtil.shake(tv_act_scale);
                    Tools.showToast("请选择场馆规模");
                    return;
                }if(!TextUtils.isEmpty(objectPeople)) {
                }else{
                    AnimShakeUtil.shake(tv_obeject);
                    Tools.showToast("请选择活动对象");
                    return;
                }
                // The images have no view to shake, so a missing logo or licence shows only a
                // toast.
                if(TextUtils.isEmpty(imgUrl1)) {
                    Tools.showToast("请上传LOGO");
                    return;
                }if(TextUtils.isEmpty(imgUrl2)) {
                    Tools.showToast("请上传营业执照");
                    return;
                }
                // The progress dialog stays up until handler receives 1001 or the activity is
                // destroyed. The upload runs on a plain thread to keep the network call off the
                // main thread.
                showProgressDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        commitData();
                    }
                }).start();

            }
        });

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }


    /**
     * Fills the screen from the passed BusinessInfoData, if any; nothing here runs when the extra
     * is missing.
     */
    private void init() {
        et_address.requestFocus();
        businessInfoData=(BusinessInfoData) this.getIntent().getSerializableExtra(CODE_BUSINESSDATA);
        if(businessInfoData!=null) {
            baseName = businessInfoData.getBaseName();
            businessType = businessInfoData.getBaseType();
            baseCreateTime = businessInfoData.getBaseCreateTime();
            baseAddress = businessInfoData.getBaseAddress();
            basePhone = businessInfoData.getBasePhone();
            baseEmail = businessInfoData.getBaseEmail();
            positionScale=businessInfoData.getBaseScale();
            objectPeople=businessInfoData.getBaseFor();
            // Pushing the values into the views matters because the Save handler reads the text
            // fields again rather than these fields.
            et_business_name.setText(baseName);
            tv_type.setText(businessType);
            et_school_born.setText(baseCreateTime);
            et_address.setText(baseAddress);
            et_tell     .setText(basePhone);
            et_email    .setText(baseEmail);
            tv_act_scale.setText(positionScale);
            tv_obeject.setText(objectPeople);
            // The remote logo is shown by URL. Its name from Glide's cache directory builds a path
            // under the local image folder, Tools.download is given that path, and imgUrl1 is
            // replaced by it. If no new logo is picked, that local path is what gets uploaded.
            if (!TextUtils.isEmpty(businessInfoData.getBaseLogo())) {
                imgUrl1 = businessInfoData.getBaseLogo();
                GlideUtils.showImgSimple(TYWBusinessInfoEditActivity.this, imgUrl1, iv_logo);
                String filename="/mnt/sdcard/syderel/Image/"+Glide.getPhotoCacheDir(TYWBusinessInfoEditActivity.this,imgUrl1).getName();
                Tools.download(imgUrl1, filename);
                imgUrl1=filename;
            }
            // Same steps as the logo, for the licence image and imgUrl2.
            if (!TextUtils.isEmpty(businessInfoData.getBasePassportImg())) {
                imgUrl2 = businessInfoData.getBasePassportImg();
                GlideUtils.showImgSimple(TYWBusinessInfoEditActivity.this, imgUrl2, iv_yyzz);
                String filename="/mnt/sdcard/syderel/Image/"+Glide.getPhotoCacheDir(TYWBusinessInfoEditActivity.this,imgUrl2).getName();
                Tools.download(imgUrl2, filename);
                imgUrl2=filename;
            }
        }
    }

	/**
	 * Runs on the worker thread started by Save. It builds the form fields and the two file parts,
	 * blocks on ApiClient.formUpload, keeps the reply in ret and signals the main thread with
	 * 1001.
	 */
	private void commitData() {
        String urlStr="https://api.example/xjjapi5_6/api.php?f=xjj_update_yuanwai_info";
        Map<String, String> textMap = new HashMap<String, String>();
        Map<String, String> fileMap = new HashMap<String, String>();
        textMap.put("userId", userId);
        textMap.put("token", token);
        textMap.put("baseId", baseId);
        textMap.put("baseName", baseName);
        textMap.put("baseType", businessType);
        textMap.put("baseCreateTime", baseCreateTime);
        textMap.put("baseFor", objectPeople);
        textMap.put("baseScale", positionScale);
        textMap.put("baseAddress", baseAddress);
        textMap.put("basePhone", basePhone);
        textMap.put("baseEmail",baseEmail);
        // baseStatus is always sent as "1"; nothing on this screen changes it.
        textMap.put("baseStatus","1");
        textMap.put("user", "YOUR_API_USER");
        textMap.put("pwd", "YOUR_API_PASSWORD");

		// The file parts are keyed "0" for the logo and "1" for the licence, each holding a file
		// path.
		fileMap.put("0", imgUrl1);
		fileMap.put("1", imgUrl2);

        // ret is assigned before the message is sent, so handler reads the reply from this call.
        ret = ApiClient.formUpload(urlStr, textMap, fileMap);
        Log.i("log", "ret==============" + ret);
        handler.sendEmptyMessage(1001);
    }

    /**
     * Opens the audience picker at the bottom of main, dims the window to 0.4 alpha and resets the
     * dismiss listener on each call so closing brings alpha back to 1.
     */
    private void showCyclePicker1() {
        if (myPopWindow1 == null) {
            myPopWindow1 = new MyPopWindow(this, "", arrayWheel1,false);
            // Only this picker calls setCyclic(false); pickers 2 and 3 keep whatever MyPopWindow
            // uses by default.
            myPopWindow1.setCyclic(false);
            // 设置wheelview回调
            myPopWindow1.setOnCycleListener(new MyPopWindow.PopCycleWindow() {

                @Override
                public void SaveCycle(String cycle) {
                    // A null selection leaves both the stored value and the label unchanged.
                    if (cycle != null) {
                        objectPeople=cycle;
                        tv_obeject.setText(cycle);
                    }
                }
            });
        }
        // 设置屏幕背景阴影
        myPopWindow1.backgroundAlpha(this, 0.4f);
        myPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 设置屏幕背景阴影
                myPopWindow1.backgroundAlpha(TYWBusinessInfoEditActivity.this, 1f);
            }

        });
        // 设置显示在底部
        myPopWindow1.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Scale picker: same show, dim and restore pattern as picker 1, writing positionScale and its
     * label.
     */
    private void showCyclePicker2() {
        if (myPopWindow2 == null) {
            myPopWindow2 = new MyPopWindow(this, "", arrayWheel2,false);
            // 设置wheelview回调
            myPopWindow2.setOnCycleListener(new MyPopWindow.PopCycleWindow() {

                @Override
                public void SaveCycle(String cycle) {
                    if (cycle != null) {
                        positionScale=cycle;
                        tv_act_scale.setText(cycle);
                    }
                }
            });
        }
        // 设置屏幕背景阴影
        myPopWindow2.backgroundAlpha(this, 0.4f);
        myPopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 设置屏幕背景阴影
                myPopWindow2.backgroundAlpha(TYWBusinessInfoEditActivity.this, 1f);
            }

        });
        // 设置显示在底部
        myPopWindow2.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Type picker: same pattern, writing businessType and the tv_type label.
     */
    private void showCyclePicker3() {
        if (myPopWindow3 == null) {
            myPopWindow3 = new MyPopWindow(this, "", arrayWheel3,false);
            // 设置wheelview回调
            myPopWindow3.setOnCycleListener(new MyPopWindow.PopCycleWindow() {

                @Override
                public void SaveCycle(String cycle) {
                    if (cycle != null) {
                        businessType=cycle;
                        tv_type.setText(cycle);
                    }
                }
            });
        }
        // 设置屏幕背景阴影
        myPopWindow3.backgroundAlpha(this, 0.4f);
        myPopWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 设置屏幕背景阴影
                myPopWindow3.backgroundAlpha(TYWBusinessInfoEditActivity.this, 1f);
            }

        });
        // 设置显示在底部
        myPopWindow3.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

	/**
	 * Runs on the main thread and reacts only to 1001. It always dismisses the dialog first. An
	 * empty ret shows the failure toast. "1200" shows success, sets RESULT_OK and finishes;
	 * "1701", "1702" or "1703" calls doTokenInvalid; "1802" asks for a smaller image; any other
	 * code shows failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				dismissProgressDialog();
					if (!TextUtils.isEmpty(ret)) {
						try {
							JSONObject jsonObject = new JSONObject(ret);
							if (jsonObject != null) {
								String code = jsonObject.optString("code");
								if ("1200".equals(code)) {
									Tools.showToastLong("修改成功！");
									setResult(RESULT_OK);
									finish();
								} else if (code != null
										&& (code.equals("1701") || code
												.equals("1703") || code
												.equals("1702"))) {
									doTokenInvalid();
								} else if ("1802".equals(code)) {
									Tools.showToastLong("您上传的图片太大，请重新选择！");
								} else {
									Tools.showToastLong("修改失败！");
								}
							}
						} catch (JSONException e) {
							// A reply that is not JSON is only logged, so the user sees the dialog
							// close with no toast.
							e.printStackTrace();
						}
					}else{
                        Tools.showToastLong("修改失败！");
                    }
			}
		}
	};
	/**
	 * Shared between the upload thread, which writes it, and handler, which reads it; it starts
	 * empty so a failed read counts as failure.
	 */
	private String ret = "";


    /**
     * Dismisses the dialog in case the screen is closed while an upload is still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    /**
     * Click dispatcher bound by ViewUtils.inject; rows open the three pickers and the two images
     * open the image picker.
     */
    @OnClick({R.id.relative_act_people,R.id.relative_act_scale,R.id.iv_logo,R.id.iv_yyzz,R.id.relative_type})
    private void onclick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.relative_act_people:
                showCyclePicker1();
                break;
            case R.id.relative_act_scale:
                showCyclePicker2();
                break;
            case R.id.iv_logo:
                // Focus is turned off on the five edit texts before leaving for the picker;
                // onActivityResult turns it back on for every result, including a cancelled one.
                setFocusable(false);
                MyUtils.initImageConfig(this,REQUEST_CODE1);
                break;
            case R.id.iv_yyzz:
                setFocusable(false);
                MyUtils.initImageConfig(this,REQUEST_CODE2);
                break;
            case R.id.relative_type:
                showCyclePicker3();
                break;
            default:
                break;
        }
    }

	/**
	 * Sets both focusable flags on every edit text, so a field cannot take focus by key or by
	 * touch until this is called with true.
	 */
	private void setFocusable(boolean isFocusable) {
		et_business_name.setFocusable(isFocusable);
		et_business_name.setFocusableInTouchMode(isFocusable);
		et_school_born.setFocusable(isFocusable);
		et_school_born.setFocusableInTouchMode(isFocusable);
		et_address.setFocusable(isFocusable);
		et_address.setFocusableInTouchMode(isFocusable);
		et_tell.setFocusable(isFocusable);
		et_tell.setFocusableInTouchMode(isFocusable);
		et_email.setFocusable(isFocusable);
		et_email.setFocusableInTouchMode(isFocusable);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Focus is restored before the result check, so a cancelled pick or one with no data still
        // re-enables editing.
        setFocusable(true);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE1:
                    // An empty path from getPhotoUrl leaves the previous image and imgUrl1 in
                    // place, so a failed pick does not clear an image that was already chosen.
                    imgUrl=MyUtils.getPhotoUrl(data);
                    if (!StringUtils.isEmpty(imgUrl)) {
                        imgUrl1=imgUrl;
                        GlideUtils.showImgSimple(this, imgUrl, iv_logo);
                    }
                    break;
                case REQUEST_CODE2:
                    // Same rule for the licence: only a non-empty path replaces imgUrl2 and the
                    // preview.
                    imgUrl=MyUtils.getPhotoUrl(data);
                    if (!StringUtils.isEmpty(imgUrl)) {
                        imgUrl2=imgUrl;
                        GlideUtils.showImgSimple(this, imgUrl, iv_yyzz);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
