/*
 * Holds the parsed customer-service contacts: a phone number, a service-time text and a list of
 * Wechat entries that starts empty and stays so when the reply omits the key.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the customer service contacts (data of getCustomerInfo).
 */
public class CustomerModel implements Serializable {
    private static final long serialVersionUID = 4658400589745008823L;

    @Expose
    private String phone;
    @Expose
    private String serviceTime;
    @Expose
    private List<Wechat> wechat = new ArrayList<Wechat>();

    public String getPhone() {
        return phone;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public List<Wechat> getWechat() {
        return wechat;
    }
}
