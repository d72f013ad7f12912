/*
 * Holds the logged-in user's profile and session token as parsed by Gson. Every field except jiabi
 * is a String reached through a getter.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of the logged-in user (data of postLogin); jiabi (the 加币 balance) is read as a field.
 */
public class LoginData implements Serializable {
    private static final long serialVersionUID = -5587673518484641617L;

    @Expose
    private String address;
    @Expose
    private String headimgurl;
    @Expose
    private String isFirstLogin;
    /**
     * A primitive int, unlike the String fields: an absent or JSON-null value leaves 0, and a
     * non-integer number makes Gson throw a JsonSyntaxException.
     */
    @Expose
    public int jiabi;
    @Expose
    private String nickname;
    @Expose
    private String token;
    @Expose
    private String userId;

    public String getAddress() {
        return address;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getIsFirstLogin() {
        return isFirstLogin;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
