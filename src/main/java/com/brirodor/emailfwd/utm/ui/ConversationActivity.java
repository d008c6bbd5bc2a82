/*
 * Shows one SMS thread and sends replies, or starts a new thread when no thread ID arrives.
 * onCreate reads the thread ID extra, where 0 means none, binds the views and opens SmsDbHelper.
 * onResume then, for a nonzero ID, hides the recipient input and runs LoadMessagesTask. That task
 * reads the thread and marks it read off the main thread, then replaces the message list and
 * installs a fresh ConversationAdapter. Sending splits the text with SmsManager, saves the
 * outgoing SMS through SmsForwarder and appends it to the shown list. The task, the send handler
 * and the nested receiver all reach the messages list through the static accessors at the end.
 */
package com.brirodor.emailfwd.utm.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SmsDbHelper;
import com.brirodor.emailfwd.domain.SMS;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.SmsForwarder;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing a single conversation
 */

public class ConversationActivity extends BaseSubActivity implements View.OnClickListener {
    //Views
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    LinearLayout inputLayout;
    EditText recipientInput, messageInput;
    Button infoButton, sendButton;

    /**
     * Obtained in onCreate with SmsManager.getDefault() and used both to split outgoing text into
     * parts and to send them.
     */
    SmsManager smsManager;
    /**
     * Created at the end of onCreate, before onResume runs; every thread lookup, read, delete and
     * mark-read in this activity goes through it.
     */
    SmsDbHelper smsDatabase;
    /**
     * Replaced, not updated, whenever the list object changes: by LoadMessagesTask and by the
     * first send in a new thread. It stays null until one of those runs, which is why the send
     * handler checks it before notifying.
     */
    public ConversationAdapter adapter;
    /**
     * Rows shown in the RecyclerView. LoadMessagesTask swaps in a different list object, so code
     * must read the field (or getMessages) each time rather than keep its own reference.
     */
    private List<SMS> messages = new ArrayList<>();

    //Extras from starting intent
    int threadId;
    Intent intent;

