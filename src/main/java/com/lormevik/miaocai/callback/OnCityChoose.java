package com.lormevik.miaocai.callback;

/**
 * 地址选择完成的回调
 */
public interface OnCityChoose {

    /**
     * @param province 省份
     * @param city     城市
     */
    void CityChoose(String province, String city);
}
