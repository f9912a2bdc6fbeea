/*
 * Shows agent notifications in a RecyclerView, one item_agent_notification row per
 * AgentNotificationItem, with title and text copied straight from the item on each bind.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.Items.AgentNotificationItem;
import com.dalbetix.lavinly.R;

import java.util.ArrayList;
import java.util.List;

public class AgentNotificationAdapter extends RecyclerView.Adapter<AgentNotificationAdapter.MyViewHolder> {
    private Context context;
    /**
     * Overwritten by the constructor's list, which is kept as passed; its size is the row count,
     * so the caller must notify the adapter after changing it.
     */
    private List<AgentNotificationItem> agentNotificationItems = new ArrayList<>();

    public AgentNotificationAdapter(Context context, List<AgentNotificationItem> agentNotificationItems) {
        this.context = context;
        this.agentNotificationItems = agentNotificationItems;
    }

    @NonNull
    @Override
    public AgentNotificationAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent_notification, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentNotificationAdapter.MyViewHolder holder, int position) {
        // Both text views are set on every bind so a recycled row never shows a previous
        // notification's text.
        final AgentNotificationItem agentNotificationItem = agentNotificationItems.get(position);

        holder.tvNotificationTitleAgentNotificationItem.setText(agentNotificationItem.getNotification_title());
        holder.tvDescriptionAgentNotificationItem.setText(agentNotificationItem.getNotification_text());
    }

    @Override
    public int getItemCount() {
        return agentNotificationItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNotificationTitleAgentNotificationItem, tvDescriptionAgentNotificationItem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The title field is bound to the layout id tvTitleAgentNotificationItem, whose name
            // differs from the field's.
            tvNotificationTitleAgentNotificationItem = itemView.findViewById(R.id.tvTitleAgentNotificationItem);
            tvDescriptionAgentNotificationItem = itemView.findViewById(R.id.tvDescriptionAgentNotificationItem);
        }
    }
}
