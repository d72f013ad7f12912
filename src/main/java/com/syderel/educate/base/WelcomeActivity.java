/*
 * Shows a splash screen, then forwards to a guide, the main screen or an advert-driven countdown.
 * onCreate starts the token update and analytics, fills a built-in city list, and launches the
 * city-list and start-page requests, whose callbacks write the fields isSuccess, ADLists,
 * position, stayTimeInt and cityListDatas. Two seconds later the runnable from init reads those
 * fields to choose the next screen, so an advert counts only if its response arrives before that
 * delay ends. The skip button, the advert tap and the countdown's last tick each open MainActivity
 * with the city list and finish this activity.
 */
package com.syderel.educate.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mcxiaoke.packer.helper.PackerNg;
import com.umeng.analytics.MobclickAgent;
import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.GroupActivity;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import com.syderel.educate.firstpage.activity.WelfareActivity;
import com.syderel.educate.firstpage.model.ADPageData;
import com.syderel.educate.firstpage.model.CityListData;
import com.syderel.educate.mine.activity.WebActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.FamilyTimeActivity;
import com.syderel.educate.qusaye.activity.GoodsDetailActivity;
import com.syderel.educate.qusaye.activity.PreferentWeekActivity;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	/**
	 * Wait in milliseconds before init's runnable chooses the next screen.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟2秒
	/**
	 * Advert display time in milliseconds, kept at 3000 unless the chosen advert gives a stay time
	 * in seconds.
	 */
	private int stayTimeInt = 3000;
	/**
	 * Becomes true only when the start-page response held at least one advert, and that advert is
	 * then shown instead of going straight to the main screen.
	 */
	private boolean isSuccess = false;
	private List<ADPageData> ADLists = new ArrayList<ADPageData>();
	private ArrayList<CityListData> cityListDatas = new ArrayList<CityListData>();
	/**
	 * Parallel to cityIds: the loop in onCreate pairs entries by index and reads cityIds at every
	 * index of cityNames, so both arrays need the same length.
	 */
	private String[] cityNames = new String[]{"厦门", "福清", "龙岩", "福州", "泉州", "深圳"};
	private String[] cityIds = new String[]{"1", "2", "4", "5", "7", "8"};
	private ImageView image;
	private Button btn_jump;
	private String adImageUrl = "";
	private String linkUrl = "";
	private String stayTime = "";
	/**
	 * Index of the randomly chosen advert in ADLists, read again when the advert image is tapped.
	 */
	private int position;
	/**
	 * Runs the delayed screen choice and the final navigation, and onDestroy clears everything
	 * posted here.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		getUpdateToken();
		initPack();
		// The built-in list is published first so a city list exists even if the city request
		// fails, and a non-empty server list replaces it later.
		for (int i = 0; i < cityNames.length; i++) {
			CityListData cityListData = new CityListData();
			cityListData.setCityName(cityNames[i]);
			cityListData.setCityId(cityIds[i]);
			cityListDatas.add(cityListData);
		}
		MyApplication.getInstance().setCityList(cityListDatas);
		image = (ImageView) findViewById(R.id.image);
		btn_jump = (Button) findViewById(R.id.btn_jump);
		// The timer is cancelled before finishing so that no later tick posts a second navigation.
		btn_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("citylist", cityListDatas);
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, 2001);
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				finish();
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing unless an advert was loaded and has a link URL or a module.
				if (ADLists != null && ADLists.size() > position) {
					if (!TextUtils.isEmpty(ADLists.get(position).getLinkUrl()) || !TextUtils.isEmpty(ADLists.get(position).getModule())) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("citylist", cityListDatas);
						intent.putExtra("bundle", bundle);
						// MainActivity is started before the advert target, so the target opens
						// above the main screen.
						startActivityForResult(intent, 2001);
						if (countDownTimer != null) {
							countDownTimer.cancel();
						}
						Intent number = new Intent();
						// A link URL takes precedence over the module and opens a web page with
						// the advert's link title.
						if (!TextUtils.isEmpty(ADLists.get(position).getLinkUrl())) {
							number.setClass(WelcomeActivity.this, WebActivity.class);
							number.putExtra("url", ADLists.get(position).getLinkUrl());
							number.putExtra("title", ADLists.get(position).getLinkTitle());
							startActivity(number);
						} else {
							// Module "0" opens a detail screen chosen by the advert type, and each
							// named module opens its list screen. Any other module value opens no
							// extra screen, but MainActivity has already been started and this
							// activity still finishes.
							switch (ADLists.get(position).getModule()) {
								case "0":
									switch (ADLists.get(position).getType()) {
										case "1":
											number.setClass(WelcomeActivity.this, SchoolDetailActivity.class);
											// Each detail case starts its screen only when the
											// advert carries a goods id, passing it under a key
											// specific to that screen.
											if (ADLists.get(position).getGoodsId() != null) {
												number.putExtra("school_id", ADLists.get(position).getGoodsId());
												number.putExtra("type", ADLists.get(position).getType());
												number.putExtra("shop", ADLists.get(position).getShop());
												startActivity(number);
											}
											break;
										case "2":
											number.setClass(WelcomeActivity.this, CourseDetailActivity.class);
											if (ADLists.get(position).getGoodsId() != null) {
												number.putExtra("course_id", ADLists.get(position).getGoodsId());
												number.putExtra("type", ADLists.get(position).getType());
												number.putExtra("shop", ADLists.get(position).getShop());
												startActivity(number);
											}
											break;
										case "3":
											number.setClass(WelcomeActivity.this, ActDetailActivity.class);
											if (ADLists.get(position).getGoodsId() != null) {
												number.putExtra("act_id", ADLists.get(position).getGoodsId());
												number.putExtra("is_ticket", ADLists.get(position).getIsTicket());
												number.putExtra("type", ADLists.get(position).getType());
												number.putExtra("shop", ADLists.get(position).getShop());
												startActivity(number);
											}
											break;
										case "4":
											number.setClass(WelcomeActivity.this, GroupDetailActivity.class);
											if (ADLists.get(position).getGoodsId() != null) {
												number.putExtra("group_id", ADLists.get(position).getGoodsId());
												number.putExtra("type", ADLists.get(position).getType());
												number.putExtra("shop", ADLists.get(position).getShop());
												startActivity(number);
											}
											break;
										case "5":
											number.setClass(WelcomeActivity.this, GoodsDetailActivity.class);
											if (ADLists.get(position).getGoodsId() != null) {
												number.putExtra("good_id", ADLists.get(position).getGoodsId());
												number.putExtra("type", ADLists.get(position).getType());
												number.putExtra("shop", ADLists.get(position).getShop());
												startActivity(number);
											}
											break;
									}
									break;
								// "family" and "ticket" open the same screen and differ only in
								// the title and the isTicket flag.
								case "family":
									number.setClass(WelcomeActivity.this, FamilyTimeActivity.class);
									number.putExtra("title", "亲子时光");
									number.putExtra("isTicket", "0");
									startActivity(number);
									break;
								case "ticket":
									number.setClass(WelcomeActivity.this, FamilyTimeActivity.class);
									number.putExtra("title", "舞台剧票");
									number.putExtra("isTicket", "1");
									startActivity(number);
									break;
								case "week":
									number.setClass(WelcomeActivity.this, PreferentWeekActivity.class);
									number.putExtra("title", "每周特惠");
									startActivity(number);
									break;
								case "jjp":
									number.setClass(WelcomeActivity.this, GroupActivity.class);
									startActivity(number);
									break;
								case "welfare":
									number.setClass(WelcomeActivity.this, WelfareActivity.class);
									startActivity(number);
									break;
							}
						}
						finish();
					}
				}
			}
		});
		// When an existing instance is brought to the front, this one closes at once, so no
		// requests or timers start.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			getCityList();
			getADPage();
			init();
		}
	}

	/**
	 * Sends the cached user id and token to the server and only logs the reply or the error.
	 */
	private void getUpdateToken() {
		ApiClient.updateToken(this, UserCache.getInstance(this).getUserId(), UserCache.getInstance(this).getToken(), new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.i("log", "response updateToken====================" + response.toString());
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				Log.i("log", "error updateToken====================" + error);
			}
		});
	}

	/**
	 * Reads the channel name with PackerNg and passes it to the analytics configuration.
	 */
	private void initPack() {
		String channelName = PackerNg.getMarket(this);
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APPKEY", channelName));
	}

	private void getADPage() {
		ApiClient.getStartPage(this, new MyJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response != null) {
					// Only code "1200" is handled as success.
					String code = response.optString("code");
					if (code != null && code.equals("1200")) {
						JSONArray datas = response.optJSONArray("data");
						if (datas != null) {
							ADLists = JsonUtil.getObjects(datas.toString(), ADPageData.class);
							if (ADLists != null && ADLists.size() > 0) {
								//通过Random.nextInt（int n）返回随机数含头不含尾
								Random random = new Random();
								// With three adverts, nextInt(3) yields 0, 1 or 2, and that
								// advert's image, link and stay time are used.
								position = random.nextInt(ADLists.size());
								isSuccess = true;
								adImageUrl = ADLists.get(position).getStartUrl();
								linkUrl = ADLists.get(position).getLinkUrl();
								stayTime = ADLists.get(position).getStayTime();
								// A stay time of "4" gives 4000 ms, and an empty stay time keeps
								// the 3000 ms default.
								if (!TextUtils.isEmpty(stayTime)) {
									stayTimeInt = Integer.parseInt(stayTime) * 1000;
								}
							}
						}
					} else if (code != null && code.equals("1504")) {

					}
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				Log.i("log", "error getStartPage====================" + error);
			}
		});
	}

	private void getCityList() {
		ApiClient.getCityList(this, new MyJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.i("log", "response getCityList====================" + response.toString());
				if (response != null) {
					String code = response.optString("code");
					// As with the start page, only "1200" is treated as success.
					if (code != null && code.equals("1200")) {
						JSONArray datas = response.optJSONArray("data");
						if (datas != null) {
							// The field is replaced whenever a data array is present, and the list
							// is passed to the application only if it is non-empty.
							cityListDatas = (ArrayList<CityListData>) JsonUtil.getObjects(datas.toString(), CityListData.class);
							if (cityListDatas != null && cityListDatas.size() > 0) {
								MyApplication.getInstance().setCityList(cityListDatas);
							}
						}
					} else if (code != null && code.equals("1504")) {

					}
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				Log.i("log", "error getCityList====================" + error);
			}
		});
	}

	CountDownTimer countDownTimer;

	/**
	 * The ad's countdown, built when the ad is shown so that it runs for the ad's stay time plus
	 * 2000 ms, 5000 ms for a stay time of three seconds.
	 */
	private CountDownTimer newCountDownTimer() {
		// Ticks every 1000 ms over the stay time plus 2000 ms.
		return new CountDownTimer(stayTimeInt + 2000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The label is one second below the remaining time, so with 3990 ms left it shows
				// (2990 / 1000) = 2.
				btn_jump.setText((millisUntilFinished - 1000) / 1000 + " 跳过");
				Log.i("log", "millisUntilFinished======" + millisUntilFinished);
				// Once at most 2000 ms remain, the label is forced to 0 and the main screen opens
				// 300 ms later instead of waiting for onFinish.
				if (millisUntilFinished <= 2000) {
					btn_jump.setText("0 跳过");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), MainActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("citylist", cityListDatas);
							intent.putExtra("bundle", bundle);
							startActivityForResult(intent, 2001);
							if (countDownTimer != null) {
								countDownTimer.cancel();
							}
							finish();
						}
					}, 300);
				}
			}

			// The move to the main screen happens in onTick, so nothing is left to do here.
			@Override
			public void onFinish() {

			}
		};
	}

	/**
	 * Chooses the next screen after SPLASH_DISPLAY_LENGHT ms, using whatever the network callbacks
	 * have stored by then.
	 */
	private void init() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferencesHelper spfHelper = new SharedPreferencesHelper(getApplicationContext());
				// An empty stored value marks the first launch, which is recorded as "1".
				if (spfHelper.getString("isFirstGo").equals("")) {
					spfHelper.putString("isFirstGo", "1");// 默认为第一次进来
				}
				String isFirstGo = spfHelper.getString("isFirstGo");
				System.out.println("isFirstGo========" + isFirstGo);
				Intent intent = new Intent();
				// On the first launch the flag is set to "2", so the guide opens only once and
				// later launches take the else branch.
				if (isFirstGo.equals("1")) {
					spfHelper.putString("isFirstGo", "2");
					intent.setClass(getApplicationContext(), GuidingActivity.class);
					startActivityForResult(intent, 2002);
					finish();
				} else {
					// Without an advert the main screen opens at once with the current city list,
					// which is either the built-in one or the server's.
					if (!isSuccess) {
						intent.setClass(getApplicationContext(), MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("citylist", cityListDatas);
						intent.putExtra("bundle", bundle);
						startActivityForResult(intent, 2001);
						finish();
					} else {
						// The welcome background is used as both the loading placeholder and the
						// error image while the advert image loads.
						GlideUtils.showImgSimple(WelcomeActivity.this, adImageUrl, image, R.mipmap.welcome_bg, R.mipmap.welcome_bg);
						countDownTimer = newCountDownTimer();
						countDownTimer.start();
						btn_jump.setVisibility(View.VISIBLE);
					}
				}
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ticks and the posted navigation after the activity is destroyed, so no screen is
		// opened from it afterwards.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}
}
