/*
 * Contact group picker: it builds a ContactGroupAdapter, loads the groups right away and lets taps
 * toggle selection, clearing earlier picks first in single-selection mode. Saving returns both the
 * selected values and a joined selection string to the caller.
 */
package com.brirodor.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.R;
import com.brirodor.base.domain.ContactGroup;

public class ChooseContactsGroupActivity extends BaseSubActivity {

    private ContactGroupAdapter adapter;
    private boolean singleSelection = false;

    /**
     * Only logs construction under the sampleapp_base tag.
     */
    public ChooseContactsGroupActivity() {
        super();
        Log.d("sampleapp_base", "in constructor of " + ChooseContactsGroupActivity.class.getName());
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so BaseSubActivity can find the toolbar view.
        setContentView(R.layout.frm_contact_group_list);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                singleSelection = intent.getBooleanExtra("singleSelectionMode", false);
            }
        }

        ListView listView = findViewById(R.id.contactGroupList);
        listView.setFastScrollEnabled(true);
        adapter = new ContactGroupAdapter(this);
        adapter.setSelectAll(singleSelection);
        // Groups load in onCreate without waiting for a permission result, since this class does
        // not override getRequiredPermissions.
        adapter.loadItems(this);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView adapter, View v, int position, long arg3) {
                if (isSingleSelection(ChooseContactsGroupActivity.this)) {
                    getAdapter(ChooseContactsGroupActivity.this).clearSelection();
                }

                ContactGroup item = (ContactGroup) getAdapter(ChooseContactsGroupActivity.this).getItem(position);
                item.toggleSelected();
                // The row's checkbox is synced from the item through the view holder kept in the
                // view's tag.
                GroupViewHolder viewHolder = (GroupViewHolder) v.getTag();
                viewHolder.getCheckBox().setChecked(item.isSelected());

            }
        });
        setTitle(getString(R.string.pickContactGroups));
    }

    public void onSaveGroupSelections(View target) {
        Intent returnIntent = new Intent();
        // selected carries the adapter's selected values; selectedIds holds joinSelected with a
        // single-space separator.
        returnIntent.putStringArrayListExtra("selected", adapter.getSelectedValues());
        returnIntent.putExtra("selectedIds", adapter.joinSelected(" "));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }

    /**
     * Static accessors let the anonymous click listener read the activity's current fields.
     */
    static boolean isSingleSelection(ChooseContactsGroupActivity activity) {
        return activity.singleSelection;
    }

    static ContactGroupAdapter getAdapter(ChooseContactsGroupActivity activity) {
        return activity.adapter;
    }
}
