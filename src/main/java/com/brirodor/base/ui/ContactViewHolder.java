/*
 * Holds the name, number and checkbox views of one contact row, and ContactListAdapter stores it
 * as the row tag. Only the checkbox has a getter.
 */
package com.brirodor.base.ui;

import android.widget.CheckBox;
import android.widget.TextView;

public class ContactViewHolder {
    private CheckBox checkBox;
    private TextView nameView;
    private TextView numberView;

    public ContactViewHolder(TextView nameText, TextView phoneText, CheckBox chk) {
        this.checkBox = chk;
        this.nameView = nameText;
        this.numberView = phoneText;
    }

    public CheckBox getCheckBox() {
        return this.checkBox;
    }
}
