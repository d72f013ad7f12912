/*
 * Shows the latest course voucher (amount, details, brand logo) and a short list of courses it can
 * be used for. onCreate adds a hidden "more courses" footer, sets up the list, then requests the
 * voucher once using the user id, token and selected city from UserCache. A successful response
 * fills bonusData and courseList; the adapter reads courseList, and the share button reads
 * bonusData. The footer is shown only when the returned course list fills a whole page, and it
 * opens FreeCourseActivity with the city id. Token error codes are passed to doTokenInvalid.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarOrangeBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.model.LatestBonusDataModel;
import com.syderel.educate.mine.activity.MyCouponActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollListView;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Name：CouponActivity <br>
 * Description：加加课程礼券页 <br>
 */
public class CouponActivity extends TitleBarOrangeBaseActivity {

    //code
    public static final String BONUS_MONEY = "bonus_money";    //代金券的面额 code

    @ViewInject(R.id.tv_coupon_money)
    private TextView tv_coupon_money;     //代金券的面额
    @ViewInject(R.id.tv_content1)
    private TextView tv_content1;    //代金券的详情
    @ViewInject(R.id.tv_content2)
    private TextView tv_content2;    //代金券的详情描述
    @ViewInject(R.id.iv_logoimg)
    private ImageView iv_logoimg;    //礼券品牌logo图片
    @ViewInject(R.id.tv_logoname)
    private TextView tv_logoname;    //礼券品牌logo名称
    @ViewInject(R.id.list_course)
    private NoScrollListView list_course;    //满足条件商品列表
    @ViewInject(R.id.tv_share)
    private TextView tv_share;           //礼券分享按钮
    @ViewInject(R.id.tv_check_coupon)
    private TextView tv_check_coupon;           //查看可用礼券

    /**
     * Built in intFooterView and hidden until initCouponData finds a full page of courses.
     */
    private TextView moreCourse;   //查看更多课程

    /**
     * Stays null until a successful response is parsed, so the share click checks it before use.
     */
    private LatestBonusDataModel bonusData;

    private CouponAdapter couponAdapter;
    /**
     * Replaced by the list from the response, which may be null; getCount treats null as empty.
     */
    private List<LatestBonusDataModel.Good> courseList = new ArrayList<>();
    private String userId = "";
    private String token = "";
    private String catId = "";
    private String cityId = "";
    /**
     * Only page 1 is ever requested here; pageSize also serves as the threshold that shows the
     * footer.
     */
    private int currentPage = 1;
    private int pageSize = 5;

