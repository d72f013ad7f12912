/*
 * Collects a school's application to join, uploads it, and sends the user to a success screen if
 * the server accepts it. The confirm tap checks the fields in a fixed order and copies them into
 * string fields. Two wheel pop-ups fill the age range and student count, and onActivityResult
 * fills up to three cropped photo paths. After a confirmation dialog, commitData runs on a worker
 * thread and posts the text fields and photo paths through ApiClient.formUpload. It stores the
 * reply in ret and signals the main-thread Handler, which shows the result.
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

public class ApplyXJJActivity extends TitleBarBaseActivity {
	public static final int REQUEST_CODE1 = 2001;
	public static final int REQUEST_CODE2 = 2002;
	/**
	 * Request codes 2003 to 2005 link each crop request to image01, image02 and image03, so
	 * onActivityResult knows which slot to fill.
	 */
	public static final int REQUEST_CODE3 = 2003;
	public static final int REQUEST_CODE4 = 2004;
	public static final int REQUEST_CODE5 = 2005;
	
	@ViewInject(R.id.main)
	private LinearLayout main;
	@ViewInject(R.id.et_school_name)
	private EditText et_school_name;
	@ViewInject(R.id.et_school_type)
	private EditText et_school_type;
	@ViewInject(R.id.et_address)
	private EditText et_address;
	@ViewInject(R.id.et_tell)
	private EditText et_tell;
	@ViewInject(R.id.et_email)
	private EditText et_email;
	@ViewInject(R.id.et_school_born)
	private EditText et_school_born;
	@ViewInject(R.id.image01)
	private ImageView image01;
	@ViewInject(R.id.image02)
	private ImageView image02;
	@ViewInject(R.id.image03)
	private ImageView image03;
	@ViewInject(R.id.tv_act_people)
	private TextView tv_act_people;
	@ViewInject(R.id.tv_act_scale)
	private TextView tv_act_scale;
	/**
	 * Both are read again from UserCache on every confirm tap, before validation, so commitData
	 * sends the login that is current at that moment.
	 */
	private String token = "";
	private String userId = "";
	/**
	 * Recomputed on each image tap as three quarters of the screen width, with the height half of
	 * that. For example, a 1080 px wide screen gives 810 x 405.
	 */
	private int imgCropWight;
	private int imgCropHeight;
	/**
	 * imgUrl holds the latest crop result, and imgUrl1 to imgUrl3 hold one path per slot. An empty
	 * string means that slot has no photo yet.
	 */
	private String imgUrl = "";
	private String imgUrl1 = "";
	private String imgUrl2 = "";
	private String imgUrl3 = "";
	private MyPopWindow myPopWindow1;
	private MyPopWindow myPopWindow2;
	/**
	 * The picked string from each wheel is stored as is in objectAge or schoolSize and sent
	 * without conversion.
	 */
	private String[] arrayWheel1 = {"0-1岁","1-3岁","3-6岁","6-9岁","9-15岁"};
	private String[] arrayWheel2 = {"100人以下","101-500人","501-1000人","1001-1500人","1501-2000人","2001-3000人","3001-5000人","5000人以上"};
	/**
	 * Text values are copied from their views during the confirm tap; objectAge and schoolSize are
	 * written only by the picker callbacks.
	 */
	private String schoolName = "";
	private String schoolType = "";
	private String baseCreateTime = "";
	private String schoolAddress = "";
	private String schoolPhone = "";
	private String schoolEmail = "";
	private String objectAge = "";
	private String schoolSize = "";
	
	@Override
	public int setContentContainer() {
		return R.layout.activity_apply_xjj;
	}
	@Override
	public boolean initTitleBar() {
		setTitleBgColorResource(R.color.white);
		setTitleText("申请入驻学加加");
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
	
	/**
	 * Written by the worker thread in commitData just before the message is posted, then read by
	 * handleMessage.
	 */
	private String ret = "";
	/**
	 * Built with no Looper argument while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and can show toasts and start activities.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The only message handled, sent by commitData once formUpload returns.
			case 0x3e9:
				// The dialog is dismissed before parsing, so an unparseable reply leaves no dialog
				// and shows the failure toast.
				dismissProgressDialog();
				if(!TextUtils.isEmpty(ret)){
					try {
						JSONObject jsonObject = new JSONObject(ret);
						if(jsonObject != null){
							// Code 1200 opens the success screen, tagged from_applyxjj, and closes
							// this form. Codes 1701 to 1703 go to token handling, and 1802 means
							// an image was too large. Any other code shows the generic failure
							// toast.
							String code = jsonObject.optString("code");
							if("1200".equals(code)){
								Tools.showToastLong("提交申请成功！");
								Intent intent = new Intent();
								intent.setClass(ApplyXJJActivity.this, TYWCommitSuccessActivity.class);
								intent.putExtra("from_activity", "from_applyxjj");
								startActivity(intent);
								finish();
							}else if(code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))){
								doTokenInvalid();
							}else if("1802".equals(code)){
								Tools.showToastLong("您上传的图片太大，请重新选择！");
							}else{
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
				break;
			}
		};
	};
	/**
	 * Runs off the main thread and blocks on the upload, so it touches no views and reports back
	 * only through the handler.
	 */
	private void commitData(){
		String urlStr = "https://api.edu.example/api5_6/api.php?f=xjj_apply_school";
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("userId", userId);
		textMap.put("token", token);
		textMap.put("schoolName", schoolName);
		textMap.put("schoolType", schoolType);
		textMap.put("schoolFoundTime", baseCreateTime);
		// The age bounds are fixed strings; the range picked in the wheel travels only in
		// schoolOptimumAge.
		textMap.put("schoolOptimumAgeFrom", "1");
		textMap.put("schoolOptimumAgeTo", "3");
		textMap.put("schoolOptimumAge", objectAge);
		textMap.put("schoolSize", schoolSize);
		textMap.put("schoolAddress", schoolAddress);
		textMap.put("schoolPhone", schoolPhone);
		textMap.put("schoolEmail", schoolEmail);
		// selected images are keyed by consecutive indices, skipping empty slots
		Map<String, String> fileMap = new HashMap<String, String>();
		// For example, if only image02 and image03 are set, the keys become "0" for imgUrl2 and
		// "1" for imgUrl3.
		if(!TextUtils.isEmpty(imgUrl1)){
			fileMap.put("0", imgUrl1);
			if(!TextUtils.isEmpty(imgUrl2)){
				fileMap.put("1", imgUrl2);
				if(!TextUtils.isEmpty(imgUrl3)){
					fileMap.put("2", imgUrl3);
				}
			}else{
				if(!TextUtils.isEmpty(imgUrl3)){
					fileMap.put("1", imgUrl3);
				}
			}
		}else{
			if(!TextUtils.isEmpty(imgUrl2)){
				fileMap.put("0", imgUrl2);
				if(!TextUtils.isEmpty(imgUrl3)){
					fileMap.put("1", imgUrl3);
				}
			}else{
				if(!TextUtils.isEmpty(imgUrl3)){
					fileMap.put("0", imgUrl3);
				}
			}
		}
		// An empty reply is treated as a failure by handleMessage.
		ret = ApiClient.formUpload(urlStr, textMap, fileMap);
		Log.i("log", "ret==============" + ret);
		handler.sendEmptyMessage(0x3e9);
	}
	/**
	 * The pop-up is created once and reused, so its selection listener is attached only on the
	 * first call. The dismiss listener is set again on every show.
	 */
	private void showCyclePicker1() {
		if (myPopWindow1 == null) {
			myPopWindow1 = new MyPopWindow(this, "", arrayWheel1, false);
			myPopWindow1.setCyclic(false);
			myPopWindow1
					.setOnCycleListener(new MyPopWindow.PopCycleWindow() {

						@Override
						public void SaveCycle(String signname) {
							// A null selection leaves the earlier choice and label in place.
							if(signname != null){
								objectAge = signname;
								tv_act_people.setText(signname);
							}
						}
					});
		}
		// The window is dimmed to 40% while the wheel is open, and the dismiss listener restores
		// full opacity.
		myPopWindow1.backgroundAlpha(this, 0.4f);
		myPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				myPopWindow1.backgroundAlpha(ApplyXJJActivity.this, 1f);
			}
		});
		myPopWindow1.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Follows the same lazy create-and-reuse pattern as showCyclePicker1, but fills schoolSize and
	 * never calls setCyclic.
	 */
	private void showCyclePicker2() {
		if (myPopWindow2 == null) {
			myPopWindow2 = new MyPopWindow(this, "", arrayWheel2, false);
			myPopWindow2
					.setOnCycleListener(new MyPopWindow.PopCycleWindow() {

						@Override
						public void SaveCycle(String signname) {
							if(signname != null){
								schoolSize = signname;
								tv_act_scale.setText(signname);
							}
						}
					});
		}
		myPopWindow2.backgroundAlpha(this, 0.4f);
		myPopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				myPopWindow2.backgroundAlpha(ApplyXJJActivity.this, 1f);
			}
		});
		myPopWindow2.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the progress dialog in case the upload thread is still running when the activity
		// is destroyed.
		dismissProgressDialog();
	}
	@OnClick({R.id.tv_confirm,R.id.image01,R.id.image02,R.id.image03,R.id.et_school_name,R.id.et_school_type,R.id.et_school_born,R.id.relative_act_people,R.id.relative_act_scale})
	private void onclick(View v){
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.et_school_name:
			
			break;
		case R.id.et_school_type:
			
			break;
		case R.id.et_school_born:
			
			break;
		case R.id.image01:
			// The edit texts lose focus while the crop screen is open; onActivityResult makes them
			// focusable again whatever the result.
			setFocusable(false);
			imgCropWight = Tools.getScreenWidth(this) * 3 / 4;
			imgCropHeight = imgCropWight / 2;
			MyUtils.initImageConfig(this, REQUEST_CODE3, imgCropWight, imgCropHeight, imgCropWight, imgCropHeight);
			break;
		case R.id.image02:
			setFocusable(false);
			imgCropWight = Tools.getScreenWidth(this) * 3 / 4;
			imgCropHeight = imgCropWight / 2;
			MyUtils.initImageConfig(this, REQUEST_CODE4, imgCropWight, imgCropHeight, imgCropWight, imgCropHeight);
			break;
		case R.id.image03:	
			setFocusable(false);
			imgCropWight = Tools.getScreenWidth(this) * 3 / 4;
			imgCropHeight = imgCropWight / 2;
			MyUtils.initImageConfig(this, REQUEST_CODE5, imgCropWight, imgCropHeight, imgCropWight, imgCropHeight);
			break;
		// Each failed check shakes the field, shows a toast and breaks out of the switch. Only the
		// first problem is reported, and later fields are not copied.
		case R.id.tv_confirm:
			token = UserCache.getInstance(this).getToken();
			userId = UserCache.getInstance(this).getUserId();
			if(!TextUtils.isEmpty(et_school_name.getText().toString())){
				schoolName = et_school_name.getText().toString();
			}else{
				AnimShakeUtil.shake(et_school_name);
				Tools.showToast("请填写机构名称");
				break;
			}
			if(!TextUtils.isEmpty(et_school_type.getText().toString())){
				schoolType = et_school_type.getText().toString();
			}else{
				AnimShakeUtil.shake(et_school_type);
				Tools.showToast("请选择教学类型");
				break;
			}
			if(!TextUtils.isEmpty(et_school_born.getText().toString())){
				baseCreateTime = et_school_born.getText().toString();
			}else{
				AnimShakeUtil.shake(et_school_born);
				Tools.showToast("请填写成立时间");
				break;
			}
			// The picker results are checked from the stored strings, because the pickers write
			// them directly.
			if(!TextUtils.isEmpty(objectAge)){
				
			}else{
				AnimShakeUtil.shake(tv_act_people);
				Tools.showToast("请选择教学对象年龄");
				break;
			}
			if(!TextUtils.isEmpty(schoolSize)){
				
			}else{
				AnimShakeUtil.shake(tv_act_scale);
				Tools.showToast("请选择学生数量");
				break;
			}
			if(!TextUtils.isEmpty(et_address.getText().toString())){
				schoolAddress = et_address.getText().toString();
			}else{
				AnimShakeUtil.shake(et_address);
				Tools.showToast("请填写校区地址");
				break;
			}
			if(!TextUtils.isEmpty(et_tell.getText().toString())){
				// The phone number is stored before the format check. An invalid number stays in
				// the field, but the break stops the submission.
				schoolPhone = et_tell.getText().toString();
				if(!RegexUtils.isPhoneNumber(et_tell.getText().toString())){
					AnimShakeUtil.shake(et_tell);
					Tools.showToast("请输入正确的联系电话！");
					break;
				}
			}else{
				AnimShakeUtil.shake(et_tell);
				Tools.showToast("请输入联系电话");
				break;
			}
			if(!TextUtils.isEmpty(et_email.getText().toString())){
				schoolEmail = et_email.getText().toString();
				if(!RegexUtils.isEmail(et_email.getText().toString())){
					AnimShakeUtil.shake(et_email);
					Tools.showToast("请输入正确的邮箱！");
					break;
				}
			}else{
				AnimShakeUtil.shake(et_email);
				Tools.showToast("请输入邮箱");
				break;
			}
			// At least one of the three photo slots must be filled.
			if(TextUtils.isEmpty(imgUrl1) && TextUtils.isEmpty(imgUrl2) && TextUtils.isEmpty(imgUrl3)){
				Tools.showToast("请上传校区照片");
				break;
			}
			// Only okDialog does anything. It shows the progress dialog and starts a new thread
			// for commitData, which dismisses the dialog through the handler.
			showTipDialogTitle("是否提交申请？", "确定", -1, "取消", -1, true, new ITipDialogListener() {
				@Override
				public void okDialog() {
					showProgressDialog();
					new Thread(new Runnable() {
						@Override
						public void run() {
							commitData();
						}
					}).start();
				}
				@Override
				public void cancelDialog() {
					
				}
			});
			break;
		case R.id.relative_act_people:
			showCyclePicker1();
			break;
		case R.id.relative_act_scale:
			showCyclePicker2();
			break;
		}
	}
	/**
	 * Changes both flags on all six edit texts, so touch cannot give them focus either.
	 */
	private void setFocusable(boolean focus){
		et_school_name.setFocusable(focus);
		et_school_name.setFocusableInTouchMode(focus);
		et_school_type.setFocusable(focus);
		et_school_type.setFocusableInTouchMode(focus);
		et_school_born.setFocusable(focus);
		et_school_born.setFocusableInTouchMode(focus);
		et_address.setFocusable(focus);
		et_address.setFocusableInTouchMode(focus);
		et_tell.setFocusable(focus);
		et_tell.setFocusableInTouchMode(focus);
		et_email.setFocusable(focus);
		et_email.setFocusableInTouchMode(focus);
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		setFocusable(true);
		if (arg1 == RESULT_OK) {
			if (arg2 != null) {
				switch (arg0) {
				case REQUEST_CODE3:
					// An empty path leaves the slot's earlier photo unchanged. A new pick replaces
					// the photo in the same slot.
					imgUrl = MyUtils.getPhotoUrl(arg2);
					if(!StringUtils.isEmpty(imgUrl)){
						imgUrl1 = imgUrl;
						GlideUtils.showImgSimple(this, imgUrl, image01);
					}
					break;
				case REQUEST_CODE4:
					imgUrl = MyUtils.getPhotoUrl(arg2);
					if(!StringUtils.isEmpty(imgUrl)){
						imgUrl2 = imgUrl;
						GlideUtils.showImgSimple(this, imgUrl, image02);
					}
					break;
				case REQUEST_CODE5:
					imgUrl = MyUtils.getPhotoUrl(arg2);
					if(!StringUtils.isEmpty(imgUrl)){
						imgUrl3 = imgUrl;
						GlideUtils.showImgSimple(this, imgUrl, image03);
					}
					break;
				}
			}
		}
	}
}
