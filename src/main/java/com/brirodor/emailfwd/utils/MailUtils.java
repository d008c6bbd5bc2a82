/*
 * Pulls display data out of JavaMail messages: sender, recipients, sent time, size, subject, body
 * text and whether there are attachments. It also maps raw error text to localized messages and
 * strips HTML to plain text. The body and attachment helpers walk the MIME tree recursively. All
 * methods are static and share one HtmlCleaner, which is set up in the static block.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.mail.Address;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailUtils {

    private static HtmlCleaner cleaner;


    static {
        // The cleaner is built once here and shared by every toPlainText call.
        CleanerProperties props = new CleanerProperties();
        // Pruning drops script and style elements with their contents, so code and CSS text never
        // reach the plain-text output.
        props.setPruneTags("script,style");

        cleaner = new HtmlCleaner(props);
    }

    /**
     * 发件人
     */
    public static String getSenderName(Message message) throws MessagingException, UnsupportedEncodingException {
        // Uses only the first From address. The result is "decoded personal name (address)", or
        // just "(address)" when there is no personal name. It is empty when there is no From
        // header.
        String text = "";

        Address[] from = message.getFrom();

        if (from == null || from.length < 1) return text;

        InternetAddress senderAddress = (InternetAddress) from[0];

        String senderPersonal = senderAddress.getPersonal();

        if (senderPersonal != null) {
            text += MimeUtility.decodeText(senderPersonal) + " ";
        }

        text += "(" + senderAddress.getAddress() + ")";

        return text;
    }

    /**
     * 所有人员
     */
    public static String getRecipientList(Message message, Message.RecipientType type) throws MessagingException {

        // A null type collects all recipients (To, Cc and Bcc together). Otherwise only the given
        // type is used. Addresses are joined by commas with no spaces.
        StringBuffer recipientAddress = new StringBuffer();

        Address[] recipients = null;

        if (type == null) {
            recipients = message.getAllRecipients();
        } else {
            recipients = message.getRecipients(type);
        }

        // Returning early here also keeps the trailing-comma removal below from running on an
        // empty buffer.
        if (null == recipients || recipients.length < 1) {
            return "";
        }

        for (Address address : recipients) {
            InternetAddress internetAddress = (InternetAddress) address;
            recipientAddress.append(internetAddress.toUnicodeString()).append(",");
        }
        // Removes the comma left after the last address; at least one address was appended, so the
        // buffer is never empty here.
        recipientAddress.deleteCharAt(recipientAddress.length() - 1);

        return recipientAddress.toString();
    }

    /**
     * 发送时间
     */
    public static long getSentTimeMillis(Message message) throws MessagingException {

        // Messages without a Date header fall back to the current clock, so callers always get a
        // usable timestamp.
        Date date = message.getSentDate();

        if (date == null) {
            return System.currentTimeMillis();
        }

        return date.getTime();
    }

    /**
     * 邮件大小，Kbyte单位
     */
    public static long getSizeKb(Message message) {
        // Integer division rounds down, so 1500 bytes gives 1 and 500 bytes gives 0. If getSize
        // throws, the preset value 1 is returned.
        long size = 1L;
        try {
            size = message.getSize() / 1024;
        } catch (Exception err) {
        }
        return size;
    }

    /**
     * 邮件主题
     */
    public static String getSubject(Message item) throws MessagingException, UnsupportedEncodingException {
        // 标题
        if (TextUtils2.isBlank(item.getSubject())) {
            // 使用getSubject()方法可以获得标题.但是对于主题特殊没有标题的情况需要从消息头中获得.
            String[] tmp;
            // A blank subject triggers a fallback to the raw Subject headers: each one is
            // unfolded, decoded and appended. Any failure here is logged and yields an empty
            // string rather than an exception.
            try {
                tmp = item.getHeader("Subject");
                if (tmp != null && tmp.length != 0) {
                    try {
                        StringBuffer sbt = new StringBuffer();
                        for (String str : tmp) {
                            sbt.append(MimeUtility.decodeText(MimeUtility
                                    .unfold(str)));
                        }
                        return sbt.toString();
                    } catch (UnsupportedEncodingException e) {
                        AppLogger.error("", e);
                    }
                }
                return "";
            } catch (Exception e) {
                AppLogger.error("", e);
                return "";
            }
        } else {
            // The normal path decodes any MIME encoded-words still left in the subject.
            return MimeUtility.decodeText(item.getSubject());
        }
    }

    /**
     * 获取邮件正文内容
     */
    public static String getTextContent(Part part) throws IOException,
            FolderClosedException, MessageRemovedException, MessagingException {

        // Returns the first text it finds, or null when the part holds none.
        String content = null;

        if (part.isMimeType("text/*")) {
            content = (String) part.getContent();
            return content;
        }

        // In an alternative group, plain text is kept as a fallback and the first non-null HTML
        // wins. Any other subpart type is returned as soon as it is reached, even if that is null.
        if (part.isMimeType("multipart/alternative")) {
            // prefer html text over plain text
            Multipart mp = (Multipart) part.getContent();
            String text = null;

            for (int i = 0; i < mp.getCount(); i++) {
                Part bp = mp.getBodyPart(i);
                if (bp.isMimeType("text/plain")) {
                    if (text == null)
                        text = getTextContent(bp);
                    continue;
                } else if (bp.isMimeType("text/html")) {
                    String s = getTextContent(bp);
                    if (s != null)
                        return s;
                } else {
                    return getTextContent(bp);
                }
            }
            // Reached only when no HTML alternative gave text; this is the first plain-text
            // result, or null.
            return text;
        } else if (part.isMimeType("multipart/*")) {
            // Mixed or related multiparts return the first subpart, in order, whose recursive
            // search gives non-null text.
            Multipart mp = (Multipart) part.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                String s = getTextContent(mp.getBodyPart(i));
                if (s != null)
                    return s;
            }
        }

        // Non-text, non-multipart parts such as images yield null.
        return null;
    }

    /**
     * Checks multipart children one by one and stops at the first sign of an attachment. A child
     * counts when its disposition is attachment or inline, when it is a nested multipart holding
     * one, or when its content type mentions "application" or "name".
     */
    public static boolean hasAttachment(Part part) throws IOException,
            FolderClosedException, MessageRemovedException, MessagingException {

        boolean attachmentExists = false;

        String contentType;

        if (part.isMimeType("multipart/*")) {
            MimeMultipart mp = (MimeMultipart) part.getContent();

            int mpCount = mp.getCount();

            for (int m = 0; m < mpCount; m++) {

                Part mPart = mp.getBodyPart(m);

                String disposition = mPart.getDisposition();

                // Inline parts also count as attachments here, so embedded images set the flag.
                if (disposition != null
                        && (disposition.equalsIgnoreCase(Part.ATTACHMENT) || disposition
                        .equalsIgnoreCase(Part.INLINE))) {
                    attachmentExists = true;
                } else if (mPart.isMimeType("multipart/*")) {
                    // Recursing into a nested multipart overwrites the flag. The loop only breaks
                    // on true, so a false result just moves on to the next child.
                    attachmentExists = hasAttachment(mPart);
                } else {
                    contentType = mPart.getContentType();

                    // The type string is searched as raw text, so "name" can match a name=
                    // parameter as well as the word inside another token.
                    if (contentType.indexOf("application") != -1) {
                        attachmentExists = true;
                    }
                    if (contentType.indexOf("name") != -1) {
                        attachmentExists = true;
                    }
                }

                if (attachmentExists) {
                    break;
                }
            }

        } else if (part.isMimeType("message/rfc822")) {
            // Attached whole messages are checked by recursing into the embedded message's own
            // parts.
            attachmentExists = hasAttachment((Part) part.getContent());
        }
        return attachmentExists;
    }

    /**
     * Maps raw error text to one of four string resources, testing in this order: login, timeout,
     * SSL, then a general tip. Blank input returns an empty string.
     */
    public static String getErrorMessage(Context context, String error) {
        if (TextUtils2.isBlank(error)) return "";

        // Only this first group is matched case-insensitively. For example, "AUTHENTICATE failed"
        // contains "auth" and maps to the login error, even if it also mentions a timeout.
        if (error.toLowerCase().contains("unable to log on") ||
                error.toLowerCase().contains("auth") ||
                error.toLowerCase().contains("login")) {
            return context.getString(R.string.error_unable_to_login);
        } else if (error.contains("timeout")) {
            return context.getString(R.string.error_network_timeout);
        } else if (error.contains("ssl") ||
                error.contains("EOF on socket")) {
            return context.getString(R.string.error_ssl);
        } else {
            // Anything not recognized above falls through to the general check-error tip.
            return context.getString(R.string.check_error_tips);
        }
    }

    /**
     * Null gives an empty string. HTML is cleaned only if both angle brackets appear, so "a < b"
     * without a closing bracket is left as is. Line breaks are then removed by
     * TextUtils2.removeLineBreaks.
     */
    public static String toPlainText(String input) {

        if (input == null) return "";

        String text = input;

        if (text.contains("<") && text.contains(">")) {
            TagNode node = cleaner.clean(text);
            text = node.getText().toString();
        }

        text = TextUtils2.removeLineBreaks(text);

        return text;
    }


}
