/*
 * Drives the profile tab, which switches between a logged-out prompt and the user's profile
 * depending on whether UserCache holds a token. On init it registers with EventBus, fetches the
 * profile and the intro URL, and reflects the cached new-version flag in a red dot. Server replies
 * are routed by their "code" string: "1200" means success, and 1701/1702/1703 mean the login has
 * expired, which clears the cached credentials and posts "type_exit". The fragment also listens
 * for that "type_exit" string and for "type_login", so logging in or out anywhere, including
 * inside this class, redraws the header. Every menu entry except settings is gated on the cached
 * token.
 */
package com.syderel.educate.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseFragment;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.eventbus.BaseEvent;
import com.syderel.educate.eventbus.BaseJsonEvent;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.mine.activity.AddressChooseActivity;
import com.syderel.educate.mine.activity.CollectionActivity;
import com.syderel.educate.mine.activity.CommentWaitListActivity;
import com.syderel.educate.mine.activity.CustomerServiceActivity;
import com.syderel.educate.mine.activity.IntegralGoodActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.mine.activity.MessageActivity;
import com.syderel.educate.mine.activity.MineInfoActivity;
import com.syderel.educate.mine.activity.OrderGroupActivity;
import com.syderel.educate.mine.activity.OrderListActivity;
import com.syderel.educate.mine.activity.RechargeActivity;
import com.syderel.educate.mine.activity.SettingActivity;
import com.syderel.educate.mine.model.UserInfoData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.ClickUtils;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Must stay registered with EventBus only between init and onDestroy, because both
 * onEventMainThread overloads are dispatched to this instance by the bus.
 */
public class MineFragment extends BaseFragment {

    /**
     * Last base record written to UserCache, or a default-constructed Base when the profile
     * response carried none.
     */
    private UserInfoData.Base baseInfo;
    @ViewInject(R.id.linear_tip_login)
    private LinearLayout linear_tip_login;
    @ViewInject(R.id.linear_user)
    private LinearLayout linear_user;
    @ViewInject(R.id.iv_user_head_icon)
    private CircleImageView head_image;
    @ViewInject(R.id.text_name_my)
    private TextView user_name;
    @ViewInject(R.id.tv_integral)
    private TextView tv_integral;
    @ViewInject(R.id.tv_jiabi)
    private TextView tv_jiabi;
    /**
     * Null until the first "1200" profile reply with data, so the edit-profile screen receives a
     * null "user_info" extra before that.
     */
    private UserInfoData userInfoData;
    @ViewInject(R.id.tv_unread_num)
    private TextView tv_unread_num;
    @ViewInject(R.id.tv_tip_login)
    private TextView tv_tip_login;
    @ViewInject(R.id.tv_mine_red)
    private TextView tv_mine_red;

    /**
     * Copied from UserCache before each request rather than kept current, so these can be stale
     * between calls.
     */
    private String token="";
    private String userId="";

    public static final String ACTION_LOGIN = "action_longin";
    public static final String ACTION_EXIT = "action_exit";//退出登录
    /**
     * Request codes for activities started through getActivity().startActivityForResult.
     */
    public static final int CODE_MINE_INFO = 1002;
    public static final int CODE_LOGIN = 1001;
    public static final int CODE_SETTING = 1003;

    @Override
    public int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void init() {
        // The base class runs first so the @ViewInject fields are expected to be bound before the
        // views below are touched.
        super.init();
        // greenrobot EventBus 2.x throws if the same subscriber registers twice, so init must not
        // run again before onDestroy unregisters.
        EventBus.getDefault().register(this);
        tv_unread_num.setText("");
        // The load dialog is dismissed by judgeGetData on the logged-out path or by the profile
        // callbacks, never by getIntroUrl.
        showLoadDialog();
        judgeGetData();
        getIntroUrl();
        // Only sets the initial state; later changes arrive through a BaseEvent of type 6.
        boolean hasNewVeision= UserCache.getInstance(getActivity()).getHasNewVeision();
        if(hasNewVeision){
            tv_mine_red.setVisibility(View.VISIBLE);
        }else {
            tv_mine_red.setVisibility(View.GONE);
        }
    }

