/*
 * Shows web content in a WebView for one of several purposes, chosen by an int type passed in the
 * launching Intent: user agreement, plain link, customer service, WAP payment or coin payment.
 * actionStart packs the type and URL. onCreate reads them, forces portrait for the two payment
 * types when the SDK runs in landscape, builds the views and loads the content. H5WebViewClient
 * reports back through the Callback methods. When it signals that a payment result was obtained,
 * the activity records this and runs its back logic, which then closes the screen without
 * publishing a pay cancel.
 */
package com.garrorel.coralsdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.EventManager;
import com.garrorel.coralsdk.ui.dialog.DialogLoading;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.webview.H5WebChromeClient;
import com.garrorel.coralsdk.utils.webview.H5WebViewClient;

public class AtyMLH5 extends BaseActivity implements H5WebViewClient.Callback {
    private final static String KEY_TYPE = "KEY_TYPE";
    private final static String KEY_URL = "KEY_URL";
    public final static int TYPE_USER_PROTOCOL = 0;//用户协议
    public final static int TYPE_URL = 1;//其他link
    public final static int TYPE_SERVICE = 2;//客服
    public final static int TYPE_WAP_PAY = 3;//WAP支付
    public final static int TYPE_COIN_PAY = 4;//金币支付

    private RelativeLayout rlTitle;
    private WebView wv;
    private ImageView ivBack;
    private TextView tvTitle;
    private ProgressBar pgbProcess;
    private H5WebViewClient h5WebViewClient;
    private H5WebChromeClient h5WebChromeClient;

    private String url;

    private int type;
    /**
     * Set from the web client callback; once true, back closes the activity at once and no
     * pay-cancel event is sent.
     */
    private boolean isGetPayResult = false;

    private DialogLoading dialogLoading = null;

    /**
     * The chrome client is built in the constructor, before onCreate, so it already exists when
     * initView hands it the progress bar and title view.
     */
    public AtyMLH5(){
        h5WebChromeClient = new H5WebChromeClient(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SDKResUtil.getLayout(this,"coral_activity_h5"));
        // A missing type defaults to TYPE_URL; the URL has no default and is null when not
        // supplied.
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_URL);
        url = getIntent().getStringExtra(KEY_URL);

        if ((type == TYPE_WAP_PAY || type == TYPE_COIN_PAY)&&CoralSDK.isLandscape()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        initView();
        loadData();
    }

    private void loadData() {
        if (type == TYPE_URL || type == TYPE_SERVICE || type == TYPE_WAP_PAY || type == TYPE_COIN_PAY) {
            wv.loadUrl(url);
        } else if (type == TYPE_USER_PROTOCOL) {
            String protocol = url;
            LogUtils.e("protocol: " + protocol);
            if (protocol.startsWith("http") || protocol.startsWith("file://")) {
                wv.loadUrl(protocol);
            } else {
                wv.loadDataWithBaseURL(null, protocol, "text/html", "utf-8", null);
            }

        }
    }

    public void initView() {
        dialogLoading = new DialogLoading(this);
        rlTitle = (RelativeLayout) findViewById(SDKResUtil.getId("rl_title"));
        wv = (WebView) findViewById(SDKResUtil.getId("wv_content"));
        tvTitle = (TextView) findViewById(SDKResUtil.getId("tv_title"));
        ivBack = (ImageView) findViewById(SDKResUtil.getId("iv_back"));
        pgbProcess = (ProgressBar) findViewById(SDKResUtil.getId("pgb_process"));
        // Payment and agreement pages hide the native title bar; link and service pages show it
        // with its back button.
        if (type == TYPE_WAP_PAY || type == TYPE_USER_PROTOCOL || type == TYPE_COIN_PAY) {
            rlTitle.setVisibility(View.GONE);
        } else {
            rlTitle.setVisibility(View.VISIBLE);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initDefaultWebViewSetting(wv);
        // The client is given the page type and this activity as its Callback, which is how
        // onLoadSuccessOrMenuUriInterceptor below gets called.
        h5WebViewClient = new H5WebViewClient(this, true, type);
        h5WebViewClient.setCallback(this);
        wv.setWebViewClient(h5WebViewClient);
        h5WebChromeClient.setPgbProcess(pgbProcess);
        h5WebChromeClient.setTvTitle(tvTitle);
        wv.setWebChromeClient(h5WebChromeClient);
    }

    public static void actionStart(Activity context, int type, String url) {
        Intent intent = new Intent();
        intent.setClass(context, AtyMLH5.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }


    /**
     * 设置webView的默认参数
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static WebSettings initDefaultWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// js支持
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);//是否屏幕可进行缩放操作
        settings.setDisplayZoomControls(false);//是否显示缩放控件
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        String textUserAgent = settings.getUserAgentString();
        // Every "Android" in the default user agent becomes "CoralSDK Android", so pages can
        // recognise the SDK WebView from the header.
        textUserAgent = textUserAgent.replace("Android", "CoralSDK Android");
        settings.setUserAgentString(textUserAgent);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);//自动加载图片

        settings.setDefaultTextEncodingName("utf-8");
        return settings;
    }

    @Override
    public void onBackPressed() {
        if (wv != null) {
            // With no history, or once a pay result has arrived, the activity closes; a WAP
            // payment that closes without a result first publishes a pay cancel.
            if (!wv.canGoBack() || isGetPayResult) {
                if (!isGetPayResult && type == TYPE_WAP_PAY) {
                    EventManager.publishPayCancel();
                }
                super.onBackPressed();
            } else {
                // Even with history, being back on the starting URL closes the activity, sending a
                // pay cancel for WAP payment; any other page steps the WebView back one entry.
                if (wv.getUrl().equals(url)) {
                    if (type == TYPE_WAP_PAY) {
                        EventManager.publishPayCancel();
                    }
                    super.onBackPressed();
                } else {
                    wv.goBack();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        if (wv != null) {
            wv.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wv.onPause();
    }

    @Override
    protected void onDestroy() {
        // After destroy the WebView releases its native resources and must not be used again.
        super.onDestroy();
        wv.destroy();
    }

    @Override
    public boolean onLoadCustomSchemeUriInterceptor(WebView webView, String url) {
        return false;
    }

    @Override
    public void onLoadSuccessOrMenuUriInterceptor(boolean isGetPayResult) {
        // Stored before onBackPressed runs, so that back logic sees the new value.
        this.isGetPayResult = isGetPayResult;
        onBackPressed();
    }
}
