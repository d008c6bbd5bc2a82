/*
 * Shows the list of forwarding rules and routes user actions on them. initList wires up the
 * adapter, the list view and the buttons. The options menu starts EditRuleActivity for a new rule
 * of a chosen type, and the context menu deletes, toggles, edits or checks history for the
 * selected rule. Delete and toggle pass through confirmRuleAction's dialog before applyRuleAction
 * changes the adapter. A local broadcast receiver, registered in onCreate and onResume and
 * unregistered in onStop, marks the settings backup as changed when rules change. The list is
 * reloaded on every onResume.
 */
package com.brirodor.emailfwd.ui.rule;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.service.UrlConstants;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.ui.misc.EditBackupRestoreSettingsActivity;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.BatteryOptimizer;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.SettingsBackup;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

@SuppressWarnings("all")
public class RulesActivity extends BaseSubActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept across initList calls: the adapter and list view are created or looked up only while
     * still null.
     */
    private RulesListView rulesListView;
    private RuleListAdapter rulesAdapter;
    /**
     * Built once and reused; registerRulesReceiver and onStop both act on this same instance.
     */
    private BroadcastReceiver refreshReceiver;
    @Override
    protected int getToolbarId() {
        return R.id.rules_toolbar;
    }

    /**
     * Opens the backup and restore settings screen; called from initList.
     */
    private void bindBackupButton() {
        TextView v = findViewById(R.id.backupRestoreTv);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RulesActivity.this,
                        EditBackupRestoreSettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Wires the test button to EditTestRuleActivity and the help button to a confirm dialog that
     * opens the help website on choice 0. This replaces the help listener set earlier in initList,
     * since a view keeps only its last click listener.
     */
    private void bindButtons() {

        final TextView bt = findViewById(R.id.testRule);
        // 执行测试功能
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RulesActivity.this,
                        EditTestRuleActivity.class);
                startActivity(intent);
            }
        });

        TextView bt3 = findViewById(R.id.help);
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtils.showConfirmDialogByResId(RulesActivity.this, R.string.confirm,
                        R.string.confirm_website, new DialogUtils.OnChoiceListener() {
                            @Override
                            public void onChoice(int choice) {
                                if (choice == 0) {
                                    openWebsiteAction(RulesActivity.this);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Static bridge used from the nested dialog listener to reach the private openWebsite.
     */
    static void openWebsiteAction(RulesActivity ra) {
        ra.openWebsite();
    }

    private void registerRulesReceiver() {
        // The receiver is built only on the first call, so later calls re-register the same
        // object.
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context c, Intent i) {
                    // The extra is looked up under the same string as the action; intents without
                    // it are ignored.
                    String refreshRules = i
                            .getStringExtra("com.example.wozhuan3.RULES_CHANGED");
                    if (refreshRules != null) {
                        try {
                            // The backup is flagged as changed only when the license check passes.
                            // Any exception from the check or the flag is logged and kept from
                            // leaving onReceive.
                            if (com.brirodor.emailfwd.utils.LicenseManager.isLicenseValid(RulesActivity.this)) {
                                SettingsBackup.markChanged(RulesActivity.this);
                            }
                        } catch (Exception e) {
                            AppLogger.logError("", e);
                        }
                    }
                }
            };
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                refreshReceiver);// 防止重复注册,先注销
        LocalBroadcastManager.getInstance(this).registerReceiver(
                refreshReceiver, new IntentFilter("com.example.wozhuan3.RULES_CHANGED"));
    }

    private void openWebsite() {
        // The URL comes from a string resource and is opened by whatever app handles ACTION_VIEW
        // for it.
        String url = getString(R.string.response_useapp_help);
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    /**
     * 手动检测一个规则的未转发记录
     */
    public void checkUnForwardedHistory(final Rule rule) {
        // 判断是否要检测已有短信
        if (rule.isCheckUnFwdHistory()) {//已有功能设置为需要检测已有短信

            //需要提示升级时不执行检测
            if (LicenseManager.shouldPromptUpgrade(this)) {
                // Returns before any check starts or any toast is shown.
                return;
            }

            // The check runs asynchronously, so the toast below only says it has started, not what
            // it found.
            SmsForwardUtils.checkUnforwardedSmsForRuleAsync(this, rule);
            Toast.makeText(this, R.string.check_history_async, Toast.LENGTH_SHORT).show();
        } else {

            Toast.makeText(this, R.string.check_history_disabled, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Action ids match the context menu item ids: 1 deletes, 2 calls toggleRule and 3 opens the
     * editor; other ids do nothing. In this class, ids 1 and 2 reach here only through
     * confirmRuleAction.
     */
    protected void applyRuleAction(int actionId, Rule rule) {
        switch (actionId) {
            case 1:
                rulesAdapter.deleteRule(rule);
                Toast.makeText(getBaseContext(), R.string.rule_deleted,
                        Toast.LENGTH_LONG).show();
                break;
            case 2:
                rulesAdapter.toggleRule(rule);

                Toast.makeText(getBaseContext(), R.string.rule_status_changed,
                        Toast.LENGTH_LONG).show();
                break;
            case 3:
                editRule(rule);
                Toast.makeText(getBaseContext(), R.string.rule_status_changed,
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the rule to EditRuleActivity as separate extras, one per Rule property, not as one
     * object. A property added to Rule reaches the editor only if a matching putExtra is added
     * here.
     */
    public void editRule(Rule rule) {
        Intent intent1 = new Intent(this, EditRuleActivity.class);
        intent1.putExtra("ruleMD5", rule.getRuleMD5());
        intent1.putExtra("ruleDesc", rule.getDescription());
        intent1.putExtra("ruleFrom", rule.getFrom());
        intent1.putExtra("ruleFromContent", rule.getFromContent());
        intent1.putExtra("ruleType", rule.getType());
        intent1.putExtra("ruleTo", rule.getTo());
        intent1.putExtra("fwdToWeb", rule.isToWeb());
        intent1.putExtra("ruleCreateTime", rule.getCreateTime());
        intent1.putExtra("ruleFromNumberLike", rule.isFromNumberLike());
        intent1.putExtra("ruleFromNumberMatchType", rule.getFromNumberMatchType());
        intent1.putExtra("ruleFromContentMatchType", rule.getFromContentMatchType());
        intent1.putExtra("ruleFromContentCaseInsensitive", rule.isFromContentCaseInsensitive());
        intent1.putExtra("ruleExcludeNumbers", rule.getExcludeNumbers());
        intent1.putExtra("onlyFwdPrefixLength", rule.isOnlyFwdPrefixLength());
        intent1.putExtra("fwdPrefixLength", rule.getFwdPrefixLength());
        intent1.putExtra("fwdSuffixLength", rule.getFwdSuffixLength());
        intent1.putExtra("onlyFwdSuffixLength", rule.isOnlyFwdSuffixLength());
        intent1.putExtra("ruleSimCard", rule.getSimCard());
        intent1.putExtra("ruleBySimCard", rule.isFwdBySimCard());
        intent1.putExtra("ruleApplySimCard", rule.isApplySimCard());
        intent1.putExtra("ruleApplySimCardSlotIndex", rule.getApplySimCardSlotIndex());
        intent1.putExtra("ruleExcludeKeywords", rule.getExcludeKeywords());
        intent1.putExtra("groups", rule.getGroups());
        intent1.putExtra("ruleTimeRange", rule.getTimeRangeJsonString());
        intent1.putExtra("ruleReplaceRule", rule.getReplaceRuleJsonString());
        intent1.putExtra("ruleReplaceRuleDynamic", rule.getReplaceRuleDynamicJsonString());
        intent1.putExtra("ruleEmails", rule.getToEmailAddresses());
        intent1.putExtra("ruleTelegrams", rule.getFwdTelegramTargetUsernames());
        intent1.putExtra("ruleDingding", rule.getToDingdingUrl());
        intent1.putExtra("ruleFeishu", rule.getToFeishuUrl());
        intent1.putExtra("ruleQywx", rule.getToQywxUrl());

        intent1.putExtra("checkUnFwdHistory", rule.isCheckUnFwdHistory());
        intent1.putExtra("deleteOrigin", rule.isDeleteOriginSMS());
        intent1.putExtra("readAfterFwd", rule.isReadAfterFwd());

        intent1.putExtra("disableWhenRoaming", rule.isDisableWhenRoaming());

        //是否按网络转发
        intent1.putExtra("fwdByNet", rule.isFwdByNet());
        intent1.putExtra("fwdByNetGroup", rule.isFwdByNetGroup());
        //是否按短信转发
        intent1.putExtra("fwdBySms", rule.isToSms());
        //仅联系人转发
        intent1.putExtra("onlyFwdContacts", rule.isOnlyFwdContacts());
        intent1.putExtra("onlyFwdContactGroups", rule.isOnlyFwdContactGroups());
        //仅未读短信转发
        intent1.putExtra("onlyFwdUnRead", rule.isOnlyFwdUnRead());
        // Unlike the other numeric values, the unread time limit is sent as a String.
        intent1.putExtra("fwdUnReadTimeLimit", String.valueOf(rule.getUnReadTimeLimit()));

        //是否微信转发
        intent1.putExtra("fwdWx", rule.isFwdWx());

        //指定微信列表
        intent1.putExtra("fwdWxNumbers", rule.getFwdWxNumbersJson());

        //指定网络联系人列表
        intent1.putExtra("fwdByNetNumbers", rule.getFwdByNetNumberJson());
        //是否使用旧的转发方式
        intent1.putExtra("fwdByNetOld", rule.isFwdByNetOld());

        intent1.putExtra("isCustomTemplate", rule.isCustomTemplate());
        intent1.putExtra("customTemplateContent", rule.getCustomTemplateContent());

        //是否分项设置转发内容
        intent1.putExtra("isFwdContentSettings", rule.isFwdContentSettings());
        intent1.putExtra("fwdContentSettingsJson", rule.getFwdContentSettingsJson());

        // Started without a result request; after editing, the list is refreshed by onResume
        // calling reloadRules.
        startActivity(intent1);
    }

    public RuleListAdapter getRulesAdapter() {
        return this.rulesAdapter;
    }

    /**
     * Safe to run more than once without creating a second adapter or repeating the list lookup;
     * setActivity and the listeners are applied on every call.
     */
    protected void initList() {
        if (rulesAdapter == null) {
            rulesAdapter = new RuleListAdapter(this);
        }
        rulesAdapter.setActivity(this);

        if (rulesListView == null) {
            rulesListView = (RulesListView) this.findViewById(R.id.rulesListView);
        }

        rulesListView.setAdapter(rulesAdapter);
        // The message view is shown in place of the list while the adapter is empty.
        rulesListView.setEmptyView(findViewById(R.id.rulesMsgView));

        TextView bt3 = findViewById(R.id.help);
        // This help listener does nothing on either choice; bindButtons, called below, replaces it
        // with one that opens the website.
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtils.showConfirmDialogByResId(RulesActivity.this, R.string.confirm,
                        R.string.confirm_website, new DialogUtils.OnChoiceListener() {
                            @Override
                            public void onChoice(int choice) {
                            }
                        });
            }
        });

        // onItemClick is empty, so tapping a row has no effect; rule actions go through the
        // context menu.
        rulesListView.setOnItemClickListener(this);

        /* 设置按钮 */
        bindButtons();
        bindBackupButton();

        // 请求关闭电池节约
        BatteryOptimizer.requestIgnoreBatteryOptimization(this);
    }

    /**
     * Shows a dialog asking to confirm a delete (1) or a toggle (2), with the rule's description
     * appended after '--'. OK runs applyRuleAction with the same id, and cancel only dismisses.
     * For other ids the dialog has a title and buttons but no message.
     */
    public void confirmRuleAction(final int actionId, final Rule rule) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The back key cannot dismiss it, so one of the two buttons must be chosen.
        dialog.setCancelable(false);

        switch (actionId) {
            case 1:
                dialog.setMessage(getString(R.string.confirm_delete_rule) + "--"
                        + rule.getDescription());
                break;
            case 2:
                dialog.setMessage(getString(R.string.confirm_toggle_rule) + "--"
                        + rule.getDescription());
                break;
            default:
                break;
        }
        dialog.setTitle(R.string.rule_confirm_title);
        dialog.setButton(getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.i("EmailZhuan", "you confirm ok");
                        applyRuleAction(actionId, rule);
                        dialog.dismiss();
                    }
                });
        dialog.setButton2(getString(R.string.button_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.i("EmailZhuan", "you confirm cancel");
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return AppUtils.getRequiredPermissions(RulesActivity.this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 with RESULT_OK triggers a reload and a rebinding of the buttons;
        // other results are ignored here.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            this.getRulesAdapter().reloadRules();
            this.bindButtons();
        }
    }

    //在这个方法里得到position，从而获得点击的是哪一个item
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info carries the list position of the long-pressed row, which indexes the
        // adapter's rules.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int position = menuInfo.position;
        Rule rule = rulesAdapter.getRule(position);
        // If the adapter has no rule at that position, false is returned without asking the
        // superclass.
        if (rule != null) {
            switch (item.getItemId()) {
                // Delete and toggle ask for confirmation first; edit and history check (ids 3 and
                // 4) act at once.
                case 1:
                    Log.i("EmailZhuan", "Item 1a was chosen " + rule.getDescription());
                    confirmRuleAction(1, rule);
                    return true;
                case 2:
                    Log.i("EmailZhuan", "Item 1b was chosen " + rule.getDescription());
                    confirmRuleAction(2, rule);
                    return true;
                case 3:
                    Log.i("EmailZhuan", "Item 1b was chosen " + rule.getDescription());
                    editRule(rule);
                    return true;

                case 4:
                    Log.i("EmailZhuan", "Item 1b was chosen " + rule.getDescription());
                    checkUnForwardedHistory(rule);
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate, so its views, including the toolbar named
        // by getToolbarId, exist during the base class's setup.
        setContentView(R.layout.activity_rules);

        super.onCreate(savedInstanceState);
        initList();
        // Registering here and again in onResume causes no double registration, because
        // registerRulesReceiver unregisters first.
        registerRulesReceiver();
        setTitle(getString(R.string.forward_rules));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Only defers to the superclass; this method adds no menu items itself.
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    public void onHelpFwd(View view) {

        // Default help address, replaced by the English setup page for the pro channel.
        Uri uri = Uri.parse("http://www.helpsite.example?t=help");

        boolean isProChannel = AppUtils.isProChannel(this);
        if (isProChannel) {
            uri = Uri.parse("https://www.helpsite.example/en/?t=help_setup");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws when no app can handle the link; the toast reports that instead.
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.no_matching_app, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item ids come from onPrepareOptionsMenu: 1, 2 and 3 start a new rule of the matching
        // UrlConstants type, and 5 passes type 3 directly. The superclass result is returned in
        // every case.
        if (item.getItemId() == 1) {
            /* 手工添加一個轉發規則 */
            Intent intent = new Intent(getBaseContext(),
                    EditRuleActivity.class);
            intent.putExtra("ruleType", UrlConstants.defaultFlag);
            startActivity(intent);
        }
        if (item.getItemId() == 5) {
            /* 手工添加一個轉發规则 */
            Intent intent = new Intent(RulesActivity.this,
                    EditRuleActivity.class);
            intent.putExtra("ruleType", 3);
            startActivity(intent);
        }
        if (item.getItemId() == 2) {
            Intent intent = new Intent(getBaseContext(),
                    EditRuleActivity.class);
            intent.putExtra("ruleType",
                    UrlConstants.notContainNumberMode);
            startActivity(intent);
        }
        if (item.getItemId() == 3) {
            Intent intent = new Intent(getBaseContext(),
                    EditRuleActivity.class);
            intent.putExtra("ruleType",
                    UrlConstants.containNumberMode);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is rebuilt from scratch each time it is prepared, so items are never added
        // twice.
        menu.clear();

        // The submenu has an empty title and shows only the add icon. Its items use ids 1, 2, 3
        // and 5 to match onOptionsItemSelected, with labels from Rule.getRuleTypeString.
        SubMenu sub = menu.addSubMenu("");
        sub 					  .setIcon(R.drawable.add_icon);
        sub.add(0, 1, 0, Rule.getRuleTypeString(getBaseContext(), UrlConstants.defaultFlag));
        sub.add(0, 2, 0, Rule.getRuleTypeString(getBaseContext(), UrlConstants.notContainNumberMode));
        sub.add(0, 3, 0, Rule.getRuleTypeString(getBaseContext(), UrlConstants.containNumberMode));
        sub.add(0, 5, 0, Rule.getRuleTypeString(getBaseContext(), 3));
        MenuItem item = sub.getItem();

        // Keeps the submenu's own item on the toolbar instead of in the overflow.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers because onStop unregistered the receiver.
        registerRulesReceiver();
        // reload rules
        if (rulesAdapter != null) {
            // Reloading on every resume picks up rule changes made while another screen was in
            // front.
            rulesAdapter.reloadRules();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The receiver is registered again in onResume, so after a stop it stays unregistered until
        // the activity resumes.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    refreshReceiver);
        }
    }

    /**
     * Does nothing, so row taps are ignored even though initList registers this listener.
     */
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
    }
}
