/*
 * Fills a FlowLayout with one clickable text chip for each second-level category under a
 * first-level category. Each chip gets a state selector background. A click marks the chip
 * selected and passes its first- and second-level names to CategroyFragment.setResult.
 */
package com.lormevik.miaocai.adapter.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.fragment.CategroyFragment;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.CategroyMenu;
import com.lormevik.miaocai.utils.CommonUtils;
import com.lormevik.miaocai.utils.DrawableUtil;
import com.lormevik.miaocai.widget.FlowLayout;

import java.util.List;

public class SecondClassifyHolder extends BaseViewHolder<List<CategroyMenu.MenuListBean>> {
    private static final String TAG = "SecondClassifyHolder";
    private FlowLayout flowLayout;
    private int hPadding;
    private int vPadding;
    /**
     * Assigned after initHolderView has already run; only the click listeners read it.
     */
    private final CategroyFragment fragment;

    public SecondClassifyHolder(CategroyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(App.getInstance(), R.layout.item_categroy_child, null);
        flowLayout = (FlowLayout) view.findViewById(R.id.flowlayout_categroy);
        return view;
    }

    @Override
    public void bindData(List<CategroyMenu.MenuListBean> menuListBeans) {
        //为当前一级分类添加对应的二级分类结点
        if (flowLayout.getChildCount() != 0) {
            //有子View就移除掉,避免重复加载问题
            flowLayout.removeAllViews();
        }
        // Paddings are re-read on each bind, and hPadding is also passed as the second argument to
        // generateDrawable for both backgrounds.
        hPadding = CommonUtils.getDimens(R.dimen.dp12);
        vPadding = CommonUtils.getDimens(R.dimen.dp8);
        // An empty list leaves the layout empty. Earlier chips were removed above, so rebinding a
        // reused row does not stack a second set of chips.
        for (final CategroyMenu.MenuListBean menuListBean : menuListBeans) {
            //创建文本框
            final TextView tvClassify = new TextView(App.getInstance());
            tvClassify.setText(menuListBean.getSecondClassifyName());
            tvClassify.setTextColor(Color.WHITE);
            tvClassify.setPadding(hPadding, vPadding, hPadding, vPadding);
            //设置文本内容居中显示
            tvClassify.setGravity(Gravity.CENTER);
            //创建对应状态的Drawable,并设置选择器
            Drawable stateListDrawable = DrawableUtil.generateSelector(DrawableUtil.generateDrawable(Color.parseColor
                            ("#ffa944"), hPadding),
                    DrawableUtil.generateDrawable(Color.parseColor("#b4b4b4"), hPadding));
            // generateSelector combines the #ffa944 and #b4b4b4 drawables; which state each one
            // covers is decided inside DrawableUtil.
            tvClassify.setBackgroundDrawable(stateListDrawable);
            tvClassify.setClickable(true);
            tvClassify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // menuListBean and tvClassify are final, so each listener captures its own
                    // chip and item.
                    tvClassify.setSelected(true);
                    fragment.setResult(menuListBean.getFirstClassifyName(), menuListBean.getSecondClassifyName());
                }
            });
            //把文本框添加到FlowLayout中
            flowLayout.addView(tvClassify);
        }

    }
}
