/*
 * Drives the home screen of a bookkeeping UI: monthly and daily income and spending labels, a
 * remaining budget, and a swipeable list of tally records. Most data flows from the local database
 * through TallyDaoUtils into localTallyList, which the CommonAdapter is bound to.
 * loadHomePageDateFromDB is the shared refresh path, reused after a delete, after a first download
 * and on a TodayTallyEvent. The refresh icon instead queries a server, parses the reply into
 * tallyList, todaySums and todayTally, and updates only summary labels. Views come from the host
 * activity in initLayoutView, which also registers with EventBus; onDestroy unregisters.
 */
package com.lormevik.miaocai.fragment;

import android.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.adapter.CommonAdapter;
import com.lormevik.miaocai.adapter.ViewHolder;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.global.Constants;
import com.lormevik.miaocai.model.HistoricalBill;
import com.lormevik.miaocai.model.HomePage;
import com.lormevik.miaocai.model.TallyInfo;
import com.lormevik.miaocai.model.TodayTally;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.ModifyTallyEvent;
import com.lormevik.miaocai.model.event.TodayTallyEvent;
import com.lormevik.miaocai.utils.ButtonUtils;
import com.lormevik.miaocai.utils.ClassifyIconUtil;
import com.lormevik.miaocai.utils.NumberUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ThemeBgUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.lormevik.miaocai.widget.DragLayout;
import com.lormevik.miaocai.widget.DynamicWave;
import com.lormevik.miaocai.widget.SwipeMenuLayout;
import com.lormevik.miaocai.widget.WaveView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and long-click listener for the refresh icon, the budget icon and the
 * three action panels, with clicks routed by view id.
 */
