/*
 * Fills each view field of EditNumbersActivity from the source view with
 * Utils.findRequiredViewAsType, which fails with the quoted field description if an id is missing
 * or has the wrong type. unbind reverses this by clearing the stored target and nulling every
 * field. A second unbind throws IllegalStateException because the target is already gone.
 */
package com.brirodor.emailfwd.ui.rule;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.brirodor.emailfwd.R;

public class EditNumbersActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses its null state to detect a repeat call.
     */
    private EditNumbersActivity target;

    @UiThread
    public EditNumbersActivity_ViewBinding(EditNumbersActivity target, View source)
    {
        this.target = target;
        target.lvRuleNumbers = (ListView)Utils.findRequiredViewAsType(source, R.id.lv_rule_numbers,"field \'lvRuleNumbers\'",ListView.class);
        target.etInputNewNumber = (EditText)Utils.findRequiredViewAsType(source,R.id.et_input_new_number,"field \'etInputNewNumber\'",EditText.class);
        target.btnInsertNewNumber = (TextView)Utils.findRequiredViewAsType(source,R.id.btn_insert_new_number,"field \'btnInsertNewNumber\'",TextView.class);
        target.btnChooseContacts = (TextView)Utils.findRequiredViewAsType(source,R.id.btn_choose_contacts,"field \'btnChooseContacts\'",TextView.class);
        target.tvSaveRuleNumbers = (TextView)Utils.findRequiredViewAsType(source,R.id.tv_save_rule_numbers,"field \'tvSaveRuleNumbers\'",TextView.class);
        target.rlTopUsers = (RelativeLayout)Utils.findRequiredViewAsType(source, R.id.rl_top_users,"field \'rlTopUsers\'",RelativeLayout.class);
        target.rlLastUsers = (RelativeLayout)Utils.findRequiredViewAsType(source, R.id.rl_last_users,"field \'rlLastUsers\'",RelativeLayout.class);
        target.tvNumberFormatDesc = (TextView)Utils.findRequiredViewAsType(source, R.id.tv_number_format_desc,"field \'tvNumberFormatDesc\'",TextView.class);

        target.tvAutoEmptyRuleNumbers = (TextView)Utils.findRequiredViewAsType(source, R.id.tv_auto_empty_rule_numbers,"field \'tvAutoEmptyRuleNumbers\'",TextView.class);
    }

    @Override
    public void unbind()
    {
        EditNumbersActivity target = this.target;
        if(target==null)
            throw new IllegalStateException("Bindings already cleared.");

        // The reference is cleared before the fields, so any later unbind fails fast while the
        // local copy is still used below.
        this.target=null;
        target.lvRuleNumbers=null;
        target.etInputNewNumber=null;
        target.btnInsertNewNumber=null;
        target.btnChooseContacts=null;
        target.tvSaveRuleNumbers=null;
        target.rlTopUsers=null;
        target.rlLastUsers=null;
        target.tvNumberFormatDesc = null;
        target.tvAutoEmptyRuleNumbers = null;
    }
}
