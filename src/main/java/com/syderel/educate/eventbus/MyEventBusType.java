/*
 * String constants naming kinds of event-bus messages, kept apart from the int codes in
 * BaseJsonEvent.EventType; each constant's value is its own name in lower case.
 */
package com.syderel.educate.eventbus;

/**
 * 定义eventbus types
 */

public class MyEventBusType {


    public static final String TYPE_LOGIN = "type_login"; //登录页面
    public static final String TYPE_COMMENT = "type_comment";
    public static final String TELL_FIRST_LOGIN = "tell_first_login"; //登录页面

    public static final String TYPE_EXIT = "type_exit"; //退出页面
    public static final String TYPE_SUBMIT_BONUS_CHANGE = "type_submit_bonus_change"; //提交能量订单
    public static final String TYPE_BONUS_CHANGE = "type_bonus_change"; //能量

    public static final String TYPE_BUSINESS = "type_business"; //成为商家
}
