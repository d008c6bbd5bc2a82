/*
 * Lets the user pick target numbers from a list and hands the picks back to the screen that
 * launched it. onCreate reads the "singleSelectionMode" extra, builds a WxNumberListAdapter,
 * reloads it and wires row clicks that toggle each WxNumber's checked flag and its row checkbox. A
 * select-all button alternates between selecting and clearing every row. A manage button opens
 * EditFwdWxTargetsActivity and reloads the list when that screen returns RESULT_OK, and the save
 * button returns the adapter's selected numbers under "selectedWxNumbers" with RESULT_OK.
 */
package com.brirodor.emailfwd.ui.wx;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.WxNumber;
import com.brirodor.emailfwd.utils.AppUtils;

import wxlist.WxNumberListAdapter;
import wxlist.WxNumberViewHolder;

/**
 * 选择目标微信号码
 */
public class ChooseWxNumbersActivity extends BaseSubActivity {
    /**
     * Set only in onCreate from the launching intent, and stays false when the intent has no
     * extras.
     */
    private boolean singleSelectionMode = false;// 是否单选
    /**
     * Records the last select-all action, not the real state: row clicks never update it, so after
     * every row is checked by hand the next press still selects all.
     */
    private boolean allSelected = false; // 是否选择全部了

    private WxNumberListAdapter adapter;//数据Adapter
    private TextView helpLabel;//帮助标签

    public ChooseWxNumbersActivity() {
        Log.d("EmailZhuan", "in constructor of " + ChooseWxNumbersActivity.class.getName());
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    private void showHelpLabel() {
        // Only full and pro channels show the label; other channels keep the layout's own
        // visibility.
        if (AppUtils.isFullChannel(this) || AppUtils.isProChannel(this)) {
            helpLabel.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_wx_numbers);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // A missing key also gives false, so multi-selection is the default.
            singleSelectionMode = intent.getBooleanExtra("singleSelectionMode", false);
        }
        this.helpLabel = this.findViewById(R.id.helpLabel);
        ListView listView = (ListView) this.findViewById(R.id.recordList);
        listView.setFastScrollEnabled(true);

        adapter = new WxNumberListAdapter(this);
        adapter.setSingleSelectionMode(this.singleSelectionMode);
        adapter.reload(this);
        listView.setAdapter(adapter);
        // 设置滚动条
        listView.setFastScrollEnabled(true);

        //点击项目选择/取消
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The single-selection check is read through the static accessor because this
                // listener is an anonymous class.
                if (isSingleSelectionMode(ChooseWxNumbersActivity.this)) {
                    // 清空之前的选择
                    getAdapter(ChooseWxNumbersActivity.this).unselectAll();
                }
                WxNumber wxqq = (WxNumber) getAdapter(ChooseWxNumbersActivity.this).getItem(position);
                wxqq.toggleChecked();

                //更新记录UI界面
                WxNumberViewHolder holder = (WxNumberViewHolder) view.getTag();
                // Only the clicked row's checkbox is set here, from the model value just toggled.
                holder.getCheckBox().setChecked(wxqq.isChecked());
            }
        });

        //处理提示内容
        showHelpLabel();
        setTitle(this.getString(R.string.select_wx_target));
    }


    /**
     * 单选模式
     */
    static boolean isSingleSelectionMode(ChooseWxNumbersActivity actvity) {
        // Used by the item-click listener to read the mode chosen in onCreate.
        return actvity.singleSelectionMode;
    }

    static WxNumberListAdapter getAdapter(ChooseWxNumbersActivity actvity) {
        // Gives the listener the adapter created in onCreate; it is null before onCreate runs.
        return actvity.adapter;
    }

    /**
     * The View parameter lets this method be bound as a click handler; the null check skips the
     * press if the adapter was never built.
     */
    public void onSelectUnSelectAll(View view) {
        if (adapter != null) {
            if (allSelected) {
                adapter.unselectAll();
            } else {
                adapter.selectAll();
            }
            allSelected = !allSelected;
        }
    }


    /**
     * Sends back whatever the adapter reports as selected, which may be empty, and always closes
     * the screen with RESULT_OK.
     */
    public void onSaveWxSelections(View view) {
        Intent newintent = new Intent();
        newintent.putStringArrayListExtra("selectedWxNumbers", adapter.getSelectedNumbers());
        this.setResult(RESULT_OK, newintent);
        this.finish();
    }


    public void onManageNetNumbers2(View view) {
        Intent intent = new Intent(this, EditFwdWxTargetsActivity.class);
        // The request code 2038 must match the case in onActivityResult, or the list will not
        // reload on return.
        this.startActivityForResult(intent, 2038);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves the current list and its checks untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2038:
                    adapter.reload(this);
                    break;
            }
        }

    }

    /**
     * 返回上一页时
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
