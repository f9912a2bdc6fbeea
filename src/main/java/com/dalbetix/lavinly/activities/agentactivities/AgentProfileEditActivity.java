/*
 * Lets a consultant edit their profile: name, email, short and long details, experience summary,
 * categories, work history and photo, then save it. onCreate binds the views, creates the
 * stored-details objects, then calls init, which wires the lists and listeners and fills the form
 * from stored details through setOldData. Categories come back from CategorySelectActivity through
 * a static listener that rewrites the ids and titles on loginAgentDetails. Work entries are added
 * in a dialog and kept in agentExperienceList. The Save menu item runs checkValidation, which
 * serializes that list and posts everything, as a multipart upload when a cropped photo exists and
 * as a plain form post otherwise.
 */
package com.dalbetix.lavinly.activities.agentactivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.CategorySelectActivity;
import com.dalbetix.lavinly.activities.ChangePasswordActivity;
import com.dalbetix.lavinly.adapter.AgentExperienceAdapter;
import com.dalbetix.lavinly.adapter.ConsultantCategoryAdapter;
import com.dalbetix.lavinly.classes.ConnectivityReceiver;
import com.dalbetix.lavinly.classes.Functions;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.dtos.AgentExperience;
import com.dalbetix.lavinly.dtos.CategorySelect;
import com.dalbetix.lavinly.dtos.ConsultantCategoryMain;
import com.dalbetix.lavinly.dtos.ConsultantCategorySub;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On a successful save, fresh login details are stored and the screen finishes; on failure the
 * message appears in a snackbar and the screen stays open for another try.
 */
public class AgentProfileEditActivity extends AppCompatActivity {

