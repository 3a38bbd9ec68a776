/*
 * Row holder for a first-level category heading, showing an icon chosen from the category name,
 * the name itself and a count.
 */
package com.lormevik.miaocai.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.utils.ClassifyIconUtil;

public class FirstClassifyHolder extends BaseViewHolder<String> {
    private TextView tvClassifyGroup;//一级分类名称
    private TextView tvClassifyCount;
    private ImageView ivIcon;

    @Override
    public View initHolderView() {
        View view = View.inflate(App.getInstance(), R.layout.item_categroy_group, null);
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvClassifyGroup = (TextView) view.findViewById(R.id.tv_classify_group);
        tvClassifyCount = (TextView) view.findViewById(R.id.tv_classify_count);
        return view;
    }

    /**
     * This overrides the base (data, position) overload, so the adapter's second argument is shown
     * as the count. For an empty or null name nothing is set, and a reused row keeps whatever text
     * and icon it had before.
     */
    @Override
    public void bindData(String firstClassifyName, int countClassify) {
        if (!TextUtils.isEmpty(firstClassifyName)) {
            //根据分类名称显示对应的图标
            ClassifyIconUtil.getIconByStr(ivIcon, firstClassifyName);
            tvClassifyGroup.setText(firstClassifyName);
            tvClassifyCount.setText(String.valueOf(countClassify));
        }
    }
}
