/*
 * Binds one bookkeeping record (Tally) into a swipeable row of the history bill list: a month/day
 * date, category icon and name, amount, remark and an Alipay marker. The row background and amount
 * colour depend on whether the category is income and on the stored skin theme. Tapping the row
 * opens AccountDetailFragment through the host fragment or its MainFragment parent. The swipe
 * menu's delete button removes the record locally, closes the menu, tells the home page and
 * history list to refresh, and shows a short success dialog.
 */
package com.lormevik.miaocai.adapter.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.fragment.AccountDetailFragment;
import com.lormevik.miaocai.fragment.MainFragment;
import com.lormevik.miaocai.global.Constants;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.utils.ButtonUtils;
import com.lormevik.miaocai.utils.ClassifyIconUtil;
import com.lormevik.miaocai.utils.NotifyUtils;
import com.lormevik.miaocai.utils.NumberUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ThemeBgUtils;
import com.lormevik.miaocai.widget.SwipeMenuLayout;

import me.yokeyword.fragmentation.SupportFragment;

public class HistoricalBillChildHolder extends BaseViewHolder<Tally> {
    private TextView tvTallyDate;//日期
    private ImageView ivClassifyIcon;//分类图标
    private TextView tvTallyClassifyName;//分类名称
    private TextView tvTallyMoney;//分类金额
    private TextView voice_content;//备注内容
    private TextView tvAlipayTally;//支付宝记录标识
    private LinearLayout mLlHbChild;
    private Button mBtnDelete;
    private SwipeMenuLayout mSwipemenulayout;
    /**
     * Host fragment used to start the detail page and as the dialog context; it is assigned only
     * after initHolderView has already run in the base constructor.
     */
    private SupportFragment mFragment;


    /**
     * While the fragment passed here is null, bindData does nothing at all.
     */
    public HistoricalBillChildHolder(SupportFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(App.getInstance(), R.layout.item_historybill_child, null);
        tvTallyDate = (TextView) view.findViewById(R.id.tv_tally_day);
        ivClassifyIcon = (ImageView) view.findViewById(R.id.iv_hb_classify_icon);
        tvTallyClassifyName = (TextView) view.findViewById(R.id.tv_hb_classifyName);
        tvTallyMoney = (TextView) view.findViewById(R.id.tv_hb_money);
        tvAlipayTally = (TextView) view.findViewById(R.id.tv_alipay_tally);
        voice_content = (TextView) view.findViewById(R.id.tv_content_day);
        mLlHbChild = (LinearLayout) view.findViewById(R.id.ll_historicalbill_child);
        mBtnDelete = (Button) view.findViewById(R.id.btn_delete_child);
        mSwipemenulayout = (SwipeMenuLayout) view.findViewById(R.id.swipemenulayout);
        return view;
    }

