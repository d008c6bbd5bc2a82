/*
 * Handles the choice made on the activation-failure dialog, ignoring which button was pressed. On
 * the pro channel with a non-blank code, it shows a second notice whose ActivationConfirm can
 * resend that same code; otherwise nothing follows. ActivationConfirm reads the activity and code
 * fields.
 */
package com.brirodor.emailfwd.ui.vip;

import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.AppUtils;

import com.brirodor.base.utils.TextUtils2;

class ActivationPrompt implements DialogUtils.OnChoiceListener {
    final EditVIPActivity activity;
    final String code;

    ActivationPrompt(EditVIPActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onChoice(int i) {
        if(AppUtils.isProChannel(activity)) {
            if (TextUtils2.isNotBlank(code)) {
                DialogUtils.showConfirmDialogByResId(activity, R.string.notice, R.string.alipay_maybe_success, new ActivationConfirm(this));
            }
        }

    }
}
