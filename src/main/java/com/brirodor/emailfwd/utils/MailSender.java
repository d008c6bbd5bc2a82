/*
 * Sends one email over SMTP with JavaMail and records the result with EmailSender. sendMail picks
 * one of three paths: a fixed Gmail setup when the host is smtp.gmail.com, an authenticated SMTP
 * session, or a "direct" session built without SMTP auth. The last two build the same MIME message
 * and send it either through Transport.send or through an explicit smtps connection. Call
 * setContext and setRequest before sending, because after a successful send both are passed on to
 * EmailSender.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.domain.SendMailRequest;
import com.sun.mail.util.MailSSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender extends Authenticator {

    private Context context;
    private SendMailRequest request;
    /**
     * Default body format used by send(): false sends HTML, true sends plain text.
     */
    private boolean plainText = false;

    private String host = "";
    private String port = "";
    private String reserved = "";
    private String username = "";
    private String password = "";
    private String fromAddress = "";

    private String subject = "";
    private String body = "";

    private String[] recipients;
    private boolean unused = false;

    private boolean useSsl;
    private boolean directSend;
    private boolean authEnabled = true;

    /**
     * Created once per instance, and each sendMail call on the non-Gmail paths appends a body part
     * to it.
     */
    private Multipart multipart = new MimeMultipart();

    /**
     * Registers JavaMail content handlers for the MIME types this class writes on the process-wide
     * default command map. Without them, writing text/html or multipart content can fail to find a
     * handler. Each construction adds the entries again.
     */
    public MailSender() {
        MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
        mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        CommandMap.setDefaultCommandMap(mc);
    }

    /**
     * Settings for the authenticated path: SMTP auth stays on while authEnabled is true, and
     * useSsl adds STARTTLS.
     */
    private Properties buildSmtpProperties() {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);

        if (authEnabled) {
            props.put("mail.smtp.auth", "true");
        }

        if (useSsl) {
            props.put("mail.smtp.starttls.enable", "true");
        }
        return props;
    }

    /**
     * Settings for direct sending with SMTP auth switched off, so Transport.send connects without
     * a login. When useSsl is set, the smtps keys and a MailSSLSocketFactory are added for the
     * explicit smtps connection made in sendMail.
     */
    private Properties buildSmtpsProperties() throws java.security.GeneralSecurityException {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.host", host);
        props.put("mail.smtp.auth", "false");
        props.put("mail.smtp.port", port);
        props.setProperty("mail.transport.protocol", "smtp");

        if (useSsl) {
            MailSSLSocketFactory sf = new MailSSLSocketFactory();
            props.put("mail.smtps.ssl.socketFactory", sf);
            props.put("mail.smtps.host", host);
            props.put("mail.smtps.port", port);

            props.put("mail.smtp.socketFactory.fallback", "false");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.ssl.enable", "true");
            props.setProperty("mail.smtp.quitwait", "false");
        }

        // Sets the name this client announces in EHLO/HELO, made different on each build by
        // appending the current milliseconds.
        props.put("mail.smtp.localhost", "AADD" + System.currentTimeMillis());
        return props;
    }

    /**
     * The sessions in sendMail are built with this object as their Authenticator, so JavaMail
     * calls this when the server asks for a login.
     */
    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }

    /**
     * Takes the port as an int and keeps it as text for the properties. A blank fromAddress falls
     * back to username.
     */
    public MailSender(String host, int port, boolean direct, String username, String password, boolean useSsl, String fromAddress, boolean plainText) {
        this();
        this.host = host;
        this.port = String.valueOf(port);
        this.directSend = direct;
        this.username = username;
        this.password = password;
        this.fromAddress = fromAddress;
        if (TextUtils2.isBlank(fromAddress)) {
            this.fromAddress = username;
        }
        this.useSsl = useSsl;
        this.plainText = plainText;
    }

    /**
     * Uses the plainText flag given to the constructor.
     */
    public boolean send(String to, String subject, String body) throws java.security.GeneralSecurityException, MessagingException {
        return sendMail(to, subject, body, plainText);
    }

    public boolean sendMail(String to, String subject, String body, boolean plainText) throws java.security.GeneralSecurityException, MessagingException {

        // The Gmail path ignores port, SSL, direct mode and the plainText argument. It also skips
        // the empty-field checks below.
        if (host.equals("smtp.gmail.com")) {
            return sendViaGmail(to, subject, body);
        }

        this.body = body;
        this.subject = subject;
        this.recipients = new String[]{to};
        if (!directSend) {
            Properties props = buildSmtpProperties();

            // Returns false without sending when a credential, the sender, the subject or the body
            // is empty. On this path no exception is thrown for these cases.
            if (username.equals("") || password.equals("") ||
                    recipients.length <= 0 || fromAddress.equals("") || this.subject.equals("") ||
                    this.body.equals("")) {
                return false;
            }
            Session session = Session.getInstance(props, this);

            if (AppUtils.isFeatureDisabled()) {
                session.setDebug(true);
            }

            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(fromAddress));

            InternetAddress[] addressTo = new InternetAddress[recipients.length];
            for (int i = 0; i < recipients.length; i++) {
                addressTo[i] = new InternetAddress(recipients[i]);
            }
            msg.setRecipients(MimeMessage.RecipientType.TO, addressTo);
            msg.setSubject(this.subject);
            msg.setSentDate(new Date());

            // setup message body
            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setText(this.body);

            // For HTML the part header is replaced so the body is read as UTF-8 HTML rather than
            // plain text.
            if (!plainText) {
                messageBodyPart.setHeader("Content-Type", "text/html;charset=UTF-8");
            }

            multipart.addBodyPart(messageBodyPart);

            if (!plainText) {
                msg.setContent(multipart, "text/html;charset=UTF-8");
            } else {
                msg.setContent(multipart, "text/plain;charset=UTF-8");
            }

            // Without SSL, Transport.send opens the connection from the session properties and
            // authenticates through this object. With SSL, an smtps transport is opened, logged
            // into with the stored credentials, and then closed. When the no-argument constructor
            // was used, port is "" and parseInt throws NumberFormatException.
            if (!useSsl) {
                Transport.send(msg);
            } else {
                Transport smtps = session.getTransport("smtps");
                smtps.connect(host, Integer.parseInt(port), username, password);
                smtps.sendMessage(msg, msg.getAllRecipients());
                smtps.close();
            }
            // Runs only after the send returned without an exception. It drops the pending request
            // and counts the send.
            EmailSender.removeTodoEmail(context, request);
            EmailSender.increaseSmtpCount(context);
            AppLogger.info(context, "send mail really ok:" + to + "///" + subject + "///" + body);
        } else {
            // Null credentials become "" so that the checks and the explicit smtps login below get
            // strings.
            if (username == null) {
                username = "";
            }
            if (password == null) {
                password = "";
            }

            Properties props = buildSmtpsProperties();

            // Unlike the authenticated path, empty credentials are allowed here, because this
            // session does not log in over SMTP.
            if (recipients.length <= 0 || fromAddress.equals("") || this.subject.equals("") ||
                    this.body.equals("")) {
                return false;
            }

            Session session = Session.getInstance(props, this);

            if (AppUtils.isFeatureDisabled()) {
                session.setDebug(true);
            }

            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(fromAddress));

            InternetAddress[] addressTo = new InternetAddress[recipients.length];
            for (int i = 0; i < recipients.length; i++) {
                addressTo[i] = new InternetAddress(recipients[i]);
            }
            msg.setRecipients(MimeMessage.RecipientType.TO, addressTo);
            msg.setSubject(this.subject);
            msg.setSentDate(new Date());

            // setup message body
            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setText(this.body);

            // On the direct path the body is always sent as HTML, whatever plainText says.
            messageBodyPart.setHeader("Content-Type", "text/html;charset=UTF-8");

            multipart.addBodyPart(messageBodyPart);

            msg.setContent(multipart, "text/html;charset=UTF-8");

            if (!useSsl) {
                Transport.send(msg);
            } else {
                Transport smtps = session.getTransport("smtps");
                smtps.connect(host, Integer.parseInt(port), username, password);
                smtps.sendMessage(msg, msg.getAllRecipients());
                smtps.close();
            }
            EmailSender.removeTodoEmail(context, request);
            EmailSender.increaseSmtpCount(context);
            AppLogger.info(context, "send mail really ok:" + to + "///" + subject + "///" + body);
        }

        return true;
    }

    /**
     * Uses port 587 with STARTTLS and its own Authenticator over copies of the credentials.
     * InternetAddress.parse accepts a comma-separated list in to. A MessagingException is rethrown
     * as a RuntimeException, so callers get it unchecked. This path does not call
     * EmailSender.removeTodoEmail or EmailSender.increaseSmtpCount.
     */
    private boolean sendViaGmail(String to, String subject, String body) {
        final String fromEmail = fromAddress;

        final String user = username;
        final String pass = password;

        Properties props = new Properties();
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true"); //TLS
        props.put("mail.smtp.host", "smtp.gmail.com");
        props.put("mail.smtp.port", "587");

        Session session = Session.getInstance(props,
                new javax.mail.Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(user, pass);
                    }
                });

        try {


            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(fromEmail));
            message.setRecipients(
                    Message.RecipientType.TO,
                    InternetAddress.parse(to));
            message.setSubject(subject);
            message.setText(body);

            Transport.send(message);

            AppLogger.info(context, "Sent message successfully....");
        } catch (MessagingException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRequest(SendMailRequest request) {
        this.request = request;
    }
}
