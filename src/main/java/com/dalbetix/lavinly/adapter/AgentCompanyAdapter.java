/*
 * Lists AgentCompanyRequest records in a RecyclerView hosted by a fragment, one
 * item_agent_company_request card each, with company name, establishment, relative time, logo and
 * a coloured request status. The fragment supplies the resources for the status colours and also
 * opens the profile screen, so the result of that screen returns to it. MyViewHolder finds the
 * card's views once, and onBindViewHolder fills them from the list the constructor stored. Logos
 * load through Picasso with a spinner until the load ends, falling back to the bundled logo
 * drawable when the URL is empty or the load fails.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.agentactivities.AgentViewCompanyProfileActivity;
import com.dalbetix.lavinly.dtos.AgentCompanyRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AgentCompanyAdapter extends RecyclerView.Adapter<AgentCompanyAdapter.MyViewHolder> {
    /**
     * The empty list is replaced by the constructor's argument, which is kept as passed rather
     * than copied; callers that change it must notify the adapter.
     */
    private List<AgentCompanyRequest> agentCompanyRequestList = new ArrayList<>();
    /**
     * Needed for colour resources, the Intent's context and startActivityForResult.
     */
    private Fragment fragment;

    public AgentCompanyAdapter(Fragment fragment, List<AgentCompanyRequest> agentCompanyRequestList) {
        this.fragment = fragment;
        this.agentCompanyRequestList = agentCompanyRequestList;
    }

    @NonNull
    @Override
    public AgentCompanyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent_company_request, parent, false);

        return new AgentCompanyAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentCompanyAdapter.MyViewHolder holder, int position) {
        // Final so the click listener below can capture this row's request.
        final AgentCompanyRequest agentCompanyRequest = agentCompanyRequestList.get(position);

        holder.tvCompanyNameAgentCompanyRequest.setText(agentCompanyRequest.getCompany_name());
        holder.tvCompanyEstablishmentAgentCompanyRequest.setText(agentCompanyRequest.getCompany_establishment());
        holder.tvDateAgentCompanyRequestItem.setText(agentCompanyRequest.getTime_text_ago());

        // With no URL, the spinner a recycled card may still show is hidden and the bundled logo
        // is loaded through Picasso, which also replaces any request pending for this image view.
        if (TextUtils.isEmpty(agentCompanyRequest.getCompany_profile_img())) {
            holder.pbLogoAgentCompanyRequestItem.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.logo).into(holder.civLogoAgentCompanyRequestItem);
        } else {
            holder.pbLogoAgentCompanyRequestItem.setVisibility(View.VISIBLE);
            Picasso.get().load(agentCompanyRequest.getCompany_profile_img()).into(holder.civLogoAgentCompanyRequestItem, new Callback() {
                @Override
                public void onSuccess() {
                    holder.pbLogoAgentCompanyRequestItem.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    holder.pbLogoAgentCompanyRequestItem.setVisibility(View.GONE);
                    Picasso.get().load(R.drawable.logo).into(holder.civLogoAgentCompanyRequestItem);
                }
            });
        }

        // Each branch sets both text and colour so a recycled card never keeps the previous row's
        // colour. Any other status, for example "3", is shown as its raw text in gray; a null
        // status shows no text.
        if (TextUtils.equals(agentCompanyRequest.getDiscussion_request_status(), "0")) {
            holder.tvStatusAgentCompanyRequest.setText("Pending");
            holder.tvStatusAgentCompanyRequest.setTextColor(fragment.getResources().getColor(R.color.colorOrange));
        } else if (TextUtils.equals(agentCompanyRequest.getDiscussion_request_status(), "1")) {
            holder.tvStatusAgentCompanyRequest.setText("Accepted");
            holder.tvStatusAgentCompanyRequest.setTextColor(fragment.getResources().getColor(R.color.colorGreen));
        } else if (TextUtils.equals(agentCompanyRequest.getDiscussion_request_status(), "2")) {
            holder.tvStatusAgentCompanyRequest.setText("Rejected");
            holder.tvStatusAgentCompanyRequest.setTextColor(fragment.getResources().getColor(R.color.colorRed));
        } else {
            holder.tvStatusAgentCompanyRequest.setText(agentCompanyRequest.getDiscussion_request_status());
            holder.tvStatusAgentCompanyRequest.setTextColor(fragment.getResources().getColor(R.color.colorGray));
        }

        holder.cardAgentCompanyRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item travels as JSON under "data" alongside its bind-time "position", and
                // request code 1 routes the result back to this fragment's onActivityResult.
                Intent intent = new Intent(fragment.getContext(), AgentViewCompanyProfileActivity.class);
                intent.putExtra("data", new Gson().
                        toJson(agentCompanyRequest));
                intent.putExtra("position", position);
                fragment.startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return agentCompanyRequestList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView cardAgentCompanyRequest;
        public ProgressBar pbLogoAgentCompanyRequestItem;
        public CircleImageView civLogoAgentCompanyRequestItem;
        public TextView tvCompanyNameAgentCompanyRequest,
                tvCompanyEstablishmentAgentCompanyRequest,
                tvStatusAgentCompanyRequest,
                tvDateAgentCompanyRequestItem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cardAgentCompanyRequest = itemView.findViewById(R.id.cardAgentCompanyRequest);
            pbLogoAgentCompanyRequestItem = itemView.findViewById(R.id.pbLogoAgentCompanyRequestItem);
            civLogoAgentCompanyRequestItem = itemView.findViewById(R.id.civLogoAgentCompanyRequestItem);
            tvCompanyNameAgentCompanyRequest = itemView.findViewById(R.id.tvCompanyNameAgentCompanyRequest);
            tvCompanyEstablishmentAgentCompanyRequest = itemView.findViewById(R.id.tvCompanyEstablishmentAgentCompanyRequest);
            tvStatusAgentCompanyRequest = itemView.findViewById(R.id.tvStatusAgentCompanyRequest);
            tvDateAgentCompanyRequestItem = itemView.findViewById(R.id.tvDateAgentCompanyRequestItem);
        }
    }
}
