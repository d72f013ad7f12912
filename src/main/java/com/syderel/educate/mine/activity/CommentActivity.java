/*
 * Lets the user rate an item from one to five stars, write a comment and attach up to three
 * photos, then uploads everything as one multipart form. The item ids come from a WaitComment
 * passed in the intent under CODE_COMMENT. Star clicks and text edits both call judgeIsCanCommit,
 * so the submit button is enabled only when a star is chosen and the text is non-empty. Confirming
 * in the dialog also requires 15 characters, then runs postComment on a worker thread, which
 * stores the reply in respond and posts message 1001 to the main-thread handler. Picked photos
 * build up in allImgUrls, and judgeDone rebuilds statusList to drive the image grid.
 */
package com.syderel.educate.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.mine.model.WaitComment;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.MyUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
    //圈选后选择的图片地址
    private List<String> allImgUrls = new ArrayList<>();
    /**
     * Holds only the latest batch returned by the picker; allImgUrls holds the running total.
     */
    private List<String> imgUrls = new ArrayList<>();
    //格子状态：1 为添加图片入口，2 为已选图片
    private List<Integer> statusList = new ArrayList<>();
    /**
     * Intent extra key under which init reads the WaitComment.
     */
    public static final String CODE_COMMENT = "comment";

    @ViewInject(R.id.gridview_img)
    private NoScrollGridView gridview_img;
    private ImageGridAdapter adapter;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.edit_cotent)
    private EditText edit_cotent;
    @ViewInject(R.id.title_bar_right_tv)
    private TextView tv_commit;
    @ViewInject(R.id.iv_star01)
    private ImageView iv_star01;
    @ViewInject(R.id.iv_star02)
    private ImageView iv_star02;
    @ViewInject(R.id.iv_star03)
    private ImageView iv_star03;
    @ViewInject(R.id.iv_star04)
    private ImageView iv_star04;
    @ViewInject(R.id.iv_star05)
    private ImageView iv_star05;

    private WaitComment waitComment;
    /**
     * Caps the photo count; judgeDone and the add cell's picker limit are both derived from it.
     */
    private int limitNum = 3; //选择图片的限制数量
    /**
     * Stored as a float, so star three shows "3.0分" and is sent as commentScore "3.0".
     */
    private float score;
    /**
     * token and userId stay empty until okDialog reads them from UserCache just before upload.
     */
    private String token = "";
    private String userId = "";
    private String shop = "";
    private String type = "";
    private String commentContent = "";
    private String goodName = "";
    private String goodId = "";
    private String waitCommentId = "";
    /**
     * Set by any star click; together with non-empty text it enables the submit button.
     */
    private boolean isChooseStar = false;
    /**
     * 服务器返回的信息
     */
    private String respond = "";

    /**
     * 进行界面的操作
     */
    private Handler handler = new Handler() {
        // Only message 1001 is handled; the progress dialog is dismissed first, whatever the
        // outcome.
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                dismissProgressDialog();

                if (!TextUtils.isEmpty(respond)) {
                    try {
                        JSONObject jsonObject = new JSONObject(respond);
                        if (jsonObject != null) {
                            String code = jsonObject.optString("code");

                            // Code "1200" means success: it opens CommentSuccessActivity and
                            // closes this screen.
                            if ("1200".equals(code)) {//返回成功
                                Tools.showToast("发表评论成功");
                                Intent intent = new Intent();
                                intent.setClass(CommentActivity.this, CommentSuccessActivity.class);
                                startActivity(intent);
                                finish();

                            } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                                //Token失效需重新登录
                                doTokenInvalid();
                            } else if ("1802".equals(code)) {
                                // Code "1802" is reported as an oversized image.
                                Tools.showToastLong("您上传的图片太大，请重新选择！");
                            } else {
                                // Any other code is shown as a generic failure.
                                Tools.showToastLong("发表评论失败！");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Tools.showToastLong("发表评论失败！");
                    }
                } else {
                    // An empty or null reply is also treated as a failure.
                    Tools.showToastLong("发表评论失败！");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ViewUtils.inject(this); // 注入view和事件
        setStatusBars();
        init();
    }

    private void init() {
        // If no WaitComment was passed, the ids stay empty strings and the title is blank.
        waitComment = (WaitComment) getIntent().getSerializableExtra(CODE_COMMENT);
        if (waitComment != null) {
            goodName = waitComment.getGoodsName();
            goodId = waitComment.getGoodsId();
            waitCommentId = waitComment.getWaitCommentId();
            shop = waitComment.getShop();
            type = waitComment.getType();
        }
        title.setText(goodName);
        // Seeds the grid with the single add-photo cell, since there are no photos yet.
        statusList.add(1);
        adapter = new ImageGridAdapter();
        gridview_img.setAdapter(adapter);
        edit_cotent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the full text on every change so the button state follows each edit.
                commentContent = edit_cotent.getText().toString();
                judgeIsCanCommit();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Called only from the worker thread started in okDialog. It sends the text fields plus one
     * file entry per picked photo, then hands the reply to the handler.
     */
    private void postComment() {
        String urlStr = "https://api.example/api5_6/api.php?f=xjj_add_comment";
        Map<String, String> textMap = new HashMap<>();
        textMap.put("userId", userId);
        textMap.put("token", token);
        textMap.put("id", goodId);
        textMap.put("waitCommentId", waitCommentId);
        textMap.put("shop", shop);
        textMap.put("type", type);
        textMap.put("commentScore", "" + score);
        textMap.put("commentContent", commentContent);
        Map<String, String> fileMap = new HashMap<>();
        for (int i = 0; i < allImgUrls.size(); i++) {
            // File keys are positions, for example two photos give keys "0" and "1".
            fileMap.put("" + i, allImgUrls.get(i));
        }

        respond = ApiClient.formUpload(urlStr, textMap, fileMap);
        Log.i("log", "ret==============" + respond);
        // UI work is left to the handler so it runs on the main thread, not on this worker thread.
        handler.sendEmptyMessage(1001);

    }

    @OnClick({R.id.title_bar_left_tv, R.id.title_bar_right_tv,
            R.id.iv_star01, R.id.iv_star02, R.id.iv_star03,  R.id.iv_star04, R.id.iv_star05})
    private void onclick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_bar_left_tv:
                 finish();
                break;
            case R.id.title_bar_right_tv://确定发表评论

                showTipDialogTitle("确认发表评论？", "立即发表", -1, "取消", -1, true, new ITipDialogListener() {

                    @Override
                    public void okDialog() {
                        token = UserCache.getInstance(CommentActivity.this).getToken();
                        userId = UserCache.getInstance(CommentActivity.this).getUserId();
                        commentContent = edit_cotent.getText().toString();
                        // This is stricter than the button rule: for example, 14 characters
                        // enables the button but only shows this toast, and nothing is uploaded.
                        if (commentContent.length() <15) {
                            Tools.showToast("您还没有写够15个字哦~");
                            return;
                        }else{
                            showProgressDialog();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    postComment();
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void cancelDialog() {
                    }
                });

                break;

            case R.id.iv_star01:
                // Each star case sets score to that star's number, lights every star up to it and
                // dims the rest, then rechecks whether the comment can be submitted.
                score = 1;
                tv_score.setText(score + "分");
                iv_star01.setImageResource(R.mipmap.icon_pingfen);
                iv_star02.setImageResource(R.mipmap.icon_weipingfen);
                iv_star03.setImageResource(R.mipmap.icon_weipingfen);
                iv_star04.setImageResource(R.mipmap.icon_weipingfen);
                iv_star05.setImageResource(R.mipmap.icon_weipingfen);
                isChooseStar = true;
                judgeIsCanCommit();
                break;
            case R.id.iv_star02:
                score = 2;
                tv_score.setText(score + "分");
                iv_star01.setImageResource(R.mipmap.icon_pingfen);
                iv_star02.setImageResource(R.mipmap.icon_pingfen);
                iv_star03.setImageResource(R.mipmap.icon_weipingfen);
                iv_star04.setImageResource(R.mipmap.icon_weipingfen);
                iv_star05.setImageResource(R.mipmap.icon_weipingfen);
                isChooseStar = true;
                judgeIsCanCommit();
                break;
            case R.id.iv_star03:
                score = 3;
                tv_score.setText(score + "分");
                iv_star01.setImageResource(R.mipmap.icon_pingfen);
                iv_star02.setImageResource(R.mipmap.icon_pingfen);
                iv_star03.setImageResource(R.mipmap.icon_pingfen);
                iv_star04.setImageResource(R.mipmap.icon_weipingfen);
                iv_star05.setImageResource(R.mipmap.icon_weipingfen);
                isChooseStar = true;
                judgeIsCanCommit();
                break;
            case R.id.iv_star04:
                score = 4;
                tv_score.setText(score + "分");
                iv_star01.setImageResource(R.mipmap.icon_pingfen);
                iv_star02.setImageResource(R.mipmap.icon_pingfen);
                iv_star03.setImageResource(R.mipmap.icon_pingfen);
                iv_star04.setImageResource(R.mipmap.icon_pingfen);
                iv_star05.setImageResource(R.mipmap.icon_weipingfen);
                isChooseStar = true;
                judgeIsCanCommit();
                break;
            case R.id.iv_star05:
                score = 5;
                tv_score.setText(score + "分");
                iv_star01.setImageResource(R.mipmap.icon_pingfen);
                iv_star02.setImageResource(R.mipmap.icon_pingfen);
                iv_star03.setImageResource(R.mipmap.icon_pingfen);
                iv_star04.setImageResource(R.mipmap.icon_pingfen);
                iv_star05.setImageResource(R.mipmap.icon_pingfen);
                isChooseStar = true;
                judgeIsCanCommit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 1000 are treated as photo picks.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    if (data != null) {
                        // New picks are appended, and judgeDone runs before notifyDataSetChanged
                        // so getCount matches the new list.
                        imgUrls = MyUtils.getMorePhotoUrl(data);
                        if (imgUrls != null) {
                            allImgUrls.addAll(imgUrls);
                        }
                        judgeDone();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws one cell per statusList entry; because every 2 comes before the trailing 1, a photo
     * cell's position is also its index in allImgUrls.
     */
    class ImageGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return statusList.size();
        }

        @Override
        public Object getItem(int position) {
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_image, null);
                holder.relative_select = (RelativeLayout) convertView.findViewById(R.id.linear_select);
                holder.relative_picture = (RelativeLayout) convertView.findViewById(R.id.relative_picture);
                holder.mDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                holder.mImg = (ImageView) convertView.findViewById(R.id.iv_picture_choose);
                holder.mImgSelect = (ImageView) convertView.findViewById(R.id.iv_picture_select);
                holder.mTip = (TextView) convertView.findViewById(R.id.tv_picture_tip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            switch (statusList.get(position)) {
                case 1:
                    holder.relative_select.setVisibility(View.VISIBLE);
                    holder.relative_picture.setVisibility(View.GONE);
                    holder.mImgSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != allImgUrls) {
                                // The picker limit is the number of free slots: with 0, 1 or 2
                                // photos it allows 3, 2 or 1 more. With 3 photos the add cell is
                                // not shown at all.
                                switch (allImgUrls.size()) {
                                    case 0:
                                        MyUtils.initMoreImageConfig2(CommentActivity.this, limitNum);
                                        break;
                                    case 1:
                                        MyUtils.initMoreImageConfig2(CommentActivity.this, limitNum-1);
                                        break;
                                    case 2:
                                        MyUtils.initMoreImageConfig2(CommentActivity.this, limitNum-2);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        }
                    });
                    break;
                case 2:
                    holder.relative_select.setVisibility(View.GONE);
                    holder.relative_picture.setVisibility(View.VISIBLE);
                    // Loads the photo for this position into the cell's image view.
                    GlideUtils.showImgSimple(CommentActivity.this, allImgUrls.get(position), holder.mImg);
                    break;
                default:
                    break;
            }
            // The delete listener is set on every cell. On the add cell the position equals
            // allImgUrls.size(), so the size check skips the removal.
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != allImgUrls) {
                        if (allImgUrls.size() > position) {
                            allImgUrls.remove(position);
                        }
                    }
                    // The grid is rebuilt after a removal so an add cell comes back once the count
                    // drops below the limit.
                    judgeDone();
                    adapter.notifyDataSetChanged();
                }
            });


            return convertView;
        }



        class ViewHolder {
            ImageView mDelete;
            ImageView mImg;
            ImageView mImgSelect;
            TextView mTip;
            RelativeLayout relative_picture;
            RelativeLayout relative_select;
        }
    }

    /**
     * Rebuilds statusList from allImgUrls: for example 2 photos give [2, 2, 1] and 3 photos give
     * [2, 2, 2].
     */
    private void judgeDone() {
        statusList.clear();
        for (int i = 0; i < allImgUrls.size(); i++) {
            statusList.add(2);
        }
        if (allImgUrls.size() < limitNum) {//未达上限时保留添加入口
            statusList.add(1);
        }
    }


    /**
     * The button is enabled and drawn active only when a star has been chosen and the text is
     * non-empty; otherwise it is disabled and drawn grey.
     */
    private void judgeIsCanCommit (){
        if(isChooseStar&&!TextUtils.isEmpty(commentContent)){
            tv_commit.setEnabled(true);
            tv_commit.setBackgroundResource(R.drawable.rectangle_bg04);
        }else{
            tv_commit.setEnabled(false);
            tv_commit.setBackgroundResource(R.drawable.rectangle_bg_gray2);
        }

    }
}
