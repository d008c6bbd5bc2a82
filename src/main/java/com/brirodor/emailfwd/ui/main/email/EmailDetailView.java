package com.brirodor.emailfwd.ui.main.email;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirodor.emailfwd.R;

/**
 * One row of the monitored mailbox list: state title, address, details, verify state and the
 * row's buttons.
 */
public class EmailDetailView extends LinearLayout {
    private TextView tvEmailManageTitle;
    private TextView tvMonitoredEmailDesc;
    private TextView tvMonitoredEmailContent;
    private TextView tvMonitoredEmailStatus;
    private ImageView ivTitleImage;
    private TextView btnManage;
    private TextView btnDel;
    private TextView btnCheckNow;
    private TextView btnCheckHistory;
    private TextView btnFwdHistory;
    private TextView btnVerifyNow;

    public EmailDetailView(Context context) {
        super(context);
        initViews(context);
    }

    public EmailDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EmailDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.email_details, this, true);
        tvEmailManageTitle = findViewById(R.id.tvEmailManageTitle);
        tvMonitoredEmailDesc = findViewById(R.id.tvMonitoredEmailDesc);
        tvMonitoredEmailContent = findViewById(R.id.tvMonitoredEmailContent);
        tvMonitoredEmailStatus = findViewById(R.id.tvMonitoredEmailStatus);
        ivTitleImage = findViewById(R.id.emailListviewImg);
        btnManage = findViewById(R.id.btnManage);
        btnDel = findViewById(R.id.btnDel);
        btnCheckNow = findViewById(R.id.btnCheckNow);
        btnCheckHistory = findViewById(R.id.btnCheckHistory);
        btnFwdHistory = findViewById(R.id.btnFwdHistory);
        btnVerifyNow = findViewById(R.id.btnVerifyNow);
    }

    // Rows share child ids, so only this view's own state is saved, as in RuleDetailView.
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    public TextView getTvEmailManageTitle() {
        return tvEmailManageTitle;
    }

    public TextView getTvMonitoredEmailDesc() {
        return tvMonitoredEmailDesc;
    }

    public TextView getTvMonitoredEmailContent() {
        return tvMonitoredEmailContent;
    }

    public TextView getTvMonitoredEmailStatus() {
        return tvMonitoredEmailStatus;
    }

    public TextView getBtnManage() {
        return btnManage;
    }

    public TextView getBtnDel() {
        return btnDel;
    }

    public TextView getBtnCheckNow() {
        return btnCheckNow;
    }

    public TextView getBtnCheckHistory() {
        return btnCheckHistory;
    }

    public TextView getBtnFwdHistory() {
        return btnFwdHistory;
    }

    public TextView getBtnVerifyNow() {
        return btnVerifyNow;
    }

    public void setIvTitleImageResId(int resId) {
        ivTitleImage.setImageResource(resId);
    }
}
