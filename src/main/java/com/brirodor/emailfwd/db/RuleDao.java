/*
 * Keeps lists of Rule objects as a Gson JSON array stored in SettingsStore under a key name;
 * user.rules holds the user's own rules. getRules parses the array and sorts it, and every lookup
 * and edit here goes through it. saveRules drops duplicates, writes the array back, then starts
 * the async SMS listen-mode update and sends the rules-changed broadcast. Edits therefore follow a
 * load, change, save cycle on the whole list. upgradeDynamicReplaceRules rewrites each user rule's
 * dynamic replace string into array form and then sets its check flag to "false".
 */
package com.brirodor.emailfwd.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.BroadcastHelper;
import text.ListUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RuleDao {
    /**
     * getRules and saveRules reassign this on each call. It only holds the SettingsStore
     * singleton.
     */
    private static SettingsStore store = null;
    /**
     * 用于gson的Rule List类型
     */
    public static final Type ruleListType = new TypeToken<ArrayList<Rule>>() {

    }.getType();
    private static final Gson gson = new Gson();

    public RuleDao() {
    }

    /**
     * contains uses Rule.equals to reject duplicates. The method returns false for null or for a
     * rule already present; otherwise it returns the result of saveRules.
     */
    public static boolean addRule(Context paramContext, Rule paramRule, String keyName) {

        if (paramRule == null) {
            return false;
        }
        List<Rule> localList = getRules(paramContext, keyName);
        if (localList == null) {
            localList = new ArrayList();
        }
        if (!localList.contains(paramRule)) {
            localList.add(paramRule);
            return saveRules(paramContext, localList, keyName);
        }
        return false;

    }


    public static int countRules(Context paramContext) {

        List localList = getUserRules(paramContext);
        if (localList == null) {
            return 0;
        } else {
            return localList.size();
        }

    }

    /**
     * Searches the sorted list and returns the first match, so an enabled rule with this MD5 wins
     * over a disabled one.
     */
    public static Rule getRuleByMd5(Context context, String md5, String keyName) {

        List<Rule> localList = getRules(context, keyName);

        if (localList == null || localList.size() <= 0) {
            return null;
        }
        Iterator<Rule> localIterator = localList.iterator();
        while (localIterator.hasNext()) {
            Rule localRule = localIterator.next();
            if (localRule.getRuleMD5().equals(md5)) {
                return localRule;
            }
        }
        return null;
    }

    public static List getUserRules(Context context) {
        return getRules(context, "user.rules");
    }

    /**
     * Returns null when the key is missing or blank. Sort order is enabled before disabled, then
     * newer updateTime first, then newer createTime first. For example, an enabled rule updated at
     * 100 comes before a disabled one updated at 500, and two enabled rules updated at 300 and 200
     * give 300 first. Any exception during sorting is swallowed, and the list is returned in
     * stored order.
     */
    public static List getRules(Context context, String keyName) {

        store = SettingsStore.getInstance(context);

        String json = store.getValue(context, keyName);

        List rules = null;
        // 如果had key
        if (json != null && json.trim().length() > 0) {
            rules = gson.fromJson(json, ruleListType);
        }
        if (rules != null && rules.size() > 0) {
            try {
                Collections.sort(rules, new Comparator() {
                    public int compareRules(Rule r1, Rule r2) {
                        int v1 = r1.isEnable() ? 1 : 0;
                        int v2 = r2.isEnable() ? 1 : 0;
                        if (v1 != v2) {
                            return v2 - v1;
                        }
                        if (r1.getUpdateTime() != r2.getUpdateTime()) {
                            return Long.compare(r2.getUpdateTime(), r1.getUpdateTime());
                        }
                        return Long.compare(r2.getCreateTime(), r1.getCreateTime());
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareRules((Rule) o1, (Rule) o2);
                    }
                });
            } catch (Exception exception) {
            }
        }
        return rules;
    }

    // 传递to 查找相关的规则
    public static Rule findRuleByTo(Context paramContext, String target) {

        // Only user rules of type 3 with a non-blank to field are considered, in getRules order.
        // The to field may hold several values separated by single spaces, and the target must
        // equal one of them exactly and case-sensitively. For example, to "alpha beta" matches
        // "beta" but not "Beta".
        List<Rule> localList = getUserRules(paramContext);
        if (localList == null || localList.size() == 0) {
            return null;
        }
        Iterator<Rule> localIterator1 = localList.iterator();

        while (localIterator1.hasNext()) {
            Rule localRule = localIterator1.next();
            // 如果to为空
            if (TextUtils2.isBlank(localRule.getTo())) {
                continue;
            }
            // 如果是to模式适配
            if (localRule.getType() == 3) {
                // 只有一个to
                if (localRule.getTo().indexOf(" ") == -1) {
                    if (localRule.getTo().equals(target)) {
                        return localRule;
                    }
                } else {
                    // 多个空格隔开的的适配
                    String allTos[] = localRule.getTo().split(" ");
                    for (String aToEmail : allTos) {
                        if (aToEmail.equals(target)) {
                            return localRule;
                        }
                    }
                }

            }
        }
        return null;
    }

    /**
     * Keeps the first occurrence of each rule by Rule.equals and preserves order. Null or empty
     * input is returned unchanged.
     */
    private static List removeDuplicateRules(List rules) {


        if (rules == null || rules.size() == 0) {
            return rules;
        }

        List r = new ArrayList();

        for (Object o : rules) {
            Rule rule = (Rule) o;
            if (!r.contains(rule)) {
                r.add(rule);
            }
        }
        return r;
    }

    public static boolean saveUserRules(Context context, List rules) {
        return saveRules(context, rules, "user.rules");

    }

    /**
     * A null list stores an empty string, which getRules then reads back as null. The listen-mode
     * update and the broadcast run on every call, and the method returns true whatever putValue
     * returned.
     */
    public static boolean saveRules(Context context, List rules, String dbKeyName) {
        if (rules != null) {
            rules = removeDuplicateRules(rules);

            store = SettingsStore.getInstance(context);
            String json = gson.toJson(rules, ruleListType);

            if (json != null && json.length() > 0) {
                store.putValue(context, dbKeyName, json);
            } else {
                store.putValue(context, dbKeyName, "");

            }
        } else {
            store = SettingsStore.getInstance(context);
            store.putValue(context, dbKeyName, "");
        }
        // 异步更新短信接收模式
        AppUtils.updateSmsListenModeAsync(context);
        BroadcastHelper.sendBroadcast(context, "com.example.wozhuan3.RULES_CHANGED");

        return true;
    }


    /**
     * Removes every rule with the old MD5, appends target at the end and saves. The position is
     * not kept, because getRules re-sorts on read. When no user rules are stored, nothing happens
     * and target is not added.
     */
    public static void replaceRule(Context paramContext, String oldRuleMD5, Rule target) {

        List<Rule> userRules = getUserRules(paramContext);
        if (userRules != null) {
            Iterator<Rule> it = userRules.iterator();
            while (it.hasNext()) {
                Rule r = it.next();
                if (r.getRuleMD5().equals(oldRuleMD5)) {
                    it.remove();
                }
            }
            userRules.add(target);

            saveUserRules(paramContext, userRules);
        }

    }

    /**
     * Wraps in brackets each non-blank dynamic replace string that neither starts with "[" nor
     * ends with "]", so {"a":1} becomes [{"a":1}]. Each changed rule is saved at once through
     * replaceRule, which reloads the list from storage, so the loop's own list is only read from.
     * The finally block stores "false" under the flag even after an exception.
     */
    public static void upgradeDynamicReplaceRules(Context ctx) {
        try {
            AppLogger.log(ctx, "doing upgradeRulesForDynamicReplace");

            List<Rule> userRules = getUserRules(ctx);
            if (ListUtils.isNotEmpty(userRules)) {
                for (Rule userRule : userRules) {
                    // Read before the string is changed, so replaceRule looks for the stored rule
                    // by the MD5 value it had before the edit.
                    String oldMd5 = userRule.getRuleMD5();
                    if (TextUtils2.isNotBlank(userRule.getReplaceRuleDynamicJsonString())) {

                        if (userRule.getReplaceRuleDynamicJsonString().startsWith("[") ||
                                userRule.getReplaceRuleDynamicJsonString().endsWith("]")) {
                            continue;
                        } else {
                            AppLogger.log(ctx, "upgrade dynamic rule " + userRule.getReplaceRuleDynamicJsonString());
                            userRule.setReplaceRuleDynamicJsonString("[" + userRule.getReplaceRuleDynamicJsonString() + "]");
                            replaceRule(ctx, oldMd5, userRule);
                            AppLogger.log(ctx, "rule " + userRule.getDescription() + " updated ok.");
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError(ctx, "", e);
        } finally {
            SettingsStore.getInstance(ctx).putValue(ctx, "DB_NEED_CHECK_UPGRADE_DYNAMIC_REPLACE_RULES", "false");
        }
    }
}
