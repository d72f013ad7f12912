/*
 * Stand-in for the Baidu location SDK's LocationClient, written for this project (not the real
 * SDK): a pretend device. It contacts no service; start() and requestLocation() each report, on
 * the main thread, the place given by the system property baidu.location = "lat,lng,city" or
 * "lat,lng,city,district" (e.g. "24.48,118.09,厦门市") as a BDLocation of type 161 (network fix).
 * When the property is unset or malformed the result has type 62 (no fix) and no place. Results
 * are reported once per call, never periodically, and only while the client is started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the configured place to its listeners.
 */
public class LocationClient {
    /** System property holding "lat,lng,city[,district]". */
    public static final String PROPERTY = "baidu.location";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Takes the settings and keeps none: the place reported comes from the system property. */
    public void setLocOption(LocationClientOption option) {
    }

    /** Starts the client and posts one result to the main thread. */
    public synchronized void start() {
        started = true;
        postResult();
    }

    /** Stops the client; results still waiting to be delivered are dropped. */
    public synchronized void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Posts one more result when started. Returns 0 when a result was posted, 1 when not started. */
    public synchronized int requestLocation() {
        if (!started) {
            return 1;
        }
        postResult();
        return 0;
    }

    private void postResult() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private void deliver() {
        List<BDLocationListener> targets;
        synchronized (this) {
            if (!started) {
                return;
            }
            targets = new ArrayList<BDLocationListener>(listeners);
        }
        BDLocation location = readLocation();
        for (BDLocationListener listener : targets) {
            listener.onReceiveLocation(location);
        }
    }

    private static BDLocation readLocation() {
        String value = System.getProperty(PROPERTY);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 3 || parts.length == 4) {
                try {
                    double latitude = Double.parseDouble(parts[0].trim());
                    double longitude = Double.parseDouble(parts[1].trim());
                    String city = parts[2].trim();
                    String district = parts.length == 4 ? parts[3].trim() : null;
                    return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, city, district);
                } catch (NumberFormatException e) {
                    // falls through to the failed fix
                }
            }
        }
        return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null);
    }
}
