/*
 * Edits the stored list of target numbers. loadNumbers reads a JSON string list stored under
 * "DB_WX_NUMBERS" in SettingsStore into the in-memory WxNumberAdapter, which is the working copy;
 * adding and deleting rows change only that copy. The save button refuses when the list is larger
 * than LicenseManager's quota. Otherwise it writes the list back as JSON, or removes the key when
 * the list is empty, marks settings changed and returns RESULT_OK, which makes
 * ChooseWxNumbersActivity reload. Each row can also send a test message to its number on a
 * background thread.
 */
package com.brirodor.emailfwd.ui.wx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ui.ShowImageActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.JsonConverters;
import com.brirodor.emailfwd.utils.SettingsBackup;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

import java.util.ArrayList;
import java.util.List;

import text.ListUtils;
import com.brirodor.base.utils.TextUtils2;

/**
 * 设置QQ/微信号
 */
public class EditFwdWxTargetsActivity extends BaseSubActivity {

    WxNumberAdapter numberAdapter;
    ListView numberList;
    EditText numberInput;
    TextView addButton;
    TextView saveButton;
    TextView qrCodeButton;

    private static Gson gson = new Gson();

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_wx_targets);
        super.onCreate(savedInstanceState);
        this.setTitle(this.getString(R.string.wx_target));

        // This list view is separate from the local list of the same name in loadNumbers.
        this.numberList = this.findViewById(R.id.recordList);
        TextView noDataView = this.findViewById(R.id.emptyData);
        this.numberInput = this.findViewById(R.id.wxOrQqNumber);
        this.addButton = this.findViewById(R.id.addBtn);
        this.saveButton = this.findViewById(R.id.saveNumbers);
        this.qrCodeButton = this.findViewById(R.id.showWxQrCode);

        this.numberAdapter = new WxNumberAdapter();
        this.numberList.setAdapter(this.numberAdapter);
        // The empty view appears whenever the adapter's count is 0, including after the last
        // number is deleted.
        this.numberList.setEmptyView(noDataView);

        // Listeners are bound before loading, but no stored data is needed for that; the order
        // only fixes when the buttons work.
        this.bindEvents();
        this.loadNumbers();
    }

    /**
     * 显示微信服务号二维码
     */
    public void showWxfwQrCode(View view) {
        // The three extras are read by ShowImageActivity to pick the image, its caption and its
        // download target.
        Intent intent = new Intent(this, ShowImageActivity.class);
        intent.putExtra("imageName", "wxfw_qrcode");
        intent.putExtra("imageDesc", getString(R.string.wx_fuwu_qr_code_title));
        intent.putExtra("downloadUrl", "#");
        startActivity(intent);
        // 实现不同Activity切换动画的效果（界面：现出；界面：消失）
        overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.fade_out);
    }

    /**
     * Holds the numbers as plain strings with no duplicates, newest first; the list it holds is
     * the one saveNumbers writes.
     */
    private class WxNumberAdapter extends BaseAdapter {
        private List numbers = new ArrayList<>();

        public void addNumber(String number) {
            // indexOf compares with equals, so only an exact match is a duplicate: "abc" and "ABC"
            // are both kept.
            if (this.numbers.indexOf(number) == -1) {
                this.numbers.add(0, number);
            }
            // Notifies even when a duplicate was skipped; the redraw is harmless because nothing
            // changed.
            notifyDataSetChanged();
        }

        public void addNumbers(List numbers) {
            if (numbers != null && numbers.size() > 0) {
                // Each new item goes to index 0, so the result is reversed: loading [a, b, c] into
                // an empty list shows [c, b, a].
                for (Object obj : numbers) {
                    // Every element is cast to String, so a non-string element throws
                    // ClassCastException.
                    String number = (String) obj;
                    if (this.numbers.indexOf(number) == -1) {
                        this.numbers.add(0, number);
                    }
                }
                notifyDataSetChanged();
            }
        }

        public void removeNumber(String number) {
            // Removes the first equal string; because adding never creates duplicates, that is the
            // only copy.
            this.numbers.remove(number);
            notifyDataSetChanged();
        }

        public ArrayList getNumbers() {
            // Returns the adapter's own list, not a copy, so callers see later edits. The cast
            // holds because the field is always an ArrayList.
            return (ArrayList) this.numbers;
        }

        /**
         * Adds to the current items instead of replacing them; a null or empty list changes
         * nothing. It is called only from loadNumbers, when the list is still empty.
         */
        public void setNumbers(List numbers) {
            if (numbers != null && numbers.size() > 0) {
                addNumbers(numbers);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return this.numbers == null ? 0 : this.numbers.size();
        }

        @Override
        public Object getItem(int position) {
            if (this.numbers == null) {
                return null;
            }
            return this.numbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so ids change when rows are added or removed.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row's
            // listeners capture the number for its current position.
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = li.inflate(R.layout.layout_wxqq_record, null);
            final String number = (String) getItem(position);
            if (number != null) {
                TextView numberLabel = (TextView) itemView.findViewById(R.id.numberLabel);
                TextView deleteButton = (TextView) itemView.findViewById(R.id.btnDeleteNumber);
                TextView sendButton = (TextView) itemView.findViewById(R.id.sendNumber);
                if (numberLabel != null) {
                    numberLabel.setText(number);
                }
                if (deleteButton != null) {
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditFwdWxTargetsActivity.askRemoveNumber(EditFwdWxTargetsActivity.this, number);
                        }
                    });
                }
                if (sendButton != null) {
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditFwdWxTargetsActivity.sendNumberMessage(EditFwdWxTargetsActivity.this, number);
                        }
                    });
                }
            }
            return itemView;
        }
    }

    //确认后移除收信号码
    static void askRemoveNumber(EditFwdWxTargetsActivity activity, String number) {
        // This static helper and the three below it let the inner adapter and the click listeners
        // reach the private methods.
        activity.confirmRemove(number);
    }

    //确认后向该号码发送测试消息
    static void sendNumberMessage(EditFwdWxTargetsActivity activity, String label) {
        activity.confirmSend(label);
    }

    //判断是否已经超额
    static boolean isOverLimit(EditFwdWxTargetsActivity activity) {
        return activity.exceedsLimit();
    }

    //尝试保存收信人
    static boolean trySaveNumbers(EditFwdWxTargetsActivity activity) {
        return activity.saveNumbers();
    }

    private void confirmRemove(final String number) {
        // Choice 0 is treated as the confirm button. The delete changes only the in-memory list,
        // and it reaches storage only when the user saves.
        DialogUtils.showConfirmDialog(this, null, this.getString(R.string.really_delete) + ":" + number, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                if (choice == 0) {
                    EditFwdWxTargetsActivity.this.numberAdapter.removeNumber(number);
                    // The literal 1 equals Toast.LENGTH_LONG.
                    Toast.makeText(EditFwdWxTargetsActivity.this.getApplicationContext(), R.string.del_ok, 1).show();
                }
            }
        });
    }

    private void confirmSend(final String number) {
        DialogUtils.showConfirmDialogByResId(this, R.string.confirm, R.string.sms_send_confirm,
                new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int choice) {
                        switch (choice) {
                            case 0:
                                // 发送测试消息
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Context context = EditFwdWxTargetsActivity.this;
                                        // Sends the test_title string to the chosen number through
                                        // SmsForwardUtils.
                                        SmsForwardUtils.sendSmsAndRecord(context, context.getString(R.string.test_title), number);
                                    }
                                }).start();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void bindEvents() {
        this.setClickListeners();
    }

    private void setClickListeners() {
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditFwdWxTargetsActivity.this.numberAdapter.getCount();
                String number = EditFwdWxTargetsActivity.this.numberInput.getText().toString();
                // Input made only of spaces counts as empty and gets the must-input toast.
                if (number == null || number.trim().length() == 0) {
                    Toast.makeText(EditFwdWxTargetsActivity.this.getApplicationContext(), R.string.must_input_number, 1).show();
                } else {
                    // Trimming makes " 123 " and "123" the same entry for the duplicate check.
                    String num = number.trim();
                    EditFwdWxTargetsActivity.this.numberAdapter.addNumber(num);
                    //重置输入框
                    EditFwdWxTargetsActivity.this.numberInput.setText("");
                }
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存收信号码
                if (EditFwdWxTargetsActivity.isOverLimit(EditFwdWxTargetsActivity.this)) {
                    Toast.makeText(EditFwdWxTargetsActivity.this.getApplicationContext(), R.string.over_limit, 1).show();
                    return;
                }
                if (EditFwdWxTargetsActivity.trySaveNumbers(EditFwdWxTargetsActivity.this)) {
                    //标记有更改
                    SettingsBackup.markChanged(EditFwdWxTargetsActivity.this);
                    //显示提示信息
                    Toast.makeText(EditFwdWxTargetsActivity.this.getApplicationContext(), R.string.data_saved, 0).show();
                    // RESULT_OK is what makes ChooseWxNumbersActivity reload its list.
                    EditFwdWxTargetsActivity.this.setResult(RESULT_OK, new Intent());
                    EditFwdWxTargetsActivity.this.finish();
                }
            }
        });
    }

    //判断是否已超额
    private boolean exceedsLimit() {
        // Uses a strict greater-than, so a list exactly at the quota can be saved.
        return numberAdapter.getNumbers() != null &&
                numberAdapter.getNumbers().size() > LicenseManager.getQuota(this);
    }

    //加载已保留的收信号码
    private void loadNumbers() {
        String numbers = SettingsStore.getInstance(this).getValue(this, "DB_WX_NUMBERS");
        if (TextUtils2.isNotBlank(numbers)) {
            List numberList = JsonConverters.jsonToStringList(numbers);
            // A stored list longer than the quota is not shown at all. With a quota of 2 and 3
            // stored numbers the screen starts empty, and saving it would then remove the stored
            // key.
            if (numberList != null && numberList.size() <= LicenseManager.getQuota(this)) {
                this.numberAdapter.setNumbers(numberList);
            }
        }
    }

    private boolean saveNumbers() {
        ArrayList numbers = this.numberAdapter.getNumbers();
        // An empty list removes the key instead of storing an empty JSON array, so loadNumbers
        // then finds nothing to parse.
        if (ListUtils.isNotEmpty(numbers)) {
            String value = JsonConverters.stringListToJson(numbers);
            SettingsStore.getInstance(this).putValue(this, "DB_WX_NUMBERS", value);
        } else {
            SettingsStore.getInstance(this).removeValue(this, "DB_WX_NUMBERS");
        }
        // Always reports success, so the save listener always marks changes and closes the screen
        // once the quota check passes.
        return true;
    }

}
