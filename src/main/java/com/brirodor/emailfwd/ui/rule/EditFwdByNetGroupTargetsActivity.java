/*
 * Manages a list of SMS net groups for this screen. Groups are created, imported or deleted on a
 * remote server, the list is shown locally, and the local list is written as JSON to the settings
 * store when saved. onCreate binds the views and calls loadGroups, which fills GroupAdapter from
 * the "DB_NET_GROUPS" key. The Add and Import buttons validate the typed name and then run a
 * blocking request on an RxJava io thread. The reply comes back on the main thread to a result
 * handler, which dismisses the shared progressDialog, parses the nested JSON reply, reports errors
 * and updates the adapter. Save checks the group quota, then writes the adapter's list back to the
 * same key and finishes.
 */
package com.brirodor.emailfwd.ui.rule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.NetGroupNumber;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.Base64Util;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.QrCodeHelper;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.JsonConverters;
import com.brirodor.emailfwd.utils.WebForwardUtils;
import com.syvotec.wozhuan3.common.domain.IFaceResponse;
import com.syvotec.wozhuan3.common.domain.NetGroupActionType;
import com.syvotec.wozhuan3.common.domain.NetGroupRequest;
import com.syvotec.wozhuan3.common.domain.NetGroupResponse;

import app.service.UrlConstants;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import com.brirodor.base.utils.TextUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

/**
 * 入口：点击保存，直接持久化短信组号到本地。
 * 本地组名保存在SS
 */
