/*
 * Lets the user choose up to three talents for a baby. onCreate joins the talent names passed
 * under CODE_TALENT with '/'. When a token is cached, getTalent sends that string with the user id
 * to the server, and the returned TalentData list fills talentList, which the grid adapter draws.
 * Taps in the grid flip each item's status between "1" and "0"; selectNum is shared between
 * onCreate and the tap handler to enforce the limit. The complete button posts the selected names
 * through updateTalent.
 */
package com.syderel.educate.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.model.Baby;
import com.syderel.educate.mine.model.TalentData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 宝宝才艺
 */

public class BabyTalentActivity extends TitleBarBaseActivity {
public static final String TITLETAG = "pwdActivity";
/**
 * Intent extra key for the caller's ArrayList of Baby.BabyAcqierement; onCreate casts the extra
 * straight back to that list type.
 */
public static final String CODE_TALENT="tanlent";


@ViewInject(R.id.gridview_talent)
private NoScrollGridView gridview_talent;


private TalentGridAdapter  adapter;
private ArrayList<Baby.BabyAcqierement> babyAcqierements=new ArrayList<Baby.BabyAcqierement>();



/**
 * Backing list for the grid. getTalent replaces it on a 1200 reply and clears it on 1504, and the
 * tap handler edits statuses in place, so updateTalent reads the user's choices from here.
 */
private List<TalentData> talentList=new ArrayList<TalentData>();

//选中的才艺数量
private int selectNum;
private String token="";
private String userId="";
/**
 * Current talent names joined with '/', e.g. A and B give "A/B"; sent unchanged to getTalent.
 */
private String acqierement="";

private String  talentId1="";
private String  talentId2="";
private String  talentId3="";

    @Override
    public int setContentContainer() {
        return R.layout.activity_baby_talent;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("宝宝才艺");

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // getSerializableExtra returns null when the extra is absent; the null check below then
        // leaves selectNum at 0 and acqierement empty.
        babyAcqierements=(ArrayList<Baby.BabyAcqierement>) getIntent().getSerializableExtra(CODE_TALENT);
        if(babyAcqierements!=null){
            selectNum=babyAcqierements.size();
            // A '/' is appended after every name except the last, so A, B, C become "A/B/C" and a
            // single name gets no separator.
            for(int i=0;i<babyAcqierements.size();i++) {
                acqierement=acqierement+babyAcqierements.get(i).getAcqierementName();
                if(i!=(babyAcqierements.size()-1)){
                    acqierement=acqierement+"/";
                }
            }
        }
        token= UserCache.getInstance(this).getToken();
        userId= UserCache.getInstance(this).getUserId();


       adapter=new TalentGridAdapter();
        gridview_talent.setAdapter(adapter);

        // Without a cached token no request is sent, and doTokenInvalid handles the session
        // instead.
        if(StringUtils.isEmpty(token)){
            doTokenInvalid();
        }else {
            getTalent();
        }
    }


