/*
 * Sets and clears the activity's webViewHtml field. The constructor looks up the WebView by id in
 * the source view, and ButterKnife's required lookup throws if it is absent. unbind nulls the
 * field and throws when called a second time.
 */
package com.brirodor.base.ui;

import com.brirodor.base.R;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShowHtmlActivity_ViewBinding implements Unbinder {
    private ShowHtmlActivity target;

    @UiThread
    public ShowHtmlActivity_ViewBinding(ShowHtmlActivity target, View source) {
        this.target = target;

        target.webViewHtml = Utils.findRequiredViewAsType(source, R.id.web_view_html, "field 'webViewHtml'", WebView.class);
    }

    @Override
    public void unbind() {
        ShowHtmlActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webViewHtml = null;
    }
}
