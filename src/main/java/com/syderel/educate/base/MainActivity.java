package com.syderel.educate.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.eventbus.BaseEvent;
import com.syderel.educate.eventbus.BaseJsonEvent;
import com.syderel.educate.eventbus.MyEventBusType;
import com.syderel.educate.firstpage.SyFragment;
import com.syderel.educate.mine.MineFragment;
import com.syderel.educate.qusaye.QsyFragment;

import de.greenrobot.event.EventBus;

/**
 * The app's main screen: the Home (SyFragment), 趣撒野 (QsyFragment) and 我的 (MineFragment) tabs,
 * switched by the radio buttons at the bottom and shown or hidden in fl_container. Each tab is
 * added the first time it is chosen. SyFragment reads the "bundle" extra (city list) from this
 * activity's intent itself.
 * <p>
 * MineFragment starts the login, profile and settings screens through this activity, so their
 * results (MineFragment.CODE_*) arrive here and are passed on to it. LoginActivity posts
 * "tell_first_login"; it is relayed as "type_login", the event the Mine tab reloads on. The red
 * dot on the Mine tab follows UserCache's unread-news flag on BaseEvent(6).
 */
public class MainActivity extends BaseActivity {

    private static final String TAG_SHOUYE = "tab_shouye";
    private static final String TAG_QUSAYE = "tab_qusaye";
    private static final String TAG_MINE = "tab_mine";

    @ViewInject(R.id.rg_type)
    private RadioGroup rg_type;
    @ViewInject(R.id.rb_shouye)
    private RadioButton rb_shouye;
    @ViewInject(R.id.rb_qusaye)
    private RadioButton rb_qusaye;
    @ViewInject(R.id.rb_mine)
    private RadioButton rb_mine;
    @ViewInject(R.id.tv_top_red)
    private TextView tv_top_red;

    private SyFragment syFragment;
    private QsyFragment qsyFragment;
    private MineFragment mineFragment;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        setStatusBars();
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // rb_shouye starts checked (layout), so Home is shown first.
        showTab(R.id.rb_shouye);
        showRedDot();
    }

    /**
     * Shows the tab of the given radio button, adding its fragment on first use and hiding the
     * one shown before.
     */
    private void showTab(int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment target;
        String tag;
        boolean qsyShownAgain = false;
        switch (checkedId) {
            case R.id.rb_qusaye:
                if (qsyFragment == null) {
                    qsyFragment = new QsyFragment();
                } else {
                    qsyShownAgain = true;
                }
                target = qsyFragment;
                tag = TAG_QUSAYE;
                break;
            case R.id.rb_mine:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                target = mineFragment;
                tag = TAG_MINE;
                break;
            default:
                if (syFragment == null) {
                    syFragment = new SyFragment();
                }
                target = syFragment;
                tag = TAG_SHOUYE;
                break;
        }
        if (target == currentFragment) {
            return;
        }
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (target.isAdded()) {
            ft.show(target);
        } else {
            ft.add(R.id.fl_container, target, tag);
        }
        ft.commit();
        currentFragment = target;
        updateTabColors(checkedId);
        // A city picked meanwhile marks the 趣撒野 data stale; it reloads when the tab shows again.
        if (qsyShownAgain) {
            qsyFragment.setFragmentVisiable();
        }
    }

    private void updateTabColors(int checkedId) {
        int on = getResources().getColor(R.color.home_color);
        int off = getResources().getColor(R.color.font_color_6);
        rb_shouye.setTextColor(checkedId == R.id.rb_shouye ? on : off);
        rb_qusaye.setTextColor(checkedId == R.id.rb_qusaye ? on : off);
        rb_mine.setTextColor(checkedId == R.id.rb_mine ? on : off);
    }

    private void showRedDot() {
        boolean hasUnreadNews = UserCache.getInstance(this).getHasUnreadNews();
        tv_top_red.setVisibility(hasUnreadNews ? View.VISIBLE : View.GONE);
    }

    /**
     * Results of the screens MineFragment starts through this activity go on to MineFragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MineFragment.CODE_LOGIN:
            case MineFragment.CODE_MINE_INFO:
            case MineFragment.CODE_SETTING:
                if (mineFragment != null) {
                    mineFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * BaseEvent(6) is posted whenever the unread-news or new-version flag changes.
     */
    public void onEventMainThread(BaseJsonEvent event) {
        if (event instanceof BaseEvent && event.getEventType() == 6) {
            showRedDot();
        }
    }

    /**
     * LoginActivity announces a login as "tell_first_login"; the Mine tab reloads on "type_login".
     */
    public void onEventMainThread(String type) {
        if (MyEventBusType.TELL_FIRST_LOGIN.equals(type)) {
            EventBus.getDefault().post(MyEventBusType.TYPE_LOGIN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
