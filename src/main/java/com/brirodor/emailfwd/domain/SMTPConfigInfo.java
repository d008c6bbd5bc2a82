/*
 * Mutable settings for sending mail over SMTP, read and written through public fields; toString
 * prints every field except userPass.
 */
package com.brirodor.emailfwd.domain;

public class SMTPConfigInfo {
    public boolean fwdByText;
    public String host;
    public boolean noAuth;
    /**
     * The port is kept as text, not as a number.
     */
    public String port;
    public boolean ssl;
    public String userName;
    public String userPass;
    public String mailFrom;

    @Override
    public String toString() {
        return "SMTPConfigInfo{" +
                "userName='" + userName + '\'' +
                ", ssl=" + ssl +
                ", noAuth=" + noAuth +
                ", mailFrom='" + mailFrom + '\'' +
                ", host='" + host + '\'' +
                ", port='" + port + '\'' +
                ", fwdByText=" + fwdByText +
                '}';
    }
}
