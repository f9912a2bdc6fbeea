/*
 * Lists CompanyDiscussionHistory entries in item_company_discussion_history rows, showing title,
 * details, category name and response count. A tap on a row is forwarded to an optional
 * ItemSelectedListener with the tapped view and the entry. The listener is set after construction
 * through setItemSelectedListener and is read when the tap happens, so setting or replacing it
 * also affects rows that are already bound.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.dtos.CompanyDiscussionHistory;

import java.util.ArrayList;
import java.util.List;

public class CompanyDiscussionHistoryAdapter extends RecyclerView.Adapter<CompanyDiscussionHistoryAdapter.MyViewHolder> {


    private List<CompanyDiscussionHistory> companyDiscussionHistoryList = new ArrayList<>();
    private Context context;
    /**
     * Null until setItemSelectedListener is called; taps are ignored while it is null.
     */
    private ItemSelectedListener itemSelectedListener;

    public CompanyDiscussionHistoryAdapter(Context context, List<CompanyDiscussionHistory> companyDiscussionHistoryList){
        this.context = context;
        this.companyDiscussionHistoryList = companyDiscussionHistoryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_company_discussion_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Captured as final so the click listener below passes the entry bound to this row.
        final CompanyDiscussionHistory companyDiscussionHistory = companyDiscussionHistoryList.get(position);

        holder.tvDiscussionTitle.setText(companyDiscussionHistory.getDiscussion_title());
        holder.tvDiscussionDetails.setText(companyDiscussionHistory.getDiscussion_details());
        holder.tvMainCategory.setText(companyDiscussionHistory.getDiscussion_category_name());
        // The response count is shown exactly as the entry returns it, with no formatting.
        holder.tvCountCompanyDiscussionHistory.setText(companyDiscussionHistory.getConsultation_responses_count());

        holder.llCompanyDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked at tap time, so a listener set after binding still receives taps.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onSelectItem(view, companyDiscussionHistory);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return companyDiscussionHistoryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvDiscussionTitle, tvDiscussionDetails, tvMainCategory, tvCountCompanyDiscussionHistory;
        LinearLayout llCompanyDiscussion;

        public MyViewHolder(View itemView) {
            super(itemView);

            llCompanyDiscussion = itemView.findViewById(R.id.ll_company_discussion);
            tvDiscussionTitle = itemView.findViewById(R.id.tv_discussion_title);
            tvDiscussionDetails = itemView.findViewById(R.id.tv_discussion_details);
            tvMainCategory = itemView.findViewById(R.id.tv_main_category);
            tvCountCompanyDiscussionHistory = itemView.findViewById(R.id.tvCountCompanyDiscussionHistory);
        }
    }

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public interface ItemSelectedListener {
        /**
         * Receives the tapped row view and the entry bound to that row.
         */
        void onSelectItem(View v, CompanyDiscussionHistory companyDiscussionHistory);
    }
}
