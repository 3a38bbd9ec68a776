/*
 * Lets a signed-in user attach a phone number to the account. It checks that the number is 11
 * characters and requests an SMS code, locking the request label behind a 60-second countdown. It
 * then posts the phone, password, code and the stored token to the bind endpoint. The listeners,
 * the shared timer and the password toggle all use views cached in initLayoutView, so those fields
 * must be assigned before the listener setup runs. A successful bind records a flag in
 * preferences, announces it over EventBus and closes the screen; any other result at most shows
 * the server's message.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.model.BeanRegister;
import com.lormevik.miaocai.model.BeanSendVerifycode;
import com.lormevik.miaocai.model.event.NocitceSettingEvent;
import com.lormevik.miaocai.utils.HideKeyBoardUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.StringUtil;
import com.lormevik.miaocai.utils.ToastUtils;
import com.lormevik.miaocai.widget.LoginEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneFragment extends BaseSwipeBackFragment {
	// 显示隐藏密码
	private ImageView mShowPWD;

	// 显示隐藏按钮点击状态（默认显示，密码字段一开始就是明文）
	private boolean mIsShowPWD = false;

	// 注册按钮
	private Button mRegisterButton;

	private LoginEditText mPhoneNum;
	private TextInputEditText mPWD;
	private TextInputEditText mVerifyCode;
	private TextView textView;

	/**
	 * Builds the fragment with an empty argument Bundle; nothing is read back from it.
	 */
	public static BindPhoneFragment newInstall() {
		Bundle args = new Bundle();
		BindPhoneFragment fragment = new BindPhoneFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected  void initEventAndData() {
		initToolbarNoBg(mToolBar, true, "手机绑定", mTvTitle);
		setmShowPWD();
		setTextView();
		setmRegisterButton();
	}

	@Override
	protected void initLayoutView() {
		mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
		mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
		 // Unlike the toolbar, the form views are looked up through the activity's view hierarchy
		 // rather than mRootView.
		 mShowPWD = (ImageView) mActivity.findViewById(R.id.showhide_pwd);
		 mPhoneNum = (LoginEditText) mActivity.findViewById(R.id.phone_num);
		 mPWD = (TextInputEditText) mActivity.findViewById(R.id.register_pwd);
		 mVerifyCode = (TextInputEditText) mActivity.findViewById(R.id.verifyCode);
		 textView = (TextView) mActivity.findViewById(R.id.verifyCode_tv);
   // 注册按钮
	     mRegisterButton= (Button)mActivity.findViewById(R.id.registerBTN);
	}

	/**
	 * 点击时候显示、隐藏密码
     */
	public void setmShowPWD() {

		mShowPWD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsShowPWD) {
					mPWD.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());// 显示密码
					mIsShowPWD = false;
					mShowPWD.setImageResource(R.drawable.btn_show720);
				} else {
					mPWD.setTransformationMethod(PasswordTransformationMethod
							.getInstance());// 隐藏密码
					mIsShowPWD = true;
					mShowPWD.setImageResource(R.drawable.btn_hide720);
				}
			}
		});
	}

	public void setTextView() {
			/*取验证码：点击取验证码 ，直接本地验证，手机号码是否为是空，或者不是11位，
		如果不是空，或者11位就客户端进行倒计时动画，准备获取验证码。
		*/
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation happens before any network work. Empty text or any length other than
				// 11 stops here, so a 10-character entry shows the format toast and neither the
				// request nor the countdown starts.
				String phoneNum = mPhoneNum.getText().toString().trim();
				if (StringUtil.isEmpty(phoneNum)) {
					ToastUtils.showToast("手机号不能为空");
					return;
				}
				if (phoneNum.length() != 11) {
					ToastUtils.showToast("手机号码格式错误");
					return;
				}
				// Disabling the label and starting the countdown before the request blocks repeat
				// taps while the first request is in flight. Only the error codes handled below or
				// the timer's onFinish enable the label again.
				v.setEnabled(false);
				timer.start();

				String url = "https://api.example/youcai/login/askSMS.htm";
				String number=mPhoneNum.getText().toString().trim();
				OkHttpUtils
						.post()
						.url(url)
						.addParams("phone",number)
						.addParams("type","1")
						.build()
						.execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								// A transport failure only prints the stack trace, so the label
								// stays disabled until the 60-second countdown ends.
								e.printStackTrace();
							}

							@Override
							public void onResponse(String s, int id) {
								Log.e("=====", "==短信验证返回信息===" + s);
								Gson gson = new Gson();
								BeanSendVerifycode beanSendVerifycodeJsonResult = gson.fromJson(s, BeanSendVerifycode.class);
								// Code "200" leaves the countdown running. Codes "0", "1", "2" and
								// "4" each restore the label, stop the timer and show the server's
								// message. Any other code matches no branch, so the countdown
								// simply continues.
								if (beanSendVerifycodeJsonResult.getCode().equals("200")) {
									ToastUtils.showToast("验证码发送成功");
								} else if (beanSendVerifycodeJsonResult.getCode().equals("0")) {
									textView.setEnabled(true);
									textView.setText("获取验证码");
									timer.cancel();
									ToastUtils.showToast(beanSendVerifycodeJsonResult.getMsg());
								} else if (beanSendVerifycodeJsonResult.getCode().equals("1")) {
									textView.setEnabled(true);
									textView.setText("获取验证码");
									timer.cancel();
									ToastUtils.showToast(beanSendVerifycodeJsonResult.getMsg());
								} else if (beanSendVerifycodeJsonResult.getCode().equals("2")) {
									textView.setEnabled(true);
									textView.setText("获取验证码");
									timer.cancel();
									ToastUtils.showToast(beanSendVerifycodeJsonResult.getMsg());
								}else if (beanSendVerifycodeJsonResult.getCode().equals("4")) {
									textView.setEnabled(true);
									textView.setText("获取验证码");
									timer.cancel();
									ToastUtils.showToast(beanSendVerifycodeJsonResult.getMsg());
								}
							}

						});
			}
		});
	}
	// 60秒倒计时，每秒刷新一次验证码按钮文字
	CountDownTimer timer = new CountDownTimer(60*1000,1*1000) {
		@Override
		public void onTick(long millisUntilFinished) { //重写的倒计时
			// The remaining milliseconds are shown as whole seconds through integer division, e.g.
			// 42,300 ms is shown as "42秒".
			textView.setText(millisUntilFinished/1000+"秒");
		}

		@Override
		public void onFinish() {
			// When the full minute passes, the label becomes clickable again with its original
			// text.
			textView.setEnabled(true);
			textView.setText("获取验证码");
		}
	};
	/**
	 * 点击时候绑定手机号.
     */
	public void setmRegisterButton() {
		mRegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phoneNum = mPhoneNum.getText().toString().trim();
				final String pwd = mPWD.getText().toString().trim();
				final String code = mVerifyCode.getText().toString().trim();
				// The single | evaluates all three checks. If any field is empty, the bind stops
				// with one combined toast.
				if (StringUtil.isEmpty(phoneNum) | StringUtil.isEmpty(pwd) | StringUtil.isEmpty(code)) {
					ToastUtils.showToast("手机号、密码或者验证码不能为空");
					return;
				}
				if (phoneNum.length() != 11) {
					ToastUtils.showToast("手机号格式错误");
					return;
				}
				String url = "https://api.example/youcai/login/doBindPhone.htm";
				// The saved login token is sent as oldAcc, or an empty string if no token is
				// stored.
				String token= PrefUtils.getString(mActivity,"token","");
				OkHttpUtils
						.post()
						.url(url)
						.addParams("oldAcc",token)
						.addParams("phone",phoneNum)
						.addParams("pwd",pwd)
						.addParams("code",code)
						.build()
						.execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								e.printStackTrace();
								ToastUtils.showToast("发送失败请稍后重试");
							}

							@Override
							public void onResponse(String s, int id) {
								Log.e("=====", "==onResponse===" + s);
								Gson gson = new Gson();
								BeanRegister beanRegisterJsonResult = gson.fromJson(s,  BeanRegister.class);
								// On "200", the bind flag is stored in preferences and subscribers
								// receive a NocitceSettingEvent marking the phone as bound; pop()
								// then closes this screen. The listed error codes only show the
								// server's message and leave the form for another try, and
								// unlisted codes do nothing.
								if (beanRegisterJsonResult.getCode().equals("200")) {
									PrefUtils.putBoolean(mActivity, "IsBind_Phone", true);
									NocitceSettingEvent nocitceSettingEvent = new NocitceSettingEvent();
									nocitceSettingEvent.setIsphone_bind(true);
									EventBus.getDefault().post(nocitceSettingEvent);
									pop();
								} else if (beanRegisterJsonResult.getCode().equals("0")) {
									ToastUtils.showToast(beanRegisterJsonResult.getMsg());
								} else if (beanRegisterJsonResult.getCode().equals("3")) {
									ToastUtils.showToast(beanRegisterJsonResult.getMsg());
								} else if (beanRegisterJsonResult.getCode().equals("8")) {
									ToastUtils.showToast(beanRegisterJsonResult.getMsg());
								} else if (beanRegisterJsonResult.getCode().equals("5")) {
									ToastUtils.showToast(beanRegisterJsonResult.getMsg());
								} else if (beanRegisterJsonResult.getCode().equals("4")) {
									ToastUtils.showToast(beanRegisterJsonResult.getMsg());
								}
							}

						});

			}

		});
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bind_phone;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers only the period this
		// fragment is resumed.
		MobclickAgent.onPageStart("BindPhoneFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindPhoneFragment");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer here stops the countdown from writing to the label after the
		// fragment is destroyed.
		timer.cancel();
	}
	@Override
	public void onSupportInvisible() {
		super.onSupportInvisible();
		// Hides the soft keyboard each time this fragment stops being the visible one.
		HideKeyBoardUtils.hideIputKeyboard(mActivity);
	}
}
