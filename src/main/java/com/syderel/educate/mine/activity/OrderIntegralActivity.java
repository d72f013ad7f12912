package com.syderel.educate.mine.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.mine.fragment.OrderIntegralFragment;

/**
 * 学分兑换订单: hosts one OrderIntegralFragment. The optional "good_goodstype" extra (from
 * PayIntegralActivity: "23" a course, "24" an integral-mall good) picks the fragment's
 * integralType: "24" lists goods orders (TYPE_GOODS), anything else, or no extra (from
 * MyIntegralActivity), lists course orders (TYPE_FREECOURSE), like PaySuccessActivity's default "23".
 */
public class OrderIntegralActivity extends TitleBarBaseActivity {

    @Override
    public int setContentContainer() {
        return R.layout.activity_order_integral;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("学分兑换订单");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String goodsType = getIntent().getStringExtra("good_goodstype");
        String integralType = "24".equals(goodsType) ? OrderIntegralFragment.TYPE_GOODS : OrderIntegralFragment.TYPE_FREECOURSE;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new OrderIntegralFragment(integralType))
                    .commit();
        } else {
            // The restored fragment is rebuilt through its empty constructor, without its type.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_container);
            if (restored instanceof OrderIntegralFragment) {
                ((OrderIntegralFragment) restored).integralType = integralType;
            }
        }
    }
}
