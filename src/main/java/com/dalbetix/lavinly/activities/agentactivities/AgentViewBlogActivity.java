/*
 * Shows one blog entry that arrives as JSON in the launching intent and lets the signed-in agent
 * mark or unmark it as a favourite. onCreate parses the item, loads its banner and writer images
 * with Picasso, fills the text views and wires the favourite icon to a POST request. A successful
 * request changes the shared agentBlogItem and sets isDataChanged. onBackPressed reads both to
 * decide whether to send the edited item and its list position back to the caller.
 */
package com.dalbetix.lavinly.activities.agentactivities;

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
import com.dalbetix.lavinly.Items.AgentBlogItem;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.utils.Functions;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class AgentViewBlogActivity extends AppCompatActivity {
    /**
     * Parsed from the "data" extra; the click handler reads and updates its is_favourite flag, and
     * onBackPressed serialises it back to JSON.
     */
    private AgentBlogItem agentBlogItem;
    private Toolbar toolbar;
    private ImageView ivAgentViewBlog, ivFavoriteAgentViewBlog;
    private ProgressBar pbImgAgentViewBlog, pbCivProfileAgentViewBlog, pbIvFavoriteAgentViewBlog;
    private TextView tvTitleAgentViewBlog, tvDescriptionAgentViewBlog, tvPersonNameAgentViewBlog,
            tvFavoriteCountAgentViewBlog;
    private CircleImageView civProfileAgentViewBlog;
    /**
     * Set only after the server accepts a mark or unmark request, so backing out of an untouched
     * blog returns no result data.
     */
    private boolean isDataChanged = false;
    /**
     * Index the caller supplied in the "position" extra; it is echoed back unchanged so the caller
     * knows which list row to replace, and defaults to 0 when the extra is absent.
     */
    private int position = 0;
    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_view_blog);
        // Must run before setToolBar, because it assigns the toolbar field that call receives;
        // until then every view field is null.
        initView();
        Functions.setToolBar(this, toolbar,
                "Blog", true);
        loginUserDetails = new LoginUserDetails(this);
        loginAgentDetails = new LoginAgentDetails(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is bound and the favourite icon gets no click listener, so the
        // screen shows only the layout defaults.
        if (bundle != null) {
            String data = (String) bundle.get("data");
            position = bundle.getInt("position");
            // The extra holds the item as a JSON string, so fields come back as strings, which is
            // why the flags below are compared as text.
            agentBlogItem = new Gson().fromJson(data, AgentBlogItem.class);
            // An empty or null banner path skips the network load: the spinner is hidden at once
            // and the placeholder drawable is shown instead.
            if (TextUtils.isEmpty(agentBlogItem.getBlog_banner())) {
                pbImgAgentViewBlog.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.placeholder).into(ivAgentViewBlog);
            } else {
                pbImgAgentViewBlog.setVisibility(View.VISIBLE);
                // The item stores a relative path, which is appended to the fixed server prefix;
                // the spinner stays visible until Picasso reports success or failure.
                Picasso.get().load("https://app.example/web/" + agentBlogItem.getBlog_banner())
                        .into(ivAgentViewBlog, new Callback() {
                            @Override
                            public void onSuccess() {
                                pbImgAgentViewBlog.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                // A failed load hides the spinner and falls back to the same
                                // placeholder used for an empty path, so the image slot is never
                                // left blank.
                                pbImgAgentViewBlog.setVisibility(View.GONE);
                                Picasso.get().load(R.drawable.placeholder).into(ivAgentViewBlog);
                            }
                        });
            }
            // Same empty-path, spinner and placeholder pattern as the banner, applied to the
            // writer's round profile image.
            if (TextUtils.isEmpty(agentBlogItem.getContent_writer_imaage())) {
                pbCivProfileAgentViewBlog.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.placeholder).into(civProfileAgentViewBlog);
            } else {
                pbCivProfileAgentViewBlog.setVisibility(View.VISIBLE);
                Picasso.get().load("https://app.example/web/" + agentBlogItem.getContent_writer_imaage())
                        .into(civProfileAgentViewBlog, new Callback() {
                            @Override
                            public void onSuccess() {
                                pbCivProfileAgentViewBlog.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                pbCivProfileAgentViewBlog.setVisibility(View.GONE);
                                Picasso.get().load(R.drawable.placeholder).into(civProfileAgentViewBlog);
                            }
                        });
            }
            tvPersonNameAgentViewBlog.setText(agentBlogItem.getContent_write_by());
            tvTitleAgentViewBlog.setText(agentBlogItem.getBlog_title());
            tvDescriptionAgentViewBlog.setText(agentBlogItem.getBlog_content());
            // The favourite spinner starts hidden and is shown only while a mark or unmark request
            // is in flight.
            pbIvFavoriteAgentViewBlog.setVisibility(View.GONE);
            // A count of exactly "0" hides the label; any other string is shown, for example "3"
            // becomes "3 other".
            if (TextUtils.equals(agentBlogItem.getFavorite_count(), "0")) {
                tvFavoriteCountAgentViewBlog.setVisibility(View.GONE);
            } else {
                tvFavoriteCountAgentViewBlog.setVisibility(View.VISIBLE);
            }
            // The text is set even when the label is hidden; it is never updated after a toggle,
            // so only the icon and the stored flag change.
            tvFavoriteCountAgentViewBlog.setText(agentBlogItem.getFavorite_count() + " other");
            // "0" shows the outline heart and "1" the filled heart; any other value, including
            // null, shows the circle drawable.
            if (TextUtils.equals(agentBlogItem.getIs_favourite(), "0")) {
                ivFavoriteAgentViewBlog.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            } else if (TextUtils.equals(agentBlogItem.getIs_favourite(), "1")) {
                ivFavoriteAgentViewBlog.setImageResource(R.drawable.ic_favorite_black_24dp);
            } else
                ivFavoriteAgentViewBlog.setImageResource(R.drawable.circle);
            // Toggles the favourite state on the server and mirrors it locally on success
            ivFavoriteAgentViewBlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only "0" sends a mark request; every other value, including "1" and the
                    // unknown values drawn as a circle, sends an unmark request.
                    if (TextUtils.equals(agentBlogItem.getIs_favourite(), "0")) {
                        pbIvFavoriteAgentViewBlog.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the icon's space in the layout while
                        // the spinner takes its place, and it also stops further taps until the
                        // response arrives.
                        ivFavoriteAgentViewBlog.setVisibility(View.INVISIBLE);
                        AndroidNetworking.post("https://app.example/web/Api/BlogApi/mark_favorite")
                                .addBodyParameter("user_id", loginAgentDetails.getAdmin_users_id())
                                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                                .addBodyParameter("blog_id", agentBlogItem.getBlog_id())
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The icon, the stored flag and isDataChanged change only
                                        // when resultCheck accepts the response; a rejected
                                        // response leaves the previous state in place.
                                        if (Functions.resultCheck(AgentViewBlogActivity.this, response)) {
                                            ivFavoriteAgentViewBlog.setImageResource(R.drawable.ic_favorite_black_24dp);
                                            agentBlogItem.setIs_favourite("1");
                                            isDataChanged = true;
                                        }
                                        // Runs whether or not the result check passed, so the
                                        // spinner never stays on after a response.
                                        pbIvFavoriteAgentViewBlog.setVisibility(View.GONE);
                                        ivFavoriteAgentViewBlog.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // Error reporting is left to the shared helper; the local
                                        // state is unchanged, so tapping again retries the same
                                        // request.
                                        Functions.networkingError(AgentViewBlogActivity.this, anError);
                                        pbIvFavoriteAgentViewBlog.setVisibility(View.GONE);
                                        ivFavoriteAgentViewBlog.setVisibility(View.VISIBLE);
                                    }
                                });
                    } else {
                        pbIvFavoriteAgentViewBlog.setVisibility(View.VISIBLE);
                        ivFavoriteAgentViewBlog.setVisibility(View.INVISIBLE);
                        // Same body parameters as the mark request; only the endpoint and the
                        // state applied on success differ.
                        AndroidNetworking.post("https://app.example/web/Api/BlogApi/unmark_favorite")
                                .addBodyParameter("user_id", loginAgentDetails.getAdmin_users_id())
                                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                                .addBodyParameter("blog_id", agentBlogItem.getBlog_id())
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // On success the outline icon and "0" flag are restored,
                                        // so the next tap sends a mark request again.
                                        if (Functions.resultCheck(AgentViewBlogActivity.this, response)) {
                                            ivFavoriteAgentViewBlog.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                            agentBlogItem.setIs_favourite("0");
                                            isDataChanged = true;
                                        }
                                        pbIvFavoriteAgentViewBlog.setVisibility(View.GONE);
                                        ivFavoriteAgentViewBlog.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // Restores the icon on failure, the same way the mark
                                        // branch does.
                                        Functions.networkingError(AgentViewBlogActivity.this, anError);
                                        pbIvFavoriteAgentViewBlog.setVisibility(View.GONE);
                                        ivFavoriteAgentViewBlog.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Hand the updated item back so the caller can refresh its list entry
        if (isDataChanged) {
            // The returned item carries the latest is_favourite value, serialised the same way it
            // arrived, so the caller can parse it back into an AgentBlogItem.
            Intent intent = new Intent();
            intent.putExtra("data", new Gson().toJson(agentBlogItem));
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
        }
        // Finishes in both cases; when nothing changed no result is set, so the caller receives
        // Android's default cancelled result.
        finish();
    }

    /**
     * Binds every view field from the inflated layout; it must follow setContentView, or
     * findViewById returns null.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        ivAgentViewBlog = findViewById(R.id.ivAgentViewBlog);
        pbImgAgentViewBlog = findViewById(R.id.pbImgAgentViewBlog);
        tvTitleAgentViewBlog = findViewById(R.id.tvTitleAgentViewBlog);
        tvDescriptionAgentViewBlog = findViewById(R.id.tvDescriptionAgentViewBlog);
        tvPersonNameAgentViewBlog = findViewById(R.id.tvPersonNameAgentViewBlog);
        tvFavoriteCountAgentViewBlog = findViewById(R.id.tvFavoriteCountAgentViewBlog);
        civProfileAgentViewBlog = findViewById(R.id.civProfileAgentViewBlog);
        pbCivProfileAgentViewBlog = findViewById(R.id.pbCivProfileAgentViewBlog);
        ivFavoriteAgentViewBlog = findViewById(R.id.ivFavoriteAgentViewBlog);
        pbIvFavoriteAgentViewBlog = findViewById(R.id.pbIvFavoriteAgentViewBlog);
    }
}
