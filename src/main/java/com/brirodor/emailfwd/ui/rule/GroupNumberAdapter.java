/*
 * Shows push-target groups, read as JSON from SettingsStore under the key DB_NET_GROUPS, as rows
 * with a name and a checkbox, and reports which ones were ticked. loadGroups parses the stored
 * JSON into the shared groupItems list, which getCount, getItem and getView all read. Each row's
 * checkbox writes its state straight back into the item object it is tagged with.
 * getCheckedGroupIds then collects the ids of ticked items, and setClearOnCheck turns ticking into
 * single selection by clearing all items before the clicked one is set.
 */
package com.brirodor.emailfwd.ui.rule;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.NetGroupNumber;
import com.brirodor.emailfwd.domain.NetNumber;
import com.brirodor.emailfwd.utils.FwdByNetPushUtils;
import com.brirodor.emailfwd.utils.JsonConverters;
import text.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类GroupNumberAdapter.java的实现描述：通过服务器推送的群发号码适配器
 * 
 */
public class GroupNumberAdapter extends BaseAdapter {
    /**
     * Obtained from the activity in the constructor; getView uses it to inflate rule_item rows.
     */
    private LayoutInflater inflater = null;
    /**
     * Holds the NetGroupNumber items. It is null when nothing is stored, and getCount reports that
     * as zero rows.
     */
    private List groupItems;
    /** layout id for item view **/
    private int itemLayoutId = R.layout.rule_item;
    Activity activity;

    /**
     * When true, every checkbox click first clears all items, so at most one item stays checked.
     */
    private boolean clearOnCheck; //用于选择时单选

    public GroupNumberAdapter(Activity act) {
        activity = act;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loading here fills groupItems before the list view first asks for a count.
        loadGroups(activity.getBaseContext());
        if (groupItems != null)
            notifyDataSetChanged();
    }

    /** transfer the string number array to list of object **/
    private List toGroupItems(List numbers) {
        // Wraps each string as an unchecked NetGroupNumber. An input that ListUtils reports as
        // empty yields null rather than an empty list.
        if (ListUtils.isEmpty(numbers)) {
            return null;
        }
        List retList = new ArrayList();

        for (String number : (List<String>) numbers) {
            retList.add(new NetGroupNumber(number, false));
        }

        return retList;
    }

    /**
     * get checked groups
     **/
    public ArrayList getCheckedGroupIds() {
        // Returns null when no groups are loaded and an empty list when none is checked. Each id
        // becomes its decimal string, so checked ids 3 and 7 give ["3", "7"].
        if (groupItems == null)
            return null;
        ArrayList retArray = new ArrayList();
        for (NetGroupNumber sender : (List<NetGroupNumber>) groupItems) {
            if (sender.isChecked()) {
                retArray.add(String.valueOf(sender.getGroupId()));
            }
        }
        return retArray;
    }

    /**
     * auto clear other checked ones when an item is checked
     **/
    public void setClearOnCheck(boolean clearOnCheck) {
        this.clearOnCheck = clearOnCheck;
    }

    /**
     * Unchecks every item and redraws, so the visible checkboxes follow the model again.
     */
    public void clearChecked() {
        if (groupItems == null)
            return;

        for (NetGroupNumber sender : (List<NetGroupNumber>) groupItems) {
            if (sender.isChecked()) {
                sender.setChecked(false);
            }
        }

        notifyDataSetChanged();
    }

    public void loadGroups(Context context) {
        // The groups are the ones saved by EditFwdByNetGroupTargetsActivity, with their ids.
        String json = SettingsStore.getInstance(context).getValue(context, "DB_NET_GROUPS");
        // A blank stored value leaves the list null. Otherwise the parsed array is copied into a
        // new ArrayList, so each reload replaces the previous items and drops any ticks made in
        // the list.
        groupItems = TextUtils2.isBlank(json) ? null
                : new ArrayList(JsonConverters.jsonToList(NetGroupNumber[].class, json));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupItems == null ? 0 : groupItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return groupItems == null ? null : groupItems.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Row ids are simply positions.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row view is reused, but its holder, tag and click listener are rebuilt on
        // every bind.
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(itemLayoutId, null);
        }

        NetNumber sender = (NetNumber) getItem(position);

        TextView groupName = (TextView) vi.findViewById(R.id.tvNetGroup);
        CheckBox checkbox = (CheckBox) vi.findViewById(R.id.cbCheck);
        RuleItemHolder holder = new RuleItemHolder(groupName, checkbox);
        vi.setTag(holder);

        // The listener reads its item from the checkbox tag, so it acts on whichever item is
        // currently bound to this possibly recycled checkbox.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing happens before the clicked item is updated; in the other order, the
                // tick just made would be wiped as well.
                if (clearOnCheck) {
                    clearChecked();
                }
                NetNumber senderTag = (NetNumber) ((CheckBox) v).getTag();
                senderTag.setChecked(((CheckBox) v).isChecked());
            }
        });
        checkbox.setTag(sender);
        // This only mirrors the model into the view: an OnClickListener fires on user clicks, not
        // on a programmatic setChecked.
        checkbox.setChecked(sender.isChecked());

        groupName.setText(sender.getNumber());

        return vi;
    }

}