    /**
     * Decides the header state from the cached token alone; the userId is read alongside it
     * because getMyData sends both.
     */
    private void judgeGetData() {
        token = UserCache.getInstance(getActivity()).getToken();
        userId = UserCache.getInstance(getActivity()).getUserId();
        if (!TextUtils.isEmpty(token)) {
            //获取用户信息
            getMyData();
        } else {
            // Logged-out path: besides hiding the unread text, it clears the cached nickname, head
            // URL and apply status so other screens don't show the previous user's data.
            dismissLoadDialog();
            tv_unread_num.setText("");
            // Also stores the no-unread state and broadcasts it, so any listener for event type 6
            // updates too.
            eventBusDoRed(false);
            UserCache.getInstance(getActivity()).putNickname("");
            UserCache.getInstance(getActivity()).putHeadUrl("");
            UserCache.getInstance(getActivity()).putApplyStatus("");

            if (head_image != null) {
                head_image.setImageResource(R.mipmap.icon_weidenglu);
            }
            linear_tip_login.setVisibility(View.VISIBLE);
            linear_user.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the profile with the token and userId captured by judgeGetData, and renders it
     * through initData only on a "1200" reply that includes a data object.
     */
    private  void getMyData(){
        ApiClient.getUserInfo(getActivity(),userId, token, new MyJsonHttpResponseHandler(getActivity()){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Dismissed before any branch so the spinner goes away whatever the outcome.
                dismissLoadDialog();
                Log.i("log","response UserInfo===================="+response.toString());
                if(response!=null){
                    // optString returns "" for a missing key, so a reply without a code falls
                    // through to the generic failure toast.
                    String code=response.optString("code");
                    String message=response.optString("message");
                    if("1200".equals(code)){
                        JSONObject data=response.optJSONObject("data");
                        if(data!=null){
                            userInfoData =JsonUtil.getObject(data.toString(), UserInfoData.class);
                            initData();
                        }else{
                            // A success code with no data is handled as an expired login:
                            // credentials are wiped and a re-login dialog is offered, exactly like
                            // the 1701–1703 branch.
                            Tools.showToastLong("您长时间未登录，请重新登录！");
                            UserCache.getInstance(getActivity()).putToken("");
                            UserCache.getInstance(getActivity()).putUserId("");
                            // This fragment is itself subscribed to this string, so it also resets
                            // its own header to the logged-out view.
                            EventBus.getDefault().post("type_exit");//退出登录通知

                            DialogUtils.showTipDialogTitle(getActivity(), "您长时间未登录，请重新登录！", "确定", -1, "取消",
                                    -1, true, new ITipDialogListener() {
                                        @Override
                                        public void okDialog() {
                                            startActivity(new Intent(getActivity(),LoginActivity.class));
                                        }

                                        @Override
                                        public void cancelDialog() {

                                        }
                                    });
                        }
                    }else if(code!=null && (code.equals("1701")||code.equals("1703")||code.equals("1702"))){
                        UserCache.getInstance(getActivity()).putToken("");
                        UserCache.getInstance(getActivity()).putUserId("");
                        EventBus.getDefault().post("type_exit");//退出登录通知

                        DialogUtils.showTipDialogTitle(getActivity(), "您长时间未登录，请重新登录！", "确定", -1, "取消",
                                -1, true, new ITipDialogListener() {
                                    @Override
                                    public void okDialog() {
                                        startActivity(new Intent(getActivity(),LoginActivity.class));
                                    }

                                    @Override
                                    public void cancelDialog() {

                                    }
                                });
                    }else {
                        Tools.showToast("获取用户信息失败！");
                    }
                }
            }
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
                Tools.showToast("获取用户信息失败！");
                Log.i("log","error UserInfo===================="+error);
            }
        });
    }

