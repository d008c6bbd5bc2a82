/*
 * Manages a list of dynamic replace rules that arrives as JSON in the
 * "replaceRuleDynamicJsonString" extra and leaves, edited, in the same extra. An inner adapter
 * holds the working list and shows it in a ListView. Adding opens the rule editor with request
 * 124. Editing sends the chosen rule's values with request 125. onActivityResult then inserts the
 * returned rule, or removes the old one and inserts the new one. Duplicate checks and removals
 * rely on List.indexOf and List.remove, so they depend on ReplaceDynamicRule's equals rather than
 * object identity.
 */
package com.brirodor.emailfwd.ui.rule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.ReplaceDynamicRule;
import com.brirodor.emailfwd.utils.JsonConverters;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理动态替换规则界面 Activity
 */
@SuppressWarnings("unused")
public class EditReplaceRuleDynamicListActivity extends BaseSubActivity {

    private TextView emptyView;
    private ListView listView;
    private RuleListAdapter adapter;

    /**
     * 删除规则
     *
     * @param rule 规则
     */
    private void confirmDelete(final ReplaceDynamicRule rule) {
        // Dialog choice 0 is taken as confirmation. Only then is the rule removed from the
        // adapter, which refreshes the list.
        DialogUtils.showConfirmDialog(EditReplaceRuleDynamicListActivity.this,
                null, getString(R.string.msg_confirm_delete_rule),
                new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int selected) {
                        if (selected == 0) {
                            adapter.removeRule(rule);
                            Toast.makeText(getBaseContext(), R.string.msg_done, Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }

    /**
     * 编辑规则
     *
     * @param rule 规则
     */
    private void confirmEdit(final ReplaceDynamicRule rule) {
        DialogUtils.showConfirmDialog(EditReplaceRuleDynamicListActivity.this,
                null, getString(R.string.msg_confirm_edit_rule),
                new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int selected) {
                        // The rule's values go out as extras, which the editor keeps as the old
                        // rule and sends back. Request code 125 sends the reply to the replace
                        // branch of onActivityResult.
                        if (selected == 0) {
                            Intent intent = new Intent(getBaseContext(), EditReplaceRuleDynamicActivity.class);
                            intent.putExtra("replaceFrom", rule.getFromPattern());
                            intent.putExtra("replaceTo", rule.getTo());
                            startActivityForResult(intent, 125);
                        }
                    }
                }
        );
    }

    /**
     * 加载数据
     */
    private void loadData() {
        loadRulesFromIntent();
    }

    /**
     * This runs only when extras exist. A null conversion result leaves the list empty, and the
     * empty view shows.
     */
    private void loadRulesFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().size() > 0) {
            String replaceRulesJson = getIntent().getStringExtra("replaceRuleDynamicJsonString");
            List<ReplaceDynamicRule> replaceRules = JsonConverters
                    .jsonToReplaceDynamicRules(replaceRulesJson);
            if (replaceRules != null) {
                adapter.loadRules(replaceRules);
            }
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null result, as when the editor closes without setting one, leaves the list unchanged.
        if (data == null) return;

        // A new rule goes to the top of the list, unless an equal rule is already in it.
        if (requestCode == 124) {
            String replaceFrom = data.getStringExtra("replaceFrom");
            String replaceTo = data.getStringExtra("replaceTo");
            ReplaceDynamicRule rule = new ReplaceDynamicRule();
            rule.setFromPattern(replaceFrom);
            rule.setTo(replaceTo);
            adapter.addRule(rule);

        } else if (requestCode == 125) {

            // delete and re-add
            String oldFrom = data.getStringExtra("oldReplaceFrom");
            String oldTo = data.getStringExtra("oldReplaceTo");
            // The old rule is rebuilt from the returned extras, not taken from the list, so remove
            // finds the stored entry only through equals. It does nothing when no entry matches.
            ReplaceDynamicRule rule = new ReplaceDynamicRule();
            rule.setFromPattern(oldFrom);
            rule.setTo(oldTo);
            adapter.removeRule(rule);

            // The edited rule is then inserted at the top, so an edited rule moves to the top of
            // the list.
            String replaceFrom = data.getStringExtra("replaceFrom");
            String replaceTo = data.getStringExtra("replaceTo");
            rule = new ReplaceDynamicRule();
            rule.setFromPattern(replaceFrom);
            rule.setTo(replaceTo);
            adapter.addRule(rule);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_replace_list);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.replace_dynamic_rule));

        listView = findViewById(R.id.replace_rule_list);
        emptyView = findViewById(R.id.host_rule_empty_view);

        // The adapter must exist before loadData, because loading fills it directly.
        adapter = new RuleListAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);

        loadData();
    }

    /**
     * 添加替换规则
     *
     * @param view 按钮
     */
    public void onInsertReplaceRule(View view) {
        // No extras are sent, so the editor treats this as a new rule and returns no old values.
        Intent intent = new Intent(getBaseContext(), EditReplaceRuleDynamicActivity.class);
        startActivityForResult(intent, 124);
    }

    public void onSaveRuleReplaceRule(View view) {
        // The adapter's own list is serialized back under the same key it was loaded from. The
        // screen then closes with RESULT_OK.
        ArrayList<ReplaceDynamicRule> rules = adapter.getRules();
        if (rules != null) {
            Intent result = new Intent();
            result.putExtra("replaceRuleDynamicJsonString",
                    JsonConverters.replaceDynamicRulesToJson(rules));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * 适配器 ListAdapter 的实现
     */
    private class RuleListAdapter extends BaseAdapter {
        /**
         * Only the constructor assigns this field, and it always gets an ArrayList, which the cast
         * in getRules relies on.
         */
        private List<ReplaceDynamicRule> rules;

        RuleListAdapter() {
            this.rules = new ArrayList<>();
        }

        /**
         * Index 0 puts the newest rule at the top. A duplicate is skipped, but the list still
         * refreshes.
         */
        public void addRule(final ReplaceDynamicRule rule) {
            if (this.rules.indexOf(rule) == -1) {
                this.rules.add(0, rule);
            }
            notifyDataSetChanged();
        }

        public void addRules(final List<ReplaceDynamicRule> rules) {
            if (rules != null && !rules.isEmpty()) {
                for (ReplaceDynamicRule rule : rules) {
                    if (this.rules.indexOf(rule) == -1) {
                        // Each rule is appended, so a loaded list keeps its saved order.
                        this.rules.add(rule);
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Removes the first entry equal to the argument; if none is equal, the list stays the
         * same.
         */
        public void removeRule(final ReplaceDynamicRule rule) {
            this.rules.remove(rule);
            notifyDataSetChanged();
        }


        /**
         * Returns the live list rather than a copy, so changes by the caller reach the adapter.
         */
        public ArrayList<ReplaceDynamicRule> getRules() {
            return (ArrayList<ReplaceDynamicRule>) this.rules;
        }

        /**
         * A null or empty input returns early. Otherwise the rules are appended and duplicates are
         * skipped.
         */
        public void loadRules(List<ReplaceDynamicRule> items) {
            if (items == null || items.isEmpty()) return;
            addRules(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.rules == null ? 0 : this.rules.size();
        }

        @Override
        public Object getItem(int position) {
            return this.rules == null ? null : this.rules.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change when rules are added or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_rule_replace_dynamic, null);
            final ReplaceDynamicRule rule = (ReplaceDynamicRule) getItem(position);
            if (rule != null) {
                TextView textView = view.findViewById(R.id.replace_rule_info);
                TextView btnDelete = view.findViewById(R.id.btn_delete);
                TextView btnEdit = view.findViewById(R.id.btn_edit);
                if (textView != null) {
                    textView.setText(ReplaceDynamicRule.toString(getBaseContext(), rule));
                }
                if (btnDelete != null) {
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDelete(rule);
                        }
                    });
                }
                if (btnEdit != null) {
                    btnEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmEdit(rule);
                        }
                    });
                }
            }

            return view;
        }
    }
}
