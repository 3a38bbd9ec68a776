/*
 * Hosts the two vertically paged main screens and the right-swipe side menu, whose views live in
 * the activity layout. initLayoutView binds the menu views from the activity, hands the DragLayout
 * to the content frame and sets the listeners. initEventAndData loads cached promotion content
 * from preferences and builds the pager with MainDetailFragment and then MainDetailPullFragment.
 * It also fills in the name, avatar, budget, reminder and link-state text. Side dragging is
 * allowed only while page 0 shows, and EventBus events re-read preferences to refresh the menu.
 */
package com.lormevik.miaocai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.activity.MiaoFinanceActivity;
import com.lormevik.miaocai.adapter.MainFragmentAdapter;
import com.lormevik.miaocai.callback.IPageChanged;
import com.lormevik.miaocai.callback.PageChangedManager;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.PopularizeContent;
import com.lormevik.miaocai.model.event.ModifySideSettingEvent;
import com.lormevik.miaocai.model.event.UserIconEvent;
import com.lormevik.miaocai.utils.ButtonUtils;
import com.lormevik.miaocai.utils.CommonUtils;
import com.lormevik.miaocai.utils.ImageLoaderManager;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.lormevik.miaocai.widget.DragLayout;
import com.lormevik.miaocai.widget.MyFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desc: 右滑侧边栏设置
 */
public class MainFragment extends BaseMainFragment implements IPageChanged, View.OnClickListener {

    private VerticalViewPager mViewPager; //竖直ViewPager
    private MainFragmentAdapter mAdapter;//viewPager适配器,主fragment
    /**
     * Order matters: index 0 is the detail page and index 1 the history page, and drag enabling is
     * keyed on index 0.
     */
    private List<Fragment> mFragments; //分页集合Fragment
    private Button mBtnNext;
    private RelativeLayout rlPayBudget;//记账预算
    private RelativeLayout rlRemindTally;//提醒记账
    private RelativeLayout rlFunction;//功能简介
    private RelativeLayout rlSuggest;//建议反馈
    private RelativeLayout rlSetting;//设置
    private TextView tvBudgetMoney;//预算金额
    private TextView tvUserName;//用户名称_个人信息_new
    private TextView tvRemindTime;//提醒时间
    private TextView tvLinkedState;//关联状态
    public DragLayout mDragLayout;//右滑侧滑布局控件
    private MyFrameLayout mFrameLayout;//自定义FrameLayout
    private ImageView ivCatHome;//猫舍_new
    private TextView username_home;//用户名 的猫舍
    private CircleImageView civUserIcon;//头像_new
    private TextView tvLeftPopTitle;//左侧推广标题
    private TextView tvLeftPopDesc;//左侧推广描述
    private RelativeLayout rlMinance;//猫立金融项

    /**
     * Null unless cached promotion JSON was found; both promotion taps check this and show a toast
     * instead.
     */
    private PopularizeContent popularizeContent;
    /**
     * setNeedPageChanged(this) gives the manager this fragment as its IPageChanged target, so
     * switching pages ends in pageChanged.
     */
    public PageChangedManager manager;


