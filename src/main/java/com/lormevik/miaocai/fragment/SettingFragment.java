/*
 * Runs the settings screen. It reads four saved binding flags from preferences and marks the
 * phone, QQ, WeChat and Sina Weibo icons as selected when they are bound. From here the user can
 * link an unbound account, open the about or theme screens, share a web page, or log out. Linking
 * starts with an icon click, goes through the share library's user-info request and ends in a bind
 * POST, whose reply code updates the field, the icon and the saved flag together. The code needs
 * initLayoutView to have run before initEventAndData, because the latter attaches listeners to
 * views the former looked up; bus events refresh the phone state and navigation icon, and logout
 * clears the token and the four flags.
 */
package com.lormevik.miaocai.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.global.Constants;
import com.lormevik.miaocai.model.BeanThirdBind;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.NocitceSettingEvent;
import com.lormevik.miaocai.utils.ButtonUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the theme row, the share row and the popup entries. It is
 * also the result listener for the four share methods, whose callbacks at the end of the class
 * have empty bodies.
 */
public class SettingFragment extends BaseSwipeBackFragment implements View.OnClickListener, PlatformActionListener {
    private Button exit_btn;
    private PercentRelativeLayout aboutrelayout;
    private ImageView sina_iv;
    private ImageView wechat_iv;
    /**
     * Cached copies of the saved IsBind_* preference flags, which also covers isBind_sina. Each is
     * read in initLayoutView and set to true after a successful bind. The click handlers check it
     * to choose between starting a link and showing an already-bound toast.
     */
    private boolean isBind_phone = false;
    private boolean isBind_QQ = false;
    private boolean isBind_Wechat = false;
    private ImageView qq_iv;
    private ImageView phone_iv;
    private boolean isBind_sina = false;
    private RelativeLayout shareLayout;
    private PercentRelativeLayout prlChangeTheme;
    /**
     * Skin-choice layout inflated once in initLayoutView and reused as the custom view of each
     * dialog built by showChooseDialog. Its three rows are given this fragment as their click
     * listener.
     */
    private View chooseSkinDialog;
    private TextView tvBlueSkin;
    private TextView tvWriteSkin;
    private TextView tvPinkSkin;
    private ImageView ivCurrentTheme;
    /**
     * Progress dialog built in initEventAndData. It has a determinate 0-to-100 scale that shows
     * its min and max, and it is not closed by outside touches.
     */
    private MaterialDialog dialog;
    /**
     * A new popup is created on every showSharePopupWindow call. The share entries in onClick
     * dismiss it, so they rely on the popup having been created first.
     */
    private PopupWindow sharePopupWindow;
    private MaterialDialog chooseDialog;


    /**
     * Creates the fragment with an empty arguments bundle; no parameters are passed in.
     */
    public static SettingFragment newInstance() {

        Bundle args = new Bundle();

        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }


    /**
     * Finds the toolbar through the fragment's root view and the settings rows through the host
     * activity. It wires the theme, skin and share clicks, and loads the four binding flags that
     * initEventAndData later applies to the icons.
     */
    @Override
    protected void initLayoutView() {
        // Registering here lets the two onUserEvent handlers receive phone-bind and skin events on
        // the main thread.
        EventBus.getDefault().register(this);
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);

        // These rows are found through the host activity rather than mRootView, so the lookup runs
        // against the activity's whole view hierarchy.
        exit_btn = (Button) mActivity.findViewById(R.id.exit_btn);
        aboutrelayout = (PercentRelativeLayout) mActivity.findViewById(R.id.about_relayout);
        prlChangeTheme = (PercentRelativeLayout) mActivity.findViewById(R.id.prl_changeTheme);
        prlChangeTheme.setOnClickListener(this);

