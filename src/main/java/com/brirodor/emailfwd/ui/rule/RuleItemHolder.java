/*
 * Keeps a list row's text view and checkbox together as a view tag; only the checkbox is exposed.
 */
package com.brirodor.emailfwd.ui.rule;

import android.widget.CheckBox;
import android.widget.TextView;

public class RuleItemHolder {
    public RuleItemHolder(TextView textView, CheckBox checkBox) {
        this.checkBox = checkBox;
        this.textView = textView;
    }

    private CheckBox checkBox;

    private TextView textView;

    public CheckBox getCheckBox() {
        return checkBox;
    }


}
