package com.brirodor.emailfwd.tasks;

import android.content.Context;

import com.brirodor.emailfwd.db.MessageProcessor;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AutoSwitch;
import com.brirodor.emailfwd.utils.RemoteControlUtils;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.RuleMatcher;
import com.brirodor.emailfwd.utils.SmsForwardUtils;
import com.brirodor.emailfwd.utils.SmsForwarder2;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles one incoming message: while forwarding is on, matches it against the rules and forwards
 * it for each matching rule, then marks it processed.
 */
public class IncomingMessageTask extends Thread {
    private final Context context;
    private final MessageIn mi;
    private final boolean abortBroadcast;
    /** When set, only this rule is tried. */
    private final Rule onlyRule;

    public IncomingMessageTask(Context context, MessageIn mi, boolean abortBroadcast, Rule onlyRule) {
        this.context = context;
        this.mi = mi;
        this.abortBroadcast = abortBroadcast;
        this.onlyRule = onlyRule;
    }

    @Override
    public void run() {
        if (mi == null) {
            return;
        }
        MessageProcessor processor = MessageProcessor.getInstance(context);
        if (processor.isProcessed(mi)) {
            AppLogger.info(context, "message already processed: " + mi.getKey());
            return;
        }
        try {
            // A remote command is executed, not forwarded; it works with forwarding off too.
            if (RemoteControlUtils.handleCommand(context, mi)) {
                return;
            }
            if (!AutoSwitch.isAutoSwitchOn(context)) {
                AppLogger.info(context, "forwarding is off, message not forwarded: " + mi.getKey());
                return;
            }
            if (LicenseManager.shouldPromptUpgrade(context)) {
                AppLogger.info(context, "free forwards used up this month, message not forwarded: " + mi.getKey());
                return;
            }
            RuleMatcher matcher = new RuleMatcher(context);
            List<Rule> rules;
            if (onlyRule != null) {
                rules = new ArrayList<Rule>();
                if (matcher.matches2(mi, onlyRule)) {
                    rules.add(onlyRule);
                }
            } else {
                rules = matcher.findMatchingRules(mi);
            }
            AppLogger.info(context, rules.size() + " rules match message " + mi.getKey());
            for (Rule rule : rules) {
                // "Unread only" rules forward only what is still unread unReadTimeLimit seconds
                // after it arrived.
                if (rule.isOnlyFwdUnRead() && rule.getUnReadTimeLimit() > 0) {
                    long wait = mi.getRecvDate() + rule.getUnReadTimeLimit() * 1000L - System.currentTimeMillis();
                    if (wait > 0) {
                        Thread.sleep(Math.min(wait, rule.getUnReadTimeLimit() * 1000L));
                    }
                    if (!matcher.matches2(mi, rule)) {
                        continue;
                    }
                }
                // A manual forward (menu, resend) goes out again to targets it already reached.
                SmsForwarder2.onRuleMatched(context, mi, rule, !SmsForwardUtils.isManualForward(mi), true);
            }
        } catch (Exception e) {
            AppLogger.error("incoming message task failed", e);
        } finally {
            processor.markProcessed(context, mi);
        }
    }
}
