/*
 * Drives the manual bookkeeping screen: the user picks income or expense, a category from a top
 * grid and, for expenses, a sub-category from a second grid, enters an amount, a date and a
 * remark, and saves. The category menu comes from JSON cached in preferences or, when none is
 * cached, from a network request. progressDate splits the menu into expense category names, their
 * matching sub-item lists and income sub-names, then fills both grids. Grid clicks, the
 * income/expense switch and the end of the fly-in animation all write the shared fields
 * topChangefirst and topChangesecond. savePayInfo reads those fields to build the upload, which
 * falls back to a local insert when the request fails.
 */
package com.lormevik.miaocai.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.adapter.CommonAdapter;
import com.lormevik.miaocai.adapter.ViewHolder;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.CategroyMenu;
import com.lormevik.miaocai.utils.ButtonUtils;
import com.lormevik.miaocai.utils.HideKeyBoardUtils;
import com.lormevik.miaocai.utils.MyDateUtils;
import com.lormevik.miaocai.utils.NotifyUtils;
import com.lormevik.miaocai.utils.NumberUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ThemeBgUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.lormevik.miaocai.utils.UtilsListDataSave;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;

/** 手动记账
 */
public class WriteWithSortFragment extends BaseSwipeBackFragment implements View.OnClickListener , View.OnFocusChangeListener{

    private static final String TAG = "WriteWithSortFragment";

    private RadioGroup mInoutRidaogroup;
    private RadioButton  incomeRb;
    private  RadioButton payRb;
    private ImageView income_iv;
    private ImageView pay_iv;
    private PercentRelativeLayout time_relayout;
    private Button save_btn;
    private EditText moneynum_et;
    private TextView write_time;
    private GridView outinGridView;
    private GridView detailGridView;
    /**
     * Sub-category names of menu entries whose first-level name is "收入", in menu order; they
     * become the top grid in income mode, and the first one is the default top label there.
     */
    private ArrayList<String> inSecondClassifyLists;
    private ArrayList<String> firstClassifyNames;//一级分类名字集合
    /**
     * Index i here pairs with index i of firstClassifyNames because progressDate appends to both
     * lists in the same step; setAnim relies on that pairing when it swaps the detail grid by
     * position.
     */
    private ArrayList<List<CategroyMenu.MenuListBean>> secondClassifyLists;//二级分类对象集合,是个二维数组
    private UtilsListDataSave utilsListDataSave;
    private CommonAdapter<String> commonAdapter1;
    private CommonAdapter<String> commonAdapter2;
    /**
     * Image views of the top grid that are currently highlighted; a click deselects and clears
     * them all and then adds only the tapped one.
     */
    private ArrayList<View> viewsOutIn;
    /**
     * Same role as viewsOutIn, but for the text views of the sub-category grid.
     */
    private ArrayList<View> viewsDetail;
    private ImageView arrowImageView;
    private EditText infoEditText;//输入相关信息
    private RelativeLayout expansionLayout;
    private TextView yuan_sign;

    /**
     * Parsed category menu, taken either from the cached JSON or from the network reply;
     * progressDate reads its menu list.
     */
    private CategroyMenu categroyMenu;
    private List<CategroyMenu.MenuListBean> menuList;
    /**
     * Shared by the load flow and the save flow; the async callbacks update whichever dialog was
     * created last.
     */
    private SweetAlertDialog pDialog;
    /**
     * Toggled by ShowOrHideDetail and set back to true whenever expense mode shows the detail grid
     * again.
     */
    private boolean isShowDetail = true;//标志是否展开二级分类
    private TextView toptext;//上面文字
    private ImageView topimage;//上面图片
    /**
     * Sent as "first" on save; a top-grid tap, the radio switch or an income tap changes it.
     */
    private String topChangefirst = "购物消费";//第一级分类名字
    /**
     * Sent as "two" on save; it stays empty in expense mode until a sub-category is tapped.
     */
    private String topChangesecond = "";//第二级分类名字
    /**
     * Read once when the data is set up and used for top icons; initClassifyItem reads the
     * preference again on each bind.
     */
    private int mSkinState;
    /**
     * Full-window overlay added to the decor view for the icon animation; setAnim removes the
     * previous one before it adds a new one.
     */
    private ViewGroup animMaskLayout;//动画父容器
    /**
     * Year, month and day of the picker's selection; they start from today's values in MyDateUtils
     * and are updated on each pick, so the picker reopens at the last chosen day.
     */
    int select_year = Integer.parseInt(MyDateUtils.getYear());
    int select_month = Integer.parseInt(MyDateUtils.getMonths());
    int select_data = Integer.parseInt(MyDateUtils.getDatas());






    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static WriteWithSortFragment newInstance() {
        Bundle args = new Bundle();
        WriteWithSortFragment fragment = new WriteWithSortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_write_with_sort;
    }

