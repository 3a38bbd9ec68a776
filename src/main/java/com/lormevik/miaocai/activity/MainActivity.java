/*
 * Hosts the main screen by placing a MainFragment into the fl_container layout.
 */
package com.lormevik.miaocai.activity;

import android.os.Bundle;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.fragment.MainFragment;

import solid.ren.skinlibrary.base.SkinBaseActivity;

/**
 * 主界面:承载MainFragment及其打开的各个页面
 */
public class MainActivity extends SkinBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // earlier fragment and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, MainFragment.newInstance())
                    .commit();
        }
    }
}
