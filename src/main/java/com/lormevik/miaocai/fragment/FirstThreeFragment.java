/*
 * Inflates a fixed layout as a plain support fragment with no logic or state; attachToRoot is
 * false so the container adds the view.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevik.miaocai.R;

public class FirstThreeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_three, container, false);
    }
}
