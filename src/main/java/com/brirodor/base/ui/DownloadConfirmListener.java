/*
 * Receives the confirm dialog's answer and, only for choice 0, opens the click listener's stored
 * url through that listener's activity.
 */
package com.brirodor.base.ui;

import com.brirodor.base.utils.DialogUtils;

class DownloadConfirmListener implements DialogUtils.OnChoiceListener {
    final DownloadClickListener clickListener;

    DownloadConfirmListener(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onChoice(int choice) {
        if (choice == 0) {
            clickListener.activity.openUrl(clickListener.url);
        }
    }
}
