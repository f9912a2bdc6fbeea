/*
 * Shows each company agent as a row with name, avatar, star rating and discussion request status,
 * and reports row taps to an optional SelectItemListener. Avatars are loaded with Picasso from a
 * fixed web prefix plus the agent's image name. A progress bar is hidden once loading ends either
 * way, and a person drawable is the fallback. The agent list is held by reference, not copied.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.dtos.CompanyAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CompanyAgentAdapter extends RecyclerView.Adapter<CompanyAgentAdapter.MyViewHolder> {

    private Context context;
    private List<CompanyAgent> companyAgentList;
    private SelectItemListener selectItemListener;

    public CompanyAgentAdapter(Context context, List<CompanyAgent> companyAgentList) {
        this.context = context;
        this.companyAgentList = companyAgentList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_agent, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final CompanyAgent companyAgent = companyAgentList.get(position);

        holder.tvAgentNameCompanyAgentItem.setText(companyAgent.getConsultant_name());
        // The stored rating is halved before display: "7" becomes 3.5, which is shown on the bar
        // and as the text "3.5". Text that is not a number throws NumberFormatException, and a
        // null value throws NullPointerException.
        float rate = Float.parseFloat(companyAgent.getConsultant_ratings()) / 2;
        holder.ratingBCompanyAgentItem.setRating(rate);
        holder.tvRatingCompanyAgentItem.setText(rate + "");

        // With no image name, the progress bar is hidden right away and the placeholder is shown
        // without any network load.
        if (TextUtils.isEmpty(companyAgent.getConsultant_profile_img())) {
            holder.pbCivLogoCompanyAgentItem.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.person).into(holder.civLogoCompanyAgentItem);
        } else {
            // The image name is appended to a fixed base address. The callback hides the progress
            // bar on both success and error, and on error it swaps in the same placeholder used
            // for a missing name.
            Picasso.get().load("https://app.example/web/" + companyAgent.getConsultant_profile_img())
                    .into(holder.civLogoCompanyAgentItem, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.pbCivLogoCompanyAgentItem.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            holder.pbCivLogoCompanyAgentItem.setVisibility(View.GONE);
                            Picasso.get().load(R.drawable.person).into(holder.civLogoCompanyAgentItem);
                        }
                    });
        }

        // Status strings are compared against CompanyAgent's constants, and each known one sets a
        // matching label and colour. A null status throws NullPointerException here, since equals
        // is called on it.
        if (companyAgent.getDiscussion_request_status().equals(CompanyAgent.PENDING)) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorOrange));
            holder.tvStatus.setText("Pending");
        } else if (companyAgent.getDiscussion_request_status().equals(CompanyAgent.APPROVED)) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorGreen));
            holder.tvStatus.setText("Approved");
        } else if (companyAgent.getDiscussion_request_status().equals(CompanyAgent.REJECTED)) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tvStatus.setText("Rejected");
        }

        holder.llCompanyAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped row's agent as captured at bind time; taps are dropped until a
                // listener is set.
                if (selectItemListener != null)
                    selectItemListener.selectItem(v, companyAgent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return companyAgentList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llCompanyAgent;
        public CircleImageView civLogoCompanyAgentItem;
        public ProgressBar pbCivLogoCompanyAgentItem;
        public TextView tvAgentNameCompanyAgentItem;
        public RatingBar ratingBCompanyAgentItem;
        public TextView tvRatingCompanyAgentItem, tvStatus;

        public MyViewHolder(@NonNull View view) {
            super(view);

            llCompanyAgent = view.findViewById(R.id.ll_company_agent);
            civLogoCompanyAgentItem = view.findViewById(R.id.civLogoCompanyAgentItem);
            pbCivLogoCompanyAgentItem = view.findViewById(R.id.pbCivLogoCompanyAgentItem);
            tvAgentNameCompanyAgentItem = view.findViewById(R.id.tvAgentNameCompanyAgentItem);
            ratingBCompanyAgentItem = view.findViewById(R.id.ratingBCompanyAgentItem);
            tvRatingCompanyAgentItem = view.findViewById(R.id.tvRatingCompanyAgentItem);
            tvStatus = view.findViewById(R.id.tv_status);
        }
    }

    public interface SelectItemListener {
        void selectItem(View view, CompanyAgent companyAgent);
    }

    /**
     * Replaces any earlier listener; null stops reporting taps.
     */
    public void setSelectItemListener(SelectItemListener selectItemListener){
        this.selectItemListener = selectItemListener;
    }
}
