/*
 * Holds one of the user's group-buys: the time left as a string and the list of members who
 * joined, each with avatar URL, join time and name.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one of the user's group-buys: members and time left (data of getMyGroupDetail).
 */
public class MyGroupDetailData implements Serializable {
    private static final long serialVersionUID = -8475300869549276970L;

    /**
     * Kept as the reply's text; any countdown has to parse it first.
     */
    @Expose
    private String remainTime;
    /**
     * Starts empty, so a group with no members in the reply yields an empty list rather than null.
     */
    @Expose
    private List<User> user = new ArrayList<User>();

    public String getRemainTime() {
        return remainTime;
    }

    public List<User> getUser() {
        return user;
    }

    /**
     * One member of the group.
     */
    public static class User implements Serializable {
        private static final long serialVersionUID = -1416571947791543880L;

        @Expose
        private String headimgurl;
        @Expose
        private String joinTime;
        @Expose
        private String userName;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getJoinTime() {
            return joinTime;
        }

        public String getUserName() {
            return userName;
        }
    }
}
