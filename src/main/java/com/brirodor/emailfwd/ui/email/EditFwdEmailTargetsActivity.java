package com.brirodor.emailfwd.ui.email;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.EmailTarget;
import com.brirodor.emailfwd.utils.EmailStringUtils;
import com.brirodor.emailfwd.utils.JsonConverters;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the list of e-mail targets (setting DB_EMAIL_TARGETS, a JSON list of EmailTarget).
 */
public class EditFwdEmailTargetsActivity extends BaseSubActivity {
    private final List<EmailTarget> targets = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_email_targets);
        super.onCreate(savedInstanceState);
        List saved = JsonConverters.jsonToEmailTargets(SettingsStore.getInstance(this).getValue(this, "DB_EMAIL_TARGETS"));
        if (saved != null) {
            targets.addAll(saved);
        }
        adapter = new ArrayAdapter<>(this, R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.recordList)).setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        adapter.clear();
        for (EmailTarget t : targets) {
            adapter.add(t.getEmail());
        }
    }

    public void onClickAdd(View view) {
        EditText input = findViewById(R.id.et_email_target);
        String email = input.getText().toString().trim();
        if (!EmailStringUtils.isValidEmail(email)) {
            Toast.makeText(this, R.string.email_to_error, Toast.LENGTH_SHORT).show();
            return;
        }
        EmailTarget target = new EmailTarget();
        target.setEmail(email);
        target.setChecked(true);
        targets.add(target);
        input.setText("");
        refresh();
    }

    public void onClickSave(View view) {
        SettingsStore.getInstance(this).putValue(this, "DB_EMAIL_TARGETS", new Gson().toJson(targets));
        Toast.makeText(this, R.string.data_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
