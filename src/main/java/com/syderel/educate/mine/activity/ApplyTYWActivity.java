/*
 * Collects an application form for a venue: text fields, three choices made from wheel pop-ups, a
 * logo, a business-licence image and up to three venue photos. Image taps disable focus on the
 * text fields and launch a picker with a request code. onActivityResult maps that code back to one
 * image slot, stores the returned path and previews it. On confirm, onclick validates every field
 * in a fixed order, copies the values into fields, and after a confirmation dialog runs commitData
 * on a new thread. commitData uploads the form and passes the server reply to the main-thread
 * handler, which parses the reply code and reacts.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pengguichu.pop.MyPopWindow;
import com.umeng.socialize.utils.Log;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.utils.AnimShakeUtil;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.MyUtils;
import com.syderel.educate.utils.RegexUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**  申请成为淘员外
* 
*/

public class ApplyTYWActivity extends TitleBarBaseActivity {
	/**
	 * Root layout, used as the anchor view for every wheel pop-up.
	 */
	@ViewInject(R.id.main)
	private LinearLayout main;
	@ViewInject(R.id.iv_logo)
	private ImageView iv_logo;
	@ViewInject(R.id.iv_yyzz)
	private ImageView iv_yyzz;
	@ViewInject(R.id.et_school_name)
	private EditText et_school_name;
	@ViewInject(R.id.et_school_born)
	private EditText et_school_born;
	@ViewInject(R.id.et_address)
	private EditText et_address;
	@ViewInject(R.id.et_tell)
	private EditText et_tell;
	@ViewInject(R.id.et_email)
	private EditText et_email;
	@ViewInject(R.id.tv_act_people)
	private TextView tv_act_people;
	@ViewInject(R.id.tv_act_scale)
	private TextView tv_act_scale;
	@ViewInject(R.id.image01)
	private ImageView image01;
	@ViewInject(R.id.image02)
	private ImageView image02;	
	@ViewInject(R.id.image03)
	private ImageView image03;
	/**
	 * Crop size for venue photos, recomputed on each tap of image01 to image03.
	 */
	private int imgCropWight;
	private int imgCropHeight;
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	/**
	 * Filled from UserCache only when the confirm button is tapped, just before they are sent.
	 */
	private String token = "";
	private String userId = "";
	
	/**
	 * Each request code picks the image slot that onActivityResult fills; codes 3 to 5 share one
	 * crop size.
	 */
	public static final int REQUEST_CODE1 = 2001;//LOGO
	public static final int REQUEST_CODE2 = 2002;//营业执照
	
	public static final int REQUEST_CODE3 = 2003;//活动场所输出影像资料
	public static final int REQUEST_CODE4 = 2004;//活动场所输出影像资料
	public static final int REQUEST_CODE5 = 2005;//活动场所输出影像资料
	/**
	 * Picked image paths, one per request code; empty means no image was picked. Slots 1 and 2 are
	 * required, and at least one of slots 3 to 5 is needed before submitting.
	 */
	private String imgUrl1 = "";
	private String imgUrl2 = "";
	private String imgUrl3 = "";
	private String imgUrl4 = "";
	private String imgUrl5 = "";
	
	//参数
	private String objectPeople = "";
	private String positionScale = "";
	private String businessType = "";
	/**
	 * Wheel items for the audience, scale and type pop-ups; the chosen string itself is what gets
	 * sent.
	 */
	private String [] arrayWheel1 = {"婴幼儿","儿童","青少年"};	
	private String [] arrayWheel2 = {"500㎡以下","501-1000㎡","1001-1500㎡","1501-2000㎡","2001-3000㎡",
					"3001-4000㎡","4001-5000㎡","5000㎡以上"};	
	private String [] arrayWheel3 = {"主题馆","基地","主题乐园"};	
	/**
	 * Built on first use and then reused, so a later opening shows the same wheel again.
	 */
	private MyPopWindow myPopWindow1;
	private MyPopWindow myPopWindow2;
	private MyPopWindow myPopWindow3;
	
	/**
	 * Copied from the edit texts during validation, then read by commitData on the worker thread.
	 */
	private String baseName = "";
	private String baseCreateTime = "";
	private String baseAddress = "";
	private String basePhone = "";
	private String baseEmail = "";
	
	@Override
	public boolean initTitleBar() {
		setTitleBgColorResource(R.color.white);
		setTitleText("申请成为淘员外");
		return true;
	}
	
	@Override
	public int setContentContainer() {
		return R.layout.activity_apply_tyw;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and the @OnClick handler; until this runs those view fields
		// are null.
		ViewUtils.inject(this);
		
	}
	
