package com.brirodor.emailfwd.domain;

/**
 * A WeChat target number in the chooser list.
 */
public class WxNumber extends NetNumber {

    public WxNumber(String number, boolean checked) {
        super(number, checked);
    }

    public void toggleChecked() {
        setChecked(!isChecked());
    }
}
