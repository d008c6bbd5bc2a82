/*
 * Reads active SIM subscriptions from SubscriptionManager into a map keyed by slot index, caches
 * that map in App.extras and builds display tags from it. Each tag is the sim_dropdown_item_tag
 * format filled with the one-based slot number and a label made of the carrier name, plus the
 * phone number when there is one. getSlotIndexByName rebuilds the same tags to map a chosen tag
 * back to its zero-based slot. ensureSimCardsLoaded fills the cache lazily when getSimLabel calls
 * it, and reloads it only while the cache is empty.
 */
package com.brirodor.emailfwd.utils;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.SimcardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SimCardLoader 是一个工具类，用于卡槽和SIM卡的管理。


 * 该类提供两个主要功能：
 * 1. 加载设备中的所有SIM卡信息（通过Android系统API）
 * 2. 从应用中缓存的数据获取SIM卡信息并生成标签
 */
public class SimCardLoader {
    private static final Uri simInfoUri = Uri.parse("content://telephony/siminfo");
    /**
     * 根据SIM卡标签获取对应的SIM卡槽索引。
     * 
     * 此方法通过比较标签来查找SIM卡槽索引。
     * 这允许通过用户可读的标签而不是数字槽索引来引用SIM卡。
     * 
     * @param context 应用程序上下文（用于国际化的资源解析）
     * @param simCardTag 要查找的SIM卡标签
     * @return 如果找到SIM卡槽索引，则返回该索引，否则返回-1
     */
    public static int getSlotIndexByName(Context context, String simCardTag) {
        // A blank tag returns -1, the not-found value.
        if (TextUtils2.isBlank(simCardTag)) {
            return Integer.parseInt("-1");
        }
        // 从应用中获取之前加载的SIM卡信息
        Map<Integer, SimcardInfo> simMap = App.extras;
        // With a null or empty cache the loop is skipped and -1 is returned; nothing here loads
        // the cache first.
        if (simMap != null && simMap.size() > 0) {
            // 遍历所有SIM卡，查找标签匹配的那个
            for (Integer idx : simMap.keySet()) {
                // 使用本地化字符串格式化标签进行比较
                String tp = String.format(context.getString(R.string.sim_dropdown_item_tag), String.valueOf(idx + 1), getSimLabel(context, String.valueOf(idx)));
                // The tag is rebuilt with idx + 1 as the shown slot number, so a match returns the
                // zero-based key: the tag shown as slot 2 returns 1.
                if (tp.equals(simCardTag)) {
                    return idx;
                }
            }
        }
        return Integer.parseInt("-1");
    }


    /**
     * 获取所有SIM卡名称列表（本地化标签）。
     * 
     * 该方法生成一个包含本地化SIM卡标签的列表。
     * 
     * @param context 应用程序上下文（用于国际化的资源解析）
     * @return 表示SIM卡标签的字符串数组
     */
    public static String[] getSimNames(Context context) {
        List<String> items = new ArrayList<>();
        // 从应用中获取之前加载的SIM卡信息
        Map<Integer, SimcardInfo> extras = App.extras;
        // With an empty cache the result is an empty array.
        if (extras != null && extras.size() > 0) {
            // 遍历所有SIM卡，生成标签
            for (Integer idx : extras.keySet()) {
                // Uses the same format and arguments as getSlotIndexByName, so each returned name
                // maps back to its slot there.
                String tp = String.format(context.getString(R.string.sim_dropdown_item_tag), String.valueOf(idx + 1), getSimLabel(context, String.valueOf(idx)));
                items.add(tp);
            }
        }
        return items.toArray(new String[0]);
    }