    /**
     * Shows a progress dialog, refills userId and token from UserCache if they are still empty,
     * then asks the server for talents matching acqierement; both reply callbacks dismiss the
     * dialog.
     */
    private void getTalent(){
        showProgressDialog();
        if(TextUtils.isEmpty(userId)){
            userId= UserCache.getInstance(this).getUserId();
        }
        if(TextUtils.isEmpty(token)){
            token= UserCache.getInstance(this).getToken();
        }
        ApiClient.getTalent(this,acqierement,userId,token,new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject annal) {
                super.onSuccess(annal);
                dismissProgressDialog();
                if(annal!=null){
                    String code=annal.optString("code");
                    String msg=annal.optString("message");
                    // 1200 replaces talentList with the parsed data array (a missing array keeps
                    // the old list); 1504 empties the list and shows the no-data message; 1701,
                    // 1702 or 1703 go to doTokenInvalid; any other code shows a failure toast.
                    if(code!=null && "1200".equals(code)) {
                        JSONArray data=annal.optJSONArray("data");
                        if(data!=null){
                            talentList=JsonUtil.getObjects(data.toString(), TalentData.class);
                            adapter.notifyDataSetChanged();
                        }
                    }else if(code !=null&& code.equals("1504")) {
                        if(talentList!=null){
                            talentList.clear();
                        }
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    }else if(code!=null&&(code.equals("1701")||code.equals("1703")||
                            code.equals("1702"))){
                        doTokenInvalid();
                    }else {
                        Tools.showToast("获取才艺信息失败！");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFaile(String err) {
                super.onFaile(err);
                dismissProgressDialog();
                Tools.showToast("获取才艺信息失败！");
                Log.i("log","error getTalent===================="+err);
            }
        });
    }

    /**
     * Builds a '/'-joined string of the names whose status is "1", in list order, adding the
     * separator only when tailet already holds a name, so selected B and D give "B/D". An empty
     * result means nothing is selected, and no request is sent.
     */
    private void updateTalent(){
        String tailet="";
        for(int i=0;i<talentList.size();i++){
            if(talentList.get(i).getAcqierementStatus().equals("1")){
                if(!TextUtils.isEmpty(tailet)){
                    tailet=tailet+"/";
                }
                tailet=tailet+talentList.get(i).getAcqierementName();
            }
        }
        if(TextUtils.isEmpty(tailet)){
            Tools.showToast("请选择才艺");
        }else {
            token= UserCache.getInstance(this).getToken();
            userId= UserCache.getInstance(this).getUserId();
            showProgressDialog();
            ApiClient.postUpdateTalent(this,userId,tailet,token,new MyJsonHttpResponseHandler(this){
                @Override
                public void onSuccess(JSONObject annal) {
                    super.onSuccess(annal);
                    dismissProgressDialog();
                    if(annal!=null){
                        String code=annal.optString("code");
                        String msg=annal.optString("message");

                        // On 1200 the activity returns RESULT_OK and closes; token codes go to
                        // doTokenInvalid, and any other code or a null body shows a save-failed
                        // toast.
                        if(code!=null && "1200".equals(code)) {
                            Tools.showToast("保存成功！");
                            setResult(RESULT_OK);
                            finish();
                        }else if(code!=null&&(code.equals("1701")||code.equals("1703")||
                                code.equals("1702"))){
                            doTokenInvalid();
                        }else {
                            Tools.showToast("保存失败！");
                        }
                    }else {
                        Tools.showToast("保存失败！");
                    }
                }
                @Override
                public void onFaile(String err) {
                    super.onFaile(err);
                    dismissProgressDialog();
                    Tools.showToast("保存失败！");
                    Log.i("log","error updateTalent===================="+err);
                }
            });
        }
    }


    /**
     * The complete button rereads the cached token first, so an empty token goes to doTokenInvalid
     * and never reaches updateTalent.
     */
    @OnClick({R.id.tv_complete})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.tv_complete:
                token= UserCache.getInstance(this).getToken();
                if(StringUtils.isEmpty(token)){
                    doTokenInvalid();
                }else {
                    updateTalent();
                }

                break;

        }
    }


    /**
     * Reads talentList directly by position, so replacing or clearing that list and calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    class TalentGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return talentList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=getLayoutInflater().inflate(R.layout.item_text, null);
                holder.mItem=(TextView) convertView.findViewById(R.id.tv_tip);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            // The listener is set on every bind, not only on inflation, because a recycled row can
            // show a different position, and the final position captured here must match it.
            holder.mItem.setText(talentList.get(position).getAcqierementName());
            //自行添加item点击
            holder.mItem.setOnClickListener(new View.OnClickListener() {
                // Tapping a selected item always deselects it and decrements selectNum. Tapping an
                // unselected one selects it only while selectNum is below 3, e.g. at 2 it becomes
                // 3; at 3 a toast is shown and nothing changes.
                @Override
                public void onClick(View v) {
                    //实现选中功能,每位宝宝最多可选三项
                    if(talentList.get(position).getAcqierementStatus().equals("1")){
                        selectNum=selectNum-1;
                        talentList.get(position).setAcqierementStatus("0");
                    }else {
                       if(selectNum<3){
                           selectNum=selectNum+1;
                           talentList.get(position).setAcqierementStatus("1");
                       }else {
                           Tools.showToast("每位宝宝最多可选择3项！");
                       }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            // Background and text color follow the status on each bind, so a recycled row never
            // keeps the look of the item it showed before.
            if(talentList.get(position).getAcqierementStatus().equals("1")){
                holder.mItem.setBackgroundResource(R.drawable.rectangle_bg_talent_select);
                holder.mItem.setTextColor(getResources().getColor(R.color.home_color));
            }else {
                holder.mItem.setBackgroundResource(R.drawable.rectangle_bg_talent_unselect);
                holder.mItem.setTextColor(getResources().getColor(R.color.font_color_9));
            }

            return convertView;
        }
        class ViewHolder{
            TextView mItem;
        }
    }
}
