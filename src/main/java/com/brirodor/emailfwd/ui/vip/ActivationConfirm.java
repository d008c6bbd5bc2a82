/*
 * Retries activation with the code held by the given ActivationPrompt: on choice 0 it calls the
 * activity's activateWithVps with that code, and any other choice does nothing.
 */
package com.brirodor.emailfwd.ui.vip;

import com.brirodor.base.utils.DialogUtils;

class ActivationConfirm implements DialogUtils.OnChoiceListener {
    final ActivationPrompt prompt;
    ActivationConfirm(ActivationPrompt activationPrompt) {
        this.prompt = activationPrompt;
    }

    @Override
    public void onChoice(int i) {
        if(i == 0){
            prompt.activity.activateWithVps(prompt.code);
        }
    }
}