	/**
	 * handleMessage runs on the thread that created the handler, so the UI work after an upload
	 * runs there and not on the upload thread.
	 */
	private Handler handler = new Handler(){ 
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1001){
				dismissProgressDialog();
				// An empty reply, such as a failed upload, falls through to the generic failure
				// toast.
				if (!TextUtils.isEmpty(ret)){
					try {
						JSONObject jsonObject = new JSONObject(ret);
						if (jsonObject != null) {
							String code = jsonObject.optString("code");
							// Success opens the success screen, tagged with from_activity, and
							// finishes this form so Back does not return to it.
							if ("1200".equals(code)) {// 提交申请成功
								Tools.showToastLong("提交申请成功！");
								Intent intent = new Intent();
								intent.setClass(ApplyTYWActivity.this,TYWCommitSuccessActivity.class);
								intent.putExtra("from_activity", "from_applytyw");
								startActivity(intent);
								finish();
							} else if (code != null
									&& (code.equals("1701")
											|| code.equals("1703") || code
												.equals("1702"))) {
								// Any of the three codes 1701, 1702 or 1703 is handed to
								// doTokenInvalid.
								doTokenInvalid();
							} else if ("1802".equals(code)) {
								Tools.showToastLong("您上传的图片太大，请重新选择！");
							} else {
								Tools.showToastLong("提交申请失败！");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Tools.showToastLong("提交申请失败！");
					}
				}else{
					Tools.showToastLong("提交申请失败！");
				}
			}
		}	    	
	};

	/**
	 * Written by the worker thread in commitData before message 1001 is sent, then read by the
	 * handler.
	 */
	private String ret = "";

	/**
	 * Blocks on the network, so it is only called from the thread started in the confirm dialog.
	 * It posts 1001 whatever the result, which lets the handler dismiss the progress dialog.
	 */
	private void commitData() {
		String urlStr = "https://app.example/xjjapi5_6/api.php?f=xjj_apply_yuanwai";
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("userId", userId);
		textMap.put("token", token);
		textMap.put("baseName", baseName);
		textMap.put("baseType", businessType);		
		textMap.put("baseCreateTime", baseCreateTime);
		textMap.put("baseFor", objectPeople);		
		textMap.put("baseScale", positionScale);	
		textMap.put("baseAddress", baseAddress);
		textMap.put("basePhone", basePhone);
		textMap.put("baseEmail", baseEmail);
		Map<String, String> fileMap = new HashMap<String, String>();
		// Logo and licence are always keys 0 and 1. Venue photos take the next keys with no gaps.
		// For example, if imgUrl3 is empty and imgUrl4 and imgUrl5 are set, they go under keys 2
		// and 3.
		fileMap.put("0", imgUrl1);
		fileMap.put("1", imgUrl2);//上传影像资料
		if(!TextUtils.isEmpty(imgUrl3)){
			fileMap.put("2", imgUrl3);
			if(!TextUtils.isEmpty(imgUrl4)){
				fileMap.put("3", imgUrl4);
				if(!TextUtils.isEmpty(imgUrl5)){
					fileMap.put("4", imgUrl5);
				}
			}else{
				if(!TextUtils.isEmpty(imgUrl5)){
					fileMap.put("3", imgUrl5);
				}
			}
		}else{
			if(!TextUtils.isEmpty(imgUrl4)){
				fileMap.put("2", imgUrl4);
				if(!TextUtils.isEmpty(imgUrl5)){
					fileMap.put("3", imgUrl5);
				}
			}else{
				if(!TextUtils.isEmpty(imgUrl5)){
					fileMap.put("2", imgUrl5);
				}
			}			
		}
		
		// Sends the text fields and files in one form upload and keeps the raw reply for the
		// handler.
		ret = ApiClient.formUpload(urlStr, textMap, fileMap);
		Log.i("log", "ret==============" + ret);
		handler.sendEmptyMessage(1001);
	}
	
