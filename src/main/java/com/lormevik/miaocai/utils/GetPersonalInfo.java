/*
 * Fetches the logged-in user's profile with the saved token and caches its fields in shared
 * preferences. Every branch of the callbacks then starts either MainActivity or LoginActivity and
 * finishes the current activity, chosen by the server's result code. If the server reports no
 * profile (code "3"), a second request saves a default profile, and the defaults are cached before
 * moving on. The asynchronous callbacks read state kept in static fields, so only one call should
 * be running at a time.
 */
package com.lormevik.miaocai.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.model.BeanGetPersonalInfo;
import com.lormevik.miaocai.model.BeanNewCreatInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 获取用户的信息,如果用户尚未填写信息则设置默认信息
 */
public class GetPersonalInfo {
    /**
     * The callbacks use this static field after the method returns. It is replaced only when the
     * passed context is an AppCompatActivity; otherwise the value from an earlier call stays.
     */
    private static AppCompatActivity activity;
    private static String token;
    private static int loginId;
    private static String user_nickname;

    public static void getpersonalInformation(Context context) {
        // Precondition: context should be an AppCompatActivity, because every later step starts
        // and finishes activities through the field set here.
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }

        // If no token is saved, an empty token is sent, and the server's code decides what happens
        // next.
        token = PrefUtils.getString(activity, "token", "");
        // The request is asynchronous, so this method returns at once, and all navigation happens
        // later inside the callbacks.
        OkHttpUtils
                .post()
                .url("https://api.service.example/youcai/user/getUserInfo.htm")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or HTTP failure still goes to the main screen. Any profile
                        // values cached earlier are left as they were.
                        ToastUtils.showToast("获取用户信息失败");

                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("beanGetPersonalInfo", "onResponse: " + response);
                        // Result codes are compared as strings. A null code would throw in the
                        // switch below.
                        BeanGetPersonalInfo beanGetPersonalInfo = new Gson().fromJson(response, BeanGetPersonalInfo.class);
                        switch (beanGetPersonalInfo.getCode()) {
                            case "200": {
                                //存入各项信息后跳转到主界面
                                PrefUtils.putString(activity, "user_nickname", beanGetPersonalInfo.getUser().getUName());
                                PrefUtils.putString(activity, "uGender", beanGetPersonalInfo.getUser().getUGender());
                                PrefUtils.putString(activity, "uBirthday", beanGetPersonalInfo.getUser().getUBirthday());
                                PrefUtils.putString(activity, "uAdd", beanGetPersonalInfo.getUser().getUAdd());
                                // getUIncome's value is stored in its string form through
                                // concatenation with an empty string.
                                PrefUtils.putString(activity, "uIncome", "" + beanGetPersonalInfo.getUser().getUIncome());
                                Log.d("beanGetPersonalInfo", "获取个人信息成功");

                                Intent intent = new Intent(activity, MainActivity.class);
                                activity.startActivity(intent);
                                // Finishing after starting the next screen removes this activity,
                                // so pressing back does not return to it.
                                activity.finish();
                            }
                            break;
                            case "1": {
                                //用户登陆失效
                                ToastUtils.showToast("登录已失效, 请重新登录");

                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                            break;
                            case "2": {
                                //用户信息获取失败, 启动登陆界面
                                ToastUtils.showToast("用户信息获取失败, 请重新登录");
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                                activity.finish();
                            }
                            break;
                            // Code "3" from this endpoint means no profile exists yet. The
                            // nickname saved earlier in preferences is sent, or an empty string if
                            // none is saved. loginId defaults to 0.
                            case "3":
                                //此时用户信息未创建, 填入默认信息
                                loginId = PrefUtils.getInt(activity, "loginId", 0);
                                user_nickname = PrefUtils.getString(activity, "user_nickname", "");
                                // This second request is chained inside the first callback. The
                                // hard-coded defaults sent here are the same values written to
                                // preferences on success, so the local cache matches the server.
                                OkHttpUtils
                                        .post()
                                        .url("https://api.service.example/youcai/user/saveUserInfo.htm")
                                        .addParams("loginId", loginId + "")
                                        .addParams("uIncome", "0")
                                        .addParams("uName", user_nickname)
                                        .addParams("uGender", "男")
                                        .addParams("uBirthday", "2000-01-01")
                                        .addParams("uAdd", "浙江省杭州市")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                // If saving the defaults fails at the network level,
                                                // the app still goes to the main screen, but none of
                                                // the default fields are cached.
                                                Intent intent = new Intent(activity, MainActivity.class);
                                                activity.startActivity(intent);
                                                activity.finish();
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                BeanNewCreatInfo beanNewCreatInfo = new Gson().fromJson(response, BeanNewCreatInfo.class);
                                                if (beanNewCreatInfo.getCode().equals("200")) {

                                                    Log.d("beanNewCreatInfo", "用户信息已创建");

                                                    // user_nickname is not written again because it was
                                                    // read from preferences above.
                                                    PrefUtils.putString(activity, "uGender", "男");
                                                    PrefUtils.putString(activity, "uBirthday", "2000-01-01");
                                                    PrefUtils.putString(activity, "uAdd", "浙江省杭州市");
                                                    PrefUtils.putString(activity, "uIncome", "0");

                                                    // 默认信息已存入SharedPrefs 跳转到主界面
                                                    Intent intent = new Intent(activity, MainActivity.class);
                                                    activity.startActivity(intent);
                                                    activity.finish();
                                                } else if (beanNewCreatInfo.getCode().equals("3")) {
                                                    Log.d("beanNewCreatInfo", "用户信息创建失败");
                                                    //默认信息创建失败, 重新登录
                                                    Intent intent = new Intent(activity, LoginActivity.class);
                                                    activity.startActivity(intent);
                                                    activity.finish();
                                                } else {
                                                    ToastUtils.showToast("发生了一个未知错误, 请重新登录");
                                                    activity.startActivity(new Intent(activity, LoginActivity.class));
                                                    activity.finish();
                                                }
                                            }
                                        });
                                // The break follows right after the second request is sent; the
                                // activity is finished later from that request's callback.
                                break;

                            case "4":
                                //用户信息异常, 启动登陆界面
                                ToastUtils.showToast("用户信息异常, 请重新登录");
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                                activity.finish();

                                break;
                            // Any code not listed above sends the user to login.
                            default:
                                ToastUtils.showToast("发生了一个未知错误, 请重新登录");
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                                activity.finish();
                                break;
                        }

                    }
                });
    }
}
