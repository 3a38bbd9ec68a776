/*
 * Binds a TallyInfo to a today-tally row, showing a category icon chosen from the first-level
 * name, the second-level name and the amount paid.
 */
package com.lormevik.miaocai.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.TallyInfo;
import com.lormevik.miaocai.utils.ClassifyIconUtil;

public class TodayTallyHolder extends BaseViewHolder<TallyInfo> {
    private ImageView ivTallyIcon;
    private TextView tvTallyClassifyName;
    private TextView tvTallyMoney;
    private Button btnDelete;
    private LinearLayout llContent;
    private LinearLayout llDelete;
    /**
     * Stored from the constructor after initHolderView has already run in the base constructor.
     */
    private final int position;

    public TodayTallyHolder(int position) {
        this.position = position;
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(App.getInstance(), R.layout.item_today_tally, null);
        ivTallyIcon = (ImageView) view.findViewById(R.id.iv_tally_icon);
        tvTallyClassifyName = (TextView) view.findViewById(R.id.tv_tally_classifyName);
        tvTallyMoney = (TextView) view.findViewById(R.id.tv_tally_money);
        btnDelete = (Button) view.findViewById(R.id.btn_delete);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        return view;
    }

    @Override
    public void bindData(TallyInfo tallyInfo) {
        // A null record leaves the row unchanged. getSourcesOfSpending must be non-null because
        // contains is called on it directly. The amount is shown as the raw string concatenation
        // of getAmountPaid, with no number formatting or currency sign.
        if (tallyInfo != null) {
            //设置记录的背景
            if (tallyInfo.getSourcesOfSpending().contains("支付宝")) {
                llContent.setBackgroundResource(R.drawable.detail_alipay_out);
            } else {
                llContent.setBackgroundResource(R.drawable.detail_alipay_out);
            }
            //用户的每个记账对应的图标展示，请根据分类的名称进行更换图标
            ClassifyIconUtil.getIconByStr(ivTallyIcon, tallyInfo.getFirstClassifyName());
            //设置二级分类名称
            tvTallyClassifyName.setText(tallyInfo.getSecondClassifyName());
            //设置对应的金额
            tvTallyMoney.setText(tallyInfo.getAmountPaid()+"");
        }

    }
}
