/*
 * Shows how much of the monthly budget remains. It reads the budget and the remaining amount from
 * preferences and fills a wave gauge with the remaining share. It also charts each day's spending
 * for the current month from the tally database and labels the chart's start, middle and end
 * dates. loadBudgetUi rebuilds all of this on setup, whenever the fragment becomes visible and
 * whenever a TodayTallyEvent arrives. When nothing remains, an overspend cat and speech bubble are
 * animated, and these are cancelled when the fragment is hidden; the fragment stays registered on
 * EventBus from layout setup until onDestroy.
 */
package com.lormevik.miaocai.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.util.DateUtils;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.TodayTallyEvent;
import com.lormevik.miaocai.utils.MyDateUtils;
import com.lormevik.miaocai.utils.NumberUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.widget.DragLayout;
import com.lormevik.miaocai.widget.WaveLoadingView;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BudgetFragment extends BaseSwipeBackFragment implements
		View.OnClickListener {

	private WaveLoadingView mWaveLoadingView;

	private Animation mAnimationCatIn;
	private Animation mAnimationCatOut;
	private ValueAnimator mAnimDialogIn;
	private ValueAnimator mAnimDialogOut;

	/**
	 * Current month string from MyDateUtils.getArgTime; setXAxesDate reads its first four
	 * characters as the year and the next two as the month.
	 */
	private String mTime;

	private TextView tvBudget;
	private ImageButton ibSetBudget;
	private TextView tvOverspendDialog;
	private ImageView ivOverspendCat;
	private ColumnChartView barchartwiewMonthPay;
	private TextView tvMonthPay;
	private TextView mTvBeginning;
	private TextView mTvMiddle;
	private TextView mTvEnd;
	/**
	 * Remaining budget as a percentage of the whole, clamped to 0–100 in loadBudgetUi.
	 */
	private float mPercent;
	private ColumnChartData mColumnChartData;
	/**
	 * Parsed remaining amount. It also tells onSupportInvisible whether the overspend animations
	 * were created and need cancelling.
	 */
	private float mRemainBudgetF;

	private String mRemainBudget;

	private DragLayout mDragLayout;


	public static BudgetFragment newInstance() {
		Bundle args = new Bundle();
		BudgetFragment fragment = new BudgetFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	protected void initLayoutView() {
		// Registration happens during layout setup and is undone only in onDestroy, so both
		// @Subscribe handlers keep running while the fragment is hidden behind others.
		EventBus.getDefault().register(this);
		mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
		mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);

		mWaveLoadingView = (WaveLoadingView) mActivity.findViewById(R.id.wave_loading_view);
		tvBudget = (TextView) mActivity.findViewById(R.id.tv_budget);
		tvOverspendDialog = (TextView) mActivity.findViewById(R.id.tv_overspend_dialog);
		ibSetBudget = (ImageButton) mActivity.findViewById(R.id.ib_set_budget);
		ivOverspendCat = (ImageView) mActivity.findViewById(R.id.iv_overspend_cat);
		barchartwiewMonthPay = (ColumnChartView) mActivity.findViewById(R.id.columnchartwiew_month_pay);
		tvMonthPay = (TextView) mActivity.findViewById(R.id.tv_month_pay_money);

		mTvBeginning= (TextView) mActivity.findViewById(R.id.tv_beginning);
		mTvMiddle= (TextView) mActivity.findViewById(R.id.tv_middle);
		mTvEnd= (TextView) mActivity.findViewById(R.id.tv_end);

		ibSetBudget.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_set_budget) {

			// Opens budget settings on top of this screen; when this fragment becomes visible
			// again, onSupportVisible reloads the figures.
			start(BudgetSettingFragment.newInstance());
		}

	}

	@Override
	protected void initEventAndData() {
		initToolbarNoBg(mToolBar, true, "预算", mTvTitle);
		loadBudgetUi();
	}

	private void loadBudgetUi() {
		// Both amounts fall back to "3000.00" when unset. They are parsed with Float.parseFloat,
		// so a stored value that is not a number throws here.
		int loginId = PrefUtils.getInt(App.getInstance(), "loginId", 0);
		String budget = PrefUtils.getString(App.getInstance(), "budget","3000.00");
		mRemainBudget = PrefUtils.getString(App.getInstance(),
				"remain_budget", "3000.00");
		float f_budget = Float.parseFloat(budget);
		mRemainBudgetF = Float.parseFloat(mRemainBudget);
		// Example: a budget of 3000 with 750 remaining gives 25. A remainder of 4000 gives 133.3,
		// which is clamped to 100, and -200 gives -6.7, which becomes 0.
		mPercent = mRemainBudgetF / f_budget * 100;

		if (mPercent > 0) {
			if (mPercent > 100) {
				mPercent = 100;
			}
		} else {
			mPercent = 0;
		}

		mWaveLoadingView.setProgressValue((int) mPercent);

		tvBudget.setText(NumberUtils.formatNum(budget));
		String strRemainBudget = NumberUtils.formatNum(mRemainBudget);
		mWaveLoadingView.setCenterTitle(strRemainBudget);

		// A zero or negative remainder switches to overspend mode. The gauge titles are cleared,
		// the cat animation starts and the message shows the formatted remainder with its minus
		// sign stripped.
		if (mRemainBudgetF <= 0) {

			mWaveLoadingView.setBottomTitle("");
			mWaveLoadingView.setTopTitle("");
			executeOverspendCatAnim();
			tvOverspendDialog.setText("主人,您本月已经超支"
					+ strRemainBudget.replace("-", "") + "元,省点钱给小喵买点猫粮啊/(ToT)/~~");

		} else {
			// Otherwise the overspend views are hidden and the gauge shows the remaining
			// percentage to two decimal places.
			ivOverspendCat.setVisibility(View.INVISIBLE);
			tvOverspendDialog.setVisibility(View.INVISIBLE);
			mWaveLoadingView.setTopTitle("剩余预算");
			mWaveLoadingView.setBottomTitle("剩余"
					+ NumberUtils.hold2DecimalDigits(mPercent) + "%");
		}

		Date date = new Date();
		mTime = MyDateUtils.getArgTime(date);

		// Each element of dayPaySums becomes one column in setBarChartDatas, in list order.
		ArrayList<Float> dayPaySums = TallyDaoUtils.queryMonthTallyData(
				loginId, mTime).getDayPaySums();
		// 本月花销钱数
		float fMonthPayNum = f_budget - mRemainBudgetF;

		setBarChartDatas(barchartwiewMonthPay, dayPaySums, Color.parseColor("#cceb5a5a"));
		// The spending figure is the budget minus the remainder, not the sum of dayPaySums; e.g.
		// 3000 − 750 = 2250.
		tvMonthPay.setText("￥" + NumberUtils.formatNumAbs(fMonthPayNum));
		setXAxesDate();
	}

	/**
	 * These animation fields are assigned only here, so they stay null until the first load that
	 * finds the budget overspent. The cat slides in, and when that ends the slide-out starts and
	 * finally hides the cat.
	 */
	private void executeOverspendCatAnim() {
		mAnimationCatIn = AnimationUtils.loadAnimation(mActivity,
				R.anim.budgetcat_in);
		mAnimationCatIn.setFillAfter(true);
		ivOverspendCat.startAnimation(mAnimationCatIn);
		mAnimationCatOut = AnimationUtils.loadAnimation(mActivity,
				R.anim.budgetcat_out);
		// The bubble fades in from 2.2 s to 6.2 s after this call and is made visible on the first
		// update.
		mAnimDialogIn = ValueAnimator.ofFloat(0f, 1f).setDuration(4000);
		mAnimDialogIn.setStartDelay(2200);
		mAnimDialogIn.start();
		mAnimDialogIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (tvOverspendDialog.getVisibility() == View.INVISIBLE) {
					tvOverspendDialog.setVisibility(View.VISIBLE);
				}
				float value = (float) animation.getAnimatedValue();
				tvOverspendDialog.setAlpha(value);
			}
		});
		// The bubble fades out from 11 s to 15 s. It is hidden when the value reaches exactly 0f,
		// which is the final animated value.
		mAnimDialogOut = ValueAnimator.ofFloat(1f, 0f).setDuration(4000);
		mAnimDialogOut.setStartDelay(11000);
		mAnimDialogOut.start();
		mAnimDialogOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				if (value == 0f) {
					tvOverspendDialog.setVisibility(View.INVISIBLE);
				}

				tvOverspendDialog.setAlpha(value);
			}
		});
		// Chains the two view animations: the cat becomes visible as it starts sliding in, and the
		// slide-out begins as soon as the slide-in ends.
		mAnimationCatIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				ivOverspendCat.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivOverspendCat.startAnimation(mAnimationCatOut);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mAnimationCatOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivOverspendCat.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		loadBudgetUi();

	}

	@Override
	public void onSupportInvisible() {
		super.onSupportInvisible();
		// This uses the same ≤ 0 test that made loadBudgetUi create the animations. Cancelling
		// them and hiding both views stops the overspend scene from continuing while the screen is
		// not shown.
		if (mRemainBudgetF <= 0) {
			mAnimDialogIn.cancel();
			mAnimDialogOut.cancel();
			mAnimationCatIn.cancel();
			mAnimationCatOut.cancel();
			ivOverspendCat.setVisibility(View.INVISIBLE);
			tvOverspendDialog.setVisibility(View.INVISIBLE);
			ivOverspendCat.clearAnimation();
			tvOverspendDialog.clearAnimation();
		}
	}
	private void setXAxesDate() {
		// Year and month are cut from mTime by position, so mTime must begin with four year digits
		// followed by two month digits.
		String year = mTime.substring(0, 4);
		String month = mTime.substring(4, 6);
		int days = DateUtils.calculateDaysInMonth(Integer.parseInt(year), Integer.parseInt(month));
		mTvBeginning.setText(month + "月1日");
		// days / 2 is integer division, and adding 0.5f before the int cast still truncates. So 31
		// days gives 15.5 → 15 and 28 days gives 14.
		mTvMiddle.setText(month + "月" + (int) (days / 2 + 0.5f) + "日");
		mTvEnd.setText(month + "月" + days + "日");
	}
	private void setBarChartDatas(ColumnChartView barchartview, ArrayList<Float> data,int color) {

		List<Column> columns = new ArrayList<Column>();

		for (int i = 0; i < data.size(); i++) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			values.add(new SubcolumnValue(data.get(i), color));
			Column column = new Column(values);
			// Labels appear only for a tapped column. The axes are removed below and zoom is
			// disabled, so the chart is a fixed strip of bars.
			column.setHasLabelsOnlyForSelected(true);
			columns.add(column);
		}
		mColumnChartData = new ColumnChartData(columns);
		mColumnChartData.setStacked(false);
		mColumnChartData.setAxisXBottom(null);
		mColumnChartData.setAxisYLeft(null);
		barchartview.setColumnChartData(mColumnChartData);

		barchartview.setZoomEnabled(false);
	}

	/**
	 * A skin change swaps the back navigation icon on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(ChangeNavigationIconEvent event) {
		setBackNavigationIcon(event.getSkinState());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(TodayTallyEvent event) {
		loadBudgetUi();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_budget;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics counts only the time this screen is
		// resumed.
		MobclickAgent.onPageStart("BudgetFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BudgetFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in initLayoutView so the bus no longer holds this destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
	}

}
