/*
 * Holds the user profile that Gson builds from a reply. It has four String values (address,
 * integral, jiabi, unreadNewsNum) and four nested objects (baby, base, role, user). Gson matches
 * each JSON key to the field of the same name, so renaming a field leaves it null without any
 * error. Only address and Role.roleId have setters, so they are the only values this code can
 * change after parsing.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of the user's profile (data of getUserInfo); put in Intent extras, hence Serializable.
 */
public class UserInfoData implements Serializable {
    /**
     * A fixed id keeps serialized instances readable after a recompile. Changing it makes reading
     * an older instance throw InvalidClassException.
     */
    private static final long serialVersionUID = 9113128017641296400L;

    @Expose
    private String address;
    /**
     * This object is written along with the profile when the profile is serialized. A non-null
     * value that is not Serializable makes writing throw NotSerializableException.
     */
    @Expose
    private Baby baby;
    @Expose
    private Base base;
    /**
     * integral, jiabi and unreadNewsNum stay Strings, exactly as the JSON gives them, so any
     * arithmetic needs parsing first.
     */
    @Expose
    private String integral;
    @Expose
    private String jiabi;
    @Expose
    private Role role;
    @Expose
    private String unreadNewsNum;
    @Expose
    private User user;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Baby getBaby() {
        return baby;
    }

    public Base getBase() {
        return base;
    }

    public String getIntegral() {
        return integral;
    }

    public String getJiabi() {
        return jiabi;
    }

    public Role getRole() {
        return role;
    }

    public String getUnreadNewsNum() {
        return unreadNewsNum;
    }

    public User getUser() {
        return user;
    }

    /**
     * The user's merchant base and cooperation application (none for a user without one); MineFragment
     * keeps them in UserCache for the merchant screens.
     */
    public static class Base implements Serializable {
        /**
         * Java checks each nested class's id separately during serialization, so Base, Role and
         * User each pin their own.
         */
        private static final long serialVersionUID = -4459747808584367978L;

        @Expose
        private String baseId;
        @Expose
        private String businessShop;
        @Expose
        private String applyStatus;

        public String getBaseId() {
            return baseId;
        }

        public String getBusinessShop() {
            return businessShop;
        }

        public String getApplyStatus() {
            return applyStatus;
        }
    }

    /**
     * The user's role (e.g. parent), id and name.
     */
    public static class Role implements Serializable {
        private static final long serialVersionUID = 3833338425784908520L;

        @Expose
        private String roleId;
        @Expose
        private String roleName;

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getRoleName() {
            return roleName;
        }
    }

    /**
     * Account: id, nickname and avatar.
     */
    public static class User implements Serializable {
        private static final long serialVersionUID = 3011847376070414609L;

        @Expose
        private String headimgurl;
        @Expose
        private String nickname;
        @Expose
        private String userId;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserId() {
            return userId;
        }
    }
}
