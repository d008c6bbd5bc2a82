package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.widget.Toast;

import com.brirodor.base.domain.TimeRange;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.FwdNotifSettings;
import com.brirodor.emailfwd.domain.IncludeTargetsBean;
import com.brirodor.emailfwd.domain.QuickSettings;
import com.brirodor.emailfwd.domain.Rule;
import app.service.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickSettingsApplier {

    /**
     * Builds an enabled type-3 rule that forwards incoming SMS to the master phone and/or a valid
     * email; it does nothing when incoming SMS forwarding is off.
     */
    private static void addManualRule(Context context, QuickSettings quickSettings) {
        if (!quickSettings.isIncomingSMSFwdOn()) {
            return;
        }
        Rule manualRule = new Rule();
        manualRule.setDescription(Rule.getRuleTypeString(context, 3)
                + DateTimeUtils.formatFullDateTime(context, System.currentTimeMillis())
        );
        manualRule.setEnable(true);
        manualRule.setFromNumberLike(true);
        manualRule.setType(3);
        manualRule.setCreateTime(System.currentTimeMillis());
        manualRule.setUpdateTime(System.currentTimeMillis());
        //set target
        if (TextUtils2.isNotBlank(quickSettings.getMasterPhone())) {
            manualRule.setToSms(true);
            manualRule.setTo(quickSettings.getMasterPhone());
        } else {
            manualRule.setToSms(false);
        }
        // An invalid address is dropped silently, so the rule may end up with no target.
        if (TextUtils2.isNotBlank(quickSettings.getEmailNewTo())
                && EmailSender.isValidEmail(quickSettings.getEmailNewTo())) {
            manualRule.setToEmailAddresses(quickSettings.getEmailNewTo().trim());
        }
        manualRule.setDeleteOriginSMS(quickSettings.isDeleteAfterFwdOn());
        manualRule.setReadAfterFwd(quickSettings.isReadAfterFwdOn());

        // The local number is excluded so that the device's own messages are not forwarded back.
        if (quickSettings.getLocalPhone() != null) {
            manualRule.setExcludeNumbers(quickSettings.getLocalPhone());
        }
        //仅工作日
        if (quickSettings.isOnlyWorkdayFwdOn()) {
            // Weekdays 1 to 5 between 06:00 and 19:00; the meaning of the day numbers follows
            // TimeRange.
            List<TimeRange> ranges = new ArrayList<>();
            TimeRange time = new TimeRange();
            List<Integer> days = new ArrayList<>();
            days.add(1);
            days.add(2);
            days.add(3);
            days.add(4);
            days.add(5);
            time.setWeekDays(days);
            time.setTimeFromMin(0);
            time.setTimeFromHour(6);
            time.setTimeToHour(19);
            time.setTimeToMin(0);
            time.setWeekDays(days);
            ranges.add(time);
            manualRule.setTimeRangeJsonString(JsonConverters.timeRangesToJson(ranges));
        }
        if (quickSettings.isOnlyFwdContacts()) {
            manualRule.setOnlyFwdContacts(true);
        }

        // A failed insert is only logged, so applyQuickSettings still returns true.
        try {
            RuleDao.addRule(context, manualRule, "user.rules");
            Map<String, String> ext = new HashMap<>();
            ext.put("rule", manualRule.toString());
            LogUtil.logExtras("ADD_MANUAL_RULE", ext);

            Toast.makeText(context, R.string.manual_rule_added, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AppLogger.logError("", e);
        }

    }

    /**
     * Writes each enabled quick option into the settings store; it always returns true.
     */
    public static boolean applyQuickSettings(Context context, QuickSettings quickSettings) {
        //set local number - 设置本机号码
        if (quickSettings.getLocalPhone() != null) {
            SettingsStore.getInstance(context).putValue(context, "user.mobile", quickSettings.getLocalPhone());
        }


        //短信转发选择
        if (quickSettings.getMasterPhone() != null || quickSettings.getEmailNewTo() != null) {
            //开启总开关
            if (quickSettings.isFwdOn()) {
                SettingsStore.getInstance(context).putValue(context, "autoswitch", String.valueOf(true));

                //应用设置 - 添加一条规则
                addManualRule(context, quickSettings);
            }

            //手机低电量提醒
            if (quickSettings.isLowBatteryFwdOn()) {
                SettingsStore.getInstance(context).putValue(context, "LOW_BATTERY_FWD_SWITCH", String.valueOf(true));
                // Low-battery alert threshold is stored as "15" and the interval as "10".
                SettingsStore.getInstance(context).putValue(context, "DB_LOW_BATTERY_RATE", "15");
                if (quickSettings.getLocalPhone() != null) {
                    SettingsStore.getInstance(context).putValue(context, "DB_LOW_BATTERY_NAME", quickSettings.getLocalPhone());
                }
                SettingsStore.getInstance(context).putValue(context, "DB_LOW_BATTERY_INTERVAL", "10");

                LowBatteryFwd.saveFwdTargets(context, quickSettings.getMasterPhone(), quickSettings.getEmailNewTo());
            }


            //推送转发
            if (quickSettings.isNotifFwdOn()) {
                FwdNotifSettings notifSettings = new FwdNotifSettings();
                notifSettings.setSwitchOn(true);
                notifSettings.setFwdAll(true);
                IncludeTargetsBean target = new IncludeTargetsBean();
                if (TextUtils2.isNotBlank(quickSettings.getMasterPhone())) {
                    target.setFwdToSMS(true);
                    target.setFwdToSMSTargets(quickSettings.getMasterPhone());
                }
                if (TextUtils2.isNotBlank(quickSettings.getEmailNewTo())) {
                    target.setFwdToEmail(true);
                    target.setFwdToEmailTargets(quickSettings.getEmailNewTo());
                }
                notifSettings.setTargets(target);

                FwdNotifStore.saveFwdNotifSettings(context, notifSettings);
            }
            //漏接来电提醒
            if (quickSettings.isMissedCallFwdOn()) {
                SettingsStore.getInstance(context).putValue(context, "MISSED_CALL_FWD_SWITCH", String.valueOf(true));

                MissedCallUtils.saveFwdTargets(context,
                        quickSettings.getMasterPhone(), quickSettings.getEmailNewTo());
            }
        }

        if (quickSettings.isPopupNewOn()) {
            SettingsStore.getInstance(context).putValue(context, "db_popup_switch", String.valueOf(true));
        }

        // Wifi-only email and the default recipient are stored only when an email is given.
        if (TextUtils2.isNotBlank(quickSettings.getEmailNewTo())) {
            SettingsStore.getInstance(context).putValue(context, "FWD_BY_EMAIL_WIFI", String.valueOf(quickSettings.isWifiSendEmailOn()));
            SettingsStore.getInstance(context).putValue(context, "EMAIL_TO", quickSettings.getEmailNewTo());
        }

        //短信和彩信转发通道
        quickSettings.isFwdByNetOn();


        //消息不丢失 - 开启失败重试
        if (quickSettings.isFwdNotLossOn()) {
            // Enables retry with the values "60" and "30" and then schedules the retry alarm.
            RetrySettings.saveRetrySettings(context, true, "60", "30");
            RetrySettings.scheduleRetryAlarm(context);
        }
        return true;
    }


}
