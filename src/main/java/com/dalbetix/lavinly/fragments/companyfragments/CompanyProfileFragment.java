/*
 * Shows the signed-in company's profile, read from the stored LoginCompanyAgent and
 * LoginUserDetails objects, and opens CompanyProfileEditActivity from the edit row. onCreateView
 * binds the views and builds both login objects. onViewCreated attaches the category adapter and
 * the click handler, and onResume fills every field. The Fragment lifecycle runs these in that
 * order, so setProfileDetails can rely on the views, the adapter and the login objects already
 * existing. It runs again each time the fragment returns to the foreground, such as after the edit
 * screen closes. Categories arrive as one comma-separated string and are split into the list
 * behind the RecyclerView.
 */
package com.dalbetix.lavinly.fragments.companyfragments;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.companyactivities.CompanyProfileEditActivity;
import com.dalbetix.lavinly.adapter.ConsultantCategoryAdapter;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CompanyProfileFragment extends Fragment {

    private static final String TAG = CompanyProfileFragment.class.getSimpleName();
    private Context context;

    private ImageView ivTreeBackgroundSeen, ivSunBackgroundSeen;
    private CircleImageView circleImageView;
    private TextInputEditText etEmployeeStrength, etAddress, etSeoName, etSeoEmailId;
    private TextView tvName, tvEstablish, tvContactNo, tvEmail, tvWebsite, tvIntroduction;
    private LinearLayout llEditProfile;

    private RecyclerView rvCategory;
    /**
     * The fragment holds this list for its whole life and hands it to the adapter in init;
     * setProfileDetails refills this same instance and then notifies the adapter rather than
     * building a new one.
     */
    private List<String> categoryList = new ArrayList<>();
    private ConsultantCategoryAdapter consultantCategoryAdapter;

    private LoginUserDetails loginUserDetails;
    private LoginCompanyAgent loginCompanyAgent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_company_profile, container, false);
        // The hosting activity serves as the Context for the adapter, the edit Intent and both
        // login objects.
        context = getActivity();
        initView(view);

        // Built here, before onResume runs, because setProfileDetails reads every shown value from
        // these two objects.
        loginUserDetails = new LoginUserDetails(context);
        loginCompanyAgent = new LoginCompanyAgent(context);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        // Vertical list; the category list is still empty at this point and is only filled when
        // onResume calls setProfileDetails.
        rvCategory.setLayoutManager(new LinearLayoutManager(context));
        consultantCategoryAdapter = new ConsultantCategoryAdapter(context,categoryList);
        rvCategory.setAdapter(consultantCategoryAdapter);
        consultantCategoryAdapter.notifyDataSetChanged();

        // The edit screen is started without asking for a result; new values show up through the
        // onResume refresh instead.
        llEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CompanyProfileEditActivity.class);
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
        tvName.setText(loginCompanyAgent.getCompany_name());
        tvEstablish.setText(loginCompanyAgent.getCompany_establishment());
        tvContactNo.setText(loginUserDetails.getUser_contact());
        tvEmail.setText(loginCompanyAgent.getCompany_email_id());
        tvWebsite.setText(loginCompanyAgent.getCompany_website());
        tvIntroduction.setText(loginCompanyAgent.getCompany_Introduction_details());
        etEmployeeStrength.setText(loginCompanyAgent.getCompany_employee_strength());
        etAddress.setText(loginCompanyAgent.getCompany_address());

        etSeoName.setText(loginCompanyAgent.getCompany_seo_name());
        etSeoEmailId.setText(loginCompanyAgent.getCompany_seo_email());

        // Cleared first so that repeated onResume calls replace the categories rather than append
        // a second copy.
        categoryList.clear();
        if(!TextUtils.isEmpty(loginCompanyAgent.getCompany_categories())) {
            // String.split keeps inner empty parts and leading spaces but drops trailing empty
            // parts, so "A, B,," gives "A" and " B".
            String[] categories = loginCompanyAgent.getCompany_categories().split(",");
            for (int i = 0; i < categories.length; i++) {
                categoryList.add(categories[i]);
            }
        }
        consultantCategoryAdapter.notifyDataSetChanged();

        // TextUtils.isEmpty covers both a null and an empty path. Otherwise the stored path is
        // appended to a fixed base address, the image is cropped to 150 by 150 pixels, and it
        // falls back to ic_person if loading fails.
        if(!TextUtils.isEmpty(loginCompanyAgent.getCompany_profile_img())) {
            Picasso.get().load("https://app.example/web/"+loginCompanyAgent.getCompany_profile_img()).resize(150,150).centerCrop().error(R.mipmap.ic_person).into(circleImageView);
        }else {
            circleImageView.setImageResource(R.mipmap.ic_person);
        }
    }

    /**
     * Looks up the layout's views by id; it must run before init and setProfileDetails, which use
     * these fields without null checks.
     */
    private void initView(View view) {
        ivSunBackgroundSeen = view.findViewById(R.id.iv_sun_background_seen);
        ivTreeBackgroundSeen = view.findViewById(R.id.iv_tree_background_seen);
        circleImageView = view.findViewById(R.id.circle_image_view);

        tvName = view.findViewById(R.id.tv_name);
        tvEstablish = view.findViewById(R.id.tv_establish);
        tvContactNo = view.findViewById(R.id.tv_contact_no);
        tvEmail = view.findViewById(R.id.tv_email);
        tvWebsite = view.findViewById(R.id.tv_website);
        tvIntroduction = view.findViewById(R.id.tv_introduction);

        etEmployeeStrength = view.findViewById(R.id.et_employee_strength);
        etAddress = view.findViewById(R.id.et_address);

        rvCategory = view.findViewById(R.id.rv_category);

        etSeoName = view.findViewById(R.id.et_seo_name);
        etSeoEmailId = view.findViewById(R.id.et_seo_email_id);

        llEditProfile = view.findViewById(R.id.ll_edit_profile);
    }
}
