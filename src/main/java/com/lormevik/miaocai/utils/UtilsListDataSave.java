/*
 * Stores lists of any element type as JSON strings in a named private SharedPreferences file,
 * using Gson to convert in both directions. One editor is created in the constructor and reused by
 * each save, which commits synchronously.
 */
package com.lormevik.miaocai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class UtilsListDataSave {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     *
     * @param sharedfile
     *            xml文件名 例如：new UtilsListDataSave(baseActivity, "hello");
     */
    public  UtilsListDataSave(Context context, String sharedfile) {
        preferences = context.getSharedPreferences(sharedfile, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     *
     * @param datalist
     *            需要保存的list, 可以迅速从中取出，省去了实体类的转换
     */
    public <T> void setDataList(String key, List<T> datalist) {
        // A null list is ignored, which leaves any value already stored under the key unchanged.
        if (null == datalist)
            return;

        Gson gson = new Gson();
        // 转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        editor.putString(key, strJson);
        editor.commit();
    }

    /**
     *
     * @param  key
     *            想取得的list的key值
     * @param  type
     *            list中元素的类型,例如 String.class
     * @return 需要取出的list
     */
    public <T> List<T> getDataList(String key, Class<T> type) {
        List<T> datalist = new ArrayList<T>();
        String strJson = preferences.getString(key, null);
        // A missing key yields a new empty list rather than null.
        if (null == strJson) {
            return datalist;
        }

        Gson gson = new Gson();
        // getParameterized builds the type List of type, so Gson creates real elements of the
        // given class instead of generic maps.
        datalist = gson.fromJson(strJson, TypeToken.getParameterized(List.class, type).getType());



        return datalist;

    }
}
