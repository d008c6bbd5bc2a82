/*
 * Lists SMS items in a RecyclerView, with a spinner row for any null entry. Unread rows are drawn
 * in black and all others in gray. The address becomes a contact name when it is all digits.
 * Tapping a row marks it read in memory, redraws that row and opens ConversationActivity for its
 * thread ID. setItems either replaces the list or appends to it, then redraws everything.
 */
package com.brirodor.emailfwd.utm.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.SMS;
import com.brirodor.emailfwd.utils.DateTimeUtils;

import app.service.UrlConstants;

import java.util.ArrayList;
import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Finals
    private final SMSConversationFragment fragment;

    /**
     * A null element stands for a loading row; getItemViewType maps it to view type 2, which
     * onCreateViewHolder inflates as a progress bar.
     */
    private List items = new ArrayList<>();

    public InboxAdapter(SMSConversationFragment fragment) {
        this.fragment = fragment;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress);
        }
    }

    // Progress view
    @Override
    public int getItemViewType(int position) {
        // 1 marks a message row and 2 a progress row; onCreateViewHolder branches on these same
        // values.
        return items.get(position) != null? 1:2;//VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows carry no data; binding only makes their bar indeterminate.
        if (holder instanceof MyViewHolder) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            SMS sms = (SMS) items.get(position);

            // Only READ_STATE_UNREAD gets black text; every other state is shown as read in gray.
            if(sms.get_readState() == UrlConstants.READ_STATE_UNREAD) {
                myHolder.addressView.setTextColor(Color.BLACK);
                myHolder.addressView.setText(formatAddress(sms.get_address(), myHolder.addressView.getContext()));
                myHolder.bodyView.setTextColor(Color.BLACK);
            }
            else{
                myHolder.addressView.setTextColor(Color.GRAY);
                myHolder.bodyView.setTextColor(Color.GRAY);

                myHolder.addressView.setText(formatAddress(sms.get_address(), myHolder.addressView.getContext()));
            }

            myHolder.bodyView.setText(sms.get_msg_body());
            myHolder.dateView.setText(DateTimeUtils.formatListDate(sms.get_datetime()));
        } else {
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    public String formatAddress(String address, Context context){

        // An empty address returns an empty string before any contact lookup is made.
        if(TextUtils2.isEmpty(address)){
            return "";
        }
        // Example: +15551234 becomes 15551234, which is all digits, so the contact name is
        // returned; an address with letters comes back with only its plus signs removed.
        String s = address.replace("+","");
        if(s.matches("[0-9]+")){
            return ContactUtils.getNameByNumber(context, s);
        } else
            return s;
    }

    /**
     * Expects a non-empty list. If a loading row sits at the end, the element is null and the cast
     * returns null.
     */
    public SMS getLastItem(){
        return (SMS) items.get(items.size() - 1);
    }

    /**
     * With append false, the rows are replaced by a fresh list that holds only newItems. With
     * append true, newItems are added after the current rows. Either way the whole list is
     * redrawn.
     */
    public void setItems(List newItems, boolean append) {
        if(items != null && !append){
            items.clear();
            items = null;
            items = new ArrayList<>();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    // Progress view
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sms, parent, false);
            holder = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //Views
        public TextView addressView;
        public TextView bodyView;
        public TextView dateView;

        public MyViewHolder(View v) {
            super(v);
            addressView = (TextView) v.findViewById(R.id.address);
            bodyView = (TextView) v.findViewById(R.id.body);
            dateView = (TextView) v.findViewById(R.id.date);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is being removed or is not laid out yet, so the click is
            // ignored.
            int mPosition = getAdapterPosition();
            if (mPosition == RecyclerView.NO_POSITION) {
                return;
            }
            SMS item = (SMS) items.get(mPosition);
            int index = items.indexOf(item);
            // Removing and reinserting the item at the same index makes the row rebind in read
            // colours.
            items.remove(index);
            notifyItemRemoved(mPosition); //Removes item from list visually
            // The read state changes only in memory here; the conversation screen marks the thread
            // read in the database when it loads.
            item.set_readState(UrlConstants.noneState);
            items.add(index, item);
            notifyItemInserted(mPosition);

            Intent intent = new Intent(v.getContext(), ConversationActivity.class);
            // The key is the same thread_id string resource that ConversationActivity reads in
            // onCreate.
            intent.putExtra(v.getContext().getString(R.string.thread_id), ((SMS) items.get(mPosition)).get_threadID());
            v.getContext().startActivity(intent);
        }
    }
}
