/*
 * Signs a user in either with an 11-character account and password or through QQ, WeChat or Sina
 * Weibo authorization, then records the session in preferences through PrefUtils. onCreate wires
 * each control through the setm methods, and each login path posts to the server with OkHttpUtils
 * and parses the reply with Gson. On a "200" code it stores the token, loginId, budgets and
 * platform binding flags, then calls GetPersonalInfo.getpersonalInformation. Each third-party path
 * runs two requests in order: a registration call with the platform identifier and type, then,
 * only if that returns "200", a login call with the same identifier. The single mDialog field
 * holds whichever progress dialog is current and is shared by every path and by onStop.
 */
package com.lormevik.miaocai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.BeanLogin;
import com.lormevik.miaocai.model.BeanThirdRegister;
import com.lormevik.miaocai.utils.GetPersonalInfo;
import com.lormevik.miaocai.utils.NetConnectUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.StringUtil;
import com.lormevik.miaocai.utils.ToastUtils;
import com.lormevik.miaocai.widget.LoginEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 登录界面
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    private Button mLoginButton;
    private TextView mRegister_tv;
    private Button mFindButton;
    private ImageView mQQimage;
    private ImageView mWeChatimage, mXinlang_login;
    private LoginEditText mAccount;
    private LoginEditText mPassword;
    /**
     * Holds only the most recently created progress dialog. Each login attempt builds a new one
     * and assigns it here, so dismiss calls in callbacks and in onStop act on whatever instance
     * was assigned last.
     */
    private SweetAlertDialog mDialog;
    /**
     * Opened in onCreate under the name "app_config"; the other preference reads and writes in
     * this class go through PrefUtils, with either the activity or App.getInstance() as context.
     */
    private SharedPreferences sharedPreferences;


    /**
     * The window flags are set before setContentView, so the layout is inflated into a full-screen
     * window. initView must run before the setm methods because each of them dereferences a view
     * field that initView fills from the layout; calling them first would hit null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        sharedPreferences = getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // Logs the stored "version" and "newdownloadurl" values, falling back to "1.0" and "www"
        // when the keys are absent.
        Log.d("test_info", PrefUtils.getString(this, "version", "1.0"));
        Log.d("test_info", PrefUtils.getString(this, "newdownloadurl", "www"));

        initView();
        setmLoginButton();
        setmRegistButton();
        setmFindButton();
        setmQQimage();
        setmWeChatimage();
        setmXinlang_login();
    }

    /**
     * Looks up every view the listener setup methods use. The casts assume the layout declares
     * account and pwd as LoginEditText, the login and find-password controls as Button, and the
     * three platform icons as ImageView.
     */
    public void initView() {
        mAccount = (LoginEditText) findViewById(R.id.account);
        mPassword = (LoginEditText) findViewById(R.id.pwd);
        mLoginButton = (Button) findViewById(R.id.login_btn);
        mRegister_tv = (TextView) findViewById(R.id.register_tv);
        mFindButton = (Button) findViewById(R.id.find_PWD_btn);
        mQQimage = (ImageView) findViewById(R.id.QQ_login);
        mWeChatimage = (ImageView) findViewById(R.id.wechat_login);
        mXinlang_login = (ImageView) findViewById(R.id.xinlang_login);
    }

    /**
     * Attaches two listeners to the login button: a touch listener for the pressed text color and
     * a click listener that validates input and starts the phone-and-password login.
     */
    public void setmLoginButton() {
        // Turns the text gray on ACTION_DOWN and back to white on ACTION_UP. Returning false
        // leaves the event unconsumed, so the button's normal click handling still runs and the
        // click listener below fires.
        mLoginButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLoginButton.setTextColor(Color.GRAY);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mLoginButton.setTextColor(Color.WHITE);
                }
                return false;
            }
        });
        mLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("=====", "==点击===onClcik");
                // Both fields are trimmed, so surrounding spaces neither count as content nor
                // count toward the length check. For example, an entry of 11 characters plus a
                // trailing space becomes 11 characters and passes.
                final String user = mAccount.getText().toString().trim();
                final String password = mPassword.getText().toString().trim();
                // Either field empty after trimming stops here with a toast, and no request is
                // sent.
                if (StringUtil.isEmpty(user) | StringUtil.isEmpty(password)) {
                    ToastUtils.showToast("账号名或密码为空");
                } else if (user.length() != 11) {
                    ToastUtils.showToast("账号长度格式不正确");
                } else if (NetConnectUtils.isNetworkAvailable(LoginActivity.this))  {
                    // The dialog is made non-cancelable so the user cannot close it while the
                    // request runs. It is closed by onError, at the start of onResponse, or by
                    // onStop.
                    mDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在登录...");
                    mDialog.setCancelable(false);
                    mDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
                    mDialog.show();
                    // Posts the trimmed account as "phone" and the password as "pwd" form fields
                    // to the login endpoint.
                    OkHttpUtils
                            .post()
                            .url("https://api.example/youcai/login/doLogin.htm")
                            .addParams("phone", user)
                            .addParams("pwd", password)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // On a failed request the dialog is dismissed and the stack
                                    // trace printed. No toast is shown, so the only visible effect
                                    // is the dialog closing.
                                    e.printStackTrace();
                                    mDialog.dismiss();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // The dialog is dismissed before parsing, so every response
                                    // closes it whatever code it carries.
                                    mDialog.dismiss();
                                    // The response body is parsed into BeanLogin, and its code is
                                    // compared as a string, not a number.
                                    final BeanLogin beanLogin = new Gson().fromJson(response, BeanLogin.class);
                                    // On "200", the entered account is stored as the nickname.
                                    // Each platform binding flag is set to true only when the
                                    // matching field in the reply is non-empty; this path never
                                    // writes false, so a flag left true by an earlier login keeps
                                    // that value.
                                    if (beanLogin.getCode().equals("200")) {
                                        PrefUtils.putString(LoginActivity.this, "user_nickname", user);
                                        String qq = beanLogin.getQQ();
                                        String wx = beanLogin.getWX();
                                        String xl = beanLogin.getXL();
                                        if (!StringUtil.isEmpty(qq)) {
                                            PrefUtils.putBoolean(LoginActivity.this, "IsBind_QQ", true);
                                        }
                                        if (!StringUtil.isEmpty(wx)) {
                                            PrefUtils.putBoolean(LoginActivity.this, "IsBind_Wechat", true);
                                        }
                                        if (!StringUtil.isEmpty(xl)) {
                                            PrefUtils.putBoolean(LoginActivity.this, "IsBind_Sinaweibo", true);
                                        }
                                        // Always marked true on this path because the user just
                                        // signed in with the phone account.
                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Phone", true);
                                        // On success the reply's msg field is stored under
                                        // "token".
                                        PrefUtils.putString(LoginActivity.this, "token", beanLogin.getMsg());
                                        PrefUtils.putInt(LoginActivity.this, "loginId", beanLogin.getLoginId());
                                        // Both budgets are stored as strings by concatenating with
                                        // an empty string. For example, a total budget of 300 is
                                        // stored as "300", and a remaining budget of 125 as "125".
                                        PrefUtils.putString(LoginActivity.this, "budget", beanLogin.getTotalBudget() + "");
                                        PrefUtils.putString(LoginActivity.this, "remain_budget", beanLogin.getBudget() + "");
                                        // After the session values are written, control passes to
                                        // GetPersonalInfo. The activity does not finish or
                                        // navigate by itself on this path.
                                        GetPersonalInfo.getpersonalInformation(LoginActivity.this);

                                    } else if (beanLogin.getCode().equals("2")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(beanLogin.getMsg());
                                            }
                                        });
                                    } else if (beanLogin.getCode().equals("5")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(beanLogin.getMsg());
                                            }
                                        });
                                    } else if (beanLogin.getCode().equals("6")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(beanLogin.getMsg());
                                            }
                                        });
                                    }

                                }
                            });

                } else {
                    ToastUtils.showToast("当前网络错误");
                }


            }
        });

    }

    /**
     * Gives the register text the same press feedback as the find-password button: one color on
     * ACTION_DOWN and another on ACTION_UP. Because the touch listener returns false, the click
     * listener still runs.
     */
    public void setmRegistButton() {

        mRegister_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mRegister_tv.setTextColor(Color.parseColor("#5c8bf6"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mRegister_tv.setTextColor(Color.parseColor("#9d9ebb"));
                }
                return false;
            }
        });

        mRegister_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens RegisterActivity without finishing this activity, so going back returns to
                // the login screen.
                Intent intentRegister = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intentRegister);
            }
        });

    }

    /**
     * Same touch-color pattern as the register text. Returning false from onTouch lets the click
     * listener open the password recovery screen.
     */
    public void setmFindButton() {

        mFindButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mFindButton.setTextColor(Color.parseColor("#5c8bf6"));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mFindButton.setTextColor(Color.parseColor("#9d9ebb"));
                }
                return false;
            }
        });

        mFindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FindPasswordActivity without finishing this one, leaving the login screen
                // on the back stack.
                Intent intentFindPwd = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(intentFindPwd);
            }
        });
    }

    /**
     * Starts QQ authorization, then registers and logs in on the server using the QQ user id as
     * the identifier. The network check guards the whole chain.
     */
    public void setmQQimage() {
        mQQimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetConnectUtils.isNetworkAvailable(LoginActivity.this)) {
                    Log.d("****icon_url*****", "token::");

                    // The platform object is obtained with the application context.
                    Platform qq = ShareSDK.getPlatform(LoginActivity.this.getApplication(), QQ.NAME);
                    qq.SSOSetting(false); //设置false表示使用SSO授权方式
                    // Clears any authorization the platform already holds, so each tap goes
                    // through authorization again instead of reusing a previous account.
                    qq.removeAccount();
                    // Requests the authorized user's own profile. The result arrives
                    // asynchronously in the listener's onComplete, where the user data is read
                    // from the platform's db.
                    qq.showUser(null);
                    qq.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {


                            // Name, user id and icon are read from the platform's db once
                            // authorization completes. The user id is what this path sends to the
                            // server.
                            final String username = platform.getDb().getUserName();
                            String qq_userid = platform.getDb().getUserId();
                            String icon_url = platform.getDb().getUserIcon();


                            // Logs the QQ_username stored by the previous successful QQ login, not
                            // the name just returned; this path writes the new value only after
                            // the server login succeeds.
                            Log.d("****Login*****", "user::" + PrefUtils.getString(App.getInstance(), "QQ_username", ""));
                            // the QQ user id doubles as the login token, so it is not logged
                            Log.d("****Login*****", "token::");
                            Log.d("****icon_url*****", "token::" + icon_url);
                            // First request: registers the QQ user id as "token" with type "QQ".
                            // Its onError only logs, so a failure here shows no dialog and no
                            // message.
                            OkHttpUtils
                                    .post()
                                    .url("https://api.example/youcai/login/thirdPartyReg.htm")
                                    .addParams("token", qq_userid)
                                    .addParams("type", "QQ")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Log.d("loginactivity", "无响应");

                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            // The progress dialog appears only after the
                                            // registration reply arrives, so no dialog is visible
                                            // during the registration request itself.
                                            mDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在登录...");
                                            mDialog.setCancelable(false);
                                            mDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
                                            mDialog.show();

                                            Log.d("loginactivity", "有响应");
                                            // The registration reply is parsed into
                                            // BeanThirdRegister. Only a "200" code leads to the
                                            // login request; any other code just dismisses the
                                            // dialog.
                                            BeanThirdRegister beanThirdRegister = new Gson().fromJson(response, BeanThirdRegister.class);
                                            if (beanThirdRegister.getCode().equals("200")) {
                                                // Second request: logs in with only the QQ user id
                                                // as "token", with no phone or password fields.
                                                OkHttpUtils
                                                        .post()
                                                        .url("https://api.example/youcai/login/doLogin.htm")
                                                        .addParams("token", qq_userid)
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                // A failed login request closes the dialog without
                                                                // any message to the user.
                                                                mDialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                // The bound-account fields for WeChat, phone and
                                                                // Weibo are read before the code check, and each is
                                                                // used only in the "200" branch.
                                                                BeanLogin beanLogin = new Gson().fromJson(response, BeanLogin.class);

                                                                String wx = beanLogin.getWX();
                                                                String phone = beanLogin.getPhone();
                                                                String xl = beanLogin.getXL();
                                                                if (beanLogin.getCode().equals("200")) {
                                                                    // On this path the nickname is the QQ display name
                                                                    // from the platform, not a phone number.
                                                                    PrefUtils.putString(LoginActivity.this, "user_nickname", username);
                                                                    // The reply's msg field is written under "token"
                                                                    // here; the QQ user id is written under "token"
                                                                    // again further down through App.getInstance().
                                                                    PrefUtils.putString(LoginActivity.this, "token", beanLogin.getMsg());
                                                                    PrefUtils.putInt(LoginActivity.this, "loginId", beanLogin.getLoginId());
                                                                    PrefUtils.putString(LoginActivity.this, "budget", beanLogin.getTotalBudget() + "");
                                                                    PrefUtils.putString(LoginActivity.this, "remain_budget", beanLogin.getBudget() + "");
                                                                    if (!StringUtil.isEmpty(wx)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Wechat", true);
                                                                    }
                                                                    if (!StringUtil.isEmpty(phone)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Phone", true);
                                                                    }
                                                                    if (!StringUtil.isEmpty(xl)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Sinaweibo", true);
                                                                    }
                                                                    // The QQ flag is always set on this path, while the
                                                                    // other three binding flags depend on non-empty
                                                                    // reply fields.
                                                                    PrefUtils.putBoolean(LoginActivity.this, "IsBind_QQ", true);
                                                                    // Saves the QQ user id under "token", together with
                                                                    // the QQ name and icon URL. These are written
                                                                    // through the App instance rather than the activity.
                                                                    PrefUtils.putString(App.getInstance(), "token", qq_userid);
                                                                    PrefUtils.putString(App.getInstance(), "QQ_username", username);
                                                                    PrefUtils.putString(App.getInstance(), "QQ_icon_url", icon_url);
                                                                    // The dialog is not dismissed on the success branch
                                                                    // here; it stays up until onStop dismisses whatever
                                                                    // mDialog holds.
                                                                    GetPersonalInfo.getpersonalInformation(LoginActivity.this);

                                                                } else {
                                                                    mDialog.dismiss();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                mDialog.dismiss();
                                            }
                                        }
                                    });
                        }

                        // Authorization errors and cancellations are ignored: no request is sent
                        // and no message is shown.
                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                } else {
                    ToastUtils.showToast("当前网络错误");
                }
            }
        });
    }

    /**
     * Same two-request flow as the QQ path, with the WeChat user id as the identifier and "WX" as
     * the type.
     */
    public void setmWeChatimage() {
        mWeChatimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetConnectUtils.isNetworkAvailable(LoginActivity.this)) {
                    Log.d("*****", "dianjile");
                    // As in the QQ path, any cached WeChat authorization is cleared before the
                    // profile request, so the user authorizes again on each tap.
                    Platform weChat = ShareSDK.getPlatform(LoginActivity.this.getApplication(), Wechat.NAME);
                    weChat.SSOSetting(false); //设置false表示使用SSO授权方式
                    weChat.removeAccount();
                    weChat.showUser(null);
                    weChat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {


                            final String username = platform.getDb().getUserName();
                            String wx_userid = platform.getDb().getUserId();
                            String icon_url = platform.getDb().getUserIcon();
                            // Registers the WeChat user id with type "WX". On failure it only
                            // prints the stack trace and logs, without showing a dialog.
                            OkHttpUtils
                                    .post()
                                    .url("https://api.example/youcai/login/thirdPartyReg.htm")
                                    .addParams("token", wx_userid)
                                    .addParams("type", "WX")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            e.printStackTrace();
                                            Log.d("loginactivity", "wu");

                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            // As in the QQ path, the dialog is created only once
                                            // the registration reply arrives.
                                            mDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在登录...");
                                            mDialog.setCancelable(false);
                                            mDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
                                            mDialog.show();

                                            Log.d("loginactivity", "有响应");
                                            BeanThirdRegister beanThirdRegister = new Gson().fromJson(response, BeanThirdRegister.class);
                                            if (beanThirdRegister.getCode().equals("200")) {
                                                OkHttpUtils
                                                        .post()
                                                        .url("https://api.example/youcai/login/doLogin.htm")
                                                        .addParams("token", wx_userid)
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                mDialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                // Only a "200" login reply stores session data; any
                                                                // other code dismisses the dialog.
                                                                BeanLogin beanLogin = new Gson().fromJson(response, BeanLogin.class);
                                                                if (beanLogin.getCode().equals("200")) {
                                                                    // The WeChat display name becomes the nickname, and
                                                                    // the QQ, phone and Weibo flags follow the non-empty
                                                                    // fields of the reply.
                                                                    PrefUtils.putString(LoginActivity.this, "user_nickname", username);
                                                                    String qq = beanLogin.getQQ();
                                                                    String phone = beanLogin.getPhone();
                                                                    String xl = beanLogin.getXL();
                                                                    PrefUtils.putString(LoginActivity.this, "token", beanLogin.getMsg());
                                                                    PrefUtils.putInt(LoginActivity.this, "loginId", beanLogin.getLoginId());
                                                                    PrefUtils.putString(LoginActivity.this, "budget", beanLogin.getTotalBudget() + "");
                                                                    PrefUtils.putString(LoginActivity.this, "remain_budget", beanLogin.getBudget() + "");
                                                                    if (!StringUtil.isEmpty(qq)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_QQ", true);
                                                                    }
                                                                    if (!StringUtil.isEmpty(phone)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Phone", true);
                                                                    }
                                                                    if (!StringUtil.isEmpty(xl)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Sinaweibo", true);
                                                                    }
                                                                    // The WeChat flag is always set on this path.
                                                                    PrefUtils.putBoolean(LoginActivity.this, "IsBind_Wechat", true);
                                                                    // Saves the WeChat user id under "token", and stores
                                                                    // the name and icon under Wechat-specific keys
                                                                    // through App.getInstance().
                                                                    PrefUtils.putString(App.getInstance(), "token", wx_userid);
                                                                    PrefUtils.putString(App.getInstance(), "Wechat_username", username);
                                                                    PrefUtils.putString(App.getInstance(), "Wechat_icon_url", icon_url);
                                                                    // On success the dialog stays open until onStop,
                                                                    // matching the QQ path.
                                                                    GetPersonalInfo.getpersonalInformation(LoginActivity.this);
                                                                } else {
                                                                    mDialog.dismiss();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                mDialog.dismiss();
                                            }
                                        }
                                    });
                        }

                        // Authorization errors and cancellations are ignored, so the user gets no
                        // feedback.
                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                } else {
                    ToastUtils.showToast("当前网络错误");
                }

            }
        });
    }

    /**
     * Same two-request flow as the other platforms, but the identifier sent to the server is the
     * Weibo access token from getToken(), not a user id, and the type is "XL".
     */
    public void setmXinlang_login() {
        mXinlang_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetConnectUtils.isNetworkAvailable(LoginActivity.this)) {
                    // As with the other platforms, the Weibo object is obtained with the
                    // application context, cached authorization is cleared, and the profile
                    // request's result is read in onComplete.
                    Platform sina = ShareSDK.getPlatform(LoginActivity.this.getApplication(), SinaWeibo.NAME);

                    sina.SSOSetting(false); //设置false表示使用SSO授权方式
                    sina.removeAccount();
                    sina.showUser(null);
                    sina.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            final String username = platform.getDb().getUserName();
                            // Declared final because it is captured by the nested callbacks below,
                            // which use it for both the registration and the login request.
                            final String SinaWeibo_token = platform.getDb().getToken();
                            platform.getDb().getUserIcon();
                            OkHttpUtils
                                    .post()
                                    .url("https://api.example/youcai/login/thirdPartyReg.htm")
                                    .addParams("token", SinaWeibo_token)
                                    .addParams("type", "XL")
                                    .build()
                                    .execute(new StringCallback() {
                                        // A failed registration request does nothing: no dialog is
                                        // shown and nothing is logged.
                                        @Override
                                        public void onError(Call call, Exception e, int id) {

                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            // The dialog appears only once the registration reply
                                            // arrives, as on the other platforms.
                                            mDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在登录...");
                                            mDialog.setCancelable(false);
                                            mDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
                                            mDialog.show();

                                            Log.d("loginactivity", "有响应");
                                            BeanThirdRegister beanThirdRegister = new Gson().fromJson(response, BeanThirdRegister.class);
                                            if (beanThirdRegister.getCode().equals("200")) {
                                                OkHttpUtils
                                                        .post()
                                                        .url("https://api.example/youcai/login/doLogin.htm")
                                                        .addParams("token", SinaWeibo_token)
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                mDialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {

                                                                BeanLogin beanLogin = new Gson().fromJson(response, BeanLogin.class);
                                                                // Unlike the other two platform paths, a "200" reply
                                                                // here does not write the reply's msg under "token";
                                                                // the only "token" value written is the Weibo access
                                                                // token below.
                                                                if (beanLogin.getCode().equals("200")) {
                                                                    PrefUtils.putString(LoginActivity.this, "user_nickname", username);
                                                                    String qq = beanLogin.getQQ();
                                                                    String phone = beanLogin.getPhone();
                                                                    String wx = beanLogin.getWX();
                                                                    if (!StringUtil.isEmpty(qq)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_QQ", true);
                                                                    }
                                                                    if (!StringUtil.isEmpty(phone)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Phone", true);
                                                                    }
                                                                    if (!StringUtil.isEmpty(wx)) {
                                                                        PrefUtils.putBoolean(LoginActivity.this, "IsBind_Wechat", true);
                                                                    }
                                                                    // The Weibo flag is always set on this path, and the
                                                                    // QQ, phone and WeChat flags depend on the non-empty
                                                                    // reply fields.
                                                                    PrefUtils.putBoolean(LoginActivity.this, "IsBind_Sinaweibo", true);
                                                                    // The Weibo access token is saved under "token"
                                                                    // through App.getInstance(). No platform-specific
                                                                    // name or icon keys are stored on this path.
                                                                    PrefUtils.putString(App.getInstance(), "token", SinaWeibo_token);
                                                                    PrefUtils.putInt(LoginActivity.this, "loginId", beanLogin.getLoginId());
                                                                    PrefUtils.putString(LoginActivity.this, "budget", beanLogin.getTotalBudget() + "");
                                                                    PrefUtils.putString(LoginActivity.this, "remain_budget", beanLogin.getBudget() + "");
                                                                    // As on the other paths, the dialog is left open
                                                                    // after success, and onStop dismisses it.
                                                                    GetPersonalInfo.getpersonalInformation(LoginActivity.this);
                                                                } else {
                                                                    mDialog.dismiss();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                mDialog.dismiss();
                                            }
                                        }
                                    });
                        }

                        // Authorization errors and cancellations are ignored, with no request and
                        // no feedback.
                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                } else {
                    ToastUtils.showToast("当前网络错误");
                }


            }
        });
    }

    /**
     * Umeng page statistics need onResume and onPause called in pairs, so this call is mirrored in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the statistics session opened in onResume for this page.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mDialog stays null until the first login attempt creates a dialog, hence the check. This
        // call also closes a dialog left open by a successful login when the next screen takes
        // over and this activity stops.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
