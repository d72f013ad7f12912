/*
 * Lists the user's delivery addresses fetched from the server and works in two modes chosen by the
 * "title" extra. In choose mode a tap returns the tapped address to the caller; in any other mode
 * it opens AddressEditActivity to change it, and the add button opens the same screen to create
 * one, up to five. Returning from either edit request with RESULT_OK fetches the list again.
 * Deleting is a two-step flow: a row's delete button stores that address's id in addressId and
 * opens a bottom dialog, and confirming there calls deleteAddress, which reloads the list on
 * success. addresses and isDefaults are parallel lists filled together in getAddressData and read
 * together by the adapter.
 */
package com.syderel.educate.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.base.SimpleTextAdapter;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.model.AddressModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollListView;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择收货地址Activity
 */
public class AddressChooseActivity extends BaseActivity{

    /**
     * Callers put this value in the "title" extra to open choose mode; any other value, or none,
     * gives list mode.
     */
    public static String TITLE_CHOOSE = "选择收货地址";
    public static String TITLE_ADDRESS = "地址列表";
    /**
     * Request codes for starting AddressEditActivity; onActivityResult reloads the list only for
     * these two codes.
     */
    public static final int CODE_ADDRESS_ADD = 1001;
    public static final int CODE_ADDRESS_CHANGE = 1002;

    @ViewInject(R.id.filter_edit) private TextView mTitle;
    @ViewInject(R.id.list_address_choose) private NoScrollListView list_address;
    @ViewInject(R.id.tv_address_add) private TextView tv_address_add;

    /**
     * Replaced wholesale by the parsed server list on success; the adapter reads this field on
     * every call, so the reassignment is seen after notifyDataSetChanged.
     */
    private List<AddressModel.AddressData.Address> addresses = new ArrayList<>();
    /**
     * Holds one flag per entry of addresses at the same index, true when that address's isDefault
     * is "1"; getView indexes it by position.
     */
    private List<Boolean> isDefaults = new ArrayList<>();
    private AdressChooseAdapter adapter;

    private String title = "";//区分是选择收货地址还是地址列表
    private String user_id = "";
    private String token = "";

    /**
     * Set by a row's delete button and read later by deleteAddress, so it always refers to the
     * last row whose delete was tapped.
     */
    private String addressId = "";//保存当前删除的地址

