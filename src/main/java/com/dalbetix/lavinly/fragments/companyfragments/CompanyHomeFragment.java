/*
 * Drives a company screen where a logged-in company agent files a consultation request, called a
 * discussion, by picking a main and sub category and entering a problem title and description.
 * Creating the view wires the widgets and loads the login stores, and category data is then
 * fetched into in-memory lists. Two dialogs read those lists to set the current selections.
 * Pressing the start button validates the form, posts it, and on success clears the form and calls
 * a shared static callback so the host can move on.
 */
package com.dalbetix.lavinly.fragments.companyfragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.adapter.CategoryMainAdapter;
import com.dalbetix.lavinly.adapter.CategorySubAdapter;
import com.dalbetix.lavinly.classes.ConnectivityReceiver;
import com.dalbetix.lavinly.classes.Functions;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.dtos.ConsultantCategoryMain;
import com.dalbetix.lavinly.dtos.ConsultantCategorySub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the category lists and the current main and sub selections in fields, so the dialogs, the
 * validator and the reset all act on the same state.
 */
public class CompanyHomeFragment extends Fragment {

    private static final String TAG = CompanyHomeFragment.class.getSimpleName();
    ArrayAdapter arrayAdapterMain;
    private ImageView ivSunBackgroundSeen, ivTreeBackgroundSeen;
    private ToggleButton tbCompany, tbOther;
    private TextInputEditText etMobileNumber;
    private AppCompatButton btnStartDiscussion;
    /**
     * Taken from getActivity() in onCreateView, so it is set only while the fragment is attached,
     * and every dialog, connectivity check and keyboard call below depends on it.
     */
    private Context context;
    private LoginUserDetails loginUserDetails;
    private LoginCompanyAgent loginCompanyDetails;
    private AppCompatTextView tvYearLabel;
    private TextInputEditText etMainCategoryCompanyHome, etSubCategoryCompanyHome, etOrganizationName, etOrganizationIntroduction,
            etEstablishYear, etProblemTitle, etProblemDescription;
    private TextInputLayout tilCompanyNameCompanyHome, tilCompanyIntroductionCompanyHome, tilYearOfEstablishment;
    /**
     * Static, so one callback is shared by every instance of this fragment; it must be set before
     * a successful submission, because the success branch calls it without a check.
     */
    private static JumpCompanyDiscussion jumpCompanyDiscussion;
    /**
     * Filled by getCategoryList with a "Select" entry first and then one entry per server
     * category; the main-category dialog shows this list directly.
     */
    private List<ConsultantCategoryMain> consultantCategoryMainList = new ArrayList<>();
    /**
     * Holds the sub categories of the currently chosen main category only; it is refilled on each
     * main selection and stays empty until then.
     */
    private List<ConsultantCategorySub> consultantCategorySubList = new ArrayList<>();
    /**
     * Null until the user picks something in the main dialog; picking the leading "Select" entry
     * also makes this non-null.
     */
    private ConsultantCategoryMain selectedConsultantCategoryMain;
    /**
     * Reset to null whenever the main category changes, so a sub category from an earlier main
     * category can never be submitted.
     */
    private ConsultantCategorySub selectedConsultantCategorySub;
    private CoordinatorLayout coordinatorLayout;
    private ProgressBar progressBar;

