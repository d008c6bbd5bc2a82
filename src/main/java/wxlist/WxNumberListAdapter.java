package wxlist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.WxNumber;
import com.brirodor.emailfwd.utils.WxForwarder;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat target numbers (WxForwarder.getNumbers) as a checkable list; the activity toggles a
 * row on item click.
 */
public class WxNumberListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<WxNumber> numbers = new ArrayList<WxNumber>();
    private boolean singleSelectionMode;

    public WxNumberListAdapter(Activity act) {
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSingleSelectionMode(boolean singleSelectionMode) {
        this.singleSelectionMode = singleSelectionMode;
    }

    public void reload(Context context) {
        numbers = new ArrayList<WxNumber>();
        List list = WxForwarder.getNumbers(context);
        if (list != null) {
            for (Object number : list) {
                numbers.add(new WxNumber(String.valueOf(number), false));
            }
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (WxNumber number : numbers) {
            number.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void unselectAll() {
        for (WxNumber number : numbers) {
            number.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedNumbers() {
        ArrayList<String> ret = new ArrayList<String>();
        for (WxNumber number : numbers) {
            if (number.isChecked()) {
                ret.add(number.getNumber());
            }
        }
        return ret;
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.rule_item, null);
        }
        WxNumber number = numbers.get(position);
        TextView text = (TextView) vi.findViewById(R.id.tvNetGroup);
        CheckBox checkBox = (CheckBox) vi.findViewById(R.id.cbCheck);
        // The row click toggles the item, so the checkbox itself only shows the state.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        vi.setTag(new WxNumberViewHolder(text, checkBox));
        text.setText(number.getNumber());
        checkBox.setChecked(number.isChecked());
        return vi;
    }
}
