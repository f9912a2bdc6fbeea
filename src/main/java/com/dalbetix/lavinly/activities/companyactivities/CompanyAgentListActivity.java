/*
 * Shows the agents who answered one company discussion and lets the company close that discussion
 * with feedback. The discussion arrives as JSON in the intent_data extra. getBundleValue decodes
 * it, sets the title and loads the responders through getAgentData, which refills companyAgentList
 * and notifies the adapter. Tapping an agent opens CompanyChatScreenActivity with both the agent
 * and the discussion as JSON, and that screen can request a reload through a static refresh hook.
 * The close button opens a feedback dialog whose values go to stopDiscussionUpdateToServer. When
 * the server returns result 1, the static DiscussionCloseListener is told and the screen finishes.
 */
package com.dalbetix.lavinly.activities.companyactivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.adapter.CompanyAgentAdapter;
import com.dalbetix.lavinly.classes.ConnectivityReceiver;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.dtos.CompanyAgent;
import com.dalbetix.lavinly.dtos.CompanyDiscussionHistory;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAgentListActivity extends AppCompatActivity {

    private final static String TAG = CompanyAgentListActivity.class.getSimpleName();
    /**
     * Static, so another screen can register it before this one is created. It is called only
     * after the server confirms the close, and it holds whatever the last
     * setDiscussionCloseListener call stored.
     */
    private static DiscussionCloseListener discussionCloseListener;
    private Toolbar toolbar;
    private RecyclerView rvCompanyAgentList;
    /**
     * Backing list shared with the adapter by reference. It is changed in place and followed by
     * notifyDataSetChanged, never replaced, so the adapter keeps seeing the same list.
     */
    private List<CompanyAgent> companyAgentList = new ArrayList<>();
    private ProgressBar pbRvCompanyAgentList;
    private CompanyAgentAdapter companyAgentAdapter;
    private Context context;
    /**
     * Discussion decoded from the intent. It is null until getBundleValue runs, and getAgentData
     * leaves the screen if it is still null.
     */
    private CompanyDiscussionHistory companyDiscussionHistory;
    private LoginUserDetails loginUserDetails;
    private LoginCompanyAgent loginCompanyDetails;
    private Button btnDiscussionClosedCompanyAgentList;
    private ProgressBar pgDiscussionClosed;
    private CoordinatorLayout coordinator;
    private RelativeLayout rlClosedDiscussion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_agent_list);
        initView();
        // context is set before the detail holders and init, because all of them use it.
        context = this;
        loginUserDetails = new LoginUserDetails(context);
        loginCompanyDetails = new LoginCompanyAgent(context);
        init();
    }

    private void init() {
        Functions.setToolBar(context, toolbar, getResources().getString(R.string.agent_list), true);
        companyAgentAdapter = new CompanyAgentAdapter(context, companyAgentList);
        rvCompanyAgentList.setAdapter(companyAgentAdapter);
        // The close progress bar starts hidden. Its visibility also works as the sign that no
        // close request is in flight, which selectItem checks.
        pgDiscussionClosed.setVisibility(View.GONE);

        companyAgentAdapter.setSelectItemListener(new CompanyAgentAdapter.SelectItemListener() {
            @Override
            public void selectItem(View v, CompanyAgent companyAgent) {
                Functions.hideKeyboard(context, v);
                // Opening a chat is blocked while a close request is running, that is, while its
                // progress bar is showing.
                if (pgDiscussionClosed.getVisibility() == View.GONE) {
                    Intent intent = new Intent(context, CompanyChatScreenActivity.class);
                    Gson gson = new Gson();
                    String company_agent = gson.toJson(companyAgent);
                    String discussion_history = gson.toJson(companyDiscussionHistory);
                    intent.putExtra("intent_data", company_agent);
                    intent.putExtra("data_discussion_history", discussion_history);
                    startActivity(intent);
                }
            }
        });
        // Runs after the adapter is attached, so the load started inside getBundleValue fills a
        // list the RecyclerView already displays.
        getBundleValue();

        // Registers on the chat screen's static hook. Clearing first empties the data before
        // getAgentData starts its request, and getAgentData clears again when the reply arrives.
        CompanyChatScreenActivity.setAgentListRefreshListener(new CompanyChatScreenActivity.AgentListRefreshListener() {
            @Override
            public void refresh() {
                companyAgentList.clear();
                getAgentData();
            }
        });

        btnDiscussionClosedCompanyAgentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);
                showFeedbackAlertDialogBox();
            }
        });
    }

    private void getBundleValue() {
        Bundle bundle = getIntent().getExtras();
        // Without the extra there is no discussion to show, so the screen is left at once.
        if (bundle != null && bundle.containsKey("intent_data")) {
            String intent_data = bundle.getString("intent_data");
            Gson gson = new Gson();
            companyDiscussionHistory = gson.fromJson(intent_data, CompanyDiscussionHistory.class);
            getSupportActionBar().setTitle(companyDiscussionHistory.getDiscussion_title());
            getSupportActionBar().setSubtitle(getResources().getString(R.string.agent_list));
            getAgentData();
            // An already closed discussion hides the close area, and any other status shows it.
            // equals is called on the status, so the decoded JSON must contain one.
            if (companyDiscussionHistory.getDiscussion_status().equals(CompanyDiscussionHistory.DISCUSSION_STATUS_CLOSED))
                rlClosedDiscussion.setVisibility(View.GONE);
            else
                rlClosedDiscussion.setVisibility(View.VISIBLE);
        } else {
            onBackPressed();
        }
    }

    /**
     * rating is turned into text by string concatenation, so 3.5 stars is sent as "3.5".
     * addOnService is sent as "1" or "0". Empty feedback strings are sent as they are.
     */
    private void stopDiscussionUpdateToServer(View v, float rating, String general_feedback,
                                              boolean addOnService, String describeAddOnService) {
        // Hiding the button blocks a second close request and, through the progress bar, blocks
        // opening chats until errorHandle or finish runs.
        pgDiscussionClosed.setVisibility(View.VISIBLE);
        btnDiscussionClosedCompanyAgentList.setVisibility(View.GONE);
        AndroidNetworking.post("https://api.example/web/Api/PostApi/close_discussion")
                .addBodyParameter("user_id", loginCompanyDetails.getAdmin_users_id())
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .addBodyParameter("discussion_id", companyDiscussionHistory.getDiscussion_id())
                .addBodyParameter("company_id", loginCompanyDetails.getCompany_profile_id())
                .addBodyParameter("discussion_rating", "" + rating)
                .addBodyParameter("discussion_feedback", general_feedback)
                .addBodyParameter("add_on_services", addOnService ? "1" : "0")
                .addBodyParameter("services_details", describeAddOnService)
                .setPriority(Priority.HIGH)
                .setTag("Discussion Closed")
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success only when result is present and equals the string "1". Any other
                    // value shows the server's msg through errorHandle.
                    if (jsonObject.has("result") && jsonObject.getString("result").equals("1")) {
                        if (discussionCloseListener != null) {
                            // Passes on the view it was given, which is the dialog's save view,
                            // not a view of this screen.
                            discussionCloseListener.discussionClose(v);
                        }
                        com.dalbetix.lavinly.classes.Functions.showToast(context,
                                jsonObject.getString("msg"));
                        // Finishes right after the toast, so the close button is never restored on
                        // success.
                        finish();
                    } else {
                        errorHandle(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or a missing msg, ends here and shows the
                    // exception message.
                    errorHandle(e.getMessage());
                }
            }

            @Override
            public void onError(ANError anError) {
                errorHandle(anError.getMessage());
            }
        });
    }

    /**
     * Restores the close button for another try and shows msg, or a fixed "Server Error!!!" text
     * when msg is null or empty.
     */
    private void errorHandle(String msg) {
        pgDiscussionClosed.setVisibility(View.GONE);
        btnDiscussionClosedCompanyAgentList.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, msg);
        } else {
            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, "Server Error!!!");
        }
    }

    private void getAgentData() {
        if (companyDiscussionHistory != null) {
            pbRvCompanyAgentList.setVisibility(View.VISIBLE);
            rvCompanyAgentList.setVisibility(View.GONE);
            // The user_id sent is the discussion's admin user id, not the logged-in company's id.
            AndroidNetworking.post("https://api.example/web/Api/GetApi/company_discussion_responses")
                    .addBodyParameter("discussion_id", companyDiscussionHistory.getDiscussion_id())
                    .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                    .addBodyParameter("user_id", companyDiscussionHistory.getAdmin_user_id())
                    .setPriority(Priority.HIGH)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // When the check fails, the list keeps its previous rows and only the spinner
                    // is hidden.
                    if (Functions.resultCheck(context, response)) {
                        try {
                            // Cleared here as well, so each reply replaces the rows instead of
                            // adding to them.
                            companyAgentList.clear();
                            JSONArray jsonArray = response.getJSONArray("discussion_list");
                            Gson gson = new Gson();
                            // Each element of discussion_list is turned back into text and decoded
                            // by Gson into a CompanyAgent, keeping the server's order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CompanyAgent companyAgent = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                        CompanyAgent.class);
                                companyAgentList.add(companyAgent);
                            }
                            // The adapter taken from the view is the same companyAgentAdapter
                            // attached in init.
                            rvCompanyAgentList.getAdapter().notifyDataSetChanged();
                            rvCompanyAgentList.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            // A missing or malformed discussion_list shows the exception message,
                            // and the list stays hidden.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    pbRvCompanyAgentList.setVisibility(View.GONE);
                }

                @Override
                public void onError(ANError anError) {
                    Functions.networkingError(context, anError);
                    pbRvCompanyAgentList.setVisibility(View.GONE);
                }
            });
        } else {
            onBackPressed();
        }
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        rvCompanyAgentList = findViewById(R.id.rvCompanyAgentList);
        pbRvCompanyAgentList = findViewById(R.id.pbRvCompanyAgentList);
        btnDiscussionClosedCompanyAgentList = findViewById(R.id.btn_discussion_closed_company_agent_list);
        pgDiscussionClosed = findViewById(R.id.pg_discussion_closed);
        coordinator = findViewById(R.id.coordinator);
        rlClosedDiscussion = findViewById(R.id.rl_closed_discussion);
    }

    /**
     * Replaces any earlier listener, so only one can be registered at a time. Passing null turns
     * the callback off.
     */
    public static void setDiscussionCloseListener(DiscussionCloseListener discussionCloseListener) {
        CompanyAgentListActivity.discussionCloseListener = discussionCloseListener;
    }

    /**
     * Callback for a confirmed close. It receives the view that triggered the save.
     */
    public interface DiscussionCloseListener {
        void discussionClose(View view);
    }

    private void showFeedbackAlertDialogBox() {
        // Built fresh on every tap, so each dialog starts from the default values below.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_box_discussion_feedback, null);
        alertDialog.setView(alertLayout);

        final AppCompatRatingBar appCompatRatingBar = alertLayout.findViewById(R.id.rating_bar);
        final CheckBox cbAddOnService = alertLayout.findViewById(R.id.cb_additional_add_on_service);
        final TextInputLayout tilDescribeAddOnService = alertLayout.findViewById(R.id.til_describe_add_on_service);
        final TextInputEditText etDescribeAddOnService = alertLayout.findViewById(R.id.et_describe_add_on_service);
        final TextInputEditText etGeneralFeedback = alertLayout.findViewById(R.id.et_general_feedback);
        final LinearLayout llButtons = alertLayout.findViewById(R.id.ll_buttons);
        final RelativeLayout rlSave = alertLayout.findViewById(R.id.rl_save);
        final RelativeLayout rlClose = alertLayout.findViewById(R.id.rl_close);
        final ProgressBar progressBar = alertLayout.findViewById(R.id.progressbar);

        // The add-on description field starts hidden and is shown only while the checkbox is
        // ticked.
        tilDescribeAddOnService.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        llButtons.setVisibility(View.VISIBLE);
        // Five stars with a starting value of 0.5, so saving without touching the bar sends "0.5".
        appCompatRatingBar.setNumStars(5);
        appCompatRatingBar.setRating(0.5f);

        cbAddOnService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    tilDescribeAddOnService.setVisibility(View.VISIBLE);
                else
                    tilDescribeAddOnService.setVisibility(View.GONE);
            }
        });

        rlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);
                // Connectivity is checked before anything is sent. When offline, the dialog stays
                // open with its inputs intact, and a snackbar on the activity reports the problem.
                if (ConnectivityReceiver.isConnected(context)) {
                    float rating = appCompatRatingBar.getRating();
                    boolean isChecked = cbAddOnService.isChecked();
                    String describeAddOnService = etDescribeAddOnService.getText().toString();
                    String general_feedback = etGeneralFeedback.getText().toString();
                    // Inputs are read at save time, and empty text is passed on as an empty
                    // string.
                    describeAddOnService = (TextUtils.isEmpty(describeAddOnService)) ?
                            "" : describeAddOnService;
                    general_feedback = (TextUtils.isEmpty(general_feedback)) ?
                            "" : general_feedback;
                    // The request starts before the dialog is dismissed. Its results then appear
                    // on the activity's coordinator, not in the dialog.
                    stopDiscussionUpdateToServer(v, rating, general_feedback, isChecked, describeAddOnService);
                    alertDialog.dismiss();
                } else {
                    com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator,
                            getResources().getString(R.string.error_no_internet_connection));
                }
            }
        });

        // Close only dismisses the dialog and sends nothing.
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);
                alertDialog.dismiss();
            }
        });
        // The transparent window background lets the inflated layout's own shape show. Because the
        // dialog cannot be cancelled, only Save while online or Close dismisses it.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
