/*
 * Lets a company agent publish a blog post with a banner image. Tapping the image view opens the
 * crop library's screen, and onActivityResult stores the cropped file in the file field and
 * previews it. The publish button checks for an image, a title and content text, in that order.
 * addData then sends these, together with the agent's profile values, as one multipart upload. The
 * progress bar and the button swap visibility while the request runs, and a successful result
 * leaves the screen.
 */
package com.dalbetix.lavinly.activities.companyactivities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;
import com.dalbetix.lavinly.utils.Functions;

import java.io.File;

import org.json.JSONObject;

public class CompanyAddBlogActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private Button btnPublishBlogCompanyAddBlog;
    private ProgressBar pbPublishBlogCompanyAddBlog;
    private TextInputEditText etBlogTitleCompanyAddBlog;
    private TextInputEditText etBlogContentCompanyAddBlog;
    private ImageView ivCompanyAddBlog;

    /**
     * Cropped banner image. It stays null until a crop succeeds, and the publish check refuses to
     * upload while it is null. Each later successful crop replaces it, so only the last crop is
     * sent.
     */
    private File file = null;

    private SharedPreferencesDatabase sharedPreferencesDatabase;

    private LoginAgentDetails loginAgentDetails;
    private LoginUserDetails loginUserDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_add_blog);
        initView();
        initDb();
        // Both detail holders are built before any click listener is set, so they are ready
        // whenever addData reads ids, the FCM id and profile fields from them.
        loginUserDetails = new LoginUserDetails(this);
        loginAgentDetails = new LoginAgentDetails(this);
        Functions.setToolBar(this, toolbar, "Add Blog", true);

        ivCompanyAddBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the crop screen with guidelines shown. Its result comes back through
                // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(CompanyAddBlogActivity.this);
            }
        });

        btnPublishBlogCompanyAddBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure, so each tap shows at most one message. For
                // example, with no image and an empty title, only "Select Image" appears.
                if (file == null) {
                    Toast.makeText(CompanyAddBlogActivity.this, "Select Image", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etBlogTitleCompanyAddBlog.getText().toString())) {
                    Toast.makeText(CompanyAddBlogActivity.this, "Enter Blog Title", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etBlogContentCompanyAddBlog.getText().toString())) {
                    Toast.makeText(CompanyAddBlogActivity.this, "Enter Blog Content", Toast.LENGTH_SHORT).show();
                } else {
                    addData();
                }
            }
        });

    }

    private void addData() {
        // Hiding the button while the upload runs keeps a second tap from sending the same post
        // again. Both callbacks put it back.
        pbPublishBlogCompanyAddBlog.setVisibility(View.VISIBLE);
        btnPublishBlogCompanyAddBlog.setVisibility(View.INVISIBLE);

        // The user id comes from the agent details, while the FCM id comes from the user details.
        String user_id = loginAgentDetails.getAdmin_users_id();
        String fcm_id = loginUserDetails.getFcmId();
        String blog_title = etBlogTitleCompanyAddBlog.getText().toString();
        String blog_content = etBlogContentCompanyAddBlog.getText().toString();
        String content_write_by = loginAgentDetails.getConsultant_name();
        String content_writer_imaage = loginAgentDetails.getConsultant_profile_img();
        String blog_category = loginAgentDetails.getConsultant_categories();
        // Text values go as multipart parameters and the cropped file goes as the blog_banner
        // part. The reply is parsed as a JSON object.
        AndroidNetworking.upload("https://api.example/web/Api/BlogApi/add_blog")
                .addMultipartParameter("user_id", user_id)
                .addMultipartParameter("fcm_id", fcm_id)
                .addMultipartParameter("blog_title", blog_title)
                .addMultipartParameter("blog_content", blog_content)
                .addMultipartParameter("content_write_by", content_write_by)
                .addMultipartParameter("content_writer_imaage", content_writer_imaage)
                .addMultipartParameter("blog_category", blog_category)
                .addMultipartFile("blog_banner", file)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // resultCheck decides whether the server accepted the post. On success the
                        // screen is left through onBackPressed, and the lines after it still reset
                        // the progress views.
                        if (Functions.resultCheck(CompanyAddBlogActivity.this, response))
                            onBackPressed();
                        pbPublishBlogCompanyAddBlog.setVisibility(View.GONE);
                        btnPublishBlogCompanyAddBlog.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // networkingError reports the failure. Restoring the button lets the user
                        // try the same post again without reselecting the image.
                        Functions.networkingError(CompanyAddBlogActivity.this, anError);
                        pbPublishBlogCompanyAddBlog.setVisibility(View.GONE);
                        btnPublishBlogCompanyAddBlog.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled here. A cancelled crop matches neither branch, so it
        // leaves file and the preview unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped image's URI path is used directly as a file path for the upload.
                file = new File(resultUri.getPath());
                ivCompanyAddBlog.setImageURI(resultUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                // A crop error shows the exception's message and keeps any earlier image.
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initDb() {
        sharedPreferencesDatabase = new SharedPreferencesDatabase(this);
        sharedPreferencesDatabase.createDatabase();
    }

    /**
     * Must run right after setContentView, because the click listeners and addData all use these
     * views.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        etBlogTitleCompanyAddBlog = findViewById(R.id.etBlogTitleCompanyAddBlog);
        etBlogContentCompanyAddBlog = findViewById(R.id.etBlogContentCompanyAddBlog);
        btnPublishBlogCompanyAddBlog = findViewById(R.id.btnPublishBlogCompanyAddBlog);
        pbPublishBlogCompanyAddBlog = findViewById(R.id.pbPublishBlogCompanyAddBlog);
        ivCompanyAddBlog = findViewById(R.id.ivCompanyAddBlog);
    }
}
