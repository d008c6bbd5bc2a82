/*
 * Holds one serializable rule: the sender-number and content criteria it matches, the number,
 * email and channel targets it sends to, and many on/off options. Identity comes from getRuleMD5,
 * which hashes a subset of fields chosen by type; equals and hashCode both use that hash.
 * compareTo sorts enabled rules first and then newest createTime first. Setters for description,
 * enable, from, fromContent and to also stamp updateTime, and getRuleTime reports the later of
 * that stamp and createTime. The Context-taking helpers turn the stored fields into readable
 * labels and target lists, looking up contact names for the target numbers.
 */
package com.brirodor.emailfwd.domain;

import android.content.Context;

import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.HashUtils;

import app.service.UrlConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Rule implements Comparable<Rule>, Serializable {
    
    /**
     * Match-type code for the sender number. getMatchTypeStr labels 0 as equal, 1 as like, 2 as
     * begin-with and 3 as regex, and labels any other value as equal.
     */
    private int fromNumberMatchType = 0;
    private int fromContentMatchType = 0;

    private boolean customTemplate;
    private boolean checked;

    private String groups;
    private String realForwardedContent;
    private boolean onlyFwdContacts;
    private boolean onlyFwdContactGroups;
    private boolean checkUnFwdHistory;
    private boolean onlyFwdUnRead;
    private boolean readAfterFwd;
    private int unReadTimeLimit;

    private boolean applySimCard;
    /**
     * The slot index is stored as a string, and "-1" stays in place until setApplySimCardSlotIndex
     * is called.
     */
    private String applySimCardSlotIndex = "-1";
    private boolean fwdBySimCard;
    private boolean deleteOriginSMS;
    private boolean disableWhenRoaming;
    private boolean fromContentCaseInsensitive;
    /**
     * 不转发包含以下关键字的短信
     */
    private String excludeKeywords;

    /**
     * 不转发以下发信号码的短信
     */
    private String excludeNumbers;
    private int manuFwdCount;

    private String replaceRuleJsonString;
    private String replaceRuleDynamicJsonString;
    
    private String toQywxUrl;
    private boolean fwdQywx;

    private String toFeishuUrl;
    private boolean fwdFeishu;

    private String toDingdingUrl;
    private boolean fwdDingding;

    private String fwdTelegramTargetUsernames;
    private boolean fwdTelegram;
    
    private String fwdContentSettingsJson;
    private boolean fwdContentSettings;

    /**
     * 网络转发号码列表json字符串
     */
    private String fwdByNetNumberJson;
    private boolean fwdByNet;
    private boolean fwdByNetOld;

    private String fwdWxNumbersJson;
    private boolean fwdWx;


    private String timeRangeJsonString;

    private boolean toWeb;

    /**
     * 网络转发分组
     */
    private boolean fwdByNetGroup;

    /**
     * 不转发通过网络传输的短信
     */
    private boolean notFwdByNet;

    private int fwdPrefixLength;

    private int fwdSuffixLength;

    /**
     * 是否对发件人号码前X位有限制
     */
    private boolean onlyFwdPrefixLength;
    private boolean onlyFwdSuffixLength;

    /**
     * Chooses which fields getRuleMD5 hashes and which label getRuleTypeString returns. The
     * literals 3 and 4 are tested alongside the UrlConstants values.
     */
    private int type;

    /**
     * 转发目标号码
     */
    private String to;
    
    private String toEmailAddresses;
    
    /**
     * Enabled by default, and compareTo places enabled rules before disabled ones.
     */
    private boolean enable = true;
    private boolean toSms = true;
    /**
     * Stamped once when the object is built. updateTime stays 0 until a stamping setter or
     * setUpdateTime runs, so getRuleTime falls back to createTime.
     */
    private long createTime = System.currentTimeMillis();
    private long updateTime;

    // 规则说明
    private String description;

    private String from;
    private String simCard;
    private String fromContent;
    private boolean fromNumberLike ;

    private String customTemplateContent;

    public Rule() {

    }

    public Rule(String description) {
        this.description = description;
    }

    /**
     * Demo of compareTo: r2 is disabled, so it sorts last. If r1 and r3 get the same millisecond,
     * the stable Collections.sort prints r1, r3, r2. If r3 is created later, it prints r3, r1, r2.
     */
    public static void main(String[] args) {
        Rule r1 = new Rule("r1");
        Rule r2 = new Rule("r2");
        Rule r3 = new Rule("r3");
        r2.setEnable(false);
        List<Rule> rules = new ArrayList<Rule>();
        rules.add(r1);
        rules.add(r2);
        rules.add(r3);
        Collections.sort(rules);
        for (Rule r : rules) {
            System.out.println(r.getDescription());
        }
    }

    public String getDescription() {
        return description;
    }

    public String getApplySimCardSlotIndex() {
        return applySimCardSlotIndex;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCustomTemplateContent() {
        return customTemplateContent;
    }

    public String getExcludeKeywords() {
        return excludeKeywords;
    }

    public String getExcludeNumbers() {
        return excludeNumbers;
    }

    public String getFrom() {
        return from;
    }

    public String getFromContent() {
        return fromContent;
    }

    public int getFromContentMatchType() {
        return fromContentMatchType;
    }

    public int getFromNumberMatchType() {
        return fromNumberMatchType;
    }

    /**
     * The Context is not used. A value containing a space is rebuilt word by word with a space
     * after each, so "111 222" becomes "111 222 ". A value with no space is returned as is, and
     * null gives "".
     */
    public String getFromWithContacts(Context context) {
        if (from == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        if (from.indexOf(" ") != -1) {
            String[] list = from.split(" ");
            for (int i = 0, j = list.length; i < j; i++) {
                buf.append(list[i]+" ");
            }
            return buf.toString();
        } else {
            return from;
        }
    }

    public boolean getFwdByNetGroup() {
        return fwdByNetGroup;
    }

    public String getFwdByNetNumberJson() {
        return fwdByNetNumberJson;
    }

    public String getFwdContentSettingsJson() {
        return fwdContentSettingsJson;
    }

    public int getFwdPrefixLength() {
        return fwdPrefixLength;
    }

    public int getFwdSuffixLength() {
        return fwdSuffixLength;
    }

    public String getFwdTelegramTargetUsernames() {
        return fwdTelegramTargetUsernames;
    }

    public String getFwdWxNumbersJson() {
        return fwdWxNumbersJson;
    }

    public String getGroups() {
        return groups;
    }

    public boolean isToSms() {
        return toSms;
    }

    public int getManuFwdCount() {
        return manuFwdCount;
    }

    /**
     * Maps only fromNumberMatchType to a string resource. fromContentMatchType is not consulted.
     */
    public String getMatchTypeStr(Context context) {
        switch (fromNumberMatchType) {
            case 0:
                return context.getString(R.string.rule_from_type_equal);
            case 1:
                return context.getString(R.string.rule_from_type_like);
            case 2:
                return context.getString(R.string.rule_from_type_begin_with);
            case 3:
                return context.getString(R.string.rule_from_type_regex);
            default:
                return context.getString(R.string.rule_from_type_equal);
        }
    }


    public String getRealForwardedContent() {
        return realForwardedContent;
    }

    public String getReplaceRuleDynamicJsonString() {
        return replaceRuleDynamicJsonString;
    }

    public String getReplaceRuleJsonString() {
        return replaceRuleJsonString;
    }

    /**
     * The hash input depends on type. Sender-number rules use from, content rules use fromContent,
     * whole rules use both, and each adds the targets and channel fields. Type 3 uses "*" with
     * fewer fields, and any other type returns "" without hashing.
     */
    public String getRuleMD5() {
        if (type == UrlConstants.TYPE_SIMPLE_PHONE_NUM) {
            // String concatenation turns null fields into the text "null" and booleans into "true"
            // or "false". A rule with every target field unset still hashes a fixed, non-empty
            // string.
            return HashUtils.digestHex(from + to + toEmailAddresses + String.valueOf(toWeb) + fwdWx + fwdWxNumbersJson + fwdByNetNumberJson);
        } else if (type == 3) {
            // Drops from, fromContent, toEmailAddresses and toWeb. Two type-3 rules with the same
            // to and the same WeChat and net settings therefore share a hash.
            return HashUtils.digestHex("*" + to + fwdWx + fwdWxNumbersJson + fwdByNetNumberJson);
        } else if (type == UrlConstants.TYPE_SIMPLE_CONTENT) {
            return HashUtils.digestHex(fromContent + to + toEmailAddresses + String.valueOf(toWeb) + fwdWx + fwdWxNumbersJson + fwdByNetNumberJson);
        } else if (type == UrlConstants.TYPE_WHOLE_PHONE_NUM) {
            return HashUtils.digestHex(from + fromContent + to + toEmailAddresses + String.valueOf(toWeb) + fwdWx + fwdWxNumbersJson + fwdByNetNumberJson);
        } else {
            return "";
        }
    }

    /**
     * 最后操作时间
     */
    public long getRuleTime() {
        // For example, createTime 1000 and updateTime 0 give 1000. After setFrom stamps updateTime
        // 1500, the result is 1500.
        return getUpdateTime() > getCreateTime() ? getUpdateTime() : getCreateTime();
    }


    /**
     * Only the four types tested here get a label, so type 4 yields "" here. The static overload
     * does label type 4.
     */
    public String getRuleTypeString(Context context) {
        if (type == UrlConstants.TYPE_SIMPLE_PHONE_NUM) {
            return context.getString(R.string.rule_type_from);
        } else if (type == UrlConstants.TYPE_SIMPLE_CONTENT) {
            return context.getString(R.string.rule_type_content);
        } else if (type == 3) {
            return context.getString(R.string.rule_type_prozy);
        } else if (type == UrlConstants.TYPE_WHOLE_PHONE_NUM) {
            return context.getString(R.string.rule_type_whole);
        } else {
            return "";
        }
    }

    public String getSimCard() {
        return simCard;
    }

    /**
     * Static form for callers that have only a type code. Unlike the instance method, it also maps
     * 4 to the rule_type_or label.
     */
    public static String getRuleTypeString(Context context, int type) {
        if (type == UrlConstants.TYPE_SIMPLE_PHONE_NUM) {
            return context.getString(R.string.rule_type_from);
        } else if (type == UrlConstants.TYPE_SIMPLE_CONTENT) {
            return context.getString(R.string.rule_type_content);
        } else if (type == 3) {
            return context.getString(R.string.rule_type_prozy);
        } else if (type == UrlConstants.TYPE_WHOLE_PHONE_NUM) {
            return context.getString(R.string.rule_type_whole);
        } else if (type == 4) {
            return context.getString(R.string.rule_type_or);
        } else {
            return "";
        }
    }

    public String getTimeRangeJsonString() {
        return timeRangeJsonString;
    }

    public String getTo() {
        return to;
    }

    public String getToDingdingUrl() {
        return toDingdingUrl;
    }

    public String getToEmailAddresses() {
        return toEmailAddresses;
    }

    public String getToFeishuUrl() {
        return toFeishuUrl;
    }

    public String getToQywxUrl() {
        return toQywxUrl;
    }

    /**
     * Builds a multi-line summary of the targets. SMS numbers come first, but only when toSms is
     * set and to is not blank. Then come the email addresses, "WEB" and one line for each enabled
     * channel. Any number without a contact name is shown bare.
     */
    public String getToWithContacts(Context context) { // 按号码查出联系人名称
        StringBuffer buf = new StringBuffer();
        if (isToSms() && TextUtils2.isNotBlank(to)) {
            if (to.indexOf(" ") != -1) {
                String[] phones = to.split(" ");
                for (String phone : phones) {
                    String name = ContactUtils.lookupName(context, phone);
                    if (name == null || name.trim().length() == 0) {
                        buf.append(phone + " ");
                    } else {
                        // For example, to = "111 222" where only 111 has a contact name A gives
                        // "A(111) 222 ". A single number is written with no trailing space.
                        buf.append(String.format("%s(%s)", name, phone) + " ");
                    }
                }
            } else {
                String name = ContactUtils.lookupName(context, to);
                if (name == null || name.trim().length() == 0) {
                    buf.append(to);
                } else {
                    buf.append(String.format("%s(%s)", name, to));
                }
            }
        }
        // A newline is added only when something already precedes it, so a rule with no SMS part
        // does not start with a blank line.
        if (buf.length() > 0) {
            buf.append("\n");
        }
        if (TextUtils2.isNotBlank(getToEmailAddresses())) {
            buf.append(getToEmailAddresses());
        }

        // This second check also adds a newline when only the SMS part exists and there is no
        // email, so "WEB" or a channel line can follow.
        if (buf.length() > 0) {
            buf.append("\n");
        }
        if (isToWeb()) {
            buf.append("WEB");
        }
        // Each channel line starts with its own newline, and the WeChat and net lines show their
        // raw JSON number lists in parentheses.
        if (fwdWx) {
            buf.append("\n");
            buf.append(context.getString(R.string.ms_transfer_by_we_chat)+"("+this.fwdWxNumbersJson+")");
        }

        if (fwdByNet) {
            buf.append("\n");
            buf.append(context.getString(R.string.ms_transfer_by_nw)+"("+this.fwdByNetNumberJson+")");
        }

        if (fwdTelegram) {
            buf.append("\n");
            buf.append("telegram("+this.fwdTelegramTargetUsernames+")");
        }

        if (fwdDingding) {
            buf.append("\n");
            buf.append(context.getString(R.string.ms_transfer_by_dingding));
        }

        if (fwdFeishu) {
            buf.append("\n");
            buf.append(context.getString(R.string.ms_transfer_by_feishu));
        }

        if (fwdQywx) {
            buf.append("\n");
            buf.append(context.getString(R.string.ms_transfer_by_qywx));
        }

        return buf.toString();
    }

    public int getType() {

        return type;
    }

    public int getUnReadTimeLimit() {
        return unReadTimeLimit;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int hashCode() {
        // Uses the same MD5 string as equals, so rules that are equal always have the same hash
        // code.
        return this.getRuleMD5().hashCode();
    }

    public boolean isApplySimCard() {
        return applySimCard;
    }

    public boolean isCheckUnFwdHistory() {
        return checkUnFwdHistory;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isCustomTemplate() {
        return customTemplate;
    }

    public boolean isDeleteOriginSMS() {
        return deleteOriginSMS;
    }

    public boolean isDisableWhenRoaming() {
        return disableWhenRoaming;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isFromContentCaseInsensitive() {
        return fromContentCaseInsensitive;
    }

    public boolean isFromNumberLike() {
        return fromNumberLike;
    }

    public boolean isFwdByNet() {
        return fwdByNet;
    }

    public boolean isFwdByNetGroup() {
        return fwdByNetGroup;
    }

    public boolean isFwdByNetOld() {
        return fwdByNetOld;
    }

    public boolean isFwdBySimCard() {
        return fwdBySimCard;
    }

    public boolean isFwdContentSettings() {
        return fwdContentSettings;
    }

    public boolean isFwdDingding() {
        return fwdDingding;
    }

    public boolean isFwdFeishu() {
        return fwdFeishu;
    }

    public boolean isFwdQywx() {
        return fwdQywx;
    }

    public boolean isFwdTelegram() {
        return fwdTelegram;
    }

    public boolean isFwdWx() {
        return fwdWx;
    }

    public boolean isNotFwdByNet() {
        return notFwdByNet;
    }

    public boolean isOnlyFwdContactGroups() {
        return this.onlyFwdContactGroups;
    }

    public boolean isOnlyFwdContacts() {
        return this.onlyFwdContacts;
    }

    public boolean isOnlyFwdPrefixLength() {
        return this.onlyFwdPrefixLength;
    }

    public boolean isOnlyFwdSuffixLength() {
        return this.onlyFwdSuffixLength;
    }

    public boolean isOnlyFwdUnRead() {
        return onlyFwdUnRead;
    }

    public boolean isReadAfterFwd() {
        return readAfterFwd;
    }

    public boolean isToWeb() {
        return toWeb;
    }

    public void setApplySimCard(boolean applySimCard) {
        this.applySimCard = applySimCard;
    }

    public void setApplySimCardSlotIndex(String applySimCardSlotIndex) {
        this.applySimCardSlotIndex = applySimCardSlotIndex;
    }

    public void setCheckUnFwdHistory(boolean checkUnFwdHistory) {
        this.checkUnFwdHistory = checkUnFwdHistory;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCreateTime(long time) {
        this.createTime = time;
    }

    public void setCustomTemplate(boolean customTemplate) {
        this.customTemplate = customTemplate;
    }

    public void setCustomTemplateContent(String customTemplateContent) {
        this.customTemplateContent = customTemplateContent;
    }

    public void setDeleteOriginSMS(boolean deleteOriginSMS) {
        this.deleteOriginSMS = deleteOriginSMS;
    }

    /**
     * Along with setEnable, setFrom, setFromContent and setTo, this setter stamps updateTime with
     * the current clock. Every other setter leaves updateTime unchanged.
     */
    public void setDescription(String description) {
        this.description = description;
        this.updateTime = System.currentTimeMillis();
    }

    public void setDisableWhenRoaming(boolean disableWhenRoaming) {
        this.disableWhenRoaming = disableWhenRoaming;

    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        this.setUpdateTime(System.currentTimeMillis());
    }

    public void setExcludeKeywords(String ecnodedString) {
        this.excludeKeywords = ecnodedString;
    }

    public void setExcludeNumbers(String excludeNumbers) {
        this.excludeNumbers = excludeNumbers;
    }

    public void setFrom(String encodedString) {
        this.from = encodedString;
        this.updateTime = System.currentTimeMillis();
    }

    public void setFromContent(String fromContent) {
        this.fromContent = fromContent;
        this.updateTime = System.currentTimeMillis();
    }

    public void setFromContentCaseInsensitive(boolean fromContentCaseInsensitive) {
        this.fromContentCaseInsensitive = fromContentCaseInsensitive;
    }

    public void setFromContentMatchType(int fromContentMatchType) {
        this.fromContentMatchType = fromContentMatchType;
    }

    public void setFromNumberLike(boolean fromNumberLike) {
        this.fromNumberLike = fromNumberLike;
    }

    public void setFromNumberMatchType(int fromNumberMatchType) {
        this.fromNumberMatchType = fromNumberMatchType;
    }

    public void setFwdByNet(boolean fwdByNet) {
        this.fwdByNet = fwdByNet;
    }

    public void setFwdByNetGroup(boolean fwdByNetGroup) {
        this.fwdByNetGroup = fwdByNetGroup;
    }

    public void setFwdByNetNumberJson(String fwdByNetNumberJson) {
        this.fwdByNetNumberJson = fwdByNetNumberJson;
    }

    public void setFwdByNetOld(boolean fwdByNetOld) {
        this.fwdByNetOld = fwdByNetOld;
    }

    public void setFwdBySimCard(boolean fwdBySimCard) {
        this.fwdBySimCard = fwdBySimCard;
    }

    public void setFwdContentSettings(boolean fwdContentSettings) {
        this.fwdContentSettings = fwdContentSettings;
    }

    public void setFwdContentSettingsJson(String fwdContentSettingsJson) {
        this.fwdContentSettingsJson = fwdContentSettingsJson;
    }

    public void setFwdDingding(boolean fwdDingding) {
        this.fwdDingding = fwdDingding;
    }

    public void setFwdFeishu(boolean fwdFeishu) {
        this.fwdFeishu = fwdFeishu;
    }

    public void setFwdPrefixLength(int fwdPrefixLength) {
        this.fwdPrefixLength = fwdPrefixLength;
    }

    public void setFwdQywx(boolean fwdQywx) {
        this.fwdQywx = fwdQywx;
    }

    public void setFwdSuffixLength(int fwdSuffixLength) {
        this.fwdSuffixLength = fwdSuffixLength;
    }

    public void setFwdTelegram(boolean fwdTelegram) {
        this.fwdTelegram = fwdTelegram;
    }

    public void setFwdTelegramTargetUsernames(String fwdTelegramTargetUsernames) {
        this.fwdTelegramTargetUsernames = fwdTelegramTargetUsernames;
    }

    public void setFwdWx(boolean fwdWx) {
        this.fwdWx = fwdWx;
    }

    public void setFwdWxNumbersJson(String fwdWxNumbersJson) {
        this.fwdWxNumbersJson = fwdWxNumbersJson;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public void setManuFwdCount(int manuFwdCount) {
        this.manuFwdCount = manuFwdCount;
    }

    public void setNotFwdByNet(boolean notFwdByNet) {
        this.notFwdByNet = notFwdByNet;
    }

    public void setOnlyFwdContactGroups(boolean onlyFwdContactGroups) {
        this.onlyFwdContactGroups = onlyFwdContactGroups;
    }

    public void setOnlyFwdContacts(boolean onlyFwdContacts) {
        this.onlyFwdContacts = onlyFwdContacts;
    }

    public void setOnlyFwdPrefixLength(boolean onlyFwdPrefixLength) {
        this.onlyFwdPrefixLength = onlyFwdPrefixLength;
    }

    public void setOnlyFwdSuffixLength(boolean onlyFwdSuffixLength) {
        this.onlyFwdSuffixLength = onlyFwdSuffixLength;
    }

    public void setOnlyFwdUnRead(boolean onlyFwdUnRead) {
        this.onlyFwdUnRead = onlyFwdUnRead;
    }

    public void setReadAfterFwd(boolean readAfterFwd) {
        this.readAfterFwd = readAfterFwd;
    }

    public void setRealForwardedContent(String realForwardedContent) {
        this.realForwardedContent = realForwardedContent;
    }

    public void setReplaceRuleDynamicJsonString(String replaceRuleDynamicJsonString) {
        this.replaceRuleDynamicJsonString = replaceRuleDynamicJsonString;
    }

    public void setReplaceRuleJsonString(String replaceRuleJsonString) {
        this.replaceRuleJsonString = replaceRuleJsonString;
    }

    public void setSimCard(String simCard) {
        this.simCard = simCard;
    }

    public void setTimeRangeJsonString(String timeRangeJsonString) {
        this.timeRangeJsonString = timeRangeJsonString;
    }

    public void setTo(String encodedString) {
        this.to = encodedString;
        this.updateTime = System.currentTimeMillis();
    }

    public void setToDingdingUrl(String toDingdingUrl) {
        this.toDingdingUrl = toDingdingUrl;
    }

    public void setToEmailAddresses(String encodedString) {
        this.toEmailAddresses = encodedString;
    }

    public void setToFeishuUrl(String toFeishuUrl) {
        this.toFeishuUrl = toFeishuUrl;
    }

    public void setToQywxUrl(String toQywxUrl) {
        this.toQywxUrl = toQywxUrl;
    }

    public void setToSms(boolean toSms) {
        this.toSms = toSms;
    }

    public void setToWeb(boolean toWeb) {
        this.toWeb = toWeb;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnReadTimeLimit(int unReadTimeLimit) {
        this.unReadTimeLimit = unReadTimeLimit;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {

        // Shows only type, from, fromContent and to, and null fields print as "null".
        return String.format("Rule(type=%d,from=%s,fromContent=%s,to=%s)", new Object[]{
                Integer.valueOf(type), from, fromContent, to
        });
    }

    public void toggleChecked() {
        // Goes through setChecked, so updateTime is not stamped.
        setChecked(!isChecked());
    }

    /**
     * Order: enabled rules come first, newest createTime first. Rules with the same enable state
     * are ordered by createTime, newest first.
     */
    @Override
    public int compareTo(Rule another) {
        // Rules whose enable states differ are ordered by that state alone.
        if (this.enable != another.isEnable()) {
            return this.enable ? -1 : 1;
        }
        // 按创建时间倒序
        return Long.compare(another.getCreateTime(), this.createTime);
    }


    @Override
    public boolean equals(Object obj) {
        // Two rules are equal when their getRuleMD5 strings match, so two distinct objects with
        // the same hashed fields count as equal. Null or a non-Rule object gives false.
        if (obj == null) return false;
        else if ((obj instanceof Rule)) {
            return ((Rule)obj).getRuleMD5().equals(this.getRuleMD5());
        }
        return false;
    }
}
