/*
 * Callback pair for requests: one method for a parsed JSON reply, one for an error message.
 */
package com.syderel.educate.net;

import org.json.JSONObject;


public interface MyJsonHttpResponseHandlerImpl {
    public void onSuccess(JSONObject response);

    public void onFaile(String error);
}