public class EditFwdByNetGroupTargetsActivity extends
        BaseSubActivity {

    /**
     * Matches one or more characters from a class of digits, '|', '*' and '-'. Inside brackets the
     * '|' is a literal character, not an alternation.
     */
    private static final Pattern numberPattern = Pattern
            .compile("[\\d|\\*|-]+");
    /**
     * One Gson instance serves both jobs: it turns NetGroupRequest objects into request bodies and
     * parses the nested server replies in parseGroupResponse.
     */
    private Gson gson = new Gson();
    /**
     * showProgress sets this field, and each result handler dismisses it. Only the most recently
     * shown dialog is held here.
     */
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance of this activity shares one client.
     */
    private static RemoteApiClient client = new RemoteApiClient();
    ListView listView;
    /**
     * Holds the single in-memory group list that the ListView shows and saveGroups persists.
     */
    GroupAdapter adapter;
    TextView hintView;
    TextView saveButton;
    TextView helpLink;
    Spinner mode;
    TextView btnAdd;
    TextView btnImport;
    EditText editName;
    EditText editId;
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the ids used here and the toolbar id
        // from getToolbarId already exist in the window.
        setContentView(R.layout.activity_edit_ss_rule);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.forward_to_group_sms));

        listView = (ListView) findViewById(R.id.list);
        TextView textView = (TextView) findViewById(R.id.empty);
        editId = (EditText) findViewById(R.id.edit_id);
        editName = (EditText) findViewById(R.id.edit_name);
        saveButton = (TextView) findViewById(R.id.save);
        helpLink = (TextView) findViewById(R.id.link_help_recv);
        hintView = (TextView) findViewById(R.id.hint);
        mode = (Spinner) findViewById(R.id.spinner_mode);
        btnAdd = (TextView) findViewById(R.id.button_add);
        btnImport = (TextView) findViewById(R.id.button_import);
        // The adapter must exist before initViews and loadGroups. Both of them reach it through
        // this field.
        adapter = new GroupAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(textView);

        initViews();
        loadGroups();
    }

    /**
     * Reads the JSON list stored under "DB_NET_GROUPS" and merges it into the adapter. An empty or
     * missing value, or a list that fails to parse to null, leaves the adapter as it is.
     */
    private void loadGroups() {
        SettingsStore settingsStore = SettingsStore
                .getInstance(EditFwdByNetGroupTargetsActivity.this);
        String json = settingsStore
                .getValue(EditFwdByNetGroupTargetsActivity.this,
                        "DB_NET_GROUPS");
        if (TextUtils2.isNotEmpty(json)) {
            // The stored JSON is an array of NetGroupNumber objects, in the format that saveGroups
            // writes with objectListToJson.
            List<NetGroupNumber> groups = JsonConverters.jsonToList(
                    NetGroupNumber[].class, json);
            if (groups != null) {
                adapter.addGroups(groups);
            }
        }
    }

    /**
     * Opens the receive-help page with an ACTION_VIEW intent. The View parameter makes it usable
     * as a layout onClick handler.
     */
    public void onViewRecvHelp(View v) {
        Uri uri = Uri.parse("http://www.vendor.example?t=help_ss");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws when no installed app can handle the intent. The catch turns that
        // into a toast instead of a crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.invalid_recv_help,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a confirm dialog labelled with the group name and id. The chosen button decides
     * whether the group is deleted on the server or only dropped from this screen's list.
     */
    private void showGroupMenu(final NetGroupNumber groupId) {
        String contextGroup = getString(R.string.setting_net_group_title) + ": " + groupId.getGroupName() + "（" + groupId.getGroupId() + ")";

        DialogUtils.showConfirmDialog(EditFwdByNetGroupTargetsActivity.this, null, contextGroup, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                // Choice 0 starts the remote delete. The local entry is then removed by name in
                // onDeleteGroupResult.
                if (choice == 0) {
                    //删除号码
                    deleteGroup(groupId);
                } else {
                    // Any other choice only removes the entry from the adapter, with no server
                    // call. The change is persisted only if Save is pressed later.
                    adapter.removeGroup(groupId);
                }
            }
        });
    }

    /**
     * Shows a dialog only when a reply was parsed and reports failure. A null reply or a
     * successful one shows nothing here.
     */
    private void showResponseError(NetGroupResponse resp) {
        if (resp != null && !resp.isSuccess()) {
            int resId = 0;
            // Each listed error code maps to a string resource. For example, 1006 shows
            // device_not_exists, while a code not listed leaves resId at 0 and no dialog appears.
            switch (resp.getErrorCode()) {
                case 1004:
                    resId = R.string.operation_failed;
                    break;
                case 1006:
                    resId = R.string.device_not_exists;
                    break;
                case 1002:
                    resId = R.string.email_exists;
                    break;
                case 1012:
                    resId = R.string.wrong_passwd;
                    break;
                case 1009:
                    resId = R.string.wrong_email_passwd;
                    break;
                case 1010:
                    resId = R.string.wrong_email_server;
                    break;
            }
            // other error codes are not reported
            if (resId != 0) {
                showErrorMessage(resId);
            }

        }

    }

    /**
     * Sends the add request off the main thread and passes the raw reply, or null on error, to
     * onAddGroupResult on the main thread.
     */
    private void addGroupAsync(final String groupName) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber)
                    throws InterruptedException, ExecutionException,
                    TimeoutException {
                // Any exception thrown here is delivered to onError by Observable.create. It is
                // not propagated to the io thread.
                String s = requestAddGroup(groupName);
                subscriber.onNext(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public void handleAddResponse(String s) {
                        onAddGroupResult(groupName, s);
                    }


                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Runs on the thread that subscribes, which is the main thread because a
                        // click handler calls this method. That makes creating the dialog here
                        // valid.
                        showProgress();
                    }

                    // Left empty because the emitter above never signals completion. The result is
                    // handled entirely in onNext or onError.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request is reported as a null reply, which onAddGroupResult
                        // turns into the operation_failed dialog.
                        onAddGroupResult(groupName, null);
                        AppLogger.logError(EditFwdByNetGroupTargetsActivity.this, "add group failed " + groupName, throwable);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleAddResponse((String) o);
                    }
                });
    }

    /**
     * Builds an Add request carrying the device id, the web user name and the Base64-encoded group
     * name. It posts the request as JSON to the URL chosen for that action type. It blocks, so it
     * is only called from the io thread.
     */
    private String requestAddGroup(String groupName) throws InterruptedException, ExecutionException, TimeoutException {
        NetGroupRequest req = new NetGroupRequest();
        req.setActionType(NetGroupActionType.Add);
        req.setDeviceId(App.getDeviceId(EditFwdByNetGroupTargetsActivity.this));
        req.setProperty("group_name", Base64Util.encodeBase64(groupName));
        req.setUserName(WebForwardUtils.getWebUserName(this));
        String url = UrlConstants.getMsgGroupUrl(req.getActionType());
        // Returns the raw response text. Parsing happens later in parseGroupResponse on the main
        // thread.
        return client.fetchTextWithBody(this, url, gson.toJson(req));
    }

    /**
     * Same as requestAddGroup with action Del, and it also sends the group id, so the server
     * receives both the encoded name and the id.
     */
    private String requestDeleteGroup(String groupName, String groupId) throws InterruptedException, ExecutionException, TimeoutException {
        NetGroupRequest req = new NetGroupRequest();
        req.setActionType(NetGroupActionType.Del);
        req.setDeviceId(App.getDeviceId(EditFwdByNetGroupTargetsActivity.this));
        req.setProperty("group_name", Base64Util.encodeBase64(groupName));
        req.setProperty("group_id", groupId);
        req.setUserName(WebForwardUtils.getWebUserName(this));
        String url = UrlConstants.getMsgGroupUrl(req.getActionType());
        return client.fetchTextWithBody(this, url, gson.toJson(req));
    }

    /**
     * Deletes the group on the server in the background. Whatever happens on the server,
     * onDeleteGroupResult removes the matching local entry by name afterwards. A null argument
     * does nothing.
     */
    private void deleteGroup(final NetGroupNumber netGroupNumber) {
        if (netGroupNumber == null) return;
        final String groupName = netGroupNumber.getGroupName();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber)
                    throws InterruptedException, ExecutionException,
                    TimeoutException {
                String s = requestDeleteGroup(netGroupNumber.getGroupName(), netGroupNumber.getGroupId());
                subscriber.onNext(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure passes a null reply. onDeleteGroupResult then shows no dialog,
                        // but its finally block still removes the local entry.
                        onDeleteGroupResult(groupName, null);
                        AppLogger.logError(EditFwdByNetGroupTargetsActivity.this, "add group failed " + groupName, throwable);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        showProgress();
                    }

                    @Override
                    public void onComplete() {
                        // Only reached if the source completes, and the emitter above never calls
                        // onComplete.
                        onDeleteGroupResult(groupName, null);
                    }

                    public void handleDeleteResponse(String s) {
                        onDeleteGroupResult(groupName, s);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleDeleteResponse((String) o);
                    }
                });

    }

    /**
     *
     * @param groupName 名称
     * @param groupId ID
     */
    private void importGroup(final String groupName, final String groupId) {
        // Registers an existing group id under the typed name on the server. On success
        // onImportGroupResult adds it locally with the id the user entered.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws InterruptedException,
                    ExecutionException, TimeoutException {
                String s = requestImportGroup(groupName, groupId);
                subscriber.onNext(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public void handleImportResponse(String s) {
                        onImportGroupResult(groupName, groupId, s);
                    }


                    @Override
                    public void onSubscribe(Disposable disposable) {
                        showProgress();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onImportGroupResult(groupName, groupId, null);
                        AppLogger.logError(EditFwdByNetGroupTargetsActivity.this, "import group failed " + groupName, throwable);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleImportResponse((String) o);
                    }
                });
    }

    private String requestImportGroup(String groupName, String groupId) throws InterruptedException, ExecutionException, TimeoutException {
        NetGroupRequest req = new NetGroupRequest();
        req.setActionType(NetGroupActionType.Import);
        req.setDeviceId(App.getDeviceId(EditFwdByNetGroupTargetsActivity.this));
        // Only the import request trims the Base64 output. The add and delete requests send it
        // unchanged.
        req.setProperty("group_name", Base64Util.encodeBase64(groupName).trim());
        req.setProperty("group_id", groupId);
        req.setUserName(WebForwardUtils.getWebUserName(this));
        String url = UrlConstants.getMsgGroupUrl(req.getActionType());
        return client.fetchTextWithBody(this, url, gson.toJson(req));
    }

    private void initViews() {
        bindClickListeners();
    }

    /**
     * Wires the Add, Import, Save and help handlers, then builds the mode spinner that decides
     * which of Add and Import is visible.
     */
    private void bindClickListeners() {

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern requires at least three characters: a first and last non-whitespace
                // character around one or more letters, digits, '-', '_' or CJK ideographs from
                // U+4E00 to U+9FA5. So "ab" and "a b c" are rejected, while "abc" and "my_group"
                // pass.
                String groupName = editName.getText().toString().trim();
                // toString never returns null, so in practice only an empty, already trimmed name
                // takes this branch.
                if (groupName == null || groupName.trim().length() == 0) {
                    Toast.makeText(EditFwdByNetGroupTargetsActivity.this.getBaseContext(), R.string.net_group_name_empty, Toast.LENGTH_LONG).show();
                } else if (!groupName.matches("^\\S[a-zA-Z0-9\\u4e00-\\u9fa5\\-_]+\\S$")) {
                    Toast.makeText(EditFwdByNetGroupTargetsActivity.this.getBaseContext(), R.string.invalid_net_group_name, Toast.LENGTH_LONG).show();
                } else {
                    // The name was already trimmed on read, so this trim does not change it.
                    final String groupNameToAdd = groupName.trim();
                    addGroupAsync(groupNameToAdd);
                }
            }
        });

        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //import
                String groupName = editName.getText().toString().trim();

                String id = editId.getText().toString().trim();
                // Both the id and the name must be non-empty. Either one missing reuses the
                // empty-name message.
                if (TextUtils2.isEmpty(id)
                        || TextUtils2.isEmpty(groupName)) {

                    Toast.makeText(EditFwdByNetGroupTargetsActivity.this.getBaseContext(), R.string.net_group_name_empty, Toast.LENGTH_LONG).show();
                } else if (!groupName.matches("^\\S[a-zA-Z0-9\\u4e00-\\u9fa5\\-_]+\\S$")) {
                    Toast.makeText(EditFwdByNetGroupTargetsActivity.this.getBaseContext(), R.string.invalid_net_group_name, Toast.LENGTH_LONG).show();
                } else {
                    // The id is only checked for being non-empty. The server's reply decides
                    // whether it is valid.
                    importGroup(groupName, id);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quota check comes first, so nothing is written when the list is already over
                // the limit.
                if (isGroupLimitReached()) {
                    // Pro and full channels only get a toast. Other channels are shown the QR code
                    // prompt instead.
                    if (AppUtils.isProChannel(EditFwdByNetGroupTargetsActivity.this) || AppUtils.isFullChannel(EditFwdByNetGroupTargetsActivity.this)) {
                        Toast.makeText(EditFwdByNetGroupTargetsActivity.this, R.string.group_limit_reached, Toast.LENGTH_LONG).show();
                    } else {
                        QrCodeHelper.promptQrCode(EditFwdByNetGroupTargetsActivity.this);
                    }
                } else {
                    // Groups added or imported on this screen reach storage only through this
                    // call, and leaving without Save keeps the stored list as it was.
                    saveGroups();
                    Toast.makeText(EditFwdByNetGroupTargetsActivity.this.getApplicationContext(), R.string.saved, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        helpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as onViewRecvHelp, but it opens a different page. The catch covers
                // the case where no app can handle the intent.
                Uri uri = Uri
                        .parse("http://www.vendor.example/recv/index.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(EditFwdByNetGroupTargetsActivity.this, R.string.invalid_recv_help,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        setupModeSpinner();
    }

    /**
     * Fills the spinner with two entries, "new group" and "import group", and toggles the buttons
     * and input fields to match the selected entry.
     */
    private void setupModeSpinner() {
        // 创建一个数据集合
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.new_group));
        list.add(getString(R.string.import_group));

// 创建一个数组适配器
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);

// 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// 将adapter 添加到spinner中
        mode.setAdapter(adapter);
        // Sets the new-group state up front, with Add visible and Import hidden, before any
        // selection event arrives.
        mode.setSelection(0);
        btnImport.setVisibility(View.GONE);
        btnAdd.setVisibility(View.VISIBLE);
        mode.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The mode is chosen by comparing the selected text with the two string resources,
                // so the list entries and these comparisons must use the same strings.
                String item = adapter.getItem(position);
                if (TextUtils2.isNotEmpty(item)) {
                    if (item.trim().equals(EditFwdByNetGroupTargetsActivity.this.getString(R.string.new_group))) {
                        btnImport.setVisibility(View.GONE);
                        btnAdd.setVisibility(View.VISIBLE);

                        editId.setVisibility(View.GONE);
                        editName.setVisibility(View.VISIBLE);
                    } else if (item.trim().equals(EditFwdByNetGroupTargetsActivity.this.getString(R.string.import_group))) {
                        // Import mode needs both a name and an id, so both edit fields are shown.
                        // New-group mode hides the id field.
                        btnAdd.setVisibility(View.GONE);
                        btnImport.setVisibility(View.VISIBLE);

                        editId.setVisibility(View.VISIBLE);
                        editName.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The list is over the limit only when its size is strictly greater than the quota. With a
     * quota of 3, three groups can still be saved and four cannot.
     */
    private boolean isGroupLimitReached() {
        if (adapter.getGroups() != null) {
            return adapter.getGroups().size() > LicenseManager.getQuota(this);
        } else {
            return false;
        }
    }

    /**
     * The reply is nested: the outer IFaceResponse carries, in its message field, a JSON string
     * that parses to NetGroupResponse. It returns null for a null outer object, an empty message,
     * or any parse error.
     */
    private NetGroupResponse parseGroupResponse(String jsonStr) {
        try {
            IFaceResponse resp = gson.fromJson(jsonStr, IFaceResponse.class);
            AppLogger.logInfo(this, "got add group resp:" + resp);
            if (resp != null) {
                if (TextUtils2.isNotEmpty(resp.getMessage())) {
                    NetGroupResponse netSMSAddResponse = gson.fromJson(resp.getMessage(),
                            NetGroupResponse.class);
                    return netSMSAddResponse;
                }
            }
        } catch (Exception e) {
            // Parse failures are logged and then fall through to return null. Callers treat that
            // the same as having no usable reply.
            AppLogger.logError("", e);
        }
        return null;
    }


    /**
     * Serializes the adapter's current list and stores it under "DB_NET_GROUPS", the key
     * loadGroups reads, so the saved order is the on-screen order.
     */
    private void saveGroups() {

        ArrayList<NetGroupNumber> nodes = adapter.getGroups();
        if (nodes != null) {
            String json = JsonConverters.objectListToJson(nodes);
            SettingsStore settingsStore = SettingsStore.getInstance(EditFwdByNetGroupTargetsActivity.this);
            settingsStore.putValue(this, "DB_NET_GROUPS", json);

        }
    }

    private void showErrorMessage(int messageId) {
        DialogUtils.showConfirmDialogByResId(this, R.string.hint, messageId, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                //do nothing.
            }
        });
    }

    /**
     * Keeps the groups in display order, with index 0 at the top of the list. Every mutation
     * notifies the ListView so it redraws.
     */
    private class GroupAdapter extends BaseAdapter {
        private List<NetGroupNumber> groups = new ArrayList<NetGroupNumber>();

        /**
         * Puts a new group at the top unless an equal element is already in the list. Either way
         * it triggers a redraw.
         */
        public void prependGroup(NetGroupNumber string) {
            if (groups.indexOf(string) == -1) {
                groups.add(0, string);
            }
            notifyDataSetChanged();
        }

        /**
         * Each new element is inserted at index 0, so a batch ends up reversed. Inserting [A, B,
         * C] into an empty list gives C, B, A, and elements already present by equals are skipped.
         */
        public void insertGroups(List<NetGroupNumber> numbers) {
            if (numbers != null) {
                if (numbers.size() > 0) {
                    for (NetGroupNumber num : numbers) {
                        if (groups.indexOf(num) == -1) {
                            groups.add(0, num);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Removes the first element equal to the argument. If there is no match, the list is
         * unchanged but a redraw still happens.
         */
        public void removeGroup(NetGroupNumber value) {
            groups.remove(value);
            notifyDataSetChanged();
        }

        /**
         * Removes only the first group whose name equals the argument and stops there. A group
         * with a null name would throw here.
         */
        public void removeGroupByName(String name) {
            Iterator<NetGroupNumber> i= groups.iterator();
            while (i.hasNext()) {
                NetGroupNumber n = i.next();
                if (n.getGroupName().equals(name)) {
                    i.remove();
                    notifyDataSetChanged();
                    break;
                }
            }
        }


        /**
         * Returns the adapter's own list rather than a copy. The cast holds because the field is
         * always created as an ArrayList.
         */
        public ArrayList<NetGroupNumber> getGroups() {
            return (ArrayList<NetGroupNumber>) groups;
        }

        /**
         * Ignores null or empty input. insertGroups already notifies, so the second notify only
         * repeats the redraw.
         */
        public void addGroups(List<NetGroupNumber> list) {
            if (list != null) {
                if (list.size() > 0) {
                    insertGroups(list);
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups == null ? null : groups.get(position);
        }

        @Override
        public long getItemId(int pos) {
            // The row position doubles as the item id, so ids change whenever entries are inserted
            // or removed.
            return pos;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // Each call inflates a new row from list_item_net_groupname and binds it to the group
            // at this position.
            LayoutInflater vi = (LayoutInflater) parent.getContext()
                    .getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(
                    R.layout.list_item_net_groupname, null);
            final NetGroupNumber value = (NetGroupNumber) getItem(position);

            if (value != null) {
                TextView name = (TextView) v
                        .findViewById(R.id.target_group_name);
                TextView btnMenu = (TextView) v.findViewById(R.id.menu);

                if (name != null) {
                    // The label shows the name with the id in brackets. A group named "team" with
                    // id 12 appears as "team(12)".
                    name.setText(value.getGroupName() +"(" + value.getGroupId() + ")");
                }
                if (btnMenu != null) {
                    // Each row's menu button captures its own group, so the menu acts on exactly
                    // the entry that was tapped.
                    btnMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showGroupMenu(value);
                        }
                    });
                }
            }

            return v;
        }
    }


    /**
     * Handles the add reply on the main thread. A null or empty reply shows operation_failed. A
     * parsed failure goes to showResponseError. A success adds the group under the id the server
     * assigned.
     */
    public void onAddGroupResult(final String groupName, String jsonStr) {

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
        // The check is double-negated: this branch runs when the reply is null or empty, which
        // includes every onError path.
        if (!TextUtils2.isNotEmpty(jsonStr)) {
            showErrorMessage(R.string.operation_failed);
            return;
        }
        NetGroupResponse resp = parseGroupResponse(jsonStr);
        showResponseError(resp);

        // showResponseError has already handled the failure case, so this block only runs for a
        // parsed, successful reply.
        if (resp != null && resp.isSuccess()) {
            Toast.makeText(EditFwdByNetGroupTargetsActivity.this, R.string.group_add_succeeded,
                    Toast.LENGTH_SHORT).show();
            NetGroupNumber g = new NetGroupNumber();
            // The new group's id comes only from the "groupId" entry of the reply's properties.
            // The name comes from what the user typed.
            g.setGroupId(resp.getProperties().get("groupId"));
            g.setGroupName(groupName);
            adapter.prependGroup(g);

            DialogUtils.showConfirmDialog(this, getString(R.string.hint), String.format(getString(R.string.net_group_hint), g.getGroupName(), g.getGroupId()), new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    //OK
                }
            });
        }

    }

    /**
     * Handles the delete reply. Success shows a toast and failures go through showResponseError,
     * but the local entry is removed in every case.
     */
    public void onDeleteGroupResult(final String groupName, String jsonStr) {

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
        try {
            // An empty reply shows nothing here. The finally block still runs after this return.
            if (!TextUtils2.isNotEmpty(jsonStr)) {
                return;
            }

            NetGroupResponse resp = parseGroupResponse(jsonStr);
            showResponseError(resp);

            if (resp != null && resp.isSuccess()) {
                Toast.makeText(EditFwdByNetGroupTargetsActivity.this, R.string.group_deleted,
                        Toast.LENGTH_SHORT).show();
            }
        } finally {
            // Runs after the return above, after a successful delete, and after a failed one
            // alike. The local list therefore drops the group whatever the server answered.
            adapter.removeGroupByName(groupName);
        }
    }


    /**
     * Handles the import reply the same way onAddGroupResult handles the add reply. The difference
     * is that a successful import stores the id the user entered, not one from the server.
     */
    public void onImportGroupResult(final String groupName, String groupId, String jsonStr) {

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
        if (!TextUtils2.isNotEmpty(jsonStr)) {
            showErrorMessage(R.string.operation_failed);
            return;
        }
        NetGroupResponse resp = parseGroupResponse(jsonStr);
        showResponseError(resp);

        if (resp != null && resp.isSuccess()) {
            Toast.makeText(EditFwdByNetGroupTargetsActivity.this, R.string.group_import_succeeded,
                    Toast.LENGTH_SHORT).show();
            // Both the name and the id are the values typed by the user. The reply is only used to
            // decide whether the import succeeded.
            NetGroupNumber g = new NetGroupNumber(groupName, groupId);
            adapter.prependGroup(g);
        }
    }


    /**
     * Shows an indeterminate dialog that the user can cancel, and stores it in progressDialog so
     * the result handlers can dismiss it.
     */
    public void showProgress() {
        progressDialog = ProgressDialog.show(this, getString(R.string.waiting_for_server_response),
                getString(R.string.waiting_for_server_response), true, true);
    }
}