    /**
     * 获取特定SIM卡槽的格式化标签。
     * 
     * 该标签包括运营商名称和电话号码（如果有），用户可读。
     * 
     * @param context 应用程序上下文
     * @param simSlotIndex 在此字符串参数中解析为整数的SIM卡槽索引
     * @return SIM卡的格式化标签字符串
     */
    public static String getSimLabel(Context context, String simSlotIndex) {
        // 确保SIM卡信息已加载
        ensureSimCardsLoaded(context);
        
        // The label starts empty and stays empty when the slot is unknown or the index text is not
        // a number.
        StringBuffer label = new StringBuffer();
        // 从应用中获取之前加载的SIM卡信息
        Map<Integer, SimcardInfo> extras = App.extras;
        if (extras != null && extras.size() > 0) {
            try {
                // 根据索引获取特定的SIM卡信息
                SimcardInfo info = extras.get(Integer.parseInt(simSlotIndex));
                // A slot that is not in the map gives null and an empty label.
                if (info != null) {
                    // 如果可用，将运营商名称和电话号码附加到标签
                    if (TextUtils2.isNotBlank(info.getmNumber())) {
                        // Carrier X with number 123 gives "X/123"; without a number the label is
                        // just "X".
                        label.append(info.getmCarrierName() + "/" + info.getmNumber());
                    } else {
                        label.append(info.getmCarrierName());
                    }
                }
            } catch (Exception e) {
                // 如果解析为整数失败，忽略异常以支持无效的slotIndex
            }
        }
        return label.toString();
    }

    /**
     * 从系统API加载所有SIM卡信息。
     * 
     * 该方法通过Android SubscriptionManager API查询设备中的SIM卡。
     * 它收集每个SIM的详细信息，如运营商名称、ICCID、槽位索引和电话号码。
     * 结果以SIM卡槽索引为键，SIM信息为值存储在Map中。
     * 
     * @param context 应用程序上下文
     * @return 包含SIM卡信息的Map，以槽位索引作为键，SIM信息作为值
     */
    public static Map<Integer, SimcardInfo> loadSimCards(Context context) {
        Map<Integer, SimcardInfo> simcards = new HashMap<>();
        // Without READ_PHONE_STATE no query is made and an empty map is returned.
        try {
            // 检查是否已授予必要的权限
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                // 获取订阅管理器服务
                SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                // The list can be null when no subscription is active, and the next check handles
                // that.
                List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                if (subscriptionInfos != null && subscriptionInfos.size() > 0) {
                    // 遍历所有活动的订阅信息
                    for (SubscriptionInfo subscriptionInfo : subscriptionInfos) {
                        // 创建SIM卡信息对象
                        SimcardInfo info = new SimcardInfo();
                        // Each field is copied with toString, so a null field from the API throws
                        // into the catch, which logs it and returns the cards gathered so far.
                        info.setmCarrierName(subscriptionInfo.getCarrierName().toString());                        
                        info.setmIccId(subscriptionInfo.getIccId().toString());
                        info.setmSimSlotIndex(subscriptionInfo.getSimSlotIndex());
                        info.setmNumber(subscriptionInfo.getNumber().toString());
                        info.setmCountryIso(subscriptionInfo.getCountryIso().toString());
                        info.setmSubscriptionId(subscriptionInfo.getSubscriptionId());

                        // 将信息存储在Map中，以SIM槽位索引为键
                        simcards.put(info.getmSimSlotIndex(), info);
                    }
                }
            } else {
                // 权限不足时记录调试信息
                AppLogger.logDebugIfOnline(context, "no read_phone_state permission granted, query simcard failed");
            }
        } catch (Exception e) {
            // 记录错误信息
            AppLogger.logError("", e);
        }
        // The result is never null: the map is empty when the permission is missing, when there
        // are no subscriptions or when the first card fails.
        return simcards;
    }
    
    /**
     * 确保SIM卡信息已加载到应用程序中。
     * 
     * 如果缓存为空，该方法将加载SIM卡信息。
     * 这是一种延迟加载机制，仅在首次需要时执行。
     * 
     * @param context 应用程序上下文
     */
    public static void ensureSimCardsLoaded(Context context) {
        Map<Integer, SimcardInfo> simcards = App.extras;
        // A null or empty cache triggers a load, so on a device where no SIM can be read, the load
        // is tried again on each call.
        if (simcards == null || simcards.size() == 0) {
            // 加载SIM卡信息并存储在应用程序中
            App.extras = SimCardLoader.loadSimCards(context);
        }
    }
}