    @Override
    public int setContentContainer() {
        return R.layout.activity_coupon;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.home_color);    //设置标题栏背景色
        setTitleText("加加课程礼券");
        setTitleTextColorResource(getResources().getColor(R.color.white));   //设置标题字体颜色
        return true;
    }

    /**
     * Overridden with an empty body, so calls to this setter have no effect on this screen.
     */
    @Override
    public void setLeftButtonVisible(boolean visibleFlag) {

    }

    /**
     * Also an empty override, so the third right button resource is ignored here.
     */
    @Override
    public void setRightButtonThirdResourse(int rightButtonThirdResourse) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The footer is added before initView sets the adapter; on Android versions before 4.4,
        // ListView rejects addFooterView once an adapter is set.
        intFooterView();
        initView();
        getCouponData();
    }

    private void initView() {
        // The underline flag is OR-ed onto the existing paint flags, so the other flags stay set.
        tv_check_coupon.getPaint().setFlags(tv_check_coupon.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);   //查看可用礼券下划线
        couponAdapter = new CouponAdapter();
        list_course.setAdapter(couponAdapter);
        list_course.setFocusable(false);
        list_course.setFocusableInTouchMode(false);
        list_course.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Goes through the parent's adapter, which wraps CouponAdapter once a footer is
                // added, so the footer position yields null rather than indexing courseList; the
                // null check skips it.
                LatestBonusDataModel.Good courseData = (LatestBonusDataModel.Good) parent.getAdapter().getItem(position);  //获取点击的课程
                if (courseData != null) {
                    Intent intent = new Intent();
                    intent.setClass(CouponActivity.this, CourseDetailActivity.class);   //课程详情页
                    intent.putExtra("course_id", courseData.getGoodsId());
                    intent.putExtra("type", courseData.getType());
                    intent.putExtra("shop",courseData.getShop());
                    startActivity(intent);
                }
            }
        });
    }

    private void intFooterView() {
        moreCourse = new TextView(this);
        moreCourse.setText("查看更多课程");
        moreCourse.setTextColor(getResources().getColor(R.color.font_color_6));
        moreCourse.setTextSize(12);
        moreCourse.setGravity(Gravity.CENTER);
        // Padding is given in raw pixels, while setTextSize above uses sp.
        moreCourse.setPadding(0, 16, 0, 16);
        moreCourse.setBackgroundColor(getResources().getColor(R.color.white));
        moreCourse.setOnClickListener(new View.OnClickListener() {   //查看更多课程
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CouponActivity.this, FreeCourseActivity.class);
                intent.putExtra("city_id",cityId);
                startActivity(intent);
            }
        });
        moreCourse.setVisibility(View.GONE);
        list_course.addFooterView(moreCourse);
    }

    /***
     * 获取最新礼券详情
     */
    private void getCouponData() {
        showProgressDialog();
        // Credentials and city are read from UserCache on each call; cityId is kept for the
        // footer's click.
        token = UserCache.getInstance(this).getToken();
        userId = UserCache.getInstance(this).getUserId();
        cityId = UserCache.getInstance(this).getSelectCityId();

        ApiClient.getLatestBonus(this, userId, token,
                currentPage + "", pageSize + "", catId, new MyJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.i("log", "response getLatestBonus====================" + response);
                        dismissProgressDialog();
                        if (response != null) {
                            // optString returns an empty string when the key is missing, so a
                            // missing code falls through to the generic failure toast.
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    // bonusData is replaced only after a parse succeeds; a null
                                    // result leaves the screen unchanged.
                                    bonusData = JsonUtil.getObject(data.toString(), LatestBonusDataModel.class);
                                    if (bonusData != null) {
                                        initCouponData();
                                    }
                                }
                            } else if (code != null && code.equals("1504")) {
                                Tools.showToast("没有匹配的数据！");
                            } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                                //token失效
                                doTokenInvalid();
                            } else {
                                // Any other code, including a missing one, is shown as a generic
                                // failure.
                                Tools.showToast("数据获取失败！");
                            }
                        } else {
                            Tools.showToast("数据获取失败！");
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        Log.i("log", "error getLatestBonus====================" + error);
                        dismissProgressDialog();
                        Tools.showToast("数据获取失败！");
                    }
                });
    }

    /***
     * 绑定数据
     */
    private void initCouponData() {
        // The amount is shown as sent, prefixed with the yuan sign.
        tv_coupon_money.setText("¥" + bonusData.getBonusAmount());   //金额
        tv_content1.setText(bonusData.getDetail());   //代金券的详情
        tv_content2.setText(bonusData.getDescribe());  //代金券的描述
        tv_logoname.setText(bonusData.getBonusLogoName());  //logo名称
        GlideUtils.showImgSimple(this, bonusData.getBonusLogoImgUrl(), iv_logoimg);

        courseList = bonusData.getGoods();
        // With pageSize 5, a list of 5 or more courses shows the footer; 3 courses or a null list
        // hide it.
        if (courseList != null && courseList.size() >= pageSize) {
            moreCourse.setVisibility(View.VISIBLE);
        } else {
            moreCourse.setVisibility(View.GONE);
        }
        // The adapter reads the courseList field directly, so assigning the new list and notifying
        // is enough to redraw the rows.
        couponAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.tv_share, R.id.tv_check_coupon})
    private void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_share:   //分享
                String content = "我在学加加抢到了一个红包礼券，你也快来领取吧~";
                // Clicks before the voucher has loaded do nothing.
                if (bonusData == null) {
                    break;
                }
                shareAction("学加加礼券", content, bonusData.getShareBonusImgUrl(), bonusData.getShareBonusUrl());
                break;
            case R.id.tv_check_coupon:    //查看可用礼券
                intent.setClass(this, MyCouponActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 课程列表适配器
     */
    private class CouponAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null courseList (before data arrives or from a response without goods) shows no
            // rows.
            return courseList == null ? 0 : courseList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the course itself; the item click handler relies on this to read the course
            // id, type and shop.
            return courseList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder vh;
            if (view == null) {
                // A row is inflated only when no recycled view is passed in; otherwise the
                // ViewHolder in its tag is reused.
                view = LayoutInflater.from(CouponActivity.this).inflate(R.layout.item_first_page_course, null);
                vh = new ViewHolder();
                vh.mImg = (ImageView) view.findViewById(R.id.item_iv_home_tuijian);
                vh.mTitle = (TextView) view.findViewById(R.id.item_tv_home_tuijian_name);
                vh.mSchool = (TextView) view.findViewById(R.id.item_tv_home_tuijian_school);
                vh.mHours = (TextView) view.findViewById(R.id.item_tv_hours);
                vh.mPrice = (TextView) view.findViewById(R.id.item_tv_tuijian_price);
                vh.mOldPrice = (TextView) view.findViewById(R.id.item_tv_tuijian_old_price);
                vh.mCourseDesc = (TextView) view.findViewById(R.id.item_tv_tuijian_type);
                vh.mHours.setVisibility(View.VISIBLE);   //显示课时
                view.findViewById(R.id.view01).setVisibility(View.GONE);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            LatestBonusDataModel.Good courseGood = courseList.get(i);
            vh.mTitle.setText(courseGood.getGoodsName());  //课程名称
            vh.mHours.setText(courseGood.getHours() + "课时");  //课时
            vh.mSchool.setText(courseGood.getSchool().getSchoolName());  //学校或老师名称
            // A current price is shown only when the server sends one.
            if (!TextUtils.isEmpty(courseGood.getCurrentPrice())) {
                vh.mPrice.setText("¥" + courseGood.getCurrentPrice());  // 现价
            } else {
                vh.mPrice.setText("");
            }
            // The old price, when present, is struck through by OR-ing the strike flag onto the
            // paint; an empty value blanks the text left over from a recycled row.
            if (!TextUtils.isEmpty(courseGood.getOldPrice())) {
                vh.mOldPrice.setText("¥" + courseGood.getOldPrice());  // 原价
                vh.mOldPrice.getPaint().setFlags(vh.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            } else {
                vh.mOldPrice.setText("");
            }
            // Every row gets the same fixed label, as all listed courses come from this voucher's
            // response.
            vh.mCourseDesc.setText("可用礼券抵扣");
            GlideUtils.showImgSimple(CouponActivity.this, courseGood.getImages().getImgUrl(), vh.mImg);
            return view;
        }

        class ViewHolder {
            TextView mTitle;
            TextView mSchool;
            TextView mHours;
            TextView mPrice;   //价格
            TextView mOldPrice;   //原价
            TextView mCourseDesc;   //课程描述
            ImageView mImg;

            View view01;

        }
    }
}
