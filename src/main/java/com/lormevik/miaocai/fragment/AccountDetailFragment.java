/*
 * Shows one bookkeeping entry (amount, category, remark and date) so it can be added, edited or
 * deleted. A factory method packs the entry into fragment arguments, and onAttach unpacks them
 * into fields. initLayoutView chooses the buttons and the read-only state from tallyType, and
 * initEventAndData fills the views and adds listeners that keep mMoney, mRemarks and mDate in step
 * with what the user changes. Saving builds a parameter map from those fields: new entries are
 * posted to the server, with a local insert for some failures, while modified entries are updated
 * locally, and then the home page is started. Category picks arrive over EventBus, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.lormevik.miaocai.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.global.Constants;
import com.lormevik.miaocai.model.ManualTally;
import com.lormevik.miaocai.model.TallyInfo;
import com.lormevik.miaocai.model.event.ChangeClassifyEvent;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.utils.ButtonUtils;
import com.lormevik.miaocai.utils.ClassifyIconUtil;
import com.lormevik.miaocai.utils.MyDateUtils;
import com.lormevik.miaocai.utils.NotifyUtils;
import com.lormevik.miaocai.utils.NumberUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ThemeBgUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own clicks for the date, category, save and re-enter views, and receives category
 * and skin events as an EventBus subscriber.
 */
public class AccountDetailFragment extends BaseSwipeBackFragment implements View.OnClickListener {

    private static final String TAG = "AccountDetailFragment";
    private static final String ARGS_MONEY = "args_money";    //本次记账的金额
    private static final String ARGS_TWO = "args_two";  //消费的二级分类
    private static final String ARGS_FIRST = "args_first";  //消费的一级分类
    private static final String ARGS_REMARKS = "args_remarks";  //消费的备注
    private static final String ARGS_DATE = "args_date";    //消费发生的时间
    /**
     * Server-side id of the entry. The ManualTally factory leaves it out, so it reads back as 0.
     */
    private static final String ARGS_TALLYID = "args_tallyid";
    /**
     * Local database row id. Only the Tally factories set it; without it, onAttach uses 0.
     */
    private static final String ARGS_LOCALDBID = "args_localdbid";
    /**
     * Set only by the ManualTally factory. It decides whether the re-enter button is shown.
     */
    private static final String ARGS_ISVOICE = "args_isvoice";
    private static final String ARGS_TALLYTYPE = "args_tallytype";

    private String mMoney;  //金额
    private String mSecondClassifyName; //二级分类
    private String mFirstClassifyName;  //一级分类
    private String mRemarks;    //备注
    /**
     * Sent as "time" when saving. The date picker rebuilds it, so an edit to the day is saved with
     * the present time of day.
     */
    private String mDate;   //日期(以yyyyMMdd开头)
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Sent as "id" and used with localDBId to find the row to delete.
     */
    private int tallyId;
    private long localDBId;
    private boolean mIsVoice;   //是否是语音输入进来的

    private Button btnInteringAgain;    //重新记账
    private Button btnSave; //保存记账记录
    private TextView tvMoney;    //金额
    private EditText etTopMoney;    //编辑金额的输入框
    private EditText etRemarks; //编辑备注的输入框
    private TextView tvSecondClassify;  //二级分类
    private TextView tvFirstClassify;   //一级分类
    private TextView tvDate;    //时间显示的地方
    private ImageView ivClassifyIcon;   //分类的图标
    private RelativeLayout mRlDetailTop;//头部颜色

    private SweetAlertDialog pDialog;   //顶层弹窗
    private int loginId; //登录用户的id
    /**
     * initLayoutView rewrites TYPE_ALIPAY to TALLYTYPE_MODIFY, so every later read sees either an
     * add or a modify.
     */
    private int tallyType;  //记账的类型: 0 新增记账, 1 修改已有记账, 101 支付宝账单
    /**
     * Set to a marker string only for TYPE_ALIPAY entries. A match selects the imported-entry
     * backgrounds and skips the sign flip in savePayInfo.
     */
    private String mSources = "";

    /**
     * The date picker opens on these values, which start at today's date rather than the entry's
     * date. Each pick overwrites them.
     */
    int select_year = Integer.parseInt(MyDateUtils.getYear());  //设置获取当前系统时间的年月日
    int select_month = Integer.parseInt(MyDateUtils.getMonths());
    int select_data = Integer.parseInt(MyDateUtils.getDatas());

