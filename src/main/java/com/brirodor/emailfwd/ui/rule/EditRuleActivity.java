/*
 * Edits one message-forwarding rule. onCreate fills the form from Intent extras, where a ruleMD5
 * extra selects editing and its absence selects adding. The @OnCheckedChanged handlers show or
 * hide each option's section, and either onSaveRule or the back dialog runs validateAndSaveRule,
 * which checks the form, copies it into a Rule and adds or replaces it through RuleDao. Values
 * that other screens edit go out through startActivityForResult and come back in onActivityResult,
 * which keeps them in fields that saving reads again. Net numbers and net groups share one stored
 * list: netTargets splits it on load and netTargetsJson merges it on save.
 */
package com.brirodor.emailfwd.ui.rule;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.google.gson.Gson;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.domain.TimeRange;
import com.brirodor.base.ui.ChooseContactsGroupActivity;
import com.brirodor.base.ui.EditTimeRangeActivity;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.CustomTemplateRule;
import com.brirodor.emailfwd.domain.FwdContentSettingsRule;
import com.brirodor.emailfwd.domain.NetGroupNumber;
import com.brirodor.emailfwd.domain.ReplaceRule;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.ui.account.EditRegisterActivity;
import com.brirodor.emailfwd.ui.email.EditEmailActivity;
import com.brirodor.emailfwd.ui.misc.EditHelpActivity;
import com.brirodor.emailfwd.ui.misc.EditWebActivity;
import com.brirodor.emailfwd.ui.wx.ChooseWxNumbersActivity;
import com.brirodor.emailfwd.ui.wx.EditFwdWxActivity;
import com.brirodor.emailfwd.utils.BatteryOptimizer;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.FwdByNetPushUtils;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.BroadcastHelper;
import com.brirodor.emailfwd.utils.SettingsBackup;
import com.brirodor.emailfwd.utils.SmsForwardUtils;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.SimCardLoader;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.EventReporter;
import com.brirodor.emailfwd.utils.JsonConverters;
import com.brirodor.emailfwd.utils.QrCodeHelper;
import com.brirodor.emailfwd.utils.WebForwardUtils;
import com.brirodor.emailfwd.utils.EmailStringUtils;
import com.brirodor.emailfwd.utils.EmailSender;
import com.brirodor.emailfwd.utils.KeyboardUtils;
import com.brirodor.emailfwd.utils.LoginState;
import com.brirodor.emailfwd.utils.WxForwarder;

