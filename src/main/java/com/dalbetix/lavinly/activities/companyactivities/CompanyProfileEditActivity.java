/*
 * Edits a company's profile: the form is filled from the stored company agent record, and the user
 * may change fields, crop a new photo, and pick categories on another screen before saving.
 * Category choices come back through a static listener on CategorySelectActivity, which rewrites
 * the ids and names on loginCompanyDetails and refills categoryList for the adapter. The cropped
 * photo is kept in the static selectedFile, and whether it is set decides if saving is a multipart
 * upload with a progress bar or a plain form post. A successful response updates the stored login
 * details and closes the screen.
 */
package com.dalbetix.lavinly.activities.companyactivities;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.CategorySelectActivity;
import com.dalbetix.lavinly.activities.ChangePasswordActivity;
import com.dalbetix.lavinly.adapter.ConsultantCategoryAdapter;
import com.dalbetix.lavinly.classes.ConnectivityReceiver;
import com.dalbetix.lavinly.classes.Functions;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.dtos.CategorySelect;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyProfileEditActivity extends AppCompatActivity {
    private static final String TAG = CompanyProfileEditActivity.class.getSimpleName();

    private Context context;
    private LoginUserDetails loginUserDetails;
    /**
     * Supplies the values the form starts with and also holds the category ids and names that
     * saving reads, since categories are never typed into a field.
     */
    private LoginCompanyAgent loginCompanyDetails;
    /**
     * Shared by both save paths and by handleError, which dismisses it on every failure.
     */
    private ProgressDialog progressDialog;

    private CoordinatorLayout coordinator;
    private Toolbar toolbar;
    private CircleImageView circleImageView;
    private TextInputEditText etName, etEmail, etMobile, etWebsite, etEstablishYear, etEmployeeStrength, etIntroductionDetails, etCompanyAddress,
            etSeoName, etSeoEmailId;
    private TextView tvBtnAddCategory;
    private RecyclerView rvCategory;
    private LinearLayout llChangePasswordCompanyProfileEdit;
    /**
     * The same list instance is handed to the adapter, so it is only ever cleared and refilled in
     * place, followed by notifyDataSetChanged, and never reassigned.
     */
    private List<String> categoryList = new ArrayList<>();
    private ConsultantCategoryAdapter consultantCategoryAdapter;
    /**
     * Static, so it outlives this instance; onCreate resets it so a photo cropped on an earlier
     * visit is not uploaded again.
     */
    private static File selectedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_profile_edit);

        context = this;
        // initView must run first because init and setOldData use the views it looks up.
        initView();
        loginUserDetails = new LoginUserDetails(context);
        // Created before init, because setOldData and the category listener read and write it.
        loginCompanyDetails = new LoginCompanyAgent (context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Updating...");
        // Not cancelable, so the user cannot leave the dialog while a save request is still
        // running.
        progressDialog.setCancelable(false);

        selectedFile = null;

        init();
    }

    private void init() {
        toolbar.setTitle("Update Profile");
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so getSupportActionBar returns the toolbar
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rvCategory.setLayoutManager(new LinearLayoutManager(context));
        consultantCategoryAdapter = new ConsultantCategoryAdapter(context, categoryList);
        rvCategory.setAdapter(consultantCategoryAdapter);
        consultantCategoryAdapter.notifyDataSetChanged();


        tvBtnAddCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent (context, CategorySelectActivity.class);
                // The current comma-joined ids are passed so the selection screen can open with
                // them already chosen.
                i.putExtra("intent_selected_category", loginCompanyDetails.getCompany_categories_id());
                startActivity(i);
            }
        });

        // The listener is stored statically on CategorySelectActivity and called from there, so
        // selections reach this screen without an activity result.
        CategorySelectActivity.setSelectedCategoryListener(new CategorySelectActivity.SelectedCategoryListener() {
            @Override
            public void selectedCategoryList(List<CategorySelect> selectedCategoryList) {

                String selectedCategoryIds = "", selectedCategoryNames = "";

                // Builds both strings with ", " between items; for ids 4 and 9 the ids become "4,
                // 9" and the names "A (P), B (Q)".
                for (int i=0; i<selectedCategoryList.size(); i++) {
                    CategorySelect categorySelect = selectedCategoryList.get(i);

                    if (i != 0) {
                        selectedCategoryIds = selectedCategoryIds + ", ";
                        selectedCategoryNames = selectedCategoryNames + ", ";
                    }

                    selectedCategoryIds = selectedCategoryIds + categorySelect.getId();
                    selectedCategoryNames = selectedCategoryNames + categorySelect.getChildTitle() + " (" + categorySelect.getParentTitle()+")";
                }

                loginCompanyDetails.setCompany_categories_id(selectedCategoryIds);
                loginCompanyDetails.setCompany_categories(selectedCategoryNames);

                // Only the category list is refilled, so the rest of the form and the new photo stay.
                categoryList.clear();
                if (!TextUtils.isEmpty(selectedCategoryNames)) {
                    // Splitting on "," keeps the space after each comma, so "A (P), B (Q)" yields
                    // "A (P)" and " B (Q)".
                    categoryList.addAll(Arrays.asList(selectedCategoryNames.split(",")));
                }
                consultantCategoryAdapter.notifyDataSetChanged();
            }
        });

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cropper with this activity as the caller, so its result comes back in
                // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.OFF).start(CompanyProfileEditActivity.this);
            }
        });
        llChangePasswordCompanyProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        setOldData();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop changes selectedFile and the preview; a cancelled crop leaves the
        // earlier choice in place.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();

                // The file is built from the URI's path, which assumes the cropper returns a file
                // URI.
                selectedFile = new File(resultUri.getPath());

                circleImageView.setImageURI(resultUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        } else {
            // Request 111 is handled like a crop result, taking the file and the preview from
            // data.getData().
            if (requestCode == 111) {
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();

                    selectedFile = new File(uri.getPath());

                    circleImageView.setImageURI(uri);
                }
            }
        }
    }

    /**
     * Copies every stored company value into the form, rebuilds the category list from the stored
     * comma-joined names, and picks the photo to show.
     */
    private void setOldData() {
        etName.setText(loginCompanyDetails.getCompany_name());
        etEmail.setText(loginCompanyDetails.getCompany_email_id());
        etMobile.setText(loginCompanyDetails.getCompany_contact_no());
        etWebsite.setText(loginCompanyDetails.getCompany_website());
        etEstablishYear.setText(loginCompanyDetails.getCompany_establishment());
        etEmployeeStrength.setText(loginCompanyDetails.getCompany_employee_strength());
        etIntroductionDetails.setText(loginCompanyDetails.getCompany_Introduction_details());
        etCompanyAddress.setText(loginCompanyDetails.getCompany_address());
        etSeoName.setText(loginCompanyDetails.getCompany_seo_name());
        etSeoEmailId.setText(loginCompanyDetails.getCompany_seo_email());

        categoryList.clear();

        // An empty or null category string leaves the list empty rather than adding one blank
        // entry.
        if (!TextUtils.isEmpty(loginCompanyDetails.getCompany_categories())) {
            String categories[] = loginCompanyDetails.getCompany_categories().split(",");

            for (int i = 0; i < categories.length; i++) {
                categoryList.add(categories[i]);
            }
        }

        consultantCategoryAdapter.notifyDataSetChanged();

        // A photo name stored on the server takes precedence; the local selectedFile is shown only
        // when there is none, and the placeholder when neither exists.
        if (!TextUtils.isEmpty(loginCompanyDetails.getCompany_profile_img())) {
            // resize with centerCrop scales and trims the image to a 150 by 150 square, and error
            // shows the placeholder if loading fails.
            Picasso.get().load("https://app.example/web/" + loginCompanyDetails.getCompany_profile_img())
                    .resize(150, 150).centerCrop().error(R.mipmap.ic_person).into(circleImageView);
        } else {
            if (selectedFile != null) {
                Picasso.get().load(Uri.fromFile(selectedFile)).resize(150, 150).centerCrop().error(R.mipmap.ic_person).into(circleImageView);
            } else {
                circleImageView.setImageResource(R.mipmap.ic_person);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category_select_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The save item comes from the category_select_option menu; any other item goes to the
        // default handling, which covers the home arrow.
        if (id == R.id.action_save) {
            checkValidation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks fields in a fixed order and shows a snackbar for the first empty one only, so the
     * user fixes one field per attempt; nothing is sent until all checks pass and a connection
     * exists.
     */
    private void checkValidation() {
        final String name = etName.getText().toString();
        final String email = etEmail.getText().toString();
        final String mobile = etMobile.getText().toString();
        final String website = etWebsite.getText().toString();
        final String establishYear = etEstablishYear.getText().toString();
        final String employeeStrength = etEmployeeStrength.getText().toString();
        final String introductionDetails = etIntroductionDetails.getText().toString();
        final String companyAddress = etCompanyAddress.getText().toString();
        final String seoName = etSeoName.getText().toString();
        final String seoEmailId = etSeoEmailId.getText().toString();
        // Categories are read from loginCompanyDetails, which the selection listener updates, not
        // from any view.
        final String categoriesId = loginCompanyDetails.getCompany_categories_id().trim();
        final String categories = loginCompanyDetails.getCompany_categories().trim();

        if (TextUtils.isEmpty(name)) {
            Functions.showSnackBar(coordinator, "Please Enter Company Name.");
        } else if (TextUtils.isEmpty(email)) {
            Functions.showSnackBar(coordinator, "Please Enter Email Id.");
        } else if (TextUtils.isEmpty(website)) {
            Functions.showSnackBar(coordinator, "Please Enter Website.");
        } else if (TextUtils.isEmpty(establishYear)) {
            Functions.showSnackBar(coordinator, "Please Enter Establish Year.");
        } else if (TextUtils.isEmpty(employeeStrength)) {
            Functions.showSnackBar(coordinator, "Please Enter Employee Strength.");
        } else if (TextUtils.isEmpty(introductionDetails)) {
            Functions.showSnackBar(coordinator, "Please Enter Introduction Details.");
        } else if (TextUtils.isEmpty(companyAddress)) {
            Functions.showSnackBar(coordinator, "Please Enter Company Address.");
        } else if (TextUtils.isEmpty(seoName)) {
            Functions.showSnackBar(coordinator, "Please Enter SEO Name.");
        } else if (TextUtils.isEmpty(seoEmailId)) {
            Functions.showSnackBar(coordinator, "Please Enter SEO Email Id.");
        } else if (TextUtils.isEmpty(categoriesId)) {
            Functions.showSnackBar(coordinator, "Please Add At Least One Category.");
        } else {
            if (ConnectivityReceiver.isConnected(context)) {
                // Keys are the form field names the server reads and must be kept exactly as
                // written.
                Map<String, String> map = new HashMap<>();
                // The user id comes from the company agent record while the FCM id comes from the
                // user details record.
                map.put("user_id", loginCompanyDetails.getAdmin_users_id());
                map.put("fcm_id", loginUserDetails.getFcmId());
                map.put("company_name", name);
                map.put("company_Introduction_details", introductionDetails);
                map.put("company_categories_id", categoriesId);
                map.put("company_categories", categories);
                map.put("company_establishment", establishYear);
                map.put("company_employee_strength", employeeStrength);
                map.put("company_address", companyAddress);
                map.put("company_email_id", email);
                map.put("company_caontact_no", mobile);
                map.put("company_seo_name", seoName);
                map.put("company_seo_email", seoEmailId);
                map.put("company_website", website);

                // A cropped photo sends everything as multipart with the image; otherwise the same
                // map goes as a form body with no image.
                if (selectedFile != null) {
                    updateProfileDetails(selectedFile, map);
                } else {
                    updateProfileDetails(map);
                }
            } else {
                Functions.showSnackBar(coordinator, "No Internet Connection.");
            }
        }
    }

    /**
     * Shows a horizontal bar from 0 to 100 that the upload listener advances while the file and
     * fields are sent.
     */
    private void updateProfileDetails(File file, Map<String, String> map) {
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();

        AndroidNetworking.upload("https://app.example/web/Api/PostApi/company_profile")
                .addMultipartFile("company_profile_img", file)
                .addMultipartParameter(map)
                .setPriority(Priority.HIGH)
                .setTag("Profile Update")
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        // Rounds the percentage to two decimals and then truncates to an int; 1 of
                        // 3 bytes gives 3333.33, rounded to 3333, then 33.33, so the bar shows 33.
                        double percentage = Math.round((double)bytesUploaded / (double)totalBytes * 100.0 * 100.0);
                        progressDialog.setProgress((int) (percentage / 100.0));
                    }
                })
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The upload is finished at this point, so the dialog switches to a
                        // spinner while the response is parsed.
                        progressDialog.setIndeterminate(true);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                        try {
                            JSONObject jObject = new JSONObject(response);

                            // Success means a "result" field equal to the string "1"; anything
                            // else shows the server's "msg".
                            if (jObject.has("result") && jObject.getString("result").equals("1")) {
                                // The whole response object is handed to Functions.setLoginDetails
                                // before the screen closes.
                                Functions.setLoginDetails(context, jObject);
                                progressDialog.dismiss();
                                Functions.showToast(context, jObject.getString("msg"));
                                finish();
                            } else {
                                progressDialog.dismiss();
                                handleError(jObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            handleError("Server Error. Please Try Again.");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Log.e rejects a null message, which server errors carry
                        Log.e(TAG, String.valueOf(anError.getMessage()));
                        progressDialog.dismiss();
                        // The message may be empty or null, in which case handleError only
                        // dismisses the dialog.
                        handleError(anError.getMessage());
                    }
                });
    }

    /**
     * Same request and response handling as the upload version, sent as a form post with the
     * default spinner dialog and no progress updates.
     */
    private void updateProfileDetails(Map<String, String> map) {
        progressDialog.show();

        AndroidNetworking.post("https://app.example/web/Api/PostApi/company_profile")
                .addBodyParameter(map)
                .setPriority(Priority.HIGH)
                .setTag("Profile Update")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);

                            // Same success rule as the upload path: "result" must equal "1",
                            // otherwise "msg" is shown.
                            if (jObject.has("result") && jObject.getString("result").equals("1")) {
                                Functions.setLoginDetails(context, jObject);
                                progressDialog.dismiss();
                                Functions.showToast(context, jObject.getString("msg"));
                                finish();
                            } else {
                                progressDialog.dismiss();
                                handleError(jObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            handleError("Server Error. Please Try Again.");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Log.e rejects a null message, which server errors carry
                        Log.e(TAG, String.valueOf(anError.getMessage()));
                        progressDialog.dismiss();
                        handleError(anError.getMessage());
                    }
                });
    }

    /**
     * Dismisses the dialog so a failure never leaves it on screen, then shows the message only
     * when it has text.
     */
    private void handleError(String error) {
        progressDialog.dismiss();

        if (!TextUtils.isEmpty(error)) {
            Functions.showSnackBar(coordinator, error);
        }
    }

    /**
     * Looks up every view used by this screen; it must run after setContentView or each lookup
     * returns null.
     */
    private void initView() {
        coordinator= findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        circleImageView = findViewById(R.id.circle_image_view);
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etMobile = findViewById(R.id.et_mobile);
        etWebsite = findViewById(R.id.et_website);
        etEstablishYear = findViewById(R.id.et_establish_year);
        etEmployeeStrength = findViewById(R.id.et_employee_strength);
        etIntroductionDetails = findViewById(R.id.et_introduction_details);
        etCompanyAddress = findViewById(R.id.et_company_address);
        etSeoName = findViewById(R.id.et_seo_name);
        etSeoEmailId = findViewById(R.id.et_seo_email_id);

        tvBtnAddCategory = findViewById(R.id.tv_btn_add_category);
        rvCategory = findViewById(R.id.rv_category);
        llChangePasswordCompanyProfileEdit= findViewById(R.id.llChangePasswordCompanyProfileEdit);
    }
}
