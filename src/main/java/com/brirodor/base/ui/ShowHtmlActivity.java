/*
 * Shows the HTML from the "htmlContent" extra in a WebView with JavaScript turned off. If that
 * extra is blank, it shows a dialog instead.
 */
package com.brirodor.base.ui;

import com.brirodor.base.R;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.utils.AppLogger;

public class ShowHtmlActivity extends BaseSubActivity {
    @BindView(R.id.web_view_html)
    WebView webViewHtml;
    /**
     * Stays null unless the extra is not blank. onCreate checks it before loading the content.
     */
    private String htmlContent;


    private void readHtmlExtra() {
        String html = getIntent().getStringExtra("htmlContent");
        // Logs the full received content.
        AppLogger.log(this, "got htmlContent:" + html);
        if (TextUtils2.isNotBlank(html)) {
            this.htmlContent = html;
        }
    }

    /**
     * With a null base URL, relative links and image paths in the content have no page address to
     * resolve against. Setting a WebViewClient keeps link loads inside this WebView instead of
     * handing them to another app.
     */
    private void showHtmlContent() {
        webViewHtml.getSettings().setJavaScriptEnabled(false);
        webViewHtml.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        webViewHtml.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });

    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_html);
        // Binding must follow setContentView so the WebView can be found, and it must come before
        // showHtmlContent uses the field.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        readHtmlExtra();
        if (TextUtils2.isNotBlank(htmlContent)) {
            showHtmlContent();
        } else {
            // The listener ignores every choice, so the activity stays open with nothing loaded.
            DialogUtils.showConfirmDialogByResId(this, R.string.text_confirm_dialog_title, R.string
                .msg_invalid_content, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                }
            });
        }

    }
}
