/*
 * Shows the agreement page in a WebView and switches between four views: loading (progress bar
 * plus a tip with a Glide-loaded animation), the page itself, a network-issue view and a
 * server-issue view. onCreate picks loading or network issue from the connection state. The
 * WebViewClient reports main-frame errors by setting loadFailed and showing the server issue,
 * while the WebChromeClient drives the progress bar and shows the page at full progress only when
 * loadFailed is false. Both retry buttons lead back into loadPage.
 */
package com.iflytek.translatorapp.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.iflytek.translatorapp.R;
import com.iflytek.translatorapp.util.NetworkUtils2;
import com.iflytek.translatorapp.manager.StatisticManager;

import java.lang.ref.WeakReference;

public class DisclaimerInfoActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private ImageView waitImage;
    private View tipLayout, issueLayout, serverIssueLayout;

    /**
     * Set by the main-frame error callback and reset by loadPage. The progress callback reads it
     * so that a failed page that still reaches 100 doesn't replace the server-issue view with the
     * WebView.
     */
    private boolean loadFailed = false;

    /**
     * Enters the loading state: the progress bar and tip are shown, the other views hidden, and
     * then the agreement page is requested.
     */
    private void loadPage() {
        progressBar.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.VISIBLE);
        issueLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        serverIssueLayout.setVisibility(View.GONE);
        webView.loadUrl("https://h5.translator-app.example/transbuy/entry/userAgreement.html");
        // Cleared on each load so that a failure from an earlier attempt doesn't stop this one
        // from being shown.
        loadFailed = false;
        ImageView img = new WeakReference<>(waitImage).get();

        tipLayout.setVisibility(View.VISIBLE);
        // Glide requests are resumed here because showWebContent and showServerIssue pause them;
        // the animated loading drawable then goes into the wait image.
        if (img != null) {
            Glide.with(this).resumeRequests();
            Glide.with(this).load(R.drawable.web_view_loading).into(img);
        }
    }

    /**
     * Reached from onProgressChanged at full progress when no error was seen; it also pauses
     * Glide's requests for this activity.
     */
    private void showWebContent() {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        issueLayout.setVisibility(View.GONE);
        serverIssueLayout.setVisibility(View.GONE);
        Glide.with(this).pauseRequests();
        StatisticManager.reportEvent("FT03005");
    }

    /**
     * Shown for main-frame load errors. Its retry goes to the network-issue view when offline and
     * otherwise reloads.
     */
    private void showServerIssue() {
        progressBar.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        issueLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        serverIssueLayout.setVisibility(View.VISIBLE);
        Glide.with(this).pauseRequests();
        Button btn = (Button) findViewById(R.id.server_issue_bn_network_try);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils2.isNetworkConnected(DisclaimerInfoActivity.this)) {
                    showNetworkIssue();
                } else {
                    loadPage();
                }

            }
        });
    }

    /**
     * Offline state. Its retry reloads only when a connection is found; otherwise the view stays
     * as it is.
     */
    private void showNetworkIssue() {
        tipLayout.setVisibility(View.GONE);
        issueLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        serverIssueLayout.setVisibility(View.GONE);
        Button btn = (Button) findViewById(R.id.bn_network_try);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils2.isNetworkConnected(DisclaimerInfoActivity.this)) {
                    loadPage();
                }
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_title_tb);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar!= null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            try {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and closes the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer_info);
        initToolbar();
        progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        webView = (WebView) findViewById(R.id.web_content_view);
        waitImage = (ImageView) findViewById(R.id.wait_imv);

        tipLayout = findViewById(R.id.tip_layout);
        issueLayout = findViewById(R.id.issue_layout);
        serverIssueLayout = findViewById(R.id.server_issue_layout);
        // JavaScript and DOM storage are enabled for the page's scripts, and wide viewport with
        // overview mode fits the page to the screen width.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);//设置webview是否支持viewport
        webSettings.setLoadWithOverviewMode(true);

        if (NetworkUtils2.isNetworkConnected(this)) {
            loadPage();
        } else {
            showNetworkIssue();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored; only a failure
                // of the page itself switches to the server-issue view.
                if (!request.isForMainFrame()) {
                    return;
                }
                loadFailed = true;
                showServerIssue();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100, so this fires at full load.
                if (newProgress > 99 && !loadFailed) {
                    showWebContent();
                }
            }
        });
        StatisticManager.reportActive();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destroy the WebView releases its resources and must not be used again.
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView processing is paused and resumed together with the activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen, rather than stepping back through web history as back does.
        finish();
        return super.onSupportNavigateUp();
    }
}
