/*
 * Lets a user reset a forgotten password by phone: the screen checks the phone number, asks the
 * server to text a verification code, then posts phone, code and new password together and returns
 * to login when the server answers 200. onCreate binds the views first and only then wires the
 * three click handlers, because each handler setter uses those views. The shared timer field ties
 * the send-code button to a 60-second lockout: a valid click disables the button and starts the
 * timer, and either the timer's finish or certain server replies re-enable it. The lifecycle
 * callbacks report to the Umeng analytics agent and cancel the timer when the screen is destroyed.
 */
package com.lormevik.miaocai.activity;

import android.content.Intent;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.model.BeanRegister;
import com.lormevik.miaocai.model.BeanSendVerifycode;
import com.lormevik.miaocai.utils.StringUtil;
import com.lormevik.miaocai.utils.ToastUtils;
import com.lormevik.miaocai.widget.LoginEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FindPasswordActivity extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * Toggle state for the eye icon, false at start; each tap flips it and swaps both the
     * transformation on mPwd and the icon image, so the flag, text mode and image always change
     * together.
     */
    private boolean isShowPWD = false;
    private ImageView showOrHide_iv;

    /**
     * Read by both the send-code and confirm handlers; its text is trimmed before any check or
     * request.
     */
    private LoginEditText phoneNum;

    private TextInputEditText mPwd;
    private TextInputEditText mVerifycode;
    private TextView mSendVerifycode;
    private Button mMakesure_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_find_password);
        showOrHide_iv = (ImageView) findViewById(R.id.findPassword_showhidePWD);
        phoneNum = (LoginEditText) findViewById(R.id.findPassword_phone_num);
        mPwd = (TextInputEditText) findViewById(R.id.findPassword_pwd);
        mSendVerifycode = (TextView) findViewById(R.id.findPassword_verifycode_tv);
        mVerifycode = (TextInputEditText) findViewById(R.id.findPassword_verifyCode);
        mMakesure_btn = (Button) findViewById(R.id.findPassword_makesureBTN);
        // These setters dereference the views found above, so they must stay after the
        // findViewById calls or the listeners would be set on null references.
        setShowOrHide_iv();
        setmSendVerifycode();
        setmMakesure_btn();

        toolbar = (Toolbar) findViewById(R.id.findPassword_toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow_write);
        // The back arrow only closes this screen; it sends no request and leaves the timer to
        // onDestroy.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordActivity.this.finish();
            }
        });
    }

    public void setShowOrHide_iv() {
        showOrHide_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: the flag starts false, so the first tap takes the else branch, applies
                // PasswordTransformationMethod and sets the flag true; the next tap applies
                // HideReturnsTransformationMethod and sets it back to false.
                if (isShowPWD) {
                    mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPWD = false;
                    showOrHide_iv.setImageResource(R.drawable.btn_show720);
                } else {
                    mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowPWD = true;
                    showOrHide_iv.setImageResource(R.drawable.btn_hide720);
                }
            }
        });
    }


    //60秒的倒计时
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // Integer division turns the remaining milliseconds into whole seconds, e.g. 59,990 ms
        // shows 59; the view is bound in onCreate, and the timer is only started from its click
        // handler.
        @Override
        public void onTick(long millisUntilFinished) {
            mSendVerifycode.setText(millisUntilFinished/1000+"秒");
        }

        @Override
        public void onFinish() {
            // Restores the button once the full 60 seconds pass; this is the only recovery after a
            // network error or an empty reply, since those paths leave the button disabled.
            mSendVerifycode.setEnabled(true);
            mSendVerifycode.setText("获取验证码");
        }
    };

    public void setmSendVerifycode() {
        mSendVerifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneNum.getText().toString().trim();
                // Validation is only non-empty and exactly 11 characters after trimming; a 10- or
                // 12-character entry gets the format toast and no request is sent.
                if (StringUtil.isEmpty(phone)){
                    ToastUtils.showToast("手机号不能为空");
                }else if (phone.length() != 11) {
                    ToastUtils.showToast("手机号格式错误");
                } else {
                    // Disabling the view before the request and starting the countdown stops
                    // repeat taps from asking for another SMS while the minute runs.
                    v.setEnabled(false);
                    timer.start();
                    // Sends the trimmed phone with type 0 as form parameters; the reply is handled
                    // in the callback below.
                    OkHttpUtils
                            .post()
                            .url("https://ios.example/youcai/login/askSMS.htm")
                            .addParams("phone",phone)
                            .addParams("type","0")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A network failure is only logged; the button stays disabled
                                    // and the label keeps counting down until onFinish.
                                    Log.e("=====","==NOResponse===");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("=====","==短信验证返回信息==="+response);
                                    // An empty body shows the retry toast but leaves the countdown
                                    // running; a non-empty body goes to Gson, which is not guarded
                                    // here against malformed JSON.
                                    if(!TextUtils.isEmpty(response)){
                                        final BeanSendVerifycode beanSendVerifycode = new Gson().fromJson(response, BeanSendVerifycode.class);
                                        // Only "200" keeps the countdown running; codes "1", "2",
                                        // "4" and "0" each re-enable the button, stop the timer
                                        // and show the server's message, and any other code falls
                                        // through with no visible change.
                                        switch (beanSendVerifycode.getCode()){
                                            case "200":
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //获取验证码成功
                                                        ToastUtils.showToast("验证码发送成功");
                                                    }
                                                });
                                                break;
                                            case "1":
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The label is restored by hand because cancel()
                                                        // stops the timer without calling onFinish.
                                                        mSendVerifycode.setEnabled(true);
                                                        mSendVerifycode.setText("获取验证码");
                                                        timer.cancel();
                                                        ToastUtils.showToast(beanSendVerifycode.getMsg());
                                                    }
                                                });
                                                break;
                                            case "2":
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mSendVerifycode.setEnabled(true);
                                                        mSendVerifycode.setText("获取验证码");
                                                        timer.cancel();
                                                        ToastUtils.showToast(beanSendVerifycode.getMsg());
                                                    }
                                                });
                                                break;
                                            case "4":
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mSendVerifycode.setEnabled(true);
                                                        mSendVerifycode.setText("获取验证码");
                                                        timer.cancel();
                                                        ToastUtils.showToast(beanSendVerifycode.getMsg());
                                                    }
                                                });
                                                break;
                                            case "0":
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mSendVerifycode.setEnabled(true);
                                                        mSendVerifycode.setText("获取验证码");
                                                        timer.cancel();
                                                        ToastUtils.showToast(beanSendVerifycode.getMsg());
                                                    }
                                                });
                                        }
                                    }else {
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

    public void setmMakesure_btn() {
        mMakesure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneNum.getText().toString().trim();
                String verifyCode = mVerifycode.getText().toString().trim();
                String pwd = mPwd.getText().toString().trim();
                // The single | evaluates all three checks, giving the same result as a logical OR:
                // any empty field blocks submission, and no length or format check is applied
                // here.
                if (StringUtil.isEmpty(phone)|StringUtil.isEmpty(verifyCode)|StringUtil.isEmpty(pwd)){
                    ToastUtils.showToast("手机号、验证码和密码均不能为空");
                } else {
                    // Posts type 0 with phone, new password and code; nothing in this screen
                    // requires the send-code step to have succeeded first, so the server's reply
                    // decides.
                    OkHttpUtils
                            .post()
                            .url("https://ios.example/youcai/login/doRegister.htm")
                            .addParams("type", "0")
                            .addParams("phone",phone)
                            .addParams("pwd",pwd)
                            .addParams("code",verifyCode)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A network failure shows the generic retry toast and keeps
                                    // all typed fields for another attempt.
                                    ToastUtils.showToast("发送失败请稍后重试");
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                    Log.e("=====","==onResponse==="+response);

                                    BeanRegister beanRegister;
                                    // Malformed JSON is caught and treated like no reply; Gson
                                    // also returns null for an empty body, so both cases end with
                                    // a null code.
                                    try {
                                        beanRegister = new Gson().fromJson(response, BeanRegister.class);
                                    } catch (JsonSyntaxException e) {
                                        beanRegister = null;
                                    }
                                    // Null code gives the generic retry toast; any other non-200
                                    // code shows the server's own message.
                                    String code = beanRegister == null ? null : beanRegister.getCode();
                                    if ("200".equals(code)){
                                        ToastUtils.showToast("新密码设置成功");
                                        // On success this opens the login screen and finish()
                                        // removes this screen from the back stack.
                                        Intent intent = new Intent(FindPasswordActivity.this,LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        ToastUtils.showToast(code == null ? "发送失败请稍后重试" : beanRegister.getMsg());
                                    }

                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng's onResume and onPause calls must stay paired in these lifecycle methods.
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
        // Stops a running countdown so onTick and onFinish do not touch this screen's views after
        // it is gone.
        timer.cancel();
    }
}
