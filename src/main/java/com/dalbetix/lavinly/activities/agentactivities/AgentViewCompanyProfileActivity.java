/*
 * Shows a company profile to a logged-in agent, built from a JSON record passed in the launching
 * Intent. The record is either a company request (extra "data" with a list "position") or a
 * history entry (extra "data_agent_history"), and onCreate decodes exactly one of them into
 * agentCompanyRequest or agentHistory. The rest of the class reads whichever of the two is
 * non-null. For a request record the screen shows a status label and an apply control; applying
 * posts to the server and, on success, returns the updated record and its position through
 * setResult before finishing. A brief-details button, shown only when the discussion type is "0",
 * posts a second lookup and fills the extended detail views.
 */
package com.dalbetix.lavinly.activities.agentactivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;
import com.dalbetix.lavinly.dtos.AgentCompanyRequest;
import com.dalbetix.lavinly.dtos.AgentHistory;
import com.dalbetix.lavinly.utils.Functions;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields: the decoded record, the list position, login helpers and
 * bound views, which the click listeners and network callbacks read after onCreate returns.
 */
public class AgentViewCompanyProfileActivity extends AppCompatActivity {

    private Context context;
    private static final String TAG = AgentViewCompanyProfileActivity.class.getSimpleName();

    private Toolbar toolbar;

    //Database
    private SharedPreferencesDatabase sharedPreferencesDatabase;
    //end

    //Model
    private LoginUserDetails loginUserDetails;
    /**
     * Supplies the user and consultant ids that are sent as form fields in both network posts.
     */
    private LoginAgentDetails loginAgentDetails;
    /**
     * Set only when the Intent carried "data"; it stays null in history mode, and the apply flow
     * and result Intent depend on it.
     */
    private AgentCompanyRequest agentCompanyRequest;
    /**
     * Set only when the Intent carried "data_agent_history"; the display and brief-details code
     * fall back to it when agentCompanyRequest is null.
     */
    private AgentHistory agentHistory;
    /**
     * List index handed in alongside "data" and returned unchanged in the result Intent, so the
     * caller can replace the matching entry.
     */
    private int position;
    //end

    private TextView tvCompanyNameAgentViewCompanyProfile, tvCompanyEstablishmentAgentViewCompanyProfile, tvCompanyEmailAgentViewCompanyProfile, tvCompanyDescriptionAgentViewCompanyProfile;
    private   TextView  tvCompanyCategoriesAgentViewCompanyProfile, tvCompanyEmployeeStrengthAgentViewCompanyProfile,
            tvCompanyAddressStrengthAgentViewCompanyProfile, tvCompanyEmailStrengthAgentViewCompanyProfile,
            tvCompanyContactNoAgentViewCompanyProfile, tvCompanySeoNameAgentViewCompanyProfile,
            tvCompanySeoEmailAgentViewCompanyProfile, tvCompanyWebsiteAgentViewCompanyProfile,tvStatusAgentViewCompanyProfile;

    private LinearLayout llApplyAgentViewCompanyProfile, llBriefDetailsAgentViewCompanyProfile;
    private ProgressBar pbAgentViewCompanyProfile, pbBtnBriefDetailsAgentViewCompanyProfile, pbLlApplyAgentViewCompanyProfile;
    private CircleImageView civLogoAgentViewCompanyProfile;
    private ImageView ivSunBackgroundSeen, ivTreeBackgroundSeen;
    private Button btnBriefDetailsAgentViewCompanyProfile;
    private RelativeLayout rlBriefDetailsAgentViewCompanyProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because each findViewById there resolves
        // against this content view and would return null otherwise.
        this.setContentView(R.layout.activity_agent_view_company_profile);

        context = this;

        // initView runs before any setText or setVisibility below, since every view field is still
        // null until it binds them.
        initView();
        initDb();

