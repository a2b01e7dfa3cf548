/*
 * Shows a bottom popup with two linked wheels for picking a province and a city from the
 * loc_list.xml asset. The constructor stores the starting names, binds the views and plays the
 * opening animation. It then parses the asset into a province name array and a province-to-cities
 * map, recording the indices of the starting pair. Wheel changes update the current names through
 * onChanged, and a province change rebuilds the city wheel. Save passes the current names to the
 * listener and then dismisses.
 */
package com.gallevia.wanxingren.personal.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevia.framework.view.popupwindow.BasePopupWindow;
import com.gallevia.uilibrary.wheel.OnWheelChangedListener;
import com.gallevia.uilibrary.wheel.WheelView;
import com.gallevia.uilibrary.wheel.adapter.ArrayWheelAdapter;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.personal.address.AddressXmlHandler;
import com.gallevia.wanxingren.personal.address.City;
import com.gallevia.wanxingren.personal.address.Province;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ChooseAddressPopupWindow extends BasePopupWindow implements View.OnClickListener,OnWheelChangedListener {

    private RelativeLayout backGroundLayout;
    private LinearLayout windowLayout;
    private TextView save;
    private OnAddressSelectedListener listener;

    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String city);
    }

    public void startAnim() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_up);
        windowLayout.startAnimation(animation);
    }

    /**
     * Wheel positions index mProvinceDatas and the current province's city array respectively.
     */
    private WheelView wv_province;
    private WheelView wv_city;

    /**
     * province and city must be stored before setUpData, which looks up their indices. If both are
     * empty, the first province and its first city are used.
     */
    public ChooseAddressPopupWindow(Context context, View parentView, OnAddressSelectedListener listener, String province, String city) {
        super(context, parentView);
        this.listener = listener;
        mCurrentProvinceName = province;
        mCurrentCityName = city;
        // findView must run before setUpData, which fills the wheels it binds. The opening
        // animation starts before the XML is parsed.
        findView();
        initAnim();
        setUpData();
    }

    private void findView() {
        backGroundLayout = (RelativeLayout) mRootView.findViewById(R.id.root);
        windowLayout = (LinearLayout) mRootView.findViewById(R.id.window);
        backGroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        wv_city = (WheelView) mRootView.findViewById(R.id.wv_city);
        wv_province = (WheelView) mRootView.findViewById(R.id.wv_province);

        save = (TextView) mRootView.findViewById(R.id.save);
        save.setOnClickListener(this);

        wv_province.addChangingListener(this);
        wv_city.addChangingListener(this);
    }

    private void initAnim() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_up);
        windowLayout.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // The names sent are whatever onChanged and updateCities last stored, not values
                // read back from the wheels.
                listener.onAddressSelected(mCurrentProvinceName, mCurrentCityName);
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setAddressCallBack(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wv_province) {
            // A province change rebuilds the city wheel, starting at its first entry.
            updateCities(false);
        } else if (wheel == wv_city) {
            // newValue indexes the current province's city array; for example, 3 picks its fourth
            // city.
            mCurrentCityName = mCitiesDataMap.get(mCurrentProvinceName)[newValue];
        }
    }

    @Override
    public void dismiss() {
        // As in ChangeHeadPopupWindow, super.dismiss runs only in onAnimationEnd, so the window
        // stays until the exit animation ends.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_selector_out);
        windowLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ChooseAddressPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCitiesDataMap = new HashMap<>();

    /**
     * Set only on an exact province name match in initProvinceDatas; otherwise it stays 0.
     */
    protected int mCurrentProvinceIndex;//记录省份默认选中第一个

    /**
     * Set only when both the province and the city names match; otherwise it stays 0.
     */
    protected int mCurrentCityIndex;//记录城市默认选中第一个

    protected String mCurrentProvinceName = "";
    protected String mCurrentCityName = "";

    private void setUpData() {
        // Parsing comes first, so mProvinceDatas and both saved indices are ready before the
        // wheels use them.
        initProvinceDatas();
        wv_province.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinceDatas));
        // 设置可见条目数量
        wv_province.setVisibleItems(7);
        wv_city.setVisibleItems(7);
        // The province position must be set before updateCities, which reads it back through
        // getCurrentItem.
        wv_province.setCurrentItem(mCurrentProvinceIndex);
        updateCities(true);
    }

    /**
     * isInit true restores the city index found while parsing. false means the user changed the
     * province, so the city wheel starts at the first city.
     */
    private void updateCities(boolean isInit) {
        int pCurrent = wv_province.getCurrentItem();
        mCurrentProvinceName = mProvinceDatas[pCurrent];
        String[] cities = mCitiesDataMap.get(mCurrentProvinceName);
        if (null == cities) {
            cities = new String[]{""};
        }
        // An empty city array leaves mCurrentCityName as it was.
        if (cities.length > 0) {
            // The name is reset to the first city even on init; the wheel position is chosen
            // afterwards.
            mCurrentCityName = mCitiesDataMap.get(mCurrentProvinceName)[0];
        }

        wv_city.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));

        if (isInit) {
            wv_city.setCurrentItem(mCurrentCityIndex);
        } else {
            wv_city.setCurrentItem(0);
        }
    }

    /**
     * 解析省市的XML数据
     */

    protected void initProvinceDatas() {
        List<Province> provinceList = null;
        AssetManager asset = context.getAssets();
        // Any failure in opening, parsing or reading the result goes to the Throwable catch below.
        // That catch only prints it, leaving the arrays and map filled as far as they got.
        try {
            InputStream input = asset.open("loc_list.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            AddressXmlHandler handler = new AddressXmlHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            provinceList = handler.getProvinces();
            // Defaults to the first province and its first city only when both names are empty. A
            // lone province or city name is kept and matched as given.
            if (TextUtils.isEmpty(mCurrentProvinceName) && TextUtils.isEmpty(mCurrentCityName) && provinceList != null && !provinceList.isEmpty()) {
                mCurrentProvinceName = provinceList.get(0).getName();
                List<City> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                }
            }
            // 初始化默认选中的省、市
            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<City> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                // Matching is by exact name. If the saved province is the third in the file,
                // mCurrentProvinceIndex becomes 2.
                if (mCurrentProvinceName.equals(provinceList.get(i).getName())) {
                    mCurrentProvinceIndex = i;
                }
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();

                    // The city index is recorded only inside the matching province, so a
                    // same-named city under another province is ignored. If the name repeats
                    // within that province, the last match wins.
                    if (mCurrentProvinceName.equals(provinceList.get(i).getName()) && mCurrentCityName.equals(cityList.get(j).getName())) {
                        mCurrentCityIndex = j;
                    }
                }
                mCitiesDataMap.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
