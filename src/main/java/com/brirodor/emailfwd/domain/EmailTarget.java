package com.brirodor.emailfwd.domain;

/**
 * A forward target e-mail address, kept as JSON list by JsonConverters.
 */
public class EmailTarget {
    private String email;
    private boolean checked;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
