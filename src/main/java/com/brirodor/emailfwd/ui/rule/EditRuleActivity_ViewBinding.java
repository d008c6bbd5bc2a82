/*
 * Connects the rule-editing screen's layout to EditRuleActivity by looking up each widget in a
 * source view tree by resource id, checking it against the expected widget class and storing it in
 * the matching activity field. On many checkboxes the constructor also registers a check-change
 * listener that forwards the new checked state to a matching handler method on the activity. Each
 * lookup throws if its id is absent or the view has another type, so the layout and the activity's
 * field types must change together. The binder keeps the activity and every checkbox it gave a
 * listener. unbind, meant to run once after a successful constructor, nulls the activity's view
 * fields, removes those listeners and drops the binder's own references; a second call throws.
 */
package com.brirodor.emailfwd.ui.rule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.brirodor.emailfwd.R;

import butterknife.internal.Utils;
import butterknife.Unbinder;

/**
 * Implements Unbinder so whoever created it can later release the views. One instance serves one
 * EditRuleActivity and one view tree, and it cannot be used again after unbind, because unbind
 * nulls target and every later call then throws.
 */
public class EditRuleActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in. It is non-null from construction until unbind, and
     * unbind uses its null state to detect a repeated call.
     */
    private EditRuleActivity target;

    /**
     * Each of these fields holds a checkbox that received a check-change listener in the
     * constructor. They let unbind remove that listener even though the activity's own field for
     * the same view has already been nulled by then.
     */
    private View excludeNumbersView;
    private View excludeKeywordsView;
    private View fwdToTelegramView;
    private View fwdToEmailAddressesView;
    private View fwdToDingdingView;
    private View fwdToQywxView;
    private View fwdToFeishuView;
    private View timeRangeView;
    private View replaceRuleView;
    private View replaceRuleDynamicView;
    private View fwdByNetView;
    private View fwdByNetGroupView;
    private View fwdBySmsView;
    private View fwdToWebView;
    private View onlyFwdUnReadView;
    private View checkUnFwdHistoryView;
    private View fwdWxView;
    private View customTemplateView;
    private View fwdContentSettingsView;
    private View fwdBySimCardView;
    private View applySimCardView;
    private View onlyFwdPrefixLengthView;
    private View onlyFwdSuffixLengthView;
    /**
     * The only reference kept anywhere to the cb_only_fwd_contact_groups checkbox, because the
     * constructor assigns it to no activity field; unbind needs it to detach that checkbox's
     * listener.
     */
    private View onlyFwdContactGroupsView;

    /**
     * Must run on the UI thread, where view lookups and listener registration belong. source must
     * already contain the inflated layout, because a tree without these ids makes the first lookup
     * throw.
     */
    @UiThread
    public EditRuleActivity_ViewBinding(final EditRuleActivity target, View source) {
        // Stored before any lookup so that unbind can reach the activity later. If a lookup below
        // throws, the constructor ends without producing a binder, and the activity keeps whatever
        // fields were assigned up to that point.
        this.target = target;

        // Scratch reference reused for every view that gets both a field and a listener. Each such
        // view is found once, cast for the field, remembered for unbind and then given its
        // listener.
        View view;
        // Lookup and cast happen in one call. The quoted description appears only in the exception
        // message: a layout missing tv_rule_from, for example, reports field 'tvRuleFrom', which
        // points straight at the member that depends on it.
        target.tvRuleFrom = Utils.findRequiredViewAsType(source, R.id.tv_rule_from, "field 'tvRuleFrom'", TextView.class);
        target.tvRuleFromContent = Utils.findRequiredViewAsType(source, R.id.tv_rule_from_content, "field 'tvRuleFromContent'", TextView.class);
        target.tvFromDesc = Utils.findRequiredViewAsType(source, R.id.tv_from_desc, "field 'tvFromDesc'", TextView.class);
        target.tvRuleDesc = Utils.findRequiredViewAsType(source, R.id.tv_rule_desc, "field 'tvRuleDesc'", TextView.class);
        // Looked up without a cast because the same object is needed both as a CheckBox for the
        // field and as a CompoundButton for the listener. The description names field and handler,
        // so a layout lacking cb_exclude_numbers fails with a message naming both cbExcludeNumbers
        // and onCheckChangedOfExcludeNumbers.
        view = Utils.findRequiredView(source, R.id.cb_exclude_numbers, "field 'cbExcludeNumbers' and method 'onCheckChangedOfExcludeNumbers'");
        // castView checks the view's class and throws if the layout places some other widget under
        // this id. That check also guarantees the CompoundButton cast below succeeds, since
        // CheckBox extends CompoundButton.
        target.cbExcludeNumbers = Utils.castView(view, R.id.cb_exclude_numbers, "field 'cbExcludeNumbers'", CheckBox.class);
        // Remembered here rather than read back from target.cbExcludeNumbers later, because unbind
        // clears the activity fields before it detaches listeners.
        excludeNumbersView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the new state is forwarded and buttonView is dropped, so each handler is
                // tied to one checkbox and receives nothing but the boolean. The anonymous
                // listener captures target, which keeps the activity reachable from this view
                // until unbind removes the listener.
                target.onCheckChangedOfExcludeNumbers(isChecked);
            }
        });
        // Same four steps as the previous checkbox: one lookup, a CheckBox cast for
        // cbExcludeKeywords, a stored reference for unbind and a listener calling
        // onCheckChangedExcludeKeywords.
        view = Utils.findRequiredView(source, R.id.cb_exclude_keywords, "field 'cbExcludeKeywords' and method 'onCheckChangedExcludeKeywords'");
        target.cbExcludeKeywords = Utils.castView(view, R.id.cb_exclude_keywords, "field 'cbExcludeKeywords'", CheckBox.class);
        excludeKeywordsView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedExcludeKeywords(isChecked);
            }
        });
        // Fields assigned from here on are set after some listeners are already registered. A
        // handler that reads them cannot see null as a result, because nothing in this constructor
        // changes any checked state, so no listener fires before the constructor returns.
        target.etRuleFromContent = Utils.findRequiredViewAsType(source, R.id.et_rule_from_content, "field 'etRuleFromContent'", EditText.class);
        // The class passed must match both the widget in the layout and the activity field's
        // declared type. The check accepts subclasses, so et_rule_from may be a TextView or any
        // widget derived from it, an EditText for instance.
        target.etRuleFrom = Utils.findRequiredViewAsType(source, R.id.et_rule_from, "field 'etRuleFrom'", TextView.class);
        target.etRuleTo = Utils.findRequiredViewAsType(source, R.id.et_rule_to, "field 'etRuleTo'", TextView.class);
        // The two spinners are bound without any selection listener; this binder wires only check
        // changes.
        target.spFromNumberMatch = Utils.findRequiredViewAsType(source, R.id.sp_from_number_match, "field 'spFromNumberMatch'", Spinner.class);
        target.spFromContentMatch = Utils.findRequiredViewAsType(source, R.id.sp_from_content_match, "field 'spFromContentMatch'", Spinner.class);
        // Container types differ by id: ll_from is cast to LinearLayout and ll_from_content to
        // RelativeLayout. Changing a container's tag in the layout means changing the class passed
        // here and the activity field's type together, or this cast throws.
        target.llFrom = Utils.findRequiredViewAsType(source, R.id.ll_from, "field 'llFrom'", LinearLayout.class);
        target.llFromContent = Utils.findRequiredViewAsType(source, R.id.ll_from_content, "field 'llFromContent'", RelativeLayout.class);
        // A plain CheckBox with no handler, so its state has effect only where the activity reads
        // cbFromContentCaseOption directly.
        target.cbFromContentCaseOption = Utils.findRequiredViewAsType(source, R.id.cb_from_content_case_option, "field 'cbFromContentCaseOption'", CheckBox.class);
        target.tvExcludeNumbersDesc = Utils.findRequiredViewAsType(source, R.id.tv_exclude_numbers_desc, "field 'tvExcludeNumbersDesc'", TextView.class);
        target.llExcludeNumbers = Utils.findRequiredViewAsType(source, R.id.ll_exclude_numbers, "field 'llExcludeNumbers'", LinearLayout.class);
        target.tvExcludeKeywordsDesc = Utils.findRequiredViewAsType(source, R.id.tv_exclude_keywords_desc, "field 'tvExcludeKeywordsDesc'", TextView.class);
        target.etExcludeKeywords = Utils.findRequiredViewAsType(source, R.id.et_exclude_keywords, "field 'etExcludeKeywords'", EditText.class);
        // Bound as a TextView even though its neighbour etExcludeKeywords is bound as an EditText.
        // The type passed is what the check enforces, so each one must agree with its own layout
        // entry.
        target.etExcludeNumbers = Utils.findRequiredViewAsType(source, R.id.et_exclude_numbers, "field 'etExcludeNumbers'", TextView.class);
        // Each forwarding option from here through cbFwdToFeishu has the same shape: a toggle with
        // its own handler, then its container and its input field bound right after it.
        view = Utils.findRequiredView(source, R.id.cb_fwd_to_telegram, "field 'cbFwdToTelegram' and method 'onCheckChangedFwdToTelegram'");
        target.cbFwdToTelegram = Utils.castView(view, R.id.cb_fwd_to_telegram, "field 'cbFwdToTelegram'", CheckBox.class);
        fwdToTelegramView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFwdToTelegram(isChecked);
            }
        });
        // Assigned after the toggle's listener exists, which is harmless for the reason given for
        // the fields above: no listener can fire during construction.
        target.llToTelegram = Utils.findRequiredViewAsType(source, R.id.ll_to_telegram, "field 'llToTelegram'", RelativeLayout.class);
        target.etRuleToTelegram = Utils.findRequiredViewAsType(source, R.id.et_rule_to_telegram, "field 'etRuleToTelegram'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cb_fwd_to_email_addresses, "field 'cbFwdToEmailAddresses' and method 'onCheckChangedFwdToEmailAddresses'");
        target.cbFwdToEmailAddresses = Utils.castView(view, R.id.cb_fwd_to_email_addresses, "field 'cbFwdToEmailAddresses'", CheckBox.class);
        fwdToEmailAddressesView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFwdToEmailAddresses(isChecked);
            }
        });
        target.llToEmailAddresses = Utils.findRequiredViewAsType(source, R.id.ll_to_email_addresses, "field 'llToEmailAddresses'", RelativeLayout.class);
        target.etRuleToEmailAddresses = Utils.findRequiredViewAsType(source, R.id.et_rule_to_email_addresses, "field 'etRuleToEmailAddresses'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cb_fwd_to_dingding, "field 'cbFwdToDingding' and method 'onCheckChangedFwdToDingding'");
        target.cbFwdToDingding = Utils.castView(view, R.id.cb_fwd_to_dingding, "field 'cbFwdToDingding'", CheckBox.class);
        fwdToDingdingView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFwdToDingding(isChecked);
            }
        });
        target.llToDingding = Utils.findRequiredViewAsType(source, R.id.ll_to_dingding, "field 'llToDingding'", RelativeLayout.class);
        target.etRuleToDingding = Utils.findRequiredViewAsType(source, R.id.et_rule_to_dingding, "field 'etRuleToDingding'", EditText.class);
        view = Utils.findRequiredView(source, R.id.cb_fwd_to_qywx, "field 'cbFwdToQywx' and method 'onCheckChangedFwdToQywx'");
        target.cbFwdToQywx = Utils.castView(view, R.id.cb_fwd_to_qywx, "field 'cbFwdToQywx'", CheckBox.class);
        fwdToQywxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFwdToQywx(isChecked);
            }
        });
        target.llToQywx = Utils.findRequiredViewAsType(source, R.id.ll_to_qywx, "field 'llToQywx'", RelativeLayout.class);
        target.etRuleToQywx = Utils.findRequiredViewAsType(source, R.id.et_rule_to_qywx, "field 'etRuleToQywx'", EditText.class);
        view = Utils.findRequiredView(source, R.id.cb_fwd_to_feishu, "field 'cbFwdToFeishu' and method 'onCheckChangedFwdToFeishu'");
        target.cbFwdToFeishu = Utils.castView(view, R.id.cb_fwd_to_feishu, "field 'cbFwdToFeishu'", CheckBox.class);
        fwdToFeishuView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFwdToFeishu(isChecked);
            }
        });
        target.llToFeishu = Utils.findRequiredViewAsType(source, R.id.ll_to_feishu, "field 'llToFeishu'", RelativeLayout.class);
        target.etRuleToFeishu = Utils.findRequiredViewAsType(source, R.id.et_rule_to_feishu, "field 'etRuleToFeishu'", EditText.class);
        // cbTimeRange receives a handler here, while its container llTimeRange and its text
        // tvTimeRangeDesc are bound much further down. The order of lookups carries no dependency,
        // since each reads only source and writes its own field, so blocks can be moved as long as
        // the set of ids stays the same.
        view = Utils.findRequiredView(source, R.id.cb_time_range, "field 'cbTimeRange' and method 'onCheckChangedTimeRange'");
        target.cbTimeRange = Utils.castView(view, R.id.cb_time_range, "field 'cbTimeRange'", CheckBox.class);
        timeRangeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedTimeRange(isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_replace_rule, "field 'cbReplaceRule' and method 'onCheckChangedReplaceRule'");
        target.cbReplaceRule = Utils.castView(view, R.id.cb_replace_rule, "field 'cbReplaceRule'", CheckBox.class);
        replaceRuleView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedReplaceRule(isChecked);
            }
        });
        // Separate checkbox and handler from cbReplaceRule above; the binder does not link the two
        // states, so any rule between them has to be kept by the handlers.
        view = Utils.findRequiredView(source, R.id.cb_replace_rule_dynamic, "field 'cbReplaceRuleDynamic' and method 'onCheckChangedReplaceRuleDynamic'");
        target.cbReplaceRuleDynamic = Utils.castView(view, R.id.cb_replace_rule_dynamic, "field 'cbReplaceRuleDynamic'", CheckBox.class);
        replaceRuleDynamicView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedReplaceRuleDynamic(isChecked);
            }
        });
        // These three checkboxes get neither a listener nor a stored reference. unbind therefore
        // only nulls their activity fields and has no listener to remove.
        target.cbDeleteOrigin = Utils.findRequiredViewAsType(source, R.id.cb_delete_origin, "field 'cbDeleteOrigin'", CheckBox.class);
        target.cbReadAfterFwd = Utils.findRequiredViewAsType(source, R.id.cb_read_after_fwd, "field 'cbReadAfterFwd'", CheckBox.class);
        target.cbDisableWhenRoaming = Utils.findRequiredViewAsType(source, R.id.cb_disable_when_roaming, "field 'cbDisableWhenRoaming'", CheckBox.class);
        // cbFwdByNet, cbFwdByNetGroup and cbFwdBySms each forward to their own handler. Nothing in
        // this binder ties their states together, so toggling one never changes another here.
        view = Utils.findRequiredView(source, R.id.cb_fwd_by_net, "field 'cbFwdByNet' and method 'onCheckChangedFwdByNet'");
        target.cbFwdByNet = Utils.castView(view, R.id.cb_fwd_by_net, "field 'cbFwdByNet'", CheckBox.class);
        fwdByNetView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFwdByNet(isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_fwd_by_net_group, "field 'cbFwdByNetGroup' and method 'onCheckChangedFwdByNetGroup'");
        target.cbFwdByNetGroup = Utils.castView(view, R.id.cb_fwd_by_net_group, "field 'cbFwdByNetGroup'", CheckBox.class);
        fwdByNetGroupView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFwdByNetGroup(isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_fwd_by_sms, "field 'cbFwdBySms' and method 'onCheckChangedFwdBySms'");
        target.cbFwdBySms = Utils.castView(view, R.id.cb_fwd_by_sms, "field 'cbFwdBySms'", CheckBox.class);
        fwdBySmsView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFwdBySms(isChecked);
            }
        });
        // Bound after the three transport toggles above; the same no-firing-during-construction
        // reasoning covers any handler that reads llTo, etRuleFwdNet or etRuleFwdNetGroup.
        target.llTo = Utils.findRequiredViewAsType(source, R.id.ll_to, "field 'llTo'", RelativeLayout.class);
        target.etRuleFwdNet = Utils.findRequiredViewAsType(source, R.id.et_rule_fwd_net, "field 'etRuleFwdNet'", EditText.class);
        target.etRuleFwdNetGroup = Utils.findRequiredViewAsType(source, R.id.et_rule_fwd_net_group, "field 'etRuleFwdNetGroup'", EditText.class);
        // Plain checkbox with no handler, like cbDeleteOrigin; its state matters only where
        // cbFwdByNetOld is read.
        target.cbFwdByNetOld = Utils.findRequiredViewAsType(source, R.id.cb_fwd_by_net_old, "field 'cbFwdByNetOld'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.cb_fwd_to_web, "field 'cbFwdToWeb' and method 'onCheckChangedFwdToWeb'");
        target.cbFwdToWeb = Utils.castView(view, R.id.cb_fwd_to_web, "field 'cbFwdToWeb'", CheckBox.class);
        fwdToWebView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFwdToWeb(isChecked);
            }
        });
        target.rlFwdToWeb = Utils.findRequiredViewAsType(source, R.id.rl_fwd_to_web, "field 'rlFwdToWeb'", RelativeLayout.class);
        // Resource ids are matched through the exact field name in R.id, so the mixed-case
        // cb_only_fwd_unRead here and ll_et_rule_fwd_unRead below must keep that exact spelling in
        // the layout.
        view = Utils.findRequiredView(source, R.id.cb_only_fwd_unRead, "field 'cbOnlyFwdUnRead' and method 'onCheckChangedOnlyFwdUnRead'");
        target.cbOnlyFwdUnRead = Utils.castView(view, R.id.cb_only_fwd_unRead, "field 'cbOnlyFwdUnRead'", CheckBox.class);
        onlyFwdUnReadView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedOnlyFwdUnRead(isChecked);
            }
        });
        target.llEtRuleFwdUnRead = Utils.findRequiredViewAsType(source, R.id.ll_et_rule_fwd_unRead, "field 'llEtRuleFwdUnRead'", LinearLayout.class);
        // Bound as an EditText. Whatever is typed there reaches the activity as text, and no
        // parsing or range check happens in this binder.
        target.etRuleOnlyFwdUnReadTimeLimit = Utils.findRequiredViewAsType(source, R.id.et_rule_only_fwd_unRead_time_limit, "field 'etRuleOnlyFwdUnReadTimeLimit'", EditText.class);
        // The contact-group container and its two inputs are bound here. The
        // cb_only_fwd_contact_groups checkbox is wired only at the very end of the constructor and
        // gets no field.
        target.llEtRuleOnlyInContactGroup = Utils.findRequiredViewAsType(source, R.id.ll_et_rule_only_in_contact_group, "field 'llEtRuleOnlyInContactGroup'", LinearLayout.class);
        target.etRuleOnlyInContactGroup = Utils.findRequiredViewAsType(source, R.id.et_rule_only_in_contact_group, "field 'etRuleOnlyInContactGroup'", EditText.class);
        target.etRuleOnlyInContactGroup2 = Utils.findRequiredViewAsType(source, R.id.et_rule_only_in_contact_group2, "field 'etRuleOnlyInContactGroup2'", EditText.class);
        target.llTimeRange = Utils.findRequiredViewAsType(source, R.id.ll_time_range, "field 'llTimeRange'", LinearLayout.class);
        target.llReplaceRule = Utils.findRequiredViewAsType(source, R.id.ll_replace_rule, "field 'llReplaceRule'", LinearLayout.class);
        target.llReplaceRuleDynamic = Utils.findRequiredViewAsType(source, R.id.ll_replace_rule_dynamic, "field 'llReplaceRuleDynamic'", LinearLayout.class);
        target.tvTimeRangeDesc = Utils.findRequiredViewAsType(source, R.id.tv_time_range_desc, "field 'tvTimeRangeDesc'", TextView.class);
        target.tvReplaceRuleDesc = Utils.findRequiredViewAsType(source, R.id.tv_replace_rule_desc, "field 'tvReplaceRuleDesc'", TextView.class);
        target.tvReplaceRuleDynamicDesc = Utils.findRequiredViewAsType(source, R.id.tv_replace_rule_dynamic_desc, "field 'tvReplaceRuleDynamicDesc'", TextView.class);
        // Its describing text tvCheckUnFwdHistoryDesc is bound on the next line, outside the
        // listener block, as is done for the exclude and time-range descriptions.
        view = Utils.findRequiredView(source, R.id.cb_check_un_fwd_history, "field 'cbCheckUnFwdHistory' and method 'onCheckChangedCheckUnFwdHistory'");
        target.cbCheckUnFwdHistory = Utils.castView(view, R.id.cb_check_un_fwd_history, "field 'cbCheckUnFwdHistory'", CheckBox.class);
        checkUnFwdHistoryView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedCheckUnFwdHistory(isChecked);
            }
        });
        target.tvCheckUnFwdHistoryDesc = Utils.findRequiredViewAsType(source, R.id.tv_check_un_fwd_history_desc, "field 'tvCheckUnFwdHistoryDesc'", TextView.class);
        // The handler name onCheckChangedcbFwdWx is written exactly as the activity declares it,
        // and the description string repeats it, so a missing cb_fwd_wx is reported against that
        // method.
        view = Utils.findRequiredView(source, R.id.cb_fwd_wx, "field 'cbFwdWx' and method 'onCheckChangedcbFwdWx'");
        target.cbFwdWx = Utils.castView(view, R.id.cb_fwd_wx, "field 'cbFwdWx'", CheckBox.class);
        fwdWxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedcbFwdWx(isChecked);
            }
        });
        target.etRuleFwdWx = Utils.findRequiredViewAsType(source, R.id.et_rule_fwd_wx, "field 'etRuleFwdWx'", EditText.class);
        target.llFwdWx = Utils.findRequiredViewAsType(source, R.id.ll_fwd_wx, "field 'llFwdWx'", RelativeLayout.class);
        // llFwdNet and llFwdNetGroup are containers for inputs bound much earlier; they are
        // RelativeLayouts, unlike several ll-prefixed containers bound as LinearLayout.
        target.llFwdNet = Utils.findRequiredViewAsType(source, R.id.ll_fwd_net, "field 'llFwdNet'", RelativeLayout.class);
        target.llFwdNetGroup = Utils.findRequiredViewAsType(source, R.id.ll_fwd_net_group, "field 'llFwdNetGroup'", RelativeLayout.class);
        // Same toggle-then-container pattern as the forwarding options, applied to the
        // custom-template section.
        view = Utils.findRequiredView(source, R.id.cb_custom_template, "field 'cbCustomTemplate' and method 'onCheckChangedCustomTemplate'");
        target.cbCustomTemplate = Utils.castView(view, R.id.cb_custom_template, "field 'cbCustomTemplate'", CheckBox.class);
        customTemplateView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedCustomTemplate(isChecked);
            }
        });
        target.llCustomTemplate = Utils.findRequiredViewAsType(source, R.id.ll_custom_template, "field 'llCustomTemplate'", LinearLayout.class);
        target.tvCustomTemplate = Utils.findRequiredViewAsType(source, R.id.tv_custom_template, "field 'tvCustomTemplate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cb_fwd_content_settings, "field 'cbFwdContentSettings' and method 'onCheckChangedFwdContentSettings'");
        target.cbFwdContentSettings = Utils.castView(view, R.id.cb_fwd_content_settings, "field 'cbFwdContentSettings'", CheckBox.class);
        fwdContentSettingsView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFwdContentSettings(isChecked);
            }
        });
        target.llFwdContentSettings = Utils.findRequiredViewAsType(source, R.id.ll_fwd_content_settings, "field 'llFwdContentSettings'", LinearLayout.class);
        target.tvFwdContentSettings = Utils.findRequiredViewAsType(source, R.id.tv_fwd_content_settings, "field 'tvFwdContentSettings'", TextView.class);
        // Cast to TextView and given no click listener here, so any tap handling for
        // btnSetCustomWebUrl has to be registered elsewhere.
        target.btnSetCustomWebUrl = Utils.findRequiredViewAsType(source, R.id.btn_set_custom_web_url, "field 'btnSetCustomWebUrl'", TextView.class);
        // The field and handler names differ, cbFwdBySimCard against onCheckChangedSimCard. The
        // description lists both, so an error message stays accurate for each.
        view = Utils.findRequiredView(source, R.id.cb_fwd_by_sim_card, "field 'cbFwdBySimCard' and method 'onCheckChangedSimCard'");
        target.cbFwdBySimCard = Utils.castView(view, R.id.cb_fwd_by_sim_card, "field 'cbFwdBySimCard'", CheckBox.class);
        fwdBySimCardView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedSimCard(isChecked);
            }
        });
        // Independent of cbFwdBySimCard above; each of the two SIM-card toggles has its own
        // handler, stored view and cleanup block in unbind.
        view = Utils.findRequiredView(source, R.id.cb_apply_sim_card, "field 'cbApplySimCard' and method 'onCheckChangedApplySimCard'");
        target.cbApplySimCard = Utils.castView(view, R.id.cb_apply_sim_card, "field 'cbApplySimCard'", CheckBox.class);
        applySimCardView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedApplySimCard(isChecked);
            }
        });
        // The SIM-card inputs and containers follow both toggles rather than each one. That
        // ordering only affects field assignment and has no runtime effect, because no handler can
        // fire until the constructor returns.
        target.etApplySimCardRealValue = Utils.findRequiredViewAsType(source, R.id.et_apply_sim_card_real_value, "field 'etApplySimCardRealValue'", EditText.class);
        target.rlApplySimCard = Utils.findRequiredViewAsType(source, R.id.rl_apply_sim_card, "field 'rlApplySimCard'", RelativeLayout.class);
        target.rlFwdBySimCard = Utils.findRequiredViewAsType(source, R.id.rl_fwd_by_sim_card, "field 'rlFwdBySimCard'", RelativeLayout.class);
        target.etFwdBySimCard = Utils.findRequiredViewAsType(source, R.id.et_fwd_by_sim_card, "field 'etFwdBySimCard'", EditText.class);
        target.etApplySimCard = Utils.findRequiredViewAsType(source, R.id.et_apply_sim_card, "field 'etApplySimCard'", EditText.class);
        // The container is bound before its checkbox here, unlike most groups above. As with every
        // other lookup, the order has no effect on behaviour.
        target.rlOnlyFwdPrefixLength = Utils.findRequiredViewAsType(source, R.id.rl_only_fwd_prefix_length, "field 'rlOnlyFwdPrefixLength'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.cb_only_fwd_prefix_length, "field 'cbOnlyFwdPrefixLength' and method 'onCheckChangedOnlyFwdPrefixLength'");
        target.cbOnlyFwdPrefixLength = Utils.castView(view, R.id.cb_only_fwd_prefix_length, "field 'cbOnlyFwdPrefixLength'", CheckBox.class);
        onlyFwdPrefixLengthView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedOnlyFwdPrefixLength(isChecked);
            }
        });
        target.etOnlyFwdPrefixLength = Utils.findRequiredViewAsType(source, R.id.et_only_fwd_prefix_length, "field 'etOnlyFwdPrefixLength'", EditText.class);
        target.tvOnlyFwdPrefixLengthDesc = Utils.findRequiredViewAsType(source, R.id.tv_only_fwd_prefix_length_desc, "field 'tvOnlyFwdPrefixLengthDesc'", TextView.class);
        target.tvOnlyFwdSuffixLengthDesc = Utils.findRequiredViewAsType(source, R.id.tv_only_fwd_suffix_length_desc, "field 'tvOnlyFwdSuffixLengthDesc'", TextView.class);
        target.rlOnlyFwdSuffixLength = Utils.findRequiredViewAsType(source, R.id.rl_only_fwd_suffix_length, "field 'rlOnlyFwdSuffixLength'", RelativeLayout.class);
        // Mirrors the prefix-length block above: a container, a checkbox with handler
        // onCheckChangedOnlyFwdSuffixLength, then the input field.
        view = Utils.findRequiredView(source, R.id.cb_only_fwd_suffix_length, "field 'cbOnlyFwdSuffixLength' and method 'onCheckChangedOnlyFwdSuffixLength'");
        target.cbOnlyFwdSuffixLength = Utils.castView(view, R.id.cb_only_fwd_suffix_length, "field 'cbOnlyFwdSuffixLength'", CheckBox.class);
        onlyFwdSuffixLengthView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedOnlyFwdSuffixLength(isChecked);
            }
        });
        target.etOnlyFwdSuffixLength = Utils.findRequiredViewAsType(source, R.id.et_only_fwd_suffix_length, "field 'etOnlyFwdSuffixLength'", EditText.class);
        // Only looked up, never cast to CheckBox and never stored on the activity, so the activity
        // holds no reference to this view and learns about it only through the boolean passed to
        // onCheckChangedOnlyFwdContactGroups. Because no castView check runs first, a
        // non-CompoundButton under this id makes the cast below throw ClassCastException rather
        // than the descriptive IllegalStateException the other lookups produce.
        view = Utils.findRequiredView(source, R.id.cb_only_fwd_contact_groups, "method 'onCheckChangedOnlyFwdContactGroups'");
        onlyFwdContactGroupsView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedOnlyFwdContactGroups(isChecked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local because this.target is nulled next, while the activity fields still
        // have to be cleared through this reference.
        EditRuleActivity target = this.target;
        // A null target means unbind already ran, so a second call fails immediately instead of
        // repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the clearing below, so the binder already counts as unbound even if a
        // later step stopped partway.
        this.target = null;

        // Clears every activity field the constructor assigned, in the same order. A new field
        // added to the constructor needs a matching line here, or the activity keeps that view
        // after unbind.
        target.tvRuleFrom = null;
        target.tvRuleFromContent = null;
        target.tvFromDesc = null;
        target.tvRuleDesc = null;
        target.cbExcludeNumbers = null;
        target.cbExcludeKeywords = null;
        target.etRuleFromContent = null;
        target.etRuleFrom = null;
        target.etRuleTo = null;
        target.spFromNumberMatch = null;
        target.spFromContentMatch = null;
        target.llFrom = null;
        target.llFromContent = null;
        target.cbFromContentCaseOption = null;
        target.tvExcludeNumbersDesc = null;
        target.llExcludeNumbers = null;
        target.tvExcludeKeywordsDesc = null;
        target.etExcludeKeywords = null;
        target.etExcludeNumbers = null;
        target.cbFwdToTelegram = null;
        target.llToTelegram = null;
        target.etRuleToTelegram = null;
        target.cbFwdToEmailAddresses = null;
        target.llToEmailAddresses = null;
        target.etRuleToEmailAddresses = null;
        target.cbFwdToDingding = null;
        target.llToDingding = null;
        target.etRuleToDingding = null;
        target.cbFwdToQywx = null;
        target.llToQywx = null;
        target.etRuleToQywx = null;
        target.cbFwdToFeishu = null;
        target.llToFeishu = null;
        target.etRuleToFeishu = null;
        target.cbTimeRange = null;
        target.cbReplaceRule = null;
        target.cbReplaceRuleDynamic = null;
        target.cbDeleteOrigin = null;
        target.cbReadAfterFwd = null;
        target.cbDisableWhenRoaming = null;
        target.cbFwdByNet = null;
        target.cbFwdByNetGroup = null;
        target.cbFwdBySms = null;
        target.llTo = null;
        target.etRuleFwdNet = null;
        target.etRuleFwdNetGroup = null;
        target.cbFwdByNetOld = null;
        target.cbFwdToWeb = null;
        target.rlFwdToWeb = null;
        target.cbOnlyFwdUnRead = null;
        target.llEtRuleFwdUnRead = null;
        target.etRuleOnlyFwdUnReadTimeLimit = null;
        target.llEtRuleOnlyInContactGroup = null;
        target.etRuleOnlyInContactGroup = null;
        target.etRuleOnlyInContactGroup2 = null;
        target.llTimeRange = null;
        target.llReplaceRule = null;
        target.llReplaceRuleDynamic = null;
        target.tvTimeRangeDesc = null;
        target.tvReplaceRuleDesc = null;
        target.tvReplaceRuleDynamicDesc = null;
        target.cbCheckUnFwdHistory = null;
        target.tvCheckUnFwdHistoryDesc = null;
        target.cbFwdWx = null;
        target.etRuleFwdWx = null;
        target.llFwdWx = null;
        target.llFwdNet = null;
        target.llFwdNetGroup = null;
        target.cbCustomTemplate = null;
        target.llCustomTemplate = null;
        target.tvCustomTemplate = null;
        target.cbFwdContentSettings = null;
        target.llFwdContentSettings = null;
        target.tvFwdContentSettings = null;
        target.btnSetCustomWebUrl = null;
        target.cbFwdBySimCard = null;
        target.cbApplySimCard = null;
        target.etApplySimCardRealValue = null;
        target.rlApplySimCard = null;
        target.rlFwdBySimCard = null;
        target.etFwdBySimCard = null;
        target.etApplySimCard = null;
        target.rlOnlyFwdPrefixLength = null;
        target.cbOnlyFwdPrefixLength = null;
        target.etOnlyFwdPrefixLength = null;
        target.tvOnlyFwdPrefixLengthDesc = null;
        target.tvOnlyFwdSuffixLengthDesc = null;
        target.rlOnlyFwdSuffixLength = null;
        target.cbOnlyFwdSuffixLength = null;
        // The activity has no field for the contact-group checkbox, so the field clearing ends
        // here, and that view is handled only by the listener cleanup further down.
        target.etOnlyFwdSuffixLength = null;

        // Setting the listener to null detaches the anonymous listener that captured target. After
        // that these checkboxes hold no path to the activity through a listener, and later state
        // changes, including setChecked calls, no longer reach its handlers.
        if (excludeNumbersView != null) {
            ((CompoundButton) excludeNumbersView).setOnCheckedChangeListener(null);
            // Dropped after its listener is removed so that the unbound binder keeps no views.
            excludeNumbersView = null;
        }
        // Same detach-then-drop sequence, repeated for each stored checkbox in the order the
        // constructor registered them.
        if (excludeKeywordsView != null) {
            ((CompoundButton) excludeKeywordsView).setOnCheckedChangeListener(null);
            excludeKeywordsView = null;
        }
        if (fwdToTelegramView != null) {
            ((CompoundButton) fwdToTelegramView).setOnCheckedChangeListener(null);
            fwdToTelegramView = null;
        }
        if (fwdToEmailAddressesView != null) {
            ((CompoundButton) fwdToEmailAddressesView).setOnCheckedChangeListener(null);
            fwdToEmailAddressesView = null;
        }
        if (fwdToDingdingView != null) {
            ((CompoundButton) fwdToDingdingView).setOnCheckedChangeListener(null);
            fwdToDingdingView = null;
        }
        if (fwdToQywxView != null) {
            ((CompoundButton) fwdToQywxView).setOnCheckedChangeListener(null);
            fwdToQywxView = null;
        }
        if (fwdToFeishuView != null) {
            ((CompoundButton) fwdToFeishuView).setOnCheckedChangeListener(null);
            fwdToFeishuView = null;
        }
        if (timeRangeView != null) {
            ((CompoundButton) timeRangeView).setOnCheckedChangeListener(null);
            timeRangeView = null;
        }
        if (replaceRuleView != null) {
            ((CompoundButton) replaceRuleView).setOnCheckedChangeListener(null);
            replaceRuleView = null;
        }
        if (replaceRuleDynamicView != null) {
            ((CompoundButton) replaceRuleDynamicView).setOnCheckedChangeListener(null);
            replaceRuleDynamicView = null;
        }
        if (fwdByNetView != null) {
            ((CompoundButton) fwdByNetView).setOnCheckedChangeListener(null);
            fwdByNetView = null;
        }
        if (fwdByNetGroupView != null) {
            ((CompoundButton) fwdByNetGroupView).setOnCheckedChangeListener(null);
            fwdByNetGroupView = null;
        }
        if (fwdBySmsView != null) {
            ((CompoundButton) fwdBySmsView).setOnCheckedChangeListener(null);
            fwdBySmsView = null;
        }
        if (fwdToWebView != null) {
            ((CompoundButton) fwdToWebView).setOnCheckedChangeListener(null);
            fwdToWebView = null;
        }
        if (onlyFwdUnReadView != null) {
            ((CompoundButton) onlyFwdUnReadView).setOnCheckedChangeListener(null);
            onlyFwdUnReadView = null;
        }
        if (checkUnFwdHistoryView != null) {
            ((CompoundButton) checkUnFwdHistoryView).setOnCheckedChangeListener(null);
            checkUnFwdHistoryView = null;
        }
        if (fwdWxView != null) {
            ((CompoundButton) fwdWxView).setOnCheckedChangeListener(null);
            fwdWxView = null;
        }
        if (customTemplateView != null) {
            ((CompoundButton) customTemplateView).setOnCheckedChangeListener(null);
            customTemplateView = null;
        }
        if (fwdContentSettingsView != null) {
            ((CompoundButton) fwdContentSettingsView).setOnCheckedChangeListener(null);
            fwdContentSettingsView = null;
        }
        if (fwdBySimCardView != null) {
            ((CompoundButton) fwdBySimCardView).setOnCheckedChangeListener(null);
            fwdBySimCardView = null;
        }
        if (applySimCardView != null) {
            ((CompoundButton) applySimCardView).setOnCheckedChangeListener(null);
            applySimCardView = null;
        }
        if (onlyFwdPrefixLengthView != null) {
            ((CompoundButton) onlyFwdPrefixLengthView).setOnCheckedChangeListener(null);
            onlyFwdPrefixLengthView = null;
        }
        if (onlyFwdSuffixLengthView != null) {
            ((CompoundButton) onlyFwdSuffixLengthView).setOnCheckedChangeListener(null);
            onlyFwdSuffixLengthView = null;
        }
        // The checkbox that has no activity field; this block is the only cleanup it receives.
        if (onlyFwdContactGroupsView != null) {
            ((CompoundButton) onlyFwdContactGroupsView).setOnCheckedChangeListener(null);
            // With this last reference cleared, the binder holds neither the activity nor any
            // view, and a further unbind call fails at the null check on target.
            onlyFwdContactGroupsView = null;
        }
    }
}