    /**
     * Finds the toolbar in the fragment root and the other views through the activity window, and
     * shows the current time from MyDateUtils in the date field.
     */
    @Override
    protected void initLayoutView() {
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);

        // Activity-level lookups search the whole window and return the first view found with each
        // id.
        mInoutRidaogroup= (RadioGroup) mActivity.findViewById(R.id.inout_ridaogroup);
        incomeRb = (RadioButton) mActivity.findViewById(R.id.income_rb);
        payRb = (RadioButton) mActivity.findViewById(R.id.pay_rb);
        income_iv = (ImageView) mActivity.findViewById(R.id.income_iv);
        pay_iv = (ImageView) mActivity.findViewById(R.id.pay_iv);
        time_relayout = (PercentRelativeLayout) mActivity.findViewById(R.id.time_relayout);
        save_btn = (Button) mActivity.findViewById(R.id.save_btn);
        moneynum_et = (EditText) mActivity.findViewById(R.id.money_num);
        write_time = (TextView) mActivity.findViewById(R.id.write_time);
        outinGridView = (GridView) mActivity.findViewById(R.id.outin_gridView);
        detailGridView = (GridView) mActivity.findViewById(R.id.detail_gridView);
        arrowImageView = (ImageView) mActivity.findViewById(R.id.manual_arrow);
        toptext = (TextView) mActivity.findViewById(R.id.manual_top_text);
        topimage = (ImageView) mActivity.findViewById(R.id.manual_top_image);
        infoEditText = (EditText) mActivity.findViewById(R.id.remark_et);
        yuan_sign = (TextView) mActivity.findViewById(R.id.yuan_sign);
        utilsListDataSave=new UtilsListDataSave(mActivity,"app_config");//对list对象进行本地保存
        expansionLayout = (RelativeLayout) mActivity.findViewById(R.id.xiala_layout);
        // savePayInfo later strips "-" from this text, so the text it holds decides the date part
        // of the upload.
        write_time.setText(MyDateUtils.getTime(new Date()));


    }

    /**
     * Picks the menu source, attaches the click, focus and text listeners, and handles the
     * income/expense switch.
     */
    @Override
    protected void initEventAndData() {

        initToolbarWithSort(mToolBar, true, "手动记账", mTvTitle);
        mSkinState = PrefUtils.getInt(mActivity, "skin_state", 0);
        viewsOutIn = new ArrayList<View>();
        viewsDetail = new ArrayList<View>();

        // With no cached JSON the menu is requested; otherwise the grid is filled at once from the
        // saved name list, and then the cached JSON is parsed and progressDate replaces that
        // adapter with a fresh one.
        if(PrefUtils.getString(mActivity,"categroyJson",null)==null){
            requestDataFromNet();
        }else{
            // This list was written by an earlier progressDate call under the same key.
            List<String> firstClassifyNames1 = utilsListDataSave.getDataList("firstClassifyNames", String.class);
            outinGridView.setAdapter(createCommonAdapter(firstClassifyNames1));
            Gson gson = new Gson();
            String json=PrefUtils.getString(mActivity,"categroyJson",null);
            categroyMenu=gson.fromJson(json,CategroyMenu.class);
            if(categroyMenu.getCode().equals("200")){
                progressDate();//解析数据
            }
        }

        expansionLayout.setOnClickListener(this);
        time_relayout.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        // The watcher enables the save button only while the amount field holds an amount.
        moneynum_et.addTextChangedListener(mTextWatcher);
        moneynum_et.setOnFocusChangeListener(this);
        infoEditText.setOnFocusChangeListener(this);
        //菜单点击跳转到WriteFragment
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The toolbar menu leads to WriteFragment, the other way of recording an entry.
                start(WriteFragment.newInstance());
                return true;
            }
        });
        //收入支出选择
        mInoutRidaogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                if(incomeRb.getId()==id){

                    //第一步:取出收入模块的二级分类名
                    expansionLayout.setClickable(false);
                    commonAdapter1 = createCommonAdapter1(inSecondClassifyLists);
                    //  设置显示工资
                    outinGridView.setAdapter(commonAdapter1);
                    // The sent sub-name is the fixed "工资", while the label shows the first income
                    // name from the menu.
                    topChangesecond = "工资";
                    topChangefirst = "收入";
                    toptext.setText(inSecondClassifyLists.get(0));

                    topimage.setBackgroundResource(ThemeBgUtils.getWriteTopClassifyIcon(mSkinState,
                            inSecondClassifyLists.get(0)));
                    // Green marks income and red marks expense, on the currency sign, the amount
                    // text and its hint.
                    yuan_sign.setTextColor(Color.parseColor("#3ed48f"));
                    moneynum_et.setTextColor(Color.parseColor("#3ed48f"));
                    moneynum_et.setHintTextColor(Color.parseColor("#3ed48f"));
                    //隐藏二级分类
                    detailGridView.setVisibility(View.GONE);
                    arrowImageView.setSelected(true);
                    //设置点亮图案
                    incomeRb.setChecked(true);
                    incomeRb.setTextColor(Color.parseColor("#3ed48f"));
                    incomeRb.setTextSize(15);
                    income_iv.setVisibility(View.VISIBLE);
                    payRb.setChecked(false);
                    payRb.setTextColor(Color.parseColor("#636363"));
                    payRb.setTextSize(12);
                    pay_iv.setVisibility(View.INVISIBLE);

                }else if(payRb.getId()==id){
                    // Expense mode restores the first expense category and its sub-items, and
                    // clears the sub-name so that nothing is sent until a sub-item is tapped.
                    expansionLayout.setClickable(true);
                    commonAdapter2 = createCommonAdapter(firstClassifyNames);
                    outinGridView.setAdapter(commonAdapter2);
                    detailGridView.setAdapter(createCommonAdapterForDetail(secondClassifyLists.get(0)));
                    topChangefirst = "购物消费";
                    topChangesecond = "";
                    toptext.setText(firstClassifyNames.get(0));
                    topimage.setBackgroundResource(ThemeBgUtils.getWriteTopClassifyIcon(mSkinState,
                            firstClassifyNames.get(0)));
                    yuan_sign.setTextColor(Color.parseColor("#fc4645"));
                    moneynum_et.setTextColor(Color.parseColor("#fc4645"));
                    moneynum_et.setHintTextColor(Color.parseColor("#fc4645"));

                    Log.d("write","came");
                    //显示二级分类
                    arrowImageView.setSelected(false);
                    detailGridView.setVisibility(View.VISIBLE);
                    // Kept in step with the now-visible grid so that the next toggle hides it.
                    isShowDetail = true;
                    income_iv.setVisibility(View.INVISIBLE);
                    incomeRb.setChecked(false);
                    incomeRb.setTextColor(Color.parseColor("#636363"));
                    incomeRb.setTextSize(12);
                    payRb.setChecked(true);
                    payRb.setTextColor(Color.parseColor("#fc4645"));
                    payRb.setTextSize(15);
                    pay_iv.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    //设置日期dialog显示
    private void setWriteTimeLayoutDialog() {
        DatePicker picker = new DatePicker(mActivity, DatePicker.YEAR_MONTH_DAY);
        picker.setRangeStart(2000, 1, 1);//起始日期
        picker.setRangeEnd(2030, 1, 1);//终止日期
        //设置颜色
        picker.setTextColor(Color.parseColor("#353535"));
        // An alpha of 00 makes the picker's divider lines invisible.
        picker.setLineColor(Color.parseColor("#00000000"));
        picker.setSelectedItem(select_year,select_month,select_data);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // savePayInfo removes the dashes from this text to form the leading digits of the
                // "time" field.
                write_time.setText(year + "-" + month + "-" + day);
                select_year=Integer.parseInt(year);
                select_month=Integer.parseInt(month);
                select_data=Integer.parseInt(day);
            }
        });
        picker.show();
    }


    /**
     * Dispatches clicks on the sub-category toggle, the date row and the save button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiala_layout:
                ShowOrHideDetail();//显示隐藏二级分类
                break;
            case R.id.time_relayout://选择时间dialog
                setWriteTimeLayoutDialog();
                break;

            case R.id.save_btn:
                // The dialog and the upload happen only when ButtonUtils.isFastDoubleClick returns
                // false for this tap.
                if (!ButtonUtils.isFastDoubleClick()) {
                    // The dialog is created before savePayInfo because the upload callbacks change
                    // this same pDialog to success or error and dismiss it.
                    pDialog = new SweetAlertDialog(mActivity,
                            SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在保存...");
                pDialog.show();
                pDialog.setCancelable(false);
                pDialog.getProgressHelper().setBarColor(
                        getResources().getColor(R.color.blue_btn_bg_pressed_color));
                    savePayInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips the detail grid between visible and gone; a selected arrow means the grid is
     * collapsed.
     */
    private void  ShowOrHideDetail(){
        if(isShowDetail){
            isShowDetail=false;
            detailGridView.setVisibility(View.GONE);
            arrowImageView.setSelected(true);
        }else{
            isShowDetail=true;
            arrowImageView.setSelected(false);
            detailGridView.setVisibility(View.VISIBLE);
        }
    }

    //保存支付信息
    private void savePayInfo() {
        String info = infoEditText.getText().toString().trim();//获取输入的说明
        if (TextUtils.isEmpty(info)) {
            info = "无";//没有输入说明
        }
        Map<String, String> params = new HashMap<>();
        // The watcher enables saving only for text that is neither empty nor a lone ".", so the
        // field holds more than that when this runs.
        float money = Float.parseFloat(moneynum_et.getText().toString());
        // In expense mode a non-negative amount is negated, so "12.5" is sent as -12.5; an income
        // amount keeps its sign, and a negative expense amount stays as it is.
        if (!topChangefirst.equals("收入")) {
            if (money >= 0) {
                money *= -1;//将金钱为支出的变成负数
            }
        }

        // Characters from index 8 onward of MyDateUtils.getCurrentTime() are appended after the
        // picked date's digits to form the "time" value.
        String time = MyDateUtils.getCurrentTime().substring(8);
        String date=write_time.getText().toString().trim().replace("-","");
        params.put("token", PrefUtils.getString(mActivity,"token",""));
        // A missing login id is sent as "0".
        params.put("loginId",PrefUtils.getInt(App.getInstance(), "loginId", 0) + "");//登录id默认为0
        params.put("time", date+time);
        params.put("paid", NumberUtils.float2Str(money));
        params.put("remark", info);
        params.put("first", topChangefirst);
        params.put("two", topChangesecond);
        // The fixed "0" values for id, type and localDBId go with every new entry from this
        // screen.
        params.put("id", "0");//默认id为0
        params.put("type", "0");
        params.put("localDBId", "0");
        uploadAndSaveLocal(params);//上传到远程服务器并保存到本地
    }

    /**
     * Posts the entry and branches on substrings of the raw reply: code 200 hands off to
     * TallyDaoUtils.requestNewDataAndSaveSkipHome, code 1 shows a login-expired toast, code 3
     * shows an amount error, and any other reply, like a network error, stores the entry locally
     * and reports success.
     */
    private void uploadAndSaveLocal(final Map<String, String> params) {
        OkHttpUtils
                .post()
                .url("https://api.server.example/app/tally/doTally.htm")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed request still stores the entry in the local database and shows
                        // the same success state as a saved one.
                        saveTallyInLocalAndTag(params);
                        pDialog.setTitleText("保存成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The 1400 ms delay keeps the success dialog visible before the screen
                        // returns to the home page.
                        App.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startHomePageAndUpdate();//返回主页
                                pDialog.dismiss();
                            }
                        }, 1400);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The checks match exact text with no spaces, so a reply written as
                        // "code": "200" falls through to the final else branch.
                        if (s.contains("\"code\":\"200\"")) {
                            TallyDaoUtils.requestNewDataAndSaveSkipHome(WriteWithSortFragment.this,
                                    pDialog, params, PrefUtils.getInt(App.getInstance(), "loginId", 0));
                        }else if (s.contains("\"code\":\"1\"")) {
                            ToastUtils.showToast("登录已失效,请重新登录");
                            pDialog.dismiss();
                        }else if(s.contains("\"code\":\"3\"")){
                            pDialog.setTitleText("金额有误,请重新输入").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            App.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                }
                            }, 1700);
                        } else {
                            saveTallyInLocalAndTag(params);
                            pDialog.setTitleText("保存成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            App.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startHomePageAndUpdate();//返回主页
                                    pDialog.dismiss();
                                }
                            }, 1400);
                        }
                    }
                });
    }

    /**
     * The Fragmentation library's SINGLETASK mode reuses a MainFragment already in the stack
     * instead of stacking a new one; the notifications then prompt the home and bill-history views
     * to refresh.
     */
    public void startHomePageAndUpdate(){
        start(MainFragment.newInstance(), SupportFragment.SINGLETASK);
        NotifyUtils.notifyHomePageUpdate();
        NotifyUtils.notifyHistoryBillUpdate();
    }

    //保存账单到本地数据库
    private void saveTallyInLocalAndTag(Map<String, String> params) {
        TallyDaoUtils.insertOneInLocal(params);
    }

    /**
     * Loads the category menu for the stored login id under a blocking progress dialog; with no
     * stored id (-1) no request is made and no dialog is shown.
     */
    private  void  requestDataFromNet(){

        int loginId = PrefUtils.getInt(mActivity,"loginId",-1);
        if(loginId!=-1){
            pDialog = new SweetAlertDialog(mActivity,
                    SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
            pDialog.show();
            pDialog.setCancelable(false);
            pDialog.getProgressHelper().setBarColor(
                    getResources().getColor(R.color.blue_btn_bg_pressed_color));
            OkHttpUtils.post()
                    .url("https://api.server.example/app/menu/initMenu.htm")
                    .addParams("loginId",String.valueOf(loginId))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            pDialog.setTitleText("当前无网络").setContentText("请检查网络环境").setConfirmText("好的")
                                    .showConfirmButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    pop();
                                }
                            }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }

                        @Override
                        public void onResponse(String s, int id) {
                            Log.i(TAG, "onResponse: response::" + s);
                            // Only a "200" reply is cached. Later visits then skip this request
                            // and parse the cached copy; after an error the next visit asks again.
                            Gson gson = new Gson();
                            categroyMenu = gson.fromJson(s, CategroyMenu.class);
                            if(categroyMenu.getCode().equals("200")){
                            PrefUtils.putString(mActivity, "categroyJson", s);
                            progressDate();//解析数据
                        Log.i(TAG, "onResponse: categroyMenu::" + categroyMenu.toString());
                            pDialog.dismissWithAnimation();
                    }else{
                                // No categories came: as with no network, confirming closes this page.
                                pDialog.setTitleText("加载失败").setConfirmText("好的")
                                        .showConfirmButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        pop();
                                    }
                                }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        }
                    });
        }
    }

    /**
     * Rebuilds the three category lists from the menu. For example, entries (购物消费,A), (收入,工资),
     * (购物消费,B), (常用,X), (餐饮,C) give names [购物消费, 餐饮], sub-lists [[A,B],[C]] and income names [工资];
     * 常用 entries are dropped. Each new name rescans the whole menu, so the work grows with the
     * square of the menu size.
     */
    private void progressDate(){//解析数据
        firstClassifyNames = new ArrayList<>();
        secondClassifyLists = new ArrayList<>();
        menuList = categroyMenu.getMenuList();
        inSecondClassifyLists=new ArrayList<>();
        for (int i = 0; i < menuList.size(); i++) {
            String firstClassifyName = menuList.get(i).getFirstClassifyName();
            // contains() skips a name already collected, so each expense category appears once, in
            // the order of its first entry.
            if (!firstClassifyNames.contains(firstClassifyName) && !firstClassifyName.equals("收入") && !firstClassifyName.equals("常用")) {
                firstClassifyNames.add(firstClassifyName);//收集一级分类名
                ArrayList<CategroyMenu.MenuListBean> secondClassifyList = new ArrayList<>();//根据相同一级分类名将相应的二级分类放入
                for(int j=0;j<menuList.size();j++){
                    if(firstClassifyName.equals(menuList.get(j).getFirstClassifyName())){
                        secondClassifyList.add(menuList.get(j));
                    }
                }
                secondClassifyLists.add(secondClassifyList);//收集二级分类对象list集合
            }else if (firstClassifyName.equals("收入")) {//收集收入的二级分类名

                inSecondClassifyLists.add(menuList.get(i).getSecondClassifyName());
            }

        }
        Log.d("writefragment","网络下载的一级分类：："+firstClassifyNames);//输出一级分类名字
        // All three lists are saved under their own keys; this class reads back only
        // firstClassifyNames.
        utilsListDataSave.setDataList("firstClassifyNames", firstClassifyNames);
        utilsListDataSave.setDataList("secondClassifyLists", secondClassifyLists);
        utilsListDataSave.setDataList("inSecondClassifyLists", inSecondClassifyLists);
        // Both grids are replaced, so whatever the cached names showed before is reset to the
        // first category.
        outinGridView.setAdapter(createCommonAdapter(firstClassifyNames));//默认显示一级分类
        // Needs at least one expense category; its sub-items fill the detail grid by default.
        detailGridView.setAdapter(createCommonAdapterForDetail(secondClassifyLists.get(0)));
    }



    /**
     * Adapter for the expense category grid; a tap moves the highlight, records the tapped name as
     * the first-level category and starts the fly-in animation, whose position argument later
     * picks the matching sub-item list.
     */
    private CommonAdapter createCommonAdapter(final List<String> firstClassifyNames) {
        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mActivity, firstClassifyNames, R.layout.item_girdview) {
            @Override
            public void convert(final ViewHolder holder, String firstClassifyName, final int position, View convertView) {
               initClassifyItem(holder, firstClassifyName, position);

                holder.setOnClickListener(R.id.all_itemgridview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Every highlighted view is cleared first so that only the tapped cell
                        // stays selected.
                        if (viewsOutIn.size() > 0) {
                            for (int i = 0; i < viewsOutIn.size(); i++) {
                                viewsOutIn.get(i).setSelected(false);
                            }
                            viewsOutIn.clear();
                        }
                        // The name comes from the list this adapter was built on, which shadows
                        // the field of the same name.
                        topChangefirst = firstClassifyNames.get(position);//记录点击的大图模块的名字
                        View v1 = holder.getView(R.id.image_item_gridview);
                        viewsOutIn.add(v1);
                        v1.setSelected(true);

                        startClassifyChangedAnim(v1,topChangefirst,position);//开始界面切换动画

                    }
                });

            }


        };
        return commonAdapter;
    }

    /**
     * Adapter for the income grid; a tap records the tapped name as the sub-category and fixes the
     * first-level category to "收入" before it animates.
     */
    private CommonAdapter createCommonAdapter1(final List<String> firstClassifyNames) {
        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mActivity, firstClassifyNames, R.layout.item_girdview) {
            @Override
            public void convert(final ViewHolder holder, final String firstClassifyName, final int position, View convertView) {
                initClassifyItem(holder, firstClassifyName, position);
                holder.setOnClickListener(R.id.all_itemgridview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewsOutIn.size() > 0) {
                            for (int i = 0; i < viewsOutIn.size(); i++) {
                                viewsOutIn.get(i).setSelected(false);
                            }
                            viewsOutIn.clear();
                        }
                        topChangesecond = firstClassifyNames.get(position);//记录点击的大图模块的名字
                        topChangefirst = "收入";//工资归到收入模块
                        View v1 = holder.getView(R.id.image_item_gridview);
                        viewsOutIn.add(v1);
                        v1.setSelected(true);

                        startClassifyChangedAnim(v1,topChangesecond,position);//开始界面切换动画

                    }
                });

            }


        };
        return commonAdapter;
    }

    /**
     * Sets a cell's label and skin-dependent icon, and marks the cell at position 0 as selected by
     * adding it to viewsOutIn; since cells are bound again while scrolling, the list can collect
     * that view more than once, and a click clears all of them.
     */
    private void initClassifyItem(ViewHolder holder, String firstClassifyName, int position){
        int skinState = PrefUtils.getInt(mActivity, "skin_state", 0);//获取皮肤选择状态，默认为0
        holder.setText(R.id.text_item_gridview, firstClassifyName);
        holder.setBackgroundRes(R.id.image_item_gridview,
                ThemeBgUtils.getWriteManualClassifyIcon(skinState, firstClassifyName));
        if (position == 0) {
            View v = holder.getView(R.id.image_item_gridview);
            viewsOutIn.add(v);
            v.setSelected(true);
            Log.d("write","添加了");

        }
        Log.d("write",""+viewsOutIn.size());
    }

    /**
     * Adapter for the sub-category grid; a tap highlights its text and records that entry's
     * sub-name. No cell starts selected, so topChangesecond stays empty until a tap.
     */
    private  CommonAdapter createCommonAdapterForDetail(final List<CategroyMenu.MenuListBean> secondClassifyList) {
        CommonAdapter<CategroyMenu.MenuListBean> commonAdapter = new CommonAdapter<CategroyMenu.MenuListBean>(mActivity, secondClassifyList, R.layout.item_manual_detail_gridview) {
            @Override
            public void convert(final ViewHolder holder, CategroyMenu.MenuListBean menuListBean, final int position, View convertView) {
                initDetailItem(holder, menuListBean, position);
                holder.setOnClickListener(R.id.detail_item_relayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewsDetail.size() > 0) {
                            for (int i = 0; i < viewsDetail.size(); i++) {
                                viewsDetail.get(i).setSelected(false);
                            }
                            viewsDetail.clear();
                        }
                        topChangesecond = secondClassifyList.get(position).getSecondClassifyName();//记录点击的小图模块的名字
                        View v1 = holder.getView(R.id.item_detail_gridview_text);
                        viewsDetail.add(v1);
                        v1.setSelected(true);

                    }
                });
            }
        };
        return commonAdapter;
    }
    /**
     * Reads the tapped cell's position in the window and builds an icon for the name that setAnim
     * moves from there toward the top icon.
     */
    private void startClassifyChangedAnim(View v,String firstClassifyName,int position){//开启过渡动画
        int startLocation[] = new int[2];
        v.getLocationInWindow(startLocation);
        final ImageView classify = new ImageView(mActivity);
        classify.setImageResource(ThemeBgUtils.getWriteTopClassifyIcon(mSkinState,
                firstClassifyName));
        setAnim(classify, startLocation,position,firstClassifyName);
    }
    /**
     * Flies a copy of the tapped category icon from its grid cell to the top icon. A new
     * full-window layer is added to the decor view on every call, and the previous call's layer
     * is removed.
     */
    private void setAnim(final ImageView classify, int[] startLocation,final int dataPosition,final String firstClassifyName) {
        // Only the layer from the previous call is removed, so at most one overlay remains
        // attached after this point.
        if (animMaskLayout != null) {
            ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(animMaskLayout);
        }
        animMaskLayout = null;
        animMaskLayout = createAnimLayout();
        animMaskLayout.addView(classify);
        // The icon is placed at the tapped cell's window coordinates through the margins set by
        // addViewToAnimLayout.
        final View view = addViewToAnimLayout(animMaskLayout, classify, startLocation);
        int[] endLocation = new int[2];
        topimage.getLocationInWindow(endLocation);
        // The X animation moves the icon left by its own start x, and the Y animation adds the top
        // icon's x and the vertical gap. Both run together, so with a start at (300,800) and the
        // top icon at (40,200) the moves are -300 and then +40,-600, ending at (40,200).
        int endX = 0 - startLocation[0];
        int endY = endLocation[1] - startLocation[1];
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, endLocation[0], 0, endY);
        translateAnimationY.setInterpolator(new LinearInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        // Passing false lets each translation keep its own linear interpolator; the 400 ms
        // duration set on the set applies to both.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(400);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                classify.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                classify.setVisibility(View.GONE);
                // Tapping the category already shown changes nothing after the animation, so its
                // sub-grid and chosen sub-name are kept.
                if(!toptext.getText().toString().trim().equals(firstClassifyName)){//避免新建的和原来的名字一样
                    toptext.setText(firstClassifyName);
                    int topClassifyIcon = ThemeBgUtils.getWriteTopClassifyIcon(mSkinState, firstClassifyName);
                    topimage.setBackgroundResource(topClassifyIcon);
                    if (payRb.isChecked()) {
                        //更新二级分类
                        detailGridView.setAdapter(createCommonAdapterForDetail(secondClassifyLists.get(dataPosition)));
                        // A detail picked under the previous category does not belong to this one.
                        topChangesecond = "";
                    }
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * @Description: 创建动画层
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }
    /**
     * @Description: 将需要做动画的view 添加到动画层
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new
                LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
    /**
     * Sub-category cells show only the entry's second-level name.
     */
    private void initDetailItem(ViewHolder holder, CategroyMenu.MenuListBean menuListBean, int position){
        holder.setText(R.id.item_detail_gridview_text, menuListBean.getSecondClassifyName());
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        HideKeyBoardUtils.hideIputKeyboard(mActivity);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.money_num:
                if (hasFocus) {
                    moneynum_et.setHint("     ");
                    InputMethodManager imm = (InputMethodManager)
                            moneynum_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Shows the keyboard for this field; it stays open if it already is.
                    imm.showSoftInput(moneynum_et, 0);
                } else {
                    moneynum_et.setHint("0.00");
                }

                break;
            case R.id.remark_et:
                if (hasFocus) {
                    infoEditText.setHint("     ");
                    InputMethodManager imm = (InputMethodManager)
                            infoEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(infoEditText, 0);
                } else {
                    infoEditText.setHint("可不填");
                }
                break;
                default:
                    break;
        }
    }
    /**
     * Watches the amount field and switches the save button on or off after each change.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // temp holds the field's whole current text, which afterTextChanged checks.
            temp = s;

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 记录光标位置
            editStart = moneynum_et.getSelectionStart();
            editEnd = moneynum_et.getSelectionEnd();

            // 有输入金额时才允许保存 (a lone decimal point is no amount)
            if (temp.length() > 0 && !".".equals(temp.toString())) {
                save_btn.setEnabled(true);
            } else {
                save_btn.setEnabled(false);
            }
        }
    };


}
