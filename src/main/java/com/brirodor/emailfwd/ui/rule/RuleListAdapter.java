/*
 * Lists the user's forwarding rules from RuleDao, drawing each one as a RuleDetailView whose
 * summary text is assembled from the rule's type and options. Tapping a row opens it for editing
 * through RulesActivity. A long press or the manage button opens a dialog menu whose positions
 * dispatchAction maps to edit, delete or toggle, while the delete button goes straight to the
 * delete confirmation. The activity then calls deleteRule or toggleRule, which change the shared
 * rules list in place, redraw, and persist the whole list with saveRules; reloadRules rereads the
 * list after edits made elsewhere.
 */
package com.brirodor.emailfwd.ui.rule;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.ThemedDialog;
import app.service.UrlConstants;
import app.service.LogUtil;
import com.brirodor.base.domain.TimeRange;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.domain.CustomTemplateRule;
import com.brirodor.emailfwd.domain.ReplaceDynamicRule;
import com.brirodor.emailfwd.domain.ReplaceRule;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.domain.SimcardInfo;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类RuleListAdapter.java的实现描述：ListView to show all rules
 * 
 */
public class RuleListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * This is the same list object that saveRules writes back, so changes to its Rule objects must
     * be followed by a save to persist.
     */
    private List rules = null;
    private RulesActivity activity;
    /* 一个时间格式*/
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Menu labels in a fixed order (edit, delete, toggle, cancel). dispatchAction relies on this
     * order, because it receives the clicked position as its action code.
     */
    private ArrayList dialogItems;
    Dialog dialog;
    ListView listView;
    ArrayAdapter listAdapter;

    /**
     * Builds the menu labels from string resources and loads the rules once; later changes arrive
     * through deleteRule, toggleRule or reloadRules.
     */
    public RuleListAdapter(RulesActivity act) {
        activity = act;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (dialogItems == null) {
            dialogItems = new ArrayList();
            dialogItems.add(act.getString(R.string.edit));
            dialogItems.add(act.getString(R.string.del));
            dialogItems.add(act.getString(R.string.rule_toggle));
            dialogItems.add(act.getString(R.string.cancel));
        }

        // Reads the stored rules; when the result is null, getCount reports no rows.
        rules = RuleDao.getUserRules(activity.getBaseContext());
    }

    /**
     * Replaces the activity used for strings, dialogs and the edit and confirm callbacks.
     */
    public void setActivity(RulesActivity activity) {
        this.activity = activity;
    }

    /***
     * 增加分隔符,如果有的话
     */
    private String joinWithConnector(Context context, String str, int jointMode) {
        // Returns the text unchanged when it is null, blank, or contains no space after trimming,
        // so a single keyword gets no connector.
        if (str == null || str.trim().length() == 0 || str.trim().indexOf(" ") == -1) {
            return str;
        }

        // Match type 1 joins keywords with the "and" string; any other value uses the "or" string.
        // For example, "a b c" with mode 1 becomes "a <and> b <and> c".
        String orStr = context.getString(R.string.key_or);
        if (jointMode == 1) {
            orStr = context.getString(R.string.and);
        }

        // Splits on single spaces and puts the connector, padded with spaces, between neighbouring
        // keywords only, never after the last one.
        String[] allKeywords = str.split(" ");

        StringBuffer buffer = new StringBuffer();

        if (allKeywords != null) {
            for (int i = 0; i < allKeywords.length; i++) {
                buffer.append(allKeywords[i]);
                if (i < allKeywords.length - 1) {
                    buffer.append(" " + orStr + " ");
                }
            }
        }
        return buffer.toString();
    }

    /** find all views init dialog's properties,you should call it every time before show **/
    private void initDialog() {
        // A fresh dialog, list view and adapter are built on each call, so the fields always point
        // at the dialog about to be shown.
        dialog = new ThemedDialog(activity);

        dialog.setContentView(R.layout.item_picker); //set the dialog layout

        listView = (ListView) dialog.findViewById(R.id.lvItems);
        listAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, android.R.id.text1);
        listView.setAdapter(listAdapter);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.action);

    }

    /**
     *
     * @param rule 进行指定的动作
     * @param actionId 操作编号
     */
    private void dispatchAction(Rule rule, int actionId) {

        // A null rule does nothing, so the menu dismisses without acting.
        if (rule == null)
            return;

        // The dialog lists edit, delete, enable/disable, cancel: positions 1 and 2 go to
        // confirmRuleAction with codes 1 (delete) and 2 (toggle). Position 3, cancel, matches no
        // case and only dismisses.
        switch (actionId) {
        case 0: //修改
            activity.editRule(rule);
            break;
        case 1: //删除
            activity.confirmRuleAction(1, rule);
            break;
        case 2: //启用/停用
            activity.confirmRuleAction(2, rule);
            break;
        }

    }

    /**
     * 因为规则是直接取出引用列表操作的，设置了属性后要存一下
     */
    private void saveRules() {
        // Writes the entire in-memory list, not just the changed rule.
        RuleDao.saveUserRules(activity.getBaseContext(), rules);
    }

    /**
     * show context menu use the dialog
     */
    private void showMenu(final Rule rule) {
        // Rebuilding the dialog before filling it keeps listAdapter tied to the dialog that is
        // shown.
        initDialog();
        listAdapter.clear();
        // For a null rule, no items are added, so the dialog opens with an empty list.
        if (rule != null) {
            for (String item : (List<String>) dialogItems) {
                listAdapter.add(item);
            }
        }

        // The listener captures this rule and passes the tapped position straight on as the action
        // code, then closes the dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dispatchAction(rule, position);
                dialog.dismiss();
            }
        });

        // If the dialog cannot be shown, a toast reports that the menu is unavailable instead of
        // the exception propagating.
        try {
            dialog.show();
        } catch (Exception e) {
            Toast.makeText(activity, R.string.tip_cannot_get_menu, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the rule by equality from the shared list, redraws, then persists the shortened
     * list.
     */
    public void deleteRule(Rule rule) {
        rules.remove(rule);

        notifyDataSetChanged();
        saveRules();

    }

    /**
     * 切换规则可用
     */
    public void toggleRule(Rule rule) {
        // Flips the enabled flag on the shared Rule object, redraws, and saves before any
        // follow-up work starts.
        rule.setEnable(!rule.isEnable());
        notifyDataSetChanged();
        saveRules();

        // Only a rule that is now enabled and asks for history checking starts an asynchronous
        // scan for SMS it has not yet forwarded.
        if (rule.isEnable() && rule.isCheckUnFwdHistory()) {
            AppLogger.info(activity, "rule " + rule.getDescription() + " enabled,start check unfwded sms for this rule.");
            SmsForwardUtils.checkUnforwardedSmsForRuleAsync(activity, rule);
        }

    }

    /**
     * Returns null when no rules are loaded; callers use this, not getItem, to reach a Rule.
     */
    public Rule getRule(int pos) {
        return rules == null ? null : (Rule) rules.get(pos);
    }

    @Override
    public int getCount() {
        return rules == null ? 0 : rules.size();
    }

    /**
     * Returns the position itself as a boxed Integer, not the Rule.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled rule_detail view is reused, so every text and listener below is set again on
        // each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rule_detail, null);
        }

        // All row widgets are reached through the RuleDetailView's getters rather than by separate
        // view ids.
        RuleDetailView ruleDetailView = (RuleDetailView) convertView.findViewById(R.id.rule_detail_view);
        TextView tvRuleDesc = ruleDetailView.getTvRuleDesc();
        TextView tvRuleImageText = ruleDetailView.getTvRuleImageText();
        TextView tvRuleFromTo = ruleDetailView.getTvRuleFromTo();
        View btnManage = ruleDetailView.getBtnManage();
        View btnDel = ruleDetailView.getBtnDel();

        // The row summary is filled only when both the rule and its from-to text view exist.
        final Rule rule = (Rule) rules.get(position);
        if (rule != null && tvRuleFromTo != null) {

            tvRuleImageText.setText(rule.getRuleTypeString(activity.getBaseContext()));
            tvRuleDesc.setText(rule.getDescription());

            String toNumbers = rule.getToWithContacts(activity.getBaseContext());

            // The base sentence depends on the rule type. The default type shows match type,
            // senders and targets; type 3 shows only targets; the two number modes show keywords
            // joined by joinWithConnector.
            if (rule.getType() == UrlConstants.defaultFlag) { //根据各自类型显示
                tvRuleFromTo.setText(Html.fromHtml(String.format(activity.getString(R.string.rule_from_to_forward), rule.getMatchTypeStr(activity)
                        , rule.getFromWithContacts(activity.getBaseContext()), toNumbers)));

            } else if (rule.getType() == 3) { //直接转发
                // Type 3 forwards directly, so its sentence shows only the target numbers.
                tvRuleFromTo.setText(Html.fromHtml(String.format(activity.getString(R.string.rule_from_to_direct_format)
                        , toNumbers)));

            } else if (rule.getType() == UrlConstants.notContainNumberMode) {
                String fromContent = rule.getFromContent();
                // The rule's content match type chooses "and" or "or" between the keywords before
                // they go into the format string.
                fromContent = joinWithConnector(activity, fromContent, rule.getFromContentMatchType());
                tvRuleFromTo.setText(Html.fromHtml(String.format(activity.getString(R.string.rule_from_to_if_not_contains_format)
                        , fromContent, toNumbers)));

            } else if (rule.getType() == UrlConstants.containNumberMode) {
                String matchType = rule.getMatchTypeStr(activity);
                String fromContent = rule.getFromContent();
                fromContent = joinWithConnector(activity, fromContent, rule.getFromContentMatchType());
                tvRuleFromTo.setText(Html.fromHtml(String.format(activity.getString(R.string.rule_from_to_if_contains_format)
                        , rule.getFromWithContacts(activity.getBaseContext()), fromContent, toNumbers)));

            } //end if rule_type

            //排除号码
            if (rule.getExcludeNumbers() != null && rule.getExcludeNumbers().length() > 0) {
                // Each option below appends a comma and its fragment. Concatenating with + turns
                // the CharSequence into a plain String, so the fragments end up as text without
                // spans.
                tvRuleFromTo.setText(tvRuleFromTo.getText()
                        + ","
                        + Html.fromHtml(String.format(activity.getString(R.string.rlue_exclude_numbers_item),
                                rule.getExcludeNumbers())));
            }

            //绑卡相关
            if (rule.isFwdBySimCard()) {
                // Appends the SIM card the rule forwards through, as the rule itself reports it.
                tvRuleFromTo.setText(tvRuleFromTo.getText() + "," + Html.fromHtml(String.format(activity.getString(R.string.rule_forward_sim_slot_desc), rule.getSimCard())));
            }

            if (rule.isApplySimCard()) {
                // The stored slot index is zero-based and shown one-based, so "0" is displayed as
                // "1". A non-numeric index makes Integer.parseInt throw NumberFormatException.
                String simCard = String.valueOf(Integer.parseInt(rule.getApplySimCardSlotIndex()) + 1);
                // App.extras is looked up with the slot index boxed as an Integer; when it is null
                // or has no entry, only the slot number is shown.
                Map simInfos = App.extras;
                if (simInfos != null) {
                    SimcardInfo si = (SimcardInfo) simInfos.get(Integer.parseInt(rule.getApplySimCardSlotIndex()));
                    if (si != null) {
                        // A known SIM number is added in brackets, for example "1(<number>)"; a
                        // blank one adds nothing.
                        if (TextUtils2.isNotBlank(si.getmNumber())) {
                            simCard += ("(" + si.getmNumber() + ")");
                        } else {
                            simCard += "";
                        }
                    }
                }

                tvRuleFromTo.setText(tvRuleFromTo.getText() + "," + Html.fromHtml(String.format(activity.getString(R.string.apply_when_use_sim_card), simCard)));
            }

            if (rule.isOnlyFwdContacts()) {
                tvRuleFromTo.setText(tvRuleFromTo.getText() + "," + activity.getString(R.string.just_forward_contacts));
            }

            //仅转发特定分组信息
            if (rule.isOnlyFwdContactGroups()) {
                // Group names come from ContactUtils for the rule's groups, separated by spaces.
                tvRuleFromTo.setText(tvRuleFromTo.getText() + "," + Html.fromHtml(String.format(activity.getString(R.string.fwd_for_explicit_contact_groups), ContactUtils.getGroupNames(activity, rule.getGroups(), " "))));
            }

            //仅转发未读信息
            if (rule.isOnlyFwdUnRead()) {
                // The time limit for unread messages is inserted as its decimal string.
                tvRuleFromTo.setText(tvRuleFromTo.getText() + "," + Html.fromHtml(String.format(activity.getString(R.string.just_forward_unread), String.valueOf(rule.getUnReadTimeLimit()))));
            }

            //排除关键字
            if (rule.getExcludeKeywords() != null && rule.getExcludeKeywords().length() > 0) {
                tvRuleFromTo.setText(tvRuleFromTo.getText()
                        + ","
                        + Html.fromHtml(String.format(activity.getString(R.string.rule_exclude_keywords_item),
                                rule.getExcludeKeywords())));
            }

            //时间段
            if (rule.getTimeRangeJsonString() != null && rule.getTimeRangeJsonString().length() > 0) {
                // TimeRange turns the stored JSON into readable text; an empty string skips this
                // part.
                tvRuleFromTo.setText(tvRuleFromTo.getText()
                        + ","
                        + Html.fromHtml(String.format(activity.getString(R.string.timerange_desc_prefix),
                                TimeRange.toDesc(activity, rule.getTimeRangeJsonString()))));
            }

            //内容替换
            if (rule.getReplaceRuleJsonString() != null && rule.getReplaceRuleJsonString().length() > 0) {
                // ReplaceRule and ReplaceDynamicRule each describe their own JSON, and each is
                // appended only when its string is non-empty.
                tvRuleFromTo.setText(tvRuleFromTo.getText()
                        + ","
                        + Html.fromHtml(String.format(activity.getString(R.string.rule_replace_desc_prefix),
                                ReplaceRule.toDesc(activity, rule.getReplaceRuleJsonString()))));
            }
            //动态内容替换
            if (rule.getReplaceRuleDynamicJsonString() != null && rule.getReplaceRuleDynamicJsonString().length() > 0) {
                tvRuleFromTo.setText(tvRuleFromTo.getText()
                        + ","
                        + Html.fromHtml(String.format(activity.getString(R.string.rule_replace_dynamic_desc_prefix),
                                ReplaceDynamicRule.toDesc(activity, rule.getReplaceRuleDynamicJsonString()))));
            }

            //自定义内容模板
            if (rule.isCustomTemplate() && rule.getCustomTemplateContent() != null && rule.getCustomTemplateContent().length() > 0) {
                // A template is described only when the flag is on and the content is non-empty.
                tvRuleFromTo.setText(tvRuleFromTo.getText() + "," + Html.fromHtml(String.format(activity.getString(R.string.rule_custom_template_desc_prefix),
                        CustomTemplateRule.toDesc(activity, rule.getCustomTemplateContent()))));
            }

            //转发内容设置
            if (rule.isFwdContentSettings() && rule.getFwdContentSettingsJson() != null && rule.getFwdContentSettingsJson().length() > 0) {
                // The content settings JSON is inserted as is, without being turned into a
                // description.
                tvRuleFromTo.setText(tvRuleFromTo.getText()
                        + ","
                        + Html.fromHtml(String.format(activity.getString(R.string.rule_fwd_content_desc_prefix),
                                rule.getFwdContentSettingsJson())));
            }

            if (rule.isCheckUnFwdHistory()) {
                tvRuleFromTo.setText(tvRuleFromTo.getText() + "," + activity.getString(R.string.check_unfwd_sms_for_this_rule));
            }

            if (rule.isDeleteOriginSMS()) {
                tvRuleFromTo.setText(tvRuleFromTo.getText() + "," + activity.getString(R.string.delete_origin_sms_after_fwd));
            }

            if (rule.isReadAfterFwd()) {
                tvRuleFromTo.setText(tvRuleFromTo.getText() + "," + activity.getString(R.string.read_sms_after_fwd));
            }

            if (rule.isDisableWhenRoaming()) {
                tvRuleFromTo.setText(tvRuleFromTo.getText() + "," + activity.getString(R.string.fwd_only_not_roaming));
            }

            // A tap opens the editor. Exceptions from editing are logged, so a failing edit does
            // not crash the list.
            ruleDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activity.editRule(rule);
                    } catch (Exception e) {
                        AppLogger.error("", e);
                    }
                }
            });

            //长按显示菜单
            ruleDetailView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no plain click follows it.
                    showMenu(rule);
                    LogUtil.logInfo("smsout long click");
                    return true;
                }
            });

            // The manage button opens the same menu as a long press.
            btnManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(rule);
                }
            });

            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 1 is the same delete confirmation the menu reaches through position 1.
                    activity.confirmRuleAction(1, rule);
                }
            });

        }

        //disable or not 标题图标
        if (rule == null || rule.isEnable()) {
            ruleDetailView.setIvTitleImageResId(R.mipmap.rule);
        } else {
            // A disabled rule swaps its type label for the R.string.rule_enabled text and shows
            // the disabled icon.
            tvRuleImageText.setText(activity.getString(R.string.rule_enabled));
            ruleDetailView.setIvTitleImageResId(R.mipmap.rule_disable);
        }

        return convertView;
    }

    /**
     * reload all rules when modifed in other place
     */
    public void reloadRules() {
        // Swaps in a freshly loaded list, so any Rule objects held from the old list no longer
        // belong to this adapter.
        rules = RuleDao.getUserRules(activity.getBaseContext());
        notifyDataSetChanged();
    }

}
