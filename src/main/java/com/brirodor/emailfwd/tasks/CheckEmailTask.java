package com.brirodor.emailfwd.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.CheckLogDao;
import com.brirodor.emailfwd.db.CheckStatLogDao;
import com.brirodor.emailfwd.domain.CheckLog;
import com.brirodor.emailfwd.domain.CheckStatLog;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.MonitoredEmail;
import com.brirodor.emailfwd.ui.main.MainActivity;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AutoSwitch;
import com.brirodor.emailfwd.utils.BroadcastHelper;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.FwdCounter;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.MailUtils;
import com.brirodor.emailfwd.utils.NotificationUtils;
import com.brirodor.emailfwd.utils.SuccessRecordStore;
import com.sun.mail.iap.ProtocolException;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.protocol.IMAPProtocol;

import mail.GmailHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.AndTerm;
import javax.mail.search.ComparisonTerm;
import javax.mail.search.SentDateTerm;
import javax.mail.search.SizeTerm;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import text.ListUtils;
import com.brirodor.base.utils.TextUtils2;

/**
 * Checks one monitored mailbox once on its own thread. It filters the new mail, logs statistics
 * and broadcasts each accepted message.
 */
public class CheckEmailTask extends Thread {
    private final MonitoredEmail monitoredEmail;

    private final Context context;
    private static Gson gson = new Gson();

    // newest first
    private static Comparator comparator = new Comparator() {
        public int compareByRecvDate(MessageIn o1, MessageIn o2) {
            return Long.compare(o2.getRecvDate(), o1.getRecvDate());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByRecvDate((MessageIn) o1, (MessageIn) o2);
        }
    };


    public CheckEmailTask(Context context, MonitoredEmail monitoredEmail) {
        this.monitoredEmail = monitoredEmail;
        this.context = context;
    }

    @Override
    public void run() {
        // Checks run in this order: the mailbox switch, then the global switch, then the license.
        // Each one ends the task early.
        if (!monitoredEmail.isEnable()) {
            AppLogger.info(this.context, "email " + monitoredEmail.getEmail() + " not enabled, check task abort.");
            return;
        }

        if (!AutoSwitch.isAutoSwitchOn(this.context)) {
            AppLogger.info(this.context, "global switch off, email " + monitoredEmail.getEmail() + " check task abort.");
            return;
        }

        // Mail is also checked while only a few sends remain. The expiry notification is shown
        // only when neither condition holds.
        if (LicenseManager.isLicenseValid(this.context) || LicenseManager.hasFewRemainingSends(this.context)) {
            checkMail();
        } else {
            AppLogger.info(this.context, "not valid check times");
            if (!LicenseManager.hasFewRemainingSends(this.context)) {
                NotificationUtils.showChannelNotification(context, context.getString(R.string.app_name), context.getString(R.string.warn_license_expired), MainActivity.class);
            }
        }
    }

