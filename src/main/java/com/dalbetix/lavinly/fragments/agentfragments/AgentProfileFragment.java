/*
 * Displays the logged-in agent's profile from LoginAgentDetails and LoginUserDetails: name,
 * experience, contact, email, categories, register date, descriptions, photo, and a
 * work-experience list. onCreateView looks up views and creates the detail holders. onViewCreated
 * wires two RecyclerViews to adapters over lists that this class owns. Every onResume re-reads the
 * details, refills those lists in place, and reloads the photo. Because of this, changes made in
 * AgentProfileEditActivity appear when the user comes back.
 */
package com.dalbetix.lavinly.fragments.agentfragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.agentactivities.AgentProfileEditActivity;
import com.dalbetix.lavinly.adapter.AgentExperienceAdapter;
import com.dalbetix.lavinly.adapter.ConsultantCategoryAdapter;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.dtos.AgentExperience;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentProfileFragment extends Fragment {
    private static final String TAG = AgentProfileFragment.class.getSimpleName();
    private TextView tvName, tvExperience, tvContactNo, tvEmailIc, tvCategories;
    private LinearLayout llEditProfile;
    private ImageView ivSunBackgroundSeen, ivTreeBackgroundSeen;
    private TextInputEditText etShortDetails, etAboutDetails, etAgentRegisterDate;
    private CircleImageView circleImageView;
    private Context context;
    private ConsultantCategoryAdapter consultantCategoryAdapter;
    private RecyclerView rvCategory, rvExperience;

    /**
     * Both lists are handed to their adapters once in init and are only ever cleared and refilled,
     * never replaced, so the adapters keep seeing current data.
     */
    private List<String> categoryList = new ArrayList<>();
    private List<AgentExperience> agentExperienceList = new ArrayList<>();
    private AgentExperienceAdapter agentExperienceAdapter;
    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_profile, container, false);
        // The host activity serves as the Context for the detail holders, adapters, layout
        // managers and the edit-screen intent.
        context = getActivity();
        initView(view);
        loginUserDetails = new LoginUserDetails(context);
        loginAgentDetails = new LoginAgentDetails(context);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        rvCategory.setLayoutManager(new LinearLayoutManager(context));
        consultantCategoryAdapter = new ConsultantCategoryAdapter(context, categoryList);
        rvCategory.setAdapter(consultantCategoryAdapter);
        // The lists are normally still empty at this point; setProfileDetails in onResume fills
        // them after this setup has run.
        consultantCategoryAdapter.notifyDataSetChanged();

        rvExperience.setLayoutManager(new LinearLayoutManager(context));
        // Adds a vertical divider between experience rows only; the category list has none.
        rvExperience.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        agentExperienceAdapter = new AgentExperienceAdapter(context, agentExperienceList);
        rvExperience.setAdapter(agentExperienceAdapter);
        agentExperienceAdapter.notifyDataSetChanged();


        llEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched without asking for a result; updated data is picked up because onResume
                // calls setProfileDetails again.
                Intent intent = new Intent(context, AgentProfileEditActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setProfileDetails();
    }

    private void setProfileDetails() {
        tvName.setText(loginAgentDetails.getConsultant_name());
        // The stored value gets " Year" appended, so "5" is shown as "5 Year".
        tvExperience.setText(loginAgentDetails.getConsultant_experience() + " Year");
        tvContactNo.setText(loginUserDetails.getUser_contact());
        tvEmailIc.setText(loginAgentDetails.getConsultant_email());
        // The same categories string is shown raw here and also split into rows for rvCategory
        // below.
        tvCategories.setText(loginAgentDetails.getConsultant_categories());

        etAgentRegisterDate.setText(loginAgentDetails.getRegister_date());
        etShortDetails.setText(loginAgentDetails.getConsultant_short_details());
        etAboutDetails.setText(loginAgentDetails.getConsultant_about_details());

        // Clearing before every refill keeps repeated resumes from duplicating rows.
        categoryList.clear();
        if (!TextUtils.isEmpty(loginAgentDetails.getConsultant_categories())) {
            // Splitting is on bare commas with no trimming: "Tax, Legal" gives "Tax" and " Legal",
            // and "Tax," gives only "Tax" because split drops trailing empty strings.
            String categoryArray[] = loginAgentDetails.getConsultant_categories().split(",");
            for (int i = 0; i < categoryArray.length; i++) {
                categoryList.add(categoryArray[i]);
            }
        }
        // This guards the case where the method runs before init has created the adapter.
        if (consultantCategoryAdapter != null) {
            consultantCategoryAdapter.notifyDataSetChanged();
        }

        // Work experience is stored as a JSON array string whose objects must carry every key read
        // below.
        String experienceJsonString = loginAgentDetails.getWorkExperience();
        agentExperienceList.clear();
        if (!TextUtils.isEmpty(experienceJsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(experienceJsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AgentExperience agentExperience = new AgentExperience();
                    // getString throws when a key is missing; the catch then ends parsing, so
                    // entries read before the faulty object stay in the list and later ones are
                    // lost.
                    agentExperience.setWorkExperienceId(jsonObject.getString("work_experience_id"));
                    agentExperience.setConsultantId(jsonObject.getString("consultant_id"));
                    agentExperience.setAdminUsersId(jsonObject.getString("admin_users_id"));
                    agentExperience.setWorkCompanyName(jsonObject.getString("work_company_name"));
                    agentExperience.setWorkResponsibilityName(jsonObject.getString("work_responsibility_name"));
                    agentExperience.setWorkDescription(jsonObject.getString("work_description"));
                    agentExperience.setWorkType(jsonObject.getString("work_type"));
                    agentExperience.setWorkStartMonth(jsonObject.getString("work_start_month"));
                    agentExperience.setWorkStartYear(jsonObject.getString("work_start_year"));
                    agentExperience.setWorkContinue(jsonObject.getString("work_continue"));
                    agentExperience.setWorkEndMonth(jsonObject.getString("work_end_month"));
                    agentExperience.setWorkEndYear(jsonObject.getString("work_end_year"));
                    agentExperience.setWorkExperience(jsonObject.getString("work_experience"));
                    agentExperience.setDefaultDate(jsonObject.getString("default_date"));
                    agentExperienceList.add(agentExperience);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (agentExperienceAdapter != null) {
            agentExperienceAdapter.notifyDataSetChanged();
        }

        // The stored path is relative and is appended to the server base. The image is resized to
        // 150x150 and centre-cropped, and ic_person is shown if loading fails.
        if (!TextUtils.isEmpty(loginAgentDetails.getConsultant_profile_img())) {
            Picasso
                    .get()
                    .load("https://app.example/web/" + loginAgentDetails.getConsultant_profile_img())
                    .resize(150, 150)
                    .centerCrop()
                    .error(R.mipmap.ic_person)
                    .into(circleImageView);
        } else {
            // The placeholder is set explicitly so that an image loaded on an earlier resume does
            // not linger once the path becomes empty.
            circleImageView.setImageResource(R.mipmap.ic_person);
        }
    }

    private void initView(View view) {
        ivSunBackgroundSeen = view.findViewById(R.id.iv_sun_background_seen);
        ivTreeBackgroundSeen = view.findViewById(R.id.iv_tree_background_seen);

        tvName = view.findViewById(R.id.tv_name);
        tvExperience = view.findViewById(R.id.tv_experience);
        tvContactNo = view.findViewById(R.id.tv_contact_no);
        tvEmailIc = view.findViewById(R.id.tv_email_ic);
        tvCategories = view.findViewById(R.id.tv_categories);

        etShortDetails = view.findViewById(R.id.et_short_details);
        etAboutDetails = view.findViewById(R.id.et_about_details);
        llEditProfile = view.findViewById(R.id.ll_edit_profile);

        circleImageView = view.findViewById(R.id.circle_image_view);
        etAgentRegisterDate = view.findViewById(R.id.et_agent_register_date);

        rvCategory = view.findViewById(R.id.rv_category);
        rvExperience = view.findViewById(R.id.rv_experience);
    }
}
