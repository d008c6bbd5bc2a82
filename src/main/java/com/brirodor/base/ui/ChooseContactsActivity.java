/*
 * Contact picker screen that needs READ_CONTACTS, lists contacts through a ContactListAdapter and
 * returns the checked names to the caller. Contacts are loaded once the permission is granted,
 * reloaded when the search is cleared or collapsed, and filtered while the query changes. Taps
 * flip the item's checked flag and update that row's checkbox through its view holder; in
 * single-selection mode the adapter's selection is cleared first.
 */
package com.brirodor.base.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.R;
import com.brirodor.base.domain.ContactItem;

public class ChooseContactsActivity extends BaseSubActivity implements SearchView.OnQueryTextListener {
    private ContactListAdapter adapter;
    /**
     * Read from the singleSelectionMode extra; false when the intent has no extras.
     */
    private boolean singleSelection = false;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();
        // The adapter is created only after super.onCreate has started the permission request, so
        // it may still be null when a grant is reported; nothing is loaded then.
        if (adapter != null) {
            adapter.loadContacts(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must exist before super.onCreate, since BaseSubActivity looks up R.id.toolbar
        // there.
        setContentView(R.layout.frm_contact_list);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                singleSelection = intent.getBooleanExtra("singleSelectionMode", false);
            }
        }

        IndexableListView listView = findViewById(R.id.contactList);
        listView.setFastScrollEnabled(true);
        adapter = new ContactListAdapter(this);
        adapter.setSelectAll(singleSelection);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView adapter, View v, int position, long arg3) {
                if (isSingleSelection(ChooseContactsActivity.this)) {
                    getAdapter(ChooseContactsActivity.this).clearSelection();
                }
                ContactItem item = (ContactItem) getAdapter(ChooseContactsActivity.this).getItem(position);
                item.toggleChecked();
                // Only the tapped row's checkbox is set here, from the view holder stored in the
                // row's tag.
                ContactViewHolder viewHolder = (ContactViewHolder) v.getTag();
                viewHolder.getCheckBox().setChecked(item.isChecked());
            }
        });
        setTitle(getString(R.string.pickContacts));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView actionView = new SearchView(getSupportActionBar().getThemedContext());
        actionView.setQueryHint("Search for contacts");
        actionView.setOnQueryTextListener(this);
        MenuItem searchItem = menu.add("Search")
                .setIcon(R.drawable.ic_search_dark)
                .setActionView(actionView);
        // Shown in the bar when there is room and collapsible, so it can be expanded into the
        // search field and closed again.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search reloads the full list, undoing any filter.
                getAdapter(ChooseContactsActivity.this).loadContacts(ChooseContactsActivity.this);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A whitespace-only query counts as empty and restores the full list instead of searching.
        if (query.trim().length() == 0) {
            adapter.loadContacts(getApplicationContext());
        } else {
            adapter.search(getApplicationContext(), query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Toast.makeText(getApplicationContext(), "You searched for: " + query, Toast.LENGTH_LONG).show();
        adapter.search(getApplicationContext(), query);
        return true;
    }

    public void onSaveSelections(View target) {
        // Returns the adapter's selected names under the selected key with RESULT_OK, then closes.
        Intent returnIntent = new Intent();
        returnIntent.putStringArrayListExtra("selected", adapter.getSelectedNames());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }

    @NonNull
    @Override
    protected String[] getRequiredPermissions() {
        // BaseActivity requests this in onCreate; its grant leads to onPermissionsGranted above.
        return new String[]{Manifest.permission.READ_CONTACTS};
    }

    static boolean isSingleSelection(ChooseContactsActivity activity) {
        return activity.singleSelection;
    }

    static ContactListAdapter getAdapter(ChooseContactsActivity activity) {
        return activity.adapter;
    }

}
