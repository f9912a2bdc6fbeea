package com.dalbetix.lavinly.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.base.Config;
import com.dalbetix.lavinly.classes.ConnectivityReceiver;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.utils.Functions;

import org.json.JSONObject;

/**
 * Asks for the mobile number and has the server send an OTP to it, then opens ForgotVerifyActivity
 * for that number. When the password was changed there, this screen closes back to sign-in.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private static final int REQUEST_FORGOT_VERIFY = 101;

    private Context context;
    private CoordinatorLayout coordinator;
    private Toolbar toolbar;
    private TextInputEditText etMobileForgotPassword;
    private Button btnSendOtpForgotPassword;
    private ProgressBar pbForgotPassword;
    private LoginUserDetails loginUserDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        context = ForgotPasswordActivity.this;
        initView();
        loginUserDetails = new LoginUserDetails(context);
        Functions.setToolBar(context, toolbar, "Forgot Password", true);

        btnSendOtpForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);
                String mobileNumber = etMobileForgotPassword.getText().toString().trim();
                if (TextUtils.isEmpty(mobileNumber)) {
                    com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, "Please Insert Mobile Number");
                    etMobileForgotPassword.requestFocus();
                } else if (!ConnectivityReceiver.isConnected(context)) {
                    com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, "No Internet Connection");
                } else {
                    forgotPassword(mobileNumber);
                }
            }
        });
    }

    private void forgotPassword(final String mobileNumber) {
        pbForgotPassword.setVisibility(View.VISIBLE);
        btnSendOtpForgotPassword.setVisibility(View.INVISIBLE);
        AndroidNetworking.post(Config.API_FORGOT_PASSWORD)
                .addBodyParameter("user_contact", mobileNumber)
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .setPriority(Priority.HIGH)
                .setTag("Forgot Password")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pbForgotPassword.setVisibility(View.GONE);
                        btnSendOtpForgotPassword.setVisibility(View.VISIBLE);
                        if (Functions.resultCheck(context, response, coordinator)) {
                            com.dalbetix.lavinly.classes.Functions.showToast(context, response.optString("msg"));
                            Intent intent = new Intent(context, ForgotVerifyActivity.class);
                            intent.putExtra("user_contact", mobileNumber);
                            startActivityForResult(intent, REQUEST_FORGOT_VERIFY);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        pbForgotPassword.setVisibility(View.GONE);
                        btnSendOtpForgotPassword.setVisibility(View.VISIBLE);
                        Functions.networkingError(context, anError, coordinator);
                    }
                });
    }

    /**
     * ForgotVerifyActivity always returns RESULT_OK; only its "isPasswordChanged" extra tells
     * whether the password was changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FORGOT_VERIFY && data != null
                && data.getBooleanExtra("isPasswordChanged", false)) {
            finish();
        }
    }

    private void initView() {
        coordinator = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        etMobileForgotPassword = findViewById(R.id.etMobileForgotPassword);
        btnSendOtpForgotPassword = findViewById(R.id.btnSendOtpForgotPassword);
        pbForgotPassword = findViewById(R.id.pbForgotPassword);
    }
}