    @Override
    public void bindData(Tally childTally) {
        // A null record or a null host fragment leaves the row untouched, with no click listeners
        // attached.
        if (childTally != null && mFragment != null) {
            final String sources = childTally.getSourcesOfSpending();

            // The marker shows only when the spending source contains "支付宝". It is set in both
            // branches so a reused row does not keep the previous record's visibility.
            if (!TextUtils.isEmpty(sources) && sources.contains("支付宝")) {
                tvAlipayTally.setVisibility(View.VISIBLE);
            } else {
                tvAlipayTally.setVisibility(View.GONE);
            }
            String tallyTime = childTally.getTallyTime();
            String firstClassifyName = childTally.getFirstClassifyName();
            // tallyTime needs at least 8 characters, or substring throws. For "20170315",
            // shortMonth is "03" and shortDay is "15", giving "03月15日".
            String shortMonth = tallyTime.substring(4, 6);
            String shortDay = tallyTime.substring(6, 8);
            String textDate = shortMonth + "月" + shortDay + "日";
            //显示日期
            tvTallyDate.setText(textDate);
            //用户的每个记账对应的图标展示，请根据分类的名称进行更换图标
            ClassifyIconUtil.getIconByStr(ivClassifyIcon, childTally.getFirstClassifyName());
            //设置每条记账的名称
            tvTallyClassifyName.setText(childTally.getFirstClassifyName());
            //根据记账时的支出/收入状态,切换背景色和文字颜色
            float amountPaid = childTally.getAmountPaid().floatValue();
            //用户支付的钱/收入的钱
            String money = NumberUtils.formatNumAbs(amountPaid);
            //设置当前用户选择的主题背景色状态
            final int skinState = PrefUtils.getInt(App.getInstance(), "skin_state", 0);
            // Both branches take a background from ThemeBgUtils for the stored skin_state, which
            // is 0 when the preference is missing, and pick a fixed amount colour, one for income
            // and one for payments.
            final int backgroundId;
            //判断收入/支出
            if (firstClassifyName.equals("收入")) {
                backgroundId = ThemeBgUtils.getLocalIncomeTallyBg(skinState);
                tvTallyMoney.setTextColor(Color.parseColor("#3ed48f"));
                mLlHbChild.setBackgroundResource(backgroundId);
            } else {
                backgroundId = ThemeBgUtils.getLocalPayTallyBg(skinState);
                tvTallyMoney.setTextColor(Color.parseColor("#eb5a5a"));
                mLlHbChild.setBackgroundResource(backgroundId);
            }
            //显示金额
            tvTallyMoney.setText("￥"+money);
            //显示当前备注
            voice_content.setText(childTally.getRemarks());
            //跳转到详情修改界面
            mLlHbChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ButtonUtils.isFastDoubleClick reports as repeats are ignored, so
                    // one tap does not push the detail page twice.
                    if (!ButtonUtils.isFastDoubleClick()) {
                        // Records with an Alipay source open the detail page with type TYPE_ALIPAY,
                        // and all others with TALLYTYPE_MODIFY. The -1 is only an intermediate marker and is never
                        // passed on.
                        int typeId = (TextUtils.isEmpty(sources) || !sources.contains("支付宝")) ? -1 :
                                Constants.TYPE_ALIPAY;
                        // When the host sits inside MainFragment, the parent starts the detail
                        // page so it is pushed from the parent's stack; otherwise the host starts
                        // it itself.
                        if (mFragment.getParentFragment() instanceof MainFragment) {
                            ((MainFragment) mFragment.getParentFragment()).start(AccountDetailFragment.
                                    newInstall(childTally, typeId == -1 ? Constants.TALLYTYPE_MODIFY :
                                            typeId));
                        }else {
                            mFragment.start(AccountDetailFragment.
                                    newInstall(childTally, typeId == -1 ? Constants.TALLYTYPE_MODIFY :
                                            typeId));
                        }
                    }
                }
            });
            //删除当前记录
            mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is deleted at once on tap, with no confirmation step; the dialog
                    // only reports success afterwards.
                    if (!ButtonUtils.isFastDoubleClick()) {
                        // The dialog uses the host fragment's context rather than the application
                        // instance, because an Android dialog needs a context that can show a
                        // window.
                        final SweetAlertDialog sDialog = new SweetAlertDialog(mFragment.getContext(),
                                SweetAlertDialog.SUCCESS_TYPE);
                        sDialog.setTitleText("已删除!")
                                .setContentText("你已成功删除此条记录!")
                                .showConfirmButton(false)
                                .showCancelButton(false)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(null);

                        //删除本地tally表中的记账信息
                        TallyDaoUtils.deleteOneTallyOnLocal(childTally.getTallyId(), childTally.getId());
                        //关闭menu菜单
                        mSwipemenulayout.quickClose();
                        //通知首页和历史账单更新记账列表
                        NotifyUtils.notifyHomePageUpdate();
                        // Both lists are notified after the local delete, so when they reload they
                        // no longer include this record.
                        NotifyUtils.notifyHistoryBillUpdate();

                        // The dialog's confirm and cancel buttons are hidden; the runnable below
                        // dismisses it 1500 ms later on App.mainHandler.
                        sDialog.show();
                        //延迟dialog关闭,让用户看到成功删除提示
                        App.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sDialog.dismiss();
                            }
                        }, 1500);
                    }
                }
            });
        }
    }
}
