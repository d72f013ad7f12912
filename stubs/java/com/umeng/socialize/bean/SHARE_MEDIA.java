/*
 * Stand-in for the Umeng Share SDK's SHARE_MEDIA, written for this project (not the real SDK):
 * just the platforms the app lists on its share boards. No platform is contacted.
 */
package com.umeng.socialize.bean;

/**
 * The share platforms the app offers.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    QQ,
    QZONE,
    SINA,
    MORE
}
