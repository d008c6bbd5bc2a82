package ui.smslist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one row of the SMS list (layout msg_in_item), kept in the row's tag: the incoming and
 * outgoing parts, the selection box and the forward-state views that MessageStateView fills.
 */
public class ItemViews {
    public View rootView;
    public FrameLayout frameView;
    public RelativeLayout inLayout;
    public RelativeLayout outLayout;
    public RelativeLayout extraLayout;
    public RelativeLayout checkLayout;
    public RelativeLayout fwdContainer;
    public CheckBox selectBox;
    public TextView fromText;
    public TextView inBodyText;
    public TextView inTimeText;
    public TextView outTimeText;
    public TextView outBodyText;
    public TextView toText;
    public TextView inFwdView;
    public TextView inExtraView;
    public TextView outFwdView;
    public TextView extraText;
    public TextView numberText;
    public TextView outTextView;
    public TextView outStateView;
    public TextView inStateView;
    public TextView netBadgeIn;
    public TextView netBadgeOut;
    public ImageView unreadIcon;
    // forward states
    public TextView fwdText;
    public TextView fwdWxText;
    public TextView fwdNetText;
    public TextView fwdToWebText;
    public TextView feishuText;
    public TextView dingdingText;
    public TextView emailText;
    public TextView wzbotText;
    public TextView helpText;
    public TextView setupText;
    public ImageView favIcon;
}
