/*
 * Binds a HistoricalBillGroup to a month header row that shows the month, the year, and that
 * month's income and payment totals.
 */
package com.lormevik.miaocai.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.utils.NumberUtils;

public class HistoricalBillGroupHolder extends BaseViewHolder<HistoricalBillGroup> {

    private TextView tvMonthGroup; //月分组标识
    private TextView tvMonthPay;//月支出总金额
    private TextView tvMonthIncome;//月收入总金额
    private TextView tvYearGroup;//年分组标识

    public HistoricalBillGroupHolder() {
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(App.getInstance(), R.layout.item_historybill_group, null);
        tvMonthGroup = (TextView) view.findViewById(R.id.tv_month_group);
        tvMonthPay = (TextView) view.findViewById(R.id.tv_month_pay);
        tvMonthIncome = (TextView) view.findViewById(R.id.tv_month_income);
        tvYearGroup = (TextView) view.findViewById(R.id.tv_year_group);
        return view;
    }

    @Override
    public void bindData(HistoricalBillGroup historicalBillGroup) {
        // A null group leaves every view as it was.
        if (historicalBillGroup != null) {
            String month = historicalBillGroup.getMonth();
            // A six-character month is read as yyyyMM, so "201703" gives "03月" and "2017年". Any
            // other length is shown whole in the month view and the year view is left unchanged,
            // so a reused row may still show an earlier year.
            if (month.length() == 6) {
                String year = month.substring(0, 4);
                String shortMonth = month.substring(4, 6);
                //月份
                tvMonthGroup.setText(shortMonth + "月");
                //年份
                tvYearGroup.setText(year + "年");

            } else {
                tvMonthGroup.setText(month);
            }
            //设置收入和支出的金额
            String textIncome = NumberUtils.formatNumAbs(historicalBillGroup.getMonthIncome());
            String textPay = NumberUtils.formatNumAbs(historicalBillGroup.getMonthPay());
            tvMonthIncome.setText("￥" + textIncome);
            tvMonthPay.setText("￥" + textPay);
        }
    }

}
