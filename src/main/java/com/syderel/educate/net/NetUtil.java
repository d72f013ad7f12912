/*
 * Sends the app's network requests through one static Volley RequestQueue and reports the results
 * to a MyJsonHttpResponseHandler. The JSON send methods all follow the same steps: call
 * initVolley, append the selected city as global_area_id unless the url already has it, and wrap
 * params in a MyJsonRequest whose listeners log and forward to the handler. They then set a
 * TIME_REQUEST_OUT retry policy, tag the request with the caller's Context and enqueue it. The
 * methods differ only in HTTP method and in how the address is built from url. sendFiles uploads
 * images, loadImage fills an ImageView, and stopRequest cancels requests by Context tag.
 */
package com.syderel.educate.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.util.LogUtils;
import com.syderel.educate.R;
import com.syderel.educate.base.MyApplication;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetUtil {
    public static final String BASE_PATH = "http://www.edu-portal.example";
    public static final String BASE_PATH_QSY = "http://wx.edu-portal.example/xapi/api.php";
    /**
     * Log tags for the outgoing request line and for replies or errors.
     */
    private final String TAG_REQUEST = "NetRequest";
    private final String TAG_RETURN = "NetReturn";

    private NetUtil() {

    }

    /**
     * Both fields are static, so one instance and one RequestQueue serve all callers; initVolley
     * creates the queue lazily.
     */
    private static NetUtil netUtil;
    private static RequestQueue requestQueue;

    public static NetUtil getInstance() {
        if(netUtil == null){
            netUtil = new NetUtil();
        }
        return  netUtil;
    }

    /**
     * Creates the queue only once, from the first non-null Context. Volley.newRequestQueue starts
     * its worker threads, and later calls with any Context reuse that queue.
     */
    public void initVolley(Context context) {
        if (null != context && null == requestQueue) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * Delegates with null params, which the target method turns into an empty JSON object.
     */
    public void sendGet(Context context, String url, final MyJsonHttpResponseHandler responseHandler) {
        sendGet(context, url, null, responseHandler);
    }
    
    /**
     * Same as sendGet, but url is used as the full address, without BASE_PATH.
     */
    public void sendGetNoPath(Context context, String url, JSONObject params, final MyJsonHttpResponseHandler responseHandler) {
        initVolley(context);
        // The area id is added with '&', so url is expected to already carry a '?' query. The id
        // is read from UserCache through the application context, not the caller's Context. A url
        // that already names global_area_id is left as it is.
        if (!url.contains("global_area_id"))
            url = url + "&global_area_id=" + UserCache.getInstance(MyApplication.getInstance().getBaseContext()).getSelectCityId();
        // Null is replaced here so that the request and the log line below can call toString on
        // params.
        if (null == params)
            params = new JSONObject();
        MyJsonRequest myJsonRequest = new MyJsonRequest(Request.Method.GET, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response or error is dropped without calling the handler, so in that case
                // the caller gets no callback.
                if (null != response) {
                    Logger.e(TAG_RETURN, "onResponse:" + response.toString());
                    responseHandler.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(null != error){
                    Logger.e(TAG_RETURN, "onErrorResponse:" + error.getMessage());
                    responseHandler.onFaile(error.getMessage());
                }
            }
        });
        Logger.e(TAG_REQUEST, "请求地址：" + url+ "参数：" + params.toString());
        // Each attempt may wait up to TIME_REQUEST_OUT ms before Volley retries, using Volley's
        // default retry count and backoff multiplier.
        myJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_REQUEST_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagging with the caller's Context lets stopRequest(context) cancel all of that caller's
        // pending requests.
        myJsonRequest.setTag(context);
        requestQueue.add(myJsonRequest);
    }

    public void sendGet(Context context, String url, JSONObject params, final MyJsonHttpResponseHandler responseHandler) {
        initVolley(context);
        if (!url.contains("global_area_id"))
            url = url + "&global_area_id=" + UserCache.getInstance(MyApplication.getInstance().getBaseContext()).getSelectCityId();
        if (null == params)
            params = new JSONObject();
        // The request address is prefixed with BASE_PATH, but the log line below prints url
        // without it.
        MyJsonRequest myJsonRequest = new MyJsonRequest(Request.Method.GET, BASE_PATH + url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    Logger.e(TAG_RETURN, "onResponse:" + response.toString());
                    responseHandler.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(null != error){
                    Logger.e(TAG_RETURN, "onErrorResponse:" + error.getMessage());
                    responseHandler.onFaile(error.getMessage());
                }
            }
        });
        Logger.e(TAG_REQUEST, "请求地址：" + url + "参数：" + params.toString());
        myJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_REQUEST_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        myJsonRequest.setTag(context);
        requestQueue.add(myJsonRequest);
    }

    public void sendPost(Context context, String url, final MyJsonHttpResponseHandler responseHandler) {
        sendPost(context, url, null, responseHandler);
    }

    /**
     * Works like sendGet, but params is handed to MyJsonRequest with the POST method.
     */
    public void sendPost(Context context, String url,  JSONObject params, final MyJsonHttpResponseHandler responseHandler) {
        initVolley(context);
        if (null == params)
            params = new JSONObject();
        if (!url.contains("global_area_id"))
            url = url + "&global_area_id=" + UserCache.getInstance(MyApplication.getInstance().getBaseContext()).getSelectCityId();
        // Logs the full address, unlike the Logger line printed after the request is built.
        LogUtils.e("请求参数::::" + BASE_PATH + url);
        MyJsonRequest myJsonRequest = new MyJsonRequest(Request.Method.POST, BASE_PATH + url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    Logger.e(TAG_RETURN, "onResponse:" + response.toString());
                    responseHandler.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG_RETURN, "onErrorResponse:" + error.getMessage());
                    responseHandler.onFaile(error.getMessage());
                }
            }
        });

        Logger.e(TAG_REQUEST, "请求地址：" + url + "参数：" + params.toString());

        myJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_REQUEST_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        myJsonRequest.setTag(context);
        requestQueue.add(myJsonRequest);
    }
    
    /**
     * POSTs to url as a full address; no BASE_PATH is added.
     */
    public void sendPostNoPath(Context context, String url,JSONObject params, final MyJsonHttpResponseHandler responseHandler) {
        initVolley(context);
        if (!url.contains("global_area_id"))
            url = url + "&global_area_id=" + UserCache.getInstance(MyApplication.getInstance().getBaseContext()).getSelectCityId();
        if (null == params)
            params = new JSONObject();
        LogUtils.e("请求参数::::" + url);
        MyJsonRequest myJsonRequest = new MyJsonRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    Logger.e(TAG_RETURN, "onResponse:" + response.toString());
                    responseHandler.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG_RETURN, "onErrorResponse:" + error.getMessage());
                    responseHandler.onFaile(error.getMessage());
                }
            }
        });
        Logger.e(TAG_REQUEST, "请求地址：" + url + "参数：" + params.toString());

        myJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_REQUEST_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        myJsonRequest.setTag(context);
        requestQueue.add(myJsonRequest);
    }
    
    public void sendPostJW(Context context, String url,JSONObject params, final MyJsonHttpResponseHandler responseHandler) {
        initVolley(context);
        if (!url.contains("global_area_id"))
            url = url + "&global_area_id=" + UserCache.getInstance(MyApplication.getInstance().getBaseContext()).getSelectCityId();
        if (null == params)
            params = new JSONObject();
        LogUtils.e("请求参数::::" + BASE_PATH + url);
        MyJsonRequest myJsonRequest = new MyJsonRequest(Request.Method.POST, BASE_PATH + "/" + url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    Logger.e(TAG_RETURN, "onResponse:" + response.toString());
                    responseHandler.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG_RETURN, "onErrorResponse:" + error.getMessage());
                    responseHandler.onFaile(error.getMessage());
                }
            }
        });
        Logger.e(TAG_REQUEST, "请求地址：" + url + "参数：" + params.toString());
        myJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_REQUEST_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        myJsonRequest.setTag(context);
        requestQueue.add(myJsonRequest);
    }


    /**
     * Uploads every path in files as a multipart part named "file", re-encoded as JPEG by
     * FileForm, to Constant.SERVER_URL_XJJ + url. files must not be null, and an empty list still
     * enqueues a request.
     */
    public void sendFiles(Context context, String url, List<String> files, final MyJsonHttpResponseHandler responseHandler){
        Logger.e("----------------------------" + files);
        initVolley(context);
        if (!url.contains("global_area_id"))
            url = url + "&global_area_id=" + UserCache.getInstance(MyApplication.getInstance().getBaseContext()).getSelectCityId();
        List<FileForm> formList = new ArrayList<FileForm>();
        for (int i=0 ; i < files.size(); i ++){

            formList.add(new FileForm("file", files.get(i)));
        }

        // Unlike the JSON calls, no retry policy is set here, so Volley's default timeout applies.
        // The listeners pass the reply and the error on without null checks.
        UploadFileRequest mUploadFileRequest = new UploadFileRequest(Constant.SERVER_URL_XJJ+url, formList, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.e(TAG_RETURN, "onResponse:" + jsonObject.toString());
                responseHandler.onSuccess(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                responseHandler.onFaile(volleyError.getMessage());
                Logger.e(TAG_RETURN, "onErrorResponse:" + volleyError.getMessage());
            }
        });
        // Keeps the upload's reply out of Volley's response cache.
        mUploadFileRequest.setShouldCache(false);
        mUploadFileRequest.setTag(context);
        requestQueue.add(mUploadFileRequest);
    }


    /**
     * Shows the image at url in imageView, with ic_default_picture while loading and on error. It
     * must be called on the main thread, as ImageLoader.get requires.
     */
    public void  loadImage(Context context, String url, ImageView imageView) {
        initVolley(context);
        // The area id is appended only when url already has a query, so plain image addresses stay
        // unchanged.
        if (url.contains("?") && !url.contains("global_area_id"))
            url = url + "&global_area_id=" + UserCache.getInstance(MyApplication.getInstance().getBaseContext()).getSelectCityId();
        // A fresh cache of at most 20 bitmaps is built on each call, so images are not reused
        // across calls. LruCache counts entries here because sizeOf is not overridden.
        LruCache<String, Bitmap> mImageCache = new LruCache<>(20);
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
            @Override
            public void putBitmap(String key, Bitmap value) {
                mImageCache.put(key, value);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return mImageCache.get(key);
            }
        };
        Logger.i("lzy", "NetUtil+++==requestQueue======" + requestQueue + "==imageCache==" + imageCache);
        // Image requests go through the shared queue but carry no Context tag, so stopRequest does
        // not cancel them.
        ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.mipmap.ic_default_picture, R.mipmap.ic_default_picture);
        Logger.i("lzy", "NetUtil+++=====url===" + url + "===listener==" + listener);
        imageLoader.get(url, listener);
    }

    /**
     * Cancels all queued and running requests tagged with this Context, for example when a screen
     * closes, and Volley then delivers no callback for them. It does nothing before the queue
     * exists.
     */
    public void stopRequest(Context context){
        if(requestQueue != null){
            requestQueue.cancelAll(context);
        }
    }

    /**
     * Per-attempt timeout in milliseconds (30 seconds) for the JSON requests.
     */
    public static final int TIME_REQUEST_OUT = 30000;



}
