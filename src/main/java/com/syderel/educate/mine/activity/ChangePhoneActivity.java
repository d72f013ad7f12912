/*
 * Returns an edited phone number to the caller. The "phone" extra is shown as the field's hint,
 * and the save button sends the field's text back under the same "phone" key.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;

public class ChangePhoneActivity extends BaseActivity {
    @ViewInject(R.id.filter_edit)
private TextView title;
    @ViewInject(R.id.tv_save)
    private TextView save;
    @ViewInject(R.id.edit_phone)
    private EditText edit_phone;
    private String phone="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        ViewUtils.inject(this);
        setStatusBars();
        init();
    }

    private void init(){
        title.setText("修改手机");
        phone=getIntent().getStringExtra("phone");
        // getStringExtra gives null when the extra is missing, in which case the hint is left
        // unset.
        if(phone!=null){
            edit_phone.setHint(phone);
        }
    }
    @OnClick({R.id.title_bar_left_iv,R.id.tv_save})
    private void onclick(View view){
        switch (view.getId()){
            case R.id.tv_save:
                Intent intent=new Intent();
            phone= edit_phone.getText().toString();
                intent.putExtra("phone",phone);
                // -1 equals Activity.RESULT_OK; the text is passed back exactly as typed, an empty
                // string included.
                setResult(-1,intent);
                finish();
                break;
            case R.id.title_bar_left_iv:
                // Back closes the screen with no result set.
                finish();
                break;
        }
    }
}
