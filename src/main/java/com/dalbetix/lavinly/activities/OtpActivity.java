/*
 * Verifies a six-digit one-time code for a contact number and password handed over by the starting
 * intent, then logs in and routes the user by account type. getBundleValue reads the intent, and
 * without both values it clears the stored login state and leaves. Submitting posts the code to
 * verify_otp, and on success authentication() runs a full login through AuthenticationService,
 * after which jumpToActivity picks the next screen from LoginUserDetails. Resending needs a resend
 * token; when none is held, getMobileToken fetches one and then chains into reSendOtp. Each
 * network call hides the button row llBtn and shows the progress bar until its outcome restores
 * them.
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
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.base.Config;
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

public class OtpActivity extends AppCompatActivity {
    private static final String TAG = OtpActivity.class.getSimpleName();
    /**
     * Not changed anywhere in this class, so onSubmit always sends 1.
     */
    private int checkAgentOrCompany = 1;
    private CoordinatorLayout coordinator;
    private ImageView ivBlueTopBackground, ivGrayTopBackground, ivBlueBottomBackground, ivGrayBottomBackground;
    private TextInputEditText etMobileNumber, etOtp;
    private AppCompatButton btnSubmitOtp, btnResendOtp;
    private SharedPreferencesDatabase sharedPreferencesDatabase;
    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;
    private LoginCompanyAgent loginCompanyAgent;
    private Context context;
    private ProgressBar progressbar;
    private LinearLayout llBtn;
    /**
     * An empty or null resendToken both mean "no token held", since TextUtils.isEmpty is true for
     * either; contactNumber and password stay empty until getBundleValue fills them.
     */
    private String contactNumber = "", password = "", resendToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // Lets the layout extend under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        context = OtpActivity.this;
        initView();
        sharedPreferencesDatabase = Config.getSharedPreferencesDatabase(context);
        loginUserDetails = new LoginUserDetails(context);
        loginAgentDetails = new LoginAgentDetails(context);
        loginCompanyAgent = new LoginCompanyAgent(context);
        // init runs last because getBundleValue inside it may write to sharedPreferencesDatabase
        // and set etMobileNumber, so both the views and the preferences object must already exist.
        init();
    }

    private void init() {
        btnSubmitOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);
                validation();
            }
        });

        etOtp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for any editor action, but only DONE submits and consumes
                // the event; returning false for other actions leaves them to the default
                // handling.
                Functions.hideKeyboard(context, v);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validation();
                    return true;
                }
                return false;
            }
        });

        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);
                validationResendOtp();
            }
        });
        // Runs after the listeners are set because it may start a token request at once.
        getBundleValue();
    }

    /**
     * Checks connectivity first; a held token resends directly, otherwise a token is fetched first
     * (which then resends by itself), and only with no contact number does the screen close.
     */
    private void validationResendOtp() {
        if (ConnectivityReceiver.isConnected(context)) {
            if (!TextUtils.isEmpty(resendToken)) {
                reSendOtp();
            } else if (contactNumber != null) {
                getMobileToken();
            } else {
                onBackPressed();
            }
        } else {
            Functions.showSnackBar(coordinator, "No Internet Connection!!!");
        }

    }

    /**
     * Both the number and password extras are required; missing either, or having no extras at
     * all, resets "is_login" to false, removes "login_mobile" and goes back. With no resend-token
     * extra a code is requested immediately through getMobileToken, which is what happens when
     * jumpToActivity restarts this screen.
     */
    private void getBundleValue() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("intent_mobile_number") && bundle.containsKey("intent_password")) {
                contactNumber = bundle.getString("intent_mobile_number");
                password = bundle.getString("intent_password");
                etMobileNumber.setText(contactNumber);
                if (bundle.containsKey("intent_resend_token")) {
                    resendToken = bundle.getString("intent_resend_token");
                } else {
                    getMobileToken();
                }
            } else {
                sharedPreferencesDatabase.addBooleanData("is_login", false);
                sharedPreferencesDatabase.removeDataByKey("login_mobile");
                onBackPressed();
            }
        } else {
            sharedPreferencesDatabase.addBooleanData("is_login", false);
            sharedPreferencesDatabase.removeDataByKey("login_mobile");
            onBackPressed();
        }

    }

    /**
     * Opens the bottom-navigation screen with flag_company_agent set to checkAgentOrCompany; the
     * View parameter fits the signature that layout onClick attributes require.
     */
    public void onSubmit(View v) {
        Intent intent = new Intent(OtpActivity.this, BottomNavigationActivity.class);
        intent.putExtra("flag_company_agent", checkAgentOrCompany);
        startActivity(intent);
    }

    private void validation() {
        String otp = etOtp.getText().toString();
        // Only length is checked, not that the characters are digits; for example "12345" fails,
        // which shows the error, clears the field and refocuses it.
        if (!TextUtils.isEmpty(otp) && otp.length() == 6) {
            if (ConnectivityReceiver.isConnected(context)) {
                checkOtp(otp);
            } else {
                Functions.showSnackBar(coordinator, "No Internet Connection!!!");
            }
        } else {
            Functions.showSnackBar(coordinator, "Please Enter Correct OTP!!!");
            etOtp.requestFocus();
            etOtp.setText("");
        }
    }

    /**
     * Posts the contact number and code; success is a "result" of "1", and any other value shows
     * the server's "msg" and restores the buttons.
     */
    private void checkOtp(String otp) {
        progressbar.setVisibility(View.VISIBLE);
        llBtn.setVisibility(View.GONE);
        AndroidNetworking.post("https://app-server.example/web/Api/User/verify_otp")
                .addBodyParameter("user_contact", contactNumber)
                .addBodyParameter("otp", otp)
                .setPriority(Priority.HIGH)
                .setTag("OTP Verification")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("result") && jsonObject.getString("result").equals("1")) {
                                Functions.showToast(context, jsonObject.getString("msg"));
                                // A verified OTP goes straight into a full login with the stored
                                // contact number and password, which shows the button row again.
                                authentication();
                            } else {
                                Functions.showSnackBar(coordinator, jsonObject.getString("msg"));
                                llBtn.setVisibility(View.VISIBLE);
                                progressbar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            llBtn.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                            Functions.showSnackBar(coordinator, "Server Error!!!");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        llBtn.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        Functions.showSnackBar(coordinator, "Server Error!!!");
                    }
                });
    }

    /**
     * Posts only the stored token; whatever the result, the button row comes back so the user can
     * try again.
     */
    private void reSendOtp() {
        llBtn.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        AndroidNetworking.post("https://app-server.example/web/Api/User/resend_otp")
                .addBodyParameter("resend_token", resendToken)
                .setPriority(Priority.HIGH)
                .setTag("OTP Resend")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("result") && jsonObject.getString("result").equals("1")) {
                                Functions.showToast(context, jsonObject.getString("msg"));
                            } else {
                                // A failed resend drops the token, so the next tap on resend
                                // fetches a fresh one.
                                resendToken = null;
                                Functions.showSnackBar(coordinator, jsonObject.getString("msg"));
                            }
                            llBtn.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            llBtn.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                            Functions.showSnackBar(coordinator, "Server Error!!!");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        llBtn.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        Functions.showSnackBar(coordinator, "Server Error!!!");
                    }
                });
    }

    /**
     * Asks the server for a resend token for the contact number; on success it stores
     * "resend_token" and calls reSendOtp straight away, so one resend tap both obtains a token and
     * sends a code. The button row stays hidden across that chain because reSendOtp hides it again
     * before its own request.
     */
    private void getMobileToken() {
        llBtn.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        AndroidNetworking.post("https://app-server.example/web/Api/User/get_mobile_token")
                .addBodyParameter("user_contact", contactNumber)
                .setPriority(Priority.HIGH)
                .setTag("Get Mobile Token")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("result") && jsonObject.getString("result").equals("1")) {
                                Functions.showToast(context, jsonObject.getString("msg"));
                                // A reply with result "1" but no "resend_token" key throws here
                                // and lands in the catch, so the resend is not attempted.
                                resendToken = jsonObject.getString("resend_token");
                                reSendOtp();
                            } else {
                                Functions.showSnackBar(coordinator, jsonObject.getString("msg"));
                                llBtn.setVisibility(View.VISIBLE);
                                progressbar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            llBtn.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                            Functions.showSnackBar(coordinator, "Server Error!!!");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        llBtn.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        Functions.showSnackBar(coordinator, "Server Error!!!");
                    }
                });
    }

    /**
     * Logs in with the stored contact number and password plus the FCM id kept in
     * LoginUserDetails. Success restores the buttons and routes through jumpToActivity; all three
     * error callbacks funnel into handleError.
     */
    private void authentication() {
        AuthenticationService authenticationService =
                new AuthenticationService(context);
        authenticationService.authentication(
                contactNumber,
                password,
                loginUserDetails.getFcmId(),
                new AuthenticationService.ResponseListener() {
                    @Override
                    public void successResponse(JSONObject jsonObject) {
                        llBtn.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        jumpToActivity();
                    }

                    @Override
                    public void errorResponse(String message) {
                        handleError(message);
                    }

                    @Override
                    public void errorResponse(JSONException error) {
                        error.printStackTrace();
                        handleError("Server Error. Please Try Again.");
                    }

                    @Override
                    public void errorResponse(ANError anError) {
                        // String.valueOf turns a null message into "null" for the log line, while
                        // handleError receives the raw message.
                        Log.e(TAG, String.valueOf(anError.getMessage()));
                        handleError(anError.getMessage());
                    }
                }
        );
    }

    /**
     * A null or empty message only restores the buttons, with no snackbar.
     */
    private void handleError(String msg) {
        llBtn.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msg)) {
            Functions.showSnackBar(coordinator, msg);
        }
    }

    /**
     * Agent and company accounts are routed by profile login status: "0" marks the session logged
     * in and opens the bottom-navigation screen, "1" restarts this activity with the number and
     * password but no token, so the new instance requests a fresh code. Any other status starts
     * nothing and leaves this screen open. Every other user type has its login state cleared, sees
     * a toast and the screen closes.
     */
    private void jumpToActivity() {
        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent) || loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
            if (loginUserDetails.getProfile_login_status().equals("0")) {
                sharedPreferencesDatabase.addBooleanData("is_login", true);
                startActivity(new Intent(context, BottomNavigationActivity.class));
                finish();
            } else if (loginUserDetails.getProfile_login_status().equals("1")) {
                Intent intent = new Intent(context, OtpActivity.class);
                intent.putExtra("intent_mobile_number", contactNumber);
                intent.putExtra("intent_password", password);
                startActivity(intent);
                finish();
            }
        } else {
            sharedPreferencesDatabase.addBooleanData("is_login", false);
            sharedPreferencesDatabase.removeDataByKey("login_mobile");
            Functions.showToast(context, "App Not Design For You,Please Contact To Support Team.");
            finish();
        }
    }

    private void initView() {
        etMobileNumber = findViewById(R.id.et_mobile_number);
        etOtp = findViewById(R.id.et_otp);
        btnSubmitOtp = findViewById(R.id.btn_submit_otp);
        coordinator = findViewById(R.id.coordinator);
        ivBlueTopBackground = findViewById(R.id.ivBlueTopBackground);
        ivGrayTopBackground = findViewById(R.id.ivGrayTopBackground);
        ivBlueBottomBackground = findViewById(R.id.ivBlueBottomBackground);
        ivGrayBottomBackground = findViewById(R.id.ivGrayBottomBackground);
        progressbar = findViewById(R.id.progressbar);
        llBtn = findViewById(R.id.ll_btn);
        btnResendOtp = findViewById(R.id.btn_resend_otp);
    }
}
