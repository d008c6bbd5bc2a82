/*
 * Contact name and phone with a checked flag that starts false and is flipped by taps in the
 * contact picker.
 */
package com.brirodor.base.domain;

public class ContactItem {

    private String name;
    private String phone;
    private boolean checked = false;

    /**
     * Leaves name and phone null.
     */
    public ContactItem() {

    }

    public ContactItem(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void toggleChecked() {
        this.checked = !checked;
    }
}