        // Both login helpers are built from the Activity context and are read lazily inside the
        // click handlers, not here.
        loginUserDetails = new LoginUserDetails(context);
        loginAgentDetails = new LoginAgentDetails(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {


            Gson gson = new Gson();

            // The history extra takes priority: when it is present, any "data" and "position"
            // extras in the same bundle are ignored.
            String data = (String) bundle.get("data_agent_history");
            if (data == null) {

                data = (String) bundle.get("data");
                // getInt yields 0 when no "position" extra exists, so a missing position silently
                // becomes index 0 in the result.
                position = bundle.getInt("position");
                agentCompanyRequest = gson.fromJson(data, AgentCompanyRequest.class);

                // The toolbar title is the company name from the decoded record; the final true is
                // passed on to Functions.setToolBar.
                Functions.setToolBar(AgentViewCompanyProfileActivity.this, toolbar, agentCompanyRequest.getCompany_name(), true);
            } else {

                agentHistory = gson.fromJson(data, AgentHistory.class);

                Functions.setToolBar(AgentViewCompanyProfileActivity.this, toolbar, agentHistory.getCompany_name(), true);
            }

        }


        // Request mode: fills the common header, then shows the application status and keeps the
        // apply row usable.
        if (agentCompanyRequest != null) {
            tvCompanyNameAgentViewCompanyProfile.setText(agentCompanyRequest.getCompany_name());
            tvCompanyEstablishmentAgentViewCompanyProfile.setText("Company Establishment : " + agentCompanyRequest.getCompany_establishment());
            tvCompanyDescriptionAgentViewCompanyProfile.setText(agentCompanyRequest.getCompany_description());

            // The extended detail block and its spinner start hidden; they appear only after
            // getBriefDetails succeeds.
            llBriefDetailsAgentViewCompanyProfile.setVisibility(View.GONE);
            pbBtnBriefDetailsAgentViewCompanyProfile.setVisibility(View.GONE);


            // TextUtils.equals is null-safe, so a null discussion type compares unequal to "0" and
            // hides the brief-details container just like any other value.
            if (TextUtils.equals(agentCompanyRequest.getDiscussion_type(), "0")) {

                rlBriefDetailsAgentViewCompanyProfile.setVisibility(View.VISIBLE);
            } else {
                rlBriefDetailsAgentViewCompanyProfile.setVisibility(View.GONE);
            }

            // isEmpty is true for both null and "", so either case shows the bundled logo at once
            // with no spinner.
            if (TextUtils.isEmpty(agentCompanyRequest.getCompany_profile_img())) {
                pbAgentViewCompanyProfile.setVisibility(View.GONE);

                Picasso
                        .get()
                        .load(R.drawable.logo)
                        .into(civLogoAgentViewCompanyProfile);
            } else {
                // The spinner shows while Picasso fetches the remote image; both callbacks hide
                // it, and a failed load falls back to the bundled logo.
                pbAgentViewCompanyProfile.setVisibility(View.VISIBLE);
                Picasso
                        .get()
                        .load(agentCompanyRequest.getCompany_profile_img())
                        .into(civLogoAgentViewCompanyProfile, new Callback() {
                            @Override
                            public void onSuccess() {
                                pbAgentViewCompanyProfile.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {

                                pbAgentViewCompanyProfile.setVisibility(View.GONE);

                                Picasso
                                        .get()
                                        .load(R.drawable.logo)
                                        .into(civLogoAgentViewCompanyProfile);
                            }
                        });
            }

            // Status codes map as "0" Pending, "1" Accepted, "2" Rejected; any other value,
            // including null or empty, shows "Apply".
            if (TextUtils.equals(agentCompanyRequest.getDiscussion_request_status(), "0")) {
                tvStatusAgentViewCompanyProfile.setText("Pending");
            }
            else    if (TextUtils.equals(agentCompanyRequest.getDiscussion_request_status(), "1")) {
                tvStatusAgentViewCompanyProfile.setText("Accepted");
            }
            else    if (TextUtils.equals(agentCompanyRequest.getDiscussion_request_status(), "2")) {
                tvStatusAgentViewCompanyProfile.setText("Rejected");
            }
            else {
                tvStatusAgentViewCompanyProfile.setText("Apply");
            }
        } else {


            // History mode mirrors the header and logo handling above but sets no status text and
            // hides the apply row at the end of this branch.
            tvCompanyNameAgentViewCompanyProfile.setText(agentHistory.getCompany_name());
            tvCompanyEstablishmentAgentViewCompanyProfile.setText("Company Establishment : " + agentHistory.getCompany_establishment());
            tvCompanyDescriptionAgentViewCompanyProfile.setText(agentHistory.getCompany_description());

            llBriefDetailsAgentViewCompanyProfile.setVisibility(View.GONE);
            pbBtnBriefDetailsAgentViewCompanyProfile.setVisibility(View.GONE);


            if (TextUtils.equals(agentHistory.getDiscussion_type(), "0")) {

                rlBriefDetailsAgentViewCompanyProfile.setVisibility(View.VISIBLE);
            } else {
                rlBriefDetailsAgentViewCompanyProfile.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(agentHistory.getCompany_profile_img())) {
                pbAgentViewCompanyProfile.setVisibility(View.GONE);

                Picasso
                        .get()
                        .load(R.drawable.logo)
                        .into(civLogoAgentViewCompanyProfile);
            } else {
                pbAgentViewCompanyProfile.setVisibility(View.VISIBLE);
                Picasso
                        .get()
                        .load(agentHistory.getCompany_profile_img())
                        .into(civLogoAgentViewCompanyProfile, new Callback() {
                            @Override
                            public void onSuccess() {
                                pbAgentViewCompanyProfile.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {

                                pbAgentViewCompanyProfile.setVisibility(View.GONE);

                                Picasso
                                        .get()
                                        .load(R.drawable.logo)
                                        .into(civLogoAgentViewCompanyProfile);
                            }
                        });
            }

            // With the row GONE the apply click listener cannot fire in history mode, so its reads
            // of agentCompanyRequest are reached only in request mode.
            llApplyAgentViewCompanyProfile.setVisibility(View.GONE);

        }

        // INVISIBLE rather than GONE keeps the spinner's layout slot, so swapping it with the
        // apply row does not shift the surrounding views.
        pbLlApplyAgentViewCompanyProfile.setVisibility(View.INVISIBLE);



        llApplyAgentViewCompanyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post is sent only when the status is null or empty; a record whose status
                // is, for example, "3" is labelled "Apply" but a tap does nothing.
                if (TextUtils.isEmpty(agentCompanyRequest.getDiscussion_request_status())) {
                    // The row is hidden while the spinner shows, which blocks repeat taps until a
                    // callback restores it.
                    pbLlApplyAgentViewCompanyProfile.setVisibility(View.VISIBLE);
                    llApplyAgentViewCompanyProfile.setVisibility(View.INVISIBLE);

                    String admin_users_id = loginAgentDetails.getAdmin_users_id();
                    String fcmId= loginUserDetails.getFcmId();
                    String consultantId = loginAgentDetails.getConsultant_id();
                    String companyId;
                    String discussionId;
                    // companyId and discussionId come from whichever record was decoded, matching
                    // the fallback used in getBriefDetails.
                    if (agentCompanyRequest == null) {
                        companyId = agentHistory.getCompanies_id();
                        discussionId = agentHistory.getDiscussion_id();
                    } else {
                        companyId = agentCompanyRequest.getCompanies_id();
                        discussionId = agentCompanyRequest.getDiscussion_id();
                    }
                    // Sends five form fields: the agent's user id, FCM id, company id, consultant
                    // id and discussion id, at high request priority.
                    AndroidNetworking.post("https://api.example/web/Api/PostApi/consultant_apply_for_discussion")
                            .addBodyParameter("user_id", admin_users_id)
                            .addBodyParameter("fcm_id", fcmId)
                            .addBodyParameter("company_id",companyId)
                            .addBodyParameter("consultant_id",consultantId)
                            .addBodyParameter("discussion_id",discussionId)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    // On a passing result the local status becomes "0", so the
                                    // caller's list will show Pending for this entry without
                                    // refetching.
                                    if (Functions.resultCheck(context,response)){
                                        agentCompanyRequest.setDiscussion_request_status("0");
                                        Intent intent = new Intent();
                                        Gson gson = new Gson();
                                        // The record is re-serialized under the same "data" key it
                                        // arrived with, together with the original position, for
                                        // the caller's onActivityResult.
                                        intent.putExtra("data",gson.toJson(agentCompanyRequest));
                                        intent.putExtra("position",position);
                                        setResult(RESULT_OK,intent);
                                        finish();

                                    }


                                    // Runs whether or not resultCheck passed, restoring the apply
                                    // row after a failed result; after finish() it only touches
                                    // views of a closing screen.
                                    pbLlApplyAgentViewCompanyProfile.setVisibility(View.GONE);
                                    llApplyAgentViewCompanyProfile.setVisibility(View.VISIBLE);


                                }

                                @Override
                                public void onError(ANError anError) {
                                    // Network failures are reported through
                                    // Functions.networkingError, and the row comes back so the
                                    // agent can retry.
                                    Functions.networkingError(context,anError);
                                    pbLlApplyAgentViewCompanyProfile.setVisibility(View.GONE);
                                    llApplyAgentViewCompanyProfile.setVisibility(View.VISIBLE);

                                }
                            });
                }
            }
        });



        btnBriefDetailsAgentViewCompanyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBriefDetails();

            }
        });
    }

    /**
     * Fetches the full company profile by id and fills the extended detail views; the button and
     * its spinner swap while the request is in flight.
     */
    private void getBriefDetails() {

        pbBtnBriefDetailsAgentViewCompanyProfile.setVisibility(View.VISIBLE);
        btnBriefDetailsAgentViewCompanyProfile.setVisibility(View.INVISIBLE);

        String companyId;

        // History mode has no agentCompanyRequest, so the id is taken from agentHistory instead.
        if (agentCompanyRequest==null){
            companyId = agentHistory.getCompanies_id();
        }else {
            companyId = agentCompanyRequest.getCompanies_id();
        }



        // Sends the agent's user id, the company id and the FCM id; the reply must contain a
        // "company_profile_details" object.
        AndroidNetworking.post("https://api.example/web/Api/GetApi/company_profile_by_id")
                .addBodyParameter("user_id", loginAgentDetails.getAdmin_users_id())
                .addBodyParameter("company_id", companyId)
                .addBodyParameter("fcm_id",loginUserDetails.getFcmId())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (Functions.resultCheck(AgentViewCompanyProfileActivity.this, response)) {
                            try {
                                // getJSONObject and getString throw JSONException when a key is
                                // missing, so one absent field aborts the whole fill and leaves
                                // the detail block hidden.
                                JSONObject company_profile_details = response.getJSONObject("company_profile_details");

                                String categories = company_profile_details.getString("company_categories");
                                // Puts each category on its own line, e.g. "IT, Finance" becomes
                                // "IT\nFinance"; a list written as "IT,Finance" without the space
                                // stays on one line.
                                categories = categories.replaceAll(", ", "\n");


                                tvCompanyCategoriesAgentViewCompanyProfile.setText("Company Categories : \n" + categories);

                                tvCompanyEmployeeStrengthAgentViewCompanyProfile.setText("Company Employee Strength : " + company_profile_details.getString("company_employee_strength"));

                                tvCompanyAddressStrengthAgentViewCompanyProfile.setText("Company Address : " + company_profile_details.getString("company_address"));

                                tvCompanyEmailStrengthAgentViewCompanyProfile.setText("Company Email Id :" + company_profile_details.getString("company_email_id"));

                                tvCompanyContactNoAgentViewCompanyProfile.setText("Company Contact No : " + company_profile_details.getString("company_caontact_no"));

                                tvCompanySeoNameAgentViewCompanyProfile.setText("Company Seo Name " + company_profile_details.getString("company_seo_name"));

                                tvCompanySeoEmailAgentViewCompanyProfile.setText("Company Seo Email : " + company_profile_details.getString("company_seo_email"));

                                tvCompanyWebsiteAgentViewCompanyProfile.setText("Company Website : " + company_profile_details.getString("company_website"));


                                // On success the button container is hidden and the detail block
                                // shown, so the details can be fetched only once per screen.
                                rlBriefDetailsAgentViewCompanyProfile.setVisibility(View.GONE);
                                llBriefDetailsAgentViewCompanyProfile.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                // A parse failure shows the exception message as a toast; the
                                // button is restored by the lines below so the fetch can be
                                // retried.
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }

                        // Runs for every response, passing or not, so the button returns even when
                        // resultCheck rejects the reply.
                        btnBriefDetailsAgentViewCompanyProfile.setVisibility(View.VISIBLE);
                        pbBtnBriefDetailsAgentViewCompanyProfile.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network errors go through the shared handler, and the button comes back
                        // with its spinner hidden.
                        Functions.networkingError(AgentViewCompanyProfileActivity.this, anError);
                        btnBriefDetailsAgentViewCompanyProfile.setVisibility(View.VISIBLE);
                        pbBtnBriefDetailsAgentViewCompanyProfile.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds the SharedPreferences wrapper and calls createDatabase on it; onCreate runs this
     * right after the views are bound.
     */
    private void initDb() {
        sharedPreferencesDatabase = new SharedPreferencesDatabase(this);
        sharedPreferencesDatabase.createDatabase();
    }

    /**
     * Binds every view field to the inflated layout; it must run after setContentView and before
     * any field is used.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);

        ivSunBackgroundSeen = findViewById(R.id.iv_sun_background_seen);
        ivTreeBackgroundSeen = findViewById(R.id.iv_tree_background_seen);

        tvCompanyNameAgentViewCompanyProfile = findViewById(R.id.tvCompanyNameAgentViewCompanyProfile);
        tvCompanyEstablishmentAgentViewCompanyProfile = findViewById(R.id.tvCompanyEstablishmentAgentViewCompanyProfile);
        tvCompanyEmailAgentViewCompanyProfile = findViewById(R.id.tvCompanyEmailAgentViewCompanyProfile);
        tvCompanyDescriptionAgentViewCompanyProfile = findViewById(R.id.tvCompanyDescriptionAgentViewCompanyProfile);


        llApplyAgentViewCompanyProfile = findViewById(R.id.llApplyAgentViewCompanyProfile);

        pbAgentViewCompanyProfile = findViewById(R.id.pbAgentViewCompanyProfile);
        civLogoAgentViewCompanyProfile = findViewById(R.id.civLogoAgentViewCompanyProfile);

        btnBriefDetailsAgentViewCompanyProfile = findViewById(R.id.btnBriefDetailsAgentViewCompanyProfile);

        pbBtnBriefDetailsAgentViewCompanyProfile = findViewById(R.id.pbBtnBriefDetailsAgentViewCompanyProfile);

        rlBriefDetailsAgentViewCompanyProfile = findViewById(R.id.rlBriefDetailsAgentViewCompanyProfile);

        tvCompanyCategoriesAgentViewCompanyProfile = findViewById(R.id.tvCompanyCategoriesAgentViewCompanyProfile);

        tvCompanyEmployeeStrengthAgentViewCompanyProfile = findViewById(R.id.tvCompanyEmployeeStrengthAgentViewCompanyProfile);

        tvCompanyAddressStrengthAgentViewCompanyProfile = findViewById(R.id.tvCompanyAddressStrengthAgentViewCompanyProfile);

        tvCompanyEmailStrengthAgentViewCompanyProfile = findViewById(R.id.tvCompanyEmailStrengthAgentViewCompanyProfile);

        tvCompanyContactNoAgentViewCompanyProfile = findViewById(R.id.tvCompanyContactNoAgentViewCompanyProfile);

        tvCompanySeoNameAgentViewCompanyProfile = findViewById(R.id.tvCompanySeoNameAgentViewCompanyProfile);

        tvCompanySeoEmailAgentViewCompanyProfile = findViewById(R.id.tvCompanySeoEmailAgentViewCompanyProfile);

        tvCompanyWebsiteAgentViewCompanyProfile = findViewById(R.id.tvCompanyWebsiteAgentViewCompanyProfile);

        llBriefDetailsAgentViewCompanyProfile = findViewById(R.id.llBriefDetailsAgentViewCompanyProfile);

        // The apply spinner is bound here but made INVISIBLE in onCreate, after the mode-specific
        // setup.
        pbLlApplyAgentViewCompanyProfile = findViewById(R.id.pbLlApplyAgentViewCompanyProfile);
        tvStatusAgentViewCompanyProfile = findViewById(R.id.tvStatusAgentViewCompanyProfile);
    }
}
