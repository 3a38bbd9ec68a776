/*
 * Shows a three-page swipeable intro, and shows an enter button only while the last page is
 * selected; the button opens LoginActivity and closes this screen. The fragment array feeds the
 * pager adapter, and the page-change listener reads the same array's length to decide when the
 * button appears.
 */
package com.lormevik.miaocai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.fragment.FirstOneFragment;
import com.lormevik.miaocai.fragment.FirstThreeFragment;
import com.lormevik.miaocai.fragment.FirstTwoFragment;

/**
 * 首次启动的引导页,最后一页进入登录界面
 */
public class FirstActivity extends AppCompatActivity {

    /**
     * Created once per activity instance, and getItem hands out these same objects, so adding a
     * page here also moves the point at which the enter button appears.
     */
    private final Fragment[] mPages = {new FirstOneFragment(), new FirstTwoFragment(), new FirstThreeFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_first);
        final Button btnEnter = (Button) findViewById(R.id.btn_first_enter);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages the button shows only at position 2; swiping back to 0 or 1
                // hides it with GONE.
                btnEnter.setVisibility(position == mPages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstActivity.this, LoginActivity.class));
                // Finishing removes the intro from the back stack, so Back from the login screen
                // does not return here.
                finish();
            }
        });
    }
}
