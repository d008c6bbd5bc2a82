package com.brirodor.emailfwd.ui.main.checkstatlogs;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.CheckLogDao;
import com.brirodor.emailfwd.db.CheckStatLogDao;
import com.brirodor.emailfwd.domain.CheckLog;
import com.brirodor.emailfwd.domain.CheckStatLog;
import com.brirodor.emailfwd.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks of one monitored mailbox (extra "emailId"), newest first; a tap shows the mails that
 * check fetched.
 */
public class CheckStatLogsActivity extends BaseSubActivity {
    private String emailId;
    private List<CheckStatLog> logs = new ArrayList<>();

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_stat_logs);
        super.onCreate(savedInstanceState);
        emailId = getIntent().getStringExtra("emailId");
        setTitle(getString(R.string.check_stat_logs_title, emailId));

        logs = CheckStatLogDao.getInstance().findAll(this, emailId);
        List<String> lines = new ArrayList<>();
        for (CheckStatLog log : logs) {
            lines.add(describe(log));
        }
        ListView lv = findViewById(R.id.lv_check_stat_logs);
        lv.setEmptyView(findViewById(R.id.tv_check_stat_logs_empty));
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        lv.setOnItemClickListener((parent, view, position, id) -> showDetail(logs.get(position)));
    }

    private String describe(CheckStatLog log) {
        String time = DateTimeUtils.formatFullDateTime(this, log.getDatetime());
        if (!log.isSuccess()) {
            return getString(R.string.check_stat_failed, time, log.getErrorReason(), log.getErrorMsg());
        }
        if (log.getRealCount() == 0) {
            return getString(R.string.check_stat_empty, time, log.getEmptyTimesCount() + 1);
        }
        return getString(R.string.check_stat_ok, time, log.getRealCount(), log.getMsgCount(), log.getFilteredCount());
    }

    private void showDetail(CheckStatLog stat) {
        StringBuilder sb = new StringBuilder(describe(stat));
        List<CheckLog> checkLogs = CheckLogDao.getInstance().queryLogs(this, emailId, stat.getDatetime());
        for (CheckLog cl : checkLogs) {
            sb.append("\n\n").append(getString(R.string.check_log_line, cl.getSubject(), cl.getFrom(),
                    DateTimeUtils.formatFullDateTime(this, cl.getSentDatetime()),
                    cl.getErrorMsg() == null ? "" : cl.getErrorMsg()));
        }
        new AlertDialog.Builder(this).setTitle(emailId).setMessage(sb.toString())
                .setPositiveButton(R.string.ok, null).show();
    }
}
