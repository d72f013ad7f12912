package com.syderel.educate.qusaye.model;

/**
 * Fixed content of the app's Umeng shares.
 */
public class UmengContent {

    /**
     * The picture shown with a share of the app (AboutMineActivity), served by the app's server.
     */
    public static final String imageurl = "http://www.edu-portal.example/images/share_logo.png";
}
