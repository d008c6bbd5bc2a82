package com.brirodor.emailfwd.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;

/**
 * 选择网络转发的目标号码: returns the checked numbers under "selectedNetNumbers".
 */
public class ChooseNetNumbersActivity extends BaseSubActivity {
    private boolean singleSelectionMode = false;
    private boolean allSelected = false;
    private NetNumberAdapter adapter;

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
        adapter = new NetNumberAdapter(this);
        adapter.setClearOnCheck(singleSelectionMode);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.emptyData));
        setTitle(getString(R.string.select_net_target));
    }

    public void onSelectUnSelectAll(View view) {
        if (allSelected) {
            adapter.clearChecked();
        } else {
            adapter.checkAll();
        }
        allSelected = !allSelected;
    }

    public void onSaveNetSelections(View view) {
        Intent data = new Intent();
        data.putStringArrayListExtra("selectedNetNumbers", adapter.getCheckedNumbers());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }
}
