/*
 * Holds a province name and its list of City objects, both filled in by AddressXmlHandler;
 * toString prints the name and the list's own toString.
 */
package com.gallevia.wanxingren.personal.address;

import java.util.List;

public class Province {
    private String name;
    private List<City> cityList;

    /**
     * 获取省份
     */
    public String getName() {
        return name;
    }

    /**
     * 设置省份
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取城市
     */
    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String toString() {
        return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
    }

}