    public static MainFragment newInstance() {
        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 绑定View
     */
    @Override
    protected void initLayoutView() {
        // Only the pager comes from this fragment's own view; everything below is looked up in the
        // activity because the side menu belongs to the activity layout.
        mViewPager = mRootView.findViewById(R.id.vertical_ViewPager);
        EventBus.getDefault().register(this); //注册事件(onDestroy解绑)

        manager = new PageChangedManager();
        manager.setNeedPageChanged(this);

        rlPayBudget = mActivity.findViewById(R.id.rl_pay_budget);
        rlRemindTally = mActivity.findViewById(R.id.rl_remind_tally);
        rlFunction = mActivity.findViewById(R.id.rl_link_function);
        rlSuggest = mActivity.findViewById(R.id.rl_suggest);
        rlSetting = mActivity.findViewById(R.id.rl_setting);
        rlMinance = mActivity.findViewById(R.id.rl_miaoMinance);
        tvBudgetMoney = mActivity.findViewById(R.id.tv_budget_money);
        tvRemindTime = mActivity.findViewById(R.id.tv_remind_time);
        tvLinkedState = mActivity.findViewById(R.id.tv_linked_state);
        tvLeftPopTitle = mActivity.findViewById(R.id.tv_left_pop_title);
        tvLeftPopDesc = mActivity.findViewById(R.id.tv_left_pop_desc);
        civUserIcon = mActivity.findViewById(R.id.civ_user_icon);
        ivCatHome = mActivity.findViewById(R.id.iv_cat_home_new);
        mFrameLayout = mActivity.findViewById(R.id.fl_main_content);
        username_home = mActivity.findViewById(R.id.username_home);
        tvUserName = mActivity.findViewById(R.id.tv_user_name);
        mDragLayout = mActivity.findViewById(R.id.dragLayout);
        // The content frame gets the DragLayout reference before any listener can fire.
        mFrameLayout.setDragLayout(mDragLayout);
        // Must run after every lookup above, since it sets listeners on each of those fields.
        initListener(); //初始化
    }

    private void initListener() {
        rlPayBudget.setOnClickListener(this);
        rlRemindTally.setOnClickListener(this);
        rlFunction.setOnClickListener(this);
        rlSuggest.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlMinance.setOnClickListener(this);
        civUserIcon.setOnClickListener(this);
        ivCatHome.setOnClickListener(this);
        username_home.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 enables side dragging and every other page disables it, so the drawer can
                // only be pulled open from the first page.
                if (position == 0) {
                    mDragLayout.setDragEnable(true);
                } else {
                    mDragLayout.setDragEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 获取布局ID
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_content;
    }

    /**
     * 初始化ViewPage
     */
    @Override
    protected void initEventAndData() {

        // An empty default means nothing is cached; in that case the left title, description and
        // banner image keep their layout defaults.
        String json = PrefUtils.getString(mActivity, "pop_content_json", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().create();
            popularizeContent = gson.fromJson(json, PopularizeContent.class);//获取缓存
            App.getInstance().getImageLoaderManager().load(ivCatHome, popularizeContent.getLeftBanenr().getImgUrl(), ImageLoaderManager.NORMAL); //默认左侧图片
            tvLeftPopTitle.setText(popularizeContent.getLeftJump().getTitle());//默认左侧标题
            tvLeftPopDesc.setText(popularizeContent.getLeftJump().getContent());//默认左侧描述
        }

        // Exactly two pages, created fresh on each call.
        mFragments = new ArrayList<>();
        mFragments.add(new MainDetailFragment());
        mFragments.add(new MainDetailPullFragment());

        // Using the child fragment manager makes this fragment the parent of both pages, which
        // MainDetailPullFragment relies on when it casts getParentFragment() to MainFragment.
        mAdapter = new MainFragmentAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);

        // The page listener only reacts to later selections, so the starting page's drag state is
        // set here.
        if (mViewPager.getCurrentItem() == 0) {
            mDragLayout.setDragEnable(true);
        }

        tvUserName.setText(PrefUtils.getString(mActivity, "user_nickname", ""));
        username_home.setText(PrefUtils.getString(mActivity, "user_nickname", "") + " 的猫舍");
        // The avatar path ends in the login id plus ".png", falling back to id 1, so login id 42
        // gives ".../getIcon/42.png". head_default is the placeholder image.
        String userIconUrl = "http://api.tally-app.example/youcaiFile/user/getIcon/" + PrefUtils.getInt(mActivity, "loginId", 1) + ".png";
        Log.d("userIconUrl", userIconUrl);
        App.getInstance().getImageLoaderManager().load(civUserIcon, R.drawable.head_default,userIconUrl,ImageLoaderManager.ROUND_AVATAR);
        setBeforeDisplay();
    }

    /**
     * 显示预算、关联状态和提醒时间
     */
    private void setBeforeDisplay() {
        // Each value is read from preferences, with defaults for the reminder time; this also runs
        // again on every ModifySideSettingEvent.
        String str_budget = PrefUtils.getString(mActivity, "budget", "");
        String str_select_hour = PrefUtils.getString(mActivity, "select_hour", "20");
        String str_select_minuter = PrefUtils.getString(mActivity, "select_minute", "00");
        String currentUpdataAly = PrefUtils.getString(mActivity, "CurrentUpdataAly", "");
        if (!TextUtils.isEmpty(str_budget)) { // 设置预算
            // A non-empty budget must parse as a float before CommonUtils.hold2DecimalDigits
            // formats it; a non-numeric value throws NumberFormatException here.
            tvBudgetMoney.setText(CommonUtils.hold2DecimalDigits(Float.parseFloat(str_budget)));
        }
        if (!TextUtils.isEmpty(currentUpdataAly)) {
            // With no stored linked account, the link-state text keeps whatever it already shows.
            tvLinkedState.setText(currentUpdataAly + "已关联");
        }
        // The parts are joined as stored, so the defaults give "20:00", while a stored "8" and
        // "05" give "8:05".
        tvRemindTime.setText(str_select_hour + ":" + str_select_minuter);
    }

    @Override
    public void pageChanged(int number, Activity activity) {
        // The pager is looked up again in the given activity before the page is switched, so the
        // field then points at that activity's pager.
        mViewPager = activity.findViewById(R.id.vertical_ViewPager);
        mViewPager.setCurrentItem(number);
    }

    /**
     * 选项点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Each menu entry ignores fast repeated taps, opens its screen and closes the drawer. The
        // avatar and the user name open the same personal-information screen. The two promotion
        // entries open MiaoFinanceActivity with the extras "webpage_url" and "page_title".
        switch (view.getId()) {
            case R.id.rl_pay_budget://记账预算
                if (!ButtonUtils.isFastDoubleClick()) {
                    start(BudgetFragment.newInstance());
                    mDragLayout.close();
                }
                break;
            case R.id.rl_remind_tally://提醒记账
                if (!ButtonUtils.isFastDoubleClick()) {
                    start(NoteRemindFragment.newInstance());
                    mDragLayout.close();
                }
                break;
            case R.id.rl_link_function://功能简介
                if (!ButtonUtils.isFastDoubleClick()) {
                    start(FunctionIntroduceFragment.newInstance());
                    mDragLayout.close();
                }
                break;
            case R.id.rl_suggest://意见反馈
                if (!ButtonUtils.isFastDoubleClick()) {
                    start(CommunicationFragment.newInstance());
                    mDragLayout.close();
                }
                break;
            case R.id.rl_setting://设置选项
                if (!ButtonUtils.isFastDoubleClick()) {
                    start(SettingFragment.newInstance());
                    mDragLayout.close();
                }
                break;
            case R.id.civ_user_icon://用户头像_new
                if (!ButtonUtils.isFastDoubleClick()) {
                    start(PersonalInformationFragment.newInstall());
                    mDragLayout.close();
                }
                break;
            case R.id.tv_user_name://用户名称_new
                if (!ButtonUtils.isFastDoubleClick()) {
                    start(PersonalInformationFragment.newInstall());
                    mDragLayout.close();
                }
                break;
            case R.id.username_home://猫舍
                if (!ButtonUtils.isFastDoubleClick()) {
                    start(CatHomeFragment.newInstance());
                    mDragLayout.close();
                }
                break;
            case R.id.rl_miaoMinance://猫立金融控件_new
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (popularizeContent != null) {
                        // This entry uses the left-jump content, while the banner image below uses
                        // the left-banner content and its own getUrltitle getter.
                        String url = popularizeContent.getLeftJump().getLinkUrl();
                        String title = popularizeContent.getLeftJump().getUrlTitle();
                        Intent intent = new Intent(mActivity, MiaoFinanceActivity.class);
                        intent.putExtra("webpage_url", url);
                        intent.putExtra("page_title", title);
                        startActivity(intent);
                        mDragLayout.close();
                    } else {
                        ToastUtils.showToast("当前网络不佳");
                    }
                }
                break;
            case R.id.iv_cat_home_new://猫舍图片_new
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (popularizeContent != null) {
                        String url = popularizeContent.getLeftBanenr().getLinkUrl();
                        String title = popularizeContent.getLeftBanenr().getUrltitle();

                        Intent intent = new Intent(mActivity, MiaoFinanceActivity.class);
                        intent.putExtra("webpage_url", url);
                        intent.putExtra("page_title", title);
                        // Unlike every other entry, the banner tap leaves the drawer open.
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast("当前网络不佳");
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ModifySideSettingEvent event) {//更改设置
        // Settings edits only change preferences, so re-reading them refreshes the budget, link
        // and reminder text.
        setBeforeDisplay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserIconEvent event) {//更改头像
        // The same avatar path as in initEventAndData is rebuilt from the current login id, so a
        // changed avatar or account is reloaded.
        App.getInstance().getImageLoaderManager().load(civUserIcon, R.drawable.head_default,"http://api.tally-app.example/youcaiFile/user/getIcon/" + PrefUtils.getInt(mActivity, "loginId", 1) + ".png",ImageLoaderManager.ROUND_AVATAR);

        tvUserName.setText(PrefUtils.getString(mActivity, "user_nickname", ""));
        username_home.setText(PrefUtils.getString(mActivity, "user_nickname", "") + " 的猫舍");
        Log.d("userIconUrl", "走了eventbus" + "http://api.tally-app.example/youcaiFile/user/getIcon/" + PrefUtils.getInt(mActivity, "loginId", 1) + ".png");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initLayoutView.
        EventBus.getDefault().unregister(this);//解绑注册事件
    }
}
