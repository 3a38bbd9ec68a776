/*
 * Supplies an ExpandableListView of HistoricalBillGroup headers and their Tally rows, with index i
 * of the group list paired with index i of the child list. HistoricalBillGroupHolder draws group
 * rows, and HistoricalBillChildHolder, which is handed the owning fragment, draws bill rows. Each
 * holder is created when there is no row to reuse and is otherwise taken back from the recycled
 * view's tag.
 */
package com.lormevik.miaocai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.lormevik.miaocai.adapter.holder.HistoricalBillChildHolder;
import com.lormevik.miaocai.adapter.holder.HistoricalBillGroupHolder;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.model.HistoricalBillGroup;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 历史账单适配器: 组为月份, 子条目为该月的账单
 */
public class HistoricalBillAdapter extends BaseExpandableListAdapter {
    private List<HistoricalBillGroup> mGroupList;
    /**
     * Must have the same size as mGroupList, because getChildrenCount indexes it by group position
     * and a missing inner list throws IndexOutOfBoundsException.
     */
    private List<List<Tally>> mChildList;
    private SupportFragment mFragment;

    /**
     * 直接使用调用者的两个集合, 调用者修改集合后调用notifyDataSetChanged即可刷新
     */
    public HistoricalBillAdapter(List<HistoricalBillGroup> groupList, List<List<Tally>> childList,
                                 SupportFragment fragment) {
        mGroupList = groupList;
        mChildList = childList;
        mFragment = fragment;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildList.get(groupPosition).size();
    }

    @Override
    public HistoricalBillGroup getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Tally getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first bill of every group gets 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HistoricalBillGroupHolder holder;
        if (convertView == null) {
            holder = new HistoricalBillGroupHolder();
        } else {
            // A recycled row carries its holder as the tag, and the cast expects rows made by this
            // adapter's group holder.
            holder = (HistoricalBillGroupHolder) convertView.getTag();
        }
        holder.bindData(getGroup(groupPosition));
        return holder.holderView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        HistoricalBillChildHolder holder;
        if (convertView == null) {
            holder = new HistoricalBillChildHolder(mFragment);
        } else {
            holder = (HistoricalBillChildHolder) convertView.getTag();
        }
        // Rebinding on every call makes a recycled row show the current bill, not the one it last
        // displayed.
        holder.bindData(getChild(groupPosition, childPosition));
        return holder.holderView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