        // Missing keys default to false, so with nothing saved every account shows as unbound and
        // a click starts the linking flow.
        isBind_phone = PrefUtils.getBoolean(mActivity, "IsBind_Phone", false);// 获取是否绑定过手机号码
        isBind_QQ = PrefUtils.getBoolean(mActivity, "IsBind_QQ", false);// 获取是否绑定过QQ
        isBind_Wechat = PrefUtils.getBoolean(mActivity, "IsBind_Wechat", false);// 获取是否绑定过微信
        isBind_sina = PrefUtils.getBoolean(mActivity, "IsBind_Sinaweibo", false);// 获取是否绑定过sinaweibo


        phone_iv = (ImageView) mActivity.findViewById(R.id.phone_iv);
        qq_iv = (ImageView) mActivity.findViewById(R.id.QQ_iv);
        sina_iv = (ImageView) mActivity.findViewById(R.id.sinaWeibo_iv);
        wechat_iv = (ImageView) mActivity.findViewById(R.id.Wechat_iv);
        ivCurrentTheme = (ImageView) mActivity.findViewById(R.id.iv_current_theme);
        shareLayout = (RelativeLayout) mActivity.findViewById(R.id.share_layout);

        //初始化选择皮肤dialog
        chooseSkinDialog = View.inflate(getContext(), R.layout.dialog_choose_skin, null);
        // The three skin rows stay local because only their click listener is needed; the labels
        // are kept in fields.
        RelativeLayout rlBlueSkin = (RelativeLayout) chooseSkinDialog.findViewById(R.id.rl_blue_skin);
        RelativeLayout rlWriteSkin = (RelativeLayout) chooseSkinDialog.findViewById(R.id.rl_write_skin);
        RelativeLayout rlPinkSkin = (RelativeLayout) chooseSkinDialog.findViewById(R.id.rl_pink_skin);
        tvBlueSkin = (TextView) chooseSkinDialog.findViewById(R.id.tv_blue_skin);
        tvWriteSkin = (TextView) chooseSkinDialog.findViewById(R.id.tv_write_skin);
        tvPinkSkin = (TextView) chooseSkinDialog.findViewById(R.id.tv_pink_skin);
        rlBlueSkin.setOnClickListener(this);
        rlWriteSkin.setOnClickListener(this);
        rlPinkSkin.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

    }

    /**
     * 处理换肤与分享相关的点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id. The theme row opens a new screen and the share row opens the
        // popup. Every popup entry ends by dismissing sharePopupWindow, so the popup must exist
        // when those ids arrive.
        switch (v.getId()) {
            case R.id.prl_changeTheme:
                start(ThemeChangeFragment.newInstance());
                break;

            case R.id.share_layout:
                showSharePopupWindow();
                break;
            // Each share call only starts the request. The popup closes at once, without waiting
            // for the result, which comes later through this fragment's empty callbacks.
            case R.id.qqShare_text://分享qq
                shareQQ();
                sharePopupWindow.dismiss();
                break;
            case R.id.weixinShare_text://微信分享
                shareWeixinFriend();
                sharePopupWindow.dismiss();
                break;
            case R.id.wechatMoment_text://分享微信朋友圈
                shareWeixinMoment();
                sharePopupWindow.dismiss();
                break;
            case R.id.xinlangweibo_text://分享新浪微博
                shareSinaweibo();
                sharePopupWindow.dismiss();
                break;
            // Both the cancel button and the grey backdrop only close the popup.
            case R.id.exitshare_btn:
                sharePopupWindow.dismiss();
                break;
            case R.id.share_gray:
                sharePopupWindow.dismiss();
                break;
        }
    }


    /**
     * 分享新浪微博
     */
    private void shareSinaweibo() {
        // Builds a web-page share from the shared text and picture constants. Weibo and QQ take
        // the link through setTitleUrl, while the two WeChat targets use setUrl.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(Constants.SHARE_CONTENT);
        sp.setTitleUrl("http://phone.app.example/youcai/phone_page/share.jsp");
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setImageUrl(Constants.SHARE_PICTURE);
        // The listener is set on the platform object before share() so that the result callbacks
        // reach this fragment.
        Platform weibo = ShareSDK.getPlatform(mActivity, SinaWeibo.NAME);
        weibo.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        weibo.share(sp);
    }

    /**
     * 分享微信朋友圈
     */
    private void shareWeixinMoment() {
        // Same web-page share as the Weibo one, aimed at WeChat Moments, with the link passed
        // through setUrl.
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setText(Constants.SHARE_CONTENT);
        sp.setUrl("http://phone.app.example/youcai/phone_page/share.jsp");
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setImageUrl(Constants.SHARE_PICTURE);
        Platform wechatMoment = ShareSDK.getPlatform(mActivity, WechatMoments.NAME);
        wechatMoment.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        wechatMoment.share(sp);
    }

    /**
     * 分享微信好友，收藏等等
     */
    private void shareWeixinFriend() {
        // Shares to a WeChat chat; it differs from the Moments share only in the platform name
        // passed to getPlatform.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setText(Constants.SHARE_CONTENT);
        sp.setUrl("http://phone.app.example/youcai/phone_page/share.jsp");
        sp.setImageUrl(Constants.SHARE_PICTURE);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(mActivity, Wechat.NAME);
        wechat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        wechat.share(sp);
    }

    /**
     * 分享qq
     */
    private void shareQQ() {
        // QQ share; as with Weibo, the link is set as the title URL.
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setText(Constants.SHARE_CONTENT);
        sp.setTitleUrl("http://phone.app.example/youcai/phone_page/share.jsp");
        sp.setImageUrl(Constants.SHARE_PICTURE);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform qq = ShareSDK.getPlatform(mActivity, QQ.NAME);
        qq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        qq.share(sp);
    }

    /**
     * 展示分享弹框
     */
    private void showSharePopupWindow() {
        // Inflates a fresh share layout on each call with no parent view.
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.item_share, null);
        // Sized to the screen width and height stored on App, so the popup spans the whole page.
        // The final true makes it focusable.
        sharePopupWindow = new PopupWindow(contentView, App.SCREEN_WIDTH, App.SCREEN_HEIGHT, true);
        sharePopupWindow.setContentView(contentView);
        TextView qqText = (TextView) contentView
                .findViewById(R.id.qqShare_text);
        TextView weixinText = (TextView) contentView
                .findViewById(R.id.weixinShare_text);
        TextView wechatMomentText = (TextView) contentView
                .findViewById(R.id.wechatMoment_text);
        TextView weiboText = (TextView) contentView
                .findViewById(R.id.xinlangweibo_text);
        Button exitShareBtn = (Button) contentView
                .findViewById(R.id.exitshare_btn);
        // The grey backdrop is clickable, so a tap outside the buttons reaches onClick and closes
        // the popup.
        FrameLayout shareGray = (FrameLayout) contentView.findViewById(R.id.share_gray);
        qqText.setOnClickListener(this);
        weixinText.setOnClickListener(this);
        wechatMomentText.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        exitShareBtn.setOnClickListener(this);
        shareGray.setOnClickListener(this);

        View view = View.inflate(mActivity, R.layout.fragment_setting, null);
        sharePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    //显示选择皮肤对话框
    private void showChooseDialog() {
        // Builds a new dialog around the shared chooseSkinDialog view on each call. Passing false
        // means the custom view is not wrapped in a scroll container.
        MaterialDialog.Builder chooseBuilder = new MaterialDialog.Builder(getContext());
        chooseBuilder.customView(chooseSkinDialog, false);
        chooseDialog = chooseBuilder.build();
        chooseDialog.show();
    }

    /**
     * 根据皮肤状态设置不同的背景图标
     *
     * @param skinState
     */
    private void disPlaySkinState(int skinState) {
        // Maps the saved skin index to its preview drawable: 0 to skin_state, 1 to bai_2x, 2 to
        // fen_2x. Any other value leaves the current image unchanged.
        switch (skinState) {
            case 0:
                ivCurrentTheme.setImageResource(R.drawable.skin_state);
                break;
            case 1:
                ivCurrentTheme.setImageResource(R.drawable.bai_2x);
                break;
            case 2:
                ivCurrentTheme.setImageResource(R.drawable.fen_2x);
                break;
        }
    }

    @Override
    protected void initEventAndData() {
        // Sets the toolbar title through the base class helper. The handlers below depend on the
        // views looked up in initLayoutView.
        initToolbarNoBg(mToolBar, true, "设置", mTvTitle);
        setPhone_iv();// 设置绑定手机号码
        setBind_QQ();
        setWechat_iv();
        setSina_iv();
        // Selected state is only turned on here, and nothing in this class clears it, so an icon
        // stays selected until the view is recreated.
        if (isBind_phone) {
            phone_iv.setSelected(true);
        }
        if (isBind_QQ) {
            qq_iv.setSelected(true);
        }
        if (isBind_Wechat) {
            wechat_iv.setSelected(true);
        }
        if (isBind_sina) {
            sina_iv.setSelected(true);
        }

        // Logout goes through a confirmation dialog first.
        exit_btn.setOnClickListener(new View.OnClickListener() {// 退出登录
            @Override
            public void onClick(View v) {
                showNoticeDialog();
            }
        });
        aboutrelayout.setOnClickListener(new View.OnClickListener() {// 跳转关于界面
            @Override
            public void onClick(View v) {
                start(AboutFragment.newInstance());

            }
        });
        dialog = new MaterialDialog.Builder(getContext())
                .title("换肤中")
                .content("请耐心等待")
                .canceledOnTouchOutside(false)
                .progress(false, 100, true)
                .build();
        PrefUtils.getInt(App.getInstance(), "skin_state", 0);

    }

    /**
     * While unbound, a click opens the phone-binding screen. The outcome comes back through the
     * NocitceSettingEvent handler, which rereads the saved flag, not through a return value.
     */
    public void setPhone_iv() {
        phone_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid second tap is dropped, so the bind screen or the toast is not triggered
                // twice.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                if (!isBind_phone) {
                    start(BindPhoneFragment.newInstall());
                } else {
                    ToastUtils.showToast("电话已经绑定");
                }
            }
        });
    }

    /**
     * Links a QQ account: it clears any cached authorisation, asks the SDK for the user info, and
     * on success posts the QQ user id together with the saved login token.
     */
    public void setBind_QQ() {
        qq_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                if (!isBind_QQ) {
                    Platform qqPlatform = ShareSDK.getPlatform(mActivity, QQ.NAME);
                    qqPlatform.SSOSetting(false);// 去掉QQ授权，采用客户端授权
                    // removeAccount drops the previously authorised session, so showUser starts a
                    // fresh authorisation instead of reusing an old user id.
                    qqPlatform.removeAccount();
                    qqPlatform.showUser(null);
                    // The callbacks are registered right after the request starts. Only onComplete
                    // acts; onError and onCancel do nothing, which leaves the icon unselected.
                    qqPlatform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                            // oldAcc carries the saved login token, or an empty string if none is
                            // saved, and newAcc carries the platform user id. type is QQ here, WX
                            // for WeChat and XL for Weibo.
                            OkHttpUtils
                                    .post()
                                    .url("https://ios.app.example/youcai/login/doBindThird.htm")
                                    .addParams("oldAcc", PrefUtils.getString(mActivity, "token", ""))
                                    .addParams("newAcc", platform.getDb().getUserId())
                                    .addParams("type", "QQ")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int i) {
                                            // A network failure only shows a toast; the flag and
                                            // icon stay unbound, so the user can tap again.
                                            Log.d("SETTING", "关联失败请求");
                                            ToastUtils.showToast("网络连接出错");
                                        }

                                        @Override
                                        public void onResponse(String s, int i) {
                                            Log.d("SETTING", "关联请求成功");
                                            Gson gson = new Gson();
                                            // The reply is parsed as BeanThirdBind. Code 200
                                            // updates the field, the icon and the preference
                                            // together, so the bound state survives the next
                                            // launch. Code 3 only shows a toast that the account
                                            // was already linked, and any other code produces no
                                            // visible effect.
                                            BeanThirdBind beanThirdBind = gson.fromJson(s, BeanThirdBind.class);
                                            if (beanThirdBind.getCode().equals("200")) {
                                                Log.d("SETTING", "关联成功请求");
                                                qq_iv.setSelected(true);
                                                // Setting the field makes a later tap show the
                                                // already-bound toast instead of starting another
                                                // link.
                                                isBind_QQ = true;
                                                PrefUtils.putBoolean(mActivity, "IsBind_QQ", true);

                                            } else if (beanThirdBind.getCode().equals("3")) {
                                                ToastUtils.showToast("该账号已经关联过了");
                                                Log.d("SETTING", "已经关联古了");
                                            }

                                        }
                                    });

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                        }
                    });

                } else {
                    // Already bound: a toast only, with no authorisation or network call.
                    ToastUtils.showToast("该账号QQ已经绑定");
                }
            }
        });
    }

    /**
     * Same linking flow as QQ, but for WeChat: onComplete logs the user id and sends type WX.
     */
    public void setWechat_iv() {
        wechat_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                if (!isBind_Wechat) {
                    Platform wxPlatform = ShareSDK.getPlatform(mActivity, Wechat.NAME);
                    wxPlatform.SSOSetting(false);// 设置false表示使用SSO授权方式
                    wxPlatform.removeAccount();
                    wxPlatform.showUser(null);// 调用SDK的三方登录回调接口
                    wxPlatform.setPlatformActionListener(new PlatformActionListener() {

                        @Override
                        public void onError(Platform platform, int arg1, Throwable arg2) {

                        }

                        @Override
                        public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                            Log.d("*****************", platform.getDb().getUserId());

                            OkHttpUtils
                                    .post()
                                    .url("https://ios.app.example/youcai/login/doBindThird.htm")
                                    .addParams("oldAcc", PrefUtils.getString(mActivity, "token", ""))
                                    .addParams("newAcc", platform.getDb().getUserId())
                                    .addParams("type", "WX")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int i) {
                                            Log.d("SETTING", "关联失败请求");
                                            ToastUtils.showToast("网络连接出错");
                                        }

                                        @Override
                                        public void onResponse(String s, int i) {
                                            Log.d("SETTING", "关联请求成功");
                                            Gson gson = new Gson();
                                            BeanThirdBind beanThirdBind = gson.fromJson(s, BeanThirdBind.class);
                                            // On code 200 the WeChat field, icon and IsBind_Wechat
                                            // preference are updated together.
                                            if (beanThirdBind.getCode().equals("200")) {
                                                Log.d("SETTING", "关联成功请求");
                                                wechat_iv.setSelected(true);
                                                isBind_Wechat = true;
                                                PrefUtils.putBoolean(mActivity, "IsBind_Wechat", true);
                                            } else if (beanThirdBind.getCode().equals("3")) {
                                                ToastUtils.showToast("该账号已经关联过了");
                                                Log.d("SETTING", "已经关联古了");
                                            }

                                        }
                                    });

                        }

                        @Override
                        public void onCancel(Platform arg0, int arg1) {

                        }
                    });
                } else {
                    ToastUtils.showToast("该账号微信已经绑定");
                }
            }
        });
    }

    /**
     * Same linking flow for Sina Weibo; it sends type XL and saves IsBind_Sinaweibo when the reply
     * code is 200.
     */
    public void setSina_iv() {
        sina_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                if (!isBind_sina) {
                    Platform weibo = ShareSDK.getPlatform(mActivity, SinaWeibo.NAME);
                    weibo.SSOSetting(false);
                    weibo.removeAccount();
                    weibo.showUser(null);
                    weibo.setPlatformActionListener(new PlatformActionListener() {

                        @Override
                        public void onError(Platform platform, int arg1, Throwable arg2) {

                        }

                        @Override
                        public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                            Log.d("*****************", platform.getDb().getUserId());

                            OkHttpUtils
                                    .post()
                                    .url("https://ios.app.example/youcai/login/doBindThird.htm")
                                    .addParams("oldAcc", PrefUtils.getString(mActivity, "token", ""))
                                    .addParams("newAcc", platform.getDb().getUserId())
                                    .addParams("type", "XL")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int i) {
                                            Log.d("SETTING", "关联失败请求");
                                            ToastUtils.showToast("网络连接出错");
                                        }

                                        @Override
                                        public void onResponse(String s, int i) {
                                            Log.d("SETTING", "关联请求成功");
                                            Gson gson = new Gson();
                                            BeanThirdBind beanThirdBind = gson.fromJson(s, BeanThirdBind.class);
                                            if (beanThirdBind.getCode().equals("200")) {
                                                Log.d("SETTING", "关联成功请求");
                                                sina_iv.setSelected(true);
                                                isBind_sina = true;
                                                PrefUtils.putBoolean(mActivity, "IsBind_Sinaweibo", true);

                                            } else if (beanThirdBind.getCode().equals("3")) {
                                                ToastUtils.showToast("该账号已经关联过了");
                                                Log.d("SETTING", "已经关联过了");
                                            }

                                        }
                                    });
                        }

                        @Override
                        public void onCancel(Platform arg0, int arg1) {

                        }
                    });
                } else {
                    ToastUtils.showToast("该账号已经绑定新浪微博");
                }
            }
        });
    }

    /**
     * Empty callbacks for the four share methods, which register this fragment as their listener,
     * so share results are not reported to the user.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the same name, so the
        // analytics agent can time each visit to this screen.
        MobclickAgent.onPageStart("SettingFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingFragment");
    }

    /**
     * The event's contents are not used. The flag is reread from preferences, so whoever posts the
     * event must have saved IsBind_Phone first. The success toast shows only when that saved flag
     * is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NocitceSettingEvent event) {
        isBind_phone = PrefUtils.getBoolean(mActivity, "IsBind_Phone", false);// 获取是否绑定过
        Log.d("isBindphone", "" + isBind_phone);
        if (isBind_phone) {
            phone_iv.setSelected(true);
            ToastUtils.showToast("关联手机号码成功");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        // Forwards the skin index carried by the event to the base class, so the back icon matches
        // the chosen skin.
        setBackNavigationIcon(event.getSkinState());
    }

    // 退出登录确认框
    private void showNoticeDialog() {
        // 创建退出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Confirmation dialog for logout; the negative button just closes it.
        builder.setTitle("退出");
        builder.setMessage("确定要退出吗？");
        // 设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Clears the token and all four binding flags before leaving, so the next login
                // starts with every account unbound. The stored values are overwritten with empty
                // or false, not removed.
                dialog.dismiss();
                PrefUtils.putString(mActivity, "token", "");
                PrefUtils.putBoolean(mActivity, "IsBind_Phone", false);
                PrefUtils.putBoolean(mActivity, "IsBind_QQ", false);
                PrefUtils.putBoolean(mActivity, "IsBind_Wechat", false);
                PrefUtils.putBoolean(mActivity, "IsBind_Sinaweibo", false);

                // Opens the login screen and finishes the host activity, so pressing back does not
                // return to the logged-out settings.
                Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                startActivity(loginIntent);
                mActivity.finish();
            }
        });
        // 设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        // 显示
        builder.create().show();
    }
}
