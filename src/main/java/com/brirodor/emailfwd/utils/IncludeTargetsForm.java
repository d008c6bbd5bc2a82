package com.brirodor.emailfwd.utils;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.IncludeTargetsBean;

import java.util.ArrayList;

/**
 * Views of the shared targets block (layout include_fwd_targets): SMS numbers, e-mail addresses,
 * WeChat and net numbers (JSON lists) and the web inbox, each with its on/off box.
 */
public class IncludeTargetsForm {
    private CheckBox smsCheck;
    private TextView smsTargetsText;
    private CheckBox emailCheck;
    private EditText emailTargetsEdit;
    private CheckBox wxCheck;
    private EditText wxTargetsEdit;
    private CheckBox webCheck;
    private CheckBox netCheck;
    private EditText netTargetsEdit;

    public void initTargetView(Activity activity, int containerId) {
        View root = activity.findViewById(containerId);
        smsCheck = root.findViewById(R.id.cb_target_sms);
        smsTargetsText = root.findViewById(R.id.tv_target_sms);
        emailCheck = root.findViewById(R.id.cb_target_email);
        emailTargetsEdit = root.findViewById(R.id.et_target_email);
        wxCheck = root.findViewById(R.id.cb_target_wx);
        wxTargetsEdit = root.findViewById(R.id.et_target_wx);
        webCheck = root.findViewById(R.id.cb_target_web);
        netCheck = root.findViewById(R.id.cb_target_net);
        netTargetsEdit = root.findViewById(R.id.et_target_net);
    }

    public void attach(Activity activity, int containerId) {
        initTargetView(activity, containerId);
    }

    public void setTargets(IncludeTargetsBean targets) {
        if (targets == null) {
            return;
        }
        smsCheck.setChecked(targets.isFwdToSMS());
        smsTargetsText.setText(targets.getFwdToSMSTargets());
        emailCheck.setChecked(targets.isFwdToEmail());
        emailTargetsEdit.setText(targets.getFwdToEmailTargets());
        wxCheck.setChecked(targets.isFwdToWx());
        wxTargetsEdit.setText(targets.getFwdToWxTargets());
        webCheck.setChecked(targets.isFwdToWeb());
        netCheck.setChecked(targets.isFwdToNet());
        netTargetsEdit.setText(targets.getFwdToNetTargets());
    }

    public void load(IncludeTargetsBean targets) {
        setTargets(targets);
    }

    public IncludeTargetsBean getTargets() {
        IncludeTargetsBean targets = new IncludeTargetsBean();
        targets.setFwdToSMS(smsCheck.isChecked());
        targets.setFwdToSMSTargets(smsTargetsText.getText().toString().trim());
        targets.setFwdToEmail(emailCheck.isChecked());
        targets.setFwdToEmailTargets(emailTargetsEdit.getText().toString().trim());
        targets.setFwdToWx(wxCheck.isChecked());
        targets.setFwdToWxTargets(wxTargetsEdit.getText().toString().trim());
        targets.setFwdToWeb(webCheck.isChecked());
        targets.setFwdToNet(netCheck.isChecked());
        targets.setFwdToNetTargets(netTargetsEdit.getText().toString().trim());
        return targets;
    }

    /**
     * True when at least one checked channel has its targets (the web inbox needs none).
     */
    public boolean hasValidTargets() {
        IncludeTargetsBean t = getTargets();
        return (t.isFwdToSMS() && TextUtils2.isNotBlank(t.getFwdToSMSTargets()))
                || (t.isFwdToEmail() && TextUtils2.isNotBlank(t.getFwdToEmailTargets()))
                || (t.isFwdToWx() && TextUtils2.isNotBlank(t.getFwdToWxTargets()))
                || (t.isFwdToNet() && TextUtils2.isNotBlank(t.getFwdToNetTargets()))
                || t.isFwdToWeb();
    }

    public boolean isValid() {
        return hasValidTargets();
    }

    public TextView getSmsTargetsText() {
        return smsTargetsText;
    }

    public EditText getWxTargetsEdit() {
        return wxTargetsEdit;
    }

    public EditText getNetTargetsEdit() {
        return netTargetsEdit;
    }

    /**
     * The numbers of a field, split on blanks (the SMS forwarder splits them the same way).
     */
    public static ArrayList<String> splitToList(TextView view) {
        ArrayList<String> list = new ArrayList<>();
        for (String s : view.getText().toString().trim().split("\\s+")) {
            if (TextUtils2.isNotBlank(s)) {
                list.add(s);
            }
        }
        return list;
    }
}
