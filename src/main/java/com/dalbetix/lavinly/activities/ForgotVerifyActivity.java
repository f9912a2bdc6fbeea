/*
 * Collects the one-time code and a new password for the forgot-password flow, checks the three
 * fields locally, then posts them to the server's verify-and-update endpoint along with the
 * contact passed in by the caller. The click listener decides whether to send the request, and
 * verifyForgotData swaps the button for a progress bar until the reply arrives. When
 * Functions.resultCheck accepts the reply, the screen closes through onBackPressed. That method
 * returns RESULT_OK with an isPasswordChanged flag, so the caller can tell a success from a plain
 * back press.
 */
package com.dalbetix.lavinly.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.utils.Functions;

import org.json.JSONObject;

public class ForgotVerifyActivity extends AppCompatActivity {

    private TextInputEditText etOtpVerifyForgotPassword, etNewPasswordVerifyForgotPassword, etReEnterPasswordForgotVerify;
    private LinearLayout llVerifyForgotPassword;
    /**
     * Contact read from the launching intent under "user_contact"; it stays null when the intent
     * carries no extras, and it is sent to the server as is.
     */
    private String user_contact;
    /**
     * Set only after a successful server reply, and reported to the caller as the
     * isPasswordChanged extra.
     */
    private boolean isPasswordChanged = false;
    private ProgressBar pbVerifyForgotPassword;
    private ImageView ivBlueTopBackground;
    private ImageView ivGrayTopBackground;
    private ImageView ivBlueBottomBackground;
    private ImageView ivGrayBottomBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_verify);
        // Views must be bound here, before the listener below is attached to
        // llVerifyForgotPassword.
        initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user_contact = bundle.getString("user_contact");
        }

        llVerifyForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, so each tap shows at most one
                // toast; the request goes out only when all fields are filled and both password
                // entries agree.
                if (TextUtils.isEmpty(etOtpVerifyForgotPassword.getText().toString())) {
                    Toast.makeText(ForgotVerifyActivity.this, "Enter Otp", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etNewPasswordVerifyForgotPassword.getText().toString())) {
                    Toast.makeText(ForgotVerifyActivity.this, "Enter New Password", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etReEnterPasswordForgotVerify.getText().toString())) {
                    Toast.makeText(ForgotVerifyActivity.this, "Re-Enter New Password", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.equals(etNewPasswordVerifyForgotPassword.getText(), etReEnterPasswordForgotVerify.getText().toString())) {
                    Toast.makeText(ForgotVerifyActivity.this, "Password Not Matched!", Toast.LENGTH_SHORT).show();
                } else {
                    verifyForgotData();
                }
            }
        });
    }

    private void verifyForgotData() {
        // Hiding the button while the request is in flight stops a second tap from sending a
        // duplicate; both callbacks make it visible again.
        pbVerifyForgotPassword.setVisibility(View.VISIBLE);
        llVerifyForgotPassword.setVisibility(View.INVISIBLE);
        // The new_password value comes from the re-entry field; this method runs only after that
        // field matched the first one, so either field gives the same text.
        AndroidNetworking.post("https://backend.example/web/Api/User/verify_update_forgot_password")
                .addBodyParameter("user_contact", user_contact)
                .addBodyParameter("otp", etOtpVerifyForgotPassword.getText().toString())
                .addBodyParameter("new_password", etReEnterPasswordForgotVerify.getText().toString())
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (Functions.resultCheck(ForgotVerifyActivity.this, response)) {
                    Toast.makeText(ForgotVerifyActivity.this, "Password Changed Successfully", Toast.LENGTH_SHORT).show();
                    isPasswordChanged = true;
                    // Closes the screen and hands the true flag back through onBackPressed.
                    onBackPressed();
                }
                pbVerifyForgotPassword.setVisibility(View.GONE);
                llVerifyForgotPassword.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(ANError anError) {
                Functions.networkingError(ForgotVerifyActivity.this, anError);
                pbVerifyForgotPassword.setVisibility(View.GONE);
                llVerifyForgotPassword.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Every exit returns RESULT_OK, including a back press before any change, so callers must
        // read isPasswordChanged rather than the result code to learn whether the password was
        // updated.
        Intent intent = new Intent();
        intent.putExtra("isPasswordChanged", isPasswordChanged);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        ivBlueTopBackground = findViewById(R.id.ivBlueTopBackground);
        ivGrayTopBackground = findViewById(R.id.ivGrayTopBackground);
        ivBlueBottomBackground = findViewById(R.id.ivBlueBottomBackground);
        ivGrayBottomBackground = findViewById(R.id.ivGrayBottomBackground);
        etOtpVerifyForgotPassword = findViewById(R.id.etOtpVerifyForgotPassword);
        etNewPasswordVerifyForgotPassword = findViewById(R.id.etNewPasswordVerifyForgotPassword);
        etReEnterPasswordForgotVerify = findViewById(R.id.etReEnterPasswordForgotVerify);
        llVerifyForgotPassword = findViewById(R.id.llVerifyForgotPassword);
        pbVerifyForgotPassword = findViewById(R.id.pbVerifyForgotPassword);
    }
}
