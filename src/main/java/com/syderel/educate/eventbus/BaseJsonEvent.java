/*
 * Holds what an event-bus message carries: an int type taken from EventType, plus either String
 * content or a BDLocation. Each constructor fills only its own fields, and the rest keep Java
 * defaults: 0 for the type and null for the others. The setters can change any field later.
 */
package com.syderel.educate.eventbus;

import com.baidu.location.BDLocation;

abstract public class BaseJsonEvent {
    /**
     * 事件类型
     */
    private int eventType;
    /**
     * 返回的数据
     */
    private String content;

    /**
     * 位置数据
     */
    private BDLocation location;

    public BaseJsonEvent(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Leaves eventType at 0, the same value as TYPE_MAIN_BACKEXIT, so an event built this way
     * reads as that type to anything that checks the type.
     */
    public BaseJsonEvent(String content) {
        this.content = content;
    }

    public BaseJsonEvent(String content, int eventType) {
        this.content = content;
        this.eventType = eventType;
    }

    public BaseJsonEvent(BDLocation location, int eventType) {
        this.location = location;
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public BDLocation getLocation() {
        return location;
    }

    public void setLocation(BDLocation location) {
        this.location = location;
    }


    /**
     * Int codes stored in eventType; each value from 0 to 11 is used exactly once.
     */
    public interface EventType {
        /**
         * 退出
         */
        int TYPE_MAIN_BACKEXIT = 0;

        /**
         * 刷新位置
         */
        int TYPE_REFRESH_LOCATION = 1;

        /**
         * 清除缓存
         */
        int CLEANALL_CACHE = 2;

        /**
         * 宝宝上传照片
         */
        int TYPE_UPBABY_PHOTO_OVER = 3;

        /**
         * 已退出登录
         */
        int EXIT_LOGIN_CODE = 4;

        /**
         * 已解绑手机
         */
        int UNBIND_PHONE_CODE = 5;


        /**
         * 新版本的更新
         */
        int CODE_NEW_VERSION = 6;
        /**
         * 订单的状态改变
         */
        int CODE_ORDER_CHANGE = 7;

        /**
         * 不同订单的状态改变
         */
        int CODE_ORDER_GROUP_CHANGE = 8;

        /**
         * 服务列表要收集订单号
         */
        int CODE_COLLECT = 9;

        /**
         * 登录成功
         */
        int CODE_LOGIN = 10;

        /**
         * 退出登录
         */
        int CODE_EXTIT = 11;
    }
}
