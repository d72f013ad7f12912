package com.syderel.educate.utils;

import android.support.v4.app.FragmentActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Gets one location fix from the Baidu location client for the home page.
 */
public class BaiduUtils {

    /**
     * Told once per initBaidu, on the main thread.
     */
    public interface BaiduLocationListener {
        void onSuccess(BDLocation location);

        void onFail();
    }

    private static BaiduUtils instance;

    public static synchronized BaiduUtils getInstance() {
        if (instance == null) {
            instance = new BaiduUtils();
        }
        return instance;
    }

    private BaiduUtils() {
    }

    /**
     * Starts the location client and reports its first answer to listener: onSuccess for a real
     * fix (GPS 61, network 161, offline 66 or 68), onFail for anything else. The client is stopped
     * after that one answer.
     */
    public void initBaidu(FragmentActivity activity, final BaiduLocationListener listener) {
        final LocationClient client = new LocationClient(activity.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            private boolean answered;

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (answered) {
                    return;
                }
                answered = true;
                client.stop();
                client.unRegisterLocationListener(this);
                if (isFix(location)) {
                    listener.onSuccess(location);
                } else {
                    listener.onFail();
                }
            }
        });
        client.start();
    }

    private static boolean isFix(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        return type == 61 || type == 161 || type == 66 || type == 68;
    }
}
