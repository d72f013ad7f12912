/*
 * Lets the user fill in or edit a delivery address and submit it to the server. init reads the
 * title and an optional serialized address from the launching intent, then prefills the form and
 * the default flag. The city row opens a reusable picker popup, and its callback writes the chosen
 * region into tv_city. On submit the fields are checked in order, the region text and the street
 * are joined with "/" into receiveAddress, and updateAddressData posts them with the user id and
 * token. A success code returns RESULT_OK and closes the screen; the token error codes go to
 * doTokenInvalid.
 */
package com.syderel.educate.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pengguichu.pop.CityPopWindow;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.model.AddressModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.AnimShakeUtil;
import com.syderel.educate.utils.RegexUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import org.json.JSONObject;

public class AddressEditActivity extends BaseActivity implements CityPopWindow.PopCityWindow{

    /**
     * Root layout used as the anchor when the region picker is shown at the bottom of the window.
     */
    @ViewInject(R.id.linear_address_change)
    private LinearLayout main;
    /** 编辑收货地址 */
    public static String TITLE_CHANGE = "编辑收货地址";
    /** 新增收货地址 */
    public static String TITLE_ADD = "新增收货地址";
    /** 收货地址 */
    public static String CODE_ADDRESS = "address";
    /** 修改地址code */
    public static final int CODE_ADDRESS_CHANGE = 1002;
    /** 添加地址code */
    public static final int CODE_ADDRESS_ADD = 1001;

    @ViewInject(R.id.filter_edit)
    private TextView tv_title;