    /**
     * The check type is compared as an exact string: "POP3", "OAuth Gmail", or anything else,
     * which is treated as IMAP. OAuth Gmail opens no store or folder, so both stay null and the
     * finally block skips them.
     */
    private void checkMail() {
        Folder emailFolder = null;
        Store store = null;
        try {
            Properties props = new Properties();
            if (this.monitoredEmail.getCer().getCheckType().equals("POP3")) {
                props.put("mail.pop3.host", this.monitoredEmail.getCer().getTheHost());
                props.put(this.monitoredEmail.getCer().isSsl() ? "mail.pop3s.port" : "mail.pop3.port", String.valueOf(this.monitoredEmail.getCer().getThePort()));
                props.put("mail.pop3.starttls.enable", String.valueOf(this.monitoredEmail.getCer().isSsl()));
            } else if (this.monitoredEmail.getCer().getCheckType().equals("OAuth Gmail")) {
                // no store properties for OAuth Gmail
            } else {
                if (this.monitoredEmail.getCer().isSsl()) {
                    props.setProperty("mail.store.protocol", "imap");
                } else {
                    props.setProperty("mail.store.protocol", "imaps");
                }
                props.setProperty("mail.imap.host", this.monitoredEmail.getCer().getTheHost());
                props.setProperty(this.monitoredEmail.getCer().isSsl() ? "mail.imaps.port" : "mail.imap.port", String.valueOf(this.monitoredEmail.getCer().getThePort()));
            }

            // A new Session is built per check from the type-specific properties set above.
            Session session = Session.getInstance(props);
            if (this.monitoredEmail.getCer().getCheckType().equals("POP3")) {
                if (this.monitoredEmail.getCer().isSsl()) {
                    store = session.getStore("pop3s");
                } else {
                    store = session.getStore("pop3");
                }

                store.connect(this.monitoredEmail.getCer().getTheHost(), this.monitoredEmail.getCer().getUserName(), this.monitoredEmail.getCer().getPassword());
                emailFolder = store.getFolder("INBOX");
            } else if (this.monitoredEmail.getCer().getCheckType().equals("OAuth Gmail")) {
                // no store for OAuth Gmail

            } else {
                if (this.monitoredEmail.getCer().isSsl()) {
                    store = session.getStore("imaps");
                } else {
                    store = session.getStore("imap");
                }

                store.connect(this.monitoredEmail.getCer().getTheHost(), this.monitoredEmail.getCer().getUserName(), this.monitoredEmail.getCer().getPassword());
                emailFolder = store.getFolder("INBOX");
            }

            Message[] messages = null;
            if (monitoredEmail.getCer().getCheckType().equals("POP3")) {
                //pop3
                messages = fetchPop3Messages(emailFolder, store);
            } else if (monitoredEmail.getCer().getCheckType().equals("OAuth Gmail")) {
                //gmail
                messages = fetchGmailMessages(emailFolder, store);
            } else {
                //imap
                messages = fetchImapMessages(emailFolder, store);
            }

            processMessages(messages);

        } catch (Exception e) {
            AppLogger.error("", e);
            e.getMessage();
            // Errors are recorded asynchronously in the stat log. The finally block still closes
            // the folder and store, and close failures are ignored.
            notifyCheckError(e);

        } finally {
            if (emailFolder != null) {
                try {
                    // Passing false closes the folder without expunging, which matches the
                    // read-only open.
                    emailFolder.close(false);
                } catch (Exception e) {
                }
            }
            if (store != null) {
                try {
                    store.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The folder returned for an IMAP store is cast to IMAPFolder. The ID command is sent before
     * the folder is opened.
     */
    private Message[] fetchImapMessages(Folder inbox, Store store) throws MessagingException {
        Message[] imapMessages;
        IMAPFolder imapFolder = (IMAPFolder) inbox;

        //for 163email
        if (monitoredEmail.getCer().getTheHost().contains("163.com")) {
            imapFolder.doCommand(new IMAPFolder.ProtocolCommand() {
                @Override
                public Object doCommand(IMAPProtocol p) throws ProtocolException {
                    p.id("FUTONG");
                    return null;
                }
            });
        }

        imapFolder.open(Folder.READ_ONLY);
        imapMessages = searchMessages(imapFolder);

        if (imapMessages != null) {
            AppLogger.info(this.context, "got imap new email messages.length---" + monitoredEmail.getEmail() + "," + imapMessages.length);
        } else {
            AppLogger.info(this.context, "got empty imap messages for " + monitoredEmail.getEmail());
        }
        return imapMessages;
    }

    private Message[] fetchGmailMessages(Folder inbox, Store store) throws IOException {
        return GmailHelper.fetchUnreadMessages(context);
    }

    private Message[] fetchPop3Messages(Folder inbox, Store store) throws MessagingException {
        inbox.open(Folder.READ_ONLY);
        Message[] messages = null;
        messages = searchMessages(inbox);
        if (messages != null) {
            AppLogger.info(this.context, "got new pop3 email messages.length---" + messages.length);
        } else {
            AppLogger.info(this.context, "got empty pop3 messages");
        }
        return messages;
    }

    /**
     * Builds a MessageIn for each message in this order: sender filter, duplicate check, then
     * keyword filter. The full body is read only after the cheap checks pass. A failure on one
     * message is logged and skips only that message.
     */
    private List<MessageIn> filterMessages(long now, Message[] messages) {

        List<MessageIn> messageIns = new ArrayList<>();

        for (Message message : messages) {
            try {
                MessageIn messageIn = new MessageIn();

                messageIn.setSize(MailUtils.getSizeKb(message));
                messageIn.setTitle(MailUtils.toPlainText(MailUtils.getSubject(message)));
                messageIn.setRecvDate(MailUtils.getSentTimeMillis(message));
                messageIn.setFromAddress(MailUtils.getSenderName(message));
                messageIn.setToAddress(MailUtils.getRecipientList(message, null));

                if (this.monitoredEmail != null) {
                    messageIn.setMonitoredEmail(this.monitoredEmail.getEmail());
                }

                messageIn.setContainAttachment(MailUtils.hasAttachment(message));

                //filter_notmatch
                if (monitoredEmail.getCeo().isOnlyFromAdddress() && !matchesFromAddress(messageIn.getFromAddress())) {
                    AppLogger.info(this.context, "not match from address ," + messageIn.getFromAddress() + ",title:" + messageIn.getTitle() + ",rule:" + monitoredEmail.getCeo().getFromAddress());
                    messageIn.setEmailContentAll("");
                    reportFiltered(now, messageIn, FilterType.filtered_notmatch);
                    continue;
                }

                // Duplicates are detected by MessageIn key against previously recorded successes.
                if (SuccessRecordStore.getInstance().hasRecords(this.context, messageIn.getKey())) {
                    //repeated check
                    messageIn.setEmailContentAll("");
                    reportFiltered(now, messageIn, FilterType.repeated);
                    continue;
                }

                //get full content to check keywords
                messageIn.setEmailContentAll(MailUtils.toPlainText(MailUtils.getTextContent(message)));
                messageIn.setBody(messageIn.getEmailContentAll());

                //filter_notmatch
                if (monitoredEmail.getCeo().isOnlyKeywords() && !matchesKeywords(messageIn.getTitle(), messageIn.getBody())) {
                    AppLogger.info(this.context, "not match keywords ," + messageIn.getFromAddress() + ",title:" + messageIn.getTitle() + ",rule:" + monitoredEmail.getCeo().getKeywords());
                    messageIn.setEmailContentAll("");
                    reportFiltered(now, messageIn, FilterType.filtered_notmatch);
                    continue;
                }


                AppLogger.info(this.context, "got new email:" + messageIn.getTitle() + " from " + messageIn.getFromAddress());
                messageIns.add(messageIn);

            } catch (Exception e) {
                AppLogger.error("", e);
            }
        }


        return messageIns;
    }

    private enum FilterType {
        filtered_toobig, repeated, filtered_notmatch
    }


    /**
     * Limits the search to messages sent within the last day and below a size cap. For example, a
     * value of 4 gives 0.5*4*1024*1024 = 2097152 bytes, truncated to int.
     */
    private Message[] searchMessages(Folder inbox) throws MessagingException {

        Date since = DateTimeUtils.daysAgo(1);

        SentDateTerm sentDateTerm = new SentDateTerm(ComparisonTerm.GE, since);

        SizeTerm sizeTerm = new SizeTerm(ComparisonTerm.LE, ((int) (0.5 * monitoredEmail.getCeo().getSkipMinSizeInMb() * 1024 * 1024)));

        AndTerm andTerm = new AndTerm(sizeTerm, sentDateTerm);

        Message[] messages = inbox.search(andTerm);

        return messages;
    }

    /**
     * The rule is a whitespace-separated list. A match on any one entry, as a case-insensitive
     * substring of the sender, is enough. A blank rule or a blank sender never matches.
     */
    private boolean matchesFromAddress(String fromAddress) {
        if (TextUtils2.isNotBlank(monitoredEmail.getCeo().getFromAddress())
                && TextUtils2.isNotBlank(fromAddress)) {
            //空格分隔关键字
            String[] keywords = monitoredEmail.getCeo().getFromAddress().split("\\s+");
            String msgTxtLower = fromAddress.toLowerCase();
            for (String keyw : keywords) {
                if (TextUtils2.isBlank(keyw)) {
                    continue;
                }
                if (msgTxtLower.contains(keyw.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesKeywords(String title, String text) {

        if ((TextUtils2.isNotBlank(title) || TextUtils2.isNotBlank(text)) && TextUtils2.isNotBlank(monitoredEmail.getCeo().getKeywords())) {
            // Keywords are separated by "###". A keyword matches if it appears, trimmed and
            // case-insensitive, in the title or the body.
            String[] keywords = monitoredEmail.getCeo().getKeywords().split("###");
            String titleLower = title == null ? "" : title.trim().toLowerCase();
            String textLower = text == null ? "" : text.trim().toLowerCase();
            for (String keyw : keywords) {
                if (TextUtils2.isBlank(keyw)) {
                    continue;
                }
                if (textLower.contains(keyw.toLowerCase().trim()) || titleLower.contains(keyw.toLowerCase().trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void logCheckError(Exception e, Boolean arg) {
        try {
            CheckStatLog checkStatLog = new CheckStatLog();
            checkStatLog.setEmailId(monitoredEmail.getEmail());
            checkStatLog.setDatetime(System.currentTimeMillis());
            checkStatLog.setSuccess(false);
            checkStatLog.setErrorMsg(e.getMessage());
            checkStatLog.setErrorReason(MailUtils.getErrorMessage(context, e.getMessage()));
            CheckStatLogDao.getInstance().insert(this.context, checkStatLog);
        } catch (Exception e2) {
            AppLogger.error("", e2);
        }
    }

    private void saveFilteredLog(long now, FilterType type, MessageIn messageIn, Boolean arg) {
        CheckLog checkLog = new CheckLog();
        checkLog.setEmailId(monitoredEmail.getEmail());
        checkLog.setDatetime(now);
        checkLog.setSuccess(true);
        // Too-big and not-match both set filtered, while repeated sets repeated. Repeated entries
        // are only logged and never inserted.
        if (type.equals(FilterType.filtered_toobig) || type.equals(FilterType.filtered_notmatch)) {
            checkLog.setFiltered(true);
        } else if (type.equals(FilterType.repeated)) {
            checkLog.setRepeated(true);
        }
        checkLog.setFrom(messageIn.getFromAddress());
        checkLog.setSubject(messageIn.getTitle());
        checkLog.setSentDatetime(messageIn.getOccurTime());
        checkLog.setContent("");
        if (type.equals(FilterType.filtered_toobig)) {
            // Size is converted from KB to MB for the message. For example, 2048 gives "2.0".
            checkLog.setErrorMsg(String.format(context.getString(R.string.log_filtered_by_size_msg), String.valueOf((messageIn.getSize() * 1.0) / 1024)));
        } else if (type.equals(FilterType.filtered_notmatch)) {
            checkLog.setErrorMsg(String.format(context.getString(R.string.log_filtered_by_keywords_msg)));
        } else {
            checkLog.setErrorMsg(context.getString(R.string.log_filtered_by_repeated_msg));
        }
        if (!checkLog.isRepeated()) {
            CheckLogDao.getInstance().insert(this.context, checkLog);
        } else {
            AppLogger.info(this.context, "repeated for " + monitoredEmail.getEmail());
        }
    }

    private void saveCheckLog(String title, String from, String content,
                              int total, long occurTime, long now, int index, String key, Boolean arg) {
        CheckLog checkLog = new CheckLog();
        checkLog.setEmailId(monitoredEmail.getEmail());
        checkLog.setSubject(title);
        checkLog.setFrom(from);
        checkLog.setContent(content);
        checkLog.setMsgCount(total);
        checkLog.setSentDatetime(occurTime);
        checkLog.setDatetime(now);
        checkLog.setMsgIndex(index);
        checkLog.setSuccess(true);
        checkLog.setKey(key);
        CheckLogDao.getInstance().insert(this.context, checkLog);
        FwdCounter.recordEmailCheck(this.context);
    }

    private void saveCheckStat(long now, int total, int validCount) {

        try {
            CheckStatLog checkStatLog = new CheckStatLog();
            checkStatLog.setEmailId(monitoredEmail.getEmail());
            checkStatLog.setDatetime(now);
            checkStatLog.setSuccess(true);
            checkStatLog.setMsgCount(total);
            checkStatLog.setFilteredCount(total - validCount);
            checkStatLog.setRealCount(validCount);
            CheckStatLogDao.getInstance().insert(this.context, checkStatLog);
        } catch (Exception e) {
            AppLogger.error("", e);
        } finally {
            NotificationUtils.showChannelNotification(context,
                    String.format(context.getString(R.string.check_completely_title),
                            LicenseManager.passThrough(context, monitoredEmail.getEmail())),
                    String.format(context.getString(R.string.check_completely_content),
                            DateTimeUtils.formatDateTime(now),
                            String.valueOf(validCount)), MainActivity.class);
        }
    }

    /**
     * Runs of empty checks are merged into the latest stat row by bumping its counter and time. A
     * new row is inserted only when the latest row is not a successful empty result.
     */
    private void saveEmptyCheck(long now) {
        CheckStatLog lastestLog = CheckStatLogDao.getInstance().findLatestByEmailId(context, monitoredEmail.getEmail());
        if (lastestLog != null && lastestLog.isSuccess()
                && lastestLog.getRealCount() == 0 && lastestLog.getErrorReason().equals(context.getString(R.string.fetched_no_messages))) {
            lastestLog.setEmptyTimesCount(lastestLog.getEmptyTimesCount() + 1);
            lastestLog.setDatetime(now);
            CheckStatLogDao.getInstance().update(this.context, lastestLog);
        } else {
            CheckStatLog checkStatLog = new CheckStatLog();
            checkStatLog.setEmailId(monitoredEmail.getEmail());
            checkStatLog.setDatetime(now);
            checkStatLog.setSuccess(true);
            checkStatLog.setRealCount(0);
            checkStatLog.setErrorReason(context.getString(R.string.fetched_no_messages));
            CheckStatLogDao.getInstance().insert(this.context, checkStatLog);
        }
    }

    /**
     * The database write happens on the io scheduler, so the check thread does not wait for it.
     */
    private void notifyCheckError(Exception e) {
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .subscribe((arg) -> {
                    logCheckError(e, arg);
                }, (err) -> {
                    logErrorQuietly(err);
                });

    }


    private void reportFiltered(long now, MessageIn messageIn, FilterType type) {
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .subscribe((arg) -> {
                    saveFilteredLog(now, type, messageIn, arg);
                }, (err) -> {
                    logUnknownError(err);
                });


    }


    /**
     * The index is converted to 1-based. Fields are copied before the asynchronous write so the
     * lambda does not read messageIn later.
     */
    private void notifyNewMail(int index, long now, MessageIn messageIn, int total) {
        int msgIndex = index + 1;
        String from = messageIn.getFromAddress();
        String title = messageIn.getTitle();
        String content = messageIn.getEmailContentAll();
        long occurTime = messageIn.getOccurTime();
        String key = messageIn.getKey();


        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .subscribe((arg) -> {
                    saveCheckLog(title, from, content, total, occurTime, now, msgIndex, key, arg);
                }, (err) -> {
                    logRxError(err);
                });
    }


    private static void logRxError(Throwable err) {
        AppLogger.error("", err);
    }

    private static void logUnknownError(Throwable err) {
        AppLogger.error("", err);
    }

    private static void logErrorQuietly(Throwable err) {
        AppLogger.error("", err);
    }

    /**
     * A single now value stamps the stat row, the filtered logs and the check logs of this run,
     * keeping them together. A null or empty array, and a fully filtered result, both go through
     * saveEmptyCheck.
     */
    private void processMessages(Message[] messages) {

        long now = System.currentTimeMillis();
        if (messages != null && messages.length > 0) {
            List<MessageIn> validMailIns = filterMessages(now, messages);
            if (ListUtils.isEmpty(validMailIns)) {
                //all invalid
                saveEmptyCheck(now);
                return;
            }
            saveCheckStat(now, messages.length, validMailIns.size());
            // Successes are recorded before broadcasting. This bookkeeping is separate from the
            // per-key duplicate lookup used in filterMessages.
            SuccessRecordStore.getInstance().recordSuccess(this.context, monitoredEmail.getEmail(), validMailIns.size(), now);

            AppLogger.info(this.context, "got " + validMailIns.size() + " valid messages to process");
            Collections.sort(validMailIns, comparator);

            for (int i = 0; i < validMailIns.size(); i++) {
                MessageIn messageIn = validMailIns.get(i);

                String msgJson = gson.toJson(messageIn);

                BroadcastHelper.sendBroadcastWithExtra(context,
                        "com.example.wozhuan3.SO_CHANGED_MI", msgJson);
                notifyNewMail(i, now, messageIn, validMailIns.size());
            }
        } else {
            saveEmptyCheck(now);
        }
    }


}
