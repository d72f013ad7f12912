package com.syderel.educate.net;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The app's JSON request: the parameters go as a JSON body and the reply is parsed as a JSON
 * object.
 */
public class MyJsonRequest extends JsonObjectRequest {

    public MyJsonRequest(int method, String url, JSONObject params, Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }
}