    @ViewInject(R.id.edit_name)
    private EditText edit_name;
    @ViewInject(R.id.edit_phone)
    private EditText edit_phone;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.edit_address)
    private EditText edit_address;
    @ViewInject(R.id.image_default)
    private ImageView image_default;

    /**
     * Screen title from the intent. When it equals TITLE_CHANGE, submit sends addressId and the
     * toasts speak of editing; any other value, null included, is treated as adding.
     */
    private String title = "";
    private String user_id = "";
    private String token = "";
    private String receiveName = "";
    private String receiveAddress = "";
    private String receivePhone = "";
    /** 是否默认收货地址 */
    private String isDefault = "0";
    /**
     * Set only from an address passed in the intent, so it stays empty when adding.
     */
    private String addressId = "";
    private String province = "";
    private String city = "";
    private String area = "";
    private String street = "";

    private AddressModel.AddressData.Address address;

    /**
     * Created on first use and then reused, so later openings keep the province, city and area
     * given at creation.
     */
    private CityPopWindow cityPopWindow;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_address_edit);
        ViewUtils.inject(this);
        setStatusBars();
        init();
    }

    private void init() {
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        // The extra is absent when adding. When present, its values go both into the form and into
        // the receive* fields.
        address = (AddressModel.AddressData.Address) getIntent().getSerializableExtra(CODE_ADDRESS);
        if(address != null){
            addressId = address.getAddressId();
            isDefault = address.getIsDefault();
            receiveName = address.getUsername();
            receivePhone = address.getPhone();
            province = address.getAddressName().getProvince().getProvinceName();
            city = address.getAddressName().getCity().getCityName();
            area = address.getAddressName().getDistrict().getDistrictName();
            street = address.getAddressName().getStreet().getStreetName();
            // Example: province P, city C, area A and street S give "P/C/A/S". This matches the
            // slash form that submit builds from the shown "P-C-A" text.
            receiveAddress = province + "/" + city + "/" + area + "/" + street;
            edit_name.setText(receiveName);
            edit_phone.setText(receivePhone);
            edit_address.setText(street);
            // Shown with dashes; submit turns these dashes back into slashes.
            tv_city.setText(province + "-" + city +"-" + area);
        }

        // Resource 0 clears the image, so the check icon is shown only while isDefault is "1".
        if(isDefault.equals("1")){
            image_default.setImageResource(R.mipmap.icon_gouxuandizhi);
        }else{
            image_default.setImageResource(0);
        }

        // Kept for the request; the token is read from UserCache again just before submit.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
    }

    /** 修改用户地址数据 */
    private void updateAddressData(String isDefault, String addressId) {
        // Sends receiveName, receiveAddress and receivePhone as set by the submit step, so it runs
        // only after those fields are filled. Both callbacks below dismiss this dialog.
        showProgressDialog();

        ApiClient.postUpdateAddress(this, user_id,receiveName,receiveAddress,receivePhone,isDefault,addressId,token,new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();

                Log.i("log","response updateAddress====================" + response.toString());

                if (response != null) {
                    String code = response.optString("code");
                    response.optString("message");
                    // "1200" is success: RESULT_OK goes back to the launching screen and this one
                    // closes. "1701", "1702" and "1703" go to doTokenInvalid. Any other code shows
                    // a failure toast that matches the title and leaves the form open.
                    if (code != null && code.equals("1200")) { // 成功

                        if (title != null && title.equals(TITLE_CHANGE)) {
                            Tools.showToast("修改地址成功！");
                        } else {
                            Tools.showToast("添加地址成功！");
                        }
                        setResult(RESULT_OK);
                        finish();
                    } else if(code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    }else if (title != null && title.equals(TITLE_CHANGE)) {
                        Tools.showToast("修改地址失败！");
                    }else {
                        Tools.showToast("添加地址失败！");
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                // The dialog is closed and a generic toast is shown; the form keeps its input.
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("操作失败！");
                Log.i("log","error updateAddress====================" + error);
            }
        });
    }

    /** 展示地区选择 */
    private void showCityPicker() {
        // Built only once; setOnCityListener makes saveCity below receive the chosen region.
        if(cityPopWindow == null){
            cityPopWindow = new CityPopWindow(this.getApplicationContext(),"选择城市", province, city, area);
            cityPopWindow.setOnCityListener(this);
        }
        // Dims the activity to 0.4 alpha while the popup is open, and the dismiss listener
        // restores 1. The listener is set again on each opening, replacing the previous one.
        cityPopWindow.backgroundAlpha(this,0.4f);
        cityPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cityPopWindow.backgroundAlpha(AddressEditActivity.this,1f);
            }
        });
        cityPopWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    @OnClick( {R.id.title_bar_left_iv, R.id.relative_default_address, R.id.tv_commit, R.id.title_bar_right_tv, R.id.linear_city})
    private void onclick(View view){
        switch (view.getId()){
            case R.id.linear_city:
                showCityPicker();
                break;
            case R.id.relative_default_address:
                // Flips between "1" and "0". The new value reaches the server only on submit.
                if(isDefault.equals("1")){
                    isDefault = "0";
                    image_default.setImageResource(0);
                }else{
                    isDefault = "1";
                    image_default.setImageResource(R.mipmap.icon_gouxuandizhi);
                }
                break;
            case R.id.tv_commit:
                // The checks stop at the first failure, shaking that field and showing its hint,
                // so each tap reports one error.
                if (TextUtils.isEmpty(edit_name.getText().toString())) {
                    AnimShakeUtil.shake(edit_name);
                    Tools.showToast("请输入姓名！");
                } else if (TextUtils.isEmpty(edit_phone.getText().toString())) {
                    AnimShakeUtil.shake(edit_phone);
                    Tools.showToast("请输入手机号！");
                } else if(StringUtils.isEmpty(edit_phone.getText().toString()) ||
                        !RegexUtils.isMobilePhoneNumber(edit_phone.getText().toString())){
                    AnimShakeUtil.shake(edit_phone);
                    Tools.showToast("请输入正确的手机号码！");
                } else if (TextUtils.isEmpty(tv_city.getText().toString()) || "请选择城区".equals(tv_city.getText().toString())) {
                    AnimShakeUtil.shake(tv_city);
                    Tools.showToast("请选择城区！");
                }else if (TextUtils.isEmpty(edit_address.getText().toString())) {
                    AnimShakeUtil.shake(edit_address);
                    Tools.showToast("请输入详细地址！");
                } else {
                    receiveName = edit_name.getText().toString();
                    receivePhone = edit_phone.getText().toString();
                    // Example: tv_city "P-C-A" and detail "No. 5" give receiveAddress "P/C/A/No.
                    // 5".
                    String address_city = tv_city.getText().toString().replaceAll("-","/");

                    receiveAddress = address_city + "/" + edit_address.getText().toString();
                    // Read again rather than reusing the value from init. An empty token goes
                    // straight to doTokenInvalid and sends no request.
                    token = UserCache.getInstance(this).getToken();
                    if(StringUtils.isEmpty(token)){
                        doTokenInvalid();
                    }else {
                        // Only an edit passes addressId; otherwise null is sent.
                        if (title != null && title.equals(TITLE_CHANGE)) {
                            updateAddressData(isDefault, addressId);
                        } else {
                            updateAddressData(isDefault, null);
                        }
                    }
                }
                break;
            case R.id.title_bar_left_iv:
                finish();
                break;
        }
    }
    @Override
    public void saveCity(String city) {
        // Picker callback. The region text is shown as given, and submit later turns any dashes in
        // it into slashes.
        tv_city.setText(city);
    }
}
