/*
 * Base fragment that inflates its subclass's layout once, injects its annotated views, prepares a
 * loading dialog and calls the init hook. After that it returns the same cached view each time the
 * fragment's view is recreated. Subclasses supply getLayout and may override init. Helpers show
 * and hide the loading dialog, show toasts, and handle an expired login the same way the base
 * activity does. On destroy it stops the network requests held for the host activity.
 */
package com.syderel.educate.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.net.NetUtil;
import com.syderel.educate.utils.ToastUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.progressBar.SpinnerLoading;

import de.greenrobot.event.EventBus;

import java.util.TimeZone;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Kept across onCreateView calls, so injected fields and any state set in init survive the
     * view being rebuilt.
     */
    public View rootView; // 缓存Fragment view

    public Dialog loadDialog;

    public abstract int getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the process-wide default time zone each time a view is requested.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        if (rootView == null) {
            // Inflating with a null parent drops the layout root's own layout parameters.
            rootView = inflater.inflate(getLayout(), null);
            if (null != rootView) {
                ViewUtils.inject(this,rootView);
            }
            createLoadDialog(getActivity());
            init();
        }
        // 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, and adding a cached view that is still attached throws
        // IllegalStateException, so it is detached from its old container first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    public void showToast(String content) {
        ToastUtils.showToastShort(content);
    }

    public View getRootView() {
        return rootView;
    }

    public void init() {
    }

    /**
     * Builds the dialog without showing it. It needs a non-null context, so it is called from
     * onCreateView while the fragment is attached.
     */
    public void createLoadDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_progress_dialog, null);
        SpinnerLoading iv = (SpinnerLoading) v.findViewById(R.id.iv_progress);
        Log.i("log","iv==========="+iv);
        iv.setPaintMode(1);
        iv.setCircleRadius(5);
        iv.setItemCount(8);
        loadDialog = new Dialog(context, R.style.MyProgressDialog);
        loadDialog.setCancelable(true);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showLoadDialog() {
        // The dialog is normally already built by createLoadDialog. If it is not, this branch
        // builds it from the host activity and shows it; otherwise a hidden dialog is simply
        // reshown.
        if (loadDialog == null) {
            Log.i("log","loadDialog=null 1111111111111111111111111");
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_progress_dialog, null);
            SpinnerLoading iv = (SpinnerLoading) v.findViewById(R.id.iv_progress);
            iv.setPaintMode(1);
            iv.setCircleRadius(5);
            iv.setItemCount(8);
            loadDialog = new Dialog(getActivity(), R.style.MyProgressDialog);
            loadDialog.setCancelable(true);
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadDialog.show();
        } else if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public void dismissLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    public void doTokenInvalid(boolean isFinish) {
        Tools.showToastLong("您长时间未登录，请重新登录！");
        UserCache.getInstance(getActivity()).putToken("");
        UserCache.getInstance(getActivity()).putUserId("");
        EventBus.getDefault().post("type_exit");

        startActivity(new Intent(getActivity(), LoginActivity.class));
        // isFinish decides whether the host activity also closes after the login screen is
        // started.
        if (isFinish)
            getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetUtil.getInstance().stopRequest(getActivity());
    }
}
