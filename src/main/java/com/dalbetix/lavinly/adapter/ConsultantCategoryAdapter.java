/*
 * Shows a list of plain category strings, one per item_agent_category row. The list is held by
 * reference, so the row count and texts follow the caller's list.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.R;

import java.util.List;

public class ConsultantCategoryAdapter extends RecyclerView.Adapter<ConsultantCategoryAdapter.MyViewHolder> {

    private Context context;
    private List<String> categoryList;

    public ConsultantCategoryAdapter(Context context, List<String> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent_category, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ConsultantCategoryAdapter.MyViewHolder holder, int position) {

        // Each string is shown exactly as stored in the list.
        String category = categoryList.get(position);

        holder.tvAgentCategoryItem.setText(category);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvAgentCategoryItem;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvAgentCategoryItem = itemView.findViewById(R.id.tvAgentCategoryItem);
        }
    }
}
