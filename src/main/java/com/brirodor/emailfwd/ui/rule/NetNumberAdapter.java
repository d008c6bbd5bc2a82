/*
 * Shows the numbers returned by FwdByNetPushUtils.getNetNumbers as checkable rows and reports
 * which ones were ticked. loadNumbers wraps each number string as an unchecked NetNumber in the
 * shared numbers list, which getCount, getItem and getView read. Each row's checkbox writes its
 * state back into the NetNumber it is tagged with. getCheckedNumbers gathers the ticked numbers,
 * checkAll and clearChecked set every item at once and redraw, and setClearOnCheck makes a tick
 * clear the others first.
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

import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.NetNumber;
import com.brirodor.emailfwd.utils.FwdByNetPushUtils;
import text.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类NetNumberAdapter.java的实现描述：通过服务器推送的号码适配器
 * 
 */
public class NetNumberAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Holds the NetNumber items, or null when no numbers are available, in which case the list
     * shows no rows.
     */
    private List numbers;
    /** layout id for item view **/
    private int itemLayoutId = R.layout.rule_item;
    Activity activity;

    /**
     * When set, a checkbox click unchecks all items before the clicked one takes its new state,
     * giving single selection.
     */
    private boolean clearOnCheck; //用于选择时单选

    public NetNumberAdapter(Activity act) {
        activity = act;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loads the numbers now so the first count the list view asks for already reflects them.
        loadNumbers(activity.getBaseContext());
        if (numbers != null)
            notifyDataSetChanged();
    }

    /** transfer the string number array to list of object **/
    private List toNumbers(List numbers) {
        // A list that ListUtils reports as empty becomes null. Every other string becomes a
        // NetNumber that starts unchecked.
        if (ListUtils.isEmpty(numbers)) {
            return null;
        }
        List retList = new ArrayList();

        for (String number : (List<String>) numbers) {
            retList.add(new NetNumber(number, false));
        }

        return retList;
    }

    /**
     * 获取选中的号码
     **/
    public ArrayList getCheckedNumbers() {
        // Returns null before any numbers are loaded and an empty list when nothing is ticked;
        // otherwise it returns the ticked numbers as strings, in list order.
        if (numbers == null)
            return null;
        ArrayList retArray = new ArrayList();
        for (NetNumber sender : (List<NetNumber>) numbers) {
            if (sender.isChecked()) {
                retArray.add(String.valueOf(sender.getNumber()));
            }
        }
        return retArray;
    }

    /**
     * 全选
     **/
    public void checkAll() {
        // Ticks every item, then redraws so all visible checkboxes show the change.
        if (numbers == null)
            return;

        for (NetNumber sender : (List<NetNumber>) numbers) {
            if (sender.isChecked() == false) {
                sender.setChecked(true);
            }
        }

        notifyDataSetChanged();

    }

    /**
     * auto clear other checked ones when an item is checked
     **/
    public void setClearOnCheck(boolean clearOnCheck) {
        this.clearOnCheck = clearOnCheck;
    }

    /**
     * Unticks every item and redraws, and it does nothing when no list is loaded.
     */
    public void clearChecked() {
        if (numbers == null)
            return;

        for (NetNumber sender : (List<NetNumber>) numbers) {
            if (sender.isChecked()) {
                sender.setChecked(false);
            }
        }

        notifyDataSetChanged();
    }

    public void loadNumbers(Context context) {
        // Rebuilding from the source discards all earlier ticks, because toNumbers creates every
        // item unchecked.
        numbers = toNumbers(FwdByNetPushUtils.getNetNumbers(context));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return numbers == null ? 0 : numbers.size();
    }

    @Override
    public Object getItem(int arg0) {
        return numbers == null ? null : numbers.get(arg0);
    }

    /**
     * The position doubles as the row id.
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(itemLayoutId, null);
        }

        // getItem returns null only when numbers is null, and then getCount is zero, so getView is
        // not asked for rows.
        NetNumber sender = (NetNumber) getItem(position);

        TextView number = (TextView) vi.findViewById(R.id.tvNetGroup);
        CheckBox checkbox = (CheckBox) vi.findViewById(R.id.cbCheck);
        RuleItemHolder holder = new RuleItemHolder(number, checkbox);
        vi.setTag(holder);

        // A new listener is attached on each bind; it finds its NetNumber through the checkbox tag
        // rather than the row position.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearOnCheck) {
                    clearChecked();
                }
                // Runs after any clearing, so the clicked item's fresh state is the one that
                // survives.
                NetNumber senderTag = (NetNumber) ((CheckBox) v).getTag();
                senderTag.setChecked(((CheckBox) v).isChecked());
            }
        });
        // The tag is set before setChecked, and setChecked does not trigger the click listener, so
        // binding never changes the model.
        checkbox.setTag(sender);
        checkbox.setChecked(sender.isChecked());

        number.setText(sender.getNumber());

        return vi;
    }

}
