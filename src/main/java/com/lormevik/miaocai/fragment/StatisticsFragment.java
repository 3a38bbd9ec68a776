/*
 * Shows the bills of the user whose loginId is stored in preferences as statistics in two modes,
 * month and year. Each mode can show a chart or a category pie with a percentage list: daily
 * columns for a month, or monthly pay and income lines for a year. A tab filters the view to pay
 * or income. Three mode fields hold the current choice, and every control (segment switch, chart
 * toggle, pay/income tabs, date pickers, EventBus events) changes one of them and then calls
 * initLayoutByType. That method queries TallyDaoUtils, copies the result into fields through the
 * voluation methods and redraws. Charts are built once and later retargeted and animated, so the
 * chart data objects are state shared across reloads. initLayoutView runs before initEventAndData,
 * which loads the current month first and wires listeners last.
 */
package com.lormevik.miaocai.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.NumberPicker;
import cn.qqtheme.framework.util.DateUtils;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.adapter.CommonAdapter;
import com.lormevik.miaocai.adapter.HistoricalBillAdapter;
import com.lormevik.miaocai.adapter.ViewHolder;
import com.lormevik.miaocai.adapter.holder.MyTabHolder;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.global.Constants;
import com.lormevik.miaocai.model.ClassifyStatistics;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.model.MonthPieData;
import com.lormevik.miaocai.model.MonthTallyData;
import com.lormevik.miaocai.model.YearPieData;
import com.lormevik.miaocai.model.YearTallyData;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.ModifyHistoryBillEvent;
import com.lormevik.miaocai.utils.ButtonUtils;
import com.lormevik.miaocai.utils.ClassifyIconUtil;
import com.lormevik.miaocai.utils.ColorUtil;
import com.lormevik.miaocai.utils.MyDateUtils;
import com.lormevik.miaocai.utils.NotifyUtils;
import com.lormevik.miaocai.utils.NumberUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ThemeBgUtils;
import com.lormevik.miaocai.widget.MagicProgressBar;
import com.lormevik.miaocai.widget.SegmentTabLayout;
import com.lormevik.miaocai.widget.SwipeMenuLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticsFragment extends BaseSwipeBackFragment implements View.OnClickListener{

    /**
     * Log tag, also the page name reported to MobclickAgent in onResume and onPause.
     */
    private static final String TAG = "StatisticsFragment";
    
    /**
     * Both colours use the eight-digit AARRGGBB form, so they are drawn partly transparent; red
     * marks pay and green marks income in charts, lines and tab amounts.
     */
    private int mColorRed = Color.parseColor("#cceb5a5a");
    private int mColorGreen = Color.parseColor("#cc3ed48f");
    private SegmentTabLayout mStlYearAndMonth;
    /**
     * Segment titles; position 0 is year and 1 is month, matching the switch in onTabSelect.
     */
    private String[] switchStrs = {"年", "月"};
    private ImageView mIvSwitchChart;

    //年或月切换 图表与饼图的切换
    private int mTypeYearOrMonth = LAYOUT_MONTH;
    /**
     * Together with mTypeYearOrMonth these start at month, bar and pay, which is what
     * initEventAndData draws before any listener is attached.
     */
    private int mTypeBarOrPie=LAYOUT_BAR;
    private int mTypePayOrIncome=LAYOUT_PAY;
    /**
     * The three value groups (1–2, 101–102, 1001–1002) do not overlap; initLayoutByType branches
     * on all three mode fields together.
     */
    private static final int LAYOUT_YEAR=1;
    private static final int LAYOUT_MONTH=2;
    private static final int LAYOUT_BAR =101;
    private static final int LAYOUT_PIE =102;
    private static final int LAYOUT_PAY =1001;
    private static final int LAYOUT_INCOME =1002;
    private FrameLayout mFlYear;
    private LinearLayout mLlMonth;
    private ImageView mIvNotallyMonth;
    private ImageView mIvNotallyYear;
    private LinearLayout mLlMonthBar;
    private LinearLayout mLlMonthPie;
    private TabLayout mTlMonthPayIncome;
    private TabLayout mTlYearPayIncome;
    private LinearLayout mLlYearPie;
    private LinearLayout mLlYearLine;
    private TextView mTvMonthBeginning;
    private TextView mTvMonthMiddle;
    private TextView mTvMonthEnd;
    private TextView mTvOnedayDate;
    private TextView mTvYearIncomeSum;
    private TextView mTvYearPaySum;
    private ExpandableListView mElvYearTallylist;
    private ColumnChartView mBarChartViewMonth;
    private PieChartView mPieChartViewMonth;
    private LineChartView mLineChartViewYear;
    private PieChartView mPieChartViewYear;

    //月arraylist
    private ListView mLvMonthClassify;
    private ListView mLvYearClassify;
    /**
     * Fields initialise in declaration order, so both colours already hold their parsed values
     * here; setLinesDatas gives line i the colour at index i, so the first line is red and the
     * second green.
     */
    private int[] lineColors={mColorRed,mColorGreen};
    //点击日期
    private TextView mTvCurrentDate;
    //当前年月日
    private String mCurrentYear = MyDateUtils.getYear();
    private String mCurrentMonth = MyDateUtils.getMonths();
    /**
     * Once copied into mMonthTallyDate this string is read as yyyyMMdd; initLayoutByType also
     * tests whether the selected year and month occur in it, to decide whether the month query
     * targets today.
     */
    private String mCurrentDate = MyDateUtils.getArgTime(new Date());

    //当前选中年月
    private String mSelectMonthYear;
    /**
     * Month-mode selection is kept apart from mSelectYear, so switching between year and month
     * keeps each mode's own chosen period.
     */
    private String mSelectMonth;
    //当前选中年
    private String mSelectYear;
    //选择年月
    private NumberPicker mYearPicker;
    private DatePicker mMonthPicker;
    private int mLoginId;
    //当前月账单y轴的数据
    private ArrayList<Float> mDayPaySums;
    private ArrayList<Float> mDayIncomeSums;
    private List<MyTabHolder> mMonthHolders;
    private List<MyTabHolder> mYearHolders;

    private int mSkinState;
    /**
     * Columns built by setBarChartDatas; changeColumnsAnimate retargets these same columns by
     * index, so later data must cover every column.
     */
    private ColumnChartData mColumnChartData;
    /**
     * yyyyMMdd day the month view focuses on: set from each month query, then by tapping a column;
     * it drives the axis labels, the day header and the prefix used for tapped days.
     */
    private String mMonthTallyDate;
    /**
     * Null until the first pie is drawn; replaced whenever setPieChartDatas builds a new pie.
     */
    private PieChartData mPieChartData;

    //月当前默认显示的饼图数据
    private ArrayList<ClassifyStatistics> mMonthIClassifySums;
    private ArrayList<ClassifyStatistics> mMonthPClassifySums;
    private float mMonthPaySum;
    private float mMonthIncomeSum;
    private ArrayList<Tally> mDayPayTallies;
    //年账单折线数据
    private LineChartData mLineData;
    private MonthPieData mMonthPieData;
    private MonthTallyData mMonthTallyData;
    private ArrayList<Tally> mDayIncomeTallies;
    private ListView mLvOnedayTally;
    private ImageView mIvNoMonthClassify;
    private ImageView mIvNoYearClassify;
    private HistoricalBillAdapter mYearTallyAdapter;
    private CommonAdapter<ClassifyStatistics> mClassifyStatisticsAdapter;
    private CommonAdapter<Tally> mOnedayTallyAdapter;
    private YearPieData mYearPieData;
    private ArrayList<ClassifyStatistics> mYearPClassifySums;
    private ArrayList<ClassifyStatistics> mYearIClassifySums;
    private float mYearPaySum;
    private float mYearIncomeSum;
    /**
     * One list per line of the year chart, each holding one value per month position;
     * setLinesDatas and changeLinesAnimate both index it by line and position.
     */
    private ArrayList<ArrayList<Float>> mMonthPayAndIncomeSums;
    private YearTallyData mYearTallyData;
    private Map<HistoricalBillGroup, List<Tally>> mYearAllTallies;
    /**
     * Parallel lists: mChildlist.get(g) holds the tallies of mGroupList.get(g), which the child
     * click listener relies on.
     */
    private ArrayList<HistoricalBillGroup> mGroupList;
    private ArrayList<List<Tally>> mChildlist;

    /**
     * Attaches an empty argument bundle; the settings this fragment needs are read from
     * preferences in initEventAndData.
     */
    public static StatisticsFragment newInstance() {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statistics;
    }
    
    @Override
    protected void initLayoutView() {
        // Undone in onDestroy; from here on the two @Subscribe handlers receive events on the main
        // thread.
        EventBus.getDefault().register(this);
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        mStlYearAndMonth = (SegmentTabLayout) mActivity.findViewById(R.id.stl_year_month);
        mIvSwitchChart = (ImageView) mActivity.findViewById(R.id.iv_switch_chart);
        mFlYear = (FrameLayout) mActivity.findViewById(R.id.fl_year_statistics);
        //无账单显示
        mIvNotallyMonth = (ImageView) mActivity.findViewById(R.id.iv_notally_month);
        mIvNotallyYear = (ImageView) mActivity.findViewById(R.id.iv_notally_year);
        mIvNoMonthClassify = (ImageView) mActivity.findViewById(R.id.iv_no_month_classify);
        mIvNoYearClassify = (ImageView) mActivity.findViewById(R.id.iv_no_year_classify);

        mLlMonth = (LinearLayout) mActivity.findViewById(R.id.ll_month_statistics);
        mTlMonthPayIncome = (TabLayout) mActivity.findViewById(R.id.tl_pay_income_month);
        mTlYearPayIncome = (TabLayout) mActivity.findViewById(R.id.tl_pay_income_year);
        mTvCurrentDate = (TextView) mActivity.findViewById(R.id.tv_current_date);
        mLlMonthBar = (LinearLayout) mActivity.findViewById(R.id.ll_month_bar);
        mLlMonthPie = (LinearLayout) mActivity.findViewById(R.id.ll_month_pie);

        mLlYearLine = (LinearLayout) mActivity.findViewById(R.id.ll_year_line);
        mLlYearPie = (LinearLayout) mActivity.findViewById(R.id.ll_year_pie);


        mTvMonthBeginning = (TextView) mActivity.findViewById(R.id.tv_month_beginning);
        mTvMonthMiddle = (TextView) mActivity.findViewById(R.id.tv_month_middle);
        mTvMonthEnd = (TextView) mActivity.findViewById(R.id.tv_month_end);

        mTvOnedayDate = (TextView) mActivity.findViewById(R.id.tv_oneday_date);
        mTvYearIncomeSum = (TextView) mActivity.findViewById(R.id.tv_year_income_sum);
        mTvYearPaySum = (TextView) mActivity.findViewById(R.id.tv_year_pay_sum);

        mLvOnedayTally = (ListView) mActivity.findViewById(R.id.lv_oneday_tally);
        mElvYearTallylist = (ExpandableListView) mActivity.findViewById(R.id.elv_year_tallylist);

        mLvMonthClassify = (ListView) mActivity.findViewById(R.id.lv_month_classify);
        mLvYearClassify = (ListView) mActivity.findViewById(R.id.lv_year_classify);

        mBarChartViewMonth = (ColumnChartView) mActivity.findViewById(R.id.columnchartwiew_month);
        mPieChartViewMonth = (PieChartView) mActivity.findViewById(R.id.piechartview_month);

        mLineChartViewYear = (LineChartView) mActivity.findViewById(R.id.linechartview);
        mPieChartViewYear = (PieChartView) mActivity.findViewById(R.id.piechartview_year);

        // Initial visibility matches the mode fields: month container shown, year hidden, and the
        // month bar chart shown instead of its pie.
        mLlMonth.setVisibility(View.VISIBLE);
        mFlYear.setVisibility(View.GONE);
        
        mLlMonthBar.setVisibility(View.VISIBLE);
        mLlMonthPie.setVisibility(View.GONE);

        mLlYearLine.setVisibility(View.VISIBLE);
        mLlMonthPie.setVisibility(View.GONE);
    }

    /**
     * Must run after initMonthTabLayout and initYearTabLayout: each MyTabSelectedListener keeps
     * the holder list passed to it, and those lists are still null before those calls.
     */
    private void initListener() {
        mTvCurrentDate.setOnClickListener(this);
        mIvSwitchChart.setOnClickListener(this);
        mBarChartViewMonth.setOnValueTouchListener(new ValueTouchListener());
        mStlYearAndMonth.setOnTabSelectListener(new SegmentTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Positions follow switchStrs: 0 is year, 1 is month.
                switch (position) {
                    case 0:
                        switchYearMonthLayout(LAYOUT_YEAR);
                        break;
                    case 1:
                        switchYearMonthLayout(LAYOUT_MONTH);
                        
                        break;
                }
            }
            @Override
            public void onTabReselect(int position) {

            }
        });
        mTlYearPayIncome.addOnTabSelectedListener(new MyTabSelectedListener(mYearHolders));
        mTlMonthPayIncome.addOnTabSelectedListener(new MyTabSelectedListener(mMonthHolders));
        mElvYearTallylist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition, int childPosition, long id) {
                // Fast repeated taps are ignored so one click opens one detail page; returning
                // true marks the click as handled either way.
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (mChildlist != null) {
                        // groupPosition and childPosition index straight into mChildlist, which
                        // setYearTallyAdapter fills in the same order as the groups handed to the
                        // adapter.
                        Tally tally = mChildlist.get(groupPosition).get(childPosition);
                        String sourcesOfSpending = tally.getSourcesOfSpending();
                        int type = -1;
                        // A tally whose spending source contains "支付宝" opens its detail with type
                        // TYPE_ALIPAY; all others open with type TALLYTYPE_MODIFY.
                        if (!TextUtils.isEmpty(sourcesOfSpending) && sourcesOfSpending.contains("支付宝")) {
                            type = Constants.TYPE_ALIPAY;
                        }
                        if (tally != null) {
                            start(AccountDetailFragment.newInstall(tally, type == -1 ? Constants.TALLYTYPE_MODIFY : type));
                        }
                    }
                }
                return true;
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_current_date:
                selectDate();
                break;
            // The icon's selected state is the toggle: selected means pie, unselected means bar;
            // the current mode is then reloaded with the other chart type.
            case R.id.iv_switch_chart:
                if (mIvSwitchChart.isSelected()) {
                    mIvSwitchChart.setSelected(false);
                    mTypeBarOrPie=LAYOUT_BAR;
                    initLayoutByType();
                } else {
                    mIvSwitchChart.setSelected(true);
                    mTypeBarOrPie=LAYOUT_PIE;
                    initLayoutByType();
                }
                break;
        }
    }
    
    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar, true, "统计", mTvTitle);
        // Both preference reads fall back to 0 when nothing is stored; mLoginId scopes every
        // TallyDaoUtils query and mSkinState picks the bill row backgrounds.
        mLoginId = PrefUtils.getInt(mActivity,"loginId",0);
        mSkinState = PrefUtils.getInt(mActivity, "skin_state", 0);
        // Year and month selections both start at today's period, so the pickers and the date
        // label open on the current month.
        mSelectYear = mCurrentYear;
        mSelectMonth = mCurrentMonth;
        mSelectMonthYear = mCurrentYear;
        mTvCurrentDate.setText(mSelectMonthYear+"年"+mSelectMonth+"月");
        setStlYearAndMonthColor(mSkinState);
        mStlYearAndMonth.setTabData(switchStrs);
        // Selects the month segment to match mTypeYearOrMonth; the segment listener is attached
        // only later, in initListener.
        mStlYearAndMonth.setCurrentTab(1);
        mMonthTallyDate = mCurrentDate;
        // The first month load skips initLayoutByType: with mDayIncomeSums still null,
        // voluationMonthTallyData does not build the bar chart, so it is built explicitly on the
        // next line.
        mMonthTallyData = TallyDaoUtils.queryMonthTallyData(mLoginId,mMonthTallyDate);
        voluationMonthTallyData();
        setBarChartDatas(mBarChartViewMonth, mDayPaySums,mColorRed);
        setXAxesDate();
        setOnedayDateWithWeek();
        setOnedayTallyAdapter(mDayPayTallies);

        // Tabs are built after the first load so the month tabs show the loaded month sums; the
        // year sums are still 0 until a year view is loaded.
        initMonthTabLayout();
        initYearTabLayout();
        initTimePicker();
        initListener();
    }

    /**
     * Writes the three date labels under the month bar chart, whose own axes are turned off in
     * setBarChartDatas; mMonthTallyDate is read as yyyyMMdd.
     */
    private void setXAxesDate() {
        String currentYear = mMonthTallyDate.substring(0, 4);
        String currentMonth = mMonthTallyDate.substring(4, 6);
        int daysInMonth = DateUtils.calculateDaysInMonth(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        mTvMonthBeginning.setText(currentMonth+"月1日");
        // The middle day uses integer halving before the 0.5 is added: 31 / 2 = 15, plus 0.5 gives
        // 15.5, cast back to 15; 30 days also gives 15 and 28 days gives 14.
        mTvMonthMiddle.setText(currentMonth+"月"+(int)(daysInMonth / 2 + 0.5f)+"日");
        mTvMonthEnd.setText(currentMonth+"月"+daysInMonth+"日");
    }

    /**
     * Both pickers cover the same fixed year range, open on the current selection and hide their
     * divider lines with a fully transparent colour.
     */
    private void initTimePicker() {
        mYearPicker = new NumberPicker(mActivity);
        mYearPicker.setRange(2013, 2090);
        mYearPicker.setTextColor(Color.parseColor("#353535"));
        mYearPicker.setLineColor(Color.parseColor("#00000000"));
        mYearPicker.setSelectedItem(Integer.parseInt(mSelectYear));
        mYearPicker.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
            @Override
            public void onNumberPicked(int index, Number number) {
                String date = number.toString();
                // NumberPicker hands back a Number; its string form is compared with mSelectYear,
                // so picking the year already shown does nothing.
                if (!mSelectYear.equals(date)) {
                    mSelectYear = date;
                    mTvCurrentDate.setText(mSelectYear+"年");
                    initLayoutByType();
                }
            }
        });
        mMonthPicker = new DatePicker(mActivity, DatePicker.YEAR_MONTH);
        mMonthPicker.setRangeStart(2013, 1);
        mMonthPicker.setRangeEnd(2090, 12);
        mMonthPicker.setTextColor(Color.parseColor("#353535"));
        mMonthPicker.setLineColor(Color.parseColor("#00000000"));
        mMonthPicker.setSelectedItem(Integer.parseInt(mSelectMonthYear), Integer.parseInt(mSelectMonth));
        mMonthPicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // A reload happens only when the year or the month differs from the held
                // selection.
                if (!mSelectMonthYear.equals(year) || !mSelectMonth.equals(month)) {
                    mSelectMonthYear = year;
                    mSelectMonth = month;
                    mTvCurrentDate.setText(mSelectMonthYear + "年" + mSelectMonth + "月");
                    initLayoutByType();
                }
            }
        });
    }

    /**
     * 赋值月柱状图及当日账单数据
     */
    private void voluationMonthTallyData() {
        // The query's own date becomes the focused day, which later feeds the axis labels and the
        // day header.
        mMonthTallyDate = mMonthTallyData.getDate();
        Log.i(TAG, "voluationMonthTallyData: 当前日期:"+mMonthTallyDate);
        ArrayList<Float> dayPaySums = mMonthTallyData.getDayPaySums();
        ArrayList<Float> dayIncomeSums = mMonthTallyData.getDayIncomeSums();
        // Runs before the fields are overwritten: changeColumnsAnimate only retargets existing
        // columns by index, so when the new list length differs from the old one (for example 31
        // entries then 30) the columns are rebuilt with the new list first. On the first call
        // mDayIncomeSums is null and this step is skipped.
        if (mTypePayOrIncome == LAYOUT_PAY) {
            if (mDayIncomeSums != null && mDayPaySums.size() != dayPaySums.size()) {
                setBarChartDatas(mBarChartViewMonth, dayPaySums, mColorRed);
            }
        } else {
            if (mDayIncomeSums != null && mDayPaySums.size() != dayIncomeSums.size()) {
                setBarChartDatas(mBarChartViewMonth, dayIncomeSums, mColorGreen);
            }
        }
        mDayPaySums = dayPaySums;
        mDayIncomeSums = dayIncomeSums;
        mDayPayTallies = mMonthTallyData.getDayPayTallies();
        mDayIncomeTallies = mMonthTallyData.getDayIncomeTallies();
        mMonthPaySum = mMonthTallyData.getMonthPaySum();
        mMonthIncomeSum = mMonthTallyData.getMonthIncomeSum();
    }

    private void selectDate() {
        // The picker follows the mode: a year picker in year mode, a year-and-month picker
        // otherwise.
        if (mTypeYearOrMonth == LAYOUT_YEAR) {
            mYearPicker.show();
        } else {
            mMonthPicker.show();
        }
    }

    /**
     * Central reload: reads the three mode fields, queries the data for the selected period,
     * copies it into fields and updates the visible chart, lists and tab amounts. Every listener
     * and the ModifyHistoryBillEvent handler end here.
     */
    private void initLayoutByType() {
        if (mTypeYearOrMonth==LAYOUT_YEAR) {
            if (mTypeBarOrPie==LAYOUT_PIE) {
                // voluationYearPieData then overwrites mSelectYear with the date the query
                // returns.
                mYearPieData = TallyDaoUtils.analyseYearClassify(mLoginId,mSelectYear);
                voluationYearPieData();
                mLlYearPie.setVisibility(View.VISIBLE);
                mLlYearLine.setVisibility(View.GONE);
                if (mTypePayOrIncome == LAYOUT_INCOME) {//收入
                    // mPieChartData is shared by the month and year pies. Whichever pie is drawn
                    // first creates it, and every later pie update, on either view, goes through
                    // changePiesAnimate, which rebuilds the slices of the view that lacks it.
                    if (mPieChartData==null) {
                        setPieChartDatas(mPieChartViewYear, mYearIClassifySums);
                    } else {
                        changePiesAnimate(mPieChartViewYear,mYearIClassifySums);
                    }
                    setClassifyStatisticsAdapter(mLvYearClassify, mYearIClassifySums, mYearIncomeSum, mYearPaySum);
                } else {
                    if (mPieChartData==null) {
                        setPieChartDatas(mPieChartViewYear, mYearPClassifySums);
                    } else {
                        changePiesAnimate(mPieChartViewYear,mYearPClassifySums);
                    }
                    setClassifyStatisticsAdapter(mLvYearClassify, mYearPClassifySums, mYearIncomeSum, mYearPaySum);
                }
            } else {
                // Year chart path: line values, year totals and the grouped bill list all come
                // from this one query.
                mYearTallyData = TallyDaoUtils.queryYearTallyData(mLoginId,mSelectYear);
                //变换y轴座标
                voluationYearTallyData();
                mLlYearLine.setVisibility(View.VISIBLE);
                mLlYearPie.setVisibility(View.GONE);
                //设置收支
                mTvYearIncomeSum.setText("￥ "+ NumberUtils.formatNumAbs(mYearIncomeSum));
                mTvYearPaySum.setText("￥ "+NumberUtils.formatNumAbs(mYearPaySum));
                //linechart
                if (mLineData == null) {
                    setLinesDatas();
                    resetViewport();
                } else {
                    changeLinesAnimate();
                }
                setYearTallyAdapter(mYearAllTallies);
            }
            // Tab amounts are refreshed in both chart modes; index 0 is the pay tab and 1 the
            // income tab, as built in initYearTabLayout.
            mYearHolders.get(0).setMoneyText("￥ "+NumberUtils.formatNumAbs(mYearPaySum));
            mYearHolders.get(1).setMoneyText("￥ "+NumberUtils.formatNumAbs(mYearIncomeSum));
        } else {
            if (mTypeBarOrPie == LAYOUT_PIE) {
                // When the selected month is today's month the query targets today, so the day
                // shown is today; any other month is queried from its day 01.
                if (mCurrentDate.contains(mSelectMonthYear+mSelectMonth)) {
                    mMonthPieData = TallyDaoUtils.analyseMonthClassify(mLoginId,mCurrentDate);
                } else {
                    mMonthPieData = TallyDaoUtils.analyseMonthClassify(mLoginId,mSelectMonthYear+mSelectMonth+"01");
                }
                voluationMonthPieData();
                mLlMonthPie.setVisibility(View.VISIBLE);
                mLlMonthBar.setVisibility(View.GONE);
                //饼图
                if (mTypePayOrIncome == LAYOUT_INCOME) {//收入
                    if (mPieChartData==null) {
                        setPieChartDatas(mPieChartViewMonth, mMonthIClassifySums);
                    } else {
                        changePiesAnimate(mPieChartViewMonth,mMonthIClassifySums);
                    }
                    setClassifyStatisticsAdapter(mLvMonthClassify, mMonthIClassifySums,mMonthIncomeSum,mMonthPaySum);
                } else {
                    if (mPieChartData==null) {
                        setPieChartDatas(mPieChartViewMonth, mMonthPClassifySums);
                    } else {
                        changePiesAnimate(mPieChartViewMonth,mMonthPClassifySums);
                    }
                    setClassifyStatisticsAdapter(mLvMonthClassify, mMonthPClassifySums,mMonthIncomeSum,mMonthPaySum);
                }
            } else {
                // Same date choice as the pie branch: today inside the current month, otherwise
                // day 01 of the selected month.
                if (mCurrentDate.contains(mSelectMonthYear+mSelectMonth)) {
                    mMonthTallyData = TallyDaoUtils.queryMonthTallyData(mLoginId,mCurrentDate);
                } else {
                    mMonthTallyData = TallyDaoUtils.queryMonthTallyData(mLoginId, mSelectMonthYear + mSelectMonth + "01");
                }
                // A change in list length is handled inside voluationMonthTallyData before the
                // columns are retargeted below.
                voluationMonthTallyData();
                setXAxesDate();
                setOnedayDateWithWeek();
                //bar
                mLlMonthBar.setVisibility(View.VISIBLE);
                mLlMonthPie.setVisibility(View.GONE);
                //改变bar动画
                if (mTypePayOrIncome == LAYOUT_INCOME) {//收入
                    changeColumnsAnimate(mDayIncomeSums, mColorGreen);
                    setOnedayTallyAdapter(mDayIncomeTallies);
                } else {
                    changeColumnsAnimate(mDayPaySums, mColorRed);
                    setOnedayTallyAdapter(mDayPayTallies);
                }
            }
            // Month tab amounts are refreshed from the totals of whichever query ran, bar or pie.
            mMonthHolders.get(0).setMoneyText("￥ "+NumberUtils.formatNumAbs(mMonthPaySum));
            mMonthHolders.get(1).setMoneyText("￥ "+NumberUtils.formatNumAbs(mMonthIncomeSum));
        }
    }


    private void voluationYearTallyData() {
        // The returned date replaces mSelectYear, so the label and the picker comparison use the
        // year the query answered for.
        mSelectYear =mYearTallyData.getDate();
        mYearPaySum = mYearTallyData.getYearPaySum();
        mYearIncomeSum = mYearTallyData.getYearIncomeSum();
        mMonthPayAndIncomeSums = mYearTallyData.getMonthPayAndIncomeSums();
        mYearAllTallies = mYearTallyData.getYearAllTallies();
    }

    /**
     * A null map is treated as empty and shows the no-bill image; groups follow the map's key
     * iteration order.
     */
    private void setYearTallyAdapter(Map<HistoricalBillGroup, List<Tally>> map) {
        if (map == null) {
            map = Collections.emptyMap();
        }
        Set<HistoricalBillGroup> groupSet = map.keySet();
        // The lists are cleared and refilled in place rather than replaced, because the adapter
        // was built with these same list objects and afterwards is only notified.
        if (mGroupList == null) {
            mGroupList = new ArrayList<HistoricalBillGroup>();
        } else {
            mGroupList.clear();
        }
        if (mChildlist == null) {
            mChildlist = new ArrayList<List<Tally>>();
        } else {
            mChildlist.clear();
        }

        for (HistoricalBillGroup group : groupSet) {
            mGroupList.add(group);
            List<Tally> childList = map.get(group);
            mChildlist.add(childList);
        }
        if (mGroupList.size()<1) {
            mIvNotallyYear.setVisibility(View.VISIBLE);
            mElvYearTallylist.setVisibility(View.GONE);
        } else {
            mElvYearTallylist.setVisibility(View.VISIBLE);
            mIvNotallyYear.setVisibility(View.GONE);
            if (null == mYearTallyAdapter) {
                mYearTallyAdapter = new HistoricalBillAdapter(mGroupList, mChildlist,this);
                mElvYearTallylist.setAdapter(mYearTallyAdapter);
            } else {
                mYearTallyAdapter.notifyDataSetChanged();
            }
            if (mGroupList.size()>0) {
                // Opens the first group so some tallies are visible without a tap.
                mElvYearTallylist.expandGroup(0);
            }
        }
    }

    /**
     * Removes zero-sum categories from the passed list itself, so the caller's field (for example
     * mYearPClassifySums) loses them too; the pie was drawn from that list before this call. The
     * index steps back after each removal so the shifted item is checked: [0, 5, 0] becomes [5].
     */
    private void setClassifyStatisticsAdapter(final ListView lvClassify, final ArrayList<ClassifyStatistics> csDatas, final float incomeSum, final float paySum) {
        for (int i = 0; i < csDatas.size(); i++) {
            if (csDatas.get(i).getSum() == 0f) {
                csDatas.remove(i);
                i--;
            }
        }
        // An empty result hides the list and shows the placeholder of the current mode, year or
        // month.
        if (csDatas.size() < 1) {
            lvClassify.setVisibility(View.INVISIBLE);
            if (mTypeYearOrMonth == LAYOUT_YEAR) {
                mIvNoYearClassify.setVisibility(View.VISIBLE);
            } else {
                mIvNoMonthClassify.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTypeYearOrMonth == LAYOUT_YEAR)
                mIvNoYearClassify.setVisibility(View.INVISIBLE);
            else
                mIvNoMonthClassify.setVisibility(View.INVISIBLE);
            lvClassify.setVisibility(View.VISIBLE);
            // A new adapter is created each call; incomeSum and paySum are captured so every row
            // computes its share against the totals of this load.
            mClassifyStatisticsAdapter = new CommonAdapter<ClassifyStatistics>(mActivity, csDatas, R.layout.item_classify_progress) {
                @Override
                public void convert(ViewHolder holder, ClassifyStatistics dataBean, int position, View itemView) {
                    initCSListData(holder, dataBean, incomeSum, paySum);
                }
            };
            lvClassify.setAdapter(mClassifyStatisticsAdapter);
        }
    }

    private void initCSListData(ViewHolder holder, ClassifyStatistics dataBean, float incomeSum, float paySum) {
        if (dataBean == null) return;
        MagicProgressBar progressBar = (MagicProgressBar) holder.getView(R.id.progress_one);
        
        float money = dataBean.getSum();
        float percent = 0f;
        // The share is taken against the income total in income mode and the pay total otherwise.
        if (mTypePayOrIncome == LAYOUT_INCOME) {
            percent = money / incomeSum;
        } else {
            percent = money / paySum;
        }
        
        // Maps the share 0..1 onto 0.15..0.99 so even tiny categories get a visible bar: a 50%
        // share fills 0.84 × 0.5 + 0.15 = 0.57, animated over 900 ms.
        progressBar.setSmoothPercent(0.84f * percent + 0.15f, 900);
        String classifyName = dataBean.getClassifyName();
        int color = ColorUtil.getColorByClassifyName(classifyName);
        int iconRes = ClassifyIconUtil.getIconIdByStrForStatistics(classifyName);
        progressBar.setFillColor(color);
        holder.setImageResource(R.id.iv_classify_statistics_icon,iconRes);
        // The percentage is truncated, then clamped in the text: a 0.4% share gives 0 and prints
        // <1%, a 99.6% share gives 99 and prints >99%.
        int percentInt = (int) (percent * 100);

        String percentStr = String.valueOf(percentInt);
        if (percentInt >= 99) {
            percentStr = ">99";
        } else if (percentInt <= 0) {
            percentStr = "<1";
        }
        holder.setText(R.id.tv_percent,percentStr+"%");
        holder.setText(R.id.tv_classify_name,classifyName);
        holder.setText(R.id.tv_classify_money,"￥"+NumberUtils.formatNumAbs(money));
        
    }

    private void voluationMonthPieData() {
        // Same role as voluationMonthTallyData for the pie: the returned date becomes the focused
        // day, and the category lists and month totals replace the previous ones.
        mMonthTallyDate = mMonthPieData.getDate();
        mMonthPClassifySums = mMonthPieData.getPayClassifySums();
        mMonthIClassifySums = mMonthPieData.getIncomeClassifySums();
        mMonthPaySum = mMonthPieData.getMonthPaySum();
        mMonthIncomeSum = mMonthPieData.getMonthIncomeSum();

    }

    private void voluationYearPieData() {
        // The returned date replaces mSelectYear, as in voluationYearTallyData.
        mSelectYear =mYearPieData.getDate();
        mYearPClassifySums = mYearPieData.getPayClassifySums();
        mYearIClassifySums = mYearPieData.getIncomeClassifySums();
        mYearPaySum = mYearPieData.getYearPaySum();
        mYearIncomeSum = mYearPieData.getYearIncomeSum();

    }

    /**
     * Builds the pay tab at index 0 and the income tab at index 1; MyTabSelectedListener and
     * initLayoutByType depend on this order.
     */
    private void initMonthTabLayout() {
        View oneTabView = View.inflate(mActivity, R.layout.item_statistics_tab, null);
        View twoTabView = View.inflate(mActivity, R.layout.item_statistics_tab, null);
        mMonthHolders = new ArrayList<MyTabHolder>();
        MyTabHolder holderPay = new MyTabHolder(oneTabView,"月支出","￥ "+NumberUtils.formatNumAbs(mMonthPaySum));
        holderPay.setMoneyTextColor(mColorRed);
        MyTabHolder holderIncome = new MyTabHolder(twoTabView,"月收入","￥ "+NumberUtils.formatNumAbs(mMonthIncomeSum));
        holderIncome.setMoneyTextColor(mColorGreen);
        mMonthHolders.add(holderPay);
        mMonthHolders.add(holderIncome);
        mTlMonthPayIncome.addTab(mTlMonthPayIncome.newTab().setCustomView(mMonthHolders.get(0).parent));
        mTlMonthPayIncome.addTab(mTlMonthPayIncome.newTab().setCustomView(mMonthHolders.get(1).parent));
    }

    /**
     * Same structure as the month tabs, for the year view; the year sums are still 0 when this
     * first runs, until initLayoutByType refreshes the amounts.
     */
    private void initYearTabLayout() {
        View oneTabView = View.inflate(mActivity, R.layout.item_statistics_tab, null);
        View twoTabView = View.inflate(mActivity, R.layout.item_statistics_tab, null);
        mYearHolders = new ArrayList<MyTabHolder>();
        MyTabHolder holderPay = new MyTabHolder(oneTabView,"年支出","￥ "+NumberUtils.formatNumAbs(mYearPaySum));
        holderPay.setMoneyTextColor(mColorRed);
        MyTabHolder holderIncome = new MyTabHolder(twoTabView,"年收入","￥ "+NumberUtils.formatNumAbs(mYearIncomeSum));
        holderIncome.setMoneyTextColor(mColorGreen);
        mYearHolders.add(holderPay);
        mYearHolders.add(holderIncome);
        mTlYearPayIncome.addTab(mTlYearPayIncome.newTab().setCustomView(mYearHolders.get(0).parent));
        mTlYearPayIncome.addTab(mTlYearPayIncome.newTab().setCustomView(mYearHolders.get(1).parent));
    }

    /**
     * Each mode keeps its own stored period, so the date label is rewritten from that mode's
     * selection before the reload.
     */
    private void switchYearMonthLayout(int type) {
        mTypeYearOrMonth = type;
        switch (type) {
            case LAYOUT_YEAR:
                mFlYear.setVisibility(View.VISIBLE);
                mLlMonth.setVisibility(View.GONE);
                mTvCurrentDate.setText(mSelectYear+"年");
                // Pay or income follows the year tab that is highlighted.
                mTypePayOrIncome = mTlYearPayIncome.getSelectedTabPosition() == 1 ? LAYOUT_INCOME : LAYOUT_PAY;
                //切换年显示
                initLayoutByType();
                break;
            case LAYOUT_MONTH:
                mLlMonth.setVisibility(View.VISIBLE);
                mFlYear.setVisibility(View.GONE);
                mTvCurrentDate.setText(mSelectMonthYear+"年"+mSelectMonth+"月");
                // Pay or income follows the month tab that is highlighted.
                mTypePayOrIncome = mTlMonthPayIncome.getSelectedTabPosition() == 1 ? LAYOUT_INCOME : LAYOUT_PAY;
                //切换显示
                initLayoutByType();
                break;
        }
    }

    private void setOnedayDateWithWeek() {
        // Header for the focused day of the month view.
        String dateWithWeek = getTimeWithWeek(mMonthTallyDate);
        mTvOnedayDate.setText(dateWithWeek);
    }
    /**
     * Turns a yyyyMMdd string into "MM月dd日" followed by 星期 and the weekday character, with Sunday
     * written as 天.
     */
    private String getTimeWithWeek(String timeStr) {
        String week="星期";
        String dateWithoutWeek="";
        SimpleDateFormat df=new SimpleDateFormat("yyyyMMdd");//根据格式,转换成对应的Date类型
        SimpleDateFormat df2=new SimpleDateFormat("MM月dd日");//输出的日期格式
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse=df.parse(timeStr);
            calendar.setTime(parse);
            dateWithoutWeek = df2.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar numbers weekdays from SUNDAY; each constant below maps to its own suffix, and
        // no case is left without one.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                week=week+"天";
                break;
            case Calendar.MONDAY:
                week=week+"一";
                break;
            case Calendar.TUESDAY:
                week=week+"二";
                break;
            case Calendar.WEDNESDAY:
                week=week+"三";
                break;
            case Calendar.THURSDAY:
                week=week+"四";
                break;
            case Calendar.FRIDAY:
                week=week+"五";
                break;
            case Calendar.SATURDAY:
                week=week+"六";
                break;
        }
        String result = dateWithoutWeek+week;
        Log.i(TAG, "getWeek: dateWithWeek:"+result);
        return result;
    }

    /**
     * Builds a new adapter for the given day list on every call; an empty list shows the no-bill
     * image instead. Rows open the detail page on tap and can be deleted from a swipe menu.
     */
    private void setOnedayTallyAdapter(ArrayList<Tally> datas) {
        //判断显示
        if (datas.size()>0) {
            mLvOnedayTally.setVisibility(View.VISIBLE);
            mIvNotallyMonth.setVisibility(View.GONE);
            mOnedayTallyAdapter = new CommonAdapter<Tally>(mActivity, datas, R.layout.item_oneday_tally) {
                @Override
                public void convert(ViewHolder holder, final Tally dataBean, final int position, View itemView) {
                    initOnedayTallyListData(holder, dataBean);
                    Log.i(TAG, "onClick: Tally:"+ dataBean.toString());
                    // Rows are SwipeMenuLayout views that the ListView reuses, so the menu is
                    // closed on every bind; otherwise a recycled row could appear with its delete
                    // button already open.
                    final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.getConvertView();
                    //先把开关关闭
                    swipeMenuLayout.quickClose();
                    holder.setOnClickListener(R.id.ll_content_oneday, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "onClick: Tally:"+ dataBean.toString());
                            // Same rule as the year list: 支付宝 tallies open with TYPE_ALIPAY, all
                            // others with TALLYTYPE_MODIFY, and fast repeated taps are ignored.
                            if (!ButtonUtils.isFastDoubleClick()) {
                                String sourcesOfSpending = dataBean.getSourcesOfSpending();
                                int type = -1;
                                if (!TextUtils.isEmpty(sourcesOfSpending) && sourcesOfSpending.contains("支付宝")) {
                                    type = Constants.TYPE_ALIPAY;
                                }
                                if (dataBean!=null) {
                                    start(AccountDetailFragment.newInstall(dataBean, type == -1 ? Constants.TALLYTYPE_MODIFY : type));
                                }
                            }
                        }
                    });
                    holder.setOnClickListener(R.id.btn_delete_oneday, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ButtonUtils.isFastDoubleClick()) {
                                // The dialog is built first but shown only after the delete, the
                                // list update and the notifications.
                                final SweetAlertDialog dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.SUCCESS_TYPE);
                                dialog.setTitleText("已删除!")
                                        .setContentText("你已成功删除此条记录!")
                                        .showConfirmButton(false)
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null);
                                //更新本地数据库
                                TallyDaoUtils.deleteOneTallyOnLocal(dataBean.getTallyId(), dataBean.getId());
                                //更新数据
                                swipeMenuLayout.quickClose();
                                mDatas.remove(position);
                                notifyDataSetChanged();
                                // Other screens are told to reload so their totals and lists
                                // match.
                                NotifyUtils.notifyHomePageUpdate();
                                NotifyUtils.notifyHistoryBillUpdate();
                                //显示对话框, 1.5秒后消失
                                dialog.show();
                                // The success dialog has no buttons; the main handler dismisses it
                                // after 1500 ms.
                                App.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                },1500);
                            }
                        }
                    });
                }
            };
            mLvOnedayTally.setAdapter(mOnedayTallyAdapter);
        } else {
            mIvNotallyMonth.setVisibility(View.VISIBLE);
            mLvOnedayTally.setVisibility(View.GONE);
        }
    }

    /**
     * 账单listview中的数据
     */
    private void initOnedayTallyListData(ViewHolder holder, Tally dataBean) {
        // A tally counts as income only when its first classify name equals 收入; every other tally
        // gets the pay background and text colour of the skin read at start.
        if (dataBean==null) return;
        String sourcesOfSpending = dataBean.getSourcesOfSpending();
        String firstClassifyName = dataBean.getFirstClassifyName();
        String money = NumberUtils.formatNumAbs(dataBean.getAmountPaid().floatValue());
        if (firstClassifyName.equals("收入")) {
            holder.setBackgroundRes(R.id.ll_content_oneday, ThemeBgUtils.getLocalIncomeTallyBg(mSkinState));
            holder.setTextColorRes(R.id.tv_tally_money_oneday, R.color.home_income_txt);
        } else {
            holder.setBackgroundRes(R.id.ll_content_oneday, ThemeBgUtils.getLocalPayTallyBg(mSkinState));
            holder.setTextColorRes(R.id.tv_tally_money_oneday, R.color.home_pay_txt);
        }
        holder.setText(R.id.tv_tally_money_oneday, "￥"+money);
        if (!TextUtils.isEmpty(sourcesOfSpending)&&sourcesOfSpending.contains("支付宝")) {
            holder.setVisible(R.id.tv_other_sources_oneday,true);
        } else {
            holder.setVisible(R.id.tv_other_sources_oneday,false);
        }
        String tallyDate = dataBean.getTallyTime();
        // getTallyTime is read as yyyyMMdd: characters 4–6 give the month and 6–8 the day, so it
        // needs at least 8 characters.
        String tallyTime = tallyDate.substring(4, 6) + "月" + tallyDate.substring(6, 8) + "日";
        
        holder.setBackgroundRes(R.id.iv_tally_icon_oneday, ClassifyIconUtil.getIconIdByStr(firstClassifyName));
        holder.setText(R.id.tv_tally_classifyName_oneday, firstClassifyName);
        holder.setText(R.id.tv_tally_date,tallyTime);
        holder.setText(R.id.tv_tally_remarks_oneday, dataBean.getRemarks());
        
    }
    
    /**
     * 设置每月每日收支bar图数据 及格式
     */
    private void setBarChartDatas(ColumnChartView barChartView, ArrayList<Float> dayDatas, int color) {
        List<SubcolumnValue> values;
        List<Column> columns = new ArrayList<Column>();
        for (int i = 0; i < dayDatas.size(); ++i) {
            values = new ArrayList<SubcolumnValue>();
            values.add(new SubcolumnValue(dayDatas.get(i), color));
            Column barCol = new Column(values);
            barCol.setHasLabelsOnlyForSelected(true);
            columns.add(barCol);
        }
        mColumnChartData = new ColumnChartData(columns);
        mColumnChartData.setStacked(false);
        mColumnChartData.setAxisXBottom(null);
        mColumnChartData.setAxisYLeft(null);
        barChartView.setColumnChartData(mColumnChartData);
        //是否可缩放
        barChartView.setZoomEnabled(false);

    }

    /**
     * 设置饼图数据
     */
    private void setPieChartDatas(PieChartView pieChartView, ArrayList<ClassifyStatistics> classifyDatas) {
        List<SliceValue> values = new ArrayList<SliceValue>();
        for (int i = 0; i < classifyDatas.size(); i++) {
            ClassifyStatistics dataBean = classifyDatas.get(i);
            SliceValue sliceValue = new SliceValue(dataBean.getSum(), dataBean.getColor());
            values.add(sliceValue);
        }
        mPieChartData = new PieChartData(values);
        mPieChartData.setHasLabels(false);
        mPieChartData.setHasLabelsOnlyForSelected(false);
        mPieChartData.setHasLabelsOutside(false);
        //是否有圆形中心
        mPieChartData.setHasCenterCircle(true);
        mPieChartData.setCenterCircleScale(0.3f);
        pieChartView.setPieChartData(mPieChartData);
        pieChartView.setValueSelectionEnabled(false);
    }

    /**
     * Each inner list of mMonthPayAndIncomeSums becomes one straight, unfilled line with circle
     * points, whose x is the position in the list and y the amount; labels, zoom and selection are
     * off.
     */
    private void setLinesDatas() {
        List<Line> allLine = new ArrayList<Line>();
        List<PointValue> values;
        for (int i = 0; i < mMonthPayAndIncomeSums.size(); i++) {
            values = new ArrayList<PointValue>();
            ArrayList<Float> months = mMonthPayAndIncomeSums.get(i);
            for (int j = 0; j < months.size(); ++j) {
                values.add(new PointValue(j, months.get(j)));
            }
            Line line = new Line(values);
            line.setColor(lineColors[i]);
            line.setShape(ValueShape.CIRCLE);//圆点
            line.setHasLines(true);//线
            line.setHasPoints(true);
            line.setCubic(false);//曲线
            line.setFilled(false);
            line.setHasLabels(false);
            line.setHasLabelsOnlyForSelected(true);
            allLine.add(line);
        }
        mLineData = new LineChartData(allLine);
        mLineData.setBaseValue(Float.NEGATIVE_INFINITY);
        mLineData.setAxisXBottom(null);
        mLineData.setAxisYLeft(null);
        mLineChartViewYear.setLineChartData(mLineData);
        mLineChartViewYear.setZoomEnabled(false);
        mLineChartViewYear.setValueSelectionEnabled(false);

    }
    
    /**
     * Starts from the chart's maximum viewport, keeping its top, and pins x to 0..11 (twelve month
     * positions) and the bottom to 0; the same rectangle becomes the current view, so the whole
     * year shows at once.
     */
    private void resetViewport() {
        final Viewport v = new Viewport(mLineChartViewYear.getMaximumViewport());
        v.left = 0;
        v.bottom = 0;
        v.right = 11;
        mLineChartViewYear.setMaximumViewport(v);
        mLineChartViewYear.setCurrentViewport(v);
    }

    /**
     * 月柱状图数据切换动画
     * @param datas 每日金额
     */
    private void changeColumnsAnimate(ArrayList<Float> datas ,int color) {
        List<Column> columns = mColumnChartData.getColumns();
        for (int i = 0; i < columns.size(); i++) {

            for (SubcolumnValue value : columns.get(i).getValues()) {
                value.setTarget(datas.get(i));
                value.setColor(color);
            }
        }
        mBarChartViewMonth.startDataAnimation();
    }
    /**
     * Otherwise the slices are retargeted by index and animated; classifyDatas needs at least as
     * many items as the existing slices, and categories past that count get no slice.
     */
    private void changePiesAnimate(PieChartView pieChartView, ArrayList<ClassifyStatistics> classifyDatas) {
        // A view that does not hold mPieChartData (hellocharts' four placeholder slices, or the
        // slices of an earlier pie) gets its slices built anew.
        if (pieChartView.getPieChartData() != mPieChartData) {
            setPieChartDatas(pieChartView, classifyDatas);
            return;
        }
        List<SliceValue> values = pieChartView.getPieChartData().getValues();
        for (int i = 0; i < values.size(); i++) {
            SliceValue sliceValue = values.get(i);
            ClassifyStatistics statistics = classifyDatas.get(i);
            sliceValue.setTarget(statistics.getSum());
            sliceValue.setColor(statistics.getColor());
        }
        pieChartView.startDataAnimation();
    }

    /**
     * Keeps each point's x and moves its y to the new value at the same line and position, then
     * animates.
     */
    private void changeLinesAnimate() {
        List<Line> lines = mLineData.getLines();
        for (int i = 0; i < lines.size(); i++) {
            List<PointValue> points = lines.get(i).getValues();

            for (int j = 0; j < points.size(); j++) {
                PointValue value = points.get(j);
                value.setTarget(value.getX(),mMonthPayAndIncomeSums.get(i).get(j));
            }
        }
        mLineChartViewYear.startDataAnimation();
    }
    
    /**
     * The skin's colour is applied to the indicator, divider, outline and unselected text of the
     * year/month switch.
     */
    private void setStlYearAndMonthColor(int mSkinState) {
        int yearAndMonthColor = ThemeBgUtils.getStatisticsYearAndMonthColor(mSkinState);
        mStlYearAndMonth.setIndicatorColor(yearAndMonthColor);
        mStlYearAndMonth.setDividerColor(yearAndMonthColor);
        mStlYearAndMonth.setBarStrokeColor(yearAndMonthColor);
        mStlYearAndMonth.setTextUnselectColor(yearAndMonthColor);
    }
    
    /**
     * Serves both pay/income tab bars: it highlights the holder at the chosen position, sets pay
     * for position 0 or income for position 1, and reloads the current mode.
     */
    class MyTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private List<MyTabHolder> mHolders;

        public MyTabSelectedListener(List<MyTabHolder> holders) {
            mHolders = holders;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            for (int i = 0; i < mHolders.size(); i++) {
                MyTabHolder holder = mHolders.get(i);
                holder.setSelected(i == position);
            }
            if (position==0) {
                mTypePayOrIncome = LAYOUT_PAY;
                initLayoutByType();
            } else if (position==1) {
                mTypePayOrIncome = LAYOUT_INCOME;
                initLayoutByType();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
    
    /**
     * Tapping a column focuses that day: column index i stands for day i + 1, padded by fillZero
     * and appended to the yyyyMM prefix of mMonthTallyDate, so column 4 stands for day 5.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            Log.i(TAG, "onValueSelected: columnIndex="+columnIndex+",subcolumnIndex="+subcolumnIndex+",value="+value.getValue());
            String substring = mMonthTallyDate.substring(0, 6);
            String date = DateUtils.fillZero(columnIndex + 1);
            String onedayDate = substring+date;
            // That day's tallies are queried directly, not taken from the month data already
            // loaded.
            ArrayList<Tally> oneDayBills = (ArrayList<Tally>) TallyDaoUtils.queryAllOrderByTimeDesc(mLoginId,onedayDate);
            ArrayList<Tally> payTallies = new ArrayList<Tally>();
            ArrayList<Tally> incomeTallies = new ArrayList<Tally>();
            for (Tally tallyBill : oneDayBills) {
                // Tallies are split by the same 收入 rule used for row styling; both lists are
                // stored, and mMonthTallyDate moves to the tapped day so the header shows it.
                if (tallyBill.getFirstClassifyName().equals("收入")) {
                    incomeTallies.add(tallyBill);
                } else {
                    payTallies.add(tallyBill);
                }
            }
            mDayPayTallies = payTallies;
            mDayIncomeTallies = incomeTallies;
            mMonthTallyDate = onedayDate;
            if (mTypePayOrIncome == LAYOUT_INCOME) {
                setOnedayTallyAdapter(incomeTallies);
            } else {
                setOnedayTallyAdapter(payTallies);
            }
            setOnedayDateWithWeek();
        }

        @Override
        public void onValueDeselected() {
        }
    }
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ModifyHistoryBillEvent event) {
        // Any change to a bill reloads whatever mode is showing.
        if(event != null){
            initLayoutByType();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        // Only the toolbar icon and the switch colours follow the new skin here.
        int skinState = event.getSkinState();
        setHomeNavigationIcon(skinState);
        setStlYearAndMonthColor(skinState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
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
        // Matches the register call in initLayoutView, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
