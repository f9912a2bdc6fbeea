/*
 * Shows credit history entries from a list of CreditsItem in a RecyclerView, one
 * item_agent_credits_history row each, with date, note and amount. onBindViewHolder copies the
 * three texts as given and picks the amount's colour from the recharge category, using the Context
 * passed to the constructor for colour resources.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.Items.CreditsItem;
import com.dalbetix.lavinly.R;

import java.util.ArrayList;
import java.util.List;

public class AgentCreditsAdapter extends RecyclerView.Adapter<AgentCreditsAdapter.MyViewHolder> {
    /**
     * Used only to read colour resources during binding.
     */
    private Context context;
    /**
     * Replaced by the constructor's list, which is kept as passed; the caller must notify the
     * adapter after changing it.
     */
    private List<CreditsItem> creditsItems = new ArrayList<>();

    public AgentCreditsAdapter(Context context, List<CreditsItem> creditsItems) {
        this.context = context;
        this.creditsItems = creditsItems;
    }

    @NonNull
    @Override
    public AgentCreditsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent_credits_history, parent, false);

        return new AgentCreditsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentCreditsAdapter.MyViewHolder holder, int position) {
        final CreditsItem creditsItem = creditsItems.get(position);

        holder.tvDateAgentCreditsHistoryItem.setText(creditsItem.getDefault_date());
        holder.tvMessageAgentCreditsHistoryItem.setText(creditsItem.getRecharge_note());
        // The amount is shown exactly as the item holds it; no sign or currency is added here.
        holder.tvAmountAgentCreditsHistoryItem.setText(creditsItem.getCredit_details_amount());

        // Category "0" is green, "1" red, "2" orange, and anything else, null included, gray. A
        // colour is set on every bind so a recycled row never keeps the previous entry's colour.
        if (TextUtils.equals(creditsItem.getRecharge_category(), "0")) {
            holder.tvAmountAgentCreditsHistoryItem.setTextColor(context.getResources().getColor(R.color.colorGreen));
        } else if (TextUtils.equals(creditsItem.getRecharge_category(), "1")) {
            holder.tvAmountAgentCreditsHistoryItem.setTextColor(context.getResources().getColor(R.color.colorRed));
        } else if (TextUtils.equals(creditsItem.getRecharge_category(), "2")) {
            holder.tvAmountAgentCreditsHistoryItem.setTextColor(context.getResources().getColor(R.color.colorOrange));
        } else {
            holder.tvAmountAgentCreditsHistoryItem.setTextColor(context.getResources().getColor(R.color.colorGray));
        }
    }

    @Override
    public int getItemCount() {
        return creditsItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDateAgentCreditsHistoryItem, tvMessageAgentCreditsHistoryItem,
                tvAmountAgentCreditsHistoryItem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDateAgentCreditsHistoryItem = itemView.findViewById(R.id.tvDateAgentCreditsHistoryItem);
            tvMessageAgentCreditsHistoryItem = itemView.findViewById(R.id.tvMessageAgentCreditsHistoryItem);
            tvAmountAgentCreditsHistoryItem = itemView.findViewById(R.id.tvAmountAgentCreditsHistoryItem);
        }
    }
}
