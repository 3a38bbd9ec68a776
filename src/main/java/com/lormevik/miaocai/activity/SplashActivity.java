/*
 * Shows the splash layout and, after a fixed 3-second wait on a background thread, picks where the
 * user goes next. Two requests started from onCreate cache app version data and banner JSON in
 * preferences; navigation does not wait for either. A first launch goes to FirstActivity.
 * Otherwise, an empty saved token goes to LoginActivity, and a saved token is checked with
 * doLogin: a network error goes to MainActivity, and any code other than "200" returns to
 * LoginActivity. The "isFirst" flag and the token check read a private preferences file named
 * "app_config", while refreshed values are written through PrefUtils.
 */
package com.lormevik.miaocai.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.global.Constants;
import com.lormevik.miaocai.model.BeanLogin;
import com.lormevik.miaocai.model.BeanUpdataVer;
import com.lormevik.miaocai.model.PopularizeContent;
import com.lormevik.miaocai.utils.GetPersonalInfo;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SplashActivity extends AppCompatActivity {

    /**
     * Sent with the write-settings request and matched in onActivityResult to recognise that
     * result.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;
    private static final String TAG = "SplashActivity";
    private SharedPreferences sharedPreferences;
    private String mType;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
         // Read by SleepThread for the first-launch flag and the saved token.
         sharedPreferences = getSharedPreferences("app_config", MODE_PRIVATE);
         getVersionInfo();
        // The sleep thread, the version request and the banner request all run concurrently, so
        // their order here does not fix which finishes first.
        new SleepThread().start();

        getDateAdvertisementInfo();

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestWriteSettings() {
        // Opens the system screen where the user can grant this package permission to modify
        // system settings; the outcome comes back through onActivityResult.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_WRITE_SETTINGS:
                // Only a granted permission is logged; a refusal takes no action.
                if (Settings.System.canWrite(this)) {
                    Log.i("splash", "onActivityResult write settings granted");
                }
        }
    }


    /**
     * 获取数据广告信息
     */
    private void getDateAdvertisementInfo() {
        // Banner data is fetched on every launch; failures are ignored and leave any previously
        // cached JSON in place.
        OkHttpUtils.post()
                .url("http://ios.app-backend.example/youcai/banner/getBannerInfo.htm")
                .addParams("packageId", "6")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "onResponse: " + response);

                        PopularizeContent popularizeContent = new GsonBuilder().create().fromJson(response, PopularizeContent.class);
                        // Only a "200" reply overwrites the cached raw JSON and the popup count.
                        if (popularizeContent.getRet().equals("200")) {
                            //将json保存到本地
                            PrefUtils.putString(SplashActivity.this, "pop_content_json", response);
                            // An empty count is stored as 0, otherwise it is parsed, e.g. "3"
                            // becomes 3.
                            PrefUtils.putInt(SplashActivity.this, "index_popup_count", TextUtils.isEmpty(popularizeContent.getCount()) ? 0 : Integer.valueOf(popularizeContent.getCount()));
                        }

                    }
                });
    }

    private void getVersionInfo() {
        // "2" is the default, so a package name matching none of the constants still sends type
        // "2".
        mType = "2";
        // Maps this build's package name to a type code, e.g. PACKAGE_NAME_PRO gives "3".
        switch (getPackageName()) {
            case Constants.PACKAGE_NAME_FIRE:
                mType = "1";
                break;
            case Constants.PACKAGE_NAME:
                mType = "2";
                break;
            case Constants.PACKAGE_NAME_PRO:
                mType = "3";
                break;
            case Constants.PACKAGE_NAME_LOVELY:
                mType = "4";
                break;
            case Constants.PACKAGE_NAME_BIZ:
                mType = "5";
                break;
        }

        OkHttpUtils
                .post()
                .url("http://ios.app-backend.example/youcai/about/app.htm")
                .addParams("type", mType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BeanUpdataVer beanUpdataVer = new Gson().fromJson(response, BeanUpdataVer.class);
                        // Only a "200" reply updates the cached version, download URL and other
                        // URL; errors are ignored.
                        if (beanUpdataVer.getCode().equals("200")) {
                            Log.i(TAG, "onResponse: " + response);
                            String appVersionForAndroid = beanUpdataVer.getAppVersionForAndroid();
                            String newdownloadurl = beanUpdataVer.getDownLoadUrl();
                            String other_url = beanUpdataVer.getOtherUrl();
                            PrefUtils.putString(SplashActivity.this, "version", appVersionForAndroid);
                            PrefUtils.putString(SplashActivity.this, "newdownloadurl", newdownloadurl);
                            PrefUtils.putString(SplashActivity.this, "other_url", other_url);
                        }
                    }
                });
    }

    /**
     * Runs off the main thread so the 3-second hold does not block the splash screen from drawing.
     */
    public class SleepThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // If the activity is already finishing, for example after a back press during the
            // wait, no navigation is started.
            if (isFinishing()) {
                return;
            }

            Intent intent = new Intent();

            // The flag defaults to true, so a fresh install sees FirstActivity exactly once;
            // commit() writes it synchronously before the switch.
            if (sharedPreferences.getBoolean("isFirst", true)) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("isFirst", false);
                edit.commit();
                //这里用Intent实现跳转
                intent.setClass(SplashActivity.this, FirstActivity.class);
                startActivity(intent);
                finish();
            } else {
                String token = sharedPreferences.getString("token", null);
                // A missing or empty token skips the network check and goes straight to login.
                if (token == null || token.length() < 1) {
                    intent.setClass(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    OkHttpUtils.post()
                            .url("https://ios.app-backend.example/youcai/login/doLogin.htm")
                            .addParams("token", PrefUtils.getString(SplashActivity.this, "token", ""))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    //  网络错误的时候，直接跳转到主界面
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    BeanLogin beanLogin = new Gson().fromJson(response, BeanLogin.class);
                                    String code = beanLogin.getCode();
                                    switch (code) {
                                        // Listed first but matched by value: every code other than
                                        // "200" returns to LoginActivity and shows the server's
                                        // msg.
                                        default://表示登录失败
                                            Intent intent1 = new Intent(SplashActivity.this, LoginActivity.class);
                                            startActivity(intent1);
                                            ToastUtils.showToast(beanLogin.getMsg());
                                            finish();
                                            break;
                                        case "200":
                                            // This branch starts no activity and does not finish
                                            // the splash; it only saves the refreshed token and
                                            // login id, then calls GetPersonalInfo.
                                            PrefUtils.putString(SplashActivity.this, "token", beanLogin.getMsg());//保存token值
                                            PrefUtils.putInt(SplashActivity.this, "loginId", beanLogin.getLoginId());//保存loginId值
                                            GetPersonalInfo.getpersonalInformation(SplashActivity.this);
                                            break;
                                    }
                                }
                            });
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back calls the application's exitApp, then the key still goes to the default
            // handling.
            App.getInstance().exitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs for each activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
