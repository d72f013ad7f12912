// Stand-in for the com.pengguichu.pop CityPopWindow library class, written for this project (not the real library).
package com.pengguichu.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Pop-up with a title bar (取消 / title / 确定) and province / city wheels over a small built-in
 * list of places (福建省 first, then 北京, 上海, 广东, 浙江, 四川). Built with (Context, String) it
 * picks a province and city and hands back "省-市"; built with a starting province, city and
 * district it also shows a district wheel and hands back "省-市-区". Without a known start the
 * wheels start at the first entries, 福建省 厦门市 思明区. 取消 or a tap outside only closes.
 */
public class CityPopWindow extends PickerPopWindow {

    /** Receives the chosen place, its parts joined with "-". */
    public interface PopCityWindow {

        void saveCity(String city);
    }

    private static final String[] PROVINCES = {"福建省", "北京市", "上海市", "广东省", "浙江省", "四川省"};

    private static final String[][] CITIES = {
            {"厦门市", "福州市", "泉州市", "龙岩市"},
            {"北京市"},
            {"上海市"},
            {"广州市", "深圳市", "珠海市"},
            {"杭州市", "宁波市"},
            {"成都市", "绵阳市"},
    };

    private static final String[][][] DISTRICTS = {
            {{"思明区", "湖里区", "集美区", "海沧区", "同安区", "翔安区"}, {"鼓楼区", "台江区", "仓山区", "晋安区", "马尾区", "福清市"},
                    {"鲤城区", "丰泽区", "洛江区", "晋江市"}, {"新罗区", "永定区", "漳平市"}},
            {{"东城区", "西城区", "朝阳区", "海淀区"}},
            {{"黄浦区", "徐汇区", "静安区", "浦东新区"}},
            {{"越秀区", "天河区", "海珠区", "白云区"}, {"福田区", "罗湖区", "南山区", "宝安区"}, {"香洲区", "斗门区", "金湾区"}},
            {{"上城区", "西湖区", "滨江区", "萧山区"}, {"海曙区", "江北区", "鄞州区"}},
            {{"锦江区", "青羊区", "武侯区", "成华区"}, {"涪城区", "游仙区", "安州区"}},
    };

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker districtPicker;
    private final boolean withDistrict;
    private PopCityWindow listener;

    /** Picks province and city; the result is "省-市". */
    public CityPopWindow(Context context, String title) {
        this(context, title, null, null, null, false);
    }

    /**
     * Picks province, city and district, starting at the given names when the list has them;
     * the result is "省-市-区".
     */
    public CityPopWindow(Context context, String title, String province, String city, String area) {
        this(context, title, province, city, area, true);
    }

    private CityPopWindow(Context context, String title, String province, String city, String area,
                          boolean withDistrict) {
        super(context);
        this.withDistrict = withDistrict;
        View content = LayoutInflater.from(context).inflate(R.layout.pengguichu_city, null);
        ((TextView) content.findViewById(R.id.pengguichu_title)).setText(title);
        provincePicker = (NumberPicker) content.findViewById(R.id.pengguichu_province);
        cityPicker = (NumberPicker) content.findViewById(R.id.pengguichu_city);
        districtPicker = (NumberPicker) content.findViewById(R.id.pengguichu_district);
        districtPicker.setVisibility(withDistrict ? View.VISIBLE : View.GONE);

        int p = Math.max(0, indexOf(PROVINCES, province));
        int c = Math.max(0, indexOf(CITIES[p], city));
        int d = Math.max(0, indexOf(DISTRICTS[p][c], area));
        setValues(provincePicker, PROVINCES, p);
        setValues(cityPicker, CITIES[p], c);
        setValues(districtPicker, DISTRICTS[p][c], d);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setValues(cityPicker, CITIES[newVal], 0);
                setValues(districtPicker, DISTRICTS[newVal][0], 0);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setValues(districtPicker, DISTRICTS[provincePicker.getValue()][newVal], 0);
            }
        });

        content.findViewById(R.id.pengguichu_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.saveCity(getChoice());
                }
                dismiss();
            }
        });
        setUp(content);
    }

    public void setOnCityListener(PopCityWindow listener) {
        this.listener = listener;
    }

    private String getChoice() {
        int p = provincePicker.getValue();
        int c = cityPicker.getValue();
        String choice = PROVINCES[p] + "-" + CITIES[p][c];
        if (withDistrict) {
            choice += "-" + DISTRICTS[p][c][districtPicker.getValue()];
        }
        return choice;
    }

    /** Replaces the entries of a wheel and selects the one at index. */
    private static void setValues(NumberPicker picker, String[] values, int index) {
        // Clear the old entries first: a shorter range than the old array would be rejected.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(index);
        picker.setWrapSelectorWheel(false);
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
