package com.garrorel.coralsdk.utils.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the page's load progress and title. Built before the activity has views, so the progress
 * bar and title view are handed in later; until then progress and title are ignored.
 */
public class H5WebChromeClient extends WebChromeClient {
    private ProgressBar pgbProcess;
    private TextView tvTitle;

    public H5WebChromeClient(Activity activity) {
        super();
    }

    public void setPgbProcess(ProgressBar pgbProcess) {
        this.pgbProcess = pgbProcess;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    /**
     * The bar shows while the page loads and is gone once it reaches 100.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (pgbProcess == null) {
            return;
        }
        if (newProgress >= 100) {
            pgbProcess.setVisibility(View.GONE);
        } else {
            pgbProcess.setVisibility(View.VISIBLE);
            pgbProcess.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
