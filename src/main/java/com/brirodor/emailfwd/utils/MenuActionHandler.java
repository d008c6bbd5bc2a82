/*
 * Turns menu and dialog choices into screen launches. A main-menu item either opens the
 * monitored-email editor or shows a radio dialog of rule types. The dialog keeps its RadioGroup in
 * a static field; on confirm, the callback reads the checked button's label and passes it to
 * dispatchRuleType. That method matches the label against string resources and starts
 * EditRuleActivity with a matching "ruleType" extra. showRadioDialog must run before the callback
 * reads the group.
 */
package com.brirodor.emailfwd.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.main.email.EditMonitoredEmailActivity;
import com.brirodor.emailfwd.ui.rule.EditRuleActivity;

import app.service.UrlConstants;

public final class MenuActionHandler {


    /**
     * Works by exact string comparison with the localized rule-type labels, so radio button texts
     * must equal these resources. A label that matches none starts no activity.
     */
    private static void dispatchRuleType(final Activity activity, final String ruleType){
        if(TextUtils2.isNotBlank(ruleType)) {
            if (ruleType.equals(activity.getString(R.string.rule_type_content_equal))) {
                Intent intent = new Intent(activity, EditRuleActivity.class);
                intent.putExtra("ruleType", UrlConstants.defaultFlag);
                activity.startActivity(intent);
            } else if (ruleType.equals(activity.getString(R.string.rule_type_number_not_contained))) {
                Intent intent = new Intent(activity, EditRuleActivity.class);
                intent.putExtra("ruleType", UrlConstants.notContainNumberMode);
                activity.startActivity(intent);
            } else if (ruleType.equals(activity.getString(R.string.rule_type_number_contained))) {
                Intent intent = new Intent(activity, EditRuleActivity.class);
                intent.putExtra("ruleType", UrlConstants.containNumberMode);
                activity.startActivity(intent);
            }else if (ruleType.equals(activity.getString(R.string.rule_type_after_verify_code))) {
                Intent intent = new Intent(activity, EditRuleActivity.class);
                // Unlike the other branches, this rule type passes the literal 3 instead of a
                // UrlConstants value.
                intent.putExtra("ruleType", 3);
                activity.startActivity(intent);
            }

        }

    }

    /**
     * Public entry point that passes the chosen label straight through to dispatchRuleType.
     */
    public static void handleRuleMenu(final Activity activity, final String menuText){
        dispatchRuleType(activity, menuText);
    }

    /**
     * Set each time showRadioDialog inflates a dialog, so it always points at the group of the
     * most recently opened dialog.
     */
    private static  RadioGroup radioGroup;
    static RadioGroup getRadioGroup(){return radioGroup;}
    /**
     * Blank menu text, or text matching neither menu string, does nothing.
     */
    public static void handleMainMenu(final Activity activity, final String menuText){
        if(TextUtils2.isNotBlank(menuText)) {
            if (menuText.equals(activity.getString(R.string.menu_new_monitored_email))) {
                activity.startActivity(new Intent(activity, EditMonitoredEmailActivity.class));
            } else if(menuText.equals(activity.getString(R.string.menu_add_rule))){
                showRuleTypeDialog(activity);
            }
        }
    }



    /**
     * On the positive choice (0), the selected button's text drives dispatch; the negative choice
     * (1) does nothing here.
     */
    private static void showRuleTypeDialog(final Activity  activity){

        MenuActionHandler.showRadioDialog(activity, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int which) {
                // 0 = positive button
                if (which == 0) {

                    // getCheckedRadioButtonId returns -1 when nothing is checked; the check below
                    // then skips dispatch, but the id is still logged.
                    int ruleType = MenuActionHandler.getRadioGroup().getCheckedRadioButtonId();
                    if (ruleType != -1) {
                        RadioButton selectBtn = (RadioButton) MenuActionHandler.getRadioGroup().findViewById(ruleType);
                        if (selectBtn != null) {
                            // The visible label, not the view id, is what dispatchRuleType matches
                            // on.
                            String selectedRuleType = selectBtn.getText().toString();
                            Toast.makeText(activity.getApplicationContext(), String.format(activity.getString(R.string.rule_type_selected), selectedRuleType), Toast.LENGTH_SHORT).show();
                            // A toast confirming the choice is shown before the editor is started.
                            MenuActionHandler.handleRuleMenu(activity, selectedRuleType);
                        }

                    }
                    AppLogger.info(activity, "ruleType:" + ruleType);

                }

            }
        });
    }

    /**
     * Builds a confirm/cancel dialog around the rule-type radio layout. Confirm reports 0 to the
     * listener and cancel reports 1; a null listener is ignored.
     */
    private static void showRadioDialog(final Activity activity, final DialogUtils.OnChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_radio_select_list, null);
        RadioGroup dlg_ruleTypeGroup =  view.findViewById(R.id.dlg_ruleTypeGroup);
        // Stored statically so the choice callback, which only receives an int, can still read the
        // selection after the dialog closes.
        radioGroup = dlg_ruleTypeGroup;
        builder.setView(view);

        builder.setTitle(activity.getString(R.string.select_rule_type));

        builder.setPositiveButton(activity.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The confirm callback is posted to the UI thread before the listener
                            // runs; the cancel callback calls it directly.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onChoice(0);
                                }
                            });
                        }
                    }
                });

        builder.setNegativeButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onChoice(1);
                    }
                });

        AlertDialog dialog = builder.create();
        // The window height is fixed at 200 pixels and the width wraps its content; this is set on
        // the created dialog before show.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, 200);
        dialog.show();
    }
}
