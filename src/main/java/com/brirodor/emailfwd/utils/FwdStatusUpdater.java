/*
 * Queues Telegram forwards for incoming messages and tracks which ones have gone out.
 * sendMessageToTelebot builds a WzBotTasks from a MessageIn, stores it as JSON in the pending list
 * under DB_TELEBOT_TODO_REQS and tries to send it once. retryTelebotTasks later prunes that list
 * and resends what is left. Completion is recorded by markTelebotSent, which sets a status flag
 * keyed by a hash of the message key plus target names and merges the targets into a per-message
 * sent map. isTelebotTaskSent reads that flag back to keep sent tasks out of the queue. Each
 * method that touches the pending list reads it, changes it and rewrites it whole.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.tasks.TelegramSendTask;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.brirodor.emailfwd.utils.HashUtils;
import text.ListUtils;

/**
 * FwdStatusUpdater 类用于管理Telegram机器人任务的发送状态和状态更新。

 * 该类主要功能包括：
 * 1. 管理Telegram机器人任务队列
 * 2. 发送Telegram机器人任务
 * 3. 跟踪任务发送状态
 * 4. 处理过期或过时任务的清理
 * 5. 提供重试机制
 * 
 * 该类是一个工具类，提供静态方法来管理任务队列和状态。
 */
public class FwdStatusUpdater {

    /**
     * 消息分隔符
     * 用于在发送到Telegram的消息中分隔不同的消息部分
     */
    private static String messageSeparator = "---";

    /**
     * 锁对象
     */
    private static Object lock = new Object();

