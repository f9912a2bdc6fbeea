/*
 * Displays AgentHistory records in a RecyclerView using the item_agent_history row layout: status,
 * company logo, name, establishment and relative time. onCreateViewHolder inflates a row whose
 * views MyViewHolder looks up once, and onBindViewHolder refills them for each position from the
 * list held since construction. Logos load through Picasso behind a spinner, with the bundled logo
 * drawable used for an empty URL or a failed load. Taps are passed to the SelectItemListener that
 * is set when the tap happens, so the listener can be attached before or after rows are bound.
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
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.dtos.AgentHistory;

import java.util.List;

public class AgentHistoryAdapter extends RecyclerView.Adapter<AgentHistoryAdapter.MyViewHolder> {
    private Context context;
    /**
     * Not copied; every bind and getItemCount read it directly, so after changing it the caller
     * must notify the adapter.
     */
    private List<AgentHistory> agentHistoryList;
    /**
     * Stays null until setSelectItemListener is called; taps before that do nothing.
     */
    private SelectItemListener selectItemListener;

    public AgentHistoryAdapter(Context context, List<AgentHistory> agentHistoryList) {
        this.context = context;
        this.agentHistoryList = agentHistoryList;
    }

    @NonNull
    @Override
    public AgentHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent_history, parent, false);

        return new AgentHistoryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentHistoryAdapter.MyViewHolder holder, int position) {
        final AgentHistory agentHistory = agentHistoryList.get(position);

        // "0", "1" and "2" show as Pending, Accepted and Rejected. TextUtils.equals accepts a null
        // status, which matches none of them, and clears the text.
        if (TextUtils.equals(agentHistory.getDiscussion_request_status(), "0")) {
            holder.tvStatusAgentHistoryItem.setText("Pending");
        } else if (TextUtils.equals(agentHistory.getDiscussion_request_status(), "1")) {
            holder.tvStatusAgentHistoryItem.setText("Accepted");
        } else if (TextUtils.equals(agentHistory.getDiscussion_request_status(), "2")) {
            holder.tvStatusAgentHistoryItem.setText("Rejected");
        } else {
            holder.tvStatusAgentHistoryItem.setText("");
        }

        // Without a URL the spinner is hidden, since a reused holder may still have it visible,
        // and the bundled logo goes through Picasso so any load still pending on this view is
        // replaced.
        if (TextUtils.isEmpty(agentHistory.getCompany_profile_img())) {
            holder.pbCivLogoAgentHistoryItem.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.logo).into(holder.civLogoAgentHistoryItem);
        } else {
            // Either callback hides the spinner; onError also puts the bundled logo in place of
            // the image that failed.
            holder.pbCivLogoAgentHistoryItem.setVisibility(View.VISIBLE);
            Picasso.get().load(agentHistory.getCompany_profile_img()).into(holder.civLogoAgentHistoryItem, new Callback() {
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

        holder.tvCompanyNameAgentHistoryItem.setText(agentHistory.getCompany_name());

        holder.tvCompanyEstablishmentAgentHistoryItem.setText(agentHistory.getCompany_establishment());

        holder.tvTimeAgentHistoryItem.setText(agentHistory.getTime_text_ago());

        // Rebinding swaps in a fresh listener, so a tap always reports the record currently shown
        // in this row rather than one from an earlier binding.
        holder.llAgentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectItemListener != null) {
                    selectItemListener.selectItem(view, agentHistory);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return agentHistoryList.size();
    }

    /**
     * Called with the tapped row's view and the AgentHistory bound to it.
     */
    public interface SelectItemListener {
        void selectItem(View view, AgentHistory agentHistory);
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
