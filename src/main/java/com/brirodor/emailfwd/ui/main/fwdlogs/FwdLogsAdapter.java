/*
 * Binds a list of FwdLog entries to RecyclerView rows, each showing six fields formatted through
 * string resources and rendered as HTML. Until setLogs supplies data the adapter reports zero
 * items. Each setLogs call swaps in a fresh copy of the given list and redraws every row.
 */
package com.brirodor.emailfwd.ui.main.fwdlogs;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.FwdLog;
import com.brirodor.emailfwd.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FwdLogsAdapter extends RecyclerView.Adapter<FwdLogsAdapter.LogViewHolder> {


    /**
     * Caches the six text views of one row, so binding does not repeat findViewById.
     */
    class LogViewHolder extends RecyclerView.ViewHolder {

        protected TextView destMessageType;

        protected TextView ruleName;

        protected TextView fwdTo;

        protected TextView from;

        protected TextView content;

        protected TextView datetime;

        public LogViewHolder(View itemView) {
            super(itemView);
            destMessageType = itemView.findViewById(R.id.tvItem_destMessageType);
            ruleName = itemView.findViewById(R.id.tvItem_ruleName);
            fwdTo = itemView.findViewById(R.id.tvItem_fwdTo);
            from = itemView.findViewById(R.id.tvItem_from);
            content = itemView.findViewById(R.id.tvItem_content);
            datetime = itemView.findViewById(R.id.tvItem_datetime);
        }
    }

    /**
     * Used to read the format strings and to format the date; it is the context passed in by the
     * creator.
     */
    private Context context;

    private List<FwdLog> logs;

    public FwdLogsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {

        // RecyclerView passes a position from 0 to getItemCount()-1, so logs has been set by the
        // time this runs.
        FwdLog log = logs.get(position);

        // Each format string is parsed as HTML after substitution; the content and sender values are
        // HTML-encoded first so they are shown as plain text.
        holder.content.setText(Html.fromHtml(String.format(context.getString(R.string.fmtFwdContent), TextUtils.htmlEncode(String.valueOf(log.getContent())))));
        holder.ruleName.setText(Html.fromHtml(String.format(context.getString(R.string.fmtFwdRuleName), log.getRuleName())));
        holder.destMessageType.setText(Html.fromHtml(String.format(context.getString(R.string.fmtFwdDestMessageType), log.getDestMessageType())));
        holder.from.setText(Html.fromHtml(String.format(context.getString(R.string.fmtFwdFrom), TextUtils.htmlEncode(String.valueOf(log.getFrom())))));
        holder.fwdTo.setText(Html.fromHtml(String.format(context.getString(R.string.fmtFwdTo), log.getFwdTo())));
        holder.datetime.setText(Html.fromHtml(String.format(context.getString(R.string.fmtFwdDatetime), DateTimeUtils.formatFullDateTime(context, log.getDatetime()))));
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the item root's layout_ attributes from the XML are
        // not applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.actitem_fwd_log, null);
        LogViewHolder vh = new LogViewHolder(itemView);
        return vh;
    }

    /**
     * Copies the references into a new list, so later changes to the caller's list do not change
     * what is shown. notifyDataSetChanged then rebinds every visible row, with no per-item
     * animation.
     */
    public void setLogs(List<FwdLog> logs) {
        if (this.logs != null) {
            this.logs.clear();
            this.logs = null;
        }
        this.logs = new ArrayList<>();
        this.logs.addAll(logs);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns zero before the first setLogs call.
        return logs != null ? logs.size() : 0;
    }
}