    public CompanyHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Replaces the shared callback for all instances of this fragment.
     */
    public static void setJumpCompanyDiscussion(JumpCompanyDiscussion jumpCompanyDiscussion) {
        CompanyHomeFragment.jumpCompanyDiscussion = jumpCompanyDiscussion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_company_home, container, false);
        // Widgets are looked up before context and the login stores exist, which is fine because
        // initView only reads the view; anything needing context must wait until after these
        // assignments.
        initView(view);
        context = getActivity();
        loginUserDetails = new LoginUserDetails(context);
        loginCompanyDetails = new LoginCompanyAgent(context);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set context and loginUserDetails, which init and
        // getCategoryList both need.
        init();

    }

    /**
     * Opens a dialog listing consultantCategoryMainList; choosing an entry updates the main field,
     * swaps in that entry's sub categories and clears the sub selection before closing.
     */
    private void getMainCategorySelection() {
        AlertDialog aDialog = new AlertDialog.Builder(context).create();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_category_list, null);
        aDialog.setView(view);
        aDialog.show();
        TextView tvCategoryList = view.findViewById(R.id.tvCategoryListDialog);
        RecyclerView rvCategoryList = view.findViewById(R.id.rvCategoryListDialog);
        Button btnCategoryList = view.findViewById(R.id.btnCategoryListDialog);
        tvCategoryList.setText("Main Category");
        // The adapter is built over the field list itself, so it shows whatever getCategoryList
        // has loaded so far; if that request has not finished, the dialog is empty.
        CategoryMainAdapter categoryMainAdapter = new CategoryMainAdapter(context, consultantCategoryMainList);
        rvCategoryList.setLayoutManager(new LinearLayoutManager(context));
        rvCategoryList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvCategoryList.setAdapter(categoryMainAdapter);
        categoryMainAdapter.setItemListener(new CategoryMainAdapter.ItemSelectedListener() {
            @Override
            public void selectedItem(View view, ConsultantCategoryMain consultantCategoryMain) {
                etMainCategoryCompanyHome.setText(consultantCategoryMain.getMainCategoryTitle());
                // Clearing first and then adding ensures the sub list holds exactly the chosen
                // main category's entries; picking "Select" leaves it empty because that entry has
                // an empty sub list.
                consultantCategorySubList.clear();
                ConsultantCategorySub consultantCategorySub = new ConsultantCategorySub();
                consultantCategorySub.setId("-1");
                consultantCategorySub.setMainCategoryTitle("");
                consultantCategorySub.setSubCategoryTitle("Select");
                consultantCategorySubList.addAll(consultantCategoryMain.getConsultantCategorySubList());
                // Shows "Select" as a prompt while selectedConsultantCategorySub is null; for
                // example, after picking "Select" as the main category, submission stops with
                // "Please Select Sub Category" because no sub can be chosen.
                etSubCategoryCompanyHome.setText("Select");
                selectedConsultantCategoryMain = consultantCategoryMain;
                selectedConsultantCategorySub = null;
                aDialog.dismiss();
            }
        });
        // Closes the dialog without touching either selection.
        btnCategoryList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
            }
        });

    }

    /**
     * Same dialog layout, but lists consultantCategorySubList; if no main category has been chosen
     * yet, that list is empty and nothing can be picked.
     */
    private void getSubCategorySelection() {
        AlertDialog aDialog = new AlertDialog.Builder(context).create();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_category_list, null);
        aDialog.setView(view);
        aDialog.show();
        TextView tvCategoryList = view.findViewById(R.id.tvCategoryListDialog);
        RecyclerView rvCategoryList = view.findViewById(R.id.rvCategoryListDialog);
        Button btnCategoryList = view.findViewById(R.id.btnCategoryListDialog);

        tvCategoryList.setText("Sub Category");
        rvCategoryList.setLayoutManager(new LinearLayoutManager(context));
        rvCategoryList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        CategorySubAdapter categorySubAdapter = new CategorySubAdapter(context, consultantCategorySubList);
        rvCategoryList.setAdapter(categorySubAdapter);
        // Only this listener sets selectedConsultantCategorySub; the text field alone is never
        // read during validation.
        categorySubAdapter.setItemListener(new CategorySubAdapter.ItemSelectedListener() {
            @Override
            public void selectedItem(View view, ConsultantCategorySub consultantCategorySub) {
                etSubCategoryCompanyHome.setText(consultantCategorySub.getSubCategoryTitle());
                selectedConsultantCategorySub = consultantCategorySub;
                aDialog.dismiss();
            }
        });
        // Closing without a pick keeps the earlier sub selection, if there is one.
        btnCategoryList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
            }
        });
    }

    /**
     * Sets the default "company" mode, makes the two toggles act as a mutually exclusive pair, and
     * hooks the category fields and the start button.
     */
    private void init() {

        // In company mode the organization name, introduction and year inputs are hidden, because
        // checkValidation replaces them with the logged-in company's stored details.
        tbCompany.setChecked(true);
        tbOther.setChecked(false);
        tilCompanyNameCompanyHome.setVisibility(View.GONE);
        tilCompanyIntroductionCompanyHome.setVisibility(View.GONE);
        tilYearOfEstablishment.setVisibility(View.GONE);
        // A ToggleButton flips its own state before onClick runs, so forcing the clicked one back
        // to checked stops a second tap from leaving neither mode selected.
        tbCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tbCompany.setChecked(true);
                tbOther.setChecked(false);
                tilCompanyNameCompanyHome.setVisibility(View.GONE);
                tilCompanyIntroductionCompanyHome.setVisibility(View.GONE);
                tilYearOfEstablishment.setVisibility(View.GONE);
            }
        });
        // Switches to "other" mode, which shows the three organization inputs that checkValidation
        // then requires.
        tbOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tbOther.setChecked(true);
                tbCompany.setChecked(false);
                tilCompanyNameCompanyHome.setVisibility(View.VISIBLE);
                tilCompanyIntroductionCompanyHome.setVisibility(View.VISIBLE);
                tilYearOfEstablishment.setVisibility(View.VISIBLE);
            }
        });
        // The category fields act as buttons: a tap hides the keyboard and opens the matching list
        // dialog rather than allowing typing.
        etMainCategoryCompanyHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functions.hideKeyboard(context, view);
                getMainCategorySelection();
            }
        });
        etSubCategoryCompanyHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functions.hideKeyboard(context, view);
                getSubCategorySelection();
            }
        });
        // All submission goes through checkValidation, which posts only when every rule passes.
        btnStartDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });
        // Categories are requested once, on view creation; when offline the lists stay empty, so
        // both dialogs show nothing until the view is created again.
        if (ConnectivityReceiver.isConnected(context)) {
            getCategoryList();
        }
    }

    /**
     * Binds widget fields to the inflated layout; it must run before init, which sets listeners on
     * these fields.
     */
    private void initView(View view) {
        tbCompany = view.findViewById(R.id.tb_company);
        tbOther = view.findViewById(R.id.tb_other);
        etMobileNumber = view.findViewById(R.id.et_mobile_number);
        btnStartDiscussion = view.findViewById(R.id.btn_start_discussion);
        ivSunBackgroundSeen = view.findViewById(R.id.iv_sun_background_seen);
        ivTreeBackgroundSeen = view.findViewById(R.id.iv_tree_background_seen);
        etMainCategoryCompanyHome = view.findViewById(R.id.etMainCategoryCompanyHome);
        etSubCategoryCompanyHome = view.findViewById(R.id.etSubCategoryCompanyHome);
        tilCompanyNameCompanyHome = view.findViewById(R.id.til_company_name_company_home);
        tilCompanyIntroductionCompanyHome = view.findViewById(R.id.til_company_introduction_company_home);
        tilYearOfEstablishment = view.findViewById(R.id.til_year_of_establishment);
        etOrganizationIntroduction = view.findViewById(R.id.et_organization_introduction);
        etEstablishYear = view.findViewById(R.id.et_establish_year);
        etProblemTitle = view.findViewById(R.id.et_problem_title);
        etProblemDescription = view.findViewById(R.id.et_problem_description);
        etOrganizationName = view.findViewById(R.id.et_organization_name);
        coordinatorLayout = view.findViewById(R.id.coordinator);
        progressBar = view.findViewById(R.id.progressbar);
    }

    /**
     * Fetches the category tree and rebuilds consultantCategoryMainList; the response is read as
     * an object whose keys are main category titles, each mapped to an array of sub category
     * objects.
     */
    private void getCategoryList() {
        AndroidNetworking.post("https://backend.example/web/Api/GetApi/category_details/group")
                .addBodyParameter("user_id", "1")
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .setPriority(Priority.HIGH)
                .setTag("CONSULTANT_CATEGORY")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without "categories_list" leaves the existing list
                            // untouched.
                            if (response.has("categories_list")) {
                                JSONObject jsonObject = response.getJSONObject("categories_list");
                                Iterator<String> iterator = jsonObject.keys();
                                // Cleared only after the key is found, so a malformed response
                                // does not wipe previously loaded categories.
                                consultantCategoryMainList.clear();
                                // The leading "Select" entry gets an empty sub list so that
                                // picking it empties the sub list instead of failing on a null
                                // list.
                                ConsultantCategoryMain consultantCategoryMain = new ConsultantCategoryMain();
                                consultantCategoryMain.setMainCategoryTitle("Select");
                                consultantCategoryMain.setConsultantCategorySubList(new ArrayList<>());
                                consultantCategoryMainList.add(consultantCategoryMain);
                                // For example,
                                // {"categories_list":{"A":[{sub_category_id:"5",sub_category_name:"B",category_name:"A"}]}}
                                // yields the list ["Select", "A" with one sub "B" of id "5"].
                                while (iterator.hasNext()) {
                                    ConsultantCategoryMain mainCategory = new ConsultantCategoryMain();
                                    String category = iterator.next();
                                    JSONArray jsonArray = jsonObject.getJSONArray(category);
                                    mainCategory.setMainCategoryTitle(category);
                                    List<ConsultantCategorySub> subCategoryList = new ArrayList<>();
                                    // Each sub category needs all three string fields; one missing
                                    // field throws and ends parsing, leaving only the main
                                    // categories added before it.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ConsultantCategorySub consultantCategorySub = new ConsultantCategorySub();
                                        JSONObject subCategoryJson = jsonArray.getJSONObject(i);
                                        consultantCategorySub.setId(subCategoryJson.getString("sub_category_id"));
                                        consultantCategorySub.setSubCategoryTitle(subCategoryJson.getString("sub_category_name"));
                                        consultantCategorySub.setMainCategoryTitle(subCategoryJson.getString("category_name"));
                                        subCategoryList.add(consultantCategorySub);
                                    }
                                    mainCategory.setConsultantCategorySubList(subCategoryList);
                                    consultantCategoryMainList.add(mainCategory);
                                }
                            }

                        } catch (JSONException e) {
                            // Parsing failures are only printed, so the user sees no message and
                            // the list may be partly filled.
                            e.printStackTrace();
                        }
                    }

                    // Network failures are only logged; the dialogs keep whatever list they had.
                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, String.valueOf(anError.getMessage()));
                    }
                });
    }

    /**
     * Checks the inputs in a fixed order and stops at the first failure, showing one snackbar and,
     * for text inputs, focusing that field; the organization checks apply only in "other" mode.
     */
    private void checkValidation() {
        String organizationName = etOrganizationName.getText().toString();
        String organizationIntroduction = etOrganizationIntroduction.getText().toString();
        String establishYear = etEstablishYear.getText().toString();
        ConsultantCategoryMain consultantCategoryMain = selectedConsultantCategoryMain;
        ConsultantCategorySub consultantCategorySub = selectedConsultantCategorySub;
        String problemTitle = etProblemTitle.getText().toString();
        String problemDescription = etProblemDescription.getText().toString();
        boolean isCompany = tbCompany.isChecked();
        boolean isOther = tbOther.isChecked();
        // In company mode these three inputs are hidden and skipped, and their text is never sent.
        if (isOther && TextUtils.isEmpty(organizationName)) {
            Functions.showSnackBar(coordinatorLayout, "Please Enter Organization Name");
            etOrganizationName.requestFocus();
        } else if (isOther && TextUtils.isEmpty(organizationIntroduction)) {
            Functions.showSnackBar(coordinatorLayout, "Please Enter Organization Introduction");
            etOrganizationIntroduction.requestFocus();
        } else if (isOther && TextUtils.isEmpty(establishYear)) {
            Functions.showSnackBar(coordinatorLayout, "Please Enter Year Of Established");
            etEstablishYear.requestFocus();
        } else if (consultantCategoryMain == null) {
            Functions.showSnackBar(coordinatorLayout, "Please Select Main Category");
        } else if (consultantCategorySub == null) {
            Functions.showSnackBar(coordinatorLayout, "Please Select Sub Category");
        } else if (TextUtils.isEmpty(problemTitle)) {
            Functions.showSnackBar(coordinatorLayout, "Please Enter Problem Title");
            etProblemTitle.requestFocus();
        } else if (TextUtils.isEmpty(problemDescription)) {
            Functions.showSnackBar(coordinatorLayout, "Please Enter Problem Description");
            etProblemDescription.requestFocus();
        } else {
            // The discussion type sent to the server is 0 for company mode and 1 for other mode;
            // it is passed as its decimal string.
            int discussionType = 0;
            // Company mode overwrites the organization values with those stored for the logged-in
            // company, so whatever was typed in the hidden inputs is discarded.
            if (isCompany) {
                organizationName = loginCompanyDetails.getCompany_name();
                organizationIntroduction = loginCompanyDetails.getCompany_Introduction_details();
                establishYear = loginCompanyDetails.getCompany_establishment();
            } else if (isOther) {
                discussionType = 1;
            }
            // Connectivity is checked again at submit time because the user may have gone offline
            // after the screen opened.
            if (ConnectivityReceiver.isConnected(context)) {
                saveDiscussionRequest(discussionType + "", organizationName, organizationIntroduction, establishYear, consultantCategorySub, problemTitle, problemDescription);
            } else {
                Functions.showSnackBar(coordinatorLayout, "No Internet Connection!!!");
            }
        }
    }

    /**
     * Posts the discussion using the logged-in company and user identifiers together with the form
     * values; the sub category supplies both the category id and the category name.
     */
    private void saveDiscussionRequest(String discussion_type, String company_name, String company_details, String company_establishment, ConsultantCategorySub consultantCategorySub,
                                       String problem_title, String problem_description) {
        // Hiding the button while the request runs stops a second submission; every response and
        // error path below shows it again and hides the progress bar.
        btnStartDiscussion.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        AndroidNetworking.post("https://backend.example/web/Api/PostApi/company_start_discussion")
                .addBodyParameter("user_id", loginCompanyDetails.getAdmin_users_id())
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .addBodyParameter("companies_id", loginCompanyDetails.getCompany_profile_id())
                .addBodyParameter("company_name", company_name)
                .addBodyParameter("company_description", company_details)
                .addBodyParameter("company_establishment", company_establishment)
                .addBodyParameter("discussion_type", discussion_type)
                .addBodyParameter("discussion_category_id", consultantCategorySub.getId())
                .addBodyParameter("discussion_category_name", consultantCategorySub.getSubCategoryTitle())
                .addBodyParameter("discussion_details", problem_description)
                .addBodyParameter("discussion_title", problem_title)
                .setPriority(Priority.HIGH)
                .setTag("Discussion Request")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a "result" of exactly "1" counts as success; any other value
                            // keeps the form as entered so the user can retry.
                            if (jsonObject.has("result")) {
                                if (jsonObject.getString("result").equals("1")) {
                                    resetFields();
                                    // Reset comes before the jump so the form is empty if the user
                                    // returns; the host always receives a null bundle from this
                                    // call.
                                    jumpCompanyDiscussion.jump(null);
                                }
                            }

                            // The server's "msg" is shown for success and failure alike; if it is
                            // missing, the JSONException path shows "Server Error!!!" instead,
                            // even after a successful reset.
                            Functions.showSnackBar(coordinatorLayout, jsonObject.getString("msg"));
                            btnStartDiscussion.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // Also covers a body that is not valid JSON.
                            Functions.showSnackBar(coordinatorLayout, "Server Error!!!");
                            btnStartDiscussion.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    // Transport or HTTP failures get the same generic message and restore the
                    // button so the request can be sent again.
                    @Override
                    public void onError(ANError anError) {
                        Functions.showSnackBar(coordinatorLayout, "Server Error!!!");
                        btnStartDiscussion.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Returns the form to its initial company-mode state after a successful submission; the loaded
     * category lists are kept, so the dialogs keep working without another fetch.
     */
    private void resetFields() {
        tbCompany.setChecked(true);
        tbOther.setChecked(false);
        tilCompanyNameCompanyHome.setVisibility(View.GONE);
        tilCompanyIntroductionCompanyHome.setVisibility(View.GONE);
        tilYearOfEstablishment.setVisibility(View.GONE);
        etOrganizationName.setText("");
        etOrganizationIntroduction.setText("");
        etEstablishYear.setText("");
        etProblemTitle.setText("");
        // Both selections are cleared together with their text, so checkValidation will demand new
        // categories for the next request.
        selectedConsultantCategoryMain = null;
        etMainCategoryCompanyHome.setText("");
        etSubCategoryCompanyHome.setText("");
        selectedConsultantCategorySub = null;
        etProblemDescription.setText("");
    }

    /**
     * Callback to the host, invoked after a successful submission; this fragment always passes
     * null as the bundle.
     */
    public interface JumpCompanyDiscussion {
        public void jump(Bundle bundle);
    }
}
