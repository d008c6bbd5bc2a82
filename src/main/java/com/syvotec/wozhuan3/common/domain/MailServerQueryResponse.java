/*
 * Answer to a mail server query: an email id plus a list of MailServerConfig entries. The list is
 * stored by reference and is null until setMailServerConfigs runs.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.List;

public final class MailServerQueryResponse {
    private String emailId;
    private List<MailServerConfig> mailServerConfigs;

    public String getEmailId() {
        return emailId;
    }

    public List<MailServerConfig> getMailServerConfigs() {
        return mailServerConfigs;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setMailServerConfigs(List<MailServerConfig> mailServerConfigs) {
        this.mailServerConfigs = mailServerConfigs;
    }
}
