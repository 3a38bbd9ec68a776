/*
 * Base swipe-back fragment that forwards skin-library view registration to its host. onAttach
 * keeps the context as IDynamicNewView when it implements that interface, and null otherwise. All
 * three dynamicAdd methods delegate to it, but only the list form checks for null first and throws
 * a RuntimeException.
 */
package com.lormevik.miaocai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import solid.ren.skinlibrary.attr.base.DynamicAttr;
import solid.ren.skinlibrary.listener.IDynamicNewView;

public class MySkinFragment extends SwipeBackFragment implements IDynamicNewView {
    private IDynamicNewView mIDynamicNewView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mIDynamicNewView = (IDynamicNewView) context;
        } catch (ClassCastException e) {
            mIDynamicNewView = null;
        }
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if(mIDynamicNewView==null) {
            throw new RuntimeException("IDynamicNewView should be implements !");
        }

        mIDynamicNewView.dynamicAddView(view, pDAttrs);
    }

    @Override
    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        mIDynamicNewView.dynamicAddView(view,attrName,attrValueResId);
    }

    @Override
    public void dynamicAddFontView(TextView textView) {
        mIDynamicNewView.dynamicAddFontView(textView);
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // Views inflated by this fragment use the activity's inflater, and savedInstanceState is
        // ignored.
        return getActivity().getLayoutInflater();
    }
}
