/*
 * Shows and edits the signed-in user's profile: avatar, nickname, role, baby age, baby talents and
 * home address. On creation it reads a token and user id from UserCache, fetches the profile
 * through ApiClient and fills the views in initUserInfo once the reply arrives. Each edit path
 * (role dialog, date picker, city picker, avatar picker, sub-activities) sets a field such as
 * roleId, babyAge, address or imgUrl and then calls a matching update method. That method re-reads
 * missing credentials, posts the value, and on code "1200" updates the view and UserCache, while
 * codes "1701", "1702" and "1703" go to doTokenInvalid. The avatar upload alone runs on a worker
 * thread and hands its raw reply to a main-thread Handler.
 */
package com.syderel.educate.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pengguichu.pop.CityPopWindow;
import com.pengguichu.pop.DataPickerPopWindow;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.base.SimpleTextAdapter;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.model.Baby;
import com.syderel.educate.mine.model.UserInfoData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.MyUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class MineInfoActivity extends BaseActivity implements DataPickerPopWindow.PopDataPickerWindow, CityPopWindow.PopCityWindow {
	/**
	 * Key of the intent extra carrying a serialized UserInfoData, read once in init.
	 */
	public static final String CODE_USER_INFO = "user_info";
	// start Activity RequestCodes
	private static final int REQUEST_CHANGE_NAME = 1001;
	private static final int REQUEST_CHANGE_PHONE = 1002;
	private static final int REQUEST_ADDRESS = 1003;
	private static final int REQUEST_BABY_TALENT = 1004;

	/**
	 * Bound by ViewUtils.inject in onCreate, so these views are null before that call.
	 */
	@ViewInject(R.id.filter_edit)
	private TextView title;
	@ViewInject(R.id.iv_mine_update_info_icon)
	private ImageView image_icon;

	@ViewInject(R.id.tv_info_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_baby_age)
	private TextView tv_baby_age;
	@ViewInject(R.id.tv_info_city)
	private TextView tv_city;

	@ViewInject(R.id.tv_info_role)
	private TextView tv_info_role;
	@ViewInject(R.id.tv_baby_talent)
	private TextView tv_baby_talent;

	@ViewInject(R.id.main)
	private LinearLayout main;

	/**
	 * token and userId start empty and are refreshed from UserCache before requests; roleId,
	 * babyAge, address and imgUrl hold the user's latest choice and are what the update methods
	 * send.
	 */
	private String token = "";
	private String userId = "";
	private String imgUrl = "";
	private String name = "";
	private String roleId = "1";
	private String babyAge = "0";
	private String address = "";

	/**
	 * Set to today on each opening of the date picker; month comes from Calendar and is
	 * zero-based.
	 */
	private int year, month, day;
	private DataPickerPopWindow dataPickerPopWindow;
	private CityPopWindow cityPopWindow;

	private Dialog roleDialog;
	/**
	 * Role labels in list order: position 0 maps to roleId "2" and position 1 to roleId "1" in
	 * roleDialog.
	 */
	private String[] roleType = {};

	/**
	 * Seeded from the intent extra, replaced by each successful fetch, and written back by the
	 * role and address updates so repeated identical choices can skip the request.
	 */
	private UserInfoData userInfoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_info);
		// Injection must precede init, since init writes to title and later code reads the bound
		// views.
		ViewUtils.inject(this);
		setStatusBars();
		init();
	}

	private void init() {
		title.setText("个人资料");
		roleType = new String[]{"是一位好爸爸", "是一位好妈妈"};
		token = UserCache.getInstance(MineInfoActivity.this).getToken();
		userId = UserCache.getInstance(MineInfoActivity.this).getUserId();
		// The extra only seeds userInfoData; the views are filled only after getUserInfo succeeds
		// and replaces it.
		userInfoData = (UserInfoData) getIntent().getSerializableExtra(CODE_USER_INFO);
		showProgressDialog();
		getUserInfo();
	}

	/**
	 * Expects userInfoData to be non-null; getUserInfo calls it only after a successful parse.
	 */
	private void initUserInfo() {
		if (!TextUtils.isEmpty(userInfoData.getAddress())) {
			// The server form uses "/" separators and the screen shows "-", so "A/B/C" is
			// displayed as "A-B-C".
			String address = userInfoData.getAddress().replaceAll("/", "-");
			tv_city.setText(address);
		} else tv_city.setText("请选择居住地址");
		if (userInfoData.getUser() != null) {
			if (!TextUtils.isEmpty(userInfoData.getUser().getNickname())) {
				tv_name.setText(userInfoData.getUser().getNickname());
			} else {
				// Without a nickname the user id is shown instead.
				tv_name.setText(userInfoData.getUser().getUserId());
			}
			//头像
			if (userInfoData.getUser().getHeadimgurl() != null && image_icon != null) {
				GlideUtils.showImgSimple(MineInfoActivity.this, userInfoData.getUser().getHeadimgurl(), image_icon);
			}
			// Copies the server values into UserCache, which the else branch below reads when a
			// later reply lacks a user object.
			UserCache.getInstance(MineInfoActivity.this).putNickname(userInfoData.getUser().getNickname());
			UserCache.getInstance(MineInfoActivity.this).putHeadUrl(userInfoData.getUser().getHeadimgurl());
			UserCache.getInstance(MineInfoActivity.this).putUserId(userInfoData.getUser().getUserId());
		} else {
			// No user object in the reply, so name and avatar fall back to the cached values.
			if (!TextUtils.isEmpty(UserCache.getInstance(MineInfoActivity.this).getNickname())) {
				tv_name.setText(UserCache.getInstance(MineInfoActivity.this).getNickname());
			} else {
				tv_name.setText(UserCache.getInstance(MineInfoActivity.this).getUserId());
			}
			if (image_icon != null) {
				GlideUtils.showImgSimple(MineInfoActivity.this, UserCache.getInstance(MineInfoActivity.this).getHeadUrl(), image_icon);
			}
		}
		//宝宝
		if (userInfoData.getBaby() != null) {
			if (!TextUtils.isEmpty(userInfoData.getBaby().getBabyAge()))
				tv_baby_age.setText(userInfoData.getBaby().getBabyAge());
			else
				tv_baby_age.setText("获取最适合宝宝的成长推荐");
			// Joins the non-empty talent names with "、"; for names A, empty, B the loop yields
			// "A、B", because the separator is added only once talent already holds text.
			List<Baby.BabyAcqierement> babyAcqierement = userInfoData.getBaby().getBabyAcqierement();
			if (babyAcqierement != null) {
				String talent = "";
				for (int i = 0; i < babyAcqierement.size(); i++) {
					if (!TextUtils.isEmpty(babyAcqierement.get(i).getAcqierementName())) {
						if (!TextUtils.isEmpty(talent)) //如果不是第一个
							talent += "、";
						talent += babyAcqierement.get(i).getAcqierementName();
					}
				}
				// A null list leaves the talent text as it was.
				tv_baby_talent.setText(talent);
			}
		}
		//角色信息
		if (userInfoData.getRole() != null && !TextUtils.isEmpty(userInfoData.getRole().getRoleName())) {
			tv_info_role.setText(userInfoData.getRole().getRoleName());
		} else
			tv_info_role.setText("请选择角色");
	}

	private void getUserInfo() {
		// Both callbacks dismiss the progress dialog shown by init or by the talent result path.
		ApiClient.getUserInfo(this, userId, token, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissProgressDialog();
				Log.i("log", "response UserInfo====================" + response.toString());
				if (response != null) {
					String code = response.optString("code");
					response.optString("message");
					// "1200" is success, "1504" shows the no-data message, the 170x codes end the
					// session, and anything else shows a failure toast.
					if ("1200".equals(code)) {
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							// A reply that fails to parse leaves the previous userInfoData and the
							// views untouched.
							userInfoData = JsonUtil.getObject(data.toString(), UserInfoData.class);
							if (userInfoData != null) {
								initUserInfo();
							}
						}
					} else if (code != null && code.equals("1504")) {
						Tools.showToast(getResources().getString(R.string.no_data2));
					} else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
						doTokenInvalid();
					} else {
						Tools.showToast("获取用户信息失败！");
					}
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissProgressDialog();
				Tools.showToast("获取用户信息失败！");
				Log.i("log", "error UserInfo====================" + error);
			}
		});
	}

	/**
	 * 头像上传
	 */
	private void updateHead() {
		// Runs on the worker thread started in onActivityResult; the text fields carry credentials
		// and the file field carries the picked image path.
		String urlStr = "https://upload.example/api5_6/api.php?f=xjj_update_headimg";
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("userId", userId);
		textMap.put("token", token);
		textMap.put("user", "YOUR_API_USER");
		textMap.put("pwd", "YOUR_API_PASSWORD");

		Map<String, String> fileMap = new HashMap<String, String>();
		fileMap.put("headimg", imgUrl);

		// The reply is kept in ret and assigned before the message is sent, so the Handler always
		// reads this upload's reply.
		ret = ApiClient.formUpload(urlStr, textMap, fileMap);
		handler.sendEmptyMessage(1001);
	}

	/**
	 * Written by the upload thread and read in handleMessage on the main thread.
	 */
	private String ret = "";

	/**
	 * 角色信息修改
	 */
	private void updateRole() {
		// Choosing the role already on record (kept in step after each change) shows success
		// without sending a request.
		if (userInfoData != null && userInfoData.getRole() != null
				&& !TextUtils.isEmpty(userInfoData.getRole().getRoleId())
				&& userInfoData.getRole().getRoleId().equals(roleId)) {
			Tools.showToast("修改成功！");
			return;
		}
		// Credentials missing from the fields are reloaded from UserCache before posting.
		if (TextUtils.isEmpty(token)) {
			token = UserCache.getInstance(MineInfoActivity.this).getToken();
		}
		if (TextUtils.isEmpty(userId)) {
			userId = UserCache.getInstance(MineInfoActivity.this).getUserId();
		}
		showProgressDialog();
		ApiClient.postUpdateRole(this, userId, roleId, token, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissProgressDialog();
				Log.i("log", "response updateRole====================" + response.toString());
				if (response != null) {
					String code = response.optString("code");
					response.optString("message");
					if ("1200".equals(code)) {
						Tools.showToast("修改成功！");
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							try {
								// This local roleId shadows the field and holds the value the
								// server confirmed.
								String roleId = data.getString("roleId");
								if (!TextUtils.isEmpty(roleId)) {
									// "1" shows the mother label and any other id the father
									// label, matching the mapping in roleDialog.
									if (roleId.equals("1")) tv_info_role.setText("是一位好妈妈");
									else tv_info_role.setText("是一位好爸爸");
									UserCache.getInstance(MineInfoActivity.this).putRoleId(roleId);
									if (userInfoData != null && userInfoData.getRole() != null) {
										// Keeping userInfoData in step lets a repeated pick of the
										// same role return early at the top of updateRole.
										userInfoData.getRole().setRoleId(roleId);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
						doTokenInvalid();
					} else {
						Tools.showToast("修改角色失败！");
					}
				} else {
					Tools.showToast("修改角色失败！");
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissProgressDialog();
				Tools.showToast("修改角色失败！");
				Log.i("log", "error updateRole====================" + error);
			}
		});
	}

	/**
	 * 宝宝年龄
	 */
	private void updateBabyAge() {
		if (TextUtils.isEmpty(token)) {
			token = UserCache.getInstance(MineInfoActivity.this).getToken();
		}
		if (TextUtils.isEmpty(userId)) {
			userId = UserCache.getInstance(MineInfoActivity.this).getUserId();
		}
		showProgressDialog();
		// Unlike role and address, no same-value check is made, so every date pick sends a
		// request.
		ApiClient.postUpdateAge(this, userId, babyAge, token, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissProgressDialog();
				Log.i("log", "response updateRole====================" + response.toString());
				if (response != null) {
					String code = response.optString("code");
					response.optString("message");
					if ("1200".equals(code)) {
						Tools.showToast("修改成功！");
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							try {
								// The age the server returns is shown and cached as-is, whatever
								// was computed locally.
								String babyAge = data.getString("babyAge");
								if (!TextUtils.isEmpty(babyAge)) {
									tv_baby_age.setText(babyAge);
									UserCache.getInstance(MineInfoActivity.this).putBabyAge(babyAge);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
						doTokenInvalid();
					} else {
						Tools.showToast("修改年龄失败！");
					}
				} else {
					Tools.showToast("修改年龄失败！");
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissProgressDialog();
				Tools.showToast("修改年龄失败！");
				Log.i("log", "error updateRole====================" + error);
			}
		});
	}

	/**
	 * 宝宝居住地址
	 */
	private void updateBabyAddress() {
		// Picking the address already on record shows success without a request; the comparison
		// uses the "/" form built in saveCity.
		if (userInfoData != null && !TextUtils.isEmpty(userInfoData.getAddress())
				&& userInfoData.getAddress().equals(address)) {
			Tools.showToast("修改成功！");
			return;
		}
		if (TextUtils.isEmpty(token)) {
			token = UserCache.getInstance(MineInfoActivity.this).getToken();
		}
		if (TextUtils.isEmpty(userId)) {
			userId = UserCache.getInstance(MineInfoActivity.this).getUserId();
		}
		showProgressDialog();
		ApiClient.postUpdateAddress(this, userId, address, token, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissProgressDialog();
				Log.i("log", "response updateBabyAddress====================" + response.toString());
				if (response != null) {
					String code = response.optString("code");
					response.optString("message");
					if ("1200".equals(code)) {
						sendCastRefreshMine();
						Tools.showToast("修改成功！");
						if (userInfoData != null) {
							// Stores the locally chosen address even when the reply carries no
							// data, so choosing the same city again returns early.
							userInfoData.setAddress(address);
						}
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							try {
								// Shadows the field; this is the server's copy, converted to "-"
								// form for display.
								String address = data.getString("address");
								if (!TextUtils.isEmpty(address)) {
									tv_city.setText(address.replaceAll("/", "-"));
									UserCache.getInstance(MineInfoActivity.this).putAddress(address);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
						doTokenInvalid();
					} else {
						Tools.showToast("修改居住地址失败！");
					}
				} else {
					Tools.showToast("修改居住地址失败！");
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissProgressDialog();
				Tools.showToast("修改居住地址失败！");
				Log.i("log", "error updateBabyAddress====================" + error);
			}
		});
	}

	// 头像修改处理结果
	private Handler handler = new Handler() {
		// Created on the main thread when the activity is constructed, so handleMessage runs there
		// and may touch views after updateHead finishes on the worker thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Only message 1001 is handled; it is sent by updateHead and is unrelated to the
				// request code of the same number.
				case 1001: {
					dismissProgressDialog();
					// An empty reply only closes the progress dialog, with no toast.
					if (!TextUtils.isEmpty(ret)) {
						Log.i("log", "ret===============================" + ret + "============");
						try {
							JSONObject jsonObject = new JSONObject(ret);
							if (jsonObject != null) {
								String code = jsonObject.optString("code");
								if ("1200".equals(code)) {
									sendCastRefreshMine();
									JSONObject data = jsonObject.optJSONObject("data");
									Tools.showToast("上传头像成功！");
									if (data != null && !TextUtils.isEmpty(data.optString("headimgurl"))) {
										String headimgurl = data.optString("headimgurl");
										UserCache.getInstance(MineInfoActivity.this).putHeadUrl(headimgurl);
										if (image_icon != null) {
											GlideUtils.showImgSimple(MineInfoActivity.this, headimgurl, image_icon);
										}
									}
								} else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
									doTokenInvalid();
								} else if ("1802".equals(code)) {
									Tools.showToastLong("您上传的图片太大，请重新选择！");
								} else {
									Tools.showToast("上传头像失败！");
								}
							} else {
								Tools.showToast("上传头像失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Tools.showToast("上传头像失败！");
						}
					}
					break;
				}
			}
		}
	};


	/**
	 * The dialog is built on the first call only, so sexType is read just once; later calls reshow
	 * the same dialog.
	 */
	private void roleDialog(String[] sexType) {
		if (roleDialog == null) {
			roleDialog = DialogUtils.getSimpleTextLVDialog(this, "选择角色");
			ListView lv = (ListView) roleDialog.findViewById(R.id.simpleTextLV);
			Window window = roleDialog.getWindow();
			android.view.WindowManager.LayoutParams lp = window.getAttributes();
			// -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, making the dialog full
			// width and content height at the bottom.
			lp.width = -1;
			lp.height = -2;
			window.setGravity(Gravity.BOTTOM); // 底部
			lv.setAdapter(new SimpleTextAdapter(this, sexType));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
						case 0:
							roleId = "2";
							// The token is reread on each pick; an empty token ends the session
							// instead of sending a request.
							token = UserCache.getInstance(MineInfoActivity.this).getToken();
							if (StringUtils.isEmpty(token)) {
								doTokenInvalid();
							} else {
								updateRole();
							}
							break;
						case 1:
							roleId = "1";
							token = UserCache.getInstance(MineInfoActivity.this).getToken();
							if (StringUtils.isEmpty(token)) {
								doTokenInvalid();
							} else {
								updateRole();
							}
							break;
						default:
							roleId = "-1";
							tv_info_role.setText(" ");
							break;
					}
					// The dialog closes after every pick, while any started update finishes in the
					// background.
					dissmissDialog();
				}
			});
		}
		if (!roleDialog.isShowing()) {
			// A failure to show the dialog is printed and otherwise ignored.
			try {
				roleDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void dissmissDialog() {
		if (roleDialog != null) {
			roleDialog.dismiss();
		}
	}

	private void showDatePicker() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// The picker is created once, so only the date from the first opening reaches its
		// constructor.
		if (dataPickerPopWindow == null) {
			dataPickerPopWindow = new DataPickerPopWindow(getApplicationContext(), year, month, day, 1900, "选择日期");
			dataPickerPopWindow.setOnBirthdayListener(this);
		}
		// Dims the window to 0.4 alpha while the popup is open; the dismiss listener, set on each
		// opening, restores full alpha.
		dataPickerPopWindow.backgroundAlpha(this, 0.4f);
		dataPickerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dataPickerPopWindow.backgroundAlpha(MineInfoActivity.this, 1f);
			}
		});
		dataPickerPopWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void showCityPicker() {
		// Created once and reused; saveCity receives the chosen city.
		if (cityPopWindow == null) {
			cityPopWindow = new CityPopWindow(getApplicationContext(), "选择城市");
			cityPopWindow.setOnCityListener(this);
		}
		cityPopWindow.backgroundAlpha(this, 0.4f);
		cityPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cityPopWindow.backgroundAlpha(MineInfoActivity.this, 1f);
			}
		});
		cityPopWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void sendCastRefreshMine() {
	}

	@Override
	public void onBackPressed() {
		// Calls finish before the default back handling.
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		// Later callbacks such as the avatar Handler check image_icon for null, so clearing it
		// makes them skip loading images into a destroyed screen.
		if (image_icon != null)
			image_icon = null;
	}

	/**
	 * One handler for all clickable rows; the Intent is filled only for the rows that open another
	 * activity.
	 */
	@OnClick({R.id.title_bar_left_iv, R.id.relative_info_name, R.id.relative_info_role
			, R.id.relative_baby_age, R.id.relative_baby_talent, R.id.relative_info_city, R.id.relative_info_image})
	private void onclick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.relative_info_image:
				// The picked image comes back through onActivityResult under request code 1000.
				MyUtils.initImageConfig(this);
				break;
			case R.id.relative_info_name:
				intent.setClass(this, ChangeNameActivity.class);
				intent.putExtra("name", tv_name.getText().toString());
				startActivityForResult(intent, REQUEST_CHANGE_NAME);
				break;

			case R.id.relative_info_role:
				roleDialog(roleType);
				break;
			case R.id.relative_baby_age:
				showDatePicker();
				break;
			case R.id.relative_baby_talent:
				intent.setClass(this, BabyTalentActivity.class);
				if (userInfoData != null && userInfoData.getBaby() != null
						&& userInfoData.getBaby().getBabyAcqierement() != null
						&& userInfoData.getBaby().getBabyAcqierement().size() > 0) {
					// The current talents go under the key "tanlent" only when the list is
					// non-empty, cast to Serializable for the intent.
					intent.putExtra("tanlent", (Serializable) userInfoData.getBaby().getBabyAcqierement());
				}
				// A successful result refetches the whole profile so the talent text is rebuilt.
				startActivityForResult(intent, REQUEST_BABY_TALENT);
				break;
			case R.id.relative_info_city:
				showCityPicker();
				break;
			case R.id.title_bar_left_iv:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request code 1000 is treated as a picked image whose path goes to updateHead.
				case 1000: //上传头像处理
					if (data != null) {
						imgUrl = MyUtils.getPhotoUrl(data);
						Log.i("log", "imgUrl=================" + imgUrl);
						token = UserCache.getInstance(MineInfoActivity.this).getToken();
						userId = UserCache.getInstance(MineInfoActivity.this).getUserId();
						showProgressDialog();
						// The upload runs off the main thread; its result returns through the
						// handler message 1001.
						new Thread(new Runnable() {
							@Override
							public void run() {
								updateHead();
							}
						}).start();
					}
					break;
				case REQUEST_CHANGE_NAME:
					// The new nickname is read from UserCache, not from the result intent.
					tv_name.setText(UserCache.getInstance(MineInfoActivity.this).getNickname());
					break;
				case REQUEST_BABY_TALENT:
					token = UserCache.getInstance(MineInfoActivity.this).getToken();
					if (StringUtils.isEmpty(token)) {
						doTokenInvalid();
					} else {
						getUserInfo();
					}
					break;
			}
		}
	}


	@Override
	public void SaveData(String birthday) {
		// 选择生日时间后进行的相关操作
		String t = birthday.replace('-', '/');
		Log.i("log", "t==============" + t);
		// Dashes become slashes so the Date(String) parser can read it, e.g. "2015-06-01" becomes
		// "2015/06/01".
		Date da = new Date(t);
		int age = Tools.getAgeByBirthday(da);
		// The whole-year age, as text, is what updateBabyAge sends.
		babyAge = age + "";
		token = UserCache.getInstance(MineInfoActivity.this).getToken();
		if (StringUtils.isEmpty(token)) {
			doTokenInvalid();
		} else {
			updateBabyAge();
		}
	}

	@Override
	public void saveCity(String city) {
		// Dashes from the picker become slashes, e.g. "A-B-C" becomes "A/B/C", the form
		// updateBabyAddress compares and sends.
		address = city.replaceAll("-", "/");
		token = UserCache.getInstance(MineInfoActivity.this).getToken();
		if (StringUtils.isEmpty(token)) {
			doTokenInvalid();
		} else {
			updateBabyAddress();
		}
	}
}
