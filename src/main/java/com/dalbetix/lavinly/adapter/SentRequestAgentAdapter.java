/*
 * Shows a list of agent history records as rows of the item_sent_request_agent layout, one row per
 * list entry. onCreateViewHolder inflates a row and MyViewHolder looks up its views once.
 * onBindViewHolder then turns the request status code into a coloured label and loads the company
 * image with Picasso while a progress bar is shown. It also fills in the company name,
 * establishment and relative time text. The constructor keeps the caller's list reference, and
 * getItemCount reads that list's size, so callers change rows by changing that list.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.dtos.AgentHistory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SentRequestAgentAdapter extends RecyclerView.Adapter<SentRequestAgentAdapter.MyViewHolder> {

    private List<AgentHistory> agentHistories = new ArrayList<>();
    /**
     * Used in onBindViewHolder to look up the status label colours.
     */
    private Context context;

    public SentRequestAgentAdapter(Context context, List<AgentHistory> agentHistories) {
        this.context = context;
        this.agentHistories = agentHistories;
    }

    /**
     * Holds the row's view references so each rebind skips findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civSentRequestAgentItem;
        public TextView
                tvStatusSentRequestAgentItem, tvCompanyNameSentRequestAgentItem,
                tvYearSentRequestAgentItem, tvDateSentRequestAgentItem;
        public ProgressBar
                pbCivSentRequestAgentItem;

        public MyViewHolder(View view) {
            super(view);

            civSentRequestAgentItem = view.findViewById(R.id.civSentRequestAgentItem);
            tvStatusSentRequestAgentItem = view.findViewById(R.id.tvStatusSentRequestAgentItem);
            tvCompanyNameSentRequestAgentItem = view.findViewById(R.id.tvCompanyNameSentRequestAgentItem);
            tvYearSentRequestAgentItem = view.findViewById(R.id.tvYearSentRequestAgentItem);
            tvDateSentRequestAgentItem = view.findViewById(R.id.tvDateSentRequestAgentItem);
            pbCivSentRequestAgentItem = view.findViewById(R.id.pbCivSentRequestAgentItem);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sent_request_agent, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // position comes from RecyclerView and is below getItemCount, so it indexes straight into
        // the shared list.
        final AgentHistory agentHistory = agentHistories.get(position);
        // Codes "0", "1" and "2" map to Pending, Accepted and Rejected. Any other value, for
        // example "3", is shown as is in gray. TextUtils.equals accepts null, so a null status
        // falls through to the gray branch. Every branch sets both text and colour because rows
        // are recycled, and a reused row would otherwise keep the last row's colour.
        if (TextUtils.equals(agentHistory.getDiscussion_request_status(), "0")) {
            holder.tvStatusSentRequestAgentItem.setText("Pending");
            holder.tvStatusSentRequestAgentItem.setTextColor(context.getResources().getColor(R.color.colorOrange));
        } else if (TextUtils.equals(agentHistory.getDiscussion_request_status(), "1")){
            holder.tvStatusSentRequestAgentItem.setText("Accepted");
            holder.tvStatusSentRequestAgentItem.setTextColor(context.getResources().getColor(R.color.colorGreen));
        }else if (TextUtils.equals(agentHistory.getDiscussion_request_status(), "2")){
            holder.tvStatusSentRequestAgentItem.setText("Rejected");
            holder.tvStatusSentRequestAgentItem.setTextColor(context.getResources().getColor(R.color.colorRed));
        }else {
            holder.tvStatusSentRequestAgentItem.setText(agentHistory.getDiscussion_request_status());
            holder.tvStatusSentRequestAgentItem.setTextColor(context.getResources().getColor(R.color.colorGray));
        }

        // A null or empty image URL skips the network load and shows the bundled logo with no
        // spinner.
        if(TextUtils.isEmpty(agentHistory.getCompany_profile_img())){
            holder.pbCivSentRequestAgentItem.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.logo).into(holder.civSentRequestAgentItem);
        }else {
            // The spinner is shown again here because a recycled row may have hidden it.
            holder.pbCivSentRequestAgentItem.setVisibility(View.VISIBLE);
            // The callback hides the spinner once the load ends, whether it succeeds or fails.
            Picasso.get().load(agentHistory.getCompany_profile_img()).into(holder.civSentRequestAgentItem, new Callback() {
                @Override
                public void onSuccess() {
                    holder.pbCivSentRequestAgentItem.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    holder.pbCivSentRequestAgentItem.setVisibility(View.GONE);
                    // A failed load falls back to the same bundled logo used for rows with no
                    // image.
                    Picasso.get().load(R.drawable.logo).into(holder.civSentRequestAgentItem);
                }
            });
        }
        // These fields are copied from the record as they are, with no formatting.
        holder.tvCompanyNameSentRequestAgentItem.setText(agentHistory.getCompany_name());
        holder.tvYearSentRequestAgentItem.setText(agentHistory.getCompany_establishment());
        holder.tvDateSentRequestAgentItem.setText(agentHistory.getTime_text_ago());

    }

    @Override
    public int getItemCount() {
        return agentHistories.size();
    }
}
