package com.brirodor.emailfwd.ui.misc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.rule.ChooseNetNumbersActivity;
import com.brirodor.emailfwd.ui.rule.EditNumbersActivity;
import com.brirodor.emailfwd.ui.wx.ChooseWxNumbersActivity;
import com.brirodor.emailfwd.ui.wx.EditFwdWxActivity;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.IncludeTargetsForm;
import com.brirodor.emailfwd.utils.JsonConverters;
import com.brirodor.emailfwd.utils.LicenseManager;

import java.util.ArrayList;
import java.util.List;

import text.ListUtils;

/**
 * 收信人选择
 */
public abstract class MyBaseTargetsActivity extends BaseSubActivity {

    /**
     * Shared holder of the three target fields; the result handler and onChooseTo read and write
     * its views.
     */
    protected IncludeTargetsForm targetViews = new IncludeTargetsForm();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result is ignored, so every field keeps its previous value.
        if (resultCode == Activity.RESULT_OK) {
            List<String> numbers = data.getStringArrayListExtra("numbers");

            // 2148 is the code from onChooseTo. Without a valid license, returning more than one
            // number shows a toast and leaves the old value in place.
            if (requestCode == 2148) {
                String toNumber = targetViews.getSmsTargetsText().getText().toString();
                if (numbers != null && numbers.size() > 1 && !LicenseManager.isLicenseValid(this)) {
                    Toast.makeText(this, R.string.toast_free_edition_can_set_only_one_number, Toast.LENGTH_LONG).show();
                    return;
                }

                // Starts from an empty string, so the field is replaced by the returned list
                // rather than appended to; numbers removed in the editor disappear here too.
                toNumber = ContactUtils.appendMissingItems("", numbers, " ").toString();
                targetViews.getSmsTargetsText().setText(toNumber);
                targetViews.getSmsTargetsText().setSelected(true);
            }

            // 2027 comes from onChooseWx. An empty or missing selection clears the field instead
            // of writing an empty JSON array.
            if (requestCode == 2027) {
                ArrayList<String> wxNumbers = data.getStringArrayListExtra("selectedWxNumbers");
                if (ListUtils.isNotEmpty(wxNumbers)) {
                    targetViews.getWxTargetsEdit().setText(JsonConverters.stringListToJson(wxNumbers));
                } else {
                    targetViews.getWxTargetsEdit().setText("");
                }
            }

            // 2028 comes from onChooseNet and follows the same rule: a JSON array when the list is
            // non-empty, else an empty field.
            if (requestCode == 2028) {
                ArrayList<String> netNumbers = data.getStringArrayListExtra("selectedNetNumbers");
                if (ListUtils.isNotEmpty(netNumbers)) {
                    targetViews.getNetTargetsEdit().setText(JsonConverters.stringListToJson(netNumbers));
                } else {
                    targetViews.getNetTargetsEdit().setText("");
                }
            }

        }

    }


    public void onChooseNet(@SuppressWarnings("unused") View v) {
        Intent intent = new Intent(getBaseContext(), ChooseNetNumbersActivity.class);
        // Opens the net-number picker in multi-select mode, so several numbers can come back under
        // "selectedNetNumbers".
        intent.putExtra("singleSelectionMode", false);
        startActivityForResult(intent, 2028);
    }

    public void onChooseTo(@SuppressWarnings("unused") View v) {
        Intent intent = new Intent(v.getContext(), EditNumbersActivity.class);
        // The current field text is split into a list so the editor opens with the numbers already
        // entered.
        ArrayList<String> numbers = IncludeTargetsForm.splitToList(targetViews.getSmsTargetsText());
        intent.putStringArrayListExtra("numberList", numbers);
        startActivityForResult(intent, 2148);
    }

    public void onChooseWx(@SuppressWarnings("unused") View v) {
        Intent intent = new Intent(getBaseContext(), ChooseWxNumbersActivity.class);
        intent.putExtra("singleSelectionMode", false);
        startActivityForResult(intent, 2027);
    }


    public void onManageWx(@SuppressWarnings("unused") View v) {
        Intent intent = new Intent(this, EditFwdWxActivity.class);
        startActivity(intent);
    }


    public void onManageFwdByNet(@SuppressWarnings("unused") View v) {
        Uri uri = Uri.parse("http://www.vendor.example/recv/help_recv.html");

        // Pro-channel builds open the English help page; others keep the default page.
        if (AppUtils.isProChannel(this)) {
            uri = Uri.parse("http://www.vendor.example/en/recv/help_recv.html");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no app can open the link, startActivity throws, and a toast is shown instead of a
        // crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.msg_on_set_disk_linkurl_error, Toast.LENGTH_LONG).show();
        }
    }


}
