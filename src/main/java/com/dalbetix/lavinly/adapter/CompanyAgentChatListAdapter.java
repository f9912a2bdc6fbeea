package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.R;

import java.util.List;

/**
 * Shows one chat row per item, with the item's text.
 */
public class CompanyAgentChatListAdapter extends RecyclerView.Adapter<CompanyAgentChatListAdapter.MyViewHolder> {

    private Context context;
    private List<String> chats;

    public CompanyAgentChatListAdapter(Context context, List<String> chats) {
        this.context = context;
        this.chats = chats;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_company_agent_chat_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvCompanyAgentChatListItem.setText(chats.get(position));
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvCompanyAgentChatListItem;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvCompanyAgentChatListItem = itemView.findViewById(R.id.tvCompanyAgentChatListItem);
        }
    }
}
