/*
 * Shows a title bar and a WebView that loads or posts to the given address; back steps through
 * page history before leaving. A pay page triggers one order-state query when it closes. finish
 * and onDestroy both call queryPayState, and a flag limits this to a single PayStateTask. A
 * receiver registered in onCreate and removed in onDestroy finishes the page on request.
 */
package com.talvirio.overseas.center.sdk.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvirio.overseas.center.sdk.task.merge.PayStateTask;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.StringUtils;
import com.talvirio.overseas.center.sdk.utils.UtilTools;

/**
 * H5 页面: 标题栏 + WebView。extras: url, params (非空时 POST), url_type (1 为支付页), title。
 * 支付页关闭时查询订单状态 (PayStateTask)。收到 UtilTools.ACTION_CLOSEALLPJACTIVITY 广播时关闭。
 */
public class H5WebViewActivity extends Activity {

    /**
     * url_type: 支付页
     */
    public static final int URL_TYPE_PAY = 1;

    /**
     * Null after onDestroy, which is why onBackPressed checks it.
     */
    private WebView mWebView;
    private int mUrlType;
    /**
     * Set by the first queryPayState call so later calls do nothing.
     */
    private boolean mPayStateQueried = false;

    private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "xianyu_activity_h5"));

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String params = intent.getStringExtra("params");
        String title = intent.getStringExtra("title");
        // A missing url_type defaults to 0, which is not the pay page.
        mUrlType = intent.getIntExtra("url_type", 0);

        TextView tvTitle = (TextView) findViewById(ResourceUtils.getId(this, "xianyugame_h5_tv_title"));
        if (title != null) {
            tvTitle.setText(title);
        }
        View close = findViewById(ResourceUtils.getId(this, "xianyugame_h5_tv_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(ResourceUtils.getId(this, "xianyugame_h5_webview"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内跳转留在 WebView 中
        mWebView.setWebViewClient(new WebViewClient());

        // A missing or empty url leaves the WebView blank.
        if (!StringUtils.isEmpty(url)) {
            if (!StringUtils.isEmpty(params)) {
                // getBytes uses the platform default charset, UTF-8 on Android, and the bytes form
                // the POST body unchanged, so params must already be encoded as the server
                // expects, e.g. "a=1&b=2".
                mWebView.postUrl(url, params.getBytes());
            } else {
                mWebView.loadUrl(url);
            }
        }

        // 与 UtilTools.closeAllActivity 的 sendBroadcast 对应
        registerReceiver(mCloseReceiver, new IntentFilter(UtilTools.ACTION_CLOSEALLPJACTIVITY));
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Querying here starts it as soon as the page closes; the call in onDestroy covers a
        // destroy that never went through finish.
        super.finish();
        queryPayState();
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered, for example when onCreate stopped before registering; the catch absorbs
            // it.
            unregisterReceiver(mCloseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        queryPayState();
        super.onDestroy();
    }

    /**
     * 支付页关闭后查询一次订单状态, 结果经 PayListener 回调给游戏
     */
    private void queryPayState() {
        if (mUrlType == URL_TYPE_PAY && !mPayStateQueried) {
            mPayStateQueried = true;
            new PayStateTask().start();
        }
    }
}
