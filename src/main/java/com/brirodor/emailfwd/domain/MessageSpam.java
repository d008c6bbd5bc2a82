/*
 * Serializable record pairing a message body, sender and receive time with an incoming-message id.
 * Its fields are package-private with plain accessors. There is no equals or hashCode, so
 * instances compare by identity.
 */
package com.brirodor.emailfwd.domain;

import java.io.Serializable;

public class MessageSpam implements Serializable {
    String body;
    String fromAddress;
    String messageInId;
    long recvDate;

    public String getBody() {
        return body;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    /**
     * Stored as a plain string, and nothing here checks that a matching MessageIn exists.
     */
    public String getMessageInId() {
        return messageInId;
    }

    public long getRecvDate() {
        return recvDate;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setMessageInId(String messageInId) {
        this.messageInId = messageInId;
    }

    public void setRecvDate(long recvDate) {
        this.recvDate = recvDate;
    }
}
