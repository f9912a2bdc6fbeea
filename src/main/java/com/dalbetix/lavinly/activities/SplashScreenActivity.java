/*
 * Shows the logo zoom animation and, once it ends, opens the app introduction if the
 * APP_INTRODUCTION preference is empty and the login screen otherwise. finish() removes the splash
 * screen in both cases, so back does not return to it.
 */
package com.dalbetix.lavinly.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.appIntro.AppIntroductionActivity;
import com.dalbetix.lavinly.base.Config;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;

public class SplashScreenActivity extends AppCompatActivity {
    private ImageView ivLogoSplash;
    private SharedPreferencesDatabase sharedPreferencesDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the splash layout extend under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initView();
        // Must run before the animation ends because onAnimationEnd reads
        // sharedPreferencesDatabase; createDatabase is called on the new instance before any read.
        initDb();
        Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out_login);
        ivLogoSplash.startAnimation(zoomOut);
        // Attaching the listener after startAnimation still works, because the animation only
        // advances on later frames, so its end has not yet fired.
        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                // An empty result covers both a missing and an empty value, so the introduction
                // shows until something stores a non-empty value.
                if(TextUtils.isEmpty(sharedPreferencesDatabase.getStringData(Config.APP_INTRODUCTION))) {
                    Intent i = new Intent(SplashScreenActivity.this, AppIntroductionActivity.class);
                    startActivity(i);
                    finish();
                }else{
                    Intent i = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initDb() {
        sharedPreferencesDatabase = new SharedPreferencesDatabase(this);
        sharedPreferencesDatabase.createDatabase();
    }

    private void initView() {
        ivLogoSplash = findViewById(R.id.ivLogoSplash);
    }
}