    /**
     * Page number sent with the list request; with pageSize 100 and one request per load, only the
     * first page of up to 100 addresses is fetched.
     */
    private int mCurrPosition = 1;
    private int pageSize = 100;  //一页显示几条
    private int totleSize = 0;    //数据总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_choose);
        ViewUtils.inject(this);
        setStatusBars();
        init();
        // Token and user id are read after init, and the first fetch depends on them.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        getAddressData();
    }

    private void init(){
        title = getIntent().getStringExtra("title");
        // The header text is fixed whatever the mode; only the tap behaviour depends on title.
        mTitle.setText("地址列表");
        adapter = new AdressChooseAdapter();
        list_address.setAdapter(adapter);
        list_address.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // title is compared with TITLE_CHOOSE.equals, so a missing extra (null) falls into
                // list mode instead of failing.
                Intent intent = new Intent();
                //区分过程，在选择收货地址中
                if(TITLE_CHOOSE.equals(title)){
                    intent.putExtra("address_info",(Serializable) addresses.get(position));
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    //区分过程，在地址列表中
                    intent.setClass(AddressChooseActivity.this,AddressEditActivity.class);
                    intent.putExtra("title",AddressEditActivity.TITLE_CHANGE);
                    intent.putExtra(AddressEditActivity.CODE_ADDRESS,(Serializable) addresses.get(position));
                    startActivityForResult(intent,CODE_ADDRESS_CHANGE);
                }
            }
        });
    }

    private void getAddressData(){
        showProgressDialog();
        // Page and size go to the server as strings; the progress dialog is dismissed in both the
        // success and failure callbacks.
        ApiClient.postAddressList(this, user_id, mCurrPosition +"", pageSize+"", token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                if (response != null) {
                    String code = response.optString("code");
                    JSONObject data = response.optJSONObject("data");
                    // "1200" is the success code; a null, empty or literal "null" data object
                    // leaves both lists unchanged and only shows the no-data toast.
                    if (code != null && code.equals("1200")) {//code=1200
                        if(data == null || TextUtils.isEmpty(data.toString()) || data.toString().equals("null")){
                            Tools.showToast(getResources().getString(R.string.no_data2));
                        }else{
                            // The whole response is parsed again into AddressModel, and addresses
                            // then points to the model's list.
                            AddressModel addressModel = JsonUtil.getObject(response.toString(),AddressModel.class);
                            AddressModel.AddressData addressData = addressModel.getData();
                            addresses = addressData.getAddresses();
                            // The flags are rebuilt from scratch so that index i matches
                            // addresses.get(i); a null isDefault counts as not default.
                            isDefaults.clear();
                            for(int i=0;i<addresses.size();i++){
                                if(addresses.get(i).getIsDefault() != null && addresses.get(i).getIsDefault().equals("1")){//是默认地址
                                    isDefaults.add(true);
                                }else{
                                    isDefaults.add(false);
                                }
                            }
                        }
                    }else if(code != null && code.equals("1504")){
                        // Code "1504" empties the address list and shows the no-data toast.
                        if(addresses != null)
                            addresses.clear();
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    }else if(code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))){
                        // Codes "1701", "1702" and "1703" hand off to doTokenInvalid instead of
                        // showing an error.
                        doTokenInvalid();
                    }else{
                        Tools.showToast("获取数据失败！");
                    }
                    // The list is refreshed after every branch, but only when the response itself
                    // is not null.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取数据失败！");
                Log.i("log","error AddressData===================="+error);
            }
        });
    }

    @OnClick({R.id.title_bar_left_iv,R.id.tv_address_add})
    private void onclick(View view){
        switch (view.getId()){
            case R.id.title_bar_left_iv:
                finish();
                break;
            case R.id.tv_address_add:
                // The limit is checked against the list as last loaded, e.g. with five addresses
                // the toast shows and no edit screen opens.
                if(addresses.size() >= 5){
                    Tools.showToast("最多为你保存5个常用地址，请删除或修改常用地址吧！");
                }else{
                    Intent intent = new Intent(AddressChooseActivity.this,AddressEditActivity.class);
                    intent.putExtra("title",AddressEditActivity.TITLE_ADD);
                    startActivityForResult(intent,CODE_ADDRESS_ADD);
                }
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == CODE_ADDRESS_ADD || requestCode == CODE_ADDRESS_CHANGE){
                // Token and user id are filled from UserCache only if empty; a token that is still
                // empty leads to doTokenInvalid instead of a reload.
                if (TextUtils.isEmpty(token)) {
                    token = UserCache.getInstance(this).getToken();
                }
                if (TextUtils.isEmpty(user_id)) {
                    user_id = UserCache.getInstance(this).getUserId();
                }
                if (StringUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    getAddressData();
                }
            }
        }
    }

    class AdressChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; clicks read addresses directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
            // takes its holder back from the tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_address_choose,null);
                holder.name = (TextView) convertView.findViewById(R.id.item_address_name);
                holder.number = (TextView) convertView.findViewById(R.id.item_address_number);
                holder.address = (TextView) convertView.findViewById(R.id.item_address);
                holder.mDefault = (TextView) convertView.findViewById(R.id.item_address_default);
                holder.delete = (TextView) convertView.findViewById(R.id.item_address_delete);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final AddressModel.AddressData.Address address = addresses.get(position);
            holder.name.setText(address.getUsername());
            holder.number.setText(address.getPhone());
            // Province, city, district and street names are joined with single spaces, e.g. "P C D
            // S"; each nested part is dereferenced, so all four have to be present.
            holder.address.setText(address.getAddressName().getProvince().getProvinceName() + " "
                    + address.getAddressName().getCity().getCityName() + " "
                    + address.getAddressName().getDistrict().getDistrictName() + " "
                    + address.getAddressName().getStreet().getStreetName());
            // isDefaults must hold at least position + 1 entries, since it is indexed with the
            // same position as addresses.
            if(isDefaults.get(position)){//显示默认地址
                holder.mDefault.setVisibility(View.VISIBLE);
            }else{
                holder.mDefault.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so a recycled row deletes the address it
            // currently shows, captured in the final local.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressId = address.getAddressId();
                    deleteDialog(new String[]{"确定", "取消"});
                }
            });
            return convertView;
        }

        private class ViewHolder{
            TextView name,number,address,delete,mDefault;
            ImageView imageRight;
        }
    }

    private Dialog deleteDialog;
    /**
     * The dialog is built only on the first call and kept in deleteDialog, so later calls reuse it
     * and ignore their items argument.
     */
    private void deleteDialog(String[] items) {
        if(deleteDialog == null){
            deleteDialog = DialogUtils.getSimpleTextLVDialog(this,"确定删除收货地址，此操作不可逆");
            ListView lv = (ListView) deleteDialog.findViewById(R.id.simpleTextLV);
            Window window = deleteDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Full width, content height and bottom gravity make the dialog sit as a sheet along
            // the bottom of the screen.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            SimpleTextAdapter textAdapter = new SimpleTextAdapter(this, items);
            textAdapter.setTextBackgroundColor(1, getResources().getColor(R.color.home_color), getResources().getColor(R.color.white));
            lv.setAdapter(textAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    switch (position) {
                        case 0:
                            // Index 0 is the first item passed in ("确定"); the token is re-read
                            // from UserCache before deleting, and an empty token leads to
                            // doTokenInvalid.
                            token = UserCache.getInstance(AddressChooseActivity.this).getToken();
                            if (StringUtils.isEmpty(token)) {
                                doTokenInvalid();
                            } else {
                                deleteAddress();
                            }
                            break;
                        default:
                            break;
                    }
                    // The dialog is dismissed after any item tap, whichever item was chosen.
                    if (deleteDialog != null)
                        deleteDialog.dismiss();
                }
            });
        }
        // The dialog is shown only when it is not already showing, and any exception thrown by
        // show() is caught and printed.
        if(!deleteDialog.isShowing()){
            try {
                deleteDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteAddress(){
        showProgressDialog();
        // Sends the id stored in addressId by the last delete tap together with the current user
        // id and token.
        ApiClient.postDeleteAddress(this, user_id, addressId,token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();

                Log.i("log","response deleteAddress===================="+response.toString());
                String code = response.optString("code");
                response.optString("message");
                // On "1200" the list is fetched again after filling token and user id from
                // UserCache if they are empty, so the deleted row disappears.
                if(code != null && code.equals("1200")){
                    Tools.showToast("删除地址成功！");
                    if (TextUtils.isEmpty(token)) {
                        token = UserCache.getInstance(AddressChooseActivity.this).getToken();
                    }
                    if (TextUtils.isEmpty(user_id)) {
                        user_id = UserCache.getInstance(AddressChooseActivity.this).getUserId();
                    }
                    getAddressData();
                }else if(code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))){
                    doTokenInvalid();
                }else{
                    Tools.showToast("删除地址失败！");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // A network failure only dismisses the progress dialog and shows the toast; the
                // list is not reloaded.
                dismissProgressDialog();
                Tools.showToast("删除地址失败！");
                Log.i("log", "error deleteAddress====================" + error);
            }
        });
    }

}
