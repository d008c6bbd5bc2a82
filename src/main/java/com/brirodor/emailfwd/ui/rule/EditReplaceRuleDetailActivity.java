/*
 * Edits one replace rule's from and to text. Values from the "replaceFrom" and "replaceTo" extras
 * prefill the fields and are kept as the old values. Saving requires a non-blank from, returns
 * both trimmed values, and adds the old pair only when both were supplied, so the list screen can
 * remove the rule being edited.
 */
package com.brirodor.emailfwd.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;

public class EditReplaceRuleDetailActivity extends BaseSubActivity {


    EditText fromEditText;
    EditText toEditText;
    String oldFrom;
    String oldTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_edit_replace_rule_detail);
        super.onCreate(savedInstanceState);
        fromEditText = (EditText)findViewById(R.id.et_replace_from);
        toEditText = (EditText)findViewById(R.id.et_replace_to);


        loadRuleFromIntent();

        setTitle(getString(R.string.label_info));

    }

    private void loadRuleFromIntent()
    {
        if( getIntent()!=null
                && getIntent().getExtras() != null
                &&getIntent().getExtras().size()>0)
        {
            String from = getIntent().getStringExtra("replaceFrom");
            String to = getIntent().getStringExtra("replaceTo");
            // Kept unchanged so the caller can find and remove the rule as it was before editing.
            oldFrom = from;
            oldTo = to;

            fromEditText.setText(from);
            toEditText.setText(to);
        }
    }


    @Override
    protected int getToolbarId() {
        return 2131232170;
    }


    public void onSaveReplaceRuleDetail(View v)
    {
        // A blank from field makes save do nothing, with no message.
        if(fromEditText==null
                || fromEditText.getText().toString().trim().length()==0
                )
        {
            return ;
        }
        //返回设置的数据
        Intent data = new Intent();
        data.putExtra("replaceFrom", ""+fromEditText.getText().toString().trim());
        // The to value may be empty; only from is required.
        data.putExtra("replaceTo", ""+toEditText.getText().toString().trim());
        if(oldFrom!=null && oldTo!=null)
        {
            data.putExtra("oldReplaceFrom", oldFrom);
            data.putExtra("oldReplaceTo", oldTo);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
