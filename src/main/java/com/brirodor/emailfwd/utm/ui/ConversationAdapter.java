/*
 * Binds a list of SMS rows into a RecyclerView as chat bubbles, each showing the body and a
 * formatted time. Inbox messages align to the start with one background; every other type aligns
 * to the end with the other. The adapter keeps the caller's list by reference, so rows added to
 * that list appear after a notify call.
 */
package com.brirodor.emailfwd.utm.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.SMS;
import com.brirodor.emailfwd.utils.DateTimeUtils;

import app.service.UrlConstants;

import java.util.List;

/**
 * Adapter for conversation RecyclerView
 */

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder>{

    class ConversationViewHolder extends RecyclerView.ViewHolder{
        TextView timeView;
        TextView messageView;
        LinearLayout bubbleLayout;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            messageView = (TextView)itemView.findViewById(R.id.txtMessageBody);
            timeView = (TextView)itemView.findViewById(R.id.txtTime);
            bubbleLayout = (LinearLayout) itemView.findViewById(R.id.bubble);
        }
    }

    /**
     * The same list object passed to the constructor, shared with the activity that created the
     * adapter.
     */
    private List items;

    public ConversationAdapter(List items){this.items = items;}

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_conversation_message, parent, false);
        return new ConversationViewHolder(messageView);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        SMS item = (SMS)items.get(position);
        holder.messageView.setText(item.get_msg_body());
        holder.timeView.setText(DateTimeUtils.formatTime(item.get_datetime()));
        // Only MESSAGE_TYPE_INBOX takes the start-aligned branch; every other type, including sent
        // messages, falls to the else branch.
        if(item.get_type() == UrlConstants.MESSAGE_TYPE_INBOX){
            holder.messageView.setBackgroundColor(ContextCompat.getColor(holder.messageView.getContext(), 2131034913));
            holder.bubbleLayout.setGravity(Gravity.START);
        } else {
            holder.messageView.setBackgroundColor(ContextCompat.getColor(holder.messageView.getContext(), 2131034925));
            holder.bubbleLayout.setGravity(Gravity.END);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
