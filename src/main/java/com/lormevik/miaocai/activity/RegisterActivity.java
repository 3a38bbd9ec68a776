/*
 * Registers an account from a phone number, password and SMS code, then logs in with the token the
 * server returns and caches the account fields in preferences. onCreate binds the views and wires
 * three click handlers. The code label starts a 60-second countdown and posts askSMS. The eye icon
 * toggles password masking. The register button validates the inputs, shows a blocking progress
 * dialog and posts doRegister. A "200" reply chains a doLogin request whose success stores the
 * token, login id, nickname and budgets. The countdown timer and the progress dialog are fields
 * shared by these handlers, and onDestroy cancels and dismisses them.
 */
package com.lormevik.miaocai.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.model.BeanLogin;
import com.lormevik.miaocai.model.BeanRegister;
import com.lormevik.miaocai.model.BeanSendVerifycode;
import com.lormevik.miaocai.utils.GetPersonalInfo;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.StringUtil;
import com.lormevik.miaocai.utils.ToastUtils;
import com.lormevik.miaocai.widget.LoginEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegisterActivity extends AppCompatActivity {

    private ImageView mShowPWD;
    private LoginEditText mPhoneNum;
    Toolbar toolbar ;
    private TextInputEditText mPWD;
    /**
     * Flipped on every eye-icon click: when true, the next click shows plain text and sets it
     * false; when false, the next click masks the text and sets it true.
     */
    private boolean mIsShowPWD = false;
    private Button mRegisterButton;
    private TextInputEditText mVerifyCode;
    private TextView textView;
    /**
     * Null until the first submit that passes validation; each such submit replaces it with a new
     * dialog, and onDestroy checks for null before dismissing.
     */
    private SweetAlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window, so the screen is laid out fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);
        toolbar = (Toolbar) findViewById(R.id.register_toolbar);
         mShowPWD = (ImageView) findViewById(R.id.showhide_pwd);
         mPhoneNum = (LoginEditText) findViewById(R.id.phone_num);
         mPWD = (TextInputEditText) findViewById(R.id.register_pwd);
          mVerifyCode = (TextInputEditText) findViewById(R.id.verifyCode);
          textView = (TextView) findViewById(R.id.verifyCode_tv);
          mRegisterButton = (Button) findViewById(R.id.registerBTN);
        // These setters must run after the findViewById calls, because each attaches a listener to
        // a field assigned just above; called earlier they would throw a NullPointerException.
        setmShowPWD();
        setTextView();
        setmRegisterButton();
        setSupportActionBar(toolbar);
        // The toolbar serves as the action bar with its title hidden, so only the navigation icon
        // is visible.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //返回箭头改变
        toolbar.setNavigationIcon(R.drawable.back_arrow_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The back arrow just closes this screen; nothing entered here is kept.
                finish();
            }
        });
    }

    public void setmRegisterButton() {
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declared final because the nested login callback captures it and saves it as the
                // nickname.
                final String phone_num = mPhoneNum.getText().toString().trim();
                String pwd = mPWD.getText().toString().trim();
                String verifyCode = mVerifyCode.getText().toString().trim();
                // The non-short-circuit | evaluates all three checks, but the outcome matches ||:
                // phone "13800000000", pwd "" and code "1234" still give the empty-field toast.
                if ( StringUtil.isEmpty(phone_num) | StringUtil.isEmpty(pwd)|StringUtil.isEmpty(verifyCode)) {
                    ToastUtils.showToast("手机号、密码或者验证码不能为空");
                }else if(phone_num.length()!=11) {
                    ToastUtils.showToast("手机号格式错误");
            }else {
                    mDialog = new SweetAlertDialog(RegisterActivity.this,SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在登录...");
                    // Non-cancelable, so back presses cannot close it while the request is
                    // pending; only the callbacks or onDestroy dismiss it.
                    mDialog.setCancelable(false);
                    mDialog.getProgressHelper().setBarColor(RegisterActivity.this.getResources().getColor(R.color.blue_btn_bg_pressed_color));
                    mDialog.show();
                    OkHttpUtils.post()
                            .url("https://ios.app-backend.example/youcai/login/doRegister.htm")
                            .addParams("phone", phone_num)
                            .addParams("pwd", pwd)
                            .addParams("code", verifyCode)
                            .addParams("type", "1")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    // On a transport failure the dialog is closed and a generic
                                    // retry toast is shown; the entered fields stay filled.
                                    mDialog.dismiss();
                                    ToastUtils.showToast("发送失败请稍后重试");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("=====", "==onResponse===");
                                    // Dismissed before the body is parsed, so the dialog closes
                                    // whatever code the server sends.
                                    mDialog.dismiss();
                                    final BeanRegister beanRegister = new Gson().fromJson(response, BeanRegister.class);
                                    if (beanRegister.getCode().equals("200")) {
                                        // The register reply's msg is stored as the token, and the
                                        // login request below reads "token" back from preferences
                                        // to send it.
                                        PrefUtils.putString(RegisterActivity.this,"token",beanRegister.getMsg());
                                        // This login runs asynchronously; the success toast below
                                        // is shown at once without waiting for it, and the
                                        // activity is not finished.
                                        OkHttpUtils.post()
                                                .url("https://ios.app-backend.example/youcai/login/doLogin.htm")
                                                .addParams("token", PrefUtils.getString(RegisterActivity.this, "token", ""))
                                                .addParams("add", "洛阳")
                                                .build()
                                                .execute(new StringCallback() {
                                                    // A failed login is ignored, so the user still sees
                                                    // the registration success toast with no stored
                                                    // login id.
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                    }

                                                    @Override
                                                    public void onResponse(String response, int id) {
                                                       BeanLogin beanLogin = new Gson().fromJson(response, BeanLogin.class);
                                                        if (beanLogin.getCode().equals("200")) {//表示登录成功
                                                            PrefUtils.putString(RegisterActivity.this, "token", beanLogin.getMsg());//保存token值
                                                            // Only on a "200" login reply are the login id,
                                                            // nickname, bind flag and budgets written; otherwise
                                                            // only the token from registration stays saved.
                                                            PrefUtils.putInt(RegisterActivity.this, "loginId", beanLogin.getLoginId());//保存loginId值
                                                            // The phone number doubles as the stored nickname.
                                                            PrefUtils.putString(RegisterActivity.this, "user_nickname", phone_num);//保存user_nickname值
                                                            PrefUtils.putBoolean(RegisterActivity.this, "IsBind_Phone", true);
                                                            // Appending "" turns each budget value into its
                                                            // string form, e.g. 1500 becomes "1500".
                                                            PrefUtils.putString(RegisterActivity.this, "budget", beanLogin.getTotalBudget() + "");
                                                            PrefUtils.putString(RegisterActivity.this, "remain_budget", beanLogin.getBudget() + "");
                                                            // Hands this activity to GetPersonalInfo once every
                                                            // login field has been saved.
                                                            GetPersonalInfo.getpersonalInformation(RegisterActivity.this);
                                                        }
                                                    }
                                                });
                                        // Posts the success toast to the UI thread through the
                                        // activity.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplication(),"注册成功",Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    } else if (beanRegister.getCode().equals("0")) {
                                        // Codes 0, 3, 8, 5 and 4 all show the server's msg
                                        // unchanged; any other non-200 code matches no branch, so
                                        // the user sees nothing after the dialog closes.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(beanRegister.getMsg());
                                            }
                                        });

                                    } else if (beanRegister.getCode().equals("3")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(beanRegister.getMsg());
                                            }
                                        });

                                    } else if (beanRegister.getCode().equals("8")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(beanRegister.getMsg());
                                            }
                                        });

                                    } else if (beanRegister.getCode().equals("5")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(beanRegister.getMsg());
                                            }
                                        });

                                    } else if (beanRegister.getCode().equals("4")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(beanRegister.getMsg());
                                            }
                                        });
                                    }

                                }
                            });
                }
            }
        });
    }