	/**
	 * The listener stores a non-null choice in objectPeople and shows it. The background is dimmed
	 * to 0.4 while the pop-up is open, and the dismiss listener, set again on each call, restores
	 * it to 1.
	 */
	private void showCyclePicker1() {
		if (null == myPopWindow1) {
			myPopWindow1 = new MyPopWindow(this, "", arrayWheel1, false);
			myPopWindow1.setCyclic(false);
			myPopWindow1.setOnCycleListener(new MyPopWindow.PopCycleWindow() {
				@Override
				public void SaveCycle(String cycle) {
					if (cycle != null) {
						objectPeople = cycle;
						tv_act_people.setText(cycle);
					}
				}
			});
		}
		myPopWindow1.backgroundAlpha(ApplyTYWActivity.this, 0.4f);
		myPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				myPopWindow1.backgroundAlpha(ApplyTYWActivity.this, 1f);
			}
		});
		myPopWindow1.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Same pattern as the first picker, writing the choice to positionScale and tv_act_scale.
	 */
	private void showCyclePicker2() {
		if (null == myPopWindow2) {
			myPopWindow2 = new MyPopWindow(this, "", arrayWheel2, false);
			myPopWindow2.setOnCycleListener(new MyPopWindow.PopCycleWindow() {
				@Override
				public void SaveCycle(String cycle) {
					if (cycle != null) {
						positionScale = cycle;
						tv_act_scale.setText(cycle);
					}
				}
			});
		}
		myPopWindow2.backgroundAlpha(ApplyTYWActivity.this, 0.4f);
		myPopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				myPopWindow2.backgroundAlpha(ApplyTYWActivity.this, 1f);
			}
		});
		myPopWindow2.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Same pattern, writing the choice to businessType and tv_type.
	 */
	private void showCyclePicker3() {
		if (null == myPopWindow3) {
			myPopWindow3 = new MyPopWindow(this, "", arrayWheel3, false);
			myPopWindow3.setOnCycleListener(new MyPopWindow.PopCycleWindow() {
				@Override
				public void SaveCycle(String cycle) {
					if (cycle != null) {
						businessType = cycle;
						tv_type.setText(cycle);
					}
				}
			});
		}
		myPopWindow3.backgroundAlpha(ApplyTYWActivity.this, 0.4f);
		myPopWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				myPopWindow3.backgroundAlpha(ApplyTYWActivity.this, 1f);
			}
		});
		myPopWindow3.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog that may still be showing, so it does not outlive the
		// activity's window.
		dismissProgressDialog();
	}
	
	@OnClick({R.id.image01,R.id.image02,R.id.image03,R.id.tv_confirm,R.id.relative_school_type,
			R.id.relative_act_people,R.id.relative_act_scale,R.id.iv_logo,R.id.iv_yyzz})
	private void onclick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_logo:
			// Text fields stop taking focus while the picker is open; onActivityResult turns focus
			// back on.
			setFocusable(false);
			MyUtils.initImageConfig2(ApplyTYWActivity.this, REQUEST_CODE1);	
			break;
		case R.id.iv_yyzz:
			setFocusable(false);
			MyUtils.initImageConfig2(ApplyTYWActivity.this, REQUEST_CODE2);	
			break;
		case R.id.image01:
			setFocusable(false);
			// Crop width is three quarters of the screen and height half of that, in integer
			// division. For example, a 1080 px screen gives 810 by 405.
			imgCropWight = Tools.getScreenWidth(this)*3/4;
			imgCropHeight = imgCropWight/2;
			MyUtils.initImageConfig(ApplyTYWActivity.this, REQUEST_CODE3, imgCropWight, imgCropHeight,imgCropWight, imgCropHeight);	
			break;
		case R.id.image02:
			setFocusable(false);
			imgCropWight = Tools.getScreenWidth(this)*3/4;
			imgCropHeight = imgCropWight/2;
			MyUtils.initImageConfig(ApplyTYWActivity.this, REQUEST_CODE4, imgCropWight, imgCropHeight,imgCropWight, imgCropHeight);	
			break;
		case R.id.image03:
			setFocusable(false);
			imgCropWight = Tools.getScreenWidth(this)*3/4;
			imgCropHeight = imgCropWight/2;
			MyUtils.initImageConfig(ApplyTYWActivity.this, REQUEST_CODE5, imgCropWight, imgCropHeight,imgCropWight, imgCropHeight);	
			break;
		case R.id.relative_act_people:
			showCyclePicker1();
			break;
		case R.id.relative_act_scale:
			showCyclePicker2();
			break;
		case R.id.relative_school_type:
			showCyclePicker3();
			break;
		case R.id.tv_confirm:
			// Checks run in a fixed order: name, type, founding date, audience, scale, address,
			// phone, email, logo, licence, venue photos. The first failure shakes its view, shows
			// a toast and breaks out of the switch, so later checks are skipped.
			token = UserCache.getInstance(this).getToken();
			userId = UserCache.getInstance(this).getUserId();
			if (!TextUtils.isEmpty(et_school_name.getText().toString())) {
				baseName = et_school_name.getText().toString();
				if (TextUtils.isEmpty(businessType)) {
					AnimShakeUtil.shake(tv_type);
					Tools.showToast("请选择商户类型");
					break;
				}
				if (!TextUtils.isEmpty(et_school_born.getText().toString())) {
					baseCreateTime = et_school_born.getText().toString();
					if (TextUtils.isEmpty(objectPeople)) {
						AnimShakeUtil.shake(tv_act_people);
						Tools.showToast("请选择活动对象群体");
						break;
					}
					if (TextUtils.isEmpty(positionScale)) {
						AnimShakeUtil.shake(tv_act_scale);
						Tools.showToast("请选择活动场馆规模");
						break;
					}
					if (!TextUtils.isEmpty(et_address.getText().toString())) {
						baseAddress = et_address.getText().toString();
						if (!TextUtils.isEmpty(et_tell.getText().toString())) {
							basePhone = et_tell.getText().toString();
							// basePhone is already assigned before the format check, but nothing
							// is sent until every check passes.
							if (!RegexUtils.isPhoneNumber(et_tell.getText().toString())){
								AnimShakeUtil.shake(et_tell);
								Tools.showToast("请输入正确的联系电话！");
								break;
							}
							if (!TextUtils.isEmpty(et_email.getText().toString())) {
								baseEmail = et_email.getText().toString();
								if (!RegexUtils.isEmail(et_email.getText().toString())){
									AnimShakeUtil.shake(et_email);
									Tools.showToast("请输入正确的邮箱！");
									break;
								}
								if (TextUtils.isEmpty(imgUrl1)) {
									Tools.showToast("请上传LOGO");
									break;
								}
								
								if (TextUtils.isEmpty(imgUrl2)) {
									Tools.showToast("请上传营业执照");
									break;
								}
								
								// Any one of the three venue photos is enough.
								if (TextUtils.isEmpty(imgUrl3) &&TextUtils.isEmpty(imgUrl4)&&TextUtils.isEmpty(imgUrl5)) {
									Tools.showToast("请上传活动场馆照片");
									break;
								}
								// Upload starts only after confirmation. Progress is shown first
								// and the network call runs on a new thread, because commitData
								// blocks.
								showTipDialogTitle("是否提交申请？", "确定", -1, "取消", -1,
									true, new ITipDialogListener() {
										@Override
										public void okDialog() {
											showProgressDialog();
											new Thread(new Runnable() {
												@Override
												public void run() {
													commitData();//上传数据
												}
											}).start();
										}

										@Override
										public void cancelDialog() {

										}
									});
								
							}else{
								AnimShakeUtil.shake(et_email);
								Tools.showToast("请输入邮箱");
								break;
							}							
						}else{
							AnimShakeUtil.shake(et_tell);
							Tools.showToast("请输入联系电话");
							break;
						}						
					}else{
						AnimShakeUtil.shake(et_address);
						Tools.showToast("请填写场馆地址");
						break;
					}
					
				}else{
					AnimShakeUtil.shake(et_school_born);
					Tools.showToast("请填写成立时间");
					break;
				}	
				
			}else{
				AnimShakeUtil.shake(et_school_name);
				Tools.showToast("请填写机构名称");
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles both focus flags on all five edit texts together.
	 */
	private void setFocusable(boolean is){
		et_school_name.setFocusable(is);
		et_school_name.setFocusableInTouchMode(is);
		et_school_born.setFocusable(is);
		et_school_born.setFocusableInTouchMode(is);
		et_address.setFocusable(is);
		et_address.setFocusableInTouchMode(is);
		et_tell.setFocusable(is);
		et_tell.setFocusableInTouchMode(is);
		et_email.setFocusable(is);
		et_email.setFocusableInTouchMode(is);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, including a cancelled pick, so the fields always become focusable
		// again.
		setFocusable(true);
		// Only an OK result with data updates a slot. The slot's path is overwritten even when the
		// new path is empty, but the preview only changes for a non-empty path.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
				case REQUEST_CODE1:
					imgUrl1 = MyUtils.getPhotoUrl(data);
					if(!StringUtils.isEmpty(imgUrl1)){
						GlideUtils.showImgSimple(ApplyTYWActivity.this, imgUrl1, iv_logo);
					}
					break;
				case REQUEST_CODE2:
					imgUrl2 = MyUtils.getPhotoUrl(data);
					if(!StringUtils.isEmpty(imgUrl2)){
						GlideUtils.showImgSimple(ApplyTYWActivity.this, imgUrl2, iv_yyzz);
					}
					break;
				case REQUEST_CODE3:
					imgUrl3 = MyUtils.getPhotoUrl(data);
					if(!StringUtils.isEmpty(imgUrl3)){
						GlideUtils.showImgSimple(ApplyTYWActivity.this, imgUrl3, image01);
					}
					break;
				case REQUEST_CODE4:
					imgUrl4 = MyUtils.getPhotoUrl(data);
					if(!StringUtils.isEmpty(imgUrl4)){
						GlideUtils.showImgSimple(ApplyTYWActivity.this, imgUrl4, image02);
					}
					break;
				case REQUEST_CODE5:
					imgUrl5 = MyUtils.getPhotoUrl(data);
					if(!StringUtils.isEmpty(imgUrl5)){
						GlideUtils.showImgSimple(ApplyTYWActivity.this, imgUrl5, image03);
					}
					
					break;
				default:
					break;
				}	
			}
		}
		
	}

}
