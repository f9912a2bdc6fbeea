/*
 * Shows the signed-in company or agent account's credit balance and credit history, filters that
 * history by tab, and lets the user send a credit purchase request. onCreate binds the views and
 * builds the login helpers, then init wires the tab and buy-button listeners and loads data if a
 * connection exists. getData picks the admin user id by user type, posts it, and fills two lists:
 * allCreditsItems is the master copy, and creditsItems is the filtered list the adapter shows.
 * Each tab click rebuilds creditsItems from the master. A successful purchase request in the
 * dialog calls getData again to refresh the balance and history.
 */
package com.dalbetix.lavinly.activities.agentactivities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.dalbetix.lavinly.Items.CreditsItem;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.adapter.AgentCreditsAdapter;
import com.dalbetix.lavinly.classes.ConnectivityReceiver;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentCreditsActivity extends AppCompatActivity {

    /**
     * ---------- Variables ---------------
     */

    private final static String TAG = AgentCreditsActivity.class.getSimpleName();

    /**
     * Set to the activity itself in onCreate and used by the helpers, the dialog builder and the
     * listeners.
     */
    private Context context;

    private CoordinatorLayout coordinator;

    /**
     * The user type read from loginUserDetails decides which of the next two helpers supplies the
     * admin user id sent to the server.
     */
    private LoginUserDetails loginUserDetails;
    private LoginCompanyAgent loginCompanyDetails;
    private LoginAgentDetails loginAgentDetails;

    /**
     * The same list instance is handed to the adapter in init, so it is only ever cleared and
     * refilled, never reassigned, and each refill is followed by notifyDataSetChanged.
     */
    private List<CreditsItem> creditsItems = new ArrayList<>();
    /**
     * Master copy of the last fetched history, used as the source when a tab filters creditsItems.
     */
    private List<CreditsItem> allCreditsItems = new ArrayList<>();

    /**
     * ---------- Views ----------------
     */

    private Toolbar toolbar;
    private RadioGroup rgTabsAgentHistory;
    private RadioButton rbTabAllAgentCredits, rbTabRechargesAgentCredits, rbTabExpensesAgentCredits, rbTabPenaltiesAgentCredits;
    private RecyclerView rvAgentCredits;
    private TextView tvCreditsAgentCredits;
    private NestedScrollView nsvAgentCredits;
    private ProgressBar pbAgentCredits;
    private LinearLayout llBuyCredits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_credits);

        /**
         * ------- Initialize Variables ---------
         */
        context = this;

        /**
         * ------- Initialize Views ---------
         */
        initView();

        /**
         * ------- Initialize Classes -------
         */
        loginUserDetails = new LoginUserDetails(context);
        loginAgentDetails = new LoginAgentDetails(context);
        loginCompanyDetails = new LoginCompanyAgent(context);

        /**
         * ------- Initialize Functions ---------
         */
        Functions.setToolBar(this, toolbar, getResources().getString(R.string.credits_space), true);

        /**
         * ------- Initialize ---------
         */
        init();
    }

    /**
     * Registers the listeners, attaches the adapter to the still empty creditsItems list, then
     * fetches data.
     */
    private void init() {

        /**
         * -------- Initialize Radio Button ---------
         */
        rbTabAllAgentCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab indices 0 to 3 stand for All, Recharges, Expenses and Penalties;
                // updateRbTextColor both restyles the tabs and filters the list.
                updateRbTextColor(0);
            }
        });
        rbTabRechargesAgentCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRbTextColor(1);
            }
        });
        rbTabExpensesAgentCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRbTextColor(2);
            }
        });
        rbTabPenaltiesAgentCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRbTextColor(3);
            }
        });

        /**
         * -------- Initialize RecyclerView ------------
         */
        rvAgentCredits.setAdapter(new AgentCreditsAdapter(this, creditsItems));

        // Hides the soft keyboard before the purchase dialog opens.
        llBuyCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);
                showAlertDialogBoxBuyCredit();
            }
        });

        /**
         * ----------- Fetch Data --------------
         */
        if (ConnectivityReceiver.isConnected(context)) {
            // Fetches only when connected; otherwise a snackbar is shown and nothing is loaded,
            // with no retry on this screen.
            getData();
        } else {
            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, getResources().getString(R.string.error_no_internet_connection));
        }
    }

    /**
     * Shows the progress bar and hides the scroll view; the scroll view only becomes visible again
     * after a successful parse.
     */
    private void getData() {
        pbAgentCredits.setVisibility(View.VISIBLE);
        nsvAgentCredits.setVisibility(View.GONE);

        // Stays null when the user type is neither company nor agent.
        String adminUsersId = null;
        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
            adminUsersId = loginCompanyDetails.getAdmin_users_id();
        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
            adminUsersId = loginAgentDetails.getAdmin_users_id();
        }

        // A null or empty id closes the screen without sending a request.
        if (TextUtils.isEmpty(adminUsersId)) {
            finish();
            return;
        }

        // The response is expected to carry credit_details_list and account_balance.
        AndroidNetworking.post("https://app.example/web/Api/GetApi/credit_details")
                .addBodyParameter("user_id", adminUsersId)
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The body is only parsed when Functions.resultCheck accepts the response.
                        if (Functions.resultCheck(AgentCreditsActivity.this, response)) {
                            try {
                                Gson gson = new Gson();

                                JSONArray resultArray = response.getJSONArray("credit_details_list");
                                // The balance is shown as the raw string the server sends.
                                String creditBalance = response.getString("account_balance");

                                tvCreditsAgentCredits.setText(creditBalance);

                                // Both lists are cleared, so a reload after a purchase replaces
                                // the entries instead of appending them, and the shown list holds
                                // every item whatever tab is highlighted.
                                allCreditsItems.clear();
                                creditsItems.clear();

                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject resultObject = resultArray.getJSONObject(i);
                                    // Each array element is turned back into a JSON string so Gson
                                    // can map it to a CreditsItem, and the same object is added to
                                    // both lists.
                                    CreditsItem creditsItem = gson.fromJson(resultObject.toString(), CreditsItem.class);
                                    allCreditsItems.add(creditsItem);
                                    creditsItems.add(creditsItem);
                                }

                                nsvAgentCredits.setVisibility(View.VISIBLE);
                                // The adapter is notified only after both lists are complete.
                                rvAgentCredits.getAdapter().notifyDataSetChanged();
                            } catch (JSONException e) {
                                // A missing key or wrong type lands here. The message is toasted
                                // and the scroll view stays hidden.
                                Toast.makeText(AgentCreditsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs after every response, whether it was parsed or not, so the spinner
                        // never stays on.
                        pbAgentCredits.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network failure the scroll view stays hidden and only the spinner
                        // is removed.
                        Functions.networkingError(AgentCreditsActivity.this, anError);
                        pbAgentCredits.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Sets the chosen tab's text to white and the other three to dark gray, then rebuilds
     * creditsItems from allCreditsItems. An index outside 0 to 3 changes no colors but still runs
     * the category filter.
     */
    private void updateRbTextColor(int index) {
        if (index == 0) {
            rbTabAllAgentCredits.setTextColor(getResources().getColor(R.color.white));
            rbTabRechargesAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
            rbTabExpensesAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
            rbTabPenaltiesAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
        } else if (index == 1) {
            rbTabAllAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
            rbTabRechargesAgentCredits.setTextColor(getResources().getColor(R.color.white));
            rbTabExpensesAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
            rbTabPenaltiesAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
        } else if (index == 2) {
            rbTabAllAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
            rbTabRechargesAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
            rbTabExpensesAgentCredits.setTextColor(getResources().getColor(R.color.white));
            rbTabPenaltiesAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
        } else if (index == 3) {
            rbTabAllAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
            rbTabRechargesAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
            rbTabExpensesAgentCredits.setTextColor(getResources().getColor(R.color.colorDarkGray));
            rbTabPenaltiesAgentCredits.setTextColor(getResources().getColor(R.color.white));
        }

        // Clearing and refilling in place keeps the adapter bound to the same list.
        creditsItems.clear();
        if (index == 0) {
            // Index 0 (All) copies every master item.
            for (int i = 0; i < allCreditsItems.size(); i++) {
                creditsItems.add(allCreditsItems.get(i));
            }
        } else {
            for (int i = 0; i < allCreditsItems.size(); i++) {
                String creditCategory = allCreditsItems.get(i).getRecharge_category();
                // The tab index minus one is compared with recharge_category as a string:
                // Recharges (1) keeps category "0", Expenses (2) keeps "1", and Penalties (3)
                // keeps "2". A null category never matches.
                if (TextUtils.equals(creditCategory, "" + (index - 1)))
                    creditsItems.add(allCreditsItems.get(i));
            }
        }
        rvAgentCredits.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds a purchase dialog from alert_dialog_box_buy_credit with a chat or discussion choice
     * and a free-text amount. It can only be closed with its close button or after a successful
     * request.
     */
    private void showAlertDialogBoxBuyCredit() {
        AlertDialog alertDialog;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The dialog is created first and the inflated view is set on it afterwards, so the click
        // listeners below can dismiss this instance.
        alertDialog = builder.create();
        final View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_box_buy_credit, null);
        alertDialog.setView(dialogView);

        // This is the dialog's own coordinator, so its snackbars appear inside the dialog and not
        // behind it on the activity.
        final CoordinatorLayout coordinator = dialogView.findViewById(R.id.coordinator);

        final RadioGroup rgCreditType = dialogView.findViewById(R.id.rg_credit_type);
        final RadioButton rbCreditTypeChat = dialogView.findViewById(R.id.rb_credit_type_chat);
        final RadioButton rbCreditTypeDiscussion = dialogView.findViewById(R.id.rb_credit_type_discussion);
        final TextInputEditText etCreditRequest = dialogView.findViewById(R.id.et_credit_request);

        final LinearLayout llButtons = dialogView.findViewById(R.id.ll_buttons);

        RelativeLayout rlClose = dialogView.findViewById(R.id.rl_close);
        RelativeLayout rlCredit = dialogView.findViewById(R.id.rl_credit);

        final ProgressBar progressBar = dialogView.findViewById(R.id.progressbar);

        // Starting state: buttons visible and spinner hidden. requestCredit restores this state on
        // every outcome.
        progressBar.setVisibility(View.GONE);
        llButtons.setVisibility(View.VISIBLE);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        rlCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChat = rbCreditTypeChat.isChecked();
                boolean isDiscussion = rbCreditTypeDiscussion.isChecked();
                String creditRequest = etCreditRequest.getText().toString();

                // The type is 1 only when discussion is checked and chat is not. Chat checked, or
                // neither checked, sends 0.
                int creditRequestType = 0;
                if (!isChat && isDiscussion) {
                    creditRequestType = 1;
                }

                // Only emptiness is checked. The text is sent as typed, with no check that it is a
                // number.
                if (TextUtils.isEmpty(creditRequest)) {
                    com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, getResources().getString(R.string.please_enter_credit_request));
                } else {
                    if (ConnectivityReceiver.isConnected(context)) {
                        // The buttons are hidden while the request is in flight, so the user
                        // cannot submit twice.
                        progressBar.setVisibility(View.VISIBLE);
                        llButtons.setVisibility(View.GONE);
                        requestCredit(creditRequestType, creditRequest, alertDialog, llButtons, progressBar, coordinator);
                    } else {
                        com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, getResources().getString(R.string.error_no_internet_connection));
                    }
                }
            }
        });

        // Makes the dialog window's background transparent.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and outside touches will not dismiss the dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Receives the dialog and its views so the callbacks can restore them or dismiss the dialog.
     * Unlike getData, an unknown user type closes the screen here, and an empty id is not checked.
     */
    private void requestCredit(int creditRequestType, String creditRequest, final AlertDialog alertDialog, final LinearLayout llButtons, final ProgressBar progressBar, final CoordinatorLayout coordinator) {

        String adminUsersId = null;
        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
            adminUsersId = loginCompanyDetails.getAdmin_users_id();
        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
            adminUsersId = loginAgentDetails.getAdmin_users_id();
        } else {
            finish();
            return;
        }

        // The reply is read as a plain string and parsed by hand, so malformed JSON reaches the
        // catch block below.
        AndroidNetworking.post("https://app.example/web/Api/PostApi/buy_creadit")
                .addBodyParameter("user_id", adminUsersId)
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .addBodyParameter("credit_request_type", "" + creditRequestType)
                .addBodyParameter("requested_credit", creditRequest)
                .setPriority(Priority.HIGH)
                .setTag("Credit Request")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result_object = new JSONObject(response);
                            // Success means the key "result" exists and equals "1". The dialog is
                            // then reset, the data is reloaded, the server's msg is toasted and
                            // the dialog is closed.
                            if (result_object.has("result") && result_object.getString("result").equals("1")) {
                                progressBar.setVisibility(View.GONE);
                                llButtons.setVisibility(View.VISIBLE);

                                // Re-fetches the balance and history so the new request shows up.
                                getData();

                                com.dalbetix.lavinly.classes.Functions.showToast(context, result_object.getString("msg"));
                                alertDialog.dismiss();

                            } else {
                                // On a server-side refusal the dialog stays open and shows the
                                // server's msg in its own snackbar.
                                progressBar.setVisibility(View.GONE);
                                llButtons.setVisibility(View.VISIBLE);

                                com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, result_object.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Any exception, including a parse failure or a missing "msg",
                            // restores the buttons and shows the exception message.
                            progressBar.setVisibility(View.GONE);
                            llButtons.setVisibility(View.VISIBLE);

                            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A transport error also keeps the dialog open and re-enables the buttons.
                        progressBar.setVisibility(View.GONE);
                        llButtons.setVisibility(View.VISIBLE);

                        com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, error.getMessage());
                    }
                });
    }

    /**
     * Binds the activity's own views. The coordinator found here is the activity's, which is a
     * different view from the dialog's coordinator.
     */
    private void initView() {

        toolbar = findViewById(R.id.toolbar);
        rgTabsAgentHistory = findViewById(R.id.rgTabsAgentHistory);
        rbTabAllAgentCredits = findViewById(R.id.rbTabAllAgentCredits);
        rbTabRechargesAgentCredits = findViewById(R.id.rbTabRechargesAgentCredits);
        rbTabExpensesAgentCredits = findViewById(R.id.rbTabExpensesAgentCredits);
        rbTabPenaltiesAgentCredits = findViewById(R.id.rbTabPenaltiesAgentCredits);
        rvAgentCredits = findViewById(R.id.rvAgentCredits);
        tvCreditsAgentCredits = findViewById(R.id.tvCreditsAgentCredits);
        nsvAgentCredits = findViewById(R.id.nsvAgentCredits);
        pbAgentCredits = findViewById(R.id.pbAgentCredits);
        llBuyCredits = findViewById(R.id.ll_buy_credits);
        coordinator = findViewById(R.id.coordinator);
    }
}