// 定义一个向下计数的计时器
CountDownTimer timer = new CountDownTimer(60000, 1000) {

    // Called about once a second during the 60000 ms countdown; integer division drops the
    // fraction, e.g. 59500 ms shows "59秒".
    @Override
    public void onTick(long millisUntilFinished) {
        //每隔countDownInterval秒会回调一次onTick方法
        textView.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        // Re-enables the label disabled by the click handler and restores its prompt text once the
        // full minute has passed.
        textView.setEnabled(true);
        textView.setText("获取验证码");
    }
};
    /**
     * Turns the code label into a button that disables itself for the countdown, so only one SMS
     * request is possible per minute unless the server rejects it.
     */
    public void setTextView() {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_num = mPhoneNum.getText().toString().trim();
                // Same phone checks as registration: empty first, then length must be exactly 11.
                if (StringUtil.isEmpty(phone_num)) {
                    ToastUtils.showToast("手机号不能为空");
                }else
                if (phone_num.length() != 11) {
                    ToastUtils.showToast("手机号码格式错误");
                } else {
                    // v is the label itself; it stays disabled until onFinish or a rejection code
                    // re-enables it.
                    v.setEnabled(false);
                    // The countdown starts before the request is sent, so it runs even if the
                    // request fails.
                    timer.start();
                    String phoneNum = mPhoneNum.getText().toString().trim();
                    OkHttpUtils
                            .post()
                            .url("https://ios.app-backend.example/youcai/login/askSMS.htm")
                            .addParams("phone", phoneNum)
                            .addParams("type", "1")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A network error only prints the trace; the label stays
                                    // disabled until the countdown ends.
                                    e.printStackTrace();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("=====", "==短信验证返回信息===" + response);
                                    // An empty body skips parsing and shows the generic failure
                                    // toast.
                                    if (!TextUtils.isEmpty(response)) {
                                        final BeanSendVerifycode beanSendVerifycode = new Gson().fromJson(response, BeanSendVerifycode.class);
                                        String code = beanSendVerifycode.getCode();
                                        // "200" just confirms the send; "0", "1", "2" and "4"
                                        // reset the label and stop the countdown so the user can
                                        // retry at once; any other code matches no case and the
                                        // countdown keeps running.
                                        switch (code) {
                                            case "200":
                                                 runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtils.showToast("验证码发送成功");
                                                    }
                                                });
                                                break;
                                            case "0":
                                                 runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        textView.setEnabled(true);
                                                        textView.setText("获取验证码");
                                                        // cancel() stops onFinish from being called, which
                                                        // is why the label's enabled state and text are
                                                        // reset by hand just above.
                                                        timer.cancel();
                                                        ToastUtils.showToast(beanSendVerifycode.getMsg());
                                                    }
                                                });
                                                break;
                                            case "1":
                                                 runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        textView.setEnabled(true);
                                                        textView.setText("获取验证码");
                                                        timer.cancel();
                                                        ToastUtils.showToast(beanSendVerifycode.getMsg());
                                                    }
                                                });
                                                break;
                                            case "2":
                                                 runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        textView.setEnabled(true);
                                                        textView.setText("获取验证码");
                                                        timer.cancel();
                                                        ToastUtils.showToast(beanSendVerifycode.getMsg());
                                                    }
                                                });
                                                break;
                                            case "4":
                                                 runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        textView.setEnabled(true);
                                                        textView.setText("获取验证码");
                                                        timer.cancel();
                                                        ToastUtils.showToast(beanSendVerifycode.getMsg());
                                                    }
                                                });
                                                break;
                                        }
                                    } else {
                                         runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast("发送失败请稍后重试");
                                            }
                                        });
                                    }
                                }
                            });

                }
            }
        });
    }

    public void setmShowPWD() {
        mShowPWD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsShowPWD) {
                    // HideReturnsTransformationMethod shows the password as plain text, and the
                    // icon is swapped to match.
                    mPWD.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIsShowPWD = false;
                    mShowPWD.setImageResource(R.drawable.btn_show720);
                } else {
                     // PasswordTransformationMethod masks the characters again.
                     mPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIsShowPWD = true;
                    mShowPWD.setImageResource(R.drawable.btn_hide720);
                }
            }
        });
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the label after the activity is gone, and
        // dismissing the dialog keeps it from outliving its window.
        timer.cancel();
        if(mDialog!= null){
            mDialog.dismiss();
        }
    }
}
