/*
 * Feedback form: the user types a suggestion, can change the contact phone through
 * ChangePhoneActivity, picks a date from a popup picker and picks photos shown in a grid, and the
 * save button posts the text. The text goes to ApiClient.postSuggest together with the user id and
 * token read from UserCache in onCreate. The photo grid is driven by statusList, a list of cell
 * codes kept in step with imgUrls. onActivityResult rebuilds both after a photo pick and notifies
 * the adapter, and getView draws each cell from its code.
 */
package com.syderel.educate.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pengguichu.pop.DataPickerPopWindow;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.MyUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 意见反馈 FetBackActivity
 */
public class FetBackActivity extends BaseActivity implements DataPickerPopWindow.PopDataPickerWindow{
    /**
     * Request code for ChangePhoneActivity; the phone extra in its result replaces the shown
     * number in onActivityResult.
     */
    public static final int CODE_CHANGE_PHONE = 1001;
    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.tv_tell)
    private TextView tv_tell;//电话号码
    @ViewInject(R.id.tv_time)
    private TextView tv_time;//问题发生时间
    @ViewInject(R.id.edit_cotent)
    private EditText edit_cotent;
    @ViewInject(R.id.gridview_img)
    private NoScrollGridView  gridview_img;//图片


    @ViewInject(R.id.main)
    private LinearLayout main;
    private DataPickerPopWindow dataPickerPopWindow;//日期选择器
    /**
     * Set to today's date on each showDatePicker call, but passed to the picker only when it is
     * first created.
     */
    private int year, month, day;
    private ImageGridAdapter adapter;
    private List<String> imgUrls = new ArrayList<>();
    /**
     * One code per grid cell: 2 is a picked photo, 1 the add-photo button, 0 the tip text and -1 a
     * hidden cell. Photo codes always come first, so a photo cell's position also indexes imgUrls.
     */
    private List<Integer> statusList = new ArrayList<>();
    private String  token = "";
    private String  userId = "";
    private String suggest = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetback);
        ViewUtils.inject(this);
        setStatusBars();//设置沉浸式顶部状态栏
        // User id and token are read once at creation and sent with every post from this screen.
        token = UserCache.getInstance(this).getToken();
        userId = UserCache.getInstance(this).getUserId();
        init();
    }
    private void init() {
        title.setText("意见反馈");
        // Initial grid is [1, 0]: the add button and the tip, with no photos.
        statusList.add(1);
        statusList.add(0);
        adapter = new ImageGridAdapter();
        gridview_img.setAdapter(adapter);
    }

    private void postSuggest() {
        suggest = edit_cotent.getText().toString();
        // Empty text stops here with a toast and no request; TextUtils.isEmpty only checks for
        // length zero, so whitespace-only text is sent.
        if (TextUtils.isEmpty(suggest)){
            Tools.showToast("请输入您的意见！");
        }else {
            showProgressDialog();
            // Only code 1200 counts as success and closes the screen. Any other code, a null
            // response or onFaile shows the failure toast and keeps the typed text, and both paths
            // dismiss the progress dialog.
            ApiClient.postSuggest(this, suggest, userId, token, new MyJsonHttpResponseHandler(FetBackActivity.this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dismissProgressDialog();
                    Log.i("log", "response postSuggest===================="+response);
                    if (null != response){
                        String code = response.optString("code");
                        if ("1200".equals(code)){
                            Tools.showToast("提交成功");
                            finish();
                        }else{
                            Tools.showToast("提交失败！");
                        }
                    }else {
                        Tools.showToast("提交失败！");
                    }
                }

                @Override
                public void onFaile(String error) {
                    super.onFaile(error);
                    dismissProgressDialog();
                    Tools.showToast("提交失败！");
                    Log.i("log", "error postSuggest===================="+error);
                }
            });
        }
    }

    @OnClick({R.id.title_bar_left_iv,R.id.relative_tell,R.id.relative_time,R.id.tv_save})
    private void onclick(View v){
        // Only the change-phone branch uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.title_bar_left_iv:
                finish();
                break;
            case R.id.relative_tell://修改电话
                intent.setClass(this,ChangePhoneActivity.class);
                // Passes the number currently shown so the next screen starts from it.
                intent.putExtra("phone",tv_tell.getText().toString());
                startActivityForResult(intent,CODE_CHANGE_PHONE);
                break;
            case R.id.relative_time://时间
                showDatePicker();
                break;
            case R.id.tv_save:
                postSuggest();
                break;
        }
    }
    private void showDatePicker(){
        Calendar ca = Calendar.getInstance();
        year = ca.get(Calendar.YEAR);
        month = ca.get(Calendar.MONTH);
        day = ca.get(Calendar.DAY_OF_MONTH);

        // The picker is built once, starting at the current date; the chosen value comes back to
        // this activity through SaveData.
        if (dataPickerPopWindow == null) {
            dataPickerPopWindow = new DataPickerPopWindow(getApplicationContext(),
                    year, month, day, 1900, "选择日期");
            dataPickerPopWindow.setOnBirthdayListener(this);
        }
        // Background alpha goes to 0.4 while the popup shows; the dismiss listener, set again on
        // each call, restores it to 1.
        dataPickerPopWindow.backgroundAlpha(FetBackActivity.this, 0.4f);
        dataPickerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dataPickerPopWindow.backgroundAlpha(FetBackActivity.this, 1f);
            }
        });
        dataPickerPopWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the grid and the phone keep their current values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 1000 is handled as a photo-pick result. imgUrls is replaced rather than
                // appended to, and statusList is rebuilt from scratch: one 2 per photo, then the
                // add button, then -1 if any photo was picked, else the tip. Example: 2 photos
                // give [2, 2, 1, -1], a 4-cell grid whose cells 0 and 1 load imgUrls.get(0) and
                // imgUrls.get(1).
                case 1000://选择图片
                    if (data != null) {
                        imgUrls = MyUtils.getMorePhotoUrl(data);
                        statusList.clear();
                        for (int i = 0; i < imgUrls.size(); i++) {
                            statusList.add(2);
                        }
                        statusList.add(1);
                        if (imgUrls.size() > 0) {
                            statusList.add(-1);
                        } else {
                            statusList.add(0);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case CODE_CHANGE_PHONE:
                    if (data != null){
                        // A missing phone extra gives null, which setText shows as empty text.
                        String phone = data.getStringExtra("phone");
                        tv_tell.setText(phone);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void SaveData(String birthday) {
        tv_time.setText(birthday);
    }
    class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from statusList, not from imgUrls, so the add button and the
            // trailing cell are included.
            return statusList.size();
        }

        @Override
        public Object getItem(int position) {
            // Cells carry no item object or id; getView reads statusList and imgUrls directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled views keep their holder in the tag, so every case below must set visibility
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_image, null);
                holder.mImg = (ImageView) convertView
                        .findViewById(R.id.iv_picture_choose);
                holder.mTip = (TextView) convertView
                        .findViewById(R.id.tv_picture_tip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each code sets the visibility of both views, since a recycled cell may still hold
            // another code's state.
            switch (statusList.get(position)) {
                case -1:
                    holder.mImg.setVisibility(View.GONE);
                    holder.mTip.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.mTip.setVisibility(View.GONE);
                    holder.mImg.setVisibility(View.VISIBLE);
                    holder.mImg.setImageResource(R.mipmap.icon_tjzp);
                    // Only the add cell gets a click listener; photo cells turn clicking and focus
                    // off instead.
                    holder.mImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyUtils.initMoreImageConfig2(FetBackActivity.this, 3);
                        }
                    });
                    break;
                case 2:
                    holder.mTip.setVisibility(View.GONE);
                    holder.mImg.setVisibility(View.VISIBLE);
                    GlideUtils.showImgSimple(FetBackActivity.this,
                            imgUrls.get(position), holder.mImg);
                    holder.mImg.setClickable(false);
                    holder.mImg.setFocusable(false);
                    break;
                case 0:
                    holder.mImg.setVisibility(View.GONE);
                    holder.mTip.setVisibility(View.VISIBLE);
                    break;
                // Any other code leaves the recycled view as it was.
                default:
                    break;
            }
            return convertView;
        }



        class ViewHolder {
            ImageView mImg;
            TextView mTip;
        }
    }
}
