package com.dalbetix.lavinly.activities.appIntro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.LoginActivity;
import com.dalbetix.lavinly.base.Config;

/**
 * Shown by the splash screen until the introduction has been seen once. The button stores a value
 * under Config.APP_INTRODUCTION, so later starts go straight to sign-in.
 */
public class AppIntroductionActivity extends AppCompatActivity {

    private Button btnGetStartedAppIntroduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_introduction);
        initView();

        btnGetStartedAppIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.getSharedPreferencesDatabase(AppIntroductionActivity.this)
                        .addStringData(Config.APP_INTRODUCTION, "1");
                startActivity(new Intent(AppIntroductionActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    private void initView() {
        btnGetStartedAppIntroduction = findViewById(R.id.btnGetStartedAppIntroduction);
    }
}
