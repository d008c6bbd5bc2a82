package wxlist;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds a WeChat number row's text and checkbox.
 */
public class WxNumberViewHolder {
    private TextView textView;
    private CheckBox checkBox;

    public WxNumberViewHolder(TextView textView, CheckBox checkBox) {
        this.textView = textView;
        this.checkBox = checkBox;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
