/*
 * Shows a web page inside the app, taking the title text and the URL from the page_title and
 * webpage_url intent extras, with a toolbar whose back icon closes the screen.
 */
package com.lormevik.miaocai.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevik.miaocai.R;

/**
 * 推广网页:显示page_title,加载webpage_url
 */
public class MiaoFinanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miao_finance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clears the built-in title so that only the custom tvToolbarTitle text shows.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_back_red);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getIntent().getStringExtra("page_title"));
        WebView webView = (WebView) findViewById(R.id.wv_miao_finance);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webpage_url"));
    }
}
