/*
 * Feeds an ExpandableListView in which each group is a first-level category name and its single
 * child row holds that group's whole list of second-level entries. The groups and children lists
 * are paired by index, so children.get(i) must belong to groups.get(i). FirstClassifyHolder draws
 * group rows with the name and the entry count, and SecondClassifyHolder draws the child row and
 * receives the fragment.
 */
package com.lormevik.miaocai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.lormevik.miaocai.adapter.holder.FirstClassifyHolder;
import com.lormevik.miaocai.adapter.holder.SecondClassifyHolder;
import com.lormevik.miaocai.fragment.CategroyFragment;
import com.lormevik.miaocai.model.CategroyMenu;

import java.util.List;

/**
 * 分类菜单适配器: 组为一级分类, 每组只有一个子条目, 用流式布局显示该组全部二级分类
 */
public class CategroyMenuAdapter extends BaseExpandableListAdapter {
    private List<String> mGroups;
    /**
     * Holds one inner list per group, in the same order as mGroups and with the same size.
     */
    private List<List<CategroyMenu.MenuListBean>> mChildren;
    private CategroyFragment mFragment;

    public CategroyMenuAdapter(List<String> groups, List<List<CategroyMenu.MenuListBean>> children,
                               CategroyFragment fragment) {
        mGroups = groups;
        mChildren = children;
        mFragment = fragment;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, because the child row renders the entire list; a
        // group with no entries still gets an empty child row.
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public List<CategroyMenu.MenuListBean> getChild(int groupPosition, int childPosition) {
        // Returns the whole list for the group and ignores childPosition, which can only be 0.
        return mChildren.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FirstClassifyHolder holder;
        if (convertView == null) {
            holder = new FirstClassifyHolder();
        } else {
            // The cast assumes that a recycled row was built by a FirstClassifyHolder and carries
            // that holder as its tag.
            holder = (FirstClassifyHolder) convertView.getTag();
        }
        //显示一级分类名称和它的二级分类个数
        holder.bindData(getGroup(groupPosition), mChildren.get(groupPosition).size());
        return holder.holderView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        SecondClassifyHolder holder;
        if (convertView == null) {
            holder = new SecondClassifyHolder(mFragment);
        } else {
            holder = (SecondClassifyHolder) convertView.getTag();
        }
        holder.bindData(getChild(groupPosition, childPosition));
        return holder.holderView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
