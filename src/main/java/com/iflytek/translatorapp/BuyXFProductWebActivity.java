/*
 * Shows a web page in a WebView and switches between four panels: a loading tip with an animated
 * image, the page itself, a network-error panel and a server-error panel. onCreate enables the
 * page settings, checks connectivity to choose between initViews and showNetworkError, and
 * installs two callbacks that share the loadFailed flag. A main-frame load error sets the flag and
 * shows the server-error panel, and progress above 99 reveals the page only while the flag is
 * clear. Both error panels get retry buttons that recheck connectivity and call initViews again,
 * which resets the flag and reloads. The lifecycle overrides pass pause, resume and destroy on to
 * the WebView.
 */
package com.iflytek.translatorapp;

import android.os.Bundle;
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
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.util.NetworkUtils2;

import java.lang.ref.WeakReference;

/**
 * 实体产品H5页面
 */
public class BuyXFProductWebActivity extends BaseActivity
{

    private ProgressBar progressBar;
    private WebView webView;
    private ImageView waitImage;
    private View tipLayout;
    private View issueLayout;
    private View serverIssueLayout;
    private boolean loadFailed = false;

    private void initViews()
    {
        progressBar.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.VISIBLE);
        issueLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        serverIssueLayout.setVisibility(View.GONE);
        // Clearing the cache, including disk files, makes every entry and retry fetch the page
        // again instead of reusing a stored copy.
        webView.clearCache(true);
        webView.loadUrl("https://h5.shop.example/transbuy/entry/buyChannel.html");
        // The flag must be reset on every reload; if a previous failure left it true, the progress
        // callback would never leave the loading panel.
        loadFailed = false;


        // showWebView and showServerError pause Glide, so requests are resumed here or the loading
        // animation would not load again after a retry.
        Glide.with(BuyXFProductWebActivity.this).resumeRequests();
        ImageView ivTarget = new WeakReference<ImageView>(waitImage).get();
        tipLayout.setVisibility(View.VISIBLE);
        if (ivTarget != null)
        {
            Glide.with(BuyXFProductWebActivity.this)
                    .load(Integer.valueOf(R.drawable.web_view_loading))
                    .into(ivTarget);
        }
    }

    /**
     * Runs from the progress callback each time a report above 99 arrives while no main-frame
     * error has been seen, and logs the statistics event on each such run.
     */
    private void showWebView()
    {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        issueLayout.setVisibility(View.GONE);
        serverIssueLayout.setVisibility(View.GONE);
        // The loading image is hidden from here on, so its Glide requests are paused.
        Glide.with(BuyXFProductWebActivity.this).pauseRequests();

        StatisticManager.onEvent("FT03005");
    }

    private void showServerError()
    {
        progressBar.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        issueLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        serverIssueLayout.setVisibility(View.VISIBLE);
        Glide.with(BuyXFProductWebActivity.this).pauseRequests();

        // setOnClickListener replaces any listener from an earlier showing, so repeated errors
        // leave one handler on the button.
        Button btnTryAgain = (Button) findViewById(R.id.server_issue_bn_network_try);
        btnTryAgain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When still offline, a retry from the server panel moves to the network panel
                // instead of reloading.
                if (!NetworkUtils2.isNetworkConnected(BuyXFProductWebActivity.this))
                {
                    showNetworkError();
                    return;
                }

                initViews();
            }
        });
    }


    /**
     * Leaves the progress bar and Glide untouched, unlike the other panel methods.
     */
    private void showNetworkError()
    {
        tipLayout.setVisibility(View.GONE);
        issueLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        serverIssueLayout.setVisibility(View.GONE);

        Button btnTryAgain = (Button) findViewById(R.id.bn_network_try);
        btnTryAgain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps while offline are ignored and the panel stays as it is.
                if (!NetworkUtils2.isNetworkConnected(BuyXFProductWebActivity.this))
                    return;

                initViews();
            }
        });
    }


    @Override
    public void onBackPressed()
    {
        // Back first walks the page's own history; the activity closes only once there is nothing
        // to go back to.
        if (webView.canGoBack())
        {
            webView.goBack();
        } else
        {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_buy_xfproduct_web);
        setTitleRes(R.string.buy_machine);

        progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        webView = (WebView) findViewById(R.id.web_content_view);
        waitImage = (ImageView) findViewById(R.id.wait_imv);
        tipLayout = findViewById(R.id.tip_layout);
        issueLayout = findViewById(R.id.issue_layout);
        serverIssueLayout = findViewById(R.id.server_issue_layout);

        final WebSettings webSettings = webView.getSettings();
        // Page scripts need JavaScript, and DOM storage gives them local storage.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        // Together with overview mode, the page is laid out at its own viewport width and zoomed
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        if (NetworkUtils2.isNetworkConnected(BuyXFProductWebActivity.this))
            initViews();
        else
            showNetworkError();

        webView.setWebViewClient(new WebViewClient()
        {

            // This callback fires for any failing resource, not just the main page, so only a main
            // frame failure switches to the server error panel.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame())
                    return;
                // Set before the panel switch so a later progress report of 100 for the same load
                // does not replace the error panel with the page.
                loadFailed = true;
                showServerError();
            }
        });

        webView.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);

                // Progress runs from 0 to 100, so this holds only at 100; for example, after a
                // main-frame error at 40 the load can still report 100, but the flag keeps the
                // server panel.
                if (newProgress > 99 && !loadFailed)
                    showWebView();
            }
        });
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The WebView is destroyed after the base class finishes its own teardown.
        webView.destroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();
    }
}
