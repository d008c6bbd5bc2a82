/*
 * Backs a ListView of messages, each row showing a contact-resolved title, a relative time and a
 * shortened body. getView binds rows through a ViewHolder. A tap opens NewMessageDetailActivity,
 * and a long press opens a one-entry menu dialog whose entry leads through onItemSelected to a
 * delete confirmation. In selection mode, a checkbox records per-message choices in
 * selectedStates. setActivity must be called before rows are used, since the dialogs and the
 * detail launch go through that activity.
 */
package app.sms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.ISMS;
import com.brirodor.emailfwd.domain.TagedMessage;
import com.brirodor.emailfwd.ui.misc.NewMessageDetailActivity;
import com.brirodor.emailfwd.ui.misc.SMSListActivity;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

import app.dialog.ThemedDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsListAdapter extends BaseAdapter {
    private Context context;
    private List messages = null;
    /**
     * Static and reassigned by each constructor, so all adapters inflate through the inflater of
     * the most recently created one.
     */
    private static LayoutInflater inflater;
    final static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 2012-12-15 18:04:01
    private SMSListActivity activity;
    Dialog listDialog;
    private ListView listView;
    private ArrayAdapter dialogAdapter;
    /**
     * Static menu labels, filled once by the first adapter's initDialog from that adapter's
     * context and reused by every later adapter; position 0 in this list is what onItemSelected
     * treats as delete.
     */
    private static List menuItems;
    private boolean selectionMode = false;
    private boolean allSelected = false;
    /**
     * Maps message id to a Boolean checked state; an id with no entry counts as unchecked.
     */
    private Map selectedStates = new HashMap();

    public SmsListAdapter(Context c) {
        this.context = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedStates.clear();
        initDialog();
    }

    public void setActivity(SMSListActivity a) {
        this.activity = a;
    }

    /**
     * Keeps the caller's list itself, so removeItem's deletions change the caller's list too.
     */
    public void setMessages(List messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    public void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
        this.notifyDataSetChanged();
    }

    private void removeItem(ISMS message) {
        if (this.messages != null) {
            this.messages.remove(message);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation and acts only when the listener reports choice 0. A TagedMessage gets
     * a forward-log entry written for its id rather than a delete; any other message is deleted by
     * id. Either way, the message then leaves the shown list.
     */
    private void confirmDelete(ISMS message) {
        DialogUtils.showConfirmDialog(this.activity, null,
                this.activity.getString(R.string.confirm_delete),
                new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        if (which == 0) {
                            if (message instanceof TagedMessage) {
                                SmsForwardUtils.writeForwardLog(activity, message.getMessageId());
                                Toast.makeText(activity, 2131755502, Toast.LENGTH_LONG).show();
                            } else {
                                SmsForwardUtils.deleteSmsById(activity, message.getMessageId());
                                Toast.makeText(activity, 2131755500, Toast.LENGTH_LONG).show();
                            }
                            removeItem(message);
                        }
                    }
                });
    }

    private void initDialog() {
        if (menuItems == null) {
            menuItems = new ArrayList();
            menuItems.add(context.getString(2131756619));
        }
    }

    /**
     * Builds a fresh dialog on each call, so every long press replaces listDialog, listView and
     * dialogAdapter with new ones.
     */
    private void createListDialog() {
        listDialog = new ThemedDialog(activity);
        listDialog.setContentView(2131427579);
        listView = (ListView) listDialog.findViewById(R.id.list);
        dialogAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1,
                android.R.id.text1);
        listView.setAdapter(dialogAdapter);
        listDialog.setCancelable(true);
        listDialog.setTitle(2131756620);
    }

    /**
     * Any exception from the launch is caught and ignored, so a failed open leaves the list as it
     * is.
     */
    private void openMessageDetail(ISMS message) {
        Intent intent = new Intent(context, NewMessageDetailActivity.class);
        intent.putExtra("smsIn", message);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Menu positions map straight to actions: 0 confirms a delete, while any other position, or a
     * null message, does nothing.
     */
    public void onItemSelected(ISMS message, int item) {
        if (message == null) return;
        if (item == 0) {
            confirmDelete(message);
        }
    }

    private void showMenu(ISMS message) {
        createListDialog();
        dialogAdapter.clear();
        for (String mi : (List<String>) menuItems) {
            dialogAdapter.add(mi);
        }

        // The listener captures this row's message, so the chosen position acts on the message
        // that was long-pressed, and the dialog closes after every choice.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                onItemSelected(message, position);
                listDialog.dismiss();
            }
        });
        listDialog.show();
    }

    @Override
    public int getCount() {
        return this.messages == null ? 0 : this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With every row disabled, the ListView fires no item clicks of its own; taps and long presses
     * reach the listeners set on rowLayout in getView instead.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView bodyView;
        RelativeLayout rowLayout;
        CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        TextView titleView, timeView, bodyView;
        final View rowLayout;

        // A recycled convertView reuses its tagged ViewHolder, so every view set below may still
        // hold the previous message's values unless overwritten.
        if (convertView == null) {
            convertView = inflater.inflate(2131427578, null);

            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.bodyView = (TextView) convertView.findViewById(R.id.body);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rowLayout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        titleView = holder.titleView;
        timeView = holder.timeView;
        bodyView = holder.bodyView;
        rowLayout = holder.rowLayout;

        final ISMS message = getMessage(position);

        if (message == null) return convertView;

        // Type 0 titles use the sender address and type 1 titles the recipient. Each address is
        // replaced by a contact name when lookup finds a non-blank one, then prefixed with a
        // resource string and a space. Other types leave the title untouched.
        if (message.getType() == 0) {
            String senderContact = ContactUtils.lookupName(context, message.getFromAddress());
            if (null == senderContact || senderContact.trim().length() == 0) {
                titleView.setText(message.getFromAddress());
            } else {
                titleView.setText(senderContact);
            }
            titleView.setText(parent.getContext().getString(2131755095) + " " + titleView.getText());
        }

        if (message.getType() == 1) {
            String receiverContact = ContactUtils.lookupName(context, message.getToAddress());
            if (null == receiverContact || receiverContact.trim().length() == 0) {
                titleView.setText(message.getToAddress());
            } else {
                titleView.setText(receiverContact);
            }
            titleView.setText(parent.getContext().getString(2131755097) + " " + titleView.getText());
        }

        // A zero occur time leaves the time text unchanged.
        if (message.getOccurTime() != 0) {
            timeView.setText(DateTimeUtils.formatElapsed(context, message.getOccurTime()));
        }
        String txt = message.getBody();
        // Bodies over 70 characters are cut to 70 plus an ellipsis, so a 100-character body shows
        // as 73 characters; a null body clears the text.
        if (txt != null && txt.length() > 70) {
            txt = txt.substring(0, 70) + "...";
        }
        bodyView.setText(txt);

        if (rowLayout != null) {
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMessageDetail(message);
                }
            });

            rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu(message);
                    return true;
                }
            });
        }

        CheckBox cb = holder.checkBox;
        if (this.selectionMode) {
            cb.setVisibility(View.VISIBLE);
            // The new listener is attached before setChecked, so the change it triggers is
            // recorded under this message's id rather than the id the recycled checkbox showed
            // before. It writes back the same value just read.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedStates.put(message.getMessageId(), Boolean.valueOf(isChecked));
                }
            });
            boolean checked = false;
            if (selectedStates.get(message.getMessageId()) != null) {
                checked = (Boolean) selectedStates.get(message.getMessageId());
            }
            cb.setChecked(checked);
        } else {
            cb.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns null when no list is set; a position outside the list throws from List.get.
     */
    public ISMS getMessage(int position) {
        if (this.messages == null) return null;
        return (ISMS) this.messages.get(position);
    }

    /**
     * Sets every message to the opposite of allSelected, then flips the flag. The first call
     * checks all and the next unchecks all, whatever was checked by hand in between.
     */
    public void toggleSelectAll() {
        if (this.messages == null) return;
        for (com.brirodor.emailfwd.domain.ISMS m : (List<ISMS>) this.messages) {
            this.selectedStates.put(m.getMessageId(), !this.allSelected);
        }
        this.allSelected = !this.allSelected;
        notifyDataSetChanged();
    }
}
