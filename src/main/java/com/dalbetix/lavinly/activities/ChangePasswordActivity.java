package com.dalbetix.lavinly.activities;

import android.content.Context;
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
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.utils.Functions;

import org.json.JSONObject;

/**
 * Changes the signed-in user's password: the old one, then the new one twice. Opened from both
 * profile editors; closes when the server accepts the change.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    private Context context;
    private CoordinatorLayout coordinator;
    private Toolbar toolbar;
    private TextInputEditText etOldPasswordChangePassword, etNewPasswordChangePassword, etReEnterPasswordChangePassword;
    private Button btnChangePassword;
    private ProgressBar pbChangePassword;
    private LoginUserDetails loginUserDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        context = ChangePasswordActivity.this;
        initView();
        loginUserDetails = new LoginUserDetails(context);
        Functions.setToolBar(context, toolbar, "Change Password", true);

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);
                checkValidation();
            }
        });
    }

    private void checkValidation() {
        String oldPassword = etOldPasswordChangePassword.getText().toString();
        String newPassword = etNewPasswordChangePassword.getText().toString();
        String reEnterPassword = etReEnterPasswordChangePassword.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, "Please Enter Old Password");
            etOldPasswordChangePassword.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, "Please Enter New Password");
            etNewPasswordChangePassword.requestFocus();
        } else if (TextUtils.isEmpty(reEnterPassword)) {
            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, "Please Re-Enter New Password");
            etReEnterPasswordChangePassword.requestFocus();
        } else if (!TextUtils.equals(newPassword, reEnterPassword)) {
            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, "Password Not Matched!");
            etReEnterPasswordChangePassword.requestFocus();
        } else if (!ConnectivityReceiver.isConnected(context)) {
            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, "No Internet Connection!!!");
        } else {
            changePassword(oldPassword, newPassword);
        }
    }

    private void changePassword(String oldPassword, String newPassword) {
        // User type "2" reads the id from the company login and "1" from the agent login; both
        // read the same stored admin_users_id.
        String adminUsersId = "";
        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
            adminUsersId = new LoginCompanyAgent(context).getAdmin_users_id();
        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
            adminUsersId = new LoginAgentDetails(context).getAdmin_users_id();
        }

        pbChangePassword.setVisibility(View.VISIBLE);
        btnChangePassword.setVisibility(View.INVISIBLE);
        AndroidNetworking.post(Config.API_CHANGE_PASSWORD)
                .addBodyParameter("user_id", adminUsersId)
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .addBodyParameter("old_password", oldPassword)
                .addBodyParameter("new_password", newPassword)
                .setPriority(Priority.HIGH)
                .setTag("Change Password")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pbChangePassword.setVisibility(View.GONE);
                        btnChangePassword.setVisibility(View.VISIBLE);
                        // A refusal shows the server's msg on the snackbar and keeps the screen.
                        if (Functions.resultCheck(context, response, coordinator)) {
                            com.dalbetix.lavinly.classes.Functions.showToast(context, response.optString("msg"));
                            finish();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        pbChangePassword.setVisibility(View.GONE);
                        btnChangePassword.setVisibility(View.VISIBLE);
                        Functions.networkingError(context, anError, coordinator);
                    }
                });
    }

    private void initView() {
        coordinator = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        etOldPasswordChangePassword = findViewById(R.id.etOldPasswordChangePassword);
        etNewPasswordChangePassword = findViewById(R.id.etNewPasswordChangePassword);
        etReEnterPasswordChangePassword = findViewById(R.id.etReEnterPasswordChangePassword);
        btnChangePassword = findViewById(R.id.btnChangePassword);
        pbChangePassword = findViewById(R.id.pbChangePassword);
    }
}
