package com.brirodor.emailfwd.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.base.domain.TimeRange;
import com.brirodor.emailfwd.domain.EmailTarget;
import com.brirodor.emailfwd.domain.ISMS;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.MonitoredEmail;
import com.brirodor.emailfwd.domain.MonthFwdRankInfo;
import com.brirodor.emailfwd.domain.NetGroupNumber;
import com.brirodor.emailfwd.domain.ReplaceDynamicRule;
import com.brirodor.emailfwd.domain.ReplaceRule;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.domain.SMSForwardLog;
import com.brirodor.emailfwd.domain.SendMailRequest;
import com.brirodor.emailfwd.domain.Tag;
import com.brirodor.emailfwd.domain.TagedMessage;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.common.domain.SendWebRequest;
import com.syvotec.wozhuan3.common.domain.WebhookTask;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JsonConverters {
    private JsonConverters() {}

    private static final Gson gson = new Gson();

    private static final Type smsForwardLogListType = new TypeToken<ArrayList<SMSForwardLog>>(){}.getType();
    private static final Type emailTargetListType = new TypeToken<ArrayList<EmailTarget>>(){}.getType();
    private static final Type messageInListType = new TypeToken<ArrayList<MessageIn>>(){}.getType();
    private static final Type ismsListType = new TypeToken<ArrayList<ISMS>>(){}.getType();
    private static final Type timeRangeListType = new TypeToken<ArrayList<TimeRange>>(){}.getType();
    private static final Type replaceRuleListType = new TypeToken<ArrayList<ReplaceRule>>(){}.getType();
    private static final Type replaceDynamicRuleListType = new TypeToken<ArrayList<ReplaceDynamicRule>>(){}.getType();
    private static final Type tagedMessageListType = new TypeToken<ArrayList<TagedMessage>>(){}.getType();
    private static final Type stringListType = new TypeToken<ArrayList<String>>(){}.getType();
    private static final Type tagListType = new TypeToken<ArrayList<Tag>>(){}.getType();
    private static final Type ruleListType = new TypeToken<ArrayList<Rule>>(){}.getType();
    private static final Type monitoredEmailListType = new TypeToken<ArrayList<MonitoredEmail>>(){}.getType();
    private static final Type stringListMapType = new TypeToken<Map<String, List<String>>>(){}.getType();
    private static final Type booleanMapType = new TypeToken<Map<String, Boolean>>(){}.getType();
    private static final Type stringMapType = new TypeToken<Map<String, String>>(){}.getType();
    private static RemoteApiClient lock = new RemoteApiClient();
    private static Type sendMailRequestListType =
            new TypeToken<ArrayList<SendMailRequest>>() {}.getType();
    private static Type sendWebRequestListType =
            new TypeToken<ArrayList<SendWebRequest>>() {}.getType();
    private static Type sendWxRequestListType =
            new TypeToken<ArrayList<SendWxRequest>>() {}.getType();
    private static Type wzBotTasksListType =
            new TypeToken<ArrayList<WzBotTasks>>() {}.getType();
    private static Type webhookTaskListType =
            new TypeToken<ArrayList<WebhookTask>>() {}.getType();

    private static Type plainStringListType =
            new TypeToken<ArrayList<String>>() {}.getType();

    private static Type monthFwdRankInfoListType =
            new TypeToken<ArrayList<MonthFwdRankInfo>>() {}.getType();

    private static Type sendNetRequestListType =
            new TypeToken<ArrayList<SendNetRequest>>() {}.getType();

    private static Type netGroupNumberListType =
            new TypeToken<ArrayList<NetGroupNumber>>() {}.getType();

    public static String timeRangesToJson(List ranges) { return ranges == null ? null : gson.toJson(ranges, timeRangeListType); }
    public static List jsonToTimeRanges(String json) { return json == null ? null : gson.fromJson(json, timeRangeListType); }

    public static String sendWebRequestsToJson(List requests) { return requests == null ? null : gson.toJson(requests, sendWebRequestListType); }
    public static List jsonToSendWebRequests(String json) { return json == null ? null : gson.fromJson(json, sendWebRequestListType); }

    public static String webhookTasksToJson(List tasks) { return tasks == null ? null : gson.toJson(tasks, webhookTaskListType); }
    public static List jsonToWebhookTasks(String json) { return json == null ? null : gson.fromJson(json, webhookTaskListType); }

    public static String sendWxRequestsToJson(List requests) { return requests == null ? null : gson.toJson(requests, sendWxRequestListType); }
    public static List jsonToSendWxRequests(String json) { return json == null ? null : gson.fromJson(json, sendWxRequestListType); }

    public static String wzBotTasksToJson(List tasks) { return tasks == null ? null : gson.toJson(tasks, wzBotTasksListType); }
    public static List jsonToWzBotTasks(String json) { return json == null ? null : gson.fromJson(json, wzBotTasksListType); }


    public static String sendMailRequestsToJson(List archs) { return archs == null ? null : gson.toJson(archs, sendMailRequestListType); }
    public static List jsonToEmailTargets(String json) { return json == null ? null : gson.fromJson(json, emailTargetListType); }
    public static String emailTargetsToJson(List targets) { return targets == null ? null : gson.toJson(targets, emailTargetListType); }


    public static List jsonToSendMailRequests(String json) { return json == null ? null : gson.fromJson(json, sendMailRequestListType); }


    public static String messageInsToJson(List messages) { return messages == null ? null : gson.toJson(messages, messageInListType); }
    public static List jsonToMessageIns(String json) { return json == null ? null : gson.fromJson(json, messageInListType); }

    public static List jsonToMonitoredEmails(String json) {
        return json == null ? null : gson.fromJson(json, monitoredEmailListType);
    }
    public static String monitoredEmailsToJson(List list) {
        return list == null ? null : gson.toJson(list, monitoredEmailListType);
    }

    public static String sendNetRequestsToJson(List archs) { return archs == null ? null : gson.toJson(archs, sendNetRequestListType); }
    public static List jsonToSendNetRequests(String json) { return json == null ? null : gson.fromJson(json, sendNetRequestListType); }

    public static String replaceDynamicRulesToJson(List rules) { return rules == null ? null : gson.toJson(rules, replaceDynamicRuleListType); }
    public static List jsonToReplaceDynamicRules(String json) { return json == null ? null : gson.fromJson(json, replaceDynamicRuleListType); }
    public static String replaceRulesToJson(List rules) { return rules == null ? null : gson.toJson(rules, replaceRuleListType); }
    public static List jsonToReplaceRules(String json) { return json == null ? null : gson.fromJson(json, replaceRuleListType); }

    public static String rulesToJson(List rules) { return rules == null ? null : gson.toJson(rules, ruleListType); }
    public static List jsonToRules(String json) { return json == null ? null : gson.fromJson(json, ruleListType); }
    public static String objectListToJson(List objs) { return objs == null ? null : gson.toJson(objs, new TypeToken<ArrayList<Object>>(){}.getType()); }

    public static final List jsonToList(Class classType, String jsonString) {
        return Arrays.asList((Object[]) new Gson().fromJson(jsonString, classType));
    }

    public static Map jsonToBooleanMap(String strJson) { return strJson == null?null: gson.fromJson(strJson, booleanMapType); }
    public static String booleanMapToJson(Map obj) { return obj == null?null:gson.toJson(obj, booleanMapType); }

    public static List jsonToStringList(String strJson) {
        if (strJson == null) {
            return null;
        }
        try {
            return gson.fromJson(strJson, plainStringListType);
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    public static String stringListToJson(List objs) {
        if (objs == null || objs.size() == 0) {
            return null;
        }

        return gson.toJson(objs, plainStringListType);
    }

    public static Map jsonToStringMap(String strJson) { return strJson == null?null: gson.fromJson(strJson, stringMapType); }
    public static String stringMapToJson(Map obj) { return obj == null?null:gson.toJson(obj, stringMapType); }

    public static Map jsonToStringListMap(String strJson) { return strJson == null?null: gson.fromJson(strJson, stringListMapType); }
    public static String stringListMapToJson(Map obj) { return obj == null?null:gson.toJson(obj, stringListMapType); }
}
