package com.brirodor.emailfwd.domain;

/**
 * Outcome of LicenseManager.checkLicense: whether the licence holds, whether to warn, and the
 * message to show.
 */
public class CheckLicenseResult {
    private boolean valid;
    private boolean warning;
    private String message;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
