/*
 * Shows a list of ready-made ImageViews in a ViewPager, adding each view to the container when its
 * page is created and removing it when the page is destroyed.
 */
package com.lormevik.miaocai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 主题预览ViewPager的适配器
 */
public class ThemeAdapter extends PagerAdapter {
    private List<ImageView> mViews;

    public ThemeAdapter(List<ImageView> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so matching is plain identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = mViews.get(position);
        // The same ImageView comes back each time its page is recreated, and a view can have only
        // one parent, so this relies on destroyItem having removed it first.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
