/*
 * Callback with a single method that receives an action string for refreshing orders.
 */
package com.syderel.educate.factory;

/**
 * 刷新订单
 */

public interface IOrderRefreshListener1 {
    void refreshOrder(String action);

}
