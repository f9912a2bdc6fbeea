/*
 * Shows one blog item handed over as JSON in the launching intent, fills the screen from it and
 * lets the user toggle its favorite state through POST requests. Banner and writer images load
 * with Picasso, each with its own progress bar that is hidden once loading ends, and each falls
 * back to a placeholder drawable. Favorite changes are written back into companyBlogItem and
 * recorded in isDataChanged. On back press, if anything changed, the updated item and its original
 * list position are returned to the caller as the activity result. initView must run right after
 * setContentView, because every view field stays null until then.
 */
package com.dalbetix.lavinly.activities.companyactivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.Items.CompanyBlogItem;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.utils.Functions;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class CompanyViewBlogActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView ivCompanyViewBlog;
    private ProgressBar pbImgCompanyViewBlog;
    private TextView tvTitleCompanyViewBlog;
    private TextView tvDescriptionCompanyViewBlog;
    private TextView tvPersonNameCompanyViewBlog;
    private TextView tvFavoriteCountCompanyViewBlog;
    private CircleImageView civProfileCompanyViewBlog;
    private ProgressBar pbCivProfileCompanyViewBlog;
    private ImageView ivFavoriteCompanyViewBlog;
    private ProgressBar pbIvFavoriteCompanyViewBlog;

    /**
     * List index received from the caller and handed back unchanged, so the caller can find the
     * entry to replace; it stays 0 when there are no extras.
     */
    private int position = 0;

    private LoginUserDetails loginUserDetails;
    private LoginCompanyAgent loginCompanyAgent;
    private CompanyBlogItem companyBlogItem;
    /**
     * Set only after a mark or unmark request succeeds; onBackPressed reads it to decide whether
     * to return a result.
     */
    private boolean isDataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_view_blog);

        initView();
        Functions.setToolBar(this, toolbar, "Blog", true);

        loginUserDetails = new LoginUserDetails(this);
        loginCompanyAgent = new LoginCompanyAgent(this);

        // The favorite spinner is shown only while a request is pending.
        pbIvFavoriteCompanyViewBlog.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The "data" extra carries the item serialized as JSON, and Gson turns it back into a
            // CompanyBlogItem.
            String blogItem = (String) bundle.get("data");
            position = bundle.getInt("position");
            companyBlogItem = new Gson().fromJson(blogItem, CompanyBlogItem.class);

            // When the banner name is null or empty, no network load is made: the placeholder is
            // shown at once and the spinner hidden. Otherwise the name is appended to the
            // service's web path.
            if (TextUtils.isEmpty(companyBlogItem.getBlog_banner())) {
                pbImgCompanyViewBlog.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.placeholder).into(ivCompanyViewBlog);
            } else {
                pbImgCompanyViewBlog.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load("https://blog-service.example/web/" + companyBlogItem.getBlog_banner())
                        .into(ivCompanyViewBlog, new Callback() {
                            @Override
                            public void onSuccess() {
                                pbImgCompanyViewBlog.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                // A failed load still hides the spinner, then shows the
                                // placeholder so the view is never left blank.
                                pbImgCompanyViewBlog.setVisibility(View.GONE);
                                Picasso.get().load(R.drawable.placeholder).into(ivCompanyViewBlog);
                            }
                        });
            }

            // Same flow as the banner: an empty writer image name goes straight to the
            // placeholder.
            if (TextUtils.isEmpty(companyBlogItem.getContent_writer_imaage())) {
                pbCivProfileCompanyViewBlog.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.placeholder).into(civProfileCompanyViewBlog);
            } else {
                pbCivProfileCompanyViewBlog.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load("https://blog-service.example/web/" + companyBlogItem.getContent_writer_imaage())
                        .into(civProfileCompanyViewBlog, new Callback() {
                            @Override
                            public void onSuccess() {
                                pbCivProfileCompanyViewBlog.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                pbCivProfileCompanyViewBlog.setVisibility(View.GONE);
                                Picasso.get().load(R.drawable.placeholder).into(civProfileCompanyViewBlog);
                            }
                        });
            }

            tvPersonNameCompanyViewBlog.setText(companyBlogItem.getContent_write_by());
            tvTitleCompanyViewBlog.setText(companyBlogItem.getBlog_title());
            tvDescriptionCompanyViewBlog.setText(companyBlogItem.getBlog_content());

            // The count is compared as a string, so only the exact text "0" hides the label; for
            // example "3" shows "3 other".
            if (TextUtils.equals(companyBlogItem.getFavorite_count(), "0")) {
                tvFavoriteCountCompanyViewBlog.setVisibility(View.GONE);
            } else {
                tvFavoriteCountCompanyViewBlog.setVisibility(View.VISIBLE);
            }

            // The text is set in every case, even when the label is hidden.
            tvFavoriteCountCompanyViewBlog.setText(companyBlogItem.getFavorite_count() + " other");

            // "0" shows the outline icon, "1" the filled icon, and any other value the circle
            // drawable.
            if (TextUtils.equals(companyBlogItem.getIs_favourite(), "0")) {
                ivFavoriteCompanyViewBlog.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            } else if (TextUtils.equals(companyBlogItem.getIs_favourite(), "1")) {
                ivFavoriteCompanyViewBlog.setImageResource(R.drawable.ic_favorite_black_24dp);
            } else {
                ivFavoriteCompanyViewBlog.setImageResource(R.drawable.circle);
            }

            ivFavoriteCompanyViewBlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch follows the item's current state, which is updated only on
                    // success, so successive successful taps alternate between mark and unmark.
                    // Any value other than "0", including the circle case, takes the unmark path.
                    if (TextUtils.equals(companyBlogItem.getIs_favourite(), "0")) { //mark favorite
                        pbIvFavoriteCompanyViewBlog.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the icon's layout space, so the spinner
                        // takes its place without shifting the layout.
                        ivFavoriteCompanyViewBlog.setVisibility(View.INVISIBLE);

                        // The user id comes from LoginCompanyAgent, the FCM id from
                        // LoginUserDetails, and the blog id from the item.
                        AndroidNetworking.post("https://blog-service.example/web/Api/BlogApi/mark_favorite")
                                .addBodyParameter("user_id", loginCompanyAgent.getAdmin_users_id())
                                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                                .addBodyParameter("blog_id", companyBlogItem.getBlog_id())
                                .setPriority(Priority.HIGH)
                                .build().getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Functions.resultCheck decides success. Only then do the icon,
                                // the stored state and the change flag update; the spinner and
                                // icon are restored in every outcome.
                                if (Functions.resultCheck(CompanyViewBlogActivity.this, response)) {
                                    ivFavoriteCompanyViewBlog.setImageResource(R.drawable.ic_favorite_black_24dp);
                                    companyBlogItem.setIs_favourite("1");
                                    isDataChanged = true;
                                }
                                pbIvFavoriteCompanyViewBlog.setVisibility(View.GONE);
                                ivFavoriteCompanyViewBlog.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(ANError anError) {
                                // On a network error the item state is left as it was, so the next
                                // tap repeats the same request.
                                Functions.networkingError(CompanyViewBlogActivity.this, anError);
                                pbIvFavoriteCompanyViewBlog.setVisibility(View.GONE);
                                ivFavoriteCompanyViewBlog.setVisibility(View.VISIBLE);
                            }
                        });
                    } else { //unmark favorite
                        pbIvFavoriteCompanyViewBlog.setVisibility(View.VISIBLE);
                        ivFavoriteCompanyViewBlog.setVisibility(View.INVISIBLE);

                        // Mirror of the mark request, sent to the unmark endpoint with the same
                        // three body parameters.
                        AndroidNetworking.post("https://blog-service.example/web/Api/BlogApi/unmark_favorite")
                                .addBodyParameter("user_id", loginCompanyAgent.getAdmin_users_id())
                                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                                .addBodyParameter("blog_id", companyBlogItem.getBlog_id())
                                .setPriority(Priority.HIGH)
                                .build().getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // On success the icon reverts to the outline and the state becomes
                                // "0".
                                if (Functions.resultCheck(CompanyViewBlogActivity.this, response)) {
                                    ivFavoriteCompanyViewBlog.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                    companyBlogItem.setIs_favourite("0");
                                    isDataChanged = true;
                                }
                                pbIvFavoriteCompanyViewBlog.setVisibility(View.GONE);
                                ivFavoriteCompanyViewBlog.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(ANError anError) {
                                Functions.networkingError(CompanyViewBlogActivity.this, anError);
                                pbIvFavoriteCompanyViewBlog.setVisibility(View.GONE);
                                ivFavoriteCompanyViewBlog.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // If nothing changed, finish runs without setResult, so the caller receives no data.
        if (isDataChanged) {
            Intent intent = new Intent();

            Gson gson = new Gson();
            // The updated item is serialized and returned under the same "data" and "position"
            // keys the intent arrived with, so the caller can decode it the same way.
            String jsonBlogData = gson.toJson(companyBlogItem);

            intent.putExtra("data", jsonBlogData);
            intent.putExtra("position", position);

            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Binds every view field to its layout ID; onCreate calls it before any view is used.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        ivCompanyViewBlog = findViewById(R.id.ivCompanyViewBlog);
        pbImgCompanyViewBlog = findViewById(R.id.pbImgCompanyViewBlog);
        tvTitleCompanyViewBlog = findViewById(R.id.tvTitleCompanyViewBlog);
        tvDescriptionCompanyViewBlog = findViewById(R.id.tvDescriptionCompanyViewBlog);
        tvPersonNameCompanyViewBlog = findViewById(R.id.tvPersonNameCompanyViewBlog);
        tvFavoriteCountCompanyViewBlog = findViewById(R.id.tvFavoriteCountCompanyViewBlog);
        civProfileCompanyViewBlog = findViewById(R.id.civProfileCompanyViewBlog);
        pbCivProfileCompanyViewBlog = findViewById(R.id.pbCivProfileCompanyViewBlog);
        ivFavoriteCompanyViewBlog = findViewById(R.id.ivFavoriteCompanyViewBlog);
        pbIvFavoriteCompanyViewBlog = findViewById(R.id.pbIvFavoriteCompanyViewBlog);
    }
}
