/*
 * Feeds a ListView with the contact groups that ContactUtils.getAllGroups returns, showing each
 * group as a label with a checkbox. Selection lives on the ContactGroup objects themselves.
 * Checkbox clicks write it, clearSelection resets it, and joinSelected and getSelectedValues read
 * it back as ids or names. In select-all mode every checkbox click first clears all groups, so
 * that click leaves at most its own group selected.
 */
package com.brirodor.base.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirodor.base.R;
import com.brirodor.base.domain.ContactGroup;
import com.brirodor.base.utils.ContactUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactGroupAdapter extends BaseAdapter {

    /**
     * Holds ContactGroup objects. It is null until loadItems runs, and every reader treats null as
     * an empty adapter.
     */
    private List items;

    private LayoutInflater inflater;
    private int itemLayoutRes = R.layout.list_group_item;
    /**
     * When true, a checkbox click unselects every group before it records its own state.
     */
    private boolean selectAll;

    Activity activity;

    /**
     * Returns null when no groups are loaded. Otherwise it walks the groups in list order and adds
     * the id of each selected one as text.
     */
    public String joinSelected(String spacer) {
        if (items == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            ContactGroup item = (ContactGroup) iter.next();
            if (item.isSelected()) {
                buffer.append(String.valueOf(item.getId()));
            }
            buffer.append(spacer);
        }
        return buffer.toString();
    }

    /**
     * Returns the names of the selected groups as strings, in list order, or null when no groups
     * are loaded. An empty list means nothing is selected.
     */
    public ArrayList getSelectedValues() {
        if (items == null) {
            return null;
        }

        ArrayList result = new ArrayList();
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            ContactGroup item = (ContactGroup) iter.next();

            if (item.isSelected()) {
                result.add(String.valueOf(item.getName()));
            }
        }
        return result;
    }

    /**
     * Loads the groups at once from the base context, so the adapter can be bound as soon as it is
     * built. The activity is kept for the label lookup in getView.
     */
    public ContactGroupAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadItems(this.activity.getBaseContext());
        if (items != null) {
            notifyDataSetChanged();
        }
    }

    public void setSelectAll(boolean all) {
        this.selectAll = all;
    }

    /**
     * Unselects every group and refreshes the list so visible checkboxes lose their ticks. It does
     * nothing while no groups are loaded.
     */
    public void clearSelection() {
        if (this.items == null) {
            return;
        }
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            ContactGroup item = (ContactGroup) iter.next();
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * read all the data, update the itemsList
     */
    public void loadItems(Context context) {
        items = ContactUtils.getAllGroups(context);
        // inform the view of this change
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row and not the group.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row;
        // Reuses a recycled row when the list offers one and inflates the group layout only for a
        // new row.
        if (convertView == null) {
            row = inflater.inflate(this.itemLayoutRes, null);
        } else {
            row = convertView;
        }

        final ContactGroup item = (ContactGroup) getItem(position);

        TextView labelText = row.findViewById(R.id.label_item);
        CheckBox chk = row.findViewById(R.id.group_item_checkbox);

        row.setTag(new GroupViewHolder(labelText, chk));

        // The listener reads its group from the checkbox tag, not from the captured item, so a
        // recycled row always acts on the group it currently shows.
        chk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectAll) {
                    clearSelection();
                }
                CheckBox cb = (CheckBox) view;
                ContactGroup item = (ContactGroup) cb.getTag();

                item.setSelected(cb.isChecked());
            }
        });

        // Tag and checked state are reset on every bind. setChecked does not fire the click
        // listener, so restoring a recycled box leaves the model unchanged.
        chk.setTag(item);
        chk.setChecked(item.isSelected());

        // The row shows the label that ContactUtils.getGroupLabel derives from the group name, not
        // the raw name.
        labelText.setText(ContactUtils.getGroupLabel(this.activity, item.getName()));

        return row;
    }
}
