/*
 * Lets a logged-in agent publish a blog post with a cropped banner image. Tapping the image opens
 * the crop screen, and onActivityResult stores the cropped result in file and shows it as a
 * preview. The publish button checks the image, the title and the content in that order, then
 * addData uploads them as one multipart request along with identity fields read from the stored
 * login details. The request runs asynchronously: the progress bar replaces the button until the
 * response or error arrives, and a successful result closes the screen.
 */
package com.dalbetix.lavinly.activities.agentactivities;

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

public class AgentAddBlogActivity extends AppCompatActivity {
    private SharedPreferencesDatabase sharedPreferencesDatabase;
    private Toolbar toolbar;
    private TextInputEditText etBlogTitleAgentAddBlog;
    private TextInputEditText etBlogContentAgentAddBlog;
    private Button btnPublishBlogAgentAddBlog;
    private ProgressBar pbPublishBlogAgentAddBlog;


    /**
     * Stays null until a crop succeeds, and the publish button refuses to upload while it is null.
     * A cancelled crop leaves the previous choice in place.
     */
    private File file = null;

    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;
    private ImageView ivAgentAddBlog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_add_blog);
        // Must run before the listeners below are attached, because they are set on the views this
        // call looks up.
        initView();
        initDb();
        loginUserDetails = new LoginUserDetails(this);

        loginAgentDetails = new LoginAgentDetails(this);

        Functions.setToolBar(AgentAddBlogActivity.this, toolbar, "Add Blog", true);

        ivAgentAddBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop screen returns its result to onActivityResult under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(AgentAddBlogActivity.this);
            }
        });

        btnPublishBlogAgentAddBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first failing check shows a toast. With no image and an empty title,
                // for example, only "Select Image" appears.
                if (file == null) {
                    Toast.makeText(AgentAddBlogActivity.this, "Select Image", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etBlogTitleAgentAddBlog.getText().toString())) {
                    Toast.makeText(AgentAddBlogActivity.this, "Enter Blog Title", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etBlogContentAgentAddBlog.getText().toString())) {
                    Toast.makeText(AgentAddBlogActivity.this, "Enter Blog Content", Toast.LENGTH_SHORT).show();
                } else {
                    addData();
                }
            }
        });

    }

    private void addData() {
        // Hiding the button while the request is in flight stops a second tap from starting a
        // duplicate upload.
        pbPublishBlogAgentAddBlog.setVisibility(View.VISIBLE);
        btnPublishBlogAgentAddBlog.setVisibility(View.INVISIBLE);

        // The identity, name, photo and category fields are read from the stored login details
        // each time a post is published, not from the form.
        String userId = loginAgentDetails.getAdmin_users_id();
        String fcmId = loginUserDetails.getFcmId();
        String blogTitle = etBlogTitleAgentAddBlog.getText().toString();
        String blogContent = etBlogContentAgentAddBlog.getText().toString();
        String contentWriteBy = loginAgentDetails.getConsultant_name();
        String contentWriterImage = loginAgentDetails.getConsultant_profile_img();
        String consultantCategories = loginAgentDetails.getConsultant_categories();

        // The banner goes as a file part named blog_banner, next to the text parts, in one
        // multipart request.
        AndroidNetworking.upload("https://api.backend.example/web/Api/BlogApi/add_blog")
                .addMultipartParameter("user_id", userId)
                .addMultipartParameter("fcm_id", fcmId)
                .addMultipartParameter("blog_title", blogTitle)
                .addMultipartParameter("blog_content", blogContent)
                .addMultipartParameter("content_write_by", contentWriteBy)
                .addMultipartParameter("content_writer_imaage", contentWriterImage)
                .addMultipartParameter("blog_category", consultantCategories)
                .addMultipartFile("blog_banner", file)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closes the screen only when Functions.resultCheck accepts the response;
                        // otherwise the form stays filled so the agent can retry.
                        if (Functions.resultCheck(AgentAddBlogActivity.this, response)) {
                            onBackPressed();
                        }
                        // Restored in both outcomes, so the button comes back even when the result
                        // check fails.
                        pbPublishBlogAgentAddBlog.setVisibility(View.GONE);
                        btnPublishBlogAgentAddBlog.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Functions.networkingError(AgentAddBlogActivity.this, anError);
                        pbPublishBlogAgentAddBlog.setVisibility(View.GONE);
                        btnPublishBlogAgentAddBlog.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop request code is handled; results for any other request code are ignored.
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // The upload reads the cropped image from the local file at this URI's path,
                    // and the preview shows the same URI.
                    file = new File(resultUri.getPath());
                    ivAgentAddBlog.setImageURI(resultUri);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initDb() {
        sharedPreferencesDatabase = new SharedPreferencesDatabase(this);
        // createDatabase is called right after construction, so the preferences store is set up
        // before the activity goes on.
        sharedPreferencesDatabase.createDatabase();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        etBlogTitleAgentAddBlog = findViewById(R.id.etBlogTitleAgentAddBlog);
        etBlogContentAgentAddBlog = findViewById(R.id.etBlogContentAgentAddBlog);
        btnPublishBlogAgentAddBlog = findViewById(R.id.btnPublishBlogAgentAddBlog);
        pbPublishBlogAgentAddBlog = findViewById(R.id.pbPublishBlogAgentAddBlog);
        ivAgentAddBlog = findViewById(R.id.ivAgentAddBlog);
    }
}
