/*
 * Holds the label and checkbox of one group row, and ContactGroupAdapter stores it as the row tag.
 * Only the checkbox has a getter.
 */
package com.brirodor.base.ui;

import android.widget.CheckBox;
import android.widget.TextView;

public class GroupViewHolder {
    
    private CheckBox checkBox;
    private TextView textView;

    public GroupViewHolder(TextView textView, CheckBox checkBox) {
        this.checkBox = checkBox;
        this.textView = textView;
    }

    public CheckBox getCheckBox() {
        return this.checkBox;
    }
}
