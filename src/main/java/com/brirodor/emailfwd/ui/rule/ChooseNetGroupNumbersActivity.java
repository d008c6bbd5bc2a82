package com.brirodor.emailfwd.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;

/**
 * 选择网络转发的目标群组: returns the ids of the checked groups under "selectedNetNumbers".
 */
public class ChooseNetGroupNumbersActivity extends BaseSubActivity {
    private boolean singleSelectionMode = false;
    private GroupNumberAdapter adapter;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_net_numbers);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            singleSelectionMode = intent.getBooleanExtra("singleSelectionMode", false);
        }
        ListView listView = (ListView) findViewById(R.id.recordList);
        adapter = new GroupNumberAdapter(this);
        adapter.setClearOnCheck(singleSelectionMode);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.emptyData));
        setTitle(getString(R.string.setting_net_group_title));
    }

    public void onSelectUnSelectAll(View view) {
        adapter.clearChecked();
    }

    public void onSaveNetSelections(View view) {
        Intent data = new Intent();
        data.putStringArrayListExtra("selectedNetNumbers", adapter.getCheckedGroupIds());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }
}