public class MainDetailFragment extends BaseMainFragment implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "MainDetailFragment";
    private TextView tvRemainBudget;
    private ImageView mIvRemainBudget;
    private TextView tvMonthIncome;
    private TextView tvMonthPay;
    private TextView tvTodayIncome;
    private TextView tvTodayPay;
    private ListView lvTodayTally;
    private LinearLayout llVoiceTally;
    private LinearLayout llWriteTally;
    private LinearLayout llStatistics;
    private FrameLayout flNotally;
    private ImageView ivRefresh;
    private DragLayout mDragLayout;
    private RotateAnimation refreshAnim;

    private TodayTally todayTally;
    /**
     * Records parsed from the server refresh, flattened across every date group; kept apart from
     * localTallyList and read by fillInData and deleteTallyOnServer.
     */
    private ArrayList<TallyInfo> tallyList;
    /**
     * One entry per date-group key of the server reply, holding the key from its ninth character
     * on.
     */
    private List<String> todaySums;
    private JSONObject tallyJOList;               //连接tallyList的Json对象,并且第一个tallyList是未被解析的
    /**
     * Suffix of the last key processed by progressData; it is not reset between refreshes, so a
     * reply with no keys leaves the previous value on screen.
     */
    private String todaySum;

    private DynamicWave dynamicWave;
    private AlertDialog mSuiBianJieDialog;

    /**
     * Account id read from preferences (0 when none is stored) and passed to every database query,
     * so only this user's tallies are shown.
     */
    private int loginId;
    private int skinState;

    /**
     * Backing list of the adapter; it is only cleared and refilled, never reassigned, because the
     * adapter keeps this reference.
     */
    private ArrayList<Tally> localTallyList = new ArrayList<>();
    private CommonAdapter<Tally> commonAdapter;
    //下拉液面
    private WaveView mWaveView;
    private ScaleAnimation waveAnim;

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_detail;
    }

    @Override
    protected void initLayoutView() {
        // Registration must happen once per instance, since EventBus throws if the same subscriber
        // registers twice; onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);

        // All views, toolbar ones included, are found in the host activity's hierarchy rather than
        // this fragment's own root, so these ids must be unique within that activity.
        mToolBar = mActivity.findViewById(R.id.toolbar);
        mTvTitle = mActivity.findViewById(R.id.tvToolbarTitle);
        ivRefresh = mActivity.findViewById(R.id.iv_right_menu);
        tvRemainBudget = mActivity.findViewById(R.id.tv_remain_budget);
        mIvRemainBudget = mActivity.findViewById(R.id.iv_remain_budget);
        tvMonthIncome = mActivity.findViewById(R.id.tv_month_income);
        tvMonthPay = mActivity.findViewById(R.id.tv_month_pay);
        tvTodayIncome = mActivity.findViewById(R.id.tv_today_income);
        tvTodayPay = mActivity.findViewById(R.id.tv_today_pay);
        lvTodayTally = mActivity.findViewById(R.id.lv_today_tally);
        llVoiceTally = mActivity.findViewById(R.id.ll_voice_tally);
        llWriteTally = mActivity.findViewById(R.id.ll_write_tally);
        llStatistics = mActivity.findViewById(R.id.ll_statistics);
        flNotally = mActivity.findViewById(R.id.fl_notally);

        // 下拉液面
        mWaveView = mActivity.findViewById(R.id.wave_view);

        mDragLayout = mActivity.findViewById(R.id.dragLayout);

        setListener();
    }

    private void setListener() {
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer layout is looked up again on each tap before it is opened.
                mDragLayout = mActivity.findViewById(R.id.dragLayout);
                mDragLayout.open();
            }
        });

        mIvRemainBudget.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        llVoiceTally.setOnClickListener(this);
        llVoiceTally.setOnLongClickListener(this);
        llWriteTally.setOnClickListener(this);
        llStatistics.setOnClickListener(this);

        // Opening the drawer closes any row whose delete menu is swiped open.
        mDragLayout.setOnDragStatusChangedListener(new DragLayout.OnDragStatusChangedListener() {
            @Override
            public void onOpen() {
                closeList();
                Log.i(TAG, "onOpen: ");
                // onlyOnce defaults to "1" until showSuiBianJieDialog stores "0".
                String onlyOnce = PrefUtils.getString(mActivity, "onlyOnce", "1");
                if (onlyOnce.equals("1")) {
                }

            }

            @Override
            public void onClose() {
                Log.i(TAG, "onClose: ");
            }

            @Override
            public void onDragging(float percent) {
                Log.i(TAG, "onDragging: ");
            }
        });
    }

    /*
    显示左侧随便捷dialog
     */
    private void showSuiBianJieDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_suibianjie_left, null);
        ImageView dialogImage = view.findViewById(R.id.image_dialog);
        mSuiBianJieDialog = new android.app.AlertDialog.Builder(mActivity,
                R.style.CustomDialog).create();
        // The dialog is shown before setContentView because an AlertDialog installs its own layout
        // when first shown; setting the view afterwards replaces that layout with the custom one.
        mSuiBianJieDialog.show();
        mSuiBianJieDialog.setContentView(view);
        mSuiBianJieDialog.setCanceledOnTouchOutside(true);
        dialogImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuiBianJieDialog.dismiss();
            }
        });
        // Persisting "0" marks the guide as seen for the onOpen check in setListener, which
        // compares against "1".
        PrefUtils.putString(mActivity, "onlyOnce", "0");//改为0 后，只有改成1才会引导


    }

    protected void closeList() {
        // getViewCache yields the swipe row currently open, or null when none is, so at most one
        // open row is closed here.
        SwipeMenuLayout sml = SwipeMenuLayout.getViewCache();
        if (sml != null) {
            sml.quickClose();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_remain_budget:
                // Target screens are pushed onto the parent's stack, so nothing happens unless the
                // parent is a MainFragment; isFastDoubleClick drops a repeated tap so one press
                // cannot push a screen twice.
                if (getParentFragment() instanceof MainFragment) {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        ((MainFragment) getParentFragment()).start(BudgetFragment.newInstance());
                        closeList();
                    }
                }
                break;

            case R.id.iv_right_menu:
                // The spin starts before the request so it is visible while waiting; the request's
                // error path cancels it.
                loadingAnim();//加载动画
                requestDataFromNet();
                break;

            case R.id.ll_statistics:
                if (getParentFragment() instanceof MainFragment) {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        ((MainFragment) getParentFragment()).start(StatisticsFragment.newInstance());
                        closeList();
                    }
                }
                break;

            case R.id.ll_voice_tally:
                if (getParentFragment() instanceof MainFragment) {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        ((MainFragment) getParentFragment()).start(VoiceTallyFragment.newInstance());
                        closeList();
                    }
                }
                break;

            case R.id.ll_write_tally:
                if (getParentFragment() instanceof MainFragment) {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        ((MainFragment) getParentFragment()).start(WriteWithSortFragment.newInstance());
                        closeList();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        boolean result = false;
        switch (view.getId()) {
            // Unlike onClick, no fast double-click guard applies here; returning true consumes the
            // long press so the normal click does not also fire on release.
            case R.id.ll_voice_tally:
                if (getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment()).start(VoiceTallyFragment.newInstance());
                    closeList();
                }
                result = true;
                break;
        }
        return result;
    }

    @Override
    protected void initEventAndData() {
        // Uses views found in initLayoutView, so this method relies on running after it.
        setToolbarAndDrawer(mToolBar, false, "喵财", mTvTitle);
        // loginId is read before loadHomePageData because every database query filters on it.
        loginId = PrefUtils.getInt(App.getInstance(), "loginId", 0);
        skinState = PrefUtils.getInt(mActivity, "skin_state", 0);
        loadHomePageData();

        // skin_state 0 shows the wave view; any other value hides it while keeping its space, as
        // INVISIBLE.
        if (skinState == 0) {
            mWaveView.setVisibility(View.VISIBLE);
        } else {
            mWaveView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadHomePageData() {
        // A download happens only when both checks fail: with homePage null and zero rows for this
        // loginId, e.g. a first login on a new device, downloadDataAndSave fetches history,
        // inserts it and calls loadHomePageDateFromDB again; if either local source has data, no
        // network call is made.
        boolean isFilled = loadHomePageDateFromDB();
        List<Tally> tallyList = TallyDaoUtils.queryAllOrderByTimeDesc(loginId);
        if (!isFilled && tallyList.size() < 1) { //当无账单时，才去首次下载账单。
            downloadDataAndSave();
        }
    }

    /*
        从数据库中查询账单数据, 并填充
         */
    private boolean loadHomePageDateFromDB() {
        // Returns true after filling labels and list from a non-null summary; on null it shows
        // zeros and the cached budget and returns false, which loadHomePageData uses to decide on
        // a download.
        HomePage homePage = TallyDaoUtils.obtainHomePageData(loginId);
        if (homePage != null) {
            // Clearing before addAll keeps rows from doubling when this runs again after a delete
            // or an event.
            if (localTallyList.size() > 0) {
                localTallyList.clear();
            }
            localTallyList.addAll(homePage.getTallyList());
            updateHomePageInfo(homePage);
            updateHomePageList();
            return true;
        } else {
            if (localTallyList.size() > 0) {
                localTallyList.clear();
            }
            // The list is emptied first so updateHomePageList switches to the empty-state
            // placeholder.
            updateHomePageList();
            tvMonthIncome.setText("0.00");
            tvMonthPay.setText("0.00");
            tvTodayIncome.setText("0.00");
            tvTodayPay.setText("0.00");
            // The remaining budget cached by updateHomePageInfo is shown so the label survives an
            // empty database; "0.00" when never stored.
            String s = PrefUtils.getString(App.getInstance(), "remain_budget", "0.00");
            // Float.parseFloat throws NumberFormatException if the stored string is not numeric;
            // the label below shows the stored string s itself.
            float tem = new BigDecimal(Float.parseFloat(s)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            tvRemainBudget.setText(s);

            return false;
        }
    }

    private void updateHomePageInfo(HomePage homePage) {
        String expenditure = homePage.getExpenditure();
        homePage.getBudget();
        String todayExpenditure = homePage.getTodayExpenditure();
        float remainBudget = homePage.getRemainBudget();
        // The remaining budget is cached in preferences so loadHomePageDateFromDB can still show
        // it when no summary exists.
        PrefUtils.putString(mActivity, "remain_budget", NumberUtils.float2Str(remainBudget));
        tvMonthIncome.setText(homePage.getIncome());
        tvMonthPay.setText(expenditure + "");
        tvTodayIncome.setText(homePage.getTodayIncome());
        tvTodayPay.setText(todayExpenditure + "");
        tvRemainBudget.setText(NumberUtils.formatNum(remainBudget));
    }

    /*
     * 首页账单列表初始化
     */
    private void updateHomePageList() {
        // With rows, the adapter is created and bound once, and later calls only notify it, which
        // works because localTallyList is mutated in place; with no rows the list hides and the
        // empty placeholder appears.
        if (localTallyList.size() > 0) {
            flNotally.setVisibility(View.GONE);
            lvTodayTally.setVisibility(View.VISIBLE);
            if (commonAdapter == null) {
                createCommonAdapter();
                lvTodayTally.setAdapter(commonAdapter);
            } else {
                commonAdapter.notifyDataSetChanged();
            }
        } else {
            flNotally.setVisibility(View.VISIBLE);
            lvTodayTally.setVisibility(View.GONE);
        }
    }

    /**
     * 首页账单列表设置commonAdapter
     */
    private void createCommonAdapter() {
        // convert runs on every row bind, recycled views included, so the listeners set here
        // capture the current position each time.
        commonAdapter = new CommonAdapter<Tally>(mActivity, localTallyList, R.layout.item_today_tally) {
            @Override
            public void convert(final ViewHolder holder, Tally tally, final int position, View convertView) {
                initTodayTallyListData(holder, tally);
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.getConvertView();
                // A recycled row may still be swiped open from its previous item, so it is closed
                // before display.
                swipeMenuLayout.quickClose();


                holder.setOnClickListener(R.id.ll_content, new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (getParentFragment() instanceof MainFragment) {
                            if (!ButtonUtils.isFastDoubleClick()) {
                                Tally accountEntity = null;
                                // The position is checked against the current size because the
                                // list may have shrunk since this row was bound, e.g. after a
                                // delete.
                                if (position < localTallyList.size()) {
                                    accountEntity = localTallyList.get(position);
                                }
                                String s = null;         //收入来源
                                int payType = -1;

                                if (accountEntity != null) {
                                    s = accountEntity.getSourcesOfSpending();
                                }
                                // Spending sources containing this marker open the detail screen
                                // with Constants.TYPE_ALIPAY; every other record, including a null
                                // or empty source, keeps payType -1 and opens with
                                // Constants.TALLYTYPE_MODIFY.
                                if (!TextUtils.isEmpty(s) && s.contains("支付宝")) { //支付方式，微信还是支付宝
                                    payType = Constants.TYPE_ALIPAY;
                                }

                                if (accountEntity != null) {
                                    ((MainFragment) getParentFragment()).
                                            start(AccountDetailFragment.newInstall(accountEntity, payType == -1 ? Constants.TALLYTYPE_MODIFY : payType));

                                }

                            }
                        }
                    }
                });

                holder.setOnClickListener(R.id.btn_delete, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The success dialog is built up front but shown only if the delete
                        // actually happens.
                        SweetAlertDialog sDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.SUCCESS_TYPE);
                        sDialog.setTitleText("已删除!")
                                .setContentText("你已成功删除此条记录!")
                                .showConfirmButton(false)
                                .showCancelButton(false)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(null);
                        if (position < localTallyList.size()) {
                            Tally tally = localTallyList.get(position);
                            // The record is deleted from the database by both its tally id and its
                            // local id, then the row is closed, removed from the adapter's data
                            // and the list redrawn.
                            TallyDaoUtils.deleteOneTallyOnLocal(tally.getTallyId(), tally.getId());// 从数据库中删除
                            SwipeMenuLayout convertView = (SwipeMenuLayout) holder.getConvertView();
                            convertView.quickClose();
                            mDatas.remove(position);// listView中删除
                            notifyDataSetChanged();// 通知listView刷新
                            //重新加载数据，修改数字
                            loadHomePageDateFromDB();
                            sDialog.show();
                        }
                        // Dismissal is posted on the main handler after 1500 ms, so the
                        // confirmation stays about one and a half seconds; it is posted even when
                        // the position was out of range and nothing was shown.
                        App.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sDialog.dismiss();
                            }
                        }, 1500);
                    }
                });
            }
        };
    }

    /*
        下载账单到本地
     */
    public void downloadDataAndSave() {
        // The stored token, or an empty string if absent, is the only parameter; the reply carries
        // the user's full history.
        OkHttpUtils.post()
                .url("https://api.tally-service.example/youcai/tally/findTallyList.htm")
                .addParams("token", PrefUtils.getString(App.getInstance(), "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast("网络连接出错");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "onResponse: 历史账单数据::" + response);
                        Gson gson = new GsonBuilder().create();
                        HistoricalBill historicalBill = gson.fromJson(response, HistoricalBill.class);
                        // Only code "200" with a non-empty list writes to the database and
                        // refreshes; "1", "4" and "3" each show a toast, and any other code, or
                        // "200" with an empty list, changes nothing visible.
                        if ("200".equals(historicalBill.getCode())) {
                            List<TallyInfo> tallyJaList = historicalBill.getTallyList();
                            if (tallyJaList != null && tallyJaList.size() > 0) {
                                TallyDaoUtils.insertListInLocal(tallyJaList);
                                // 加载数据库中的数据填充到列表
                                loadHomePageDateFromDB();

                            }
                        } else if ("1".equals(historicalBill.getCode())) {
                            ToastUtils.showToast("登录已失效,请重新登录");
                        } else if ("4".equals(historicalBill.getCode())) {
                            ToastUtils.showToast("网络异常,请稍后重试");
                        } else if ("3".equals(historicalBill.getCode())) {
                            ToastUtils.showToast("查询记账记录出错");
                        }

                    }
                });
    }

    /**
     * 本地账单数据显示
     *
     * @param holder
     * @param tally
     */
    private void initTodayTallyListData(ViewHolder holder, Tally tally) {
        if (tally != null) {
            String s = tally.getSourcesOfSpending();
            String classifyName = tally.getFirstClassifyName();
            // The amount is shown as an absolute value; income and spending are told apart by
            // color and background instead of a sign.
            String money = NumberUtils.formatNumAbs(tally.getAmountPaid().floatValue());
            // skin_state is read per row so rows pick up a theme change on the next
            // notifyDataSetChanged, which the ChangeNavigationIconEvent handler triggers.
            int skinState = PrefUtils.getInt(App.getInstance(), "skin_state", 0);
            // classifyName must not be null since equals is called on it; records in the income
            // category "收入" show their second-level category name, all others their first-level
            // name.
            if (classifyName.equals("收入")) {
                holder.setBackgroundRes(R.id.ll_content, ThemeBgUtils.getLocalIncomeTallyBg(skinState));
                holder.setText(R.id.tv_tally_classifyName, tally.getSecondClassifyName());
                holder.setTextColorRes(R.id.tv_tally_money, R.color.home_income_txt);
            } else {
                holder.setBackgroundRes(R.id.ll_content, ThemeBgUtils.getLocalPayTallyBg(skinState));
                holder.setText(R.id.tv_tally_classifyName, tally.getFirstClassifyName());
                holder.setTextColorRes(R.id.tv_tally_money, R.color.home_pay_txt);
            }
            holder.setText(R.id.tv_tally_money, "￥" + money);

            // The extra source label appears only when the source contains the same marker the row
            // click uses to choose Constants.TYPE_ALIPAY.
            if (!TextUtils.isEmpty(s) && s.contains("支付宝")) {
                holder.setVisible(R.id.tv_other_sources, true);
            } else {
                holder.setVisible(R.id.tv_other_sources, false);
            }
            // The icon is picked from the first-level category name, not the second-level one
            // shown for income rows.
            holder.setBackgroundRes(R.id.iv_tally_icon, ClassifyIconUtil.getIconIdByStr(classifyName));
            holder.setText(R.id.tv_tally_remarks, tally.getRemarks());
        }
    }

    /**
     * 从网络中获取数据
     */
    private void requestDataFromNet() {
        // Fetches today's server data and refreshes the summary labels; the order in onResponse
        // matters because fillInData reads the fields progressData has just set.
        final String token = PrefUtils.getString(App.getInstance(), "token", "");
        OkHttpUtils.post()
                .url("https://api.tally-service.example/youcai/tally/findTodayTally.htm")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (refreshAnim != null) {
                            refreshAnim.cancel();//终止动画
                        }

                        ToastUtils.showToast("网络连接出错");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "onResponse: 首页数据:::" + response);
                        // progressData resets tallyList and todaySums before parsing, so a failed
                        // parse leaves them empty rather than stale.
                        progressData(response);
                        //3.填充数据（更新界面）
                        fillInData();
                    }
                });
    }

    /**
     * 去data，获取所有的tallyList    处理数据
     *
     * @param response
     */
    private void progressData(String response) {
        //1.创建gson对象
        Gson gson = new GsonBuilder().create();
        //2.账单列表tallyList 根据日期存储
        if (this.tallyList == null) {
            // Lists are created on first use and cleared afterwards, so fillInData never sees null
            // and each reply replaces the previous one.
            this.tallyList = new ArrayList<>();
        } else {
            this.tallyList.clear();
        }
        if (this.todaySums == null) {
            this.todaySums = new ArrayList<>();
        } else {
            this.todaySums.clear();
        }
        // Gson reads the whole reply into TodayTally for the month totals, while org.json below
        // walks the nested tallyList object, whose keys are not fixed.
        todayTally = gson.fromJson(response, TodayTally.class);
        try {
            JSONObject jo = new JSONObject(response);
            // A reply without a "tallyList" object throws JSONException, caught below, leaving
            // both lists empty.
            this.tallyJOList = jo.getJSONObject("tallyList");
            Iterator<String> iterator = tallyJOList.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // Each key must be at least 8 characters long; the substring keeps everything from
                // index 8, so a key "abcdefgh12" yields "12". A shorter key throws
                // StringIndexOutOfBoundsException, which the JSONException catch does not cover.
                this.todaySum = next.substring(8, next.length());//截取数字，日期
                this.todaySums.add(this.todaySum);

                String jsonArrayStr = tallyJOList.getString(next);
                // Each element is turned back into a string and parsed by Gson into a TallyInfo,
                // flattening all groups into tallyList in iteration order.
                JSONArray jsonArray = tallyJOList.getJSONArray(next);//通过next拿到了array的字符串
                for (int i = 0; i < jsonArray.length(); i++) {
                    TallyInfo tally = gson.fromJson(jsonArray.getString(i), TallyInfo.class);
                    this.tallyList.add(tally);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 同步数据按钮旋转动画
     */
    private void loadingAnim() {
        // Spins around its own center at 1000 ms per turn; setRepeatCount(2) adds two repeats, so
        // three turns last about 3 seconds, and setFillAfter keeps the final angle.
        refreshAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnim.setDuration(1000);// 设置动画持续时间
        refreshAnim.setRepeatCount(2);
        refreshAnim.setFillAfter(true);
        ivRefresh.startAnimation(refreshAnim);
        // The listener is attached after startAnimation yet still gets the start callback, because
        // the animation only begins on the next drawn frame.
        refreshAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon is not clickable while spinning, so a second request cannot be sent
                // until the animation ends.
                ivRefresh.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivRefresh.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /*
      波纹点击动画，反馈
     */
    private void loadingWaveAnim() {
        // Scales from 95% to 105% of size about the view's center over 200 ms; with fill-after
        // off, the view returns to normal size afterwards.
        waveAnim = new ScaleAnimation(
                0.95f, 1.05f, 0.95f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        waveAnim.setDuration(200);
        waveAnim.setFillAfter(false);
    }

    /**
     * 填充数据
     */
    private void fillInData() {
        // Month totals come from the server reply; today's income label is not touched here.
        if (todayTally != null) {
            tvMonthIncome.setText(todayTally.getIncome() + "");
            tvMonthPay.setText(todayTally.getExpenditure() + "");
        }

        // tvTodayPay gets the key suffix stored in todaySum, and only when it is non-empty.
        if (!TextUtils.isEmpty(todaySum)) {
            tvTodayPay.setText(todaySum);
        }

        // tallyList must already exist, as it does after progressData; only the placeholder
        // visibility changes, while the ListView stays bound to localTallyList.
        if (tallyList.size() > 0) {
            flNotally.setVisibility(View.GONE);
        } else {
            flNotally.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除账单
     *
     * @param position
     */
    public void deleteTallyOnServer(final int position) {
        // position indexes tallyList, the server list rather than localTallyList, and must be
        // valid both when the request is built and when the reply arrives.
        OkHttpUtils.post()
                .url("https://api.tally-service.example/youcai/tally/doTally.htm")
                .addParams("token", PrefUtils.getString(mActivity, "token", ""))
                .addParams("id", "" + tallyList.get(position).getId())
                .addParams("type", "" + Constants.TALLYTYPE_DELETE)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Success is detected by the raw text containing "code":"200", without
                        // parsing; on any other reply or an error, the list stays unchanged.
                        if (response.contains("\"code\":\"200\"")) {//删除记账记录成功
                            tallyList.remove(position);
                            fillInData();
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ModifyTallyEvent event) {
        // Only positions inside localTallyList open the detail screen, and others are ignored;
        // here start is called on this fragment, not on its parent.
        int position = event.getPosition();
        if (getParentFragment() instanceof MainFragment) {
            if (position >= 0 && position < localTallyList.size()) {
                start(AccountDetailFragment.newInstall(localTallyList.get(position), Constants.TALLYTYPE_MODIFY));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        int skinState = event.getSkinState();
        // The icon, the wave visibility and then a row redraw are updated together so all
        // skin-dependent views match, since each row rereads skin_state on bind.
        setHomeNavigationIcon(skinState);
        if (skinState == 0) {
            mWaveView.setVisibility(View.VISIBLE);
        } else {
            mWaveView.setVisibility(View.INVISIBLE);
        }
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired by TAG across onResume and onPause, so analytics timing
        // covers only the visible period.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initLayoutView; without it EventBus would keep delivering events
        // to this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /* Events */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(TodayTallyEvent event) {
        // Any TodayTallyEvent triggers a full reload from the database, the same path used after a
        // delete.
        loadHomePageDateFromDB();
    }

}
