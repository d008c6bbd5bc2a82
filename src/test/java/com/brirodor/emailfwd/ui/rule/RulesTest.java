package com.brirodor.emailfwd.ui.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brirodor.base.ui.EditFwdTimeRangeChooseActivity;
import com.brirodor.base.ui.EditTimeRangeActivity;
import com.brirodor.emailfwd.BriroDorFwdService;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.ui.wx.ChooseWxNumbersActivity;
import com.brirodor.emailfwd.utils.AutoSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Rules list, editor and its pickers, licence gate. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    /** Opens the editor the way the list's add menu does. */
    private static EditRuleActivity openEditor(int menuId) {
        RulesActivity rules = start(RulesActivity.class, null);
        rules.onOptionsItemSelected(new RoboMenuItem(menuId));
        return start(EditRuleActivity.class, shadowOf(rules).getNextStartedActivity());
    }

    /** Runs the picker the host started last, lets it save, and hands its result back. */
    private interface Fill<T extends Activity> {
        void fill(T picker);
    }

    private static <T extends Activity> void pick(Activity host, Class<T> c, Fill<T> fill) {
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(c.getName(), sent.intent.getComponent().getClassName());
        T picker = start(c, sent.intent);
        fill.fill(picker);
        idle();
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static Fill<EditNumbersActivity> numbers(final String number) {
        return p -> {
            ((EditText) p.findViewById(R.id.et_input_new_number)).setText(number);
            p.findViewById(R.id.btn_insert_new_number).performClick();
            p.findViewById(R.id.tv_save_rule_numbers).performClick();
        };
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void check(Activity a, int id) {
        ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    private static List<Rule> rules() {
        List<Rule> rules = RuleDao.getUserRules(RuntimeEnvironment.getApplication());
        return rules == null ? new java.util.ArrayList<Rule>() : rules;
    }

    private static void confirmDialog() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Deletes the only listed rule with the row's delete button, as the user does. */
    private static void deleteListedRule() {
        RulesActivity rules = start(RulesActivity.class, null);
        RulesListView list = rules.findViewById(R.id.rulesListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btnDel).performClick();
        confirmDialog();
        assertTrue(rules().isEmpty());
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void clearRules() {
        // the settings store outlives a test's application
        SettingsStore.getInstance(ctx()).removeValue(ctx(), "user.rules");
    }

    @Test
    public void ruleOfEachTypeWithItsPickers() {
        // sender number rule: from and to numbers, a time range, a replacement
        EditRuleActivity e = openEditor(1);
        e.onChooseFrom(null);
        pick(e, EditNumbersActivity.class, numbers("10086"));
        check(e, R.id.cb_fwd_by_sms);
        e.onChooseTo(null);
        pick(e, EditNumbersActivity.class, numbers("13800000001"));
        assertEquals("10086", text(e, R.id.et_rule_from));
        assertEquals("13800000001", text(e, R.id.et_rule_to));
        check(e, R.id.cb_time_range);
        e.onEditTimeRange(null);
        pick(e, EditTimeRangeActivity.class, p -> {
            p.onSelectAllWeekDays(null);
            p.onSetTimeRangeFrom(null);
            pick(p, EditFwdTimeRangeChooseActivity.class, t -> {
                ((TimePicker) t.findViewById(R.id.timePicker)).setHour(8);
                t.onSaveUserTimePicker(null);
            });
            p.onSetTimeRangeTo(null);
            pick(p, EditFwdTimeRangeChooseActivity.class, t -> {
                ((TimePicker) t.findViewById(R.id.timePicker)).setHour(20);
                t.onSaveUserTimePicker(null);
            });
            p.onInsertTimeRange(null);
            p.onSaveRuleTimeRange(null);
        });
        assertFalse(text(e, R.id.tv_time_range_desc).isEmpty());
        check(e, R.id.cb_replace_rule);
        e.onEditReplaceRule(null);
        pick(e, EditReplaceRuleActivity.class, p -> {
            p.onInsertReplaceRule(null);
            pick(p, EditReplaceRuleDetailActivity.class, d -> {
                ((EditText) d.findViewById(R.id.et_replace_from)).setText("code");
                ((EditText) d.findViewById(R.id.et_replace_to)).setText("CODE");
                d.onSaveReplaceRuleDetail(null);
            });
            p.onSaveRuleReplaceRule(null);
        });
        e.onSaveRule(null);
        assertTrue(ShadowToast.getTextOfLatestToast(), e.isFinishing());
        Rule r = rules().get(0);
        assertEquals(0, r.getType());
        assertEquals("10086", r.getFrom());
        assertEquals("13800000001", r.getTo());
        assertTrue(r.getTimeRangeJsonString().contains("20"));
        assertTrue(r.getReplaceRuleJsonString().contains("CODE"));
        deleteListedRule();

        // content rule: net push targets, pattern replacement, custom template
        SettingsStore.getInstance(ctx()).putValue(ctx(), "DB_NET_NUMBERS", "[\"device-a\",\"device-b\"]");
        e = openEditor(2);
        ((EditText) e.findViewById(R.id.et_rule_from_content)).setText("bank");
        check(e, R.id.cb_fwd_by_net);
        e.onChooseNet(null);
        pick(e, ChooseNetNumbersActivity.class, p -> {
            ListView list = p.findViewById(R.id.recordList);
            ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cbCheck)).performClick();
            p.onSaveNetSelections(null);
        });
        assertEquals("[\"device-b\"]", text(e, R.id.et_rule_fwd_net));
        check(e, R.id.cb_replace_rule_dynamic);
        e.onEditReplaceRuleDynamic(null);
        pick(e, EditReplaceRuleDynamicListActivity.class, p -> {
            p.onInsertReplaceRule(null);
            pick(p, EditReplaceRuleDynamicActivity.class, d -> {
                ((EditText) d.findViewById(R.id.replace_rule_edit_from)).setText("code:(dynamic_content)");
                ((EditText) d.findViewById(R.id.replace_rule_edit_to)).setText("(dynamic_content)");
                d.onSave(null);
            });
            p.onSaveRuleReplaceRule(null);
        });
        check(e, R.id.cb_custom_template);
        e.onEditCustomTemplate(null);
        pick(e, EditCustomTemplateActivity.class, p -> {
            ((EditText) p.findViewById(R.id.et_custom_template)).setText("From {phoneNumber}: {SMSContent}");
            p.onSaveCustomTemplate(null);
        });
        e.onSaveRule(null);
        assertTrue(ShadowToast.getTextOfLatestToast(), e.isFinishing());
        r = rules().get(0);
        assertEquals(1, r.getType());
        assertEquals("bank", r.getFromContent());
        assertTrue(r.isFwdByNet());
        assertEquals("[\"device-b\"]", r.getFwdByNetNumberJson());
        assertTrue(r.getReplaceRuleDynamicJsonString().contains("code:(dynamic_content)"));
        assertTrue(r.getCustomTemplateContent().contains("{phoneNumber}"));
        deleteListedRule();

        // sender number and content rule: e-mail target, WeChat targets, content settings
        SettingsStore.getInstance(ctx()).putValue(ctx(), "DB_WX_NUMBERS", "[\"wx-1\"]");
        e = openEditor(3);
        ((TextView) e.findViewById(R.id.et_rule_from)).setText("95588");
        ((EditText) e.findViewById(R.id.et_rule_from_content)).setText("pay");
        check(e, R.id.cb_fwd_wx);
        e.onChooseWx(null);
        pick(e, ChooseWxNumbersActivity.class, p -> {
            p.onSelectUnSelectAll(null);
            p.onSaveWxSelections(null);
        });
        assertEquals("[\"wx-1\"]", text(e, R.id.et_rule_fwd_wx));
        check(e, R.id.cb_fwd_content_settings);
        e.onEditFwdContentSettings(null);
        pick(e, EditFwdContentSettingsActivity.class, p -> {
            ((CheckBox) p.findViewById(R.id.cb_include_local_phone_number)).setChecked(true);
            p.onSaveFwdContentSettings(null);
        });
        e.onSaveRule(null);
        assertTrue(ShadowToast.getTextOfLatestToast(), e.isFinishing());
        r = rules().get(0);
        assertEquals(2, r.getType());
        assertEquals("[\"wx-1\"]", r.getFwdWxNumbersJson());
        assertTrue(r.getFwdContentSettingsJson().contains("\"includeLocalPhoneNumber\":true"));
        deleteListedRule();

        // direct rule: all messages, excluded numbers, net push group
        SettingsStore.getInstance(ctx()).putValue(ctx(), "DB_NET_GROUPS", "[{\"groupName\":\"family\",\"groupId\":\"g7\"}]");
        e = openEditor(5);
        check(e, R.id.cb_exclude_numbers);
        e.onChooseExcludeNumbers(null);
        pick(e, EditNumbersActivity.class, numbers("10010"));
        check(e, R.id.cb_fwd_by_net_group);
        pickFirstNetGroup(e);
        assertEquals("[\"g7\"]", text(e, R.id.et_rule_fwd_net_group));
        assertEquals("", text(e, R.id.et_rule_fwd_net));
        // group forwarding needs an account: its box is unticked again, so the rule forwards by SMS
        assertFalse(((CheckBox) e.findViewById(R.id.cb_fwd_by_net_group)).isChecked());
        check(e, R.id.cb_fwd_by_sms);
        ((TextView) e.findViewById(R.id.et_rule_to)).setText("13800000001");
        e.onSaveRule(null);
        assertTrue(ShadowToast.getTextOfLatestToast(), e.isFinishing());
        r = rules().get(0);
        assertEquals(3, r.getType());
        assertEquals("10010", r.getExcludeNumbers());
        deleteListedRule();
    }

    private static void pickFirstNetGroup(EditRuleActivity e) {
        e.onChooseNetGroup(null);
        pick(e, ChooseNetGroupNumbersActivity.class, p -> {
            ListView list = p.findViewById(R.id.recordList);
            ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cbCheck)).performClick();
            p.onSaveNetSelections(null);
        });
    }

    @Test
    public void chosenNetGroupIsSavedAndShownAgain() {
        SettingsStore.getInstance(ctx()).putValue(ctx(), "user.mobile", "13800000009");
        SettingsStore.getInstance(ctx()).putValue(ctx(), "user.nickname", "ann");
        SettingsStore.getInstance(ctx()).putValue(ctx(), "DB_NET_GROUPS", "[{\"groupName\":\"family\",\"groupId\":\"g7\"}]");
        EditRuleActivity e = openEditor(5);
        check(e, R.id.cb_fwd_by_net_group);
        pickFirstNetGroup(e);
        e.onSaveRule(null);
        assertTrue(ShadowToast.getTextOfLatestToast(), e.isFinishing());
        assertTrue(rules().get(0).isFwdByNetGroup());
        assertEquals("[\"g7\"]", rules().get(0).getFwdByNetNumberJson());

        RulesActivity list = start(RulesActivity.class, null);
        RulesListView view = list.findViewById(R.id.rulesListView);
        view.getAdapter().getView(0, null, view).findViewById(R.id.rule_detail_view).performClick();
        e = start(EditRuleActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("[\"g7\"]", text(e, R.id.et_rule_fwd_net_group));
        assertEquals("", text(e, R.id.et_rule_fwd_net));
    }

    /** Saves a sender number rule forwarding by SMS, through the editor. */
    private static void addSmsRule(String from) {
        EditRuleActivity e = openEditor(1);
        ((TextView) e.findViewById(R.id.et_rule_from)).setText(from);
        check(e, R.id.cb_fwd_by_sms);
        ((TextView) e.findViewById(R.id.et_rule_to)).setText("13800000001");
        e.onSaveRule(null);
    }

    @Test
    public void ruleListedEditedToggledDeleted() {
        addSmsRule("10086");
        RulesActivity rules = start(RulesActivity.class, null);
        RulesListView list = rules.findViewById(R.id.rulesListView);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.ruleFromTo)).getText().toString().contains("10086"));

        row.findViewById(R.id.rule_detail_view).performClick();
        EditRuleActivity e = start(EditRuleActivity.class, shadowOf(rules).getNextStartedActivity());
        assertEquals("10086", text(e, R.id.et_rule_from));
        ((TextView) e.findViewById(R.id.tv_rule_desc)).setText("bank codes");
        e.onSaveRule(null);
        assertEquals(1, rules().size());
        assertEquals("bank codes", rules().get(0).getDescription());

        // long press: the rule's menu, its enable/disable item, then confirm
        rules = start(RulesActivity.class, null);
        list = rules.findViewById(R.id.rulesListView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rule_detail_view).performLongClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lvItems);
        assertEquals(ctx().getString(R.string.rule_toggle), menu.getAdapter().getItem(2));
        menu.performItemClick(null, 2, 2);
        confirmDialog();
        assertFalse(rules().get(0).isEnable());
        assertEquals("Disabled", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ruleImageText)).getText().toString());
        deleteListedRule();
    }

    @Test
    public void emptySenderNumberIsRefused() {
        addSmsRule("");
        assertEquals(ctx().getString(R.string.rule_edit_from_number_needed), ShadowToast.getTextOfLatestToast());
        assertTrue(rules().isEmpty());
    }

    @Test
    public void secondRuleIsRefusedWithoutLicence() {
        addSmsRule("10086");
        addSmsRule("10010");
        assertEquals(ctx().getString(R.string.no_more_rule), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rules().size());
    }

    @Test
    public void testRuleGoesThroughTheForwardingChain() throws Exception {
        com.brirodor.emailfwd.ForwardingTest.resetSingletons();
        AutoSwitch.setAutoSwitch(true, ctx());
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        addSmsRule("10086");
        Robolectric.buildService(BriroDorFwdService.class).create();

        RulesActivity rules = start(RulesActivity.class, null);
        rules.findViewById(R.id.testRule).performClick();
        EditTestRuleActivity t = start(EditTestRuleActivity.class, shadowOf(rules).getNextStartedActivity());
        ((EditText) t.findViewById(R.id.ruleTestTargetInput)).setText("10086");
        ((EditText) t.findViewById(R.id.testContentInput)).setText("code 1234");
        t.onDoTest(null);
        confirmDialog();
        for (int i = 0; i < 200 && shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("13800000001", sent.getDestinationAddress());
        assertTrue(String.join("", sent.getParts()).contains("code 1234"));
    }
}