    private static final String TAG = AgentProfileEditActivity.class.getSimpleName();
    private Context context;
    private Toolbar toolbar;
    private TextInputEditText etAgentName, etAgentEmail, etAgentMobile, etAgentRegisterDate,
            etAgentShortDetails, etAgentAboutDetails, etAgentWorkExperience;
    private CoordinatorLayout coordinatorLayout;
    private TextView tvBtnAddCategory, tvBtnAddExperience;
    private RecyclerView rvCategory, rvExperience;
    private ConsultantCategoryAdapter consultantCategoryAdapter;
    private AgentExperienceAdapter agentExperienceAdapter;
    /**
     * Display strings for the category RecyclerView. The adapter receives this same list object,
     * so the code always edits it in place (clear, add) and then calls notifyDataSetChanged;
     * replacing the reference would leave the adapter showing the old list.
     */
    private List<String> categoryList = new ArrayList<>();
    /**
     * Work history rows shown by agentExperienceAdapter and read again by checkValidation to build
     * the work_experience JSON. Rows loaded from stored details keep their ids, and rows added in
     * the dialog get id "0". As with categoryList, it is only changed in place.
     */
    private List<AgentExperience> agentExperienceList = new ArrayList<>();
    private LoginUserDetails loginUserDetails;
    /**
     * Holds the category ids and titles. The selection listener writes them and checkValidation
     * reads them, so a category pick reaches the save request through this object and not through
     * the form fields.
     */
    private LoginAgentDetails loginAgentDetails;
    private CoordinatorLayout coordinator;
    private CircleImageView circleImageView;
    /**
     * Stays null until a crop or image-pick result arrives. checkValidation uses it to choose
     * between the multipart upload and the plain post.
     */
    private File selectedFile;
    /**
     * Created once in onCreate and shared by both update methods and handleError. The upload path
     * switches its style between horizontal and spinner.
     */
    private ProgressDialog progressDialog;
    /**
     * Spinner data for the main-category picker. getCategoryList fills it with a "Select"
     * placeholder in front.
     */
    private List<ConsultantCategoryMain> consultantCategoryMainList = new ArrayList<>();
    /**
     * Sub-category spinner data. The main spinner's selection listener clears and refills it,
     * always with a "Select" entry at index 0.
     */
    private List<ConsultantCategorySub> consultantCategorySubList = new ArrayList<>();
    /**
     * initView binds this field and etAgentWorkExperience to the same view id. So the text
     * setOldData puts in through this field is what checkValidation later reads through the other.
     */
    private TextInputEditText etExperience;
    private LinearLayout llChangePasswordAgentProfileEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_profile_edit);

        context = AgentProfileEditActivity.this;
        initView();

        loginUserDetails = new LoginUserDetails(context);
        loginAgentDetails = new LoginAgentDetails(context);

        // Not cancelable, so the user can't dismiss it while a save request is in flight. Only the
        // response, error and handleError paths close it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Updating...");
        progressDialog.setCancelable(false);

        init();

    }

    /**
     * Set up is done once per creation: toolbar, both lists with their adapters, the click
     * handlers and the category callback. Then the form is filled from stored details.
     */
    private void init() {
        toolbar.setTitle("Update Profile");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Category
        rvCategory.setLayoutManager(new LinearLayoutManager(context));
        // The adapter wraps categoryList itself. Later clear/add calls on the list show up after a
        // notify, with no need to recreate the adapter.
        consultantCategoryAdapter = new ConsultantCategoryAdapter(context, categoryList);
        rvCategory.setAdapter(consultantCategoryAdapter);
        consultantCategoryAdapter.notifyDataSetChanged();

        // Experience
        rvExperience.setLayoutManager(new LinearLayoutManager(context));
        // The divider goes only on the experience list. The category list has none.
        rvExperience.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        agentExperienceAdapter = new AgentExperienceAdapter(context, agentExperienceList);
        rvExperience.setAdapter(agentExperienceAdapter);
        agentExperienceAdapter.notifyDataSetChanged();

        tvBtnAddCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CategorySelectActivity.class);
                // Passes the currently stored category ids so the picker can start from the
                // existing selection. These ids are the same string the listener below writes
                // back.
                intent.putExtra("intent_selected_category", loginAgentDetails.getConsultant_categories_id());
                startActivity(intent);
            }
        });

        // Runs after both adapters exist, because setOldData refills their backing lists and
        // notifies them.
        setOldData();

        // Registers a static callback on CategorySelectActivity. Each time a selection comes back,
        // it rebuilds the id and title strings on loginAgentDetails and redraws only the category
        // list.
        CategorySelectActivity.setSelectedCategoryListener(new CategorySelectActivity.SelectedCategoryListener() {
            @Override
            public void selectedCategoryList(List<CategorySelect> selectedCategory) {
                String cate_id = "";
                String cate_title = "";

                // The strings are joined with ", " between items. For example, selections (id 4,
                // child "A", parent "P") and (id 9, child "B", parent "Q") give cate_id "4, 9" and
                // cate_title "A (P), B (Q)". An empty selection leaves both strings empty.
                for (int i = 0; i < selectedCategory.size(); i++) {
                    CategorySelect categorySelect = selectedCategory.get(i);
                    if (i != 0) {
                        cate_id = cate_id + ", ";
                        cate_title = cate_title + ", ";
                    }
                    cate_id = cate_id + categorySelect.getId();
                    cate_title = cate_title + categorySelect.getChildTitle() + " (" + categorySelect.getParentTitle() + ")";
                }
                loginAgentDetails.setConsultant_categories_id(cate_id);
                loginAgentDetails.setConsultant_categories(cate_title);
                // Only the category list is refilled, so the rest of the form keeps its edits.
                categoryList.clear();
                if (!TextUtils.isEmpty(cate_title)) {
                    // Splitting "A (P), B (Q)" on "," gives "A (P)" and " B (Q)", so every row
                    // after the first keeps its leading space. When the title is empty, the list
                    // stays cleared and no blank row is added.
                    categoryList.addAll(Arrays.asList(cate_title.split(",")));
                }
                consultantCategoryAdapter.notifyDataSetChanged();
            }
        });

        tvBtnAddExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogBoxAddExperience();
            }
        });

        // Tapping the avatar opens the cropper with guidelines hidden. Its result comes back
        // through onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropImage.activity().setGuidelines(CropImageView.Guidelines.OFF)
                        .start(AgentProfileEditActivity.this);
            }
        });
        llChangePasswordAgentProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The file is built from the URI's path component, so this assumes the cropper
                // returns a file-backed URI. The preview uses the URI directly.
                selectedFile = new File(resultUri.getPath());
                circleImageView.setImageURI(resultUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        } else if (requestCode == 111) {
            // For this other request code, the image URI is read from data.getData(), and its path
            // is turned into a File the same way as the crop result.
            if (resultCode == RESULT_OK) {

                Uri resultUri = data.getData();
                selectedFile = new File(resultUri.getPath());
                circleImageView.setImageURI(resultUri);

            }
        }
    }

    /**
     * Builds a dialog with two linked spinners. The main-category choice fills the sub-category
     * spinner, and Add passes only a real pair on to addCategory.
     */
    private void showCategoryDialogBox() {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        final View view = getLayoutInflater().inflate(R.layout.dialogbox_category_add, null);
        alertDialog.setView(view);

        CoordinatorLayout coordinatorLayoutInner = view.findViewById(R.id.coordinator);
        AppCompatSpinner acspCategoryMain = view.findViewById(R.id.sp_main_category);
        // The adapter is backed by consultantCategoryMainList, so the spinner shows whatever
        // getCategoryList last put there, "Select" placeholder included.
        final ArrayAdapter<ConsultantCategoryMain> adapter = new ArrayAdapter<ConsultantCategoryMain>
                (context, android.R.layout.simple_spinner_item, consultantCategoryMainList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acspCategoryMain.setAdapter(adapter);

        final AppCompatSpinner acspCategorySub = view.findViewById(R.id.sp_sub_category);
        final ArrayAdapter<ConsultantCategorySub> arrayAdapterSub = new ArrayAdapter<ConsultantCategorySub>
                (context, android.R.layout.simple_spinner_item, consultantCategorySubList);
        arrayAdapterSub.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acspCategorySub.setAdapter(arrayAdapterSub);

        acspCategoryMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ConsultantCategoryMain item = (ConsultantCategoryMain) parent.getSelectedItem();

                // Each change of main category throws away the previous sub list and puts back a
                // "Select" entry with id "-1" in front of the chosen main category's subs. The
                // "Select" main entry carries an empty sub list, so choosing it leaves only that
                // placeholder.
                consultantCategorySubList.clear();
                ConsultantCategorySub selectCat = new ConsultantCategorySub();
                selectCat.setId("-1");
                selectCat.setSubCategoryTitle("Select");
                consultantCategorySubList.add(selectCat);
                consultantCategorySubList.addAll(item.getConsultantCategorySubList());
                arrayAdapterSub.notifyDataSetChanged();

                // Resets the sub spinner to the placeholder, so a sub choice from an earlier main
                // category can't stay selected.
                acspCategorySub.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        MaterialButton btnAdd, btnCancel;
        btnAdd = view.findViewById(R.id.btn_add);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsultantCategoryMain item = (ConsultantCategoryMain) acspCategoryMain.getSelectedItem();
                ConsultantCategorySub itemSub = (ConsultantCategorySub) acspCategorySub.getSelectedItem();
                // The "Select" placeholders are recognised by their titles, so a real category
                // titled "Select" would also be rejected here.
                if (item.getMainCategoryTitle().equals("Select")) {
                    Functions.showSnackBar(coordinatorLayoutInner, "Please Select Main Category");
                } else if (itemSub.getSubCategoryTitle().equals("Select")) {
                    Functions.showSnackBar(coordinatorLayoutInner, "Please Select Sub Category");
                } else {
                    addCategory(item, itemSub);
                    alertDialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Hides any open keyboard before the dialog is shown. The dialog is made non-cancelable,
        // so only Add or Cancel closes it.
        Functions.hideKeyboard(context, view);

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Copies stored details into the form and rebuilds both lists. Because it clears the lists
     * first, calling it again replaces the rows and does not duplicate them.
     */
    private void setOldData() {
        etAgentName.setText(loginAgentDetails.getConsultant_name());
        etAgentEmail.setText(loginAgentDetails.getConsultant_email());
        // The mobile number comes from the user details. Every other field comes from the agent
        // details.
        etAgentMobile.setText(loginUserDetails.getUser_contact());
        etAgentRegisterDate.setText(loginAgentDetails.getRegister_date());
        etAgentShortDetails.setText(loginAgentDetails.getConsultant_short_details());
        etAgentAboutDetails.setText(loginAgentDetails.getConsultant_about_details());
        etExperience.setText(loginAgentDetails.getConsultant_experience());

        // The stored comma-joined title string is split into one display row per comma. When it is
        // empty, the list is left empty and no blank row is added.
        categoryList.clear();

        if (!TextUtils.isEmpty(loginAgentDetails.getConsultant_categories())) {

            String[] categories = loginAgentDetails.getConsultant_categories().split(",");
            for (int i = 0; i < categories.length; i++) {
                categoryList.add(categories[i]);
            }
        }

        consultantCategoryAdapter.notifyDataSetChanged();

        // The stored work history is a JSON array string. Each object must carry all fourteen
        // keys, because getString throws on a missing one.
        String work_experience = loginAgentDetails.getWorkExperience();
        agentExperienceList.clear();
        if (!TextUtils.isEmpty(work_experience)) {
            try {
                // If the string fails to parse, or one object lacks a key, the catch stops the
                // loop. Rows parsed before the failure stay in the list and later rows are
                // dropped.
                JSONArray jsonArray = new JSONArray(work_experience);
                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);

                    AgentExperience agentExperience = new AgentExperience();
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
        // Notified even when nothing was parsed, so any rows from an earlier call disappear from
        // the screen.
        agentExperienceAdapter.notifyDataSetChanged();

        // The stored image value is appended to a fixed base address. The image is resized and
        // center-cropped to 150 by 150, and the person placeholder is shown both on load error and
        // when no image is stored.
        if (!TextUtils.isEmpty(loginAgentDetails.getConsultant_profile_img())) {
            Picasso.get().load("https://app-host.example/web/" + loginAgentDetails.getConsultant_profile_img())
                    .resize(150, 150).centerCrop()
                    .error(R.mipmap.ic_person)
                    .into(circleImageView);
        } else {
            circleImageView.setImageResource(R.mipmap.ic_person);
        }
    }

    /**
     * Fetches grouped categories and rebuilds consultantCategoryMainList. The spinner adapters are
     * not notified here, so the data shows the next time a category dialog builds its adapter.
     */
    private void getCategoryList() {
        AndroidNetworking.post("https://app-host.example/web/Api/GetApi/category_details/group")
                .addBodyParameter("user_id", "1")
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .setPriority(Priority.HIGH)
                .setTag("CONSULTANT_CATEGORY")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("categories_list")) {
                                JSONObject categories_list = response.getJSONObject("categories_list");
                                Iterator<String> keys = categories_list.keys();
                                consultantCategoryMainList.clear();

                                // The placeholder main entry gets an empty sub list, so the main
                                // spinner's listener can still call addAll on it without a null
                                // list.
                                ConsultantCategoryMain selectMainCategory = new ConsultantCategoryMain();
                                selectMainCategory.setMainCategoryTitle("Select");
                                selectMainCategory.setConsultantCategorySubList(new ArrayList<ConsultantCategorySub>());
                                consultantCategoryMainList.add(selectMainCategory);

                                // Every key of categories_list becomes one main category, titled
                                // by the key, and the key's array becomes its sub-categories. A
                                // JSONException stops the rebuild and leaves whatever was added up
                                // to that point.
                                while (keys.hasNext()) {
                                    ConsultantCategoryMain consultantCategoryMain = new ConsultantCategoryMain();
                                    String key = keys.next();
                                    JSONArray categoryValue = categories_list.getJSONArray(key);
                                    consultantCategoryMain.setMainCategoryTitle(key);
                                    List<ConsultantCategorySub> subCategoryList = new ArrayList<>();
                                    for (int i = 0; i < categoryValue.length(); i++) {

                                        ConsultantCategorySub consultantCategorySub = new ConsultantCategorySub();
                                        JSONObject consultantCategorySubJsonObj = categoryValue.getJSONObject(i);

                                        // Each sub also keeps its parent's category_name, which
                                        // addCategory uses to build the display text.
                                        consultantCategorySub.setId(consultantCategorySubJsonObj.getString("sub_category_id"));
                                        consultantCategorySub.setSubCategoryTitle(consultantCategorySubJsonObj.getString("sub_category_name"));
                                        consultantCategorySub.setMainCategoryTitle(consultantCategorySubJsonObj.getString("category_name"));
                                        subCategoryList.add(consultantCategorySub);
                                    }
                                    consultantCategoryMain.setConsultantCategorySubList(subCategoryList);
                                    consultantCategoryMainList.add(consultantCategoryMain);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, String.valueOf(anError.getMessage()));
                    }
                });

    }

    /**
     * Binds every view the activity uses. coordinatorLayout and coordinator both point at the same
     * id, and snackbars are shown on both.
     */
    private void initView() {
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        etAgentName = findViewById(R.id.et_agent_name);
        etAgentEmail = findViewById(R.id.et_agent_email);
        etAgentMobile = findViewById(R.id.et_agent_mobile);
        etAgentRegisterDate = findViewById(R.id.et_agent_register_date);
        etAgentShortDetails = findViewById(R.id.et_agent_short_details);
        etAgentAboutDetails = findViewById(R.id.et_agent_about_details);
        etAgentWorkExperience = findViewById(R.id.et_experience);
        tvBtnAddCategory = findViewById(R.id.tv_btn_add_category);
        rvCategory = findViewById(R.id.rv_category);
        tvBtnAddExperience = findViewById(R.id.tv_btn_add_experience);
        rvExperience = findViewById(R.id.rv_experience);
        coordinator = findViewById(R.id.coordinator);
        circleImageView = findViewById(R.id.circle_image_view);
        etExperience = findViewById(R.id.et_experience);
        llChangePasswordAgentProfileEdit = findViewById(R.id.llChangePasswordAgentProfileEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (consultantCategoryAdapter != null) {
            consultantCategoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds only a display row, in the form "Sub ( Main )" with spaces inside the brackets. For
     * example, sub "Tax" under "Finance" gives "Tax ( Finance )". The stored category ids are not
     * changed.
     */
    private void addCategory(ConsultantCategoryMain consultantCategoryMain, ConsultantCategorySub consultantCategorySub) {
        categoryList.add(consultantCategorySub.getSubCategoryTitle() + " ( " +
                consultantCategorySub.getMainCategoryTitle() + " )");
        consultantCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Collects one work entry, checks it, turns its dates into month/year strings and an
     * experience value, and appends it to agentExperienceList. Nothing is sent until Save.
     */
    private void showDialogBoxAddExperience() {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_box_add_agent_experience, null);
        alertDialog.setView(view);

        CoordinatorLayout coordinatorAddExperience = view.findViewById(R.id.coordinator);
        TextInputEditText etOrganisationName = view.findViewById(R.id.et_organisation_name);
        TextInputEditText etDesignation = view.findViewById(R.id.et_designation);
        TextInputEditText etAboutWork = view.findViewById(R.id.et_about_work);
        RadioGroup rgWorkType = view.findViewById(R.id.rg_work_type);
        RadioButton rbWorkTypeFullTime = view.findViewById(R.id.rb_work_type_full_time);
        RadioButton rbWorkTypePartTime = view.findViewById(R.id.rb_work_type_part_time);
        TextInputEditText etWorkingStartDate = view.findViewById(R.id.et_working_start_date);
        AppCompatCheckBox cbPresentOrganization = view.findViewById(R.id.cb_present_organization);
        TextInputEditText etWorkingEndDate = view.findViewById(R.id.et_working_end_date);
        TextView btnAdd = view.findViewById(R.id.tv_btn_add);
        TextInputLayout tilWorkingEndDate = view.findViewById(R.id.til_working_end_date);
        TextView btnCancel = view.findViewById(R.id.tv_btn_cancel);

        etWorkingStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start picker's upper limit is the chosen end date. If the end field is empty
                // or can't be parsed, the limit falls back to today, so a start date is never
                // later than the end or in the future.
                String date = etWorkingEndDate.getText().toString();
                Date maxDate = null;

                try {
                    maxDate = Functions.dmy_dateFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    maxDate = new Date();
                }

                Functions.showDatePicker(context, null, maxDate, new Functions.DateSelectedListener() {
                    @Override
                    public void selectedDate(Calendar calendar) {

                        etWorkingStartDate.setText(Functions.dmy_dateFormat.format(calendar.getTime()));

                    }
                });

            }
        });

        // Checking "present organization" hides the end-date field and clears it. The save step
        // then treats the entry as ongoing, and the blank end date is never parsed into a month or
        // year.
        cbPresentOrganization.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Functions.hideKeyboard(context, compoundButton);
                if (isChecked) {
                    tilWorkingEndDate.setVisibility(View.GONE);
                    etWorkingEndDate.setText("");
                } else {
                    tilWorkingEndDate.setVisibility(View.VISIBLE);
                }
            }
        });

        etWorkingEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The end picker's lower limit is the start date, or null when the start is empty
                // or can't be parsed. Its upper limit is always today.
                String start_date = etWorkingStartDate.getText().toString();
                Date minDate = null;
                try {
                    minDate = Functions.dmy_dateFormat.parse(start_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Functions.showDatePicker(context, minDate, new Date(), new Functions.DateSelectedListener() {
                    @Override
                    public void selectedDate(Calendar calendar) {

                        etWorkingEndDate.setText(Functions.dmy_dateFormat.format(calendar.getTime()));

                    }
                });

            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);

                alertDialog.dismiss();
            }
        });

        // The checks run in form order and stop at the first failure, which shows a snackbar in
        // the dialog and moves focus to that field. An end date is required only when the
        // present-organization box is unchecked.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);

                String organisation_name = etOrganisationName.getText().toString();
                String designation = etDesignation.getText().toString();
                String about_work = etAboutWork.getText().toString();
                boolean isWorkTypeFullTime = rbWorkTypeFullTime.isChecked();
                boolean isWorkTypePartTime = rbWorkTypePartTime.isChecked();
                String work_start_date = etWorkingStartDate.getText().toString();
                String work_end_date = etWorkingEndDate.getText().toString();
                boolean isPresentOrganization = cbPresentOrganization.isChecked();

                if (TextUtils.isEmpty(organisation_name)) {
                    Functions.showSnackBar(coordinatorAddExperience, "Please Enter Organization Name");
                    etOrganisationName.requestFocus();
                } else if (TextUtils.isEmpty(designation)) {
                    Functions.showSnackBar(coordinatorAddExperience, "Please Enter Designation");
                    etDesignation.requestFocus();
                } else if (TextUtils.isEmpty(about_work)) {
                    Functions.showSnackBar(coordinatorAddExperience, "Please Enter About Work");
                    etAboutWork.requestFocus();
                } else if (TextUtils.isEmpty(work_start_date)) {
                    Functions.showSnackBar(coordinatorAddExperience, "Please Select Working Start Date");
                    etWorkingStartDate.requestFocus();
                } else if (!isPresentOrganization && TextUtils.isEmpty(work_end_date)) {
                    Functions.showSnackBar(coordinatorAddExperience, "Please Select Working End Date");
                    etWorkingEndDate.requestFocus();
                } else {
                    AgentExperience agentExperience = new AgentExperience();
                    // New entries get id "0", while rows loaded in setOldData keep their stored
                    // work_experience_id. Both kinds are sent together on save.
                    agentExperience.setWorkExperienceId("0");
                    agentExperience.setConsultantId(loginAgentDetails.getConsultant_id());
                    agentExperience.setAdminUsersId(loginAgentDetails.getAdmin_users_id());
                    agentExperience.setWorkCompanyName(organisation_name);
                    agentExperience.setWorkResponsibilityName(designation);
                    agentExperience.setWorkDescription(about_work);
                    // If neither radio button is checked, the work type is left unset on the new
                    // object.
                    if (isWorkTypeFullTime) {
                        agentExperience.setWorkType("Full-Time");
                    } else if (isWorkTypePartTime) {
                        agentExperience.setWorkType("Part-Time");
                    }

                    // The start date is parsed from the day-month-year text and then formatted
                    // again as a month and a four-digit year. If parsing fails, both stay "" and
                    // start_date stays null.
                    Date start_date = null;
                    String work_start_month = "";
                    String work_start_year = "";
                    try {
                        start_date = Functions.dmy_dateFormat.parse(work_start_date);

                        work_start_month = Functions.mmm_dateFormat.format(start_date);
                        work_start_year = Functions.yyyy_dateFormat.format(start_date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Date end_date = null;
                    String work_end_month = "";
                    String work_end_year = "";

                    // For an ongoing entry the end text is empty, so this parse fails on purpose
                    // and end month and year keep "". The catch swallows the exception, and the
                    // ongoing branch below never uses these values.
                    try {
                        end_date = Functions.dmy_dateFormat.parse(work_end_date);
                        work_end_month = Functions.mmm_dateFormat.format(end_date);
                        work_end_year = Functions.yyyy_dateFormat.format(end_date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    agentExperience.setWorkStartMonth(work_start_month);
                    agentExperience.setWorkStartYear(work_start_year);

                    // An ongoing entry is marked "1" and its experience is measured from the start
                    // date to now. A closed entry is marked "0" and measured from start to the
                    // chosen end.
                    if (isPresentOrganization) {
                        agentExperience.setWorkContinue("1");
                        agentExperience.setWorkExperience(Functions.getExperience(start_date, new Date()));
                        agentExperience.setWorkEndMonth("");
                        agentExperience.setWorkEndYear("");
                    } else {
                        agentExperience.setWorkContinue("0");
                        agentExperience.setWorkEndMonth(work_end_month);
                        agentExperience.setWorkEndYear(work_end_year);
                        agentExperience.setWorkExperience(Functions.getExperience(start_date, end_date));
                    }

                    // defaultDate is set to "" for new rows. checkValidation does not send it.
                    agentExperience.setDefaultDate("");

                    agentExperienceList.add(agentExperience);

                    if (agentExperienceAdapter != null) {
                        agentExperienceAdapter.notifyDataSetChanged();
                    }

                    alertDialog.dismiss();
                }


            }
        });

        // The transparent window background lets the dialog layout's own shape show through
        // instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category_select_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            checkValidation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the form, serializes the experience list, checks required values in order, and only
     * then builds the request. The first failing check shows a snackbar and nothing is sent.
     */
    private void checkValidation() {
        String name = etAgentName.getText().toString().trim();
        String email = etAgentEmail.getText().toString().trim();
        String register_date = etAgentRegisterDate.getText().toString().trim();
        String short_details = etAgentShortDetails.getText().toString().trim();
        String about_details = etAgentAboutDetails.getText().toString().trim();
        String work_experience = etAgentWorkExperience.getText().toString().trim();

        // Categories are read from loginAgentDetails, not from categoryList, so rows added through
        // addCategory change only the display and not what is sent.
        String categories_id = loginAgentDetails.getConsultant_categories_id().trim();
        String categories = loginAgentDetails.getConsultant_categories().trim();

        // Each row becomes an object with eleven keys. consultant_id, admin_users_id and
        // default_date are left out, and the agent's identity goes as the top-level user_id
        // instead. An exception leaves the string "".
        String work_add_experience = "";
        try {
            JSONArray work_experienceJsonArray = new JSONArray();

            // For example, one closed entry started in Mar 2019 is sent as work_start_month "Mar",
            // work_start_year "2019", work_continue "0", plus its end month, end year and
            // experience text.
            for (AgentExperience agentExperience : agentExperienceList) {
                JSONObject workObj = new JSONObject();
                workObj.put("work_experience_id", agentExperience.getWorkExperienceId());
                workObj.put("work_company_name", agentExperience.getWorkCompanyName());
                workObj.put("work_responsibility_name", agentExperience.getWorkResponsibilityName());
                workObj.put("work_description", agentExperience.getWorkDescription());
                workObj.put("work_type", agentExperience.getWorkType());
                workObj.put("work_start_month", agentExperience.getWorkStartMonth());
                workObj.put("work_start_year", agentExperience.getWorkStartYear());
                workObj.put("work_continue", agentExperience.getWorkContinue());
                workObj.put("work_end_month", agentExperience.getWorkEndMonth());
                workObj.put("work_end_year", agentExperience.getWorkEndYear());
                workObj.put("work_experience", agentExperience.getWorkExperience());

                work_experienceJsonArray.put(workObj);

            }

            work_add_experience = work_experienceJsonArray.toString();
        } catch (Exception e) {

        }

        // Form fields are checked before categories, experience rows and connectivity, so the
        // snackbar always names the earliest missing item.
        if (TextUtils.isEmpty(name)) {
            Functions.showSnackBar(coordinatorLayout, "Please Enter Name");
            etAgentName.requestFocus();
        } else if (TextUtils.isEmpty(email)) {
            Functions.showSnackBar(coordinatorLayout, "Please Enter Email Id");
            etAgentEmail.requestFocus();
        } else if (TextUtils.isEmpty(register_date)) {
            Functions.showSnackBar(coordinatorLayout, "Please Select Register Date");
            etAgentRegisterDate.requestFocus();
        } else if (TextUtils.isEmpty(short_details)) {
            Functions.showSnackBar(coordinatorLayout, "Please Enter Short Details");
            etAgentShortDetails.requestFocus();
        } else if (TextUtils.isEmpty(about_details)) {
            Functions.showSnackBar(coordinatorLayout, "Please Enter About Me");
            etAgentAboutDetails.requestFocus();
        } else if (TextUtils.isEmpty(work_experience)) {
            Functions.showSnackBar(coordinatorLayout, "Please Enter Work Experience");
            etAgentWorkExperience.requestFocus();
        } else if (TextUtils.isEmpty(categories_id)) {
            Functions.showSnackBar(coordinatorLayout, "Please, Select At least One Category");
        } else if (TextUtils.isEmpty(work_add_experience) || agentExperienceList.isEmpty()) {
            Functions.showSnackBar(coordinatorLayout, "Add Experience");

        } else if (!ConnectivityReceiver.isConnected(context)) {
            Functions.showSnackBar(coordinatorLayout, "No Internet Connection!!!");

        } else {

            // user_id is taken from admin_users_id. The same map goes to both update methods, as
            // multipart parts or as form fields.
            Map<String, String> params = new HashMap<>();
            params.put("user_id", loginAgentDetails.getAdmin_users_id());
            params.put("fcm_id", loginUserDetails.getFcmId());
            params.put("consultant_name", name);
            params.put("consultant_email", email);
            params.put("consultant_short_details", short_details);
            params.put("consultant_about_details", about_details);
            params.put("consultant_categories", categories);
            params.put("consultant_categories_id", categories_id);
            params.put("consultant_experience", work_experience);
            params.put("work_experience", work_add_experience);

            // Whether a photo was picked decides the request: a file present means a multipart
            // upload with a progress bar, and none means a plain form post.
            if (selectedFile != null) {
                updateProfileDetails(selectedFile, params);
            } else {
                updateProfileDetails(params);
            }

        }
    }

    /**
     * Multipart version of the save. The profile image goes as consultant_profile_img next to
     * every field from params, and the progress dialog tracks the upload percentage.
     */
    private void updateProfileDetails(File selectedFile, Map<String, String> params) {

        // Switches the shared dialog to a determinate 0 to 100 bar before showing it.
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();

        AndroidNetworking.upload("https://app-host.example/web/Api/PostApi/consultant_profile")
                .addMultipartFile("consultant_profile_img", selectedFile)
                .addMultipartParameter(params)
                .setPriority(Priority.HIGH)
                .setTag("Profile Update")
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        // The fraction is scaled by 10000, rounded, then divided by 100. For
                        // example, 512 of 2048 bytes gives 0.25, then 2500, then progress 25. If
                        // totalBytes is 0, the 0/0 is NaN, which Math.round turns into 0.
                        double percentage = (double) bytesUploaded / (double) totalBytes;
                        percentage = Math.round(percentage * 100.0 * 100.0);

                        progressDialog.setProgress((int) (percentage / 100.0));
                    }
                })
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        // Once the upload finishes, the bar turns back into a spinner while the
                        // response is handled.
                        progressDialog.setIndeterminate(true);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a "result" equal to the string "1" counts as success. Any other
                            // value, or a missing key, goes to the error branch, and that branch
                            // reads "msg", which can itself throw into the JSONException handler.
                            if (jsonObject.has("result") && jsonObject.getString("result").equals("1")) { // Success

                                // The new details are stored before the screen finishes, so
                                // whatever screen comes next reads the updated profile.
                                Functions.setLoginDetails(context, jsonObject);
                                progressDialog.dismiss();
                                Functions.showToast(context, jsonObject.getString("msg"));
                                finish();

                            } else { // Error
                                progressDialog.dismiss();
                                handleError(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            handleError("Server Error. Please Try Again.");
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failures land here. The error message goes both to the
                        // log and to the snackbar, and is left unshown if it is empty.
                        Log.e(TAG, String.valueOf(anError.getMessage()));

                        progressDialog.dismiss();
                        handleError(anError.getMessage());
                    }
                });
    }

    /**
     * Form-post version of the save, used when no photo was picked. The dialog is shown without
     * progress updates, and the response is handled the same way as in the upload version.
     */
    private void updateProfileDetails(Map<String, String> params) {
        progressDialog.show();

        AndroidNetworking.post("https://app-host.example/web/Api/PostApi/consultant_profile")
                .addBodyParameter(params)
                .setPriority(Priority.HIGH)
                .setTag("Profile Update")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("result") && jsonObject.getString("result").equals("1")) { // Success
                                Functions.setLoginDetails(context, jsonObject);
                                progressDialog.dismiss();
                                Functions.showToast(context, jsonObject.getString("msg"));
                                finish();
                            } else { // Error
                                progressDialog.dismiss();
                                handleError(jsonObject.getString("msg"));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            handleError("Server Error. Please Try Again.");
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, String.valueOf(anError.getMessage()));
                        progressDialog.dismiss();
                        handleError(anError.getMessage());
                    }
                });
    }

    /**
     * Dismisses the dialog again, so every caller ends with it closed whether or not it was
     * already dismissed. Empty or null messages show no snackbar.
     */
    private void handleError(String msg) {
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(msg)) {
            Functions.showSnackBar(coordinator, msg);
        }
    }
}
