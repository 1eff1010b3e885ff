/*
 * Shows a web page in a WebView. onCreate reads the address from the "webview_url" extra and
 * builds a JavaScript-enabled WebView. Every onResume calls loadPage, which puts the WebView into
 * the container, starts loading and shows a loading dialog until the page finishes. onDestroy
 * blanks and destroys the WebView before the activity goes.
 */
package com.belnebex.promovie.applemoviemaker.persionnal.lopin;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.belnebex.R;

import app.login.dialog.LoadingDialog;

public class ProiOmvieActivity extends AppCompatActivity {

    public ConstraintLayout container;
    public WebView webView;
    public LoadingDialog loadingDialog;
    public String url;

    /**
     * The settings block runs only when webView has been cleared, so after onCreate it is skipped.
     * The clients are replaced on each call. Removing the container's views first keeps the
     * WebView from being added a second time when onResume runs again.
     */
    public final void loadPage(String url) {
        if (webView == null) {
            webView = new WebView(this);
            WebSettings settings = webView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        container.removeAllViews();
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();

            }
        });
        container.addView(webView);
        loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        container = findViewById(R.id.container);
        webView = new WebView(this);
        loadingDialog = new LoadingDialog(this);
        url = getIntent().getExtras().getString("webview_url");
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPage(url);
    }

    /**
     * Loading empty HTML and turning off JavaScript stops the current page before destroy. Because
     * webView is nulled, a later loadPage would build a new one.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        container.removeAllViews();
        super.onDestroy();
    }
}
