package com.syderel.educate.firstpage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * EventBus event posted after an order changes: the order list type ("order", "group_order",
 * "share_red") and the status tabs that must reload.
 */
public class EventBusOrder {
    private List<String> status = new ArrayList<String>();
    private String type;

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