import app.service.LogUtil;
import app.service.UrlConstants;
import text.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditRuleActivity extends BaseSubActivity {
    /**
     * One Gson instance shared by every instance of this screen. onActivityResult uses it only to
     * test whether a returned template or content-settings string parses to an object; the string
     * itself is stored unchanged.
     */
    private static Gson gson = new Gson();
    @BindView(R.id.et_rule_from_content)
    EditText etRuleFromContent;
    @BindView(R.id.et_rule_from)
    TextView etRuleFrom;
    @BindView(R.id.et_rule_to)
    TextView etRuleTo;
    @BindView(R.id.et_rule_to_dingding)
    EditText etRuleToDingding;
    @BindView(R.id.et_rule_to_telegram)
    TextView etRuleToTelegram;
    @BindView(R.id.et_rule_to_qywx)
    EditText etRuleToQywx;
    @BindView(R.id.et_rule_to_feishu)
    EditText etRuleToFeishu;
    @BindView(R.id.et_rule_to_email_addresses)
    TextView etRuleToEmailAddresses;
    @BindView(R.id.et_exclude_numbers)
    TextView etExcludeNumbers;
    @BindView(R.id.et_exclude_keywords)
    EditText etExcludeKeywords;
    @BindView(R.id.et_fwd_by_sim_card)
    EditText etFwdBySimCard;
    @BindView(R.id.et_apply_sim_card)
    EditText etApplySimCard;
    /**
     * Holds the slot index of the chosen apply SIM card as text, while etApplySimCard holds the
     * label the user sees. applyFormOptionsToRule saves this index, not the label, and onCreate
     * rebuilds the label from it.
     */
    @BindView(R.id.et_apply_sim_card_real_value)
    EditText etApplySimCardRealValue;
    @BindView(R.id.et_only_fwd_prefix_length)
    EditText etOnlyFwdPrefixLength;
    @BindView(R.id.et_only_fwd_suffix_length)
    EditText etOnlyFwdSuffixLength;
    @BindView(R.id.ll_from_content)
    RelativeLayout llFromContent;
    @BindView(R.id.ll_to)
    RelativeLayout llTo;
    @BindView(R.id.ll_to_dingding)
    RelativeLayout llToDingding;
    @BindView(R.id.ll_to_feishu)
    RelativeLayout llToFeishu;
    @BindView(R.id.ll_to_qywx)
    RelativeLayout llToQywx;
    @BindView(R.id.ll_to_telegram)
    RelativeLayout llToTelegram;
    @BindView(R.id.ll_to_email_addresses)
    RelativeLayout llToEmailAddresses;
    @BindView(R.id.ll_exclude_numbers)
    LinearLayout llExcludeNumbers;
    @BindView(R.id.tv_exclude_keywords_desc)
    TextView tvExcludeKeywordsDesc;
    @BindView(R.id.tv_exclude_numbers_desc)
    TextView tvExcludeNumbersDesc;
    /**
     * Rule name shown in the form. onCreate first fills in the rule type name plus the current
     * time, then replaces that with the ruleDesc extra when one is passed. Saving refuses an empty
     * name.
     */
    @BindView(R.id.tv_rule_desc)
    TextView tvRuleDesc;
    @BindView(R.id.tv_rule_from_content)
    TextView tvRuleFromContent;
    @BindView(R.id.tv_rule_from)
    TextView tvRuleFrom;
    @BindView(R.id.tv_from_desc)
    TextView tvFromDesc;
    @BindView(R.id.sp_from_number_match)
    Spinner spFromNumberMatch;
    @BindView(R.id.sp_from_content_match)
    Spinner spFromContentMatch;
    @BindView(R.id.rl_fwd_by_sim_card)
    RelativeLayout rlFwdBySimCard;
    @BindView(R.id.rl_apply_sim_card)
    RelativeLayout rlApplySimCard;
    @BindView(R.id.cb_exclude_numbers)
    CheckBox cbExcludeNumbers;
    @BindView(R.id.cb_exclude_keywords)
    CheckBox cbExcludeKeywords;
    @BindView(R.id.cb_fwd_by_sim_card)
    CheckBox cbFwdBySimCard;
    @BindView(R.id.cb_apply_sim_card)
    CheckBox cbApplySimCard;
    @BindView(R.id.cb_fwd_by_sms)
    CheckBox cbFwdBySms;
    @BindView(R.id.cb_fwd_to_web)
    CheckBox cbFwdToWeb;
    @BindView(R.id.cb_fwd_wx)
    CheckBox cbFwdWx;
    @BindView(R.id.cb_fwd_to_telegram)
    CheckBox cbFwdToTelegram;
    @BindView(R.id.cb_fwd_to_dingding)
    CheckBox cbFwdToDingding;
    @BindView(R.id.cb_fwd_to_email_addresses)
    CheckBox cbFwdToEmailAddresses;
    @BindView(R.id.cb_fwd_to_qywx)
    CheckBox cbFwdToQywx;
    @BindView(R.id.cb_fwd_to_feishu)
    CheckBox cbFwdToFeishu;
    @BindView(R.id.rl_fwd_to_web)
    RelativeLayout rlFwdToWeb;
    @BindView(R.id.cb_fwd_by_net)
    CheckBox cbFwdByNet;
    @BindView(R.id.ll_fwd_net)
    RelativeLayout llFwdNet;
    @BindView(R.id.ll_fwd_wx)
    RelativeLayout llFwdWx;
    @BindView(R.id.ll_et_rule_only_in_contact_group)
    LinearLayout llEtRuleOnlyInContactGroup;
    /**
     * Shows the chosen contact group names for reading only; saving never reads this field.
     */
    @BindView(R.id.et_rule_only_in_contact_group)
    EditText etRuleOnlyInContactGroup;
    /**
     * Holds the contact group ids string, either the selectedIds picker result or the groups extra
     * on load. This text, trimmed, is what applyFormOptionsToRule saves as the rule's groups.
     */
    @BindView(R.id.et_rule_only_in_contact_group2)
    EditText etRuleOnlyInContactGroup2;
    @BindView(R.id.ll_replace_rule)
    LinearLayout llReplaceRule;
    @BindView(R.id.ll_replace_rule_dynamic)
    LinearLayout llReplaceRuleDynamic;
    @BindView(R.id.ll_fwd_content_settings)
    LinearLayout llFwdContentSettings;
    @BindView(R.id.ll_time_range)
    LinearLayout llTimeRange;
    @BindView(R.id.ll_custom_template)
    LinearLayout llCustomTemplate;
    @BindView(R.id.tv_replace_rule_desc)
    TextView tvReplaceRuleDesc;
    @BindView(R.id.tv_replace_rule_dynamic_desc)
    TextView tvReplaceRuleDynamicDesc;
    @BindView(R.id.tv_time_range_desc)
    TextView tvTimeRangeDesc;
    @BindView(R.id.tv_custom_template)
    TextView tvCustomTemplate;
    @BindView(R.id.tv_fwd_content_settings)
    TextView tvFwdContentSettings;
    @BindView(R.id.cb_replace_rule)
    CheckBox cbReplaceRule;
    @BindView(R.id.cb_fwd_content_settings)
    CheckBox cbFwdContentSettings;
    @BindView(R.id.cb_replace_rule_dynamic)
    CheckBox cbReplaceRuleDynamic;
    @BindView(R.id.cb_custom_template)
    CheckBox cbCustomTemplate;
    @BindView(R.id.cb_time_range)
    CheckBox cbTimeRange;
    @BindView(R.id.cb_delete_origin)
    CheckBox cbDeleteOrigin;
    @BindView(R.id.cb_read_after_fwd)
    CheckBox cbReadAfterFwd;
    @BindView(R.id.cb_disable_when_roaming)
    CheckBox cbDisableWhenRoaming;
    @BindView(R.id.cb_fwd_by_net_old)
    CheckBox cbFwdByNetOld;
    @BindView(R.id.cb_fwd_by_net_group)
    CheckBox cbFwdByNetGroup;
    @BindView(R.id.cb_check_un_fwd_history)
    CheckBox cbCheckUnFwdHistory;
    @BindView(R.id.tv_check_un_fwd_history_desc)
    TextView tvCheckUnFwdHistoryDesc;
    @BindView(R.id.cb_from_content_case_option)
    CheckBox cbFromContentCaseOption;
    @BindView(R.id.cb_only_fwd_unRead)
    CheckBox cbOnlyFwdUnRead;
    @BindView(R.id.et_rule_only_fwd_unRead_time_limit)
    EditText etRuleOnlyFwdUnReadTimeLimit;
    @BindView(R.id.ll_et_rule_fwd_unRead)
    LinearLayout llEtRuleFwdUnRead;
    @BindView(R.id.btn_set_custom_web_url)
    TextView btnSetCustomWebUrl;
    @BindView(R.id.ll_fwd_net_group)
    RelativeLayout llFwdNetGroup;
    @BindView(R.id.ll_from)
    LinearLayout llFrom;
    /**
     * JSON list of the net numbers picked under request code 2028, or on load the entries of the
     * stored net list that are not the user's groups.
     */
    @BindView(R.id.et_rule_fwd_net)
    EditText etRuleFwdNet;
    @BindView(R.id.cb_only_fwd_prefix_length)
    CheckBox cbOnlyFwdPrefixLength;
    @BindView(R.id.cb_only_fwd_suffix_length)
    CheckBox cbOnlyFwdSuffixLength;
    @BindView(R.id.rl_only_fwd_prefix_length)
    RelativeLayout rlOnlyFwdPrefixLength;
    @BindView(R.id.rl_only_fwd_suffix_length)
    RelativeLayout rlOnlyFwdSuffixLength;
    @BindView(R.id.tv_only_fwd_prefix_length_desc)
    TextView tvOnlyFwdPrefixLengthDesc;
    @BindView(R.id.tv_only_fwd_suffix_length_desc)
    TextView tvOnlyFwdSuffixLengthDesc;
    /**
     * JSON list of the net group ids picked under request code 2029, or on load the entries of the
     * stored net list that are saved groups. netTargetsJson merges it back into one list when
     * saving.
     */
    @BindView(R.id.et_rule_fwd_net_group)
    EditText etRuleFwdNetGroup;
    /**
     * JSON list of WX numbers from request code 2027. Saving stores it as it stands and first
     * checks it against WxForwarder's number limit for this rule.
     */
    @BindView(R.id.et_rule_fwd_wx)
    EditText etRuleFwdWx;
    /**
     * MD5 key of the rule being edited, from the ruleMD5 extra. Null means the form creates a new
     * rule; otherwise it selects the replace branch when saving and is passed to the WX and net
     * limit checks so the rule's own numbers can be told apart.
     */
    String ruleMd5;
    /**
     * Set as soon as the save button is pressed, whether or not that save then passes. While
     * false, pressing back asks whether to save first.
     */
    private boolean saveRequested;
    long ruleCreateTime;
    /**
     * Rule mode from the ruleType extra, defaulting to UrlConstants.defaultFlag. It decides which
     * source inputs updateFromFieldsByRuleType shows and which of them validateAndSaveRule
     * requires.
     */
    int ruleType = UrlConstants.defaultFlag;
    /**
     * The JSON values below come from extras on load and are replaced by onActivityResult when an
     * editor screen returns. Each is sent back to its editor as the starting value, and
     * applyFormOptionsToRule saves it according to its checkbox.
     */
    private String timeRangeJson;
    private String replaceRuleJson;
    private String replaceRuleDynamicJson;
    private String customTemplateContent;
    private String fwdContentSettingsJson;
    /**
     * Kept in step with the check-unforwarded-history box by its handler. Saved into the rule and,
     * when true, hands the saved rule to the history check after saving.
     */
    private boolean checkUnFwdHistory = false;
    /**
     * Lengths for the prefix and suffix options, from extras on load and parsed from their inputs
     * during validation. Both are written to every saved rule; the boolean flags decide whether
     * they apply.
     */
    int fwdPrefixLength = 0;
    int fwdSuffixLength = 0;

    /**
     * Runs the full validate-and-save path for the given screen and returns its result. The back
     * dialog calls it for choice 0.
     */
    static boolean saveFromOutside(EditRuleActivity activity){
        return activity.validateAndSaveRule();
    }

    /**
     * Asks for SEND_SMS through Dexter only when SMS is a target. Granting needs no action and a
     * denial only shows a toast; the caller continues with the save right after making the
     * request, so the outcome never blocks it.
     */
    private void requestSmsPermission(boolean isToSms) {
        if (isToSms) {
            PermissionUtils.requestPermissionWithListener(this,
                    Manifest.permission.SEND_SMS,
                    new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.sms_permission_denied, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                       PermissionToken token) {
                            // Continuing the request lets the permission prompt appear instead of
                            // a separate rationale screen.
                            token.continuePermissionRequest();
                        }
                    });
        }
    }

    /**
     * Returns true when LoginState reports complete user info. Otherwise it shows a confirm dialog
     * and returns false at once, without waiting for the answer, so both callers undo the box the
     * user just ticked while the dialog is still open.
     */
    private boolean ensureRegistered() {
        if (!LoginState.hasCompleteUserInfo(this, true)) {
            DialogUtils.showConfirmDialogByResId(EditRuleActivity.this,
                    R.string.hint,
                    R.string.forward_web_needs_register,
                    new DialogUtils.OnChoiceListener() {
                        @Override
                        public void onChoice(int choice) {
                            // Only choice 0 opens the registration screen; any other choice does
                            // nothing here.
                            if (choice == 0) {
                                Intent intent = new Intent(EditRuleActivity.this, EditRegisterActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Channel-specific tweaks applied near the end of onCreate: the prefix channel hides Telegram
     * and shows WX, while other pro channels hide net groups. The else makes the two cases
     * exclusive, and hideChannelsRestrictedByPlan runs afterwards and can hide these boxes again.
     */
    private void hideUnsupportedChannels() {
        if (AppUtils.isProChannelPrefix(this)) {
            cbFwdToTelegram.setVisibility(View.GONE);
            cbFwdWx.setVisibility(View.VISIBLE);
        } else if (AppUtils.isProChannel(this)) {
            cbFwdByNetGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the space-separated text of a number field into a list for the number editor. Example:
     * "123 456" gives the list 123, 456. Blank text gives null, which is then put into the extra
     * as it is. Two spaces in a row give an empty entry, because split keeps inner empty strings.
     */
    private ArrayList readNumberList(TextView tvNumbers) {
        String s = tvNumbers.getText().toString().trim();
        if (s.length() == 0) {
            return null;
        } else {
            List ls = Arrays.asList(s.split(" "));
            ArrayList ret = new ArrayList();
            ret.addAll(ls);
            return ret;
        }
    }

    /**
     * Fills the content-match spinner so that an item's position equals the stored match type: 0
     * exact, 1 contains. Saving reads getSelectedItemPosition back as the type, so the order of
     * the add calls must stay as it is. Unknown types select 0.
     */
    private void setupFromContentMatchSpinner(int fromContentMatchType) {
        List data = new ArrayList();
        data.add(getString(R.string.exact_match));
        data.add(getString(R.string.contain_match));
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFromContentMatch.setAdapter(adapter);
        switch (fromContentMatchType) {
            case 0:
                spFromContentMatch.setSelection(0);
                break;
            case 1:
                spFromContentMatch.setSelection(1);
                break;
            default:
                spFromContentMatch.setSelection(0);
        }
    }

    /**
     * Same scheme for number matching with four positions, in the order of the string resources
     * matchExact, matchEnd, matchStart and matchAny, which are types 0 to 3. Values outside 0 to 3
     * select position 0, so such a rule is saved back as type 0.
     */
    private void setupFromNumberMatchSpinner(int fromNumberMatchType) {
        List data = new ArrayList();
        data.add(getString(R.string.matchExact));
        data.add(getString(R.string.matchEnd));
        data.add(getString(R.string.matchStart));
        data.add(getString(R.string.matchAny));
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFromNumberMatch.setAdapter(adapter);
        switch (fromNumberMatchType) {
            case 0:
                spFromNumberMatch.setSelection(0);
                break;
            case 1:
                spFromNumberMatch.setSelection(1);
                break;
            case 2:
                spFromNumberMatch.setSelection(2);
                break;
            case 3:
                spFromNumberMatch.setSelection(3);
                break;
            default:
                spFromNumberMatch.setSelection(0);
        }
    }


    /**
     * Gate for several Telegram targets. The usernames are split on single spaces and more than
     * one entry needs a valid license; without one a toast shows and the result is false. Example:
     * "u1 u2" gives two entries and fails unlicensed, "u1" passes. A null rule, blank usernames
     * and any exception all give true.
     */
    private boolean checkTelegramTargetLimit(Rule rule) {
        try {
            if (rule != null) {
                String fwdTelegramTargetUsernames = rule.getFwdTelegramTargetUsernames();
                if (TextUtils2.isNotBlank(fwdTelegramTargetUsernames)) {
                    String[] ss = fwdTelegramTargetUsernames.split(" ");
                    if (ss != null && ss.length > 1) {
                        if (!LicenseManager.isLicenseValid(this)) {
                            Toast.makeText(getApplicationContext(), R.string.pro_feature_only, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError("", e);
        }
        return true;
    }

    /**
     * Reads the form, validates it in a fixed order and, when every check passes, builds or
     * updates the Rule, stores it and returns true. Each failed check shows a toast; most return
     * false at once, while some only toast and let the else chains skip everything down to the
     * final return false. Some steps act before the save is certain: SMS permission is requested
     * and WX or net push is enabled as soon as its own check passes.
     */
    private boolean validateAndSaveRule() {
        // Values are read before any check. The email, Telegram, Dingding, Feishu and Qywx texts
        // are kept untrimmed here, while the number and content texts are trimmed.
        boolean toSms = cbFwdBySms.isChecked();
        boolean toWeb = cbFwdToWeb.isChecked();
        boolean toWx = cbFwdWx.isChecked();
        boolean fromContentCaseOption = cbFromContentCaseOption.isChecked();
        String ruleDesc = tvRuleDesc.getText().toString().trim();
        String fromNumber = etRuleFrom.getText().toString().trim();
        int fromNumberMatchType = spFromNumberMatch.getSelectedItemPosition();
        int fromContentMatchType = spFromContentMatch.getSelectedItemPosition();
        String fromContent = etRuleFromContent.getText().toString().trim();
        String toNumber = etRuleTo.getText().toString().trim();
        String toEmailAddresses = etRuleToEmailAddresses.getText().toString();
        String toTelegrams = etRuleToTelegram.getText().toString();
        String toDingding = etRuleToDingding.getText().toString();
        String toFeishu = etRuleToFeishu.getText().toString();
        String toQywx = etRuleToQywx.getText().toString();
        // validate data
        if (cbExcludeNumbers.isChecked() && etExcludeNumbers.getText().toString().trim().length() == 0) {
            // Each branch of this chain pairs a ticked box with blank text; only the first failing
            // option is reported and the save stops there.
            Toast.makeText(getApplicationContext(), getString(R.string.rule_exclude_numbers_hint), Toast.LENGTH_LONG).show();
            return false;
        } else if (cbExcludeKeywords.isChecked() && etExcludeKeywords.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.rule_exclude_keywords_hint), Toast.LENGTH_LONG).show();
            return false;
        } else if (cbFwdBySimCard.isChecked() && etFwdBySimCard.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.sim_card_hint), Toast.LENGTH_LONG).show();
            return false;
        } else if (cbApplySimCard.isChecked() && etApplySimCard.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.sim_card_hint_reply), Toast.LENGTH_LONG).show();
            return false;
        } else if (cbFwdToEmailAddresses.isChecked() && etRuleToEmailAddresses.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.email_to_hint), Toast.LENGTH_LONG).show();
            return false;
        } else if (cbFwdToDingding.isChecked() && etRuleToDingding.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.dingding_to_hint), Toast.LENGTH_LONG).show();
            return false;
        } else {
            // Dingding text must be one or more URLs. With a space inside the trimmed text, it is
            // split on runs of whitespace and every piece must pass isUrl; without one the whole
            // text must pass. Example: "u1   u2" splits into two pieces, and a single bad piece
            // rejects the rule.
            if (cbFwdToDingding.isChecked()) {
                String urls = etRuleToDingding.getText().toString().trim();
                if (urls.contains(" ")) {
                    String[] ofs = urls.split("\\s+");
                    for (String ofurl : ofs) {
                        if (!TextUtils2.isUrl(ofurl)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.dingding_to_url_hint), Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                } else {
                    if (!TextUtils2.isUrl(etRuleToDingding.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), getString(R.string.dingding_to_url_hint), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            }
        }
        // Feishu and Qywx get their own blank checks in a second chain, since the first chain ends
        // in the Dingding URL check.
        if (cbFwdToFeishu.isChecked() && etRuleToFeishu.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.feishu_to_hint), Toast.LENGTH_LONG).show();
            return false;
        } else if (cbFwdToQywx.isChecked() && etRuleToQywx.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.qywx_to_hint), Toast.LENGTH_LONG).show();
            return false;
        } else {
            // Feishu's per-piece check runs only when the whole trimmed text is not a single URL,
            // so one valid URL skips it. Several URLs separated by whitespace must each pass, and
            // text without spaces that fails isUrl is refused.
            if (cbFwdToFeishu.isChecked() && !TextUtils2.isUrl(etRuleToFeishu.getText().toString().trim())) {
                String urls = etRuleToFeishu.getText().toString().trim();
                if (urls.contains(" ")) {
                    String[] ofs = urls.split("\\s+");
                    for (String ofurl : ofs) {
                        if (!TextUtils2.isUrl(ofurl)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.feishu_to_url_hint), Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                } else {
                    if (!TextUtils2.isUrl(etRuleToFeishu.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), getString(R.string.feishu_to_url_hint), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            }
            // Qywx follows the same URL rule as Feishu, with its own toast.
            if (cbFwdToQywx.isChecked() && !TextUtils2.isUrl(etRuleToQywx.getText().toString().trim())) {
                String urls = etRuleToQywx.getText().toString().trim();
                if (urls.contains(" ")) {
                    String[] ofs = urls.split("\\s+");
                    for (String ofurl : ofs) {
                        if (!TextUtils2.isUrl(ofurl)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.qywx_to_url_hint), Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                } else {
                    if (!TextUtils2.isUrl(etRuleToQywx.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), getString(R.string.qywx_to_url_hint), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            }
        }
        // Blank Telegram targets or an empty custom template only show a toast. The else chain
        // then skips every later step, so the method reaches the final return false and the save
        // still fails.
        if (cbFwdToTelegram.isChecked() && etRuleToTelegram.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.telegram_to_hint), Toast.LENGTH_LONG).show();

        } else if (cbCustomTemplate.isChecked() && (customTemplateContent == null || customTemplateContent.length() == 0)) {
            Toast.makeText(getApplicationContext(), getString(R.string.custom_template_hint), Toast.LENGTH_LONG).show();
        } else if (cbOnlyFwdPrefixLength.isChecked() && etOnlyFwdPrefixLength.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.rule_only_fwd_prefix_length_hint), Toast.LENGTH_LONG).show();
            return false;
        } else if (cbOnlyFwdSuffixLength.isChecked() && etOnlyFwdSuffixLength.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.rule_only_fwd_suffix_length_hint), Toast.LENGTH_LONG).show();
            return false;
        } else {
            // Parses the lengths into the fields that applyFormOptionsToRule writes. Example: "5"
            // becomes 5 and passes, while "0" or "-2" is refused by the test below. A parse
            // failure is swallowed and the test then decides on the field's current value.
            if (cbOnlyFwdPrefixLength.isChecked()) {
                try {
                    fwdPrefixLength = Integer.parseInt(etOnlyFwdPrefixLength.getText().toString().trim());
                } catch (Exception e) {

                }
                if (fwdPrefixLength <= 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.rule_prefix_length_should_be_number), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (cbOnlyFwdSuffixLength.isChecked()) {
                try {
                    fwdSuffixLength = Integer.parseInt(etOnlyFwdSuffixLength.getText().toString().trim());
                } catch (Exception e) {

                }
                if (fwdSuffixLength <= 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.rule_prefix_length_should_be_number), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            // Prefix and suffix together are refused. Like the template case, this branch and the
            // content-settings branch only toast and drop through to the final return false.
            if (cbOnlyFwdPrefixLength.isChecked() && cbOnlyFwdSuffixLength.isChecked()) {
                Toast.makeText(getApplicationContext(), getString(R.string.prefix_and_suffix_length_mixed), Toast.LENGTH_LONG).show();
            } else if (cbFwdContentSettings.isChecked() && (fwdContentSettingsJson == null || fwdContentSettingsJson.length() == 0)) {
                Toast.makeText(getApplicationContext(), getString(R.string.email_template_hint), Toast.LENGTH_LONG).show();
            } else {
                // Email targets need every address to be valid and an email sending setup to
                // exist. Without a setup, a dialog offers to open the email settings (choice 0) or
                // toasts that the target was not added; the save returns false either way and has
                // to be repeated.
                if (cbFwdToEmailAddresses.isChecked() && etRuleToEmailAddresses.getText().toString().trim().length() > 0) {
                    if (!EmailStringUtils.areAllValidEmails(etRuleToEmailAddresses.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), getString(R.string.email_to_error), Toast.LENGTH_LONG).show();
                        return false;
                    }
                    //如果开启邮箱转发但没有选择发件设置
                    if (!EmailSender.isEmailForwardingOn(EditRuleActivity.this)) {
                        DialogUtils.showConfirmDialogByResId(EditRuleActivity.this, R.string.hint, R.string.rule_edit_no_email_settings, new DialogUtils.OnChoiceListener() {
                            @Override
                            public void onChoice(int choice) {
                                if (choice == 0) {
                                    Intent intent = new Intent(EditRuleActivity.this, EditEmailActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.rule_edit_not_add_email, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        return false;
                    }

                }
                // Time range and both replace options need both a stored JSON and a non-empty
                // description. onActivityResult clears the description and unticks the box when an
                // editor returns an empty list, so these checks fire only when the box was ticked
                // but the editor never returned a value.
                if (cbTimeRange.isChecked() && (timeRangeJson == null || tvTimeRangeDesc.getText().length() == 0)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.rule_edit_time_range_hint), Toast.LENGTH_LONG).show();
                } else if (cbReplaceRule.isChecked() && (replaceRuleJson == null || tvReplaceRuleDesc.getText().length() == 0)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.rule_edit_replace_hint), Toast.LENGTH_LONG).show();
                } else if (cbReplaceRuleDynamic.isChecked() && (replaceRuleDynamicJson == null || tvReplaceRuleDynamicDesc.getText().length() == 0)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.rule_edit_replace_dynamic_hint), Toast.LENGTH_LONG).show();
                } else if (cbOnlyFwdUnRead.isChecked() && etRuleOnlyFwdUnReadTimeLimit.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.rule_edit_unread_hint), Toast.LENGTH_LONG).show();
                } else {

                    // The unread time limit must parse as an int other than zero; a non-number or
                    // 0 throws into the catch, which refuses the save. Example: "30" passes, "0"
                    // and "abc" fail.
                    if (cbOnlyFwdUnRead.isChecked()) {
                        try {
                            int value = Integer.parseInt(etRuleOnlyFwdUnReadTimeLimit.getText().toString().trim());
                            if (value == 0) {
                                throw new Exception();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.time_limit_should_be_number), Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                    // WX needs a picked list that stays within WxForwarder's number limit for this
                    // rule's MD5. Once that passes, WX forwarding is enabled right away, before
                    // the remaining checks and the save.
                    if (cbFwdWx.isChecked()) {
                        if (TextUtils2.isBlank(etRuleFwdWx.getText().toString())) {
                            Toast.makeText(getApplicationContext(), getString(R.string.fwd_by_wx_choose_err), Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                            if (!WxForwarder.withinNumberLimit(this, etRuleFwdWx.getText().toString(), ruleMd5)) {
                                Toast.makeText(getApplicationContext(), R.string.icf_wx_limit, Toast.LENGTH_LONG).show();
                                return false;
                            }
                            WxForwarder.enableWx(getBaseContext());
                        }
                    }
                    // Net numbers follow the same pattern and enable net push as soon as their
                    // limit check passes.
                    if (cbFwdByNet.isChecked()) {
                        if (TextUtils2.isBlank(etRuleFwdNet.getText().toString())) {
                            Toast.makeText(getApplicationContext(), getString(R.string.fwd_by_net_choose_err), Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                            if (!FwdByNetPushUtils.isWithinNumberLimit(this, etRuleFwdNet.getText().toString(), ruleMd5)) {
                                Toast.makeText(getApplicationContext(), R.string.icf_net_limit, Toast.LENGTH_LONG).show();
                                return false;
                            }
                            FwdByNetPushUtils.enableNetPush(getApplicationContext());
                        }
                    }

                    // Net groups are checked against the same number limit as net numbers, but
                    // enable nothing themselves.
                    if (cbFwdByNetGroup.isChecked()) {
                        if (TextUtils2.isBlank(etRuleFwdNetGroup.getText().toString())) {
                            Toast.makeText(getApplicationContext(), getString(R.string.fwd_by_net_group_choose_err), Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                            if (!FwdByNetPushUtils.isWithinNumberLimit(this, etRuleFwdNetGroup.getText().toString(), ruleMd5)) {
                                Toast.makeText(getApplicationContext(), R.string.icf_net_limit, Toast.LENGTH_LONG).show();
                                return false;
                            }
                        }
                    }
                    // SMS with no target number only toasts and falls through to the final return
                    // false.
                    if (cbFwdBySms.isChecked() && TextUtils2.isBlank(etRuleTo.getText().toString())) {
                        Toast.makeText(getApplicationContext(), getString(R.string.fwd_by_sms_choose_err), Toast.LENGTH_LONG).show();
                    } else {
                        Rule rule = null;
                        String toExcludeNumbers = null;
                        String toExcludeKeywords = null;
                        if (cbExcludeNumbers.isChecked() && etExcludeNumbers.getText() != null && etExcludeNumbers.getText().toString().trim().length() > 0) {
                            toExcludeNumbers = etExcludeNumbers.getText().toString().trim();
                        }
                        if (cbExcludeKeywords.isChecked() && etExcludeKeywords.getText() != null && etExcludeKeywords.getText().toString().trim().length() > 0) {
                            toExcludeKeywords = etExcludeKeywords.getText().toString().trim();
                        }
                        // The name check comes only here, after the WX and net steps above have
                        // already run.
                        if (ruleDesc.length() == 0) {
                            Toast.makeText(getApplicationContext(), R.string.rule_edit_need_rule_name, Toast.LENGTH_LONG).show();
                            return false;
                        }
                        // Source requirements by mode: the default mode needs a from number,
                        // notContainNumberMode needs content and containNumberMode needs both. Any
                        // other mode, such as type 3, needs neither. Only the first branch returns
                        // at once; the other two fall through to the final return false.
                        if (ruleType == UrlConstants.defaultFlag && fromNumber.length() == 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.rule_edit_from_number_needed), Toast.LENGTH_LONG).show();
                            return false;
                        } else if (ruleType == UrlConstants.notContainNumberMode && fromContent.length() == 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.rule_edit_from_content_needed), Toast.LENGTH_LONG).show();
                        } else if (ruleType == UrlConstants.containNumberMode && (fromContent.trim().length() == 0 || fromNumber.trim().length() == 0)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.rule_edit_from_content_and_number_needed), Toast.LENGTH_LONG).show();
                        } else if (!(toSms || !TextUtils2.isBlank(toEmailAddresses) || toWeb || toWx || cbFwdByNet.isChecked() || cbFwdByNetGroup.isChecked() || cbFwdToTelegram.isChecked() || cbFwdToDingding.isChecked() || cbFwdToFeishu.isChecked() || cbFwdToQywx.isChecked())) {
                            Toast.makeText(getApplicationContext(), getString(R.string.rule_detail_error), Toast.LENGTH_LONG).show();

                        } else {
                            // The permission request does not hold up the save that follows.
                            requestSmsPermission(toSms);
                            // A null MD5 means a new rule; otherwise the stored rule is updated.
                            if (ruleMd5 == null) {
                                String eventName = "ADD_MANUAL_RULE";
                                // add new rule
                                if ((!LicenseManager.isLicenseValid(this) && RuleDao.countRules(this) >= 1) ) {
                                    Toast.makeText(getApplicationContext(), R.string.no_more_rule, Toast.LENGTH_LONG).show();
                                    return false;
                                } else if (ruleDesc.length() > 0) {
                                    rule = new Rule();
                                    rule.setDescription(ruleDesc);
                                    rule.setEnable(true);
                                    // New rules are always enabled and always get fromNumberLike
                                    // false, and their creation and update times are both set to
                                    // the current time.
                                    rule.setFromNumberLike(false);
                                    rule.setFromNumberMatchType(fromNumberMatchType);
                                    rule.setFromContentMatchType(fromContentMatchType);
                                    rule.setType(ruleType);
                                    rule.setFrom(fromNumber);
                                    rule.setFromContent(fromContent);
                                    rule.setFromContentCaseInsensitive(fromContentCaseOption);
                                    // Copies the option checkboxes and their texts into the rule
                                    // before the target flags below are set.
                                    applyFormOptionsToRule(rule);
                                    rule.setCreateTime(System.currentTimeMillis());
                                    rule.setUpdateTime(System.currentTimeMillis());
                                    rule.setToSms(toSms);
                                    rule.setTo(toNumber);
                                    rule.setCheckUnFwdHistory(checkUnFwdHistory);
                                    rule.setDeleteOriginSMS(cbDeleteOrigin.isChecked());
                                    rule.setReadAfterFwd(cbReadAfterFwd.isChecked());
                                    rule.setDisableWhenRoaming(cbDisableWhenRoaming.isChecked());
                                    rule.setFwdByNet(cbFwdByNet.isChecked());
                                    rule.setFwdByNetGroup(cbFwdByNetGroup.isChecked());
                                    // The saved net list is the merged list of numbers and groups
                                    // built by netTargetsJson.
                                    rule.setFwdByNetNumberJson(netTargetsJson());
                                    rule.setFwdByNetOld(cbFwdByNetOld.isChecked());
                                    rule.setToWeb(toWeb);
                                    rule.setFwdWx(cbFwdWx.isChecked());
                                    rule.setFwdWxNumbersJson(etRuleFwdWx.getText().toString());
                                    rule.setFwdTelegram(cbFwdToTelegram.isChecked());
                                    rule.setFwdDingding(cbFwdToDingding.isChecked());
                                    rule.setFwdFeishu(cbFwdToFeishu.isChecked());
                                    rule.setFwdQywx(cbFwdToQywx.isChecked());
                                    rule.setFwdTelegramTargetUsernames(toTelegrams);
                                    rule.setToDingdingUrl(toDingding);
                                    rule.setToFeishuUrl(toFeishu);
                                    rule.setToQywxUrl(toQywx);

                                    // The Telegram license gate runs before addRule, so a refused
                                    // rule is never stored. Exceptions from storing or logging
                                    // make the save fail.
                                    try {
                                        if (!checkTelegramTargetLimit(rule)) {
                                            AppLogger.warn(this, "rule not match license limit,save abort.");
                                            return false;
                                        }
                                        // User rules live under the user.rules key; the update
                                        // branch reads from the same key.
                                        RuleDao.addRule(this, rule, "user.rules");
                                        Map<String, String> extras = new HashMap<>();
                                        extras.put("rule", rule.toString());
                                        LogUtil.logExtras(eventName, extras);
                                        Toast.makeText(getApplicationContext(), R.string.rule_edit_added_successfully, Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        AppLogger.logError("", e);
                                        return false;
                                    }
                                }
                            } else {
                                // update rule
                                rule = RuleDao.getRuleByMd5(this, ruleMd5, "user.rules");
                                // Editing loads the stored rule by MD5 and changes it in place, so
                                // fields the form does not set keep their stored values, such as
                                // the enable state and the creation time. If the MD5 finds no
                                // rule, nothing is written and the null check below returns false.
                                if (rule != null) {
                                    rule.setDescription(ruleDesc);
                                    rule.setFrom(fromNumber);
                                    rule.setFromContent(fromContent);
                                    rule.setFromContentCaseInsensitive(fromContentCaseOption);
                                    rule.setFromNumberLike(false);
                                    rule.setFromNumberMatchType(fromNumberMatchType);
                                    rule.setFromContentMatchType(fromContentMatchType);
                                    applyFormOptionsToRule(rule);
                                    rule.setTo(toNumber);
                                    rule.setToSms(toSms);
                                    rule.setUpdateTime(System.currentTimeMillis());

                                    rule.setCheckUnFwdHistory(checkUnFwdHistory);

                                    rule.setDeleteOriginSMS(cbDeleteOrigin.isChecked());
                                    rule.setReadAfterFwd(cbReadAfterFwd.isChecked());
                                    rule.setDisableWhenRoaming(cbDisableWhenRoaming.isChecked());
                                    rule.setFwdByNet(cbFwdByNet.isChecked());
                                    rule.setFwdByNetGroup(cbFwdByNetGroup.isChecked());
                                    rule.setFwdByNetNumberJson(netTargetsJson());
                                    rule.setFwdByNetOld(cbFwdByNetOld.isChecked());
                                    rule.setToWeb(cbFwdToWeb.isChecked());
                                    rule.setFwdWx(cbFwdWx.isChecked());
                                    rule.setFwdWxNumbersJson(etRuleFwdWx.getText().toString());
                                    rule.setFwdTelegram(cbFwdToTelegram.isChecked());
                                    rule.setFwdFeishu(cbFwdToFeishu.isChecked());
                                    rule.setFwdQywx(cbFwdToQywx.isChecked());
                                    rule.setFwdDingding(cbFwdToDingding.isChecked());

                                    // Same license gate as when adding, checked before replaceRule
                                    // writes anything.
                                    if (!checkTelegramTargetLimit(rule)) {
                                        AppLogger.warn(this, "rule not match license limit,save abort.");
                                        return false;
                                    }

                                    RuleDao.replaceRule(this, ruleMd5, rule);
                                    Toast.makeText(getApplicationContext(), R.string.changed_successfully, Toast.LENGTH_SHORT).show();
                                    // Only the update path sends the rules-changed broadcast.
                                    BroadcastHelper.sendBroadcast(this, "com.example.ruleapp.RULES_CHANGED");
                                }
                            }

                            // rule stays null when the update branch found no stored rule.
                            if (rule == null) {
                                return false;
                            }
                            // check SMS history
                            if (checkUnFwdHistory && rule != null) {
                                // With the history option on, hands the saved rule to
                                // SmsForwardUtils to check earlier messages against it.
                                SmsForwardUtils.checkUnforwardedSmsForRuleAsync(this, rule);
                            }

                            // Analytics and the backup mark run after every successful add or
                            // update.
                            trackRuleSaved(rule);

                            SettingsBackup.markChanged(this);
                            return true;
                        }

                    }
                }
            }
        }
        // Reached by every toast-only branch above, which is what makes those branches fail the
        // save.
        return false;
    }

    /**
     * Copies the optional settings from the form into the rule; both the add and the update path
     * call it. Unticked text options are cleared to empty strings and unticked JSON options to
     * null, so unticking a box on an existing rule removes the stored value. Unticked SIM options
     * keep their stored card or slot; only their flag changes.
     */
    private void applyFormOptionsToRule(Rule rule) {
        if (cbExcludeKeywords.isChecked()) {
            rule.setExcludeKeywords(etExcludeKeywords.getText().toString().trim());
        } else {
            rule.setExcludeKeywords("");
        }
        if (cbFwdBySimCard.isChecked()) {
            rule.setFwdBySimCard(true);
            rule.setSimCard(etFwdBySimCard.getText().toString().trim());
        } else {
            rule.setFwdBySimCard(false);
        }
        if (cbApplySimCard.isChecked()) {
            rule.setApplySimCard(true);
            rule.setApplySimCardSlotIndex(etApplySimCardRealValue.getText().toString().trim());
        } else {
            rule.setApplySimCard(false);
        }
        if (cbExcludeNumbers.isChecked()) {
            rule.setExcludeNumbers(etExcludeNumbers.getText().toString().trim());
        } else {
            rule.setExcludeNumbers("");
        }
        if (cbFwdToEmailAddresses.isChecked()) {
            rule.setToEmailAddresses(etRuleToEmailAddresses.getText().toString().trim());
        } else {
            rule.setToEmailAddresses("");
        }
        if (cbFwdToDingding.isChecked()) {
            rule.setToDingdingUrl(etRuleToDingding.getText().toString().trim());
        } else {
            rule.setToDingdingUrl("");
        }
        if (cbFwdToQywx.isChecked()) {
            rule.setToQywxUrl(etRuleToQywx.getText().toString().trim());
        } else {
            rule.setToQywxUrl("");
        }
        if (cbFwdToFeishu.isChecked()) {
            rule.setToFeishuUrl(etRuleToFeishu.getText().toString().trim());
        } else {
            rule.setToFeishuUrl("");
        }
        if (cbFwdToTelegram.isChecked()) {
            rule.setFwdTelegramTargetUsernames(etRuleToTelegram.getText().toString().trim());
        } else {
            rule.setFwdTelegramTargetUsernames("");
        }
        if (cbDeleteOrigin.isChecked()) {
            rule.setDeleteOriginSMS(true);
        } else {
            rule.setDeleteOriginSMS(false);
        }
        if (cbReadAfterFwd.isChecked()) {
            rule.setReadAfterFwd(true);
        } else {
            rule.setReadAfterFwd(false);
        }
        if (cbDisableWhenRoaming.isChecked()) {
            rule.setDisableWhenRoaming(true);
        } else {
            rule.setDisableWhenRoaming(false);
        }
        if (cbFwdByNet.isChecked()) {
            rule.setFwdByNet(true);
        } else {
            rule.setFwdByNet(false);
        }
        if (cbFwdByNetGroup.isChecked()) {
            rule.setFwdByNetGroup(true);
        } else {
            rule.setFwdByNetGroup(false);
        }
        if (cbTimeRange.isChecked()) {
            rule.setTimeRangeJsonString(timeRangeJson);
        } else {
            rule.setTimeRangeJsonString(null);
        }
        if (cbReplaceRule.isChecked()) {
            rule.setReplaceRuleJsonString(replaceRuleJson);
        } else {
            rule.setReplaceRuleJsonString(null);
        }
        if (cbReplaceRuleDynamic.isChecked()) {
            rule.setReplaceRuleDynamicJsonString(replaceRuleDynamicJson);
        } else {
            rule.setReplaceRuleDynamicJsonString(null);
        }
        if (cbOnlyFwdUnRead.isChecked()) {
            rule.setOnlyFwdUnRead(true);
            // The text was already accepted by the unread check in validateAndSaveRule; calling
            // this method without that check could throw NumberFormatException.
            rule.setUnReadTimeLimit(Integer.parseInt(etRuleOnlyFwdUnReadTimeLimit.getText().toString().trim()));
        } else {
            rule.setOnlyFwdUnRead(false);
        }
        // Template and content-settings JSON are written even with their boxes off; the boolean
        // flags say whether they apply.
        rule.setCustomTemplate(cbCustomTemplate.isChecked());
        rule.setCustomTemplateContent(customTemplateContent);
        rule.setFwdContentSettings(cbFwdContentSettings.isChecked());
        rule.setFwdContentSettingsJson(fwdContentSettingsJson);
        rule.setOnlyFwdPrefixLength(cbOnlyFwdPrefixLength.isChecked());
        rule.setOnlyFwdSuffixLength(cbOnlyFwdSuffixLength.isChecked());
        // Lengths are written whatever the boxes say; the prefix and suffix flags above decide
        // whether they are used.
        rule.setFwdPrefixLength(fwdPrefixLength);
        rule.setFwdSuffixLength(fwdSuffixLength);
        // The contact-group box has no field; its section is shown exactly while the option is on.
        rule.setOnlyFwdContactGroups(llEtRuleOnlyInContactGroup.getVisibility() == View.VISIBLE);
        // Only the ids field is saved; the names field beside it is for display.
        rule.setGroups(etRuleOnlyInContactGroup2.getText().toString().trim());


    }

    /**
     * The chosen net groups are kept with the net numbers in the rule's net target list; the
     * groups the user made (DB_NET_GROUPS) tell them apart when the rule is edited again.
     */
    private String netTargetsJson() {
        String numbers = etRuleFwdNet.getText().toString();
        String groups = etRuleFwdNetGroup.getText().toString();
        // Without the group option, or with no groups picked, the raw number text is saved as it
        // stands, even when net numbers are off. Example: numbers a, b and group g1 with both
        // boxes on give the list a, b, g1; with net numbers off only g1 is kept.
        if (!cbFwdByNetGroup.isChecked() || TextUtils2.isBlank(groups)) {
            return numbers;
        }
        List targets = new ArrayList();
        if (cbFwdByNet.isChecked() && TextUtils2.isNotBlank(numbers)) {
            targets.addAll(JsonConverters.jsonToStringList(numbers));
        }
        targets.addAll(JsonConverters.jsonToStringList(groups));
        return JsonConverters.stringListToJson(targets);
    }

    /** The entries of a net target list that are (groups true) or are not the user's net groups. */
    private String netTargets(String json, boolean groups) {
        // Collects the ids of the user's net groups from the DB_NET_GROUPS setting. An entry of
        // the stored list counts as a group exactly when its id is among these.
        List groupIds = new ArrayList();
        String saved = SettingsStore.getInstance(this).getValue(this, "DB_NET_GROUPS");
        if (TextUtils2.isNotBlank(saved)) {
            for (Object g : JsonConverters.jsonToList(NetGroupNumber[].class, saved)) {
                groupIds.add(((NetGroupNumber) g).getGroupId());
            }
        }
        List picked = new ArrayList();
        // Example: a stored list a, g1 where g1 is a saved group gives a for groups false and g1
        // for groups true. A blank input, or no entry on the asked side, gives the empty string,
        // which leaves the field empty.
        if (TextUtils2.isNotBlank(json)) {
            for (Object target : JsonConverters.jsonToStringList(json)) {
                if (groupIds.contains(target) == groups) {
                    picked.add(target);
                }
            }
        }
        return picked.isEmpty() ? "" : JsonConverters.stringListToJson(picked);
    }

    /**
     * Runs last in onCreate, after hideUnsupportedChannels, so on the overseas channel every
     * listed target box ends up hidden even if an earlier step showed it, such as WX on the prefix
     * channel.
     */
    private void hideChannelsRestrictedByPlan() {
        if (AppUtils.isOverseasChannel(this)) {
            cbFwdToWeb.setVisibility(View.GONE);
            cbFwdToEmailAddresses.setVisibility(View.GONE);
            cbFwdToTelegram.setVisibility(View.GONE);
            cbFwdToDingding.setVisibility(View.GONE);
            cbFwdToFeishu.setVisibility(View.GONE);
            cbFwdToQywx.setVisibility(View.GONE);
            cbFwdByNet.setVisibility(View.GONE);
            cbFwdByNetGroup.setVisibility(View.GONE);
            cbFwdWx.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the source inputs by rule mode: notContainNumberMode shows only content matching, type
     * 3 hides both the number and the content inputs, and containNumberMode shows both. The
     * default mode leaves the layout's own visibility. Each of the three handled modes shows the
     * exclude-numbers box.
     */
    private void updateFromFieldsByRuleType() {
        if (ruleType == UrlConstants.notContainNumberMode) {
            tvRuleFrom.setVisibility(View.GONE);
            tvFromDesc.setVisibility(View.GONE);
            etRuleFrom.setVisibility(View.GONE);
            spFromNumberMatch.setVisibility(View.GONE);
            llFrom.setVisibility(View.GONE);
            spFromContentMatch.setVisibility(View.VISIBLE);
            tvRuleFromContent.setVisibility(View.VISIBLE);
            etRuleFromContent.setVisibility(View.VISIBLE);
            cbFromContentCaseOption.setVisibility(View.VISIBLE);
            llFromContent.setVisibility(View.VISIBLE);
            cbExcludeNumbers.setVisibility(View.VISIBLE);
        }
        if (ruleType == 3) {
            tvRuleFrom.setVisibility(View.GONE);
            tvFromDesc.setVisibility(View.GONE);
            etRuleFrom.setVisibility(View.GONE);
            spFromNumberMatch.setVisibility(View.GONE);
            spFromContentMatch.setVisibility(View.GONE);
            llFrom.setVisibility(View.GONE);
            tvRuleFromContent.setVisibility(View.GONE);
            etRuleFromContent.setVisibility(View.GONE);
            cbFromContentCaseOption.setVisibility(View.GONE);
            llFromContent.setVisibility(View.GONE);
            cbExcludeNumbers.setVisibility(View.VISIBLE);
        }
        if (ruleType == UrlConstants.containNumberMode) {
            tvRuleFrom.setVisibility(View.VISIBLE);
            etRuleFrom.setVisibility(View.VISIBLE);
            spFromNumberMatch.setVisibility(View.VISIBLE);
            spFromContentMatch.setVisibility(View.VISIBLE);
            llFrom.setVisibility(View.VISIBLE);
            tvRuleFromContent.setVisibility(View.VISIBLE);
            etRuleFromContent.setVisibility(View.VISIBLE);
            cbFromContentCaseOption.setVisibility(View.VISIBLE);
            llFromContent.setVisibility(View.VISIBLE);
            cbExcludeNumbers.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports which targets and options the saved rule uses as one ruleSaved event. Email, time
     * range, both replace options and both exclude lists count as on when their stored strings are
     * not blank; the others read the rule's flags.
     */
    private void trackRuleSaved(Rule rule) {
        Map<String, Object> params = new HashMap<>();
        params.put("ruleType", Rule.getRuleTypeString(this, rule.getType()));
        params.put("ruleTargetSMS", rule.isToSms());
        params.put("ruleTargetWeb", rule.isToWeb());
        params.put("ruleTargetWechat", rule.isFwdWx());
        params.put("ruleTargetEmail", TextUtils2.isNotBlank(rule.getToEmailAddresses()));
        params.put("ruleTargetTelegram", rule.isFwdTelegram());
        params.put("ruleTargetDingding", rule.isFwdDingding());
        params.put("ruleTargetFeishu", rule.isFwdFeishu());
        params.put("ruleTargetNet", rule.isFwdByNet());
        params.put("ruleOptionOnlyFromContacts", rule.isOnlyFwdContacts());
        params.put("ruleOptionOnlyFromContactGroups", rule.isOnlyFwdContactGroups());
        params.put("ruleOptionOnlyNotReadXSeconds", rule.isOnlyFwdUnRead());
        params.put("ruleOptionOnlyFwdInTimeRange", TextUtils2.isNotBlank(rule.getTimeRangeJsonString()));
        params.put("ruleOptionStaticReplace", TextUtils2.isNotBlank(rule.getReplaceRuleJsonString()));
        params.put("ruleOptionDynamicReplace", TextUtils2.isNotBlank(rule.getReplaceRuleDynamicJsonString()));
        params.put("ruleOptionExcludeNumbers", TextUtils2.isNotBlank(rule.getExcludeNumbers()));
        params.put("ruleOptionExcludeKeywords", TextUtils2.isNotBlank(rule.getExcludeKeywords()));
        params.put("ruleOptionDisabledWhenRoaming", rule.isDisableWhenRoaming());
        params.put("ruleOptionPrefixLength", rule.isOnlyFwdPrefixLength());
        params.put("ruleOptionSuffixLength", rule.isOnlyFwdSuffixLength());
        EventReporter.reportMap(this, "ruleSaved", params);
    }

    /**
     * Tells the base class which toolbar view this layout uses.
     */
    @Override
    protected int getToolbarId() {
        return R.id.toolbar2;
    }

    /**
     * After the base class has handled the granted permissions, starts the app's services.
     */
    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();

        App.startServices(this);
    }

    /**
     * Receives the result of each picker this screen starts; the request code says which field to
     * fill. Only RESULT_OK results are used, so cancelling a picker leaves the form unchanged. The
     * numbers list is read for every result, although only codes 116, 117 and 118 use it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 获取用户选择的号码
        if (resultCode == Activity.RESULT_OK) { // 选择成功
            List selected = data.getStringArrayListExtra("numbers"); // 获得选择结果
            if (requestCode == 116) { // 发件人号码输入
                String last = "";

                // Starting from empty text, the selection replaces the field rather than adding to
                // what was there.
                etRuleFrom.setText(ContactUtils.appendMissingItems(last, selected, " "));
                etRuleFrom.setSelected(true);
            }
            if (requestCode == 117) { // 排除号码输入
                String last = "";

                etExcludeNumbers.setText(ContactUtils.appendMissingItems(last, selected, " "));
                etExcludeNumbers.setSelected(true);
            }
            if (requestCode == 118) { // 转发到的手机号码输入
                String last = "";
                //这里会传入联系人列表，需要校验是否专业版
                if (selected != null && selected.size() > 1) {
                    // Picking more than one target number needs a valid license; without it the
                    // field keeps its previous value.
                    if (!LicenseManager.isLicenseValid(this)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_more_rule_forward_to), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                etRuleTo.setText(ContactUtils.appendMissingItems(last, selected, " "));
                etRuleTo.setSelected(true);
            }
            if (requestCode == 120) { // 时间段输入
                timeRangeJson = data.getStringExtra("timeRangeListJsonString");
                List<TimeRange> timeRangeList = JsonConverters.jsonToTimeRanges(timeRangeJson);
                // An empty list from the time range editor turns the option off and clears its
                // description, which the save check depends on.
                if (timeRangeList.size() == 0) {
                    cbTimeRange.setChecked(false);
                    llTimeRange.setVisibility(View.GONE);
                    tvTimeRangeDesc.setText("");
                } else {

                    tvTimeRangeDesc.setText(TimeRange.toDesc(this, timeRangeJson));
                }
            }
            if (requestCode == 123) { // 替换规则输入
                replaceRuleJson = data.getStringExtra("replaceRuleListJsonString");
                List<ReplaceRule> replaceRuleList = JsonConverters.jsonToReplaceRules(replaceRuleJson);
                // An empty replace list likewise unticks the option and clears its description.
                if (replaceRuleList.size() == 0) {
                    cbReplaceRule.setChecked(false);
                    llReplaceRule.setVisibility(View.GONE);
                    tvReplaceRuleDesc.setText("");
                } else {
                    tvReplaceRuleDesc.setText(ReplaceRule.toDesc(this, replaceRuleJson));
                }
            }
            if (requestCode == 126) { // 替换规则dynamic输入
                replaceRuleDynamicJson = data.getStringExtra("replaceRuleDynamicJsonString");
                List replaceRuleDynamicList = JsonConverters.jsonToReplaceDynamicRules(replaceRuleDynamicJson);
                // Dynamic replace rules are shown as their raw JSON; an empty or missing list
                // turns the option off.
                if (ListUtils.isEmpty(replaceRuleDynamicList)) {
                    cbReplaceRuleDynamic.setChecked(false);
                    llReplaceRuleDynamic.setVisibility(View.GONE);
                    tvReplaceRuleDynamicDesc.setText("");
                } else {
                    tvReplaceRuleDynamicDesc.setText(replaceRuleDynamicJson);
                }
            }

            if (requestCode == 153) { // 自定义模板输入
                customTemplateContent = data.getStringExtra("ruleCustomTemplateString");
                CustomTemplateRule customTemplateRule = gson.fromJson(customTemplateContent, CustomTemplateRule.class);
                // Gson returns null for a null or empty string, so an empty result turns the
                // template option off; otherwise the raw string is kept and shown.
                if (customTemplateRule == null) {
                    cbCustomTemplate.setChecked(false);
                    llCustomTemplate.setVisibility(View.GONE);
                    tvCustomTemplate.setText("");
                } else {
                    tvCustomTemplate.setText(customTemplateContent);
                }
            }
            if (requestCode == 154) { // 转发内容设置输入
                fwdContentSettingsJson = data.getStringExtra("fwdContentSettingsJson");
                FwdContentSettingsRule fwdContentSettingsRule = gson.fromJson(fwdContentSettingsJson, FwdContentSettingsRule.class);
                // Same handling for the content settings: no parsed object turns the option off.
                if (fwdContentSettingsRule == null) {
                    cbFwdContentSettings.setChecked(false);
                    llFwdContentSettings.setVisibility(View.GONE);
                    tvFwdContentSettings.setText("");
                } else {
                    tvFwdContentSettings.setText(fwdContentSettingsJson);
                }
            }

            if (requestCode == 121) { // 选择通讯录组
                // Group names are shown for reading, while the ids string goes to the second
                // field, which saving uses.
                ArrayList<String> contactUris = data.getStringArrayListExtra("selected");
                String ids = data.getStringExtra("selectedIds");
                if (etRuleOnlyInContactGroup != null) {
                    etRuleOnlyInContactGroup.setText(ContactUtils.joinGroupNames(this, contactUris, " "));
                }
                if (etRuleOnlyInContactGroup2 != null) {
                    etRuleOnlyInContactGroup2.setText(ids);
                }
            }

            if (requestCode == 2027) { // 选择微信号
                ArrayList<String> numberWxList = data.getStringArrayListExtra("selectedWxNumbers");
                if (ListUtils.isNotEmpty(numberWxList)) {
                    // An empty WX selection clears the field, which the save check then rejects
                    // while WX is on.
                    etRuleFwdWx.setText(JsonConverters.stringListToJson(numberWxList));

                } else {
                    etRuleFwdWx.setText("");
                }
            }

            if (requestCode == 2028) { // 选择网络号码
                ArrayList<String> numberNetList = data.getStringArrayListExtra("selectedNetNumbers");

                if (ListUtils.isNotEmpty(numberNetList)) {
                    etRuleFwdNet.setText(JsonConverters.stringListToJson(numberNetList));

                } else {
                    etRuleFwdNet.setText("");
                }
            }

            if (requestCode == 2029) { // 选择网络群组
                // The group picker returns its ids under the same selectedNetNumbers key as the
                // number picker.
                ArrayList<String> groupIds = data.getStringArrayListExtra("selectedNetNumbers");
                etRuleFwdNetGroup.setText(ListUtils.isNotEmpty(groupIds) ? JsonConverters.stringListToJson(groupIds) : "");
            }
        }
    }

    /**
     * Asks before leaving until save was pressed. Choice 0 saves first, but the screen closes
     * whatever that save returns; any other choice leaves without saving. Exceptions from the base
     * back handling are swallowed in both paths.
     */
    @Override
    public void onBackPressed() {
        if (!saveRequested) {
            DialogUtils.showConfirmDialogByResId(this,
                    R.string.hint,
                    R.string.rule_not_saved,
                    new DialogUtils.OnChoiceListener() {
                        @Override
                        public void onChoice(int choice) {
                            if (choice == 0) {
                                saveFromOutside(EditRuleActivity.this);
                            }
                            try {
                                EditRuleActivity.super.onBackPressed();
                            } catch (Exception ex) {
                            }
                        }
                    });
        } else {
            try {
                super.onBackPressed();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Shows the slot picker row while ticked and asks for READ_PHONE_STATE on every change,
     * ticking or not. The first time it is ticked a hint dialog appears, and any answer marks that
     * hint as seen.
     */
    @OnCheckedChanged
    public void onCheckChangedApplySimCard(boolean isChecked) {
        rlApplySimCard.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (isChecked) {
            if (!AppUtils.isSimCardNotified(this)) {
                DialogUtils.showConfirmDialogByResId(this, R.string.hint, R.string.sim_card_setting_hint,
                        new DialogUtils.OnChoiceListener() {
                            @Override
                            public void onChoice(int choice) {
                                AppUtils.markSimNotified(EditRuleActivity.this);
                            }
                        });
            }
        }

    }

    /**
     * Keeps the field in step with the box and shows the description while the option is on.
     */
    @OnCheckedChanged
    public void onCheckChangedCheckUnFwdHistory(boolean isChecked) {
        LogUtil.logInfo("update_check_unfwdsms_rule:" + isChecked);
        this.checkUnFwdHistory = isChecked;
        tvCheckUnFwdHistoryDesc.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * The template row follows the box; the template itself is kept in customTemplateContent.
     */
    @OnCheckedChanged
    public void onCheckChangedCustomTemplate(boolean isChecked) {
        llCustomTemplate.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }


    /**
     * The exclude keyword input and its description follow the box.
     */
    @OnCheckedChanged
    public void onCheckChangedExcludeKeywords(boolean isChecked) {
        if (isChecked) {
            tvExcludeKeywordsDesc.setVisibility(View.VISIBLE);
            etExcludeKeywords.setVisibility(View.VISIBLE);
        } else {
            tvExcludeKeywordsDesc.setVisibility(View.GONE);
            etExcludeKeywords.setVisibility(View.GONE);
        }
    }

    /**
     * Ticking shows the net number row and a one-time hint; unticking hides the row and the box of
     * the older net option.
     */
    @OnCheckedChanged
    public void onCheckChangedFwdByNet(boolean isChecked) {
        if (isChecked) {
            llFwdNet.setVisibility(View.VISIBLE);
            if (!AppUtils.isForwardTargetHinted(this, "net")) {
                AppUtils.showForwardTargetHint(this, "net");
            }
        } else {
            llFwdNet.setVisibility(View.GONE);
            cbFwdByNetOld.setVisibility(View.GONE);
        }
    }

    /**
     * Net groups need registration: without it the box is unticked and its row hidden at once
     * while the registration dialog stays open. Otherwise the one-time hint is shown and the row
     * appears.
     */
    @OnCheckedChanged
    public void onCheckChangedFwdByNetGroup(boolean isChecked) {
        if (isChecked) {
            if (!ensureRegistered()) {
                llFwdNetGroup.setVisibility(View.GONE);
                cbFwdByNetGroup.setChecked(false);
                return;
            }

            if (!AppUtils.isForwardTargetHinted(this, "netgroup")) {
                AppUtils.showForwardTargetHint(this, "netgroup");
            }
            llFwdNetGroup.setVisibility(View.VISIBLE);
        } else {
            llFwdNetGroup.setVisibility(View.GONE);
        }
    }

    /**
     * SMS shows its target number row; the target hint appears once per target, tracked by
     * AppUtils under the sms key.
     */
    @OnCheckedChanged
    public void onCheckChangedFwdBySms(boolean isChecked) {
        if (isChecked) {
            if (!AppUtils.isForwardTargetHinted(this, "sms")) {
                AppUtils.showForwardTargetHint(this, "sms");
            }
            llTo.setVisibility(View.VISIBLE);
        } else {
            llTo.setVisibility(View.GONE);
        }
    }


    /**
     * The content settings row follows the box.
     */
    @OnCheckedChanged
    public void onCheckChangedFwdContentSettings(boolean isChecked) {
        llFwdContentSettings.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Dingding needs the full channel; elsewhere ticking shows a QR code prompt and unticks the
     * box again.
     */
    @OnCheckedChanged
    public void onCheckChangedFwdToDingding(boolean isChecked) {
        if (isChecked) {
            if (!AppUtils.isForwardTargetHinted(this, "dingding")) {
                AppUtils.showForwardTargetHint(this, "dingding");
            }
            if (AppUtils.isFullChannel(this)) {
                llToDingding.setVisibility(View.VISIBLE);
            } else {
                QrCodeHelper.promptQrCodeWithMessage(this, R.string.stable_hint);
                cbFwdToDingding.setChecked(false);
            }
        } else {
            llToDingding.setVisibility(View.GONE);

        }
    }

    /**
     * Email shows its address row and the one-time hint; whether a sending setup exists is checked
     * only when saving.
     */
    @OnCheckedChanged
    public void onCheckChangedFwdToEmailAddresses(boolean isChecked) {
        if (isChecked) {
            if (!AppUtils.isForwardTargetHinted(this, "email")) {
                AppUtils.showForwardTargetHint(this, "email");
            }
            llToEmailAddresses.setVisibility(View.VISIBLE);
            EmailSender.isSendViaSmtp(this);

        } else {
            llToEmailAddresses.setVisibility(View.GONE);
        }
    }

    /**
     * Same full-channel rule as Dingding.
     */
    @OnCheckedChanged
    public void onCheckChangedFwdToFeishu(boolean isChecked) {
        if (isChecked) {
            if (!AppUtils.isForwardTargetHinted(this, "feishu")) {
                AppUtils.showForwardTargetHint(this, "feishu");
            }

            if (AppUtils.isFullChannel(this)) {
                llToFeishu.setVisibility(View.VISIBLE);
            } else {
                QrCodeHelper.promptQrCodeWithMessage(this, R.string.stable_hint);
                cbFwdToFeishu.setChecked(false);
            }
        } else {
            llToFeishu.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the row before the channel check; on other channels the prompt appears and the box is
     * unticked again.
     */
    @OnCheckedChanged
    public void onCheckChangedFwdToQywx(boolean isChecked) {
        if (isChecked) {
            llToQywx.setVisibility(View.VISIBLE);
            if (!AppUtils.isForwardTargetHinted(this, "qywx")) {
                AppUtils.showForwardTargetHint(this, "qywx");
            }
            if (AppUtils.isFullChannel(this)) {
                llToQywx.setVisibility(View.VISIBLE);
            } else {
                QrCodeHelper.promptQrCodeWithMessage(this, R.string.stable_hint);
                cbFwdToQywx.setChecked(false);
            }
        } else {
            llToQywx.setVisibility(View.GONE);
        }
    }

    /**
     * Telegram shows its username row and the one-time hint.
     */
    @OnCheckedChanged
    public void onCheckChangedFwdToTelegram(boolean isChecked) {
        if (isChecked) {
            if (!AppUtils.isForwardTargetHinted(this, "telegram")) {
                AppUtils.showForwardTargetHint(this, "telegram");
            }
            llToTelegram.setVisibility(View.VISIBLE);
        } else {
            llToTelegram.setVisibility(View.GONE);
        }
    }

    /**
     * Web needs registration: the row is shown, then hidden again and the box unticked if
     * registration is missing. The one-time hint is checked in both cases.
     */
    @OnCheckedChanged
    public void onCheckChangedFwdToWeb(boolean isChecked) {
        if (isChecked) {
            rlFwdToWeb.setVisibility(View.VISIBLE);
            if (!ensureRegistered()) {
                rlFwdToWeb.setVisibility(View.GONE);
                cbFwdToWeb.setChecked(false);
            }
            if (!AppUtils.isForwardTargetHinted(this, "web")) {
                AppUtils.showForwardTargetHint(this, "web");
            }
        } else {
            rlFwdToWeb.setVisibility(View.GONE);
        }
    }

    /**
     * The exclude number picker row and its description follow the box.
     */
    @OnCheckedChanged
    public void onCheckChangedOfExcludeNumbers(boolean isChecked) {
        if (isChecked) {
            tvExcludeNumbersDesc.setVisibility(View.VISIBLE);
            llExcludeNumbers.setVisibility(View.VISIBLE);
        } else {
            tvExcludeNumbersDesc.setVisibility(View.GONE);
            llExcludeNumbers.setVisibility(View.GONE);
        }
    }

    @OnCheckedChanged
    public void onCheckChangedOnlyFwdContactGroups(boolean isChecked) {
        // 获取读取通讯录权限
        PermissionUtils.requestPermission(this, Manifest.permission.READ_CONTACTS);
        // This section's visibility is what applyFormOptionsToRule saves as the option's value, so
        // it must keep following the box.
        if (isChecked) {
            llEtRuleOnlyInContactGroup.setVisibility(View.VISIBLE);
        } else {
            llEtRuleOnlyInContactGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The prefix length input and its description follow the box; the number is checked only when
     * saving.
     */
    @OnCheckedChanged
    public void onCheckChangedOnlyFwdPrefixLength(boolean isChecked) {
        if (isChecked) {
            tvOnlyFwdPrefixLengthDesc.setVisibility(View.VISIBLE);
            etOnlyFwdPrefixLength.setVisibility(View.VISIBLE);
        } else {
            tvOnlyFwdPrefixLengthDesc.setVisibility(View.GONE);
            etOnlyFwdPrefixLength.setVisibility(View.GONE);
        }
    }

    /**
     * Same for the suffix length input.
     */
    @OnCheckedChanged
    public void onCheckChangedOnlyFwdSuffixLength(boolean isChecked) {
        if (isChecked) {
            tvOnlyFwdSuffixLengthDesc.setVisibility(View.VISIBLE);
            etOnlyFwdSuffixLength.setVisibility(View.VISIBLE);
        } else {
            tvOnlyFwdSuffixLengthDesc.setVisibility(View.GONE);
            etOnlyFwdSuffixLength.setVisibility(View.GONE);
        }
    }

    /**
     * The unread time limit row follows the box.
     */
    @OnCheckedChanged
    public void onCheckChangedOnlyFwdUnRead(boolean isChecked) {
        if (isChecked) {
            llEtRuleFwdUnRead.setVisibility(View.VISIBLE);
        } else {
            llEtRuleFwdUnRead.setVisibility(View.GONE);
        }
    }

    /**
     * The replace rule row follows the box; its JSON is kept even when the box is off.
     */
    @OnCheckedChanged
    public void onCheckChangedReplaceRule(boolean isChecked) {
        if (isChecked) {
            llReplaceRule.setVisibility(View.VISIBLE);
        } else {
            llReplaceRule.setVisibility(View.GONE);
        }
    }

    /**
     * Same for the dynamic replace row.
     */
    @OnCheckedChanged
    public void onCheckChangedReplaceRuleDynamic(boolean isChecked) {
        if (isChecked) {
            llReplaceRuleDynamic.setVisibility(View.VISIBLE);
        } else {
            llReplaceRuleDynamic.setVisibility(View.GONE);
        }
    }

    /**
     * The forward-by-SIM row follows the box.
     */
    @OnCheckedChanged
    public void onCheckChangedSimCard(boolean isChecked) {
        if (isChecked) {
            rlFwdBySimCard.setVisibility(View.VISIBLE);
        } else {
            rlFwdBySimCard.setVisibility(View.GONE);
        }

    }

    /**
     * The time range row follows the box.
     */
    @OnCheckedChanged
    public void onCheckChangedTimeRange(boolean isChecked) {
        if (isChecked) {
            llTimeRange.setVisibility(View.VISIBLE);
        } else {
            llTimeRange.setVisibility(View.GONE);
        }
    }

    /**
     * WX target row with its one-time hint.
     */
    @OnCheckedChanged
    public void onCheckChangedcbFwdWx(boolean isChecked) {
        if (isChecked) {
            if (!AppUtils.isForwardTargetHinted(this, "wx")) {
                AppUtils.showForwardTargetHint(this, "wx");
            }
            llFwdWx.setVisibility(View.VISIBLE);
        } else {
            llFwdWx.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the user pick the SIM slot the rule applies to. The permission check runs right after
     * the request call, against the state at that moment. SIM data in App.extras is loaded once if
     * missing, and an empty result after loading gives a toast.
     */
    public void onChooseApplicableSimCard(View view) {
        PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.sim_card_read_denied), Toast.LENGTH_LONG).show();
        } else {
            if (App.extras == null || App.extras.size() == 0) {
                SimCardLoader.loadSimCards(this);
            }
            if (App.extras == null || App.extras.size() == 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.sim_card_unknown), Toast.LENGTH_LONG).show();
            } else {
                final String[] simItems = SimCardLoader.getSimNames(this);

                final ArrayAdapter spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, simItems);
                final Spinner spinnerSmsCards = new Spinner(this);
                spinnerSmsCards.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                spinnerSmsCards.setAdapter(spinnerAdapter);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.alert_choose_sim_card);
                alertDialogBuilder.setView(spinnerSmsCards);
                alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String simCard = (String) spinnerSmsCards.getSelectedItem();
                        etApplySimCard.setText(simCard);
                        // The chosen label is shown, and SimCardLoader maps it back to its slot
                        // index, which is the value that gets saved.
                        etApplySimCardRealValue.setText(String.valueOf(SimCardLoader.getSlotIndexByName(EditRuleActivity.this, simCard)));
                    }
                }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }


    /**
     * Opens the contact group picker in multi-select mode; its result comes back under request
     * code 121.
     */
    public void onChooseContactGroup(View view) {
        Intent intent = new Intent(this.getBaseContext(), ChooseContactsGroupActivity.class);
        intent.putExtra("singleSelectionMode", false);
        startActivityForResult(intent, 121);
    }

    /**
     * Opens the number editor with the current exclude list, allowing wildcards and skipping
     * format checks; its result comes back under 117.
     */
    public void onChooseExcludeNumbers(View view) {
        Intent intent = new Intent(this.getBaseContext(), EditNumbersActivity.class);
        ArrayList<String> selectedNumbers = readNumberList(etExcludeNumbers);
        intent.putStringArrayListExtra("numberList", selectedNumbers);
        intent.putExtra("checkNumberFormat", "false");
        intent.putExtra("supportWildcard", "true");
        startActivityForResult(intent, 117);
    }

    /**
     * Opens the number editor for the from numbers without the wildcard extra; its result comes
     * back under 116.
     */
    public void onChooseFrom(View view) {
        Intent intent = new Intent(this.getBaseContext(), EditNumbersActivity.class);
        ArrayList<String> selectedNumbers = readNumberList(etRuleFrom);
        intent.putStringArrayListExtra("numberList", selectedNumbers);
        intent.putExtra("checkNumberFormat", "false");
        startActivityForResult(intent, 116);
    }

    /**
     * Opens the net number picker; its result comes back under 2028 as a JSON list.
     */
    public void onChooseNet(View view) {
        Intent intent = new Intent(this.getBaseContext(), ChooseNetNumbersActivity.class);
        intent.putExtra("singleSelectionMode", false);
        startActivityForResult(intent, 2028);
    }


    /**
     * Opens the net group picker; its result comes back under 2029.
     */
    public void onChooseNetGroup(View view) {

        Intent intent = new Intent(this.getBaseContext(), ChooseNetGroupNumbersActivity.class);
        intent.putExtra("singleSelectionMode", false);
        startActivityForResult(intent, 2029);
    }


    /**
     * Picks the SIM card used for forwarding from AppUtils' active subscription keys. Unlike the
     * apply SIM picker, the chosen text itself is what the rule saves.
     */
    public void onChooseSimCard(View view) {
        PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.sim_card_read_denied), Toast.LENGTH_LONG).show();
        } else {
            final String[] simItems = AppUtils.getActiveSimSubscriptionKeys(this);
            if (simItems == null || simItems.length == 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.sim_card_unknown), Toast.LENGTH_LONG).show();
            } else {
                final ArrayAdapter spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, simItems);
                final Spinner spinnerSmsCards = new Spinner(this);
                spinnerSmsCards.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                spinnerSmsCards.setAdapter(spinnerAdapter);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.alert_choose_sim_card);
                alertDialogBuilder.setView(spinnerSmsCards);
                alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String simCard = (String) spinnerSmsCards.getSelectedItem();
                        etFwdBySimCard.setText(simCard);
                    }
                }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Opens the number editor for target numbers; onActivityResult requires a license for more
     * than one number under 118.
     */
    public void onChooseTo(View view) {
        Intent intent = new Intent(this.getBaseContext(), EditNumbersActivity.class);
        ArrayList<String> selectedNumbers = readNumberList(etRuleTo);
        intent.putStringArrayListExtra("numberList", selectedNumbers);
        startActivityForResult(intent, 118);
    }

    /**
     * Opens the WX number picker; its result comes back under 2027.
     */
    public void onChooseWx(View view) {
        Intent intent = new Intent(this.getBaseContext(), ChooseWxNumbersActivity.class);
        intent.putExtra("singleSelectionMode", false);
        startActivityForResult(intent, 2027);
    }


    /**
     * Inflates and binds the views before calling the base onCreate, so the bound fields exist
     * while the base class runs. The defaults below describe a new rule and are replaced by the
     * edited rule's extras when present. The form is then filled option by option, showing each
     * section whose value is set, and the channel checks run last so they can hide targets shown
     * earlier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rule_edit);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean deleteOrigin = false;
        boolean readAfterFwd = false;
        boolean disableWhenRoaming = false;
        boolean fwdByNet = false;
        boolean fwdByNetGroup = false;
        boolean toSms = false;
        boolean toWeb = false;
        boolean onlyFwdContactGroups = false;
        boolean fromNumberLike = true;
        boolean onlyFwdUnRead = false;
        String ruleDesc = null;
        String fromNumber = null;
        String fromContent = null;
        boolean fromContentCaseOption = false;
        String toNumber = null;
        String toEmailAddresses = null;
        String toTelegrams = null;
        String toDingdings = null;
        String toFeishus = null;
        String toQywxs = null;
        String onlyInContactGroup = null;
        String toExcludeNumbers = null;
        String toExcludeKeywords = null;
        boolean onlyFwdPrefixLength = false;
        boolean onlyFwdSuffixLength = false;
        boolean fwdBySimCard = false;
        boolean applySimCard = false;
        String simCard = "";
        String applySimCardSlotIndex = "-1";
        int fromNumberMatchType = 0;
        int fromContentMatchType = 0;
        boolean toWx = false;
        String toWxNumbers = "";
        String unReadTimeLimit = null;
        boolean fwdByNetOld = false;
        String fwdByNetNumbers = "";
        boolean isCustomTemplate = false;
        boolean isFwdContentSettings = false;

        // Missing extras give false, 0 or null; a missing ruleMD5 keeps the screen in add mode.
        if (intent != null && intent.getExtras() != null) {
            ruleDesc = intent.getExtras().getString("ruleDesc");
            fromNumber = intent.getStringExtra("ruleFrom");
            fromContent = intent.getStringExtra("ruleFromContent");
            fromContentCaseOption = intent.getBooleanExtra("ruleFromContentCaseInsensitive", false);
            toNumber = intent.getStringExtra("ruleTo");
            toExcludeNumbers = intent.getStringExtra("ruleExcludeNumbers");
            toExcludeKeywords = intent.getStringExtra("ruleExcludeKeywords");
            onlyFwdPrefixLength = intent.getBooleanExtra("onlyFwdPrefixLength", false);
            onlyFwdSuffixLength = intent.getBooleanExtra("onlyFwdSuffixLength", false);
            fwdPrefixLength = intent.getIntExtra("fwdPrefixLength", 0);
            fwdSuffixLength = intent.getIntExtra("fwdSuffixLength", 0);

            simCard = intent.getStringExtra("ruleSimCard");
            fwdBySimCard = intent.getBooleanExtra("ruleBySimCard", false);
            applySimCard = intent.getBooleanExtra("ruleApplySimCard", false);
            applySimCardSlotIndex = intent.getStringExtra("ruleApplySimCardSlotIndex");
            fromNumberMatchType = intent.getIntExtra("ruleFromNumberMatchType", 0);
            fromContentMatchType = intent.getIntExtra("ruleFromContentMatchType", 0);
            ruleMd5 = intent.getStringExtra("ruleMD5");
            ruleCreateTime = intent.getLongExtra("ruleCreateTime", 0);
            fromNumberLike = intent.getBooleanExtra("ruleFromNumberLike", true);
            deleteOrigin = intent.getBooleanExtra("deleteOrigin", false);
            readAfterFwd = intent.getBooleanExtra("readAfterFwd", false);
            disableWhenRoaming = intent.getBooleanExtra("disableWhenRoaming", false);
            fwdByNet = intent.getBooleanExtra("fwdByNet", false);
            fwdByNetGroup = intent.getBooleanExtra("fwdByNetGroup", false);
            toSms = intent.getBooleanExtra("fwdBySms", false);

            toWeb = intent.getBooleanExtra("fwdToWeb", false);
            onlyFwdContactGroups = intent.getBooleanExtra("onlyFwdContactGroups", false);
            onlyInContactGroup = intent.getStringExtra("groups");
            timeRangeJson = intent.getStringExtra("ruleTimeRange");
            replaceRuleJson = intent.getStringExtra("ruleReplaceRule");
            replaceRuleDynamicJson = intent.getStringExtra("ruleReplaceRuleDynamic");
            toEmailAddresses = intent.getStringExtra("ruleEmails");
            toTelegrams = intent.getStringExtra("ruleTelegrams");
            toDingdings = intent.getStringExtra("ruleDingding");
            toFeishus = intent.getStringExtra("ruleFeishu");
            toQywxs = intent.getStringExtra("ruleQywx");
            this.checkUnFwdHistory = intent.getBooleanExtra("checkUnFwdHistory", false);
            onlyFwdUnRead = intent.getBooleanExtra("onlyFwdUnRead", false);
            unReadTimeLimit = intent.getStringExtra("fwdUnReadTimeLimit");

            toWx = intent.getBooleanExtra("fwdWx", false);
            toWxNumbers = intent.getStringExtra("fwdWxNumbers");

            fwdByNetOld = intent.getBooleanExtra("fwdByNetOld", false);

            fwdByNetNumbers = intent.getStringExtra("fwdByNetNumbers");
            isCustomTemplate = intent.getBooleanExtra("isCustomTemplate", false);
            customTemplateContent = intent.getStringExtra("customTemplateContent");
            isFwdContentSettings = intent.getBooleanExtra("isFwdContentSettings", false);
            fwdContentSettingsJson = intent.getStringExtra("fwdContentSettingsJson");
            ruleType = intent.getIntExtra("ruleType", UrlConstants.defaultFlag);
        }


        // Default name is the rule type name followed by the current date and time; a passed name
        // replaces it near the end.
        tvRuleDesc.setText(Rule.getRuleTypeString(this.getBaseContext(), ruleType)
                + DateTimeUtils.formatFullDateTime(this.getBaseContext(), System.currentTimeMillis()));
        setupFromNumberMatchSpinner(fromNumberMatchType);
        setupFromContentMatchSpinner(fromContentMatchType);
        //--------forwarding rule hints-edit--------
        etRuleFromContent.setHint(R.string.text_hint);
        etRuleTo.setHint(R.string.rule_edit_to_number_hint);
        etExcludeNumbers.setHint(R.string.rule_exclude_numbers_input_hint);
        //--------forwarding rule hints-edit--------
        llEtRuleOnlyInContactGroup.setVisibility(View.GONE);
        // Each target with stored text starts ticked with its row shown and its text filled; blank
        // values start unticked, hidden and cleared.
        if (toExcludeNumbers != null && toExcludeNumbers.trim().length() > 0) {
            cbExcludeNumbers.setVisibility(View.VISIBLE);
            cbExcludeNumbers.setChecked(true);
            etExcludeNumbers.setText(toExcludeNumbers);
        } else {
            cbExcludeNumbers.setChecked(false);
        }
        if (toEmailAddresses != null && toEmailAddresses.length() > 0) {
            cbFwdToEmailAddresses.setChecked(true);
            llToEmailAddresses.setVisibility(View.VISIBLE);
            etRuleToEmailAddresses.setText(toEmailAddresses);
        } else {
            cbFwdToEmailAddresses.setChecked(false);
            llToEmailAddresses.setVisibility(View.GONE);
            etRuleToEmailAddresses.setText("");
        }
        if (toDingdings != null && toDingdings.length() > 0) {
            cbFwdToDingding.setChecked(true);
            llToDingding.setVisibility(View.VISIBLE);
            etRuleToDingding.setText(toDingdings);
        } else {
            cbFwdToDingding.setChecked(false);
            llToDingding.setVisibility(View.GONE);
            etRuleToDingding.setText("");
        }
        if (toFeishus != null && toFeishus.length() > 0) {
            cbFwdToFeishu.setChecked(true);
            llToFeishu.setVisibility(View.VISIBLE);
            etRuleToFeishu.setText(toFeishus);
        } else {
            cbFwdToFeishu.setChecked(false);
            llToFeishu.setVisibility(View.GONE);
            etRuleToFeishu.setText("");
        }
        if (toQywxs != null && toQywxs.length() > 0) {
            cbFwdToQywx.setChecked(true);
            llToQywx.setVisibility(View.VISIBLE);
            etRuleToQywx.setText(toQywxs);
        } else {
            cbFwdToQywx.setChecked(false);
            llToQywx.setVisibility(View.GONE);
            etRuleToQywx.setText("");
        }
        if (toTelegrams != null && toTelegrams.length() > 0) {
            cbFwdToTelegram.setChecked(true);
            llToTelegram.setVisibility(View.VISIBLE);
            etRuleToTelegram.setText(toTelegrams);
        } else {
            cbFwdToTelegram.setChecked(false);
            llToTelegram.setVisibility(View.GONE);
            etRuleToTelegram.setText("");
        }
        if (deleteOrigin) {
            this.cbDeleteOrigin.setChecked(true);
        }
        if (readAfterFwd) {
            this.cbReadAfterFwd.setChecked(true);
        }
        if (disableWhenRoaming) {
            this.cbDisableWhenRoaming.setChecked(true);
        }
        // On SDK 21 and above these two options are hidden, though their loaded values are still
        // saved back.
        if (AppUtils.getSdkVersion(this) >= 21) {
            this.cbDeleteOrigin.setVisibility(View.GONE);
            this.cbReadAfterFwd.setVisibility(View.GONE);
        }
        if (toSms) {
            llTo.setVisibility(View.VISIBLE);
            cbFwdBySms.setChecked(true);
        } else {
            llTo.setVisibility(View.GONE);
        }
        this.cbFwdByNetOld.setChecked(fwdByNetOld);
        // The stored net list holds numbers and groups together; netTargets splits it by the
        // user's saved groups into the two fields.
        this.etRuleFwdNet.setText(netTargets(fwdByNetNumbers, false));
        this.etRuleFwdNetGroup.setText(netTargets(fwdByNetNumbers, true));
        this.cbFwdByNet.setChecked(fwdByNet);
        this.cbFwdByNetGroup.setChecked(fwdByNetGroup);
        if (fwdByNet) {
            llFwdNet.setVisibility(View.VISIBLE);
        } else {
            llFwdNet.setVisibility(View.GONE);
            this.cbFwdByNetOld.setVisibility(View.GONE);
        }
        if (fwdByNetGroup) {
            llFwdNetGroup.setVisibility(View.VISIBLE);
        } else {
            llFwdNetGroup.setVisibility(View.GONE);
        }

        if (toWeb) {
            this.cbFwdToWeb.setChecked(true);
        }

        if (isCustomTemplate) {
            this.cbCustomTemplate.setChecked(true);
            tvCustomTemplate.setText(customTemplateContent);
            llCustomTemplate.setVisibility(View.VISIBLE);
        } else {
            this.cbCustomTemplate.setChecked(false);
            llCustomTemplate.setVisibility(View.GONE);
        }

        if (isFwdContentSettings) {
            this.cbFwdContentSettings.setChecked(true);
            tvFwdContentSettings.setText(fwdContentSettingsJson);
            llFwdContentSettings.setVisibility(View.VISIBLE);
        } else {
            this.cbFwdContentSettings.setChecked(false);
            llFwdContentSettings.setVisibility(View.GONE);
        }
        // The contact group option is kept only as this section's visibility, which starts hidden
        // and is shown here when the rule has it.
        if (onlyFwdContactGroups) {
            llEtRuleOnlyInContactGroup.setVisibility(View.VISIBLE);
        }
        if (null != onlyInContactGroup) {
            this.etRuleOnlyInContactGroup.setText(ContactUtils.getGroupNames(this, onlyInContactGroup, " "));
            this.etRuleOnlyInContactGroup2.setText(onlyInContactGroup);
        }
        if (toWx) {
            this.cbFwdWx.setChecked(true);
            this.llFwdWx.setVisibility(View.VISIBLE);
        } else {
            this.cbFwdWx.setChecked(false);
            this.llFwdWx.setVisibility(View.GONE);
        }
        if (TextUtils2.isNotBlank(toWxNumbers)) {
            this.etRuleFwdWx.setText(toWxNumbers);
        } else {
            this.etRuleFwdWx.setText("");
        }


        // Time range and replace options are on exactly when their JSON is non-empty, and their
        // sections follow the boxes.
        if (timeRangeJson != null && timeRangeJson.length() > 0) {
            this.cbTimeRange.setChecked(true);
            tvTimeRangeDesc.setText(TimeRange.toDesc(this, timeRangeJson));
        } else {
            this.cbTimeRange.setChecked(false);
        }
        if (this.cbTimeRange.isChecked()) {
            this.llTimeRange.setVisibility(View.VISIBLE);
        } else {
            this.llTimeRange.setVisibility(View.GONE);
        }
        if (replaceRuleJson != null && replaceRuleJson.length() > 0) {
            this.cbReplaceRule.setChecked(true);
            tvReplaceRuleDesc.setText(ReplaceRule.toDesc(this, replaceRuleJson));
        } else {
            this.cbReplaceRule.setChecked(false);
        }

        if (replaceRuleDynamicJson != null && replaceRuleDynamicJson.length() > 0) {
            this.cbReplaceRuleDynamic.setChecked(true);
            tvReplaceRuleDynamicDesc.setText(replaceRuleDynamicJson);
        } else {
            this.cbReplaceRuleDynamic.setChecked(false);
        }
        if (this.cbReplaceRule.isChecked()) {
            this.llReplaceRule.setVisibility(View.VISIBLE);
        } else {
            this.llReplaceRule.setVisibility(View.GONE);
        }
        if (this.cbReplaceRuleDynamic.isChecked()) {
            this.llReplaceRuleDynamic.setVisibility(View.VISIBLE);
        } else {
            this.llReplaceRuleDynamic.setVisibility(View.GONE);
        }
        this.cbOnlyFwdUnRead.setChecked(onlyFwdUnRead);

        if (null != unReadTimeLimit) {
            this.etRuleOnlyFwdUnReadTimeLimit.setText(unReadTimeLimit);
        }
        if (this.cbOnlyFwdUnRead.isChecked()) {
            this.llEtRuleFwdUnRead.setVisibility(View.VISIBLE);
        } else {
            this.llEtRuleFwdUnRead.setVisibility(View.GONE);
        }

        if (toExcludeKeywords != null && toExcludeKeywords.trim().length() > 0) {
            cbExcludeKeywords.setVisibility(View.VISIBLE);
            cbExcludeKeywords.setChecked(true);
            etExcludeKeywords.setText(toExcludeKeywords);
        } else {
            cbExcludeKeywords.setChecked(false);
        }

        // Pro channel: the prefix and suffix hints become clickable HTML and several targets are
        // hidden, SMS among them.
        if (AppUtils.isProChannel(this)) {

            tvOnlyFwdPrefixLengthDesc.setText(Html.fromHtml(String.format(getString(R.string.only_fwd_prefix_length_hint_pro))));
            tvOnlyFwdSuffixLengthDesc.setText(Html.fromHtml(String.format(getString(R.string.only_fwd_suffix_length_hint_pro))));
            tvOnlyFwdPrefixLengthDesc.setMovementMethod(LinkMovementMethod.getInstance());
            tvOnlyFwdSuffixLengthDesc.setMovementMethod(LinkMovementMethod.getInstance());

            cbFwdToDingding.setVisibility(View.GONE);
            cbFwdToFeishu.setVisibility(View.GONE);
            cbFwdToQywx.setVisibility(View.GONE);
            cbFwdToWeb.setVisibility(View.GONE);
            cbFwdByNet.setVisibility(View.GONE);
            cbFwdBySms.setVisibility(View.GONE);
        }

        // Basic channel hides its own set of targets, email among them.
        if (AppUtils.isBasicChannel(this)) {
            cbFwdToDingding.setVisibility(View.GONE);
            cbFwdToFeishu.setVisibility(View.GONE);
            cbFwdToQywx.setVisibility(View.GONE);
            cbFwdToWeb.setVisibility(View.GONE);
            cbFwdByNet.setVisibility(View.GONE);
            cbFwdToEmailAddresses.setVisibility(View.GONE);
        }
        if (onlyFwdPrefixLength) {
            cbOnlyFwdPrefixLength.setChecked(true);
            etOnlyFwdPrefixLength.setText(String.valueOf(fwdPrefixLength));
        } else {
            cbOnlyFwdPrefixLength.setChecked(false);
        }
        if (onlyFwdSuffixLength) {
            cbOnlyFwdSuffixLength.setChecked(true);
            etOnlyFwdSuffixLength.setText(String.valueOf(fwdSuffixLength));
        } else {
            cbOnlyFwdSuffixLength.setChecked(false);
        }
        if (fwdBySimCard) {
            cbFwdBySimCard.setChecked(true);
            etFwdBySimCard.setText(simCard);
            rlFwdBySimCard.setVisibility(View.VISIBLE);
        } else {
            cbFwdBySimCard.setChecked(false);
        }
        // The slot index is kept in the value field and shown as card number index plus one with
        // its label. Example: a saved "1" shows as card 2.
        if (applySimCard) {
            cbApplySimCard.setChecked(true);
            etApplySimCardRealValue.setText(applySimCardSlotIndex);
            int idx = Integer.parseInt(applySimCardSlotIndex);
            etApplySimCard.setText(String.format(getString(R.string.sim_card), String.valueOf(idx + 1),
                    SimCardLoader.getSimLabel(this, applySimCardSlotIndex)));
            rlApplySimCard.setVisibility(View.VISIBLE);
        }

        // Without any active subscription the forward-by-SIM box is hidden.
        String[] simItems = AppUtils.getActiveSimSubscriptionKeys(this);

        if (simItems == null || simItems.length == 0) {
            cbFwdBySimCard.setVisibility(View.GONE);
        }

        if (cbCheckUnFwdHistory != null) {
            cbCheckUnFwdHistory.setChecked(checkUnFwdHistory);
            if (checkUnFwdHistory) {
                tvCheckUnFwdHistoryDesc.setVisibility(View.VISIBLE);
            } else {
                tvCheckUnFwdHistoryDesc.setVisibility(View.GONE);
            }
        }

        // Text fields are filled after the checkboxes, and the passed name replaces the default
        // one.
        if (intent != null && intent.getExtras() != null) {
            if (ruleDesc != null) {
                tvRuleDesc.setText(ruleDesc);
            }
            if (fromNumber != null) {
                etRuleFrom.setText(fromNumber);
            }
            if (fromContent != null) {
                etRuleFromContent.setText(fromContent);
            }
            if (fromContentCaseOption) {
                cbFromContentCaseOption.setChecked(true);
            }
            if (toNumber != null) {
                etRuleTo.setText(toNumber);
            }
            if (toExcludeNumbers != null && toExcludeNumbers.trim().length() > 0) {
                cbExcludeNumbers.setChecked(true);
            }
            if (toExcludeKeywords != null && toExcludeKeywords.length() > 0) {
                cbExcludeKeywords.setChecked(true);
            }
        }
        // Mode layout comes first, then channel hiding, with the overseas plan check last so it
        // wins over earlier changes.
        updateFromFieldsByRuleType(); // 根据不同模式更新定义
        hideUnsupportedChannels();// 隐藏不要的选项
        hideChannelsRestrictedByPlan();// 隐藏版本不支持的选项
        BatteryOptimizer.requestIgnoreBatteryOptimization(this);
        KeyboardUtils.hideKeyboard(this);
        setTitle(getString(R.string.add_new_rule));

    }

    /**
     * Opens the receiver app download page in a browser, a different page on the pro channel;
     * without a browser a toast explains.
     */
    public void onDownloadRecvApp(View view) {
        Uri uri = Uri.parse("http://www.product.example/recv/index.html");
        if (AppUtils.isProChannel(this)) {
            uri = Uri.parse("http://www.product.example/en/recv/index.html");
        }
// 创建Intent
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.need_browser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the template editor with the current template, if any; its result comes back under
     * 153.
     */
    public void onEditCustomTemplate(View view) {
        Intent intent = new Intent(this.getBaseContext(), EditCustomTemplateActivity.class);
        if (customTemplateContent != null) {
            intent.putExtra("ruleCustomTemplateString", customTemplateContent);
        }
        startActivityForResult(intent, 153);
    }

    /**
     * Opens the content settings editor with the current JSON, if any; its result comes back under
     * 154.
     */
    public void onEditFwdContentSettings(View view) {
        Intent intent = new Intent(this.getBaseContext(), EditFwdContentSettingsActivity.class);
        if (fwdContentSettingsJson != null) {
            intent.putExtra("fwdContentSettingsJson", fwdContentSettingsJson);
        }
        startActivityForResult(intent, 154);
    }

    /**
     * Opens the replace rule editor with the current JSON, if any; its result comes back under
     * 123.
     */
    public void onEditReplaceRule(View view) {
        Intent intent = new Intent(this.getBaseContext(), EditReplaceRuleActivity.class);
        if (replaceRuleJson != null) {
            intent.putExtra("replaceRuleListJsonString", replaceRuleJson);
        }
        startActivityForResult(intent, 123);
    }

    /**
     * Opens the dynamic replace editor with the current JSON, if any; its result comes back under
     * 126.
     */
    public void onEditReplaceRuleDynamic(View view) {
        Intent intent = new Intent(this.getBaseContext(), EditReplaceRuleDynamicListActivity.class);
        if (replaceRuleDynamicJson != null) {
            intent.putExtra("replaceRuleDynamicJsonString", replaceRuleDynamicJson);
        }
        startActivityForResult(intent, 126);
    }

    /**
     * Renames the rule through a text dialog; blank input is ignored and the text is stored
     * trimmed.
     */
    public void onEditRuleDesc(View view) {
        final EditText input = new EditText(this);
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(R.string.rule_edit_rule_name_hint)
                .setMessage(getString(R.string.rule_name_hint))
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String s = input.getText().toString().trim();
                        if (s.length() > 0) {
                            if (tvRuleDesc != null) {
                                tvRuleDesc.setText(s.trim());
                            }
                            Toast.makeText(getApplicationContext(),
                                    R.string.rule_name_changed, Toast.LENGTH_LONG).show();
                            LogUtil.logInfo("change_rule_name");
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }

    /**
     * Opens the time range editor with the current JSON, if any; its result comes back under 120.
     */
    public void onEditTimeRange(View view) {
        Intent intent = new Intent(this.getBaseContext(), EditTimeRangeActivity.class);
        if (timeRangeJson != null) {
            intent.putExtra("timeRangeListJsonString", timeRangeJson);
        }
        startActivityForResult(intent, 120);
    }

    /**
     * Help for Dingding opens in a browser, with a toast when no app can open it; Feishu and Qywx
     * help work the same way.
     */
    public void onHelpHowDingdingWorks(View view) {
        Uri uri = Uri.parse("https://open.dingtalk.com/document/robots/custom-robot-access");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.need_browser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * In-app help screens receive a title and a string resource id for their content.
     */
    public void onHelpHowEmailWorks(View view) {
        String title = getString(R.string.email_help_title);
        Intent intent = new Intent(this.getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.help_email);
        startActivity(intent);
    }

    public void onHelpHowFeishuWorks(View view) {
        Uri uri = Uri.parse("https://open.feishu.cn/document/ukTMukTMukTM/ucTM5YjL3ETO24yNxkjN");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.need_browser, Toast.LENGTH_LONG).show();
        }
    }

    public void onHelpHowQywxWorks(View view) {
        Uri uri = Uri.parse("https://open.work.weixin.qq.com/help2/pc/14931");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.need_browser, Toast.LENGTH_LONG).show();
        }
    }

    public void onHelpHowTelegramWorks(View view) {
        String title = getString(R.string.telegram_help_title);
        Intent intent = new Intent(this.getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.help_telegram);
        intent.putExtra("hasImage", "yes");
        startActivity(intent);
    }

    public void onHelpHowWebWorks(View view) {
        String title = getString(R.string.web_help_title);
        Intent intent = new Intent(this.getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.help_web);
        startActivity(intent);
    }

    public void onHelpHowWxWorks(View view) {
        Uri uri = Uri.parse("https://www.product.example?t=help_wx");
        if (AppUtils.isProChannel(this)) {
            uri = Uri.parse("https://www.product.example/en/?t=help_wx");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.need_browser, Toast.LENGTH_LONG).show();
        }
    }

    public void onManageEmail(View view) {
        Intent intent = new Intent(this, EditEmailActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the net forwarding help page in a browser, a different page on the pro channel.
     */
    public void onManageFwdByNet(View view) {
        Uri uri = Uri.parse("http://www.product.example/recv/help_recv.html");
        if (AppUtils.isProChannel(this)) {
            uri = Uri.parse("http://www.product.example/en/recv/help_recv.html");
        }
// 创建Intent
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            this.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.need_browser, Toast.LENGTH_LONG).show();
        }
    }

    public void onManageWx(View view) {
        Intent intent = new Intent(this, EditFwdWxActivity.class);
        startActivity(intent);
    }

    /**
     * Marks the save as requested, then closes the screen only if validation and saving succeed;
     * on failure the form stays open showing its toast.
     */
    public void onSaveRule(View view) {
        saveRequested = true;
        if (validateAndSaveRule()) {
            finish();
        }
    }

    /**
     * Opens web URL settings only while some web forwarding is on; otherwise shows the QR code
     * prompt.
     */
    public void onSetCustomWebUrl(View view) {
        if (WebForwardUtils.isAnyWebForwardOn(this)) {
            Intent intent = new Intent(this.getBaseContext(), EditWebActivity.class);
            startActivity(intent);
        } else {
            QrCodeHelper.promptQrCodeWithMessage(this, R.string.stable_hint);
        }
    }

    public void onSetEmailTemplate(View view) {
        Intent intent = new Intent(this.getBaseContext(), EditEmailFwdTemplateActivity.class);
        startActivity(intent);
    }

    public void onSetupEmail(View view) {
        Intent intent = new Intent(this, EditEmailActivity.class);
        startActivity(intent);
    }

    /**
     * Uses the permission list AppUtils gives for this app.
     */
    @Override
    protected String[] getRequiredPermissions() {
        return AppUtils.getRequiredPermissions(this);
    }
}
