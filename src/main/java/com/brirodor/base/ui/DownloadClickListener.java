/*
 * Reacts to a click by showing a confirm dialog about going to a download page. It passes itself
 * to a DownloadConfirmListener, which later reads this object's activity and url fields to open
 * the link.
 */
package com.brirodor.base.ui;

import com.brirodor.base.R;

import android.view.View;

import com.brirodor.base.utils.DialogUtils;

class DownloadClickListener implements View.OnClickListener {
    final ShowImageActivity activity;
    final String url;

    DownloadClickListener(ShowImageActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }


    @Override
    public void onClick(View v) {
        DialogUtils.showConfirmDialogByResId(activity, R.string.text_confirm_dialog_title, R.string.goto_download_page, new DownloadConfirmListener(this));
    }
}
