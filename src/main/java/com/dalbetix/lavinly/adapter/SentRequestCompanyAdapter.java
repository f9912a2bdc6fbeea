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
 * Shows one sent-request row per item, with the item's text.
 */
public class SentRequestCompanyAdapter extends RecyclerView.Adapter<SentRequestCompanyAdapter.MyViewHolder> {

    private Context context;
    private List<String> requests;

    public SentRequestCompanyAdapter(Context context, List<String> requests) {
        this.context = context;
        this.requests = requests;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sent_request_company, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvSentRequestCompanyItem.setText(requests.get(position));
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvSentRequestCompanyItem;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvSentRequestCompanyItem = itemView.findViewById(R.id.tvSentRequestCompanyItem);
        }
    }
}
