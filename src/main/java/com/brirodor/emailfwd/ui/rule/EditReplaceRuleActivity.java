/*
 * Edits a list of ReplaceRule objects that arrives as JSON in the "replaceRuleListJsonString"
 * extra and is returned, re-serialized, under the same key with RESULT_OK. Rules are added and
 * changed in EditReplaceRuleDetailActivity, started for result with code 124 for a new rule and
 * 125 for an edit. onActivityResult turns the returned from/to strings back into rules. The
 * adapter keeps the newest rule first and skips a rule already present by equals, and both delete
 * and edit pass through a confirm dialog first.
 */
package com.brirodor.emailfwd.ui.rule;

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
import com.brirodor.emailfwd.domain.ReplaceRule;
import com.brirodor.emailfwd.utils.JsonConverters;

import java.util.ArrayList;
import java.util.List;

public class EditReplaceRuleActivity extends BaseSubActivity {


    private ListView ruleListView;
    private TextView emptyView;

    private ReplaceRuleAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_edit_replace_rules);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_activity_edit_replace_rules));
        ruleListView = (ListView) findViewById(R.id.replace_rules);
        emptyView = (TextView)findViewById(R.id.tv_auto_empty_replace_rules);

        adapter = new ReplaceRuleAdapter();
        ruleListView.setAdapter(adapter);
        ruleListView.setEmptyView(emptyView);

        loadInitialRules();
    }


    private void loadInitialRules()
    {
        loadRulesFromIntent();

        initOptionalRules();
    }

    private void loadRulesFromIntent()
    {
        if( getIntent()!=null
                && getIntent().getExtras() != null
                &&getIntent().getExtras().size()>0)
        {
            String replaceRuleJson = getIntent().getStringExtra("replaceRuleListJsonString");

            // A null result from the converter leaves the list empty; setRules also ignores an
            // empty list.
            List<ReplaceRule> rules = JsonConverters.jsonToReplaceRules(replaceRuleJson);
            if(rules!=null)
            {
                adapter.setRules(rules);
            }
        }
    }

    private void initOptionalRules()
    {
        //nothing

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is not checked; a missing Intent, as when the detail screen is left
        // without saving, is what stops processing.
        if(data==null)
            return ;

        if (requestCode == 124)   //result of insert
        {
            String replaceFrom = data.getStringExtra("replaceFrom");
            String replaceTo = data.getStringExtra("replaceTo");
            ReplaceRule rule = new ReplaceRule();
            rule.setFrom(replaceFrom);
            rule.setTo(replaceTo);
            adapter.addRule(rule);

        }
        else if(requestCode == 125)   //result of edit --> delete + insert
        {
            // An edit is applied as delete plus insert: the old rule is rebuilt from the "old"
            // extras and removed by equals, then the new one goes to the top. If nothing equals
            // the rebuilt old rule, only the insert takes effect.
            String oldFrom = data.getStringExtra("oldReplaceFrom");
            String oldTo = data.getStringExtra("oldReplaceTo");
            ReplaceRule oldRule = new ReplaceRule();
            oldRule.setFrom(oldFrom);
            oldRule.setTo(oldTo);
            adapter.removeRule(oldRule);


            String replaceFrom = data.getStringExtra("replaceFrom");
            String replaceTo = data.getStringExtra("replaceTo");
            ReplaceRule rule = new ReplaceRule();
            rule.setFrom(replaceFrom);
            rule.setTo(replaceTo);
            adapter.addRule(rule);
        }
    }

    private void confirmDeleteRule(final ReplaceRule rule)
    {
        DialogUtils.showConfirmDialog(this, null, getString(R.string.confirm_delete_transfer_rule), new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int result) {
                if (result == 0) {
                    adapter.removeRule(rule);
                    Toast.makeText(getBaseContext(), R.string.tip_delete_success, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * The detail screen is prefilled with this rule's from and to; only choice 0 opens it, and the
     * reply arrives under code 125.
     */
    private void openRuleDetail(final ReplaceRule rule)
    {
        DialogUtils.showConfirmDialog(this, null, getString(R.string.hint_edit_replace_rule), new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int result) {

                if (result == 0) {
                    Intent intent = new Intent(getBaseContext(), EditReplaceRuleDetailActivity.class);
                    intent.putExtra("replaceFrom", rule.getFrom());
                    intent.putExtra("replaceTo", rule.getTo());
                    startActivityForResult(intent, 125);
                }
            }
        });
    }

    /**
     * Keeps rules newest first; indexOf and remove find duplicates and targets through
     * ReplaceRule's equals.
     */
    private class ReplaceRuleAdapter extends BaseAdapter {
        private List<ReplaceRule> rules = new ArrayList<ReplaceRule>();


        public void addRule(ReplaceRule rule) {
            if (rules.indexOf(rule) == -1)
                rules.add(0, rule);
            this.notifyDataSetChanged();
        }


        /**
         * Each rule goes to index 0, so a batch ends up reversed: [r1, r2] is shown as [r2, r1].
         * One refresh covers the whole batch.
         */
        public void addRules(List<ReplaceRule> rules) {
            if (rules != null && rules.size() > 0) {

                for (ReplaceRule rule : rules) {
                    if (this.rules.indexOf(rule) == -1)
                        this.rules.add(0, rule);
                }

                this.notifyDataSetChanged();
            }
        }

        public void removeRule(ReplaceRule rule) {
            rules.remove(rule);
            this.notifyDataSetChanged();
        }

        public ArrayList getRules() {
            // The cast holds because the field is created as an ArrayList and never reassigned;
            // callers get the live list.
            return (ArrayList) rules;
        }

        @Override
        public int getCount() {
            return rules == null ? 0 : rules.size();
        }

        @Override
        public Object getItem(int position) {

            return rules == null ? null : rules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each call inflates a new row instead of reusing the recycled view; the click
            // listeners capture this row's rule.
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_item_of_replace_rules, null);
            final ReplaceRule rule = (ReplaceRule) getItem(position);
            if (rule != null) {
                TextView textView = (TextView) view.findViewById(R.id.tv_rule);

                TextView tvDelete = (TextView)view.findViewById(2131230884);
                TextView tvEdit = (TextView)view.findViewById(2131230893);

                if(textView!=null) {
                    textView.setText(ReplaceRule.toString(getBaseContext(), rule));
                }
                if(tvDelete!=null)
                {
                    tvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDeleteRule(rule);
                        }
                    });
                }

                if(tvEdit!=null)
                {
                    tvEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRuleDetail(rule);
                        }
                    });
                }
            }
            return view;
        }


        /**
         * Null or empty input is ignored; otherwise rules merge into the current list through
         * addRules.
         */
        public void setRules(List<ReplaceRule> rules) {
            if (rules != null && rules.size() > 0) {
                addRules(rules);
                this.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected int getToolbarId() {
        return 2131232170;
    }

    public void onInsertReplaceRule(View v)
    {
        //start activity for result
        Intent intent = new Intent(getBaseContext(), EditReplaceRuleDetailActivity.class);
        // Opens an empty detail screen; the new rule comes back under code 124.
        startActivityForResult(intent, 124); // 124-插入，125-编辑
    }


    public void onSaveRuleReplaceRule(View v)
    {
        // The adapter's list is never null, so even an empty list is serialized and returned and
        // the screen closes.
        ArrayList rules = adapter.getRules();
        if (rules != null) {
            //返回设置的数据
            Intent data = new Intent();
            data.putExtra("replaceRuleListJsonString", JsonConverters.replaceRulesToJson(rules));
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
