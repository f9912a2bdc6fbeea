/*
 * Shows work experience entries in a RecyclerView, one item_agent_experience row each, with
 * company, role in parentheses, a date range and a description. onBindViewHolder builds the date
 * range from the start and end month and year, filling in missing months and ending with "Present"
 * for ongoing work.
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

import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.dtos.AgentExperience;

import java.util.List;

public class AgentExperienceAdapter extends RecyclerView.Adapter<AgentExperienceAdapter.MyViewHolder> {

    private List<AgentExperience> agentExperienceList;
    private Context context;

    public AgentExperienceAdapter(Context context, List<AgentExperience> agentExperienceList) {
        this.context = context;
        this.agentExperienceList = agentExperienceList;
    }

    @NonNull
    @Override
    public AgentExperienceAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent_experience, parent, false);

        return new AgentExperienceAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentExperienceAdapter.MyViewHolder holder, int position) {
        final AgentExperience agentExperience = agentExperienceList.get(position);

        holder.tvCmpName.setText(agentExperience.getWorkCompanyName());

        // String concatenation turns a null role into "(null)".
        holder.tvDesignation.setText("(" + agentExperience.getWorkResponsibilityName() + ")");

        // A missing start month defaults to Jan and a missing end month to Dec. For example, start
        // "Mar" 2015 ending "" 2017 gives "Mar 2015 - Dec 2017", and start "" 2018 with work
        // continuing gives "Jan 2018 - Present".
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(agentExperience.getWorkStartMonth())) {
            stringBuilder.append("Jan ");
        } else {
            stringBuilder.append(agentExperience.getWorkStartMonth() + " ");
        }
        stringBuilder.append(agentExperience.getWorkStartYear());

        // Written as "1".equals so a null flag counts as ended work; only "1" means ongoing, and
        // then no end month or year is read.
        if ("1".equals(agentExperience.getWorkContinue())) {
            stringBuilder.append(" - Present");
        } else {
            if (TextUtils.isEmpty(agentExperience.getWorkEndMonth())) {
                stringBuilder.append(" - Dec ");
            } else {
                stringBuilder.append(" - " + agentExperience.getWorkEndMonth() + " ");
            }
            stringBuilder.append(agentExperience.getWorkEndYear());
        }

        holder.tvWorkDuration.setText(stringBuilder);

        holder.tvDescription.setText(agentExperience.getWorkDescription());
    }

    @Override
    public int getItemCount() {
        return agentExperienceList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder so binding needn't search the layout again.
         */
        TextView tvCmpName, tvDesignation, tvWorkDuration, tvDescription;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCmpName = itemView.findViewById(R.id.tv_cmp_name);
            tvDesignation = itemView.findViewById(R.id.tv_designation);
            tvWorkDuration = itemView.findViewById(R.id.tv_work_duration);
            tvDescription = itemView.findViewById(R.id.tv_description);
        }
    }
}
