package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of the default delivery address (data of postDefaultAddress); addressName is the
 * whole address as one text with "/" between its parts.
 */
public class AddressDefault implements Serializable {
    private static final long serialVersionUID = -2674905180480595893L;

    @Expose
    private String addressName;
    @Expose
    private String phone;
    @Expose
    private String username;

    public String getAddressName() {
        return addressName;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }
}
