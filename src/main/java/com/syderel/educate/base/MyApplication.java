package com.syderel.educate.base;

import android.app.Application;

import com.syderel.educate.firstpage.model.CityListData;

import java.util.ArrayList;

/**
 * The application: keeps the one instance for code without a Context, and the city list that
 * WelcomeActivity loads for the home page.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private ArrayList<CityListData> cityList = new ArrayList<CityListData>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ArrayList<CityListData> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityListData> cityList) {
        this.cityList = cityList;
    }
}
