/*
 * Edits the user's nickname. The current name arrives in the "name" extra and is shown as the
 * field's hint. Saving reads the token and user id from UserCache and skips the request when the
 * text equals the old name. Otherwise the new name is posted through ApiClient.postUpdateName, and
 * the nickname the server returns is cached; success in either path ends with RESULT_OK.
 */
package com.syderel.educate.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.AnimShakeUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameActivity extends BaseActivity {

    @ViewInject(R.id.filter_edit)
private TextView title;
    @ViewInject(R.id.tv_save)
    private TextView save;
    @ViewInject(R.id.edit_name)
    private EditText edit_name;
    /**
     * Old nickname from the intent; it may be null, which updateName guards with
     * TextUtils.isEmpty.
     */
    private String name="";

    private String token="";
    private String userId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        ViewUtils.inject(this);
        setStatusBars();
        init();
    }

    private void init(){
        title.setText("修改昵称");
        name=getIntent().getStringExtra("name");
        if(name!=null){
            // Setting the hint rather than the text leaves the field empty, so the user must type
            // a name before saving.
            edit_name.setHint(name);
        }
    }

    private void updateName(){
        String newName=edit_name.getText().toString();
        // Rejects an empty field and the literal prompt text, shaking the field.
        if(TextUtils.isEmpty(newName)||newName.equals("请输入昵称")) {
            AnimShakeUtil.shake(edit_name);
            Tools.showToast("请输入昵称！");
        }else {
    // Typing the same name again counts as success, with no network call.
    if(!TextUtils.isEmpty(name)&&name.equals(newName)){
        Tools.showToast("修改成功！");
        setResult(RESULT_OK);
        finish();
    }else {
        showProgressDialog();
        ApiClient.postUpdateName(this, userId, newName, token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject annal) {
                super.onSuccess(annal);
                dismissProgressDialog();
                if (annal != null) {
                    String code = annal.optString("code");
                    String msg = annal.optString("message");

                    // The nickname in the data object is stored in UserCache only when it is
                    // non-empty. A missing key makes getString throw, which is caught, and the
                    // screen still returns RESULT_OK.
                    if ("1200".equals(code)) {
                        Tools.showToast("修改成功！");
                        JSONObject json=annal.optJSONObject("data");
                        if(json!=null){
                            try {
                                String nickname= json.getString("nickname");
                                if(!TextUtils.isEmpty(nickname)){
                                    UserCache.getInstance(ChangeNameActivity.this).putNickname(nickname);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        setResult(RESULT_OK);
                        finish();
                    } else if (code != null && (code.equals("1701") || code.equals("1703") ||
                            code.equals("1702"))) {
                        doTokenInvalid();
                    } else {
                        Tools.showToast("保存失败！");
                    }
                } else {
                    Tools.showToast("保存失败！");
                }
            }

            @Override
            public void onFaile(String err) {
                super.onFaile(err);
                dismissProgressDialog();
                Tools.showToast("修改昵称失败！");
                Log.i("log", "error updateName====================" + err);
            }
        });
    }
        }
    }
    @OnClick({R.id.title_bar_left_iv,R.id.tv_save})
    private void onclick(View view){
        switch (view.getId()){
            case R.id.tv_save:
                // token and userId must be refreshed here, because updateName sends these fields
                // without reading UserCache itself.
                token= UserCache.getInstance(this).getToken();
                userId=UserCache.getInstance(this).getUserId();
                if(StringUtils.isEmpty(token)){
                    doTokenInvalid();
                }else {
                    updateName();
                }
                break;
            // The left title-bar icon closes the screen without setting a result.
            case R.id.title_bar_left_iv:
                finish();
                break;
        }
    }
}
