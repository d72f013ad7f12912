/*
 * Shows the settings screen and routes each row tap to a sub-screen, a version check, a cache
 * clear or a logout dialog. On create it binds views, registers on EventBus and fills the screen
 * from cached values: the logout button appears only when a token is stored, and the "about" red
 * dot follows the stored new-version flag. Cache clearing finishes asynchronously. The progress
 * dialog shown when clearing starts is dismissed only when a BaseEvent of type 2 reaches
 * onEventMainThread. Logout empties the cached user fields, posts "type_exit" on EventBus, opens
 * LoginActivity and finishes.
 */
package com.syderel.educate.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.base.SimpleTextAdapter;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.eventbus.BaseEvent;
import com.syderel.educate.eventbus.BaseJsonEvent;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.mine.model.UpdateInfoModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.DataCleanManager;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.MyUtils;
import com.syderel.educate.utils.Tools;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity {

	/**
	 * The header text view (id filter_edit) is used as the page title and set in init.
	 */
	@ViewInject(R.id.filter_edit)
	private TextView title;
	@ViewInject(R.id.tv_clean_size)
	private TextView tv_clean_size;
	@ViewInject(R.id.tv_about_red)
	private TextView tv_about_red;
	@ViewInject(R.id.tv_exit)
	private TextView tv_exit;

	private String versionName = "";
	private String token = "";
	/**
	 * Holds the model parsed from the last successful checkUpdate response that carried data, and
	 * is passed to the update dialog.
	 */
	private UpdateInfoModel updateInfoModel;
	/**
	 * Built on the first logout tap and reused for later taps.
	 */
	private Dialog exitDialog;
	private String[] exitItems;
	private Dialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, because injection looks up the annotated
		// views in it.
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		setStatusBars();
		// Registered here and unregistered in onDestroy, so events such as the cache-cleared event
		// reach this screen only while it exists.
		EventBus.getDefault().register(this);

		init();
	}

	private void init() {
		title.setText("设置");
		token = UserCache.getInstance(this).getToken();
		// TextUtils.isEmpty covers both null and "", so a logged-out user never sees the logout
		// button.
		if(TextUtils.isEmpty(token)){
			tv_exit.setVisibility(View.GONE);
		}else{
			tv_exit.setVisibility(View.VISIBLE);
		}
		versionName = MyUtils.getVersionName(this);
		// If reading the cache size throws, the trace is printed and the label keeps its layout
		// text.
		try {
			tv_clean_size.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean hasNewVeision = UserCache.getInstance(this).getHasNewVeision();
		if(hasNewVeision){
			tv_about_red.setVisibility(View.VISIBLE);
		}else{
			tv_about_red.setVisibility(View.GONE);
		}

		// Index 0 logs out and index 1 cancels, matching the position switch in exitDialog.
		exitItems = new String[]{"退出","取消"};
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		// The progress dialog is dismissed in both onSuccess and onFaile, so every reply closes
		// it.
		showProgressDialog();
		ApiClient.checkVersion(this, new MyJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissProgressDialog();
				Log.i("log", "response checkVersion===================="+response.toString());
				String code = response.optString("code");
				// "1200" is success and "1504" shows a no-data toast. Any other code only
				// dismisses the progress dialog, shows nothing and leaves the red dot unchanged.
				if(code!=null && code.equals("1200")){//成功
					JSONObject data = response.optJSONObject("data");
					// Missing data and an empty versionOrder are both handled the same as "no
					// newer version": a toast, then the dot is cleared.
					if(data!=null) {
						updateInfoModel = JsonUtil.getObject(data.toString(), UpdateInfoModel.class);
						if(!TextUtils.isEmpty(updateInfoModel.getVersionOrder())) {
							// The server's versionOrder is compared as an integer with the
							// installed version code. For example, "12" against local 11 opens the
							// update dialog, while "11" or lower shows the up-to-date toast and
							// clears the dot.
							int versionNum = Integer.parseInt(updateInfoModel.getVersionOrder());
							Log.i("log", "versionNum====================" + versionNum);
							if (versionNum > MyUtils.getVersionCode(SettingActivity.this)) {
								DialogUtils.showUpdateDialog(SettingActivity.this, updateInfoModel);
							} else {
								Tools.showToast("当前版本为最新版本,无需更新!");
								setNoNewVersion();
							}
						}else{
							Tools.showToast("当前版本为最新版本,无需更新!");
							setNoNewVersion();
						}
					}else{
						Tools.showToast("当前版本为最新版本,无需更新!");
						setNoNewVersion();
					}
				}else if (code!=null && code.equals("1504")){
					Tools.showToast("暂无数据!");
				}
			}
			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissProgressDialog();
				Tools.showToast("操作失败！");
				Log.i("log", "error checkVersion===================="+error);
			}
		});
	}

	//没有新版本时，去除小圆点
	private void setNoNewVersion() {
		// The flag is persisted first so init hides the dot next time. BaseEvent(6) lets other
		// subscribers drop their own dot, and this screen hides its dot directly.
		UserCache.getInstance(this).putHasNewVeision(false);
		EventBus.getDefault().post(new BaseEvent(6));
		tv_about_red.setVisibility(View.GONE);
	}
	@OnClick({R.id.relative_pwd,R.id.relative_about_mine,R.id.relative_about_version,
			R.id.relative_clean,R.id.relative_set_message,R.id.title_bar_left_iv,
			R.id.relative_set_img,R.id.relative_fetback,R.id.relative_tell,R.id.tv_exit})
	private void onclick(View view) {
		// One Intent is shared by all cases; each navigation case sets only its target class.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.relative_pwd://修改密码
				intent.setClass(this,ChangePwdActivity.class);
				startActivity(intent);
				break;
			case R.id.relative_about_mine://关于我的
				intent.setClass(this,AboutMineActivity.class);
				startActivity(intent);
				break;
			case R.id.relative_about_version://当前版本
				checkUpdate();//版本更新
				break;
			case R.id.relative_clean:
				// On confirm the progress dialog stays up until onEventMainThread receives
				// BaseEvent type 2. Cancel does nothing.
				showTipDialogTitle("您确定要清除所有缓存数据吗", "清除", -1, "取消", -1, true, new ITipDialogListener() {

					@Override
					public void okDialog() {
						showProgressDialog();
						DataCleanManager.clearAllCache(SettingActivity.this);
					}

					@Override
					public void cancelDialog() {
					}
				});
				break;
			case R.id.relative_set_message:
				intent.setClass(this,SettingMsgPushActivity.class);
				startActivity(intent);
				break;
			case R.id.relative_set_img://图片设置
				intent.setClass(this, SettingImgActivity.class);
				startActivity(intent);
				break;
			case R.id.relative_fetback://意见反馈
				intent.setClass(this, FetBackActivity.class);
				startActivity(intent);
				break;
			case R.id.relative_tell:
				intent.setClass(this, BindPhoneActivity.class);
				startActivity(intent);
				break;
			case R.id.title_bar_left_iv:
				finish();
				break;
			case R.id.tv_exit:
				exitDialog(exitItems);
				break;
		}
	}


	/**
	 * 接收消息
	 */
	public void onEventMainThread(BaseJsonEvent event) {
		Log.i("log", "接收到EventBus");
		// Only BaseEvent instances are handled, and only type 2. Other types, including the 6
		// posted by setNoNewVersion, fall through with no effect.
		if (event instanceof BaseEvent) {
			switch (event.getEventType()) {
				case 2:
					dismissProgressDialog();
					Tools.showToast("缓存清理完成!!");
					// The label is set to "0KB" directly instead of measuring the cache again.
					tv_clean_size.setText("0KB");//缓存被清空
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Dismissing here stops a pending progress dialog from outliving the activity, for example
		// when the screen closes before the cache-cleared event arrives.
		dismissProgressDialog();
	}


	private String getUTF(String s) {
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(s);
		if (m.matches()) {
			try {
				s = URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	private void exitDialog(String[] items) {
		// The items and adapter come from the first call only; later calls reuse the dialog as
		// built.
		if(exitDialog==null){
			exitDialog = DialogUtils.getSimpleTextLVDialog(this, "是否退出当前账号");
			ListView lv = (ListView) exitDialog.findViewById(R.id.simpleTextLV);
			Window window = exitDialog.getWindow();
			WindowManager.LayoutParams params2 = window.getAttributes();
			// Full width with wrapped height, anchored to the bottom, so the dialog shows as a
			// bottom sheet.
			params2.width = FrameLayout.LayoutParams.MATCH_PARENT;
			params2.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.BOTTOM);
			SimpleTextAdapter textAdapter = new SimpleTextAdapter(this, items);
			// Gives the item at position 1 (the cancel entry in exitItems) its own pair of colors,
			// home_color and white.
			textAdapter.setTextBackgroundColor(1, getResources().getColor(R.color.home_color), getResources().getColor(R.color.white));
			lv.setAdapter(textAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
						case 0:
							// 退出账号，置空SharedPreferences里的用户信息
							UserCache.getInstance(SettingActivity.this).putToken("");
							UserCache.getInstance(SettingActivity.this).putUserId("");
							UserCache.getInstance(SettingActivity.this).putBaseId("");
							UserCache.getInstance(SettingActivity.this).putBusinessShop("");
							UserCache.getInstance(SettingActivity.this).putApplyStatus("");

							// The string event is posted before LoginActivity opens and this
							// screen finishes, so screens still registered can react to the
							// logout.
							EventBus.getDefault().post("type_exit");//退出code
							startActivity(new Intent(SettingActivity.this, LoginActivity.class));
							finish();
							break;
						case 1:

							break;
					}

					// The dialog is dismissed after either choice, including after finish() in the
					// logout case.
					if (exitDialog != null) {
						exitDialog.dismiss();
					}
				}
			});
		}

		// The isShowing check stops a second show on repeated taps. Any exception from show is
		// printed, not thrown.
		if (!exitDialog.isShowing()) {
			try {
				exitDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
			if (platform.name().equals("WEIXIN_FAVORITE")){
				Tools.showToast("收藏成功");
			}else if(platform.name().equals("MORE")){}
			else {
				Tools.showToast("分享成功");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Tools.showToast("分享失败");
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to UMShareAPI so the share SDK can finish flows that return through
		// this activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result","onActivityResult");
	}
}
