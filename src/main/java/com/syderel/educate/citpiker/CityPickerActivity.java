package com.syderel.educate.citpiker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.MyApplication;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.citpiker.model.LocateState;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.entity.LocationModel;
import com.syderel.educate.firstpage.model.CityListData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: the cities the app serves (MyApplication's city list), headed by the located city
 * (UserCache's located city) and a hot-city grid. The server sends no separate hot list, so the
 * grid shows the first HOT_COUNT cities of the served list. Picking a city posts a LocationModel
 * with its name and intent_type = the "type" extra ("xjj" from the home tab) through EventBus,
 * then closes the screen.
 */
public class CityPickerActivity extends TitleBarBaseActivity {

    private static final int HOT_COUNT = 6;

    @ViewInject(R.id.listview_all_city)
    private ListView listview_all_city;

    private TextView tv_located_city;
    private GridView gridview_hot_city;

    private String type = "";
    private int locateState = LocateState.FAILED;
    private String locatedCity = "";
    private List<CityListData> cityList = new ArrayList<CityListData>();
    private List<CityListData> hotCityList = new ArrayList<CityListData>();

    @Override
    public int setContentContainer() {
        return R.layout.activity_city_list;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("选择城市");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        type = getIntent().getStringExtra("type");
        if (MyApplication.getInstance().getCityList() != null) {
            cityList = MyApplication.getInstance().getCityList();
        }
        hotCityList = cityList.subList(0, Math.min(HOT_COUNT, cityList.size()));

        // Located city: the last location fix, or "定位失败" when there is none.
        View locateView = getLayoutInflater().inflate(R.layout.view_locate_city, null);
        tv_located_city = (TextView) locateView.findViewById(R.id.tv_located_city);
        locatedCity = UserCache.getInstance(this).getLocationCity();
        locateState = TextUtils.isEmpty(locatedCity) ? LocateState.FAILED : LocateState.SUCCESS;
        tv_located_city.setText(locateState == LocateState.SUCCESS ? locatedCity : "定位失败");
        locateView.findViewById(R.id.layout_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locateState == LocateState.SUCCESS) {
                    pickCity(locatedCity);
                }
            }
        });

        View hotView = getLayoutInflater().inflate(R.layout.view_hot_city, null);
        gridview_hot_city = (GridView) hotView.findViewById(R.id.gridview_hot_city);
        gridview_hot_city.setAdapter(new CityAdapter(hotCityList, R.layout.item_hot_city_gridview, R.id.tv_hot_city_name));
        gridview_hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pickCity(hotCityList.get(position).getCityName());
            }
        });

        listview_all_city.addHeaderView(locateView);
        listview_all_city.addHeaderView(hotView);
        listview_all_city.setAdapter(new CityAdapter(cityList, R.layout.item_city_listview, R.id.tv_item_city_listview_name));
        listview_all_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listview_all_city.getHeaderViewsCount();
                if (index >= 0 && index < cityList.size()) {
                    pickCity(cityList.get(index).getCityName());
                }
            }
        });
    }

    /**
     * Tells the tab that opened the picker which city was chosen, e.g. 福州 from the home tab posts
     * cityName "福州" with intent_type "xjj".
     */
    private void pickCity(String cityName) {
        LocationModel model = new LocationModel();
        model.setCityName(cityName);
        model.setIntent_type(type);
        EventBus.getDefault().post(model);
        finish();
    }

    /**
     * One TextView a city, for the list rows and the hot-city cells.
     */
    private class CityAdapter extends BaseAdapter {
        private List<CityListData> cities;
        private int layoutId;
        private int nameId;

        CityAdapter(List<CityListData> cities, int layoutId, int nameId) {
            this.cities = cities;
            this.layoutId = layoutId;
            this.nameId = nameId;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(layoutId, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(nameId);
            name.setText(cities.get(position).getCityName());
            return convertView;
        }
    }
}