    /**
     * 发送Telegram机器人任务
     * 
     * 该方法用于执行实际的发送操作，将任务发送到相应的Telegram用户。
     * 它首先检查网络可用性，然后创建并执行TelegramSendTask。
     * 
     * @param context 应用上下文
     * @param req Telegram机器人任务对象，包含消息内容和目标用户信息
     */
    private static void sendTelebotTask(android.content.Context context, WzBotTasks req) {
        // When offline the send is skipped, but a queued task stays in the pending list, so a
        // later retry can still send it.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppLogger.logDebugIfOnline(context, "not online now,fwd telebot mi" + req.getKey() + " abort");
            return;
        }
        // run() is called directly, so whatever the task does happens within this call.
        new TelegramSendTask(context, req).run();
    }

    /**
     * 将Telegram机器人任务加入队列并尝试发送
     * 
     * 该方法首先可选地将任务加入待处理队列，然后尝试发送任务。
     * 
     * @param context 应用上下文
     * @param req Telegram机器人任务对象
     * @param immediate 如果为true，则直接发送而不加入队列
     */
    private static void enqueueTelebotTask(android.content.Context context, WzBotTasks req, boolean immediate) {
        // A null task is ignored before anything is queued.
        if (req == null) {
            return;
        }
        // When immediate is false the task is saved before the send, so it survives for
        // retryTelebotTasks if the device is offline or the send does not complete.
        if (!immediate) {
            addToTodoQueue(context, req);
        }
        sendTelebotTask(context, req);
    }

    /**
     * 获取已发送到特定消息的目标用户列表
     * 
     * 该方法返回已成功发送特定消息到的Telegram用户列表
     * 返回的结果是空格分隔的用户标识符字符串
     * 
     * @param context 应用上下文
     * @param info 消息信息对象
     * @return 已发送消息的目标用户标识符字符串
     */
    public static String getSentTargets(android.content.Context context, MessageIn info) {
        SettingsStore db = SettingsStore.getInstance(context);
        // Looks up the space-separated target list that markTelebotSent merged for this message
        // key.
        String sentTargets = db.getMapEntry(context, "DB_TELEBOT_SENT_MAP2", info.getKey());
        // A blank or missing entry comes back as an empty string, never null.
        if (TextUtils2.isBlank(sentTargets)) {
            sentTargets = "";
        }
        return sentTargets;
    }

    /**
     * 检查Telegram机器人任务是否已发送
     * 
     * 该方法检查特定Telegram机器人任务是否已成功发送到指定的用户。
     * 通过比较消息密钥和目标用户名的组合来确定是否已发送。
     * 
     * @param context 应用上下文
     * @param info Telegram机器人任务对象
     * @return 如果任务已发送到指定用户则返回true，否则返回false
     */
    public static boolean isTelebotTaskSent(Context context, WzBotTasks info) {
        try {
            // The status key hashes the message key concatenated with the target names, so the
            // same message to a different target set counts as a separate task.
            String hashedKey = HashUtils.digestHex(info.getKey() + info.getTargetUsernames());
            // Any exception, such as one from hashing or from a null task, is swallowed and
            // reported as not sent.
            return StatusStore.isStatusSet(context, StatusType.TELEGRAM, hashedKey);
        } catch (Exception e) {
            //Ignore exceptions
        }
        return false;
    }

    /**
     * 从待处理队列中移除已发送的任务
     * 
     * 该方法检查待处理任务队列中的每个任务，如果任务已被成功发送，
     * 则将其从队列中移除，以避免重复处理。
     * 
     * @param context 应用上下文
     */
    private static void removeSentTasksFromQueue(android.content.Context context) {
        SettingsStore db = SettingsStore.getInstance(context);

        // Loads the pending list; a blank stored value means an empty list.
        String dbReqsString = db.getValue(context, "DB_TELEBOT_TODO_REQS");
        List<WzBotTasks> reqs = new ArrayList();
        if (TextUtils2.isNotBlank(dbReqsString)) {
            reqs = JsonConverters.jsonToWzBotTasks(dbReqsString);
        }
        Iterator<WzBotTasks> iter = reqs.iterator();

        boolean changed = false;
        while (iter.hasNext()) {
            WzBotTasks oneReq = iter.next();
            // Entries already flagged as sent, for example by markTelebotSent after an earlier
            // attempt, are dropped.
            if (isTelebotTaskSent(context, oneReq)) {
                AppLogger.logDebug(context, "found fwded telegram req:" + oneReq);
                iter.remove();
                changed = true;
            }
        }
        // The list is rewritten only when something was removed.
        if (changed) {
            db.putValue(context, "DB_TELEBOT_TODO_REQS", JsonConverters.wzBotTasksToJson(reqs));
        }
    }

    /**
     * 从待处理队列中移除过期的任务
     * 
     * 该方法检查待处理任务队列中的每个任务，如果任务已在队列中存在超过24小时，
     * 则将其从队列中移除。这避免了无限期保留无法发送的任务。
     * 
     * @param context 应用上下文
     */
    private static void removeOutOfDateTasks(android.content.Context context) {
        SettingsStore db = SettingsStore.getInstance(context);
        String dbReqsString = db.getValue(context, "DB_TELEBOT_TODO_REQS");
        List<WzBotTasks> reqs = new ArrayList();
        if (TextUtils2.isNotBlank(dbReqsString)) {
            reqs = JsonConverters.jsonToWzBotTasks(dbReqsString);
        }
        Iterator<WzBotTasks> iter = reqs.iterator();

        boolean changed = false;
        while (iter.hasNext()) {
            WzBotTasks oneReq = iter.next();
            long firstTryTime = oneReq.getFirstTryTime();
            // Age is measured from firstTryTime, which is set when the task is first queued;
            // 1000*60*60*24 = 86,400,000 ms, so a task queued 25 hours ago is removed.
            if (System.currentTimeMillis() - firstTryTime > 1000 * 60 * 60 * 24) {
                AppLogger.logDebug(context, "found out of date telebot req:" + oneReq);
                iter.remove();
                changed = true;
            }
        }
        if (changed) {
            db.putValue(context, "DB_TELEBOT_TODO_REQS", JsonConverters.wzBotTasksToJson(reqs));
        }
    }

    /**
     * 从待处理队列中移除超过2天的旧任务
     * 
     * 该方法检查待处理任务队列中的每个任务，如果任务已在队列中存在超过2天，
     * 则将其从队列中移除。
     * 
     * @param context 应用上下文
     */
    private static void removeTooOldTasks(android.content.Context context) {
        SettingsStore db = SettingsStore.getInstance(context);
        String dbReqsString = db.getValue(context, "DB_TELEBOT_TODO_REQS");
        List<WzBotTasks> reqs = new ArrayList();
        if (TextUtils2.isNotBlank(dbReqsString)) {
            reqs = JsonConverters.jsonToWzBotTasks(dbReqsString);
        }
        Iterator<WzBotTasks> iter = reqs.iterator();

        boolean changed = false;
        while (iter.hasNext()) {
            WzBotTasks oneReq = iter.next();
            long firstTryTime = oneReq.getFirstTryTime();
            // Same pruning with a limit of 1000*60*60*48 = 172,800,000 ms; for example, a task
            // queued 50 hours ago is removed.
            if (System.currentTimeMillis() - firstTryTime > 1000 * 60 * 60 * 48) {
                AppLogger.logDebug(context, "found too old telebot req:" + oneReq);
                iter.remove();
                changed = true;
            }
        }
        if (changed) {
            db.putValue(context, "DB_TELEBOT_TODO_REQS", JsonConverters.wzBotTasksToJson(reqs));
        }
    }

    /**
     * 重试所有待处理的Telegram机器人任务
     * 
     * 该方法检查还未完全发送的待处理任务队列，并尝试重新发送这些任务。
     * 在重试之前，它会移除过期的任务和已经发送成功的任务。
     * 
     * @param context 应用上下文
     */
    public static void retryTelebotTasks(android.content.Context context) {
        // The offline case is only logged here; each sendTelebotTask call below checks the network
        // again and skips its send.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppLogger.logDebugIfOnline(context, "net offline,retry telegram aborted.");
        }

        // Expired tasks are removed first and already-sent ones after, so the reload below sees
        // only tasks that are neither.
        removeOutOfDateTasks(context);
        removeTooOldTasks(context);
        removeSentTasksFromQueue(context);

        /* retry to forward */

        SettingsStore db = SettingsStore.getInstance(context);

        // The list is read again after the three rewrites, so the retries use the pruned copy.
        String dbReqsString = db.getValue(context, "DB_TELEBOT_TODO_REQS");
        if (TextUtils2.isNotBlank(dbReqsString)) {
            List<WzBotTasks> reqs = JsonConverters.jsonToWzBotTasks(dbReqsString);
            if (ListUtils.isNotEmpty(reqs)) {
                for (WzBotTasks oneReq : reqs) {
                    // Sends without re-queuing; a task stays in the list until it is flagged as
                    // sent, removed with removeFromTodoQueue or aged out.
                    sendTelebotTask(context, oneReq);
                }
            }
        }
    }

    /**
     * 将Telegram机器人任务添加到待处理队列
     * 
     * 该方法将Telegram机器人任务添加到待处理队列中，
     * 以便后续尝试发送。如果任务已经存在于队列中，则不会重复添加。
     * 如果任务不存在，则将其添加到队列中，并记录第一次尝试时间。
     * 
     * @param context 应用上下文
     * @param oneReq 要添加到队列的Telegram机器人任务对象
     */
    private static void addToTodoQueue(android.content.Context context, WzBotTasks oneReq) {
        /**
         * 如果已经成功发送，则不会重新加入队列
         */
        if (isTelebotTaskSent(context, oneReq)) {
            // A task whose hash flag is already set is not queued again.
            return;
        }

        SettingsStore db = SettingsStore.getInstance(context);

        String dbReqsString = db.getValue(context, "DB_TELEBOT_TODO_REQS");
        List<WzBotTasks> reqs = new ArrayList<>();
        if (TextUtils2.isNotBlank(dbReqsString)) {
            reqs = JsonConverters.jsonToWzBotTasks(dbReqsString);
        }

        // contains relies on WzBotTasks equality; a task already present keeps its stored
        // firstTryTime, so queuing it again does not extend its 24-hour window.
        if (!reqs.contains(oneReq)) {
            oneReq.setFirstTryTime(System.currentTimeMillis());
            /* 记录第一次发送时间 */
            reqs.add(oneReq);
        }
        // The list is written back even when nothing was added.
        db.putValue(context, "DB_TELEBOT_TODO_REQS", JsonConverters.wzBotTasksToJson(reqs));
    }

    /**
     * 将消息发送到Telegram机器人
     * 
     * 该方法创建并发送Telegram机器人任务到指定的目标用户。
     * 它会根据配置格式化消息内容，添加相关属性，然后将任务加入队列并尝试发送。
     * 
     * @param context 应用上下文
     * @param info 消息信息对象
     * @param usernames 目标用户名列表
     * @param rule 转发规则（可为null）
     */
    public static void sendMessageToTelebot(android.content.Context context, MessageIn info, String usernames, Rule rule) {
        // A null message or a blank target list is logged and nothing is queued.
        if (info == null || TextUtils2.isBlank(usernames)) {
            AppLogger.logDebug(context, "invalid telegram params");
            return;
        }
        WzBotTasks reqMi = new WzBotTasks();

        // The content is the text built by SmsForwardUtils, followed directly by messageSeparator
        // and the formatted receive time, giving body + "---" + time.
        String timeStr = DateTimeUtils.formatFullDateTime(context, info.getRecvDate());
        String forwardContent = SmsForwardUtils.buildForwardContent(context, info.getBody(), info.getFromAddress(), rule, info);
        //主题分隔符

        reqMi.setMessageContent(forwardContent + messageSeparator + timeStr);
        reqMi.setTargetUsernames(usernames);
        reqMi.setDeviceId(App.getDeviceId(context));
        // The message key becomes the task key, which both the status hash and the sent map use.
        reqMi.setKey(info.getKey());

        // otherProps may be null on a new task, so a map is created before the sender and rule
        // description are added.
        if (reqMi.getOtherProps() == null) {
            reqMi.setOtherProps(new HashMap<>());
        }
        reqMi.getOtherProps().put("from", info.getFromAddress());
        if (rule != null) {
            reqMi.getOtherProps().put("ruleName", rule.getDescription());
        }
        // Passing false means the task is queued first and then sent, so it can be retried.
        enqueueTelebotTask(context, reqMi, false);
    }

    /**
     * 标记Telegram机器人任务为已发送
     * 
     * 该方法将特定的Telegram机器人任务标记为已成功发送，记录发送状态以避免重复发送。
     * 它会更新状态存储和已发送消息映射，以防止后续重复发送相同内容。
     * 
     * @param context 应用上下文
     * @param info 包含消息内容和目标用户的Telegram机器人任务以标记为已发送
     */
    public static void markTelebotSent(android.content.Context context, WzBotTasks info) {
        try {
            // Uses the same hash as isTelebotTaskSent, so this flag is what later keeps the task
            // out of the queue.
            String hashedKey = HashUtils.digestHex(info.getKey() + info.getTargetUsernames());
            StatusStore.setStatusFlag(context, StatusType.TELEGRAM, hashedKey, true);

            SettingsStore db = SettingsStore.getInstance(context);
            String smaKey = info.getKey();
            //把发送的目标人保留下来，以后可以判断
            String sentList = db.getMapEntry(context, "DB_TELEBOT_SENT_MAP2", smaKey);
            // On the first send for this message, the targets are stored as given.
            if (TextUtils2.isBlank(sentList)) {
                db.putMapEntry(context, "DB_TELEBOT_SENT_MAP2", smaKey, info.getTargetUsernames());
            } else {
                // Otherwise the stored and new targets are split on single spaces and merged in a
                // set, so duplicates collapse; stored "a b" plus new "b c" yields a, b and c in
                // HashSet order.
                Set<String> sentSet = new HashSet();
                String[] sentArr = sentList.split(" ");
                String[] targets = info.getTargetUsernames().split(" ");

                for (String s : sentArr) {
                    sentSet.add(s);
                }

                for (String target : targets) {
                    sentSet.add(target);
                }

                StringBuffer sb = new StringBuffer();
                for (String uid : sentSet) {
                    sb.append(uid + " ");
                }

                // trim drops the trailing space that the loop leaves.
                String mergedSent = sb.toString().trim();
                db.putMapEntry(context, "DB_TELEBOT_SENT_MAP2", smaKey, mergedSent);

            }
        } catch (Exception e) {
            // Failures are logged; if one happens after the flag is set, the flag stays set
            // without the map update.
            AppLogger.logError("", e);
        }
    }

    /**
     * 从待处理队列中移除特定的Telegram机器人任务
     * 
     * 该方法从待处理任务队列中移除特定的Telegram机器人任务，
     * 以确保不再尝试重发该任务。
     * 
     * @param context 应用上下文
     * @param info Telegram机器人任务对象，要从队列中移除
     */
    public static void removeFromTodoQueue(android.content.Context context, WzBotTasks info) {
        try {
            SettingsStore db = SettingsStore.getInstance(context);

            String dbReqsString = db.getValue(context, "DB_TELEBOT_TODO_REQS");
            List<WzBotTasks> reqs = new ArrayList<>();
            boolean changed = false;
            // reqs.remove matches by equals and removes only the first matching entry.
            if (dbReqsString != null) {
                reqs = JsonConverters.jsonToWzBotTasks(dbReqsString);
                if (reqs != null && reqs.size() > 0) {
                    changed = reqs.remove(info);
                }
            }
            // The list is rewritten only if an entry was removed; any exception, including a parse
            // failure, is ignored.
            if (changed) {
                dbReqsString = JsonConverters.wzBotTasksToJson(reqs);
                db.putValue(context, "DB_TELEBOT_TODO_REQS", dbReqsString);
            }

        } catch (Exception e) {
            //ignore
        }
    }

}