    /**
     * Builds the arguments for a freshly entered amount. The date is the current time, and no
     * tally id or row id is set, so both read back as 0.
     */
    public static SupportFragment newInstall(ManualTally manualTally, int tallyType, boolean isVoice) {
        AccountDetailFragment fragment = new AccountDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TWO, manualTally.getTwo());
        bundle.putString(ARGS_FIRST, manualTally.getFirst());
        bundle.putString(ARGS_REMARKS, manualTally.getRemark());
        bundle.putString(ARGS_MONEY, "" + manualTally.getPaid());
        bundle.putString(ARGS_DATE, MyDateUtils.getCurrentTime());
        bundle.putInt(ARGS_TALLYTYPE, tallyType);
        bundle.putBoolean(ARGS_ISVOICE, isVoice);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the arguments for a server record: it carries that record's id and time but no local
     * row id.
     */
    public static SupportFragment newInstall(TallyInfo tallyInfo, int tallyType) {
        AccountDetailFragment fragment = new AccountDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TWO, tallyInfo.getSecondClassifyName());
        bundle.putString(ARGS_FIRST, tallyInfo.getFirstClassifyName());
        bundle.putString(ARGS_REMARKS, tallyInfo.getRemarks());
        bundle.putString(ARGS_MONEY, "" + tallyInfo.getAmountPaid());
        bundle.putInt(ARGS_TALLYID, tallyInfo.getId());
        bundle.putString(ARGS_DATE, tallyInfo.getTallyTime());
        bundle.putInt(ARGS_TALLYTYPE, tallyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the arguments for a locally stored entry: it carries both the server tally id and the
     * local row id.
     */
    public static SupportFragment newInstall(Tally tally, int tallyType) {
        AccountDetailFragment fragment = new AccountDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TWO, tally.getSecondClassifyName());
        bundle.putString(ARGS_FIRST, tally.getFirstClassifyName());
        bundle.putString(ARGS_REMARKS, tally.getRemarks());
        bundle.putString(ARGS_MONEY, "" + tally.getAmountPaid());
        bundle.putInt(ARGS_TALLYID, tally.getTallyId());
        bundle.putLong(ARGS_LOCALDBID, tally.getId());
        bundle.putString(ARGS_DATE, tally.getTallyTime());
        bundle.putInt(ARGS_TALLYTYPE, tallyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SupportFragment newInstall(Tally tally, int tallyType, int year, int month) {
        AccountDetailFragment fragment = new AccountDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TWO, tally.getSecondClassifyName());
        bundle.putString(ARGS_FIRST, tally.getFirstClassifyName());
        bundle.putString(ARGS_REMARKS, tally.getRemarks());
        bundle.putString(ARGS_MONEY, "" + tally.getAmountPaid());
        bundle.putInt(ARGS_TALLYID, tally.getTallyId());
        bundle.putLong(ARGS_LOCALDBID, tally.getId());
        bundle.putString(ARGS_DATE, tally.getTallyTime());
        bundle.putInt(ARGS_TALLYTYPE, tallyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to "0.00" when the money key is missing, so the parse in initEventAndData
            // still has a number.
            mMoney = bundle.getString(ARGS_MONEY, "0.00");
            mSecondClassifyName = bundle.getString(ARGS_TWO);
            mFirstClassifyName = bundle.getString(ARGS_FIRST);
            mRemarks = bundle.getString(ARGS_REMARKS);
            mDate = bundle.getString(ARGS_DATE);
            tallyId = bundle.getInt(ARGS_TALLYID);
            localDBId = bundle.getLong(ARGS_LOCALDBID, 0);
            tallyType = bundle.getInt(ARGS_TALLYTYPE);
            mIsVoice = bundle.getBoolean(ARGS_ISVOICE, false);
            // mDate must start with yyyyMMdd. Characters 0-4, 4-6 and 6-8 give year, month and
            // day, and parseInt drops leading zeros, so a month of "03" becomes 3.
            mYear = Integer.parseInt(mDate.substring(0, 4));
            mMonth = Integer.parseInt(mDate.substring(4, 6));
            mDay = Integer.parseInt(mDate.substring(6, 8));
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is required for the two onUserEvent subscribers to receive anything. It is
        // paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void showDate(int year, int month, int day) {
        // Numbers are joined without padding, so month 3 and day 7 display as "-3-7".
        tvDate.setText(year + "-" + month + "-" + day);
    }

    @Override
    protected void initLayoutView() {
        mToolBar = mRootView.findViewById(R.id.toolbar);
        mTvTitle = mRootView.findViewById(R.id.tvToolbarTitle);

        // The content views are looked up through the activity, while the toolbar and title come
        // from this fragment's root view.
        ivClassifyIcon = mActivity.findViewById(R.id.iv_classify_icon);
        tvMoney = mActivity.findViewById(R.id.tv_money);

        etRemarks = mActivity.findViewById(R.id.et_tally_remarks);
        tvSecondClassify = mActivity.findViewById(R.id.tv_second_classify);
        tvFirstClassify = mActivity.findViewById(R.id.tv_first_classify);
        etTopMoney = mActivity.findViewById(R.id.et_money);
        tvDate = mActivity.findViewById(R.id.tv_tallydetail_date);
        btnSave = mActivity.findViewById(R.id.btn_save_tally);
        mRlDetailTop = mActivity.findViewById(R.id.rl_detail_top);
        btnInteringAgain = mActivity.findViewById(R.id.btn_intering_again);

        /*
         * 如果是语音输入,显示再次重新输入记账按钮  以及返回按钮
         * 如果是手动记账,显示返回按钮
         * 如果是查看已有的账单,显示删除按钮
         * */
        if (mIsVoice && tallyType == Constants.TALLYTYPE_ADD) {
            // Only a voice-entered new record offers the re-enter button, which pops back to the
            // input screen.
            btnInteringAgain.setVisibility(View.VISIBLE);
            initToolbarAndDelete(mToolBar, false, "账单详情", mTvTitle);
        } else if (tallyType == Constants.TALLYTYPE_ADD) {
            btnInteringAgain.setVisibility(View.GONE);
            initToolbarAndDelete(mToolBar, false, "账单详情", mTvTitle);
        } else {
            btnInteringAgain.setVisibility(View.GONE);
            // The true flag is passed only here, for entries that are not new. Because this check
            // runs before the TYPE_ALIPAY rewrite below, imported entries also take this branch.
            initToolbarAndDelete(mToolBar, true, "账单详情", mTvTitle);
        }

        // 101 代表 支付宝的账单,此时金额和日期不能再编辑
        if (tallyType == Constants.TYPE_ALIPAY) {
            // The marker string assigned here is the one that initEventAndData and savePayInfo
            // compare against.
            mSources = "支付宝";
            btnInteringAgain.setVisibility(View.GONE);
            //支付宝的记录不可编辑,并置灰显示
            tvMoney.setEnabled(false);
            // Turning off focus on the amount field stops typing, so its text watcher never fires
            // and mMoney keeps the imported value.
            etTopMoney.setFocusable(false);
            // A disabled view does not deliver clicks, so the date picker cannot open for imported
            // entries.
            tvDate.setEnabled(false);
            tvMoney.setTextColor(Color.parseColor("#9fa5af"));
            etTopMoney.setTextColor(Color.parseColor("#9fa5af"));
            tvDate.setTextColor(Color.parseColor("#9fa5af"));
            // From here on an imported entry is saved like a modified one, with a local update and
            // no upload.
            tallyType = Constants.TALLYTYPE_MODIFY;//强制 使得 tallyType 1
        } else {
            tvMoney.setEnabled(true);
            etTopMoney.setFocusable(true);
            tvDate.setEnabled(true);
            tvMoney.setTextColor(Color.parseColor("#3b3c51"));
            etTopMoney.setTextColor(Color.parseColor("#3b3c51"));
            tvDate.setTextColor(Color.parseColor("#3b3c51"));
        }
        // Attaches the delete-menu handler to the toolbar set up above.
        setDeleteItemListener();
    }

    /**
     * The delete menu item opens a warning dialog. Cancel turns it into a short notice, and
     * confirm deletes the entry locally, tells the home and history pages to refresh, and leaves
     * this page after 1400 ms.
     */
    private void setDeleteItemListener() {
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.delete_item) {
                    SweetAlertDialog sdAlert = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("你确定吗?")
                            .setContentText("此条账单记录将被删除!")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .showConfirmButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sDialog) {

                                    // The same dialog is turned into a notice, and its buttons and
                                    // listeners are removed so a second tap does nothing.
                                    sDialog.setTitleText("已取消！")
                                            .setContentText("你的账单记录活下来了　:)")
                                            .showCancelButton(false)
                                            .showConfirmButton(false)
                                            .setCancelClickListener(null)
                                            .setConfirmClickListener(null)
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    App.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sDialog.dismiss();
                                        }
                                    }, 1400);
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sDialog) {
                                    // The delete uses both the server tally id and the local row
                                    // id. Either one may be 0, depending on which factory built
                                    // the page.
                                    TallyDaoUtils.deleteOneTallyOnLocal(tallyId, localDBId);
                                    NotifyUtils.notifyHomePageUpdate();
                                    NotifyUtils.notifyHistoryBillUpdate();

                                    sDialog.setTitleText("已删除!")
                                            .setContentText("你已成功删除此条记录!")
                                            .showCancelButton(false)
                                            .showConfirmButton(false)
                                            .setCancelClickListener(null)
                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    App.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sDialog.dismiss();
                                            // Pops only after the dialog is dismissed, returning
                                            // to the page that opened this one.
                                            pop();
                                        }
                                    }, 1400);
                                }
                            });

                    sdAlert.show();
                }
                // Returns false, so the click is reported as not consumed.
                return false;
            }
        });
    }

    //账单日期的选择
    private void showDatePicker() {
        DatePicker picker = new DatePicker(mActivity, DatePicker.YEAR_MONTH_DAY);
        picker.setRangeStart(2000, 1, 1);   //设置可以选择的开始与结束的日期
        picker.setRangeEnd(2030, 1, 1);
        picker.setTextColor(Color.parseColor("#353535"));   //字体的颜色
        picker.setLineColor(Color.parseColor("#00000000")); //设置顶部和下边的线条的颜色
        // The picker opens on select_year/select_month/select_data, which start at today and then
        // keep the last pick.
        picker.setSelectedItem(select_year, select_month, select_data);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String pickedDate = year + "-" + month + "-" + day;
                tvDate.setText(pickedDate);
                select_year = Integer.parseInt(year);
                select_month = Integer.parseInt(month);
                select_data = Integer.parseInt(day);
                String currentTime = MyDateUtils.getCurrentTime();
                // The picked year, month and day strings are joined as given, then the current
                // time from index 8 on is appended. The saved value therefore has the picked day
                // with the present time of day.
                mDate = year + month + day + currentTime.substring(8, currentTime.length());
            }
        });

        picker.show();
    }


    @Override
    protected void initEventAndData() {
        // Sent as "loginId" in the save map, and handed to TallyDaoUtils after a successful
        // upload. It is 0 when no value is stored.
        loginId = PrefUtils.getInt(App.getInstance(), "loginId", 0);
        // The skin state picks which themed background ThemeBgUtils returns below.
        int skinState = PrefUtils.getInt(mActivity, "skin_state", 0);
        // Stored expenses may be negative, so the absolute value is shown. For example, "-12.5"
        // parses to -12.5 and is displayed as the formatted 12.5.
        String money = NumberUtils.float2Str(Math.abs(Float.parseFloat(mMoney)));
        //输入框中的金额显示,右侧金额显示
        etTopMoney.setText(money);
        tvMoney.setText(money);
        //输入的备注显示
        if (mRemarks.equals("无")) {
            // The placeholder remark is shown as an empty field rather than as text.
            etRemarks.setText("");
        } else {
            etRemarks.setText(mRemarks);
        }

        // Four backgrounds are possible: income or not, each for an imported or a local entry.
        if (mFirstClassifyName.equals("收入")) {
            if ("支付宝".equals(mSources)) {
                int detailAliIncomeTallyBg = ThemeBgUtils.getDetailAliIncomeTallyBg(skinState);
                mRlDetailTop.setBackgroundResource(detailAliIncomeTallyBg);
            } else {
                int detailLocalIncomeTallyBg = ThemeBgUtils.getDetailLocalIncomeTallyBg(skinState);
                mRlDetailTop.setBackgroundResource(detailLocalIncomeTallyBg);
            }
        } else {
            if ("支付宝".equals(mSources)) {
                int detailAliPayTallyBg = ThemeBgUtils.getDetailAliPayTallyBg(skinState);
                mRlDetailTop.setBackgroundResource(detailAliPayTallyBg);
            } else {
                int detailLocalPayTallyBg = ThemeBgUtils.getDetailLocalPayTallyBg(skinState);
                mRlDetailTop.setBackgroundResource(detailLocalPayTallyBg);
            }
        }

        if (TextUtils.isEmpty(mSecondClassifyName)) {
            // With no second category, only the first category is shown, with no trailing "-".
            tvSecondClassify.setText(mFirstClassifyName);
        } else {
            tvSecondClassify.setText(mFirstClassifyName + "-" + mSecondClassifyName);
        }

        tvFirstClassify.setText(mFirstClassifyName);

        //设置图标
        ClassifyIconUtil.getIconByStr(ivClassifyIcon, mFirstClassifyName);

        showDate(mYear, mMonth, mDay);

        //设置监听事件
        tvDate.setOnClickListener(this);
        tvSecondClassify.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // btnInteringAgain comes from findViewById, and the null check skips the listener if the
        // view was not found.
        if (btnInteringAgain != null) {
            btnInteringAgain.setOnClickListener(this);
        }

        etRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the user never edits the field, mRemarks keeps its argument value, including
                // the placeholder, and that value is what gets saved.
                mRemarks = s.toString().trim();
            }
        });

        etTopMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field text is stored as typed, with no sign. savePayInfo adds the minus sign
                // back for expenses.
                mMoney = s.toString().trim();
                tvMoney.setText(mMoney);
                // An empty amount or a lone decimal point does not parse, so it cannot be saved.
                btnSave.setEnabled(!TextUtils.isEmpty(mMoney) && !".".equals(mMoney));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击分类的弹出,设置对应的条目和图标
            case R.id.tv_second_classify:
                // Opens the category chooser. The selection comes back as a ChangeClassifyEvent,
                // not as a fragment result.
                start(CategroyFragment.newInstall(""));
                break;
            case R.id.tv_tallydetail_date:
                //设置时间
                showDatePicker();
                break;
            case R.id.btn_save_tally:
                // Drops rapid repeat taps so one save does not start two uploads.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // pDialog is shared with savePayInfo, the upload callbacks and onDestroy, which
                // all change or dismiss this dialog.
                pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText("正在保存...");
                pDialog.show();
                // Blocks back-press dismissal while the save is in progress. The dialog is closed
                // by the delayed runnable, or at once when the server refuses the upload.
                pDialog.setCancelable(false);
                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
                savePayInfo();
                break;
            case R.id.btn_intering_again:
                pop();
                break;
            default:
                break;
        }
    }

    /**
     * 点击保存按钮,新增的记账上传到后台,修改的记账保存在本地
     */
    private void savePayInfo() {
        Map<String, String> map = new HashMap<>();
        // Expenses are saved as negative numbers. A local expense of "12.5" becomes -12.5, while
        // an unedited "-12.5" stays as it is because pay >= 0 fails. Income and imported amounts
        // keep their sign.
        float pay = Float.parseFloat(mMoney);
        if (!"支付宝".equals(mSources) && !mFirstClassifyName.equals("收入") && pay >= 0) {
            pay = pay * (-1);
        }
        String paid = NumberUtils.float2Str(pay);

        // The token is read from preferences, and an empty string is sent when none is stored.
        map.put("token", PrefUtils.getString(mActivity, "token", ""));
        map.put("loginId", loginId + "");
        map.put("time", mDate);
        map.put("paid", paid);
        map.put("remark", mRemarks);
        map.put("first", mFirstClassifyName);
        map.put("two", mSecondClassifyName);
        // "id", "type" and "localDBId" tell TallyDaoUtils which row to update when the entry is
        // being modified.
        map.put("id", "" + tallyId);
        map.put("type", "" + tallyType);
        map.put("localDBId", "" + localDBId);

        if (tallyType == Constants.TALLYTYPE_ADD) {  //新增记账,上传到服务器
            // Only new entries are uploaded. Their local copy is written in the reply callbacks,
            // not here.
            uploadAndSaveLocal(map);
            // The upload's reply changes or dismisses the dialog.
            return;
        } else if (tallyType == Constants.TALLYTYPE_MODIFY) {    //修改记账,保存在本地
            // Modified and imported entries are updated in the local database only, and nothing is
            // sent to the server.
            saveTallyInLocalAndTag(map);
        }

        // This runs straight after the local save above. The success dialog and the return to the
        // home page are scheduled 1400 ms later.
        pDialog.setTitleText("保存成功")
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        App.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHomePageAndUpdate();
                pDialog.dismiss();
            }
        }, 1400);
    }

    /**
     * Posts the map as form parameters. On a network error the entry is inserted locally and shown
     * as saved, exactly as for server codes 2, 4, 5 and 6.
     */
    private void uploadAndSaveLocal(final Map<String, String> map) {
        OkHttpUtils
                .post()
                .url("https://tally.example/tally/doTally.htm")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        //服务器异常的时候,把本地的保存一份
                        saveTallyInLocalAndTag(map);
                        pDialog.setTitleText("保存成功")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        App.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startHomePageAndUpdate();
                                pDialog.dismiss();
                            }
                        }, 1400);
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        Log.i(TAG, "onResponse: 服务器返回的消息::" + response);
                        // The reply is matched as raw text on a quoted code, not parsed. 200 hands
                        // the dialog and map to TallyDaoUtils. 1 and 3 only show a toast, close the
                        // dialog and store nothing. 2, 4, 5 and 6 fall back to a local insert shown
                        // as saved. Any other reply only closes the dialog.
                        if (response.contains("\"code\":\"200\"")) {
                            // Because the closing quote is part of each pattern, a reply whose
                            // code is "10" or "20" matches none of the checks and only closes the
                            // dialog.
                            TallyDaoUtils.requestNewDataAndSaveSkipHome(AccountDetailFragment.this, pDialog, map, loginId);
                        } else if (response.contains("\"code\":\"1\"")) {
                            ToastUtils.showToast("登录已失效,请重新登录");
                            pDialog.dismiss();
                        } else if (response.contains("\"code\":\"3\"")) {
                            ToastUtils.showToast("金额有误,请重新输入");
                            pDialog.dismiss();
                        } else if (response.contains("\"code\":\"2\"")
                                || response.contains("\"code\":\"4\"")
                                || response.contains("\"code\":\"5\"")
                                || response.contains("\"code\":\"6\"")) {
                            saveTallyInLocalAndTag(map);
                            pDialog.setTitleText("保存成功")
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            App.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startHomePageAndUpdate();
                                    pDialog.dismiss();
                                }
                            }, 1400);
                        } else {
                            pDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Chooses an insert or an update from tallyType. Any other value writes nothing, and the
     * result is only logged.
     */
    private void saveTallyInLocalAndTag(Map<String, String> map) {
        if (tallyType == Constants.TALLYTYPE_ADD) {
            //新增的记账
            boolean inserted = TallyDaoUtils.insertOneInLocal(map);
            Log.i(TAG, "saveTallyInLocalAndTag: 本地数据库新增::" + inserted);
        } else if (tallyType == Constants.TALLYTYPE_MODIFY) {
            //如果是被修改过的记账
            boolean updated = TallyDaoUtils.updateOneInLocal(map);
            Log.i(TAG, "saveTallyInLocalAndTag: 本地数据库修改::" + updated);
        }
    }


    /**
     * Starts MainFragment with SINGLETASK and then asks the home and history pages to refresh.
     */
    public void startHomePageAndUpdate() {
        //跳转到首页
        start(MainFragment.newInstance(), SupportFragment.SINGLETASK);
        // Sent after the navigation so the home page reloads data that includes this save.
        NotifyUtils.notifyHomePageUpdate();    //发送更新首页通知
        NotifyUtils.notifyHistoryBillUpdate();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeClassifyEvent event) {
        // Replaces both category names, which the next save sends as "first" and "two". The first
        // name also decides the sign flip and the background.
        mFirstClassifyName = event.getFirstClassify();
        mSecondClassifyName = event.getSecondClassify();
        // Unlike initEventAndData, this always joins the names with "-", even when the second
        // category is empty.
        tvSecondClassify.setText(mFirstClassifyName + "-" + mSecondClassifyName);
        tvFirstClassify.setText(mFirstClassifyName);
        ClassifyIconUtil.getIconByStr(ivClassifyIcon, mFirstClassifyName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        // Updates the back icon to match a skin change made elsewhere in the app.
        setBackNavigationIcon(event.getSkinState());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing for analytics, matched by onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a save dialog that is still showing when the fragment is destroyed.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Pairs with the register call in onCreate, so no category or skin events are delivered
        // after destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base fragment. It holds the views found in initLayoutView.
        return R.layout.fragment_detail_fragment;
    }
}
