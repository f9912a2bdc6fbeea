/*
 * Hosts both the sign-in and sign-up forms on one screen and switches between two layouts, then
 * routes the user onward by account type. Sign-in validates the fields, checks connectivity and
 * delegates to AuthenticationService; on success, jumpToActivity reads the type and profile status
 * held by LoginUserDetails and opens either the main navigation screen or OtpActivity. Sign-up
 * validates locally and posts straight to the register endpoint, then sends the user to
 * OtpActivity with the credentials and any resend token. The Firebase token is re-read into
 * LoginUserDetails before each request, and a stored is_login flag lets a returning user skip the
 * form on launch.
 */
package com.dalbetix.lavinly.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.base.Config;
import com.dalbetix.lavinly.classes.CheckAndRequestPermissions;
import com.dalbetix.lavinly.classes.ConnectivityReceiver;
import com.dalbetix.lavinly.classes.Functions;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;
import com.dalbetix.lavinly.fragments.BottomNavigationActivity;
import com.dalbetix.lavinly.services.AuthenticationService;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private LinearLayout llSignInLogin, llSignUpLogin;
    private TextView tvSignUpLogin, tvSignInLogin;
    private TextInputEditText etSignInMobileNumber, etSignInPassword,
            etSignUpMobileNumber, etSignUpFullName, etSignUpEmailId, etSignUpPassword;
    /**
     * Set to this activity in onCreate and passed to the helpers, the services and every Intent
     * built here.
     */
    private Context context;
    private ToggleButton tbCompany, tbOther;
    /**
     * Holds the is_login flag, which init reads and jumpToActivity writes.
     */
    private SharedPreferencesDatabase sharedPreferencesDatabase;
    /**
     * Supplies the user type and profile status that jumpToActivity compares with equals, so both
     * must be non-null whenever that method runs.
     */
    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;
    private LoginCompanyAgent loginCompanyAgent;
    private LinearLayout llSignBtn, llSignUpBtn;
    private ProgressBar loginProgressBar, progressbarSignUp;
    private CheckBox cbTermsAndConditions;
    private CoordinatorLayout coordinator;
    private ImageView ivBlueTopBackground;
    private ImageView ivGrayTopBackground;
    private ImageView ivBlueBottomBackground;
    private ImageView ivGrayBottomBackground;
    private CardView cardLogin;
    private ImageView ivLogoLogin;
    private TextView tvBtnTermsAndConditions;
    private ScrollView svContentZoomOut;
    private Button btnForgetLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the window lay out beyond the screen limits; it is set before the content view is
        // created so the layout is measured with it in place.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = LoginActivity.this;
        initView();
        sharedPreferencesDatabase = Config.getSharedPreferencesDatabase(context);
        // Sign-in shows first; the two links and onBackPressed keep exactly one of the two forms
        // visible.
        llSignInLogin.setVisibility(View.VISIBLE);
        llSignUpLogin.setVisibility(View.GONE);


        // These helpers must exist before init runs, because init writes the FCM id and may call
        // jumpToActivity straight away.
        loginUserDetails = new LoginUserDetails(context);
        loginAgentDetails = new LoginAgentDetails(context);
        loginCompanyAgent = new LoginCompanyAgent(context);
        init();

        // Each background image scales from its start factor to full size around its own centre
        // (pivot 0.5 of width and height). A negative start such as -0.5 begins mirrored and
        // passes through zero, and setFillAfter keeps the full-size end state once the animation
        // stops.
        ScaleAnimation blueBottom = new ScaleAnimation(-0.5f, 1.0f, -0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        blueBottom.setDuration(300);
        blueBottom.setFillAfter(true);
        ScaleAnimation grayBottom = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grayBottom.setDuration(200);
        grayBottom.setFillAfter(true);
        ScaleAnimation blueTop = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        blueTop.setDuration(300);
        blueTop.setFillAfter(true);
        ScaleAnimation grayTop = new ScaleAnimation(-0.6f, 1.0f, -0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grayTop.setDuration(360);
        grayTop.setFillAfter(true);
        Animation contentZoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out_login);

        // All four start together, so their different durations (200 to 360 ms) make the pieces
        // settle one after another.
        ivBlueBottomBackground.startAnimation(blueBottom);
        ivGrayBottomBackground.startAnimation(grayBottom);
        ivBlueTopBackground.startAnimation(blueTop);
        ivGrayTopBackground.startAnimation(grayTop);
        svContentZoomOut.startAnimation(contentZoomOut);
    }

    private void init() {
        // Stores the current Firebase token at startup; the login and sign-up paths read it again
        // just before each request.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        loginUserDetails.setFcm_id(refreshedToken);
        CheckAndRequestPermissions.check(context);

        llSignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);
                validation();
            }
        });
        // The keyboard is hidden on any editor action, but only the Done action submits; returning
        // false for other actions leaves them to the system.
        etSignInPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Functions.hideKeyboard(context, v);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validation();
                    return true;
                }
                return false;
            }
        });
        llSignUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpValidation();
            }
        });
        etSignUpPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Functions.hideKeyboard(context, v);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    signUpValidation();
                    return true;
                }
                return false;
            }
        });
        tvSignUpLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llSignInLogin.setVisibility(View.GONE);
                llSignUpLogin.setVisibility(View.VISIBLE);
            }
        });
        tvSignInLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llSignInLogin.setVisibility(View.VISIBLE);
                llSignUpLogin.setVisibility(View.GONE);
            }
        });

        // The two toggles stay opposite, so checking one unchecks the other. Each setChecked call
        // re-enters the other listener, and the loop ends because CompoundButton fires no callback
        // when the state does not change. Example: checking company sets other to false, and
        // other's listener then sets company to true, which it already is, so nothing further
        // fires.
        tbCompany.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tbOther.setChecked(!isChecked);
            }
        });
        tbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tbCompany.setChecked(!isChecked);
            }
        });

        // A logged-in user skips the form. Because the credentials passed are null, only the
        // profile-status "0" branch of jumpToActivity opens another screen.
        if (sharedPreferencesDatabase.getBooleanData("is_login")) {
            jumpToActivity(null, null);
        }

        btnForgetLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    private void validation() {
        String mobileNumber, password;
        // Sign-in values are trimmed before the empty checks, so input made only of spaces counts
        // as empty.
        mobileNumber = etSignInMobileNumber.getText().toString().trim();
        password = etSignInPassword.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNumber)) {
            Functions.showSnackBar(coordinator, "Please Insert Mobile Number");
            etSignInMobileNumber.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            Functions.showSnackBar(coordinator, "Please Insert Password");
            etSignInPassword.requestFocus();
        } else {
            // The request is sent only when a connection is reported; otherwise a snackbar is
            // shown and the button stays usable.
            if (ConnectivityReceiver.isConnected(context)) {
                authentication(mobileNumber, password);
            } else {
                Functions.showSnackBar(coordinator, "No Internet Connection");
            }

        }
    }

    private void authentication(String mobileNumber, String password) {
        // The button is swapped for a progress bar; the success callback restores it directly and
        // the error callbacks restore it through handleError.
        llSignBtn.setVisibility(View.INVISIBLE);
        loginProgressBar.setVisibility(View.VISIBLE);
        // The token is re-read just before the call, so the id handed to the service reflects any
        // refresh since init.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        loginUserDetails.setFcm_id(refreshedToken);

        AuthenticationService authenticationService = new AuthenticationService(context);
        authenticationService.authentication(mobileNumber, password, loginUserDetails.getFcmId(), new AuthenticationService.ResponseListener() {
            @Override
            public void successResponse(JSONObject response) {
                loginProgressBar.setVisibility(View.GONE);
                llSignBtn.setVisibility(View.VISIBLE);
                loginUserDetails.setFcm_id(refreshedToken);
                // Real credentials are passed here so that the status "1" branch can forward them
                // to OtpActivity.
                jumpToActivity(mobileNumber, password);
            }

            @Override
            public void errorResponse(String error) {
                handleError(error);
            }

            @Override
            public void errorResponse(JSONException e) {
                e.printStackTrace();
                handleError("Server Error. Please Try Again.");
            }

            @Override
            public void errorResponse(ANError error) {
                // String.valueOf keeps Log.e from receiving a null message, and handleError shows
                // no snackbar for a null or empty text.
                Log.e(TAG, String.valueOf(error.getMessage()));
                handleError(error.getMessage());
            }
        });
    }

    /**
     * Routes by user type: agent and company accounts go on, while any other type clears the
     * stored login and points the user to support. For those two types, status "0" marks the user
     * as logged in and opens BottomNavigationActivity, and status "1" with credentials opens
     * OtpActivity; in every case the screen then finishes. Example: a company account with status
     * "1", reached from the launch check with null credentials, finishes without opening another
     * screen.
     */
    private void jumpToActivity(String mobileNumber, String password) {
        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent) || loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
            if (loginUserDetails.getProfile_login_status().equals("0")) {
                sharedPreferencesDatabase.addBooleanData("is_login", true);
                startActivity(new Intent(context, BottomNavigationActivity.class));
            } else if (loginUserDetails.getProfile_login_status().equals("1") && mobileNumber != null && password != null) {
                Intent intent = new Intent(context, OtpActivity.class);
                intent.putExtra("intent_mobile_number", mobileNumber);
                intent.putExtra("intent_password", password);
                startActivity(intent);
            }
            finish();
        } else {
            // Clearing is_login and login_mobile means the next launch shows the form again
            // instead of routing this account onward.
            sharedPreferencesDatabase.addBooleanData("is_login", false);
            sharedPreferencesDatabase.removeDataByKey("login_mobile");
            etSignInMobileNumber.setText("");
            etSignInPassword.setText("");
            Functions.showSnackBar(coordinator, "App Not Design For You,Please Contact To Support Team.");
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity only from sign-in; from sign-up it first returns to sign-in.
        if (llSignInLogin.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            llSignInLogin.setVisibility(View.VISIBLE);
            llSignUpLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by every authentication error callback; it restores the button before any message is
     * shown.
     */
    private void handleError(String error) {
        loginProgressBar.setVisibility(View.GONE);
        llSignBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(error))
            Functions.showSnackBar(coordinator, error);
    }

    private void signUpValidation() {
        String mobile, fullName, emailId, password, userType;
        boolean isCompany = tbCompany.isChecked();
        boolean isOther = tbOther.isChecked();
        boolean isTermsAndConditionAccepted = cbTermsAndConditions.isChecked();
        // Sign-up values are used untrimmed, so surrounding spaces count toward the exact length
        // required below.
        mobile = etSignUpMobileNumber.getText().toString();
        fullName = etSignUpFullName.getText().toString();
        emailId = etSignUpEmailId.getText().toString();
        password = etSignUpPassword.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Functions.showSnackBar(coordinator, "Please Enter mobile Number");
            etSignUpMobileNumber.requestFocus();
        } else if (mobile.length() != 10) {
            Functions.showSnackBar(coordinator, "Please Enter complete mobile Number");
            etSignUpMobileNumber.requestFocus();
        } else if (TextUtils.isEmpty(fullName)) {
            Functions.showSnackBar(coordinator, "Please Enter Full Name");
            etSignUpFullName.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            Functions.showSnackBar(coordinator, "Please Enter password");
            etSignUpPassword.requestFocus();
        } else if (!isTermsAndConditionAccepted) {
            Functions.showSnackBar(coordinator, "Read And Accept Terms & conditions");
            cbTermsAndConditions.requestFocus();
        } else {
            // Email is optional, and an empty entry is sent as an empty string.
            if (TextUtils.isEmpty(emailId)) emailId = "";
            // Company maps to the company type and the other toggle to the agent type; with
            // neither checked, the type is sent empty.
            if (isCompany) {
                userType = LoginUserDetails.user_type_company;
            } else if (isOther) {
                userType = LoginUserDetails.user_type_agent;
            } else {
                userType = "";
            }
            if (ConnectivityReceiver.isConnected(context)) {
                registerNewUser(mobile, fullName, emailId, userType, password);
            } else {
                Functions.showSnackBar(coordinator, "No Internet Connection!!!");
            }
        }

    }


    private void registerNewUser(final String mobileNo, final String fullName, final String emailId, final String userType, final String password) {
        // The button is hidden while the request runs, and every path in both callbacks makes it
        // visible again.
        progressbarSignUp.setVisibility(View.VISIBLE);
        llSignUpBtn.setVisibility(View.GONE);
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        loginUserDetails.setFcm_id(refreshedToken);
        // The body is read as a string and parsed here, so a reply that is not JSON lands in the
        // JSONException branch rather than in onError.
        AndroidNetworking.post("https://backend.example/web/Api/User/register")
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .addBodyParameter("user_name", fullName)
                .addBodyParameter("user_password", password)
                .addBodyParameter("user_email", emailId)
                .addBodyParameter("user_type", userType)
                .addBodyParameter("user_contact", mobileNo)
                .setPriority(Priority.HIGH)
                .setTag("Register New User")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String string) {
                        try {
                            JSONObject response = new JSONObject(string);
                            // Only a result of "1" counts as success; any other value, or a
                            // missing result key, shows the server's msg instead.
                            if (response.has("result") && response.getString("result").equals("1")) {
                                String resendToken;
                                if (response.has("resend_token")) {
                                    resendToken = response.getString("resend_token");
                                } else {
                                    resendToken = "";
                                }
                                // Makes sure the extra passed to OtpActivity is an empty string
                                // when the reply supplied no token.
                                if (TextUtils.isEmpty(resendToken)) {
                                    resendToken = "";
                                }
                                loginUserDetails.setFcm_id(refreshedToken);
                                Intent intent = new Intent(context, OtpActivity.class);
                                intent.putExtra("intent_mobile_number", mobileNo);
                                intent.putExtra("intent_password", password);
                                intent.putExtra("intent_resend_token", resendToken);
                                Functions.showToast(context, response.getString("msg"));
                                startActivity(intent);
                                // Finishing this screen means a back press from OtpActivity does
                                // not return to the sign-up form.
                                finish();
                            } else {
                                Functions.showToast(context, response.getString("msg"));
                            }
                            progressbarSignUp.setVisibility(View.GONE);
                            llSignUpBtn.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbarSignUp.setVisibility(View.GONE);
                            llSignUpBtn.setVisibility(View.VISIBLE);
                            Functions.showSnackBar(coordinator, "Server Error!!!");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network and HTTP failures show one generic message, whatever the cause.
                        progressbarSignUp.setVisibility(View.GONE);
                        llSignUpBtn.setVisibility(View.VISIBLE);
                        Functions.showSnackBar(coordinator, "Server Error!!!");
                    }
                });
    }

    /**
     * Initialization
     */
    private void initView() {
        // Every ID looked up here must exist in activity_login, because findViewById returns null
        // for a missing one and the listeners set in init would then fail.
        coordinator = findViewById(R.id.coordinator);

        llSignInLogin = findViewById(R.id.llSignInLogin);
        llSignUpLogin = findViewById(R.id.llSignUpLogin);

        tvSignUpLogin = findViewById(R.id.tvSignUpLogin);
        tvSignInLogin = findViewById(R.id.tvSignInLogin);

        etSignInMobileNumber = findViewById(R.id.et_sign_in_mobile_number);
        etSignInPassword = findViewById(R.id.et_sign_in_password);

        etSignUpMobileNumber = findViewById(R.id.et_sign_up_mobile_number);
        etSignUpFullName = findViewById(R.id.et_sign_up_full_name);
        etSignUpEmailId = findViewById(R.id.et_sign_up_email_id);
        tbCompany = findViewById(R.id.tb_company);
        tbOther = findViewById(R.id.tb_other);
        etSignUpPassword = findViewById(R.id.et_sign_up_password);
        cbTermsAndConditions = findViewById(R.id.cb_terms_and_conditions);
        tvBtnTermsAndConditions = findViewById(R.id.tv_btn_terms_and_conditions);
        loginProgressBar = findViewById(R.id.login_progress_bar);
        llSignBtn = findViewById(R.id.llSignBtn);
        llSignUpBtn = findViewById(R.id.llSignUpBtn);
        ivBlueTopBackground = findViewById(R.id.ivBlueTopBackground);
        ivGrayTopBackground = findViewById(R.id.ivGrayTopBackground);
        ivBlueBottomBackground = findViewById(R.id.ivBlueBottomBackground);
        ivGrayBottomBackground = findViewById(R.id.ivGrayBottomBackground);
        cardLogin = findViewById(R.id.cardLogin);
        svContentZoomOut = findViewById(R.id.svContentZoomOut);
        ivLogoLogin = findViewById(R.id.ivLogoLogin);
        progressbarSignUp = findViewById(R.id.progressbar_sign_up);
        btnForgetLogin = findViewById(R.id.btnForgetLogin);
    }

}
