/*
 * Inflates one list row and caches lookups of its child views by id, storing itself as the row's
 * tag so that CommonAdapter can recover it when the list recycles the row. Each setter finds a
 * view through getView, changes one property and returns this, so calls can be chained.
 */
package com.lormevik.miaocai.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonAdapter使用的通用ViewHolder, 按id缓存条目中的控件
 */
public class ViewHolder {
    /**
     * Maps ids to views and is filled lazily by getView; an id not in the layout is stored as null
     * and searched again on the next call.
     */
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private final Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mViews = new SparseArray<View>();
        // Inflating with the parent but with attachToRoot false gives the row the parent's layout
        // params without adding it, because the list adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        //把holder设置到view上面，方便复用时取出
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象, convertView为空时加载布局, 否则复用它上面的holder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled view is assumed to come from this class because only its tag is read, and
        // layoutId is ignored on this path.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的Id获取对应的控件，如果没有则加入views
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    /**
     * 为TextView设置字符串
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * 为ImageView设置图片
     */
    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 用颜色资源设置文字颜色
     */
    public ViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        // Converts the resource id to a color value first, since setTextColor would read the raw
        // id as a color.
        view.setTextColor(mContext.getResources().getColor(textColorRes));
        return this;
    }

    /**
     * true为VISIBLE, false为GONE
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
