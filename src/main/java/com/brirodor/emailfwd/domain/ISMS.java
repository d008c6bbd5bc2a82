/*
 * Shared read-only view over messages, implemented by MessageIn and MessageOut.
 */
package com.brirodor.emailfwd.domain;

import java.io.Serializable;

public interface ISMS extends Serializable {
    String getBody();

    /**
     * MessageIn returns 0 and MessageOut returns 1.
     */
    int getType();

    /**
     * 目标/发送者地址
     */
    String getToAddress();

    /**
     * 发送者/接收者地址
     */
    String getFromAddress();

    int getThreadId();

    String getMessageId();

    long getOccurTime();
}
