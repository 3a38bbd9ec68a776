/*
 * Base list adapter over a list supplied by the caller. getView obtains a recycled or new
 * ViewHolder for mItemLayoutId, then passes it with the item to the subclass's convert to fill in
 * the row. The list is kept by reference, so changes to it show after notifyDataSetChanged.
 */
package com.lormevik.miaocai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的ListView/GridView适配器, 子类只需实现convert为条目绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        // convert runs on every call, also for recycled rows, so it must set every view it uses
        // rather than rely on what the row showed before.
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }

    /**
     * 为条目绑定数据
     *
     * @param holder      条目的ViewHolder
     * @param item        当前位置的数据
     * @param position    当前位置
     * @param convertView 条目的根View
     */
    public abstract void convert(ViewHolder holder, T item, int position, View convertView);

    /**
     * 让子类中可以直接写 new OnClickListener(){...}
     */
    public interface OnClickListener extends View.OnClickListener {
    }
}
