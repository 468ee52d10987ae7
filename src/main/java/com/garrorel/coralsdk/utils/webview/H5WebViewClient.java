package com.garrorel.coralsdk.utils.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrorel.coralsdk.manager.EventManager;
import com.garrorel.coralsdk.pay.IPay;
import com.garrorel.coralsdk.ui.activity.AtyMLH5;
import com.garrorel.coralsdk.utils.LogUtils;

/**
 * http(s) pages load in the WebView; other schemes (weixin://, alipays://, mqqwpa://, tel: ...)
 * go to the Callback first and otherwise to an outside app. On the pay pages it also watches for
 * the pay page's result URL, {pay host}/pay-result?state=n with n an IPay.STATE_PAY_* code, and
 * publishes the result.
 */
public class H5WebViewClient extends WebViewClient {
    private static final String PAY_RESULT_PATH = "pay-result";
    private static final String PAY_RESULT_STATE = "state";

    private Activity mActivity;
    /**
     * false: other schemes are only offered to the Callback, no outside app is started.
     */
    private boolean isOpenThirdApp;
    /**
     * One of AtyMLH5.TYPE_*; only TYPE_WAP_PAY and TYPE_COIN_PAY watch for the pay result.
     */
    private int type;
    private Callback callback;
    /**
     * A page's result is published once, even when its URL is seen both before loading and when
     * the page starts (server redirects).
     */
    private boolean hasPayResult = false;

    public interface Callback {
        /**
         * @return true if the url was handled, so the default (an outside app) is skipped
         */
        boolean onLoadCustomSchemeUriInterceptor(WebView view, String url);

        void onLoadSuccessOrMenuUriInterceptor(boolean isGetPayResult);
    }

    public H5WebViewClient(Activity activity, boolean isOpenThirdApp, int type) {
        this.mActivity = activity;
        this.isOpenThirdApp = isOpenThirdApp;
        this.type = type;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrlLoading(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return overrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (handlePayResult(url)) {
            view.stopLoading();
        }
    }

    private boolean overrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (handlePayResult(url)) {
            return true;
        }

        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }

        if (callback != null && callback.onLoadCustomSchemeUriInterceptor(view, url)) {
            return true;
        }
        if (isOpenThirdApp) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.e("no app for url: " + url);
            }
        }
        return true;
    }

    /**
     * Publishes the result carried by a pay-result URL on a pay page: game orders report
     * success, failure, unknown (query error) and cancel (cancel or back); coin purchases report
     * success only. Any result then closes the page through the Callback.
     *
     * @return true if the url is a pay result
     */
    private boolean handlePayResult(String url) {
        if (url == null || (type != AtyMLH5.TYPE_WAP_PAY && type != AtyMLH5.TYPE_COIN_PAY)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!PAY_RESULT_PATH.equals(uri.getLastPathSegment())) {
            return false;
        }
        int state;
        try {
            state = Integer.parseInt(uri.getQueryParameter(PAY_RESULT_STATE));
        } catch (Exception e) {
            return false;
        }
        if (state < IPay.STATE_PAY_FAILURE || state > IPay.STATE_PAY_BACK) {
            return false;
        }
        if (hasPayResult) {
            return true;
        }
        hasPayResult = true;

        if (type == AtyMLH5.TYPE_COIN_PAY) {
            if (state == IPay.STATE_PAY_SUCCESS) {
                EventManager.publishCoinSuccess();
            }
        } else {
            switch (state) {
                case IPay.STATE_PAY_SUCCESS:
                    EventManager.publishPaySuccess();
                    break;
                case IPay.STATE_PAY_FAILURE:
                    EventManager.publishPayFail();
                    break;
                case IPay.STATE_PAY_QueryError:
                    EventManager.publishPayUnkonw();
                    break;
                case IPay.STATE_PAY_CANCEL:
                case IPay.STATE_PAY_BACK:
                    EventManager.publishPayCancel();
                    break;
            }
        }

        if (callback != null) {
            callback.onLoadSuccessOrMenuUriInterceptor(true);
        }
        return true;
    }
}
