package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.service.UrlConstants;

/**
 * Finds the stored rules an incoming message matches. Every rule field that limits a rule is
 * honoured: enable, type (0 sender, 1 content, 2 sender and content, 3 every message, 4 sender or
 * content), the match types, excluded numbers and keywords, contacts and contact groups, unread
 * only, SIM slot, roaming and the time ranges.
 */
public class RuleMatcher {
    private static final String SEPARATORS = "[\\s,;\uff0c\uff1b]+";
    private final Context context;

    public RuleMatcher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static List<Rule> getEnabledRules(Context context) {
        List<Rule> enabled = new ArrayList<Rule>();
        List rules = RuleDao.getUserRules(context);
        if (rules != null) {
            for (Object o : rules) {
                Rule rule = (Rule) o;
                if (rule.isEnable()) {
                    enabled.add(rule);
                }
            }
        }
        return enabled;
    }

    public List<Rule> findMatchingRules(MessageIn mi) {
        List<Rule> result = new ArrayList<Rule>();
        if (mi == null) {
            return result;
        }
        for (Rule rule : getEnabledRules(context)) {
            try {
                if (matches2(mi, rule)) {
                    result.add(rule);
                }
            } catch (Exception e) {
                AppLogger.error("rule match failed: " + rule.getDescription(), e);
            }
        }
        return result;
    }

    public boolean matches2(MessageIn mi, Rule rule) {
        if (mi == null || rule == null || !rule.isEnable()) {
            return false;
        }
        String from = mi.getFromAddress() == null ? "" : mi.getFromAddress();
        String body = mi.getBody() == null ? "" : mi.getBody();
        if (!matchesType(rule, from, body)) {
            return false;
        }
        if (isExcludedNumber(rule.getExcludeNumbers(), from) || containsAnyKeyword(rule.getExcludeKeywords(), body, false)) {
            return false;
        }
        if (rule.isOnlyFwdContacts() && !isContact(from)) {
            return false;
        }
        if (rule.isOnlyFwdContactGroups() && !ContactUtils.isNumberInAnyGroup(context, from, rule.getGroups(), " ")) {
            return false;
        }
        if (rule.isOnlyFwdUnRead() && !isUnread(mi)) {
            return false;
        }
        if (rule.isApplySimCard() && !matchesSimSlot(rule, mi)) {
            return false;
        }
        if (rule.isDisableWhenRoaming() && AppUtils.isRoaming(context)) {
            return false;
        }
        return DateTimeUtils.isInTimeRanges(rule.getTimeRangeJsonString(), mi.getRecvDate());
    }

    private boolean matchesType(Rule rule, String from, String body) {
        switch (rule.getType()) {
            case UrlConstants.TYPE_SIMPLE_PHONE_NUM:
                return matchesNumber(rule, from);
            case UrlConstants.TYPE_SIMPLE_CONTENT:
                return matchesContent(rule, body);
            case UrlConstants.TYPE_WHOLE_PHONE_NUM:
                return matchesNumber(rule, from) && matchesContent(rule, body);
            case 3:
                return true;
            case 4:
                return matchesNumber(rule, from) || matchesContent(rule, body);
            default:
                return false;
        }
    }

    /** Match types as the rule editor offers them: 0 exact, 1 ends with, 2 starts with, 3 anywhere. */
    private boolean matchesNumber(Rule rule, String from) {
        if (TextUtils2.isBlank(rule.getFrom())) {
            return false;
        }
        int matchType = rule.getFromNumberMatchType();
        if (matchType == 0 && rule.isFromNumberLike()) {
            matchType = 3;
        }
        for (String number : rule.getFrom().trim().split(SEPARATORS)) {
            if (number.length() == 0) {
                continue;
            }
            switch (matchType) {
                case 1:
                    if (from.endsWith(number)) return true;
                    break;
                case 2:
                    if (from.startsWith(number)) return true;
                    break;
                case 3:
                    if (from.contains(number)) return true;
                    break;
                default:
                    if (from.equals(number) || PhoneNumberUtils.compare(context, from, number)) return true;
            }
        }
        return false;
    }

    /** 0: the body holds the whole text; 1: the body holds any of its space-separated words. */
    private boolean matchesContent(Rule rule, String body) {
        String content = rule.getFromContent();
        if (TextUtils2.isBlank(content)) {
            return false;
        }
        if (rule.getFromContentMatchType() == 1) {
            return containsAnyKeyword(content, body, rule.isFromContentCaseInsensitive());
        }
        if (rule.isFromContentCaseInsensitive()) {
            return body.toLowerCase(Locale.ROOT).contains(content.trim().toLowerCase(Locale.ROOT));
        }
        return body.contains(content.trim());
    }

    private static boolean containsAnyKeyword(String keywords, String body, boolean ignoreCase) {
        if (TextUtils2.isBlank(keywords)) {
            return false;
        }
        String text = ignoreCase ? body.toLowerCase(Locale.ROOT) : body;
        for (String keyword : keywords.trim().split(SEPARATORS)) {
            if (keyword.length() > 0 && text.contains(ignoreCase ? keyword.toLowerCase(Locale.ROOT) : keyword)) {
                return true;
            }
        }
        return false;
    }

    private boolean isExcludedNumber(String excludeNumbers, String from) {
        if (TextUtils2.isBlank(excludeNumbers)) {
            return false;
        }
        for (String number : excludeNumbers.trim().split(SEPARATORS)) {
            if (number.length() > 0 && (from.equals(number) || PhoneNumberUtils.compare(context, from, number))) {
                return true;
            }
        }
        return false;
    }

    /** getNameByNumber gives the number back, or "" without permission, when no contact has it. */
    private boolean isContact(String from) {
        String name = ContactUtils.getNameByNumber(context, from);
        return TextUtils2.isNotBlank(name) && !name.equals(from);
    }

    private boolean matchesSimSlot(Rule rule, MessageIn mi) {
        String wanted = rule.getApplySimCardSlotIndex();
        if (TextUtils2.isBlank(wanted) || "-1".equals(wanted.trim())) {
            return true;
        }
        int slot = mi.getSimcardSlotIndex() != -1 ? mi.getSimcardSlotIndex() : AppUtils.getSimSlotId(context, mi);
        return String.valueOf(slot).equals(wanted.trim());
    }

    /** Unread in the SMS inbox; a message the inbox does not hold counts as unread. */
    private boolean isUnread(MessageIn mi) {
        String id = mi.getMessageId();
        if (TextUtils2.isNotBlank(id)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                        new String[]{"read"}, "_id = ?", new String[]{id}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(0) == 0;
                }
            } catch (Exception e) {
                AppLogger.error("read state query failed", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return true;
    }
}