    //Cancel notifications on resume
    private void cancelNotifications() {
        // cancelAll clears every notification this app has shown, not only those for this thread;
        // onResume calls this each time the screen comes back.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    //Delete this conversation with dialog confirmation
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_title_delete));
        builder.setMessage(getString(R.string.message_delete_conversation));
        builder.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the thread by its ID through SmsDbHelper, then leaves the screen so the
                // deleted conversation is not left on display.
                smsDatabase.deleteThread(threadId);
                onBackPressed();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }    //On options menu select

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the toolbar's up arrow and is handled like back; delete opens the
        // confirmation dialog; any other item goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.delete:
                showDeleteDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getToolbarId() {
        // Gives the base class the ID of the toolbar view in this activity's layout.
        return R.id.toolbar;
    }

    //Ask for permissions
    public void requestSmsPermissions() {
        // Request code 1, passed below, is the value that onRequestPermissionsResult matches.
        String[] permissions = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS};
        boolean smsGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
        boolean receiveGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;

        // Asks when either permission is missing.
        if (!smsGranted || !receiveGranted)
            ActivityCompat.requestPermissions(this, permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Assumes results for both SEND_SMS and RECEIVE_SMS in that order; a denial asks
                // again unless the request was cancelled or denied permanently.
                if (grantResults.length > 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)))
                    requestSmsPermissions();
                break;
            }
        }
    }

    //Set the title from the address of the first message
    public void updateTitle() {
        // Reads element 0, so at least one message must be loaded; in the shown code it is called
        // only after LoadMessagesTask has filled the list. Removing the plus turns an address such
        // as +15551234 into 15551234, which then passes the digits-only test.
        String address = (messages.get(0).get_address()).replace("+", "");

        // An address made only of digits is looked up in contacts for a display name; anything
        // else, such as a sender with letters, is shown as it is.
        if (address.matches("[0-9]+"))
            setTitle(ContactUtils.getNameByNumber(getApplicationContext(), address));
        else
            setTitle(address);
    }

    //Load convo in background and post it
    class LoadMessagesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread in doInBackground and handed to the activity in
         * onPostExecute, which runs on the main thread.
         */
        private List<SMS> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getProgressBar(ConversationActivity.this).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Database work runs off the main thread. The thread is marked read only after its
            // messages have been fetched.
            loaded = smsDatabase.getMessagesForThread(threadId);

            smsDatabase.markThreadRead(threadId);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            getMessages(ConversationActivity.this).clear();
            // The list reference is replaced, so any adapter built earlier still points to the old
            // list; a new adapter is built below for this reason.
            setMessages(ConversationActivity.this, loaded);
            adapter = new ConversationAdapter(getMessages(ConversationActivity.this));
            getRecyclerView(ConversationActivity.this).setAdapter(adapter);
            adapter.notifyDataSetChanged();
            getProgressBar(ConversationActivity.this).setVisibility(View.INVISIBLE);
            // Scrolls to the last index, size minus one, so the newest message is in view.
            getRecyclerView(ConversationActivity.this).scrollToPosition(getMessages(ConversationActivity.this).size() - 1);
            updateTitle();
        }
    }

    @Override
    public void onClick(View view) {
        // The info button only shows a toast; all sending work is in the send branch.
        switch (view.getId()) {
            case R.id.btnNumberInfo:
                Toast.makeText(ConversationActivity.this, getString(R.string.toast_not_thread_view), Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnSendMessage:
                boolean updateAdapter = false;
                String recipient = null;
                // A threadId of 0 means the screen was opened without a thread. The thread ID is
                // then looked up from the typed recipient, and the adapter has to be built after
                // sending.
                if (threadId == 0) { //Check first if threadId was passed in intent
                    threadId = smsDatabase.getThreadIdForAddress(recipientInput.getText().toString());
                    recipient = recipientInput.getText().toString();
                    updateAdapter = true;
                } else
                    recipient = smsDatabase.getAddressForThread(threadId);
                boolean invalidRecipient = recipient == null || recipient.equals("");
                // Only digits and plus signs are accepted: +15551234 passes, while 555-1234 or a
                // contact name shows the not-a-number toast.
                if (invalidRecipient || !recipient.matches("[0-9\\+]+")) {
                    Toast.makeText(ConversationActivity.this, getString(R.string.toast_not_a_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty message stops here without any toast.
                if (messageInput.getText().toString().isEmpty())
                    return;
                ArrayList<String> parts;
                // divideMessage splits the text into SMS-sized parts; if it throws, the whole text
                // is sent as one part instead.
                try {
                    parts = smsManager.divideMessage(messageInput.getText().toString());
                } catch (Exception e) {
                    parts = new ArrayList<>();
                    parts.add(messageInput.getText().toString());
                }
                // No sent or delivery intents are passed, so nothing reports the outcome back
                // here, and the success toast below is shown regardless.
                smsManager.sendMultipartTextMessage(recipient, null, parts, null, null);
                SMS sms = new SMS(recipient, messageInput.getText().toString(), 1
                        , DateTimeUtils.now(), threadId, 2);
                // Saved through SmsForwarder and also appended to the in-memory list, so it
                // appears without reloading the thread.
                SmsForwarder.saveSms(this, sms);
                messages.add(sms);
                // In a new thread no adapter exists yet, because onResume loads only for a nonzero
                // ID. A new adapter is installed, the recipient row is hidden and the title
                // becomes the contact name.
                if (updateAdapter) {
                    adapter = new ConversationAdapter(messages);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    inputLayout.setVisibility(View.INVISIBLE);
                    setTitle(ContactUtils.getNameByNumber(getApplicationContext(), recipient));
                    messageInput.setText("");
                } else {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    messageInput.setText("");
                }
                recyclerView.smoothScrollToPosition(messages.size());
                Toast.makeText(ConversationActivity.this, getString(R.string.message_sent), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //---Override methods---
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_view_conversation);
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // A missing extra gives 0, which the rest of the activity treats as a new conversation
        // that has no thread yet.
        threadId = intent.getIntExtra(getString(R.string.thread_id), 0);
        setTitle(getString(R.string.title_conversation));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.messageList);
        inputLayout = (LinearLayout) findViewById(R.id.inputContainer);
        recipientInput = (EditText) findViewById(R.id.txtRecipient);
        messageInput = (EditText) findViewById(R.id.txtMessage);
        infoButton = (Button) findViewById(R.id.btnNumberInfo);
        sendButton = (Button) findViewById(R.id.btnSendMessage);
        sendButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        smsManager = SmsManager.getDefault();
        // Asked on every creation when either permission is missing. The request does not wait for
        // the user's answer before the rest of setup continues.
        requestSmsPermissions();
        smsDatabase = new SmsDbHelper(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_view_conversation, menu);
        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reloads on every resume, so coming back from another screen refreshes the list. New
        // conversations keep the recipient input visible.
        if (threadId != 0) { //if passed-in thread ID is existing
            inputLayout.setVisibility(View.INVISIBLE);
            new LoadMessagesTask().execute();
        }
        cancelNotifications();
    }

    /**
     * Turns an SMS_RECEIVED broadcast into rows in the activity's shown list and refreshes its
     * adapter after each one. Each PDU becomes its own row, so the parts are not joined by sender.
     */
    public class SMSBroadcastReceiver extends BroadcastReceiver {
        ConversationActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();           //---get the SMS message passed in---
                SmsMessage[] msgs = null;
                if (bundle != null) {
                    //---retrieve the SMS message received---
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    int msgs_size = pdus.length;

                    msgs = new SmsMessage[msgs_size];
                    SmsDbHelper smsDatabase = new SmsDbHelper(context);

                    for (int i = 0; i < msgs_size; i++) {
                        // The broadcast's format extra is passed to createFromPdu so each PDU is
                        // decoded in the encoding that the broadcast names.
                        String format = bundle.getString("format");
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                        getMessages(activity).add(new SMS(msgs[i].getOriginatingAddress(), msgs[i].getMessageBody(), smsDatabase.getThreadIdForAddress(msgs[i].getOriginatingAddress())
                                , DateTimeUtils.now()));
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Static accessors let the nested task and receiver reach the activity's fields through an
     * explicit activity reference.
     */
    static ProgressBar getProgressBar(ConversationActivity activity) {
        return activity.progressBar;
    }

    static RecyclerView getRecyclerView(ConversationActivity activity) {
        return activity.recyclerView;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what the current adapter shows
     * once notified.
     */
    static List<SMS> getMessages(ConversationActivity activity) {
        return activity.messages;
    }

    /**
     * Replaces the list object itself; any adapter built on the old list keeps showing the old
     * one.
     */
    static void setMessages(ConversationActivity activity, List<SMS> messages) {
        activity.messages = messages;
    }
}
