/*
 * Shows a list of AgentChatItem records in a RecyclerView, one item_agent_history row each, with a
 * status label, company logo, name, establishment and relative time. onCreateViewHolder inflates
 * the row, and MyViewHolder looks up its views once. onBindViewHolder then fills those views from
 * the item at the given position, reading the list the constructor stored. The logo comes from the
 * item's image URL through Picasso, with a spinner shown until the load ends; the bundled logo
 * drawable is used when the URL is empty or the load fails. Row taps go to whatever
 * SelectItemListener is set at tap time, so setSelectItemListener may be called before or after
 * binding.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.Items.AgentChatItem;
import com.dalbetix.lavinly.R;

import java.util.List;

public class AgentChatListAdapter extends RecyclerView.Adapter<AgentChatListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held as passed, not copied; the adapter reads it on every bind and count, so the caller must
     * notify the adapter after changing it.
     */
    private List<AgentChatItem> agentChatItemList;
    /**
     * Null until setSelectItemListener is called; taps made before then are ignored.
     */
    private SelectItemListener selectItemListener;

    public AgentChatListAdapter(Context context, List<AgentChatItem> agentChatItemList) {
        this.context = context;
        this.agentChatItemList = agentChatItemList;
    }

    @NonNull
    @Override
    public AgentChatListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent_history, parent, false);

        return new AgentChatListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentChatListAdapter.MyViewHolder holder, int position) {
        final AgentChatItem agentChatItem = agentChatItemList.get(position);

        // Status codes "0", "1" and "2" show as Pending, Accepted and Rejected. TextUtils.equals
        // accepts a null status, which matches none of them, and clears the text.
        if (TextUtils.equals(agentChatItem.getDiscussion_request_status(), "0")) {
            holder.tvStatusAgentHistoryItem.setText("Pending");
        } else if (TextUtils.equals(agentChatItem.getDiscussion_request_status(), "1")) {
            holder.tvStatusAgentHistoryItem.setText("Accepted");
        } else if (TextUtils.equals(agentChatItem.getDiscussion_request_status(), "2")) {
            holder.tvStatusAgentHistoryItem.setText("Rejected");
        } else {
            holder.tvStatusAgentHistoryItem.setText("");
        }

        // An empty or null URL skips the network load. The spinner is hidden here too because a
        // recycled holder may still show it from an earlier row, and loading the drawable through
        // Picasso replaces any request still pending for this view.
        if (TextUtils.isEmpty(agentChatItem.getCompany_profile_img())) {
            holder.pbCivLogoAgentHistoryItem.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.logo).into(holder.civLogoAgentHistoryItem);
        } else {
            // The spinner stays up until one of the callbacks below runs; on error the bundled
            // logo takes the place of the failed image.
            holder.pbCivLogoAgentHistoryItem.setVisibility(View.VISIBLE);
            Picasso.get().load(agentChatItem.getCompany_profile_img()).into(holder.civLogoAgentHistoryItem, new Callback() {
                @Override
                public void onSuccess() {
                    holder.pbCivLogoAgentHistoryItem.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    holder.pbCivLogoAgentHistoryItem.setVisibility(View.GONE);
                    Picasso.get().load(R.drawable.logo).into(holder.civLogoAgentHistoryItem);
                }
            });
        }

        holder.tvCompanyNameAgentHistoryItem.setText(agentChatItem.getCompany_name());

        holder.tvCompanyEstablishmentAgentHistoryItem.setText(agentChatItem.getCompany_establishment());

        holder.tvTimeAgentHistoryItem.setText(agentChatItem.getTime_text_ago());

        // A new listener is set on each bind so the click carries the item now in this row, not
        // one the holder showed before.
        holder.llAgentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectItemListener != null) {
                    selectItemListener.selectItem(view, agentChatItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return agentChatItemList.size();
    }

    /**
     * Receives the tapped row's view and its item.
     */
    public interface SelectItemListener {
        void selectItem(View view, AgentChatItem agentChatItem);
    }

    public void setSelectItemListener(SelectItemListener selectItemListener) {
        this.selectItemListener = selectItemListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llAgentHistory;
        ImageView civLogoAgentHistoryItem;
        ProgressBar pbCivLogoAgentHistoryItem;
        TextView tvCompanyNameAgentHistoryItem, tvStatusAgentHistoryItem,
                tvCompanyEstablishmentAgentHistoryItem, tvTimeAgentHistoryItem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llAgentHistory = itemView.findViewById(R.id.ll_agent_history);
            civLogoAgentHistoryItem = itemView.findViewById(R.id.civLogoAgentHistoryItem);
            pbCivLogoAgentHistoryItem = itemView.findViewById(R.id.pbCivLogoAgentHistoryItem);
            tvCompanyNameAgentHistoryItem = itemView.findViewById(R.id.tvCompanyNameAgentHistoryItem);
            tvStatusAgentHistoryItem = itemView.findViewById(R.id.tvStatusAgentHistoryItem);
            tvCompanyEstablishmentAgentHistoryItem = itemView.findViewById(R.id.tvCompanyEstablishmentAgentHistoryItem);
            tvTimeAgentHistoryItem = itemView.findViewById(R.id.tvTimeAgentHistoryItem);
        }
    }
}
