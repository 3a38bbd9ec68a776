/*
 * Reports whether any network is connected by scanning every network ConnectivityManager lists and
 * logging each one's state and type as it goes.
 */
package com.lormevik.miaocai.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络状态监测工具类
 */
public class NetConnectUtils {

    /**
     * 判断网络情况
     * @return false：表示当前网络不可用  true：表示当前网络可用
     */
    public static boolean isNetworkAvailable(Activity activity) {
        // The application context is used so the system service lookup does not hold the activity.
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as being offline.
        if (connectivity == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                // The method returns true at the first network whose state is CONNECTED.
                // Connecting or disconnected networks are skipped, and a null or empty list gives
                // false. CONNECTED does not prove that the internet is reachable.
                for (int i = 0; i < info.length; i++) {
                    Log.d("*************",i+"===状态==="+info[i].getState());
                    Log.d("*************",i+"===类型==="+info[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
