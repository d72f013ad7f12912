/*
 * Lets a merchant create or edit an activity listing (title, age group, description, date,
 * address, phone, two prices, a cover and up to three banner images) and upload it as a multipart
 * form. onCreate reads the "from" extra and a serialized BusinessActData.Good: for the three list
 * sources it prefills the fields and images via initEditData, and for the success list it also
 * locks every input through setViewState. Tapping commit runs showTipDialogTitle, which validates
 * the fields in order, copies them into the String fields and asks whether to apply to go online
 * (baseStatus "3") or save to the merchant center (baseStatus "1"). Either choice starts a worker
 * thread that calls commitData, which stores the server reply in ret and posts message 1001 to
 * handler; handler reads it on the main thread, shows a toast and finishes with RESULT_OK on code
 * 1200. Image picks return through onActivityResult, where the request code selects the cover or
 * one banner slot.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.Log;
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
import com.pengguichu.pop.DataPickerPopWindow;
import com.pengguichu.pop.MyPopWindow;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.mine.model.BusinessActData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.utils.AnimShakeUtil;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.MyUtils;
import com.syderel.educate.utils.RegexUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TYWActEditActivity extends TitleBarBaseActivity {
    /**
     * Views are bound by xUtils when ViewUtils.inject runs in onCreate, so these fields are null
     * before that call.
     */
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    @ViewInject(R.id.image01)
    private ImageView image01;
    @ViewInject(R.id.image02)
    private ImageView image02;
    @ViewInject(R.id.image03)
    private ImageView image03;
    @ViewInject(R.id.tv_age)
    private TextView tv_age;
    @ViewInject(R.id.tv_times)
    private TextView tv_times;
    @ViewInject(R.id.et_act_name)
    private EditText et_act_name;
    @ViewInject(R.id.et_address)
    private EditText et_address;
    @ViewInject(R.id.et_reason)
    private EditText et_reason;
    @ViewInject(R.id.et_tell)
    private EditText et_tell;
    @ViewInject(R.id.et_sell_price)
    private EditText et_sell_price;
    @ViewInject(R.id.et_old_price)
    private EditText et_old_price;
    @ViewInject(R.id.tv_tip02)
    private TextView tv_tip02;
    /**
     * tv_tip01 is bound to the tv_detail id; setViewState hides it.
     */
    @ViewInject(R.id.tv_detail)
    private TextView tv_tip01;
    @ViewInject(R.id.tv_tip03)
    private TextView tv_tip03;
    @ViewInject(R.id.tv_tip04)
    private TextView tv_tip04;
    @ViewInject(R.id.iv_cover)
    private ImageView iv_cover;
    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.imageview1)
    private ImageView line1;
    @ViewInject(R.id.imageview2)
    private ImageView line2;
    @ViewInject(R.id.tv_sjxs)
    private TextView tv_sjxs;
    @ViewInject(R.id.tv_sxsq)
    private TextView tv_sxsq;

    /**
     * Default title bar text; initTitleBar replaces it with the CODE_TITLE extra when that extra
     * is non-empty.
     */
    private String title="活动编辑";

    /**
     * Request codes for the image pickers started from onclick; onActivityResult maps 2001 to the
     * cover and 2003, 2004 and 2005 to the first, second and third banner.
     */
    public static final int REQUEST_CODE1 = 2001;
    public static final int REQUEST_CODE2 = 2002;
    public static final int REQUEST_CODE3 = 2003;
    public static final int REQUEST_CODE4 = 2004;
    public static final int REQUEST_CODE5 = 2005;

    /**
     * Source screen from the CODE_FROM extra. onCreate uses it to choose prefill and read-only
     * mode, and the submit step uses it to choose the add or update endpoint; it is null when the
     * extra is absent, and both places handle that case.
     */
    private String from = "";
    public static final String CODE_FROM = "from";
    public static final String CODE_ACTINFODATA = "act_info_data";
    public static final String IS_FROM_ATCEDITLIST = "from_act_edit_list";
    public static final String IS_FROM_ATCSUCCESSLIST = "from_act_success_list";
    public static final String IS_FROM_ATCFAILLIST = "from_act_fail_list";
    /**
     * Values sent as the f query parameter of the upload URL: the add value creates an activity,
     * and the update value is used when editing a draft or a failed one.
     */
    public static final String ADD_ACT_PARAMF = "xjj_add_yuanwai_activity";
    public static final String UPDATA_ACT_PARAMF = "xjj_update_yuanwai_activity";
    public static final String CODE_TITLE = "title";

    /**
     * Activity passed in through CODE_ACTINFODATA; when it is null, initEditData leaves every
     * field at its empty default.
     */
    private BusinessActData.Good actInfoData;
    private String token = "";
    private String userId = "";

    /**
     * Scratch holder for the path returned by the latest image pick in onActivityResult.
     */
    private String imgUrl = "";
    /**
     * Cover (imgUrl1) and banner slots one to three (imgUrl2 to imgUrl4). Each holds either the
     * local path filled in by initEditData or a path from the picker, and commitData sends the
     * non-empty ones as upload files.
     */
    private String imgUrl1 = "";
    private String imgUrl2 = "";
    private String imgUrl3 = "";
    private String imgUrl4 = "";
    /**
     * Form values sent by commitData. Most are copied from the widgets only in showTipDialogTitle,
     * after validation; recommendAge and actTime are set directly by the two pickers, and goodsId
     * is set only from the prefilled activity, so it stays empty for a new one.
     */
    private String goodsId = "";
    private String goodsName = "";
    private String recommendAge = "";
    private String actTime = "";
    private String address = "";
    private String detail = "";
    private String phone = "";
    private String oldPrice = "";
    private String currentPrice = "";
    private String baseId = "";
    /**
     * Set to "3" or "1" on the worker thread just before commitData. handler reads it again to
     * pick the toast and returns it to the caller as the status extra.
     */
    private String baseStatus = "";

    /**
     * Today's date. It is refreshed on each showDatePicker call but only reaches the picker when
     * the picker is first built.
     */
    private int year;
    private int month;
    private int day;
    private MyPopWindow myPopWindow1;
    private DataPickerPopWindow dataPickerPopWindow;

    /**
     * Choices of the age picker; the chosen string is stored as recommendAge unchanged.
     */
    private String[] arrayWheel1 = new String[]{"0-1岁", "1-3岁", "3-6岁", "6-9岁", "9-15岁",};
    /**
     * Keys the two price fields accept: digits and the decimal point only.
     */
    private char[] numberChars = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};

    /**
     * Crop size handed to the image picker, recomputed on every image tap.
     */
    private int imgCropWight;
    private int imgCropHeight;

    /**
     * Banner entries from the prefilled activity. initEditData replaces the whole list and may set
     * it to null, which the check after that assignment covers.
     */
    private List<BusinessActData.Good.Banner> banners = new ArrayList<>();

    /**
     * Raw server reply, written by commitData on the worker thread and read by handler on the main
     * thread after message 1001; an empty string means no reply.
     */
    private String ret = "";

    @Override
    public int setContentContainer() {
        return R.layout.activity_tyw_act_edit;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        // A null or empty extra keeps the default title.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(CODE_TITLE))) {
            title = getIntent().getStringExtra(CODE_TITLE);
        }
        setTitleText(title);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Both price fields get a numeric keyboard via TYPE_CLASS_NUMBER and reject any typed
        // character outside numberChars.
        et_sell_price.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }

            @Override
            protected char[] getAcceptedChars() {
                return numberChars;
            }
        });
        et_old_price.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }

            @Override
            protected char[] getAcceptedChars() {
                return numberChars;
            }
        });
        Intent intent=getIntent();
        from=intent.getStringExtra(CODE_FROM);
        actInfoData = (BusinessActData.Good) intent.getSerializableExtra(CODE_ACTINFODATA);
        // A missing or unknown source leaves the form blank and editable, which is the
        // new-activity case.
        if (from!=null){
            switch (from){
                case IS_FROM_ATCEDITLIST:
                    initEditData();
                    break;
                // Approved activities are shown read-only. The form is prefilled first and then
                // locked, because setViewState only disables and restyles views and sets no
                // values.
                case IS_FROM_ATCSUCCESSLIST:
                    initEditData();
                    setViewState();
                    break;
                case IS_FROM_ATCFAILLIST:
                    initEditData();
                    break;
            }
        }
    }

    //填充编辑内容
    private void initEditData() {
        // Copies each value both into its String field, so an untouched form can still be
        // submitted, and into its widget.
        if (actInfoData != null) {
            goodsId = actInfoData.getGoodsId();
            goodsName = actInfoData.getGoodsName();
            recommendAge = actInfoData.getRecommendAge();
            actTime = actInfoData.getActivityTime();
            address = actInfoData.getAddress();
            detail = actInfoData.getDetail();
            phone = actInfoData.getPhone();
            currentPrice = actInfoData.getCurrentPrice();
            oldPrice = actInfoData.getOldPrice();
            et_act_name.setText(goodsName);
            tv_age.setText(recommendAge);
            tv_times.setText(actTime);
            et_address.setText(address);
            et_reason.setText(detail);
            et_tell.setText(phone);
            et_sell_price.setText(currentPrice);
            et_old_price.setText(oldPrice);
            banners = actInfoData.getBanners();
            // Each existing image is shown from its URL and then passed to Tools.download with a
            // path under /mnt/sdcard/syderel/Image/. The file name is the name of the File that
            // Glide's getPhotoCacheDir returns for that URL. Afterwards the slot holds that path
            // instead of the URL, and that path is what commitData uploads.
            if (actInfoData.getImages() != null) {
                imgUrl1 = actInfoData.getImages().getImgUrl();
                GlideUtils.showImgSimple(TYWActEditActivity.this, imgUrl1, iv_cover);
                String filename="/mnt/sdcard/syderel/Image/"+Glide.getPhotoCacheDir(this,imgUrl1).getName();
                Tools.download(imgUrl1,filename);
                imgUrl1=filename;
                Log.i("log","imgUrl1===================="+imgUrl1);
            }
            // Banners fill slots by position: index 0 goes to imgUrl2 and image01, 1 to imgUrl3
            // and image02, 2 to imgUrl4 and image03. Entries past the third are ignored, and a
            // two-item list leaves imgUrl4 empty.
            if (banners != null) {
                if (banners.size() > 0) {
                    imgUrl2 = banners.get(0).getBannerUrl();
                    GlideUtils.showImgSimple(TYWActEditActivity.this, imgUrl2, image01);
                    String filename="/mnt/sdcard/syderel/Image/"+Glide.getPhotoCacheDir(this,imgUrl2).getName();
                    Tools.download(imgUrl2,filename);
                    imgUrl2=filename;
                    Log.i("log","imgUrl2===================="+imgUrl2);
                }
                if (banners.size() > 1) {
                    imgUrl3 = banners.get(1).getBannerUrl();
                    GlideUtils.showImgSimple(this, imgUrl3, image02);
                    String filename="/mnt/sdcard/syderel/Image/"+Glide.getPhotoCacheDir(this,imgUrl3).getName();
                    Tools.download(imgUrl3,filename);
                    imgUrl3=filename;
                    Log.i("log","imgUrl3===================="+imgUrl3);
                }
                if (banners.size() > 2) {
                    imgUrl4 = banners.get(2).getBannerUrl();
                    GlideUtils.showImgSimple(this, imgUrl4, image03);
                    String filename="/mnt/sdcard/syderel/Image/"+Glide.getPhotoCacheDir(this,imgUrl4).getName();
                    Tools.download(imgUrl4,filename);
                    imgUrl4=filename;
                    Log.i("log","imgUrl4===================="+imgUrl4);
                }
            }
        }
    }

    /**
     * Read-only mode for approved activities. It disables every input and image, sets the field
     * backgrounds to white, clears the compound drawables of the age and time fields, hides the
     * commit button and three tips, and rewrites the second tip to say the content can only be
     * viewed. With the commit button gone, no submission can start in this mode.
     */
    private void setViewState() {
        iv_cover.setEnabled(false);
        image01.setEnabled(false);
        image02.setEnabled(false);
        image03.setEnabled(false);
        tv_age.setEnabled(false);
        tv_times.setEnabled(false);
        et_act_name.setEnabled(false);
        et_address.setEnabled(false);
        et_reason.setEnabled(false);
        et_tell.setEnabled(false);
        et_sell_price.setEnabled(false);
        et_old_price.setEnabled(false);
        tv_age.setBackgroundColor(getResources().getColor(R.color.white));
        tv_times.setBackgroundColor(getResources().getColor(R.color.white));
        et_act_name.setBackgroundColor(getResources().getColor(R.color.white));
        et_address.setBackgroundColor(getResources().getColor(R.color.white));
        et_tell.setBackgroundColor(getResources().getColor(R.color.white));
        et_sell_price.setBackgroundColor(getResources().getColor(R.color.white));
        et_old_price.setBackgroundColor(getResources().getColor(R.color.white));
        tv_age.setCompoundDrawables(null,null,null,null);
        tv_times.setCompoundDrawables(null,null,null,null);
        tv_commit.setVisibility(View.GONE);
        tv_tip01.setVisibility(View.GONE);
        tv_tip03.setVisibility(View.GONE);
        tv_tip04.setVisibility(View.GONE);
        tv_tip02.setText("已审核成功，当前内容仅可查看，皆不可编辑更改");
    }

    /**提交数据*/
    private void commitData(final String paramF) {
        // The f parameter selects add or update; the rest of the URL is fixed.
        final String strSite="https://api.example/api5_6/api.php?f="+paramF;
        // Every field is sent as a text part, empty strings included; userId, token and baseId
        // come from UserCache at submit time.
        Map<String ,String> paramDataMap = new HashMap<>();
        paramDataMap.put("userId", userId);
        paramDataMap.put("token", token);
        paramDataMap.put("goodsId", goodsId);//商品编号
        paramDataMap.put("goodsName", goodsName);//商品名称
        paramDataMap.put("recommendAge", recommendAge);//推荐年龄
        paramDataMap.put("activityTime", actTime);//活动时间
        paramDataMap.put("address", address);//活动地点
        paramDataMap.put("detail", detail);//详情描述
        paramDataMap.put("phone", phone);//联系电话
        paramDataMap.put("oldPrice", oldPrice);//原价
        paramDataMap.put("currentPrice", currentPrice);//现价
        paramDataMap.put("baseId", baseId);//提交申请的基地编号
        paramDataMap.put("baseStatus", baseStatus);//申请状态
        paramDataMap.put("user", "YOUR_API_USER");
        paramDataMap.put("pwd", "YOUR_API_PASSWORD");
        // File parts are keyed "0" to "3" with no gaps. The cover always takes "0", and each
        // non-empty banner slot takes the next key in order. Example: imgUrl2 empty with imgUrl3
        // and imgUrl4 set gives "1" = imgUrl3 and "2" = imgUrl4; imgUrl2 and imgUrl4 set with
        // imgUrl3 empty gives "1" = imgUrl2 and "2" = imgUrl4.
        Map<String ,String> fileDataMap = new HashMap<>();// 上传的文件
        // showTipDialogTitle requires a cover, so slot 0 is never empty here.
        fileDataMap.put("0",imgUrl1);
        if (!TextUtils.isEmpty(imgUrl2)){
            fileDataMap.put("1", imgUrl2);
            if (!TextUtils.isEmpty(imgUrl3)) {
                fileDataMap.put("2", imgUrl3);
                if (!TextUtils.isEmpty(imgUrl4)) {
                    fileDataMap.put("3", imgUrl4);
                }
            }else if(!TextUtils.isEmpty(imgUrl4)){
                fileDataMap.put("2", imgUrl4);
            }
        }else if (!TextUtils.isEmpty(imgUrl3)){
            fileDataMap.put("1", imgUrl3);
            if (!TextUtils.isEmpty(imgUrl4)){
                fileDataMap.put("2", imgUrl4);
            }
        }else if (!TextUtils.isEmpty(imgUrl4)){
            fileDataMap.put("1", imgUrl4);
        }
        // Blocking call made on the worker thread started from the confirm dialog, which is why
        // the result is parked in ret and handed over by message.
        ret = ApiClient.formUpload(strSite, paramDataMap, fileDataMap);
        Log.i("log","ret=============="+ret);
        // Sent on every path, even with an empty reply, so the progress dialog is always
        // dismissed.
        handler.sendEmptyMessage(1001);
    }
    /**
     * Created as a field on the main thread with no explicit Looper, so it uses the main looper,
     * and handleMessage may touch views and finish the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1001 is handled; any other message is ignored.
            if(msg.what == 1001){
                dismissProgressDialog();
                // An empty reply, unparsable JSON and any unrecognised code all end in the same
                // failure toast for the current baseStatus.
                if (!TextUtils.isEmpty(ret)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        if (jsonObject != null) {
                            String code = jsonObject.optString("code");
                            // 1200 is success: a toast matching baseStatus, then the status goes
                            // back to the caller as the status extra with RESULT_OK before the
                            // screen closes.
                            if ("1200".equals(code)) {//成功
                                if ("1".equals(baseStatus)) {
                                    Tools.showToastLong("暂存商户中心成功！");
                                }else if("3".equals(baseStatus)){
                                    Tools.showToastLong("提交申请成功！");
                                }
                                Intent data = new Intent();
                                data.putExtra("status", baseStatus);
                                setResult(RESULT_OK, data);
                                TYWActEditActivity.this.finish();
                            } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                                doTokenInvalid();
                            }else if ("1802".equals(code)) {
                                Tools.showToastLong("您上传的图片太大，请重新选择！" );
                            } else {
                                if ("1".equals(baseStatus)) {
                                    Tools.showToastLong("暂存商户中心失败！");
                                }else if("3".equals(baseStatus)){
                                    Tools.showToastLong("提交申请失败！");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if ("1".equals(baseStatus)) {
                            Tools.showToastLong("暂存商户中心失败！");
                        }else if("3".equals(baseStatus)){
                            Tools.showToastLong("提交申请失败！");
                        }
                    }
                } else {
                    if ("1".equals(baseStatus)) {
                        Tools.showToastLong("暂存商户中心失败！");
                    }else if("3".equals(baseStatus)){
                        Tools.showToastLong("提交申请失败！");
                    }
                }

            }
        }
    };
    /**
     * Posts the string "type_business" on the default EventBus to any subscriber of String events.
     */
    private void sendCastRefresh() {
        EventBus.getDefault().post("type_business");
    }
    @Override
    protected void onDestroy() {
        // Closes the progress dialog opened for a submission in case the activity is destroyed
        // before handler dismisses it.
        super.onDestroy();
        dismissProgressDialog();
    }

    /**
     * The age picker is built once and reused, so its listener writes recommendAge and tv_age on
     * every later pick; a null choice changes nothing.
     */
    private void showCyclePicker1() {
        if (myPopWindow1 == null) {
            myPopWindow1 = new MyPopWindow(TYWActEditActivity.this, "", arrayWheel1, false);
            myPopWindow1.setCyclic(false);
            myPopWindow1.setOnCycleListener(new MyPopWindow.PopCycleWindow() {
                @Override
                public void SaveCycle(String cycle) {
                    if (cycle != null) {
                        recommendAge=cycle;
                        tv_age.setText(cycle);
                    }
                }
            });
        }
        // Dims the screen behind the popup to 0.4 alpha. The dismiss listener is attached again on
        // every show and restores full alpha.
        myPopWindow1.backgroundAlpha(TYWActEditActivity.this, 0.4f);
        myPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                myPopWindow1.backgroundAlpha(TYWActEditActivity.this, 1.0f);
            }
        });
        myPopWindow1.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * 显示日期选择窗口
     */
    private void showDatePicker() {
        // Calendar.MONTH is zero-based, so in March month is 2; the value is passed to
        // DataPickerPopWindow as it is.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        if (dataPickerPopWindow == null) {
            // Built once with today as the initial date and years from the current year to ten
            // years later, with the year column hidden. The picked string goes into actTime and
            // tv_times unchanged.
            dataPickerPopWindow = new DataPickerPopWindow(getApplicationContext(), year, month, day, year, year + 10, "活动时间");
            dataPickerPopWindow.setYearVisible(false);
            dataPickerPopWindow.setOnBirthdayListener2(new DataPickerPopWindow.PopDataPickerWindow2() {
                @Override
                public void SaveBirthday(String birthday) {
                    actTime=birthday;
                    tv_times.setText(birthday);
                }
            });
        }
        dataPickerPopWindow.backgroundAlpha(TYWActEditActivity.this, 0.4f);
        dataPickerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dataPickerPopWindow.backgroundAlpha(TYWActEditActivity.this, 1.0f);
            }
        });
        dataPickerPopWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Click routing registered by xUtils for the listed ids; tv_sjxs and tv_sxsq are routed here
     * but do nothing.
     */
    @OnClick({R.id.tv_commit, R.id.image01, R.id.image02, R.id.image03, R.id.tv_age, R.id.tv_times, R.id.iv_cover, R.id.tv_sjxs, R.id.tv_sxsq})
    private void onclick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_commit:
                showTipDialogTitle();
                break;
            case R.id.image01:
                // The edit fields cannot take focus while the picker is open. onActivityResult
                // turns focus back on for every result, cancelled or not.
                setFocusable(false);
                // The crop box is three quarters of the screen width at a 2:1 ratio, in integer
                // math: a 1080-pixel screen gives 810 by 405. The same size is passed for both
                // pairs of size arguments.
                imgCropWight= Tools.getScreenWidth(this)*3/4;
                imgCropHeight=imgCropWight/2;
                MyUtils.initImageConfig(TYWActEditActivity.this, REQUEST_CODE3,imgCropWight,imgCropHeight,imgCropWight,imgCropHeight);
                break;
            case R.id.image02:
                setFocusable(false);
                imgCropWight= Tools.getScreenWidth(this)*3/4;
                imgCropHeight=imgCropWight/2;
                MyUtils.initImageConfig(TYWActEditActivity.this, REQUEST_CODE4,imgCropWight,imgCropHeight,imgCropWight,imgCropHeight);
                break;
            case R.id.image03:
                setFocusable(false);
                imgCropWight= Tools.getScreenWidth(this)*3/4;
                imgCropHeight=imgCropWight/2;
                MyUtils.initImageConfig(TYWActEditActivity.this, REQUEST_CODE5,imgCropWight,imgCropHeight,imgCropWight,imgCropHeight);
                break;
            case R.id.tv_age:
                showCyclePicker1();
                break;
            case R.id.tv_times:
                showDatePicker();
                break;
            case R.id.iv_cover:
                setFocusable(false);
                imgCropWight= Tools.getScreenWidth(this)*3/4;
                imgCropHeight=imgCropWight/2;
                MyUtils.initImageConfig(TYWActEditActivity.this, REQUEST_CODE1,imgCropWight,imgCropHeight,imgCropWight,imgCropHeight);
                break;
            case R.id.tv_sjxs:
                break;
            case R.id.tv_sxsq:
                break;
        }
    }

    /**
     * Validates in a fixed order and stops at the first problem, shaking the field (the cover has
     * no shake) and showing a toast. Values are copied into the String fields as they pass, so a
     * later failure leaves the earlier fields already updated.
     */
    private void showTipDialogTitle() {
        // Session values are read again on every commit attempt rather than once at creation.
        token = UserCache.getInstance(TYWActEditActivity.this).getToken();
        userId = UserCache.getInstance(TYWActEditActivity.this).getUserId();
        baseId = UserCache.getInstance(TYWActEditActivity.this).getBaseId();
        if (!TextUtils.isEmpty(et_act_name.getText().toString())) {
            goodsName = et_act_name.getText().toString();
        } else {
            AnimShakeUtil.shake(et_act_name);
            Tools.showToast("请填写活动标题");
            return;
        }
        // Age and time have no text input, so they are checked through the fields that the pickers
        // or initEditData set.
        if (TextUtils.isEmpty(recommendAge)) {
            AnimShakeUtil.shake(tv_age);
            Tools.showToast("请选择推荐群体");
            return;
        }
        if (!TextUtils.isEmpty(et_reason.getText().toString())) {
            detail = et_reason.getText().toString();
        } else {
            AnimShakeUtil.shake(et_reason);
            Tools.showToast("请填写推荐理由");
            return;
        }
        if (TextUtils.isEmpty(actTime)) {
            AnimShakeUtil.shake(tv_times);
            Tools.showToast("请选择活动时间");
            return;
        }
        if (!TextUtils.isEmpty(et_address.getText().toString())) {
            address = et_address.getText().toString();
        } else {
            AnimShakeUtil.shake(et_address);
            Tools.showToast("请输入活动地址");
            return;
        }
        // phone is stored before the format check, so a rejected number still overwrites the
        // field, though nothing is sent.
        if (!TextUtils.isEmpty(et_tell.getText().toString())) {
            phone = et_tell.getText().toString();
            if (!RegexUtils.isPhoneNumber(et_tell.getText().toString())) {
                AnimShakeUtil.shake(et_tell);
                Tools.showToast("请输入正确的联系电话！");
                return;
            }
        } else {
            AnimShakeUtil.shake(et_tell);
            Tools.showToast("请输入联系电话");
            return;
        }
        if (!TextUtils.isEmpty(et_sell_price.getText().toString())) {
            currentPrice = et_sell_price.getText().toString();
        } else {
            AnimShakeUtil.shake(et_sell_price);
            Tools.showToast("请填写售价");
            return;
        }
        if (!TextUtils.isEmpty(et_old_price.getText().toString())) {
            oldPrice = et_old_price.getText().toString();
        } else {
            AnimShakeUtil.shake(et_old_price);
            Tools.showToast("请填写原价");
            return;
        }
        // The cover may come from initEditData or from a pick; banners are optional.
        if (TextUtils.isEmpty(imgUrl1)) {
            Tools.showToast("请上传活动封面图");
            return;
        }
        // okDialog submits with baseStatus "3" (apply to go online) and cancelDialog with "1"
        // (save to the merchant center); both choose the endpoint the same way.
        showTipDialogTitle("是否进行上线申请？", "上线申请", -1, "暂存商户中心", -1, true, new ITipDialogListener() {
            @Override
            public void okDialog() {
                // The progress dialog is shown on the main thread first; the network call then
                // runs on a new thread, and handler dismisses the dialog.
                showProgressDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // baseStatus is set on the worker thread before commitData reads it, and
                        // handler reads it later when the reply arrives.
                        baseStatus="3";
                        // Drafts and failed activities are updated; any other source, or no
                        // source, creates a new activity.
                        if (from!=null) {
                            switch (from){
                                case IS_FROM_ATCEDITLIST:
                                    commitData(UPDATA_ACT_PARAMF);
                                    break;
                                case IS_FROM_ATCFAILLIST:
                                    commitData(UPDATA_ACT_PARAMF);
                                    break;
                                default:
                                    commitData(ADD_ACT_PARAMF);
                                    break;
                            }
                        }else {
                            commitData(ADD_ACT_PARAMF);
                        }
                    }
                }).start();
            }

            @Override
            public void cancelDialog() {
                showProgressDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        baseStatus="1";
                        if (from!=null) {
                            switch (from){
                                case IS_FROM_ATCEDITLIST:
                                    commitData(UPDATA_ACT_PARAMF);
                                    break;
                                case IS_FROM_ATCFAILLIST:
                                    commitData(UPDATA_ACT_PARAMF);
                                    break;
                                default:
                                    commitData(ADD_ACT_PARAMF);
                                    break;
                            }
                        }else {
                            commitData(ADD_ACT_PARAMF);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Both flags are set on all six edit fields because turning focusable back on does not by
     * itself restore focus on touch.
     */
    private void setFocusable(boolean focusable){
        et_act_name.setFocusable(focusable);
        et_act_name.setFocusableInTouchMode(focusable);
        et_address.setFocusable(focusable);
        et_address.setFocusableInTouchMode(focusable);
        et_reason.setFocusable(focusable);
        et_reason.setFocusableInTouchMode(focusable);
        et_tell.setFocusable(focusable);
        et_tell.setFocusableInTouchMode(focusable);
        et_sell_price.setFocusable(focusable);
        et_sell_price.setFocusableInTouchMode(focusable);
        et_old_price.setFocusable(focusable);
        et_old_price.setFocusableInTouchMode(focusable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restored before the result check, so the fields become editable again after a cancelled
        // pick.
        setFocusable(true);
        // A cancelled pick or an empty path leaves the slot unchanged, so a prefilled image stays
        // in place.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Each request code writes its own slot and image view; a new pick replaces the
                // downloaded file path set by initEditData.
                case REQUEST_CODE1:
                    imgUrl = MyUtils.getPhotoUrl(data);
                    if (!StringUtils.isEmpty(imgUrl)) {
                        imgUrl1 = imgUrl;
                        GlideUtils.showImgSimple(this, imgUrl, iv_cover);
                    }
                    break;
                case REQUEST_CODE3:
                    imgUrl = MyUtils.getPhotoUrl(data);
                    if (!StringUtils.isEmpty(imgUrl)) {
                        imgUrl2 = imgUrl;
                        GlideUtils.showImgSimple(this, imgUrl, image01);
                    }
                    break;
                case REQUEST_CODE4:
                    imgUrl = MyUtils.getPhotoUrl(data);
                    if (!StringUtils.isEmpty(imgUrl)) {
                        imgUrl3 = imgUrl;
                        GlideUtils.showImgSimple(this, imgUrl, image02);
                    }
                    break;
                case REQUEST_CODE5:
                    imgUrl = MyUtils.getPhotoUrl(data);
                    if (!StringUtils.isEmpty(imgUrl)) {
                        imgUrl4 = imgUrl;
                        GlideUtils.showImgSimple(this, imgUrl, image03);
                    }
                    break;
            }
        }
    }
}
