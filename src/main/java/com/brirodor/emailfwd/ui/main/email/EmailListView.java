package com.brirodor.emailfwd.ui.main.email;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of monitored mailboxes in MonitoredEmailsFragment.
 */
public class EmailListView extends ListView {

    public EmailListView(Context context) {
        super(context);
    }

    public EmailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