    //获取介绍页url并缓存
    private void getIntroUrl() {
        // Fire-and-forget request: it only caches the intro URL and shows nothing to the user.
        ApiClient.getIntroUrl(getActivity(), new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response getIntroUrl====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if ("1200".equals(code)) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // An empty url is ignored so a previously cached URL is not
                            // overwritten with "".
                            if(!TextUtils.isEmpty(data.optString("url"))){
                                UserCache.getInstance(getActivity()).putIntroUrl(data.optString("url"));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // Failure is only logged, since nothing on this screen depends on the URL.
                Log.i("log", "error getIntroUrl===================="+ error);
            }
        });
    }

    /**
     * 签到接口
     */
    private void signIn() {
        // Re-reads the credentials from UserCache because they may have changed since
        // judgeGetData, for example after a login.
        userId= UserCache.getInstance(getActivity()).getUserId();
        token= UserCache.getInstance(getActivity()).getToken();
        showLoadDialog();
        ApiClient.signIn(getActivity(), userId, token, new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                Log.i("log", "response signIn===================="+ response.toString());

                if (response != null) {
                    String code = response.optString("code");
                    if (code!=null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // The server's new total replaces the displayed balance directly,
                            // without a full profile reload.
                            String totalIntegral=data.optString("totalIntegral");
                            tv_integral.setText(totalIntegral);
                        }
                        // The reward text shown is fixed and does not depend on anything in the
                        // reply.
                        DialogUtils.showTipDialogOneBtn(getActivity(),"签到成功，获得3学分","知道了",-1,true);
                    } else if (code!=null &&(code.equals("1701")||code.equals("1703")||code.equals("1702"))) {
                        UserCache.getInstance(getActivity()).putToken("");
                        UserCache.getInstance(getActivity()).putUserId("");
                        EventBus.getDefault().post("type_exit");//退出登录通知

                        // This overload takes an extra boolean before the listener that the
                        // profile-fetch dialogs don't pass.
                        DialogUtils.showTipDialogTitle(getActivity(), "您长时间未登录，请重新登录！", "确定", -1, "取消",
                                -1, true, false, new ITipDialogListener() {
                                    @Override
                                    public void okDialog() {
                                        // Guards the OK button against a double tap opening two
                                        // login screens.
                                        if(!ClickUtils.isFastClick()){
                                            startActivity(new Intent(getActivity(), LoginActivity.class));
                                        }
                                    }
                                    @Override
                                    public void cancelDialog() {

                                    }
                                });
                    } else  if(code!=null &&code.equals("1523")){//今日已签到
                        DialogUtils.showTipDialogOneBtn(getActivity(),"您今日已签到","确认",-1,true);
                    }else{
                        Tools.showToast("签到失败");
                    }
                } else {
                    Tools.showToast("签到失败");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
                Tools.showToast("签到失败");
                Log.i("log", "error signIn===================="+error);
            }
        });
    }

    /**
     * Renders userInfoData into the header and mirrors parts of it into UserCache; it does nothing
     * when no profile has been parsed.
     */
    private void initData() {
        if(userInfoData!=null){
            if(linear_tip_login!=null){
                linear_tip_login.setVisibility(View.GONE);
            }
            if(linear_user!=null){
                linear_user.setVisibility(View.VISIBLE);
            }
            // The unread count arrives as text, e.g. "3" gives "3条未读消息" and a red-dot broadcast of
            // true, while "0" or an empty value clears the text and broadcasts false.
            if(!TextUtils.isEmpty(userInfoData.getUnreadNewsNum())){
                // Integer.parseInt expects the text to be a plain decimal integer.
                int unreadNewsNum=Integer.parseInt(userInfoData.getUnreadNewsNum());
                if(unreadNewsNum>0){
                    tv_unread_num.setText(unreadNewsNum+"条未读消息");
                    eventBusDoRed(true);
                }else{
                    tv_unread_num.setText("");
                    eventBusDoRed(false);
                }
            }else {
                tv_unread_num.setText("");
                eventBusDoRed(false);
            }

            if (userInfoData.getUser() != null) {
                // Falls back to showing the userId when the nickname is empty, so the name field
                // is never left blank for a loaded user.
                if (!TextUtils.isEmpty(userInfoData.getUser().getNickname())) {
                    user_name.setText(userInfoData.getUser().getNickname());
                } else {
                    user_name.setText(userInfoData.getUser().getUserId());
                }

                // Only a null URL skips loading; an empty string is still passed on to GlideUtils.
                if (userInfoData.getUser().getHeadimgurl() != null) {
                    if (head_image != null) {
                        GlideUtils.showImgSimple(getActivity(), userInfoData.getUser().getHeadimgurl(), head_image);
                    }
                }
                // The nickname is cached even when empty, which overwrites any older cached value.
                UserCache.getInstance(getActivity()).putNickname(userInfoData.getUser().getNickname());
                UserCache.getInstance(getActivity()).putHeadUrl(userInfoData.getUser().getHeadimgurl());
                UserCache.getInstance(getActivity()).putUserId(userInfoData.getUser().getUserId());
                // The merchant screens read the base and the application status from UserCache.
                baseInfo = userInfoData.getBase() != null ? userInfoData.getBase() : new UserInfoData.Base();
                UserCache.getInstance(getActivity()).putBaseId(baseInfo.getBaseId());
                UserCache.getInstance(getActivity()).putBusinessShop(baseInfo.getBusinessShop());
                UserCache.getInstance(getActivity()).putApplyStatus(baseInfo.getApplyStatus());
            } else {
                // With no user object in the reply, the header is filled from the values cached by
                // an earlier load.
                if (!TextUtils.isEmpty(UserCache.getInstance(getActivity()).getNickname())) {
                    user_name.setText(UserCache.getInstance(getActivity()).getNickname());
                } else {
                    user_name.setText(UserCache.getInstance(getActivity()).getUserId());
                }
                if (head_image != null) {
                    GlideUtils.showImgSimple(getActivity(), UserCache.getInstance(getActivity()).getHeadUrl(), head_image);
                }
            }
            // Missing balances are shown as "0" instead of leaving a previous user's figures on
            // screen.
            if (!TextUtils.isEmpty(userInfoData.getJiabi())) {
                tv_jiabi.setText(userInfoData.getJiabi());
            } else {
                tv_jiabi.setText("0");
            }
            if (!TextUtils.isEmpty(userInfoData.getIntegral())) {
                tv_integral.setText(userInfoData.getIntegral());
            } else {
                tv_integral.setText("0");
            }
        }
    }

    /**
     * All sixteen ids listed here have a matching case below; a new id needs both an entry here
     * and a case.
     */
    @OnClick({R.id.tv_waitpay_my, R.id.tv_used_my, R.id.tv_tuikuan_my, R.id.tv_comment,R.id.relative_group, R.id.relative_order, R.id.relative_xfsc,
            R.id.relative_collect, R.id.relative_connect, R.id.relative_message, R.id.relative_set, R.id.relative_recharge, R.id.relative_address,
            R.id.relative_xf_qd,R.id.ll1_inform,R.id.iv_edit_personinfo})
    private void onclick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.relative_address://我的收获地址
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), AddressChooseActivity.class);
                        // Passes AddressChooseActivity.TITLE_ADDRESS under "title" so that screen
                        // opens in its address mode.
                        intent.putExtra("title", AddressChooseActivity.TITLE_ADDRESS);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.ll1_inform://信息
                if (!ClickUtils.isFastClick()) {
                    // The logic is inverted compared with the other cases: it opens the login
                    // screen only when there is no token and does nothing for a logged-in user.
                    if (StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.iv_edit_personinfo:
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), MineInfoActivity.class);
                        // Passes the profile parsed by the last successful load, which may be null
                        // as noted on the field.
                        intent.putExtra("user_info", userInfoData);
                        // Started on the hosting activity, so the result is delivered to the
                        // activity's onActivityResult under CODE_MINE_INFO.
                        getActivity().startActivityForResult(intent,CODE_MINE_INFO);
                    } else {
                        showLoginDialog(getActivity());
                    }

                }
                break;
            case R.id.relative_recharge://充值
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), RechargeActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.relative_xf_qd://学分签到
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        // Signing in relies on signIn re-reading the credentials, so it works
                        // right after a login without a reload.
                        signIn();
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.tv_waitpay_my://待付款
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), OrderListActivity.class);
                        // The OrderListActivity entries differ only by the "status" extra: 1 for
                        // pending payment, 2 for to-be-used and 3 for refunds.
                        intent.putExtra("status",1);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.tv_used_my://待使用
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), OrderListActivity.class);
                        intent.putExtra("status",2);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.tv_comment://待评价
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), CommentWaitListActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.tv_tuikuan_my://待退款
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), OrderListActivity.class);
                        intent.putExtra("status",3);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.relative_group://电子券
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), OrderGroupActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.relative_order://全部订单
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), OrderListActivity.class);
                        // Opens the order list with status 1, the same value the pending-payment
                        // entry passes.
                        intent.putExtra("status",1);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.relative_xfsc://学分商城
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), IntegralGoodActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.relative_collect://我的收藏
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), CollectionActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.relative_connect://联系客服
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), CustomerServiceActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.relative_message://消息中心
                if (!ClickUtils.isFastClick()) {
                    if (!StringUtils.isEmpty(UserCache.getInstance(getActivity()).getToken())) {
                        intent.setClass(getActivity(), MessageActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        showLoginDialog(getActivity());
                    }
                }
                break;
            case R.id.relative_set://设置
                if (!ClickUtils.isFastClick()) {
                    // Settings is the only entry reachable without a token.
                    intent.setClass(getActivity(), SettingActivity.class);
                    getActivity().startActivityForResult(intent,CODE_SETTING);
                }
                break;
        }
    }

    //未登录时操作
    public void showLoginDialog(final FragmentActivity activity) {
        tv_unread_num.setText("");
        eventBusDoRed(false);
        UserCache.getInstance(getActivity()).putNickname("");
        UserCache.getInstance(getActivity()).putHeadUrl("");
        // head_image is used here without the null check that judgeGetData and the exit handler
        // apply.
        head_image.setImageResource(R.mipmap.icon_weidenglu);
        linear_tip_login.setVisibility(View.VISIBLE);
        linear_user.setVisibility(View.GONE);

        DialogUtils.showTipDialogTitle(getActivity(), "您尚未登录,点击确定前往登录!", "确定", -1, "取消",
                -1, true, new ITipDialogListener() {
                    @Override
                    public void okDialog() {
                        // The request is issued from getActivity() even though the intent is built
                        // with the activity parameter, so the result goes back to the activity
                        // under CODE_LOGIN.
                        getActivity().startActivityForResult(new Intent(activity, LoginActivity.class),CODE_LOGIN);
                    }

                    @Override
                    public void cancelDialog() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("log","登录成功回来了！");
        Log.i("log","requestCode================="+requestCode);
    }

    /**
     * Reacts to a BaseEvent of type 6 by re-reading the new-version flag from UserCache; other
     * event types and non-BaseEvent objects are ignored.
     */
    public void onEventMainThread(BaseJsonEvent event) {
        Log.i("log", "接收到EventBus 是否有新版本通知");
        if (event instanceof BaseEvent) {
            switch (event.getEventType()) {
                case 6:
                    // eventBusDoRed also posts type 6, so every unread-state broadcast re-checks
                    // this flag as well.
                    boolean hasNewVeision=UserCache.getInstance(getActivity()).getHasNewVeision();
                    if(hasNewVeision){
                        tv_mine_red.setVisibility(View.VISIBLE);
                    }else {
                        tv_mine_red.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 接收到eventbus信息
     */
    public void onEventMainThread(String type) {
        Log.i("log","接收到EventBus          mine");
        switch (type) {
            case "type_login"://登录成功
                Log.i("log","收到EventBus login！");
                tv_unread_num.setText("");
                // Shows the spinner before judgeGetData, which dismisses it itself on the
                // logged-out path and otherwise leaves it to the profile callbacks.
                showLoadDialog();
                judgeGetData();
                break;
            case "type_exit"://退出登录
                Log.i("log","收到EventBus exit！");
                tv_unread_num.setText("");
                eventBusDoRed(false);
                // Clears only the cached nickname and head URL; the token and userId are cleared
                // by whoever posted the exit.
                UserCache.getInstance(getActivity()).putNickname("");
                UserCache.getInstance(getActivity()).putHeadUrl("");
                if (head_image != null) {
                    head_image.setImageResource(R.mipmap.icon_weidenglu);
                }
                if (linear_tip_login != null) {
                    linear_tip_login.setVisibility(View.VISIBLE);
                }
                if (linear_user != null) {
                    linear_user.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 保存未读状态并通过事件总线通知红点显示
     * @param isShow 是否有未读消息
     */
    public void eventBusDoRed(boolean isShow) {
        Log.i("log","发送消息判断是否显示红点");
        UserCache.getInstance(getActivity()).putHasUnreadNews(isShow);
        EventBus.getDefault().post(new BaseEvent(6));
    }

    /**
     * Read only by dissmissLoginDialog in this class.
     */
    private Dialog loginDialog;

    /**
     * 隐藏登陆提示框
     */
    public void dissmissLoginDialog() {
        // Checks isShowing so a dialog that was already closed is not dismissed a second time.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses both dialogs so neither outlives the fragment's activity window.
        super.onDestroy();
        dissmissLoginDialog();
        dismissLoadDialog();
        // Matches the register call in init; without it the bus would keep a reference to this
        // fragment and keep delivering events to a destroyed view.
        EventBus.getDefault().unregister(this);
    }
}
