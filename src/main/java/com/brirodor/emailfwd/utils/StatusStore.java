/*
 * Wraps StatusMapStore to keep per-message flags, each stored as the text of a boolean under a
 * date string, a status type name and a key. Writers file flags under today's date unless a date
 * is passed in. Readers look a flag up by type and key alone, without a date. Cleanup deletes
 * either by day offset or by whole type. The methods at the end are other names that delegate to
 * these.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.StatusMapStore;

/**
 * 状态存储工具类
 * 
 * 该类提供了一套统一的API来管理应用程序中不同类型的状态标记，
 * 例如短信、邮件、微信、网络、Telegram和Webhook的转发状态。
 * 该类将状态存储在数据库中，按日期组织状态信息。
 * 数据按类型和唯一标识符存储。
 */
public final class StatusStore {
    
    /**
     * 私有构造函数，防止实例化
     * 该类只提供静态方法，不需要创建实例
     */
    private StatusStore() {
    }

    /**
     * 删除指定范围内的状态信息
     *
     * 对从start开始的连续numOfDays个天数偏移，逐一删除对应日期的状态信息。
     * 单个日期出错时跳过，继续处理下一个。
     *
     * @param context 应用上下文
     * @param start 起始的天数偏移
     * @param numOfDays 要处理的天数
     */
    public static void deleteStatusRange(Context context, int start, int numOfDays) {
        // With start 3 and numOfDays 2, offsets 3 and 4 are passed to dateDaysAgo; a numOfDays of
        // 0 or less does nothing.
        for (int i = 0; i < numOfDays; i++) {
            String dateStr;
            int idx = start + i;
            try {
                // A failed date lookup skips only this offset.
                dateStr = DateTimeUtils.dateDaysAgo(context, idx);
            } catch (Exception e) {
                continue;
            }

            // A blank date string is skipped, so no delete is issued without a date.
            if (!TextUtils2.isBlank(dateStr)) {
                try {
                    // A delete error is logged and the loop goes on to the next offset.
                    StatusMapStore.getInstance(context).deleteByDate(context, dateStr);
                } catch (Exception e) {
                    AppLogger.logError("", e);
                }
            }
        }
    }

    /**
     * 以当天日期、状态类型和唯一标识符调用状态存储
     * 
     * @param context 应用上下文
     * @param type 状态类型（SMS、EMAIL、WX等）
     * @param keyStr 唯一标识符，通常是消息或事件的标识ID
     */
    public static void saveStatus(Context context, StatusType type, String keyStr) {
        // Failures are logged and swallowed, so the caller gets no signal that the flag was not
        // saved.
        try {
            StatusMapStore store = StatusMapStore.getInstance(context);
            // This stores "true" under today's date, the type name and the key.
            store.setStatus(context, DateTimeUtils.todayDateString(), type.toString(), keyStr, String.valueOf(true));
        } catch (Exception e) {
            AppLogger.logError("", e);
        }
    }

    /**
     * 删除特定类型的所有状态信息
     * 
     * 该方法用于批量删除指定类型的所有状态记录
     * 
     * @param context 应用上下文
     * @param t 状态类型（SMS、EMAIL、WX等）
     */
    public static void deleteStatus(Context context, StatusType t) {
        try {
            StatusMapStore store = StatusMapStore.getInstance(context);
            // Removes every entry of the type, whatever its date.
            store.deleteByType(context, t.toString());
        } catch (Exception e) {
            AppLogger.logError("", e);
        }
    }

    /**
     * 检查指定的状态是否已设置
     * 
     * 该方法用于判断特定类型和唯一标识符的状态是否已经被设置
     * 可以用来避免重复处理相同的内容
     * 
     * @param context 应用上下文
     * @param type 状态类型（SMS、EMAIL、WX等）
     * @param hashedKey 唯一标识符，通常是消息或事件的标识ID
     * @return 如果状态已设置返回true，否则返回false
     */
    public static boolean isStatusSet(Context context, StatusType type, String hashedKey) {
        // A null context or a blank key answers false without touching the store.
        if (context == null || TextUtils2.isBlank(hashedKey)) {
            return false;
        }
        StatusMapStore store = StatusMapStore.getInstance(context);
        String statusValue = store.getStatusValue(context, type.toString(), hashedKey);
        // Only a stored value that parses as true counts; a missing value or a stored "false"
        // gives false.
        return statusValue != null && Boolean.parseBoolean(statusValue);
    }

    /**
     * 设置状态标志为true或false
     * 
     * 该方法用于设置特定类型和唯一标识符的状态标志
     * 设置的状态将保存在今天的日期下
     * 
     * @param context 应用上下文
     * @param type 状态类型（SMS、EMAIL、WX等）
     * @param hashedKey 唯一标识符，通常是消息或事件的标识ID
     * @param flag 状态标志
     */
    public static void setStatusFlag(Context context, StatusType type, String hashedKey, boolean flag) {
        // Today's date string becomes the date key, so a later range delete by day offset can drop
        // this flag.
        String todayStr = DateTimeUtils.todayDateString();
        setStatusFlagForKey(context, todayStr, type, hashedKey, flag);
    }
    
    public static void setStatusFlagForKey(Context context, String dateKey, StatusType type, String hashedKey, boolean flag) {
        // A null context or a blank key makes the write a silent no-op.
        if (context == null || TextUtils2.isBlank(hashedKey)) {
            return;
        }
        
        StatusMapStore store = StatusMapStore.getInstance(context);
        // The flag is written as "true" or "false", and a stored "false" reads as unset in
        // isStatusSet.
        store.setStatus(context, dateKey, type.toString(), hashedKey, String.valueOf(flag));
    }

    // Names used by callers elsewhere.
    public static boolean hasStatus(Context context, StatusType type, String hashedKey) { return isStatusSet(context, type, hashedKey); }
    public static boolean queryStatus(Context context, StatusType type, String hashedKey) { return isStatusSet(context, type, hashedKey); }
    public static void setStatus(Context context, StatusType type, String hashedKey, boolean flag) { setStatusFlag(context, type, hashedKey, flag); }
    public static void markStatus(Context context, StatusType type, String hashedKey) { setStatusFlag(context, type, hashedKey, true); }
    /**
     * clearStatus and removeStatus both write false rather than deleting the entry.
     */
    public static void clearStatus(Context context, StatusType type, String hashedKey) { setStatusFlag(context, type, hashedKey, false); }
    public static void removeStatus(Context context, StatusType type, String hashedKey) { setStatusFlag(context, type, hashedKey, false); }
    /**
     * This clearStatus overload deletes every entry of the type instead.
     */
    public static void clearStatus(Context context, StatusType type) { deleteStatus(context, type); }
    public static void deleteData(Context context, int start, int numOfDays) { deleteStatusRange(context, start, numOfDays); }
    public static void saveStatus(Context context, String dateKey, StatusType type, String hashedKey, boolean flag) { setStatusFlagForKey(context, dateKey, type, hashedKey, flag); }
}
