/*
 * Shows a server-hosted payment page inside a WebView with JavaScript enabled. The page address is
 * the server URL from UrlConstants plus a fixed path. The WebViewClient callbacks share the
 * progressDialog field. When a page starts loading, the WebView is hidden and a loading dialog is
 * created. When the page finishes, the dialog is dismissed and the WebView is shown again. The
 * dialog is created only while the field is null, and the field is never reset after dismissal, so
 * only the first page start shows a dialog.
 */
package com.brirodor.emailfwd.ui.vip;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;

import app.service.UrlConstants;

public class BuyCodeActivity extends BaseSubActivity {
    private WebView webView;
    private ProgressDialog progressDialog;

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript must be enabled before the page loads so that its scripts run.
        WebSettings webSettings = webView.getSettings();
        //让WebView支持JavaScript交互
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(UrlConstants.getServerUrl(this) + "/en/paypal");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }
                }
                webView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hiding the WebView while a page loads keeps a partly drawn page out of view
                // until onPageFinished makes it visible again.
                webView.setVisibility(View.INVISIBLE);
                if (progressDialog == null) {
                    // The last two arguments make the dialog indeterminate and cancelable, so the
                    // user can close it with Back.
                    progressDialog = ProgressDialog.show(BuyCodeActivity.this, getString(R.string.text_loading), getString(R.string.text_loading), true, true);
                }
            }
        });
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate, so the base class already has an
        // inflated view tree.
        setContentView(R.layout.activity_buy_code);
        super.onCreate(savedInstanceState);
        initWebView();
        setTitle(getString(R.string.text_activate_code));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
