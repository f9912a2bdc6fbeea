/*
 * Shows one chat image full-screen under a toolbar titled "Image" with an up button. The relative
 * path from the "img" extra is appended to the server's web base and loaded by Picasso, with a
 * progress bar while loading and a placeholder drawable on failure.
 */
package com.dalbetix.lavinly.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;
import com.dalbetix.lavinly.utils.Functions;

public class ViewChatImageActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView ivViewImage;
    private SharedPreferencesDatabase sharedPreferencesDatabase;
    private ProgressBar pbIvViewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        initView();
        initDb();
        Functions.setToolBar(this, toolbar, "Image", true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is read untyped and cast, so it must have been put as a String.
            String img_url = (String) bundle.get("img");
            if (img_url != null) {
                // The extension test is case-sensitive: "photo.png" loads, while "photo.PNG" or
                // "photo.gif" skip loading and leave the image view and progress bar unchanged.
                if (img_url.endsWith(".jpg") || img_url.endsWith(".png") || img_url.endsWith(".jpeg")) {
                    pbIvViewImage.setVisibility(View.VISIBLE);
                    // For example "uploads/photo.png" is fetched from the web base followed by
                    // "uploads/photo.png".
                    Picasso.get().load("https://app-server.example/web/" + img_url).into(ivViewImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            pbIvViewImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure the bundled placeholder replaces the image and the
                            // spinner is hidden, so the screen never stays in a loading state.
                            Picasso.get().load(R.drawable.placeholder).into(ivViewImage);
                            pbIvViewImage.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                // A missing path shows the placeholder at once without any network request.
                Picasso.get().load(R.drawable.placeholder).into(ivViewImage);
                pbIvViewImage.setVisibility(View.GONE);
            }
        }
    }

    private void initDb() {
        sharedPreferencesDatabase = new SharedPreferencesDatabase(this);
        sharedPreferencesDatabase.createDatabase();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        ivViewImage = findViewById(R.id.ivViewImage);
        pbIvViewImage = findViewById(R.id.pbIvViewImage);
    }
}
