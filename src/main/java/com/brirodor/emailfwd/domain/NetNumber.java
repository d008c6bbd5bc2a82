package com.brirodor.emailfwd.domain;

/**
 * A number (device) reached by net push, with its check state in a chooser list.
 */
public class NetNumber {
    private String number;
    private boolean checked;

    public NetNumber() {
    }

    public NetNumber(String number, boolean checked) {
        this.number = number;
        this.checked = checked;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
