/*
 * Shows one company-side discussion with a consultant, either as a profile to accept or reject or
 * as a chat thread with a credit banner. onCreate binds the views and session helpers, then init
 * sets up the lists and click handlers before getBundle decodes the agent and discussion passed in
 * as JSON extras. The agent's request status picks which panel is visible, and setConditionData
 * sets the credit text before it always calls getChat to load the messages into companyChatList.
 * Sending, accepting or rejecting, and posting feedback each send form fields to their own
 * endpoint, swapping a progress bar for the control that started the request. A static listener
 * lets the screen that opened this one refresh its agent list after an accept or reject succeeds.
 */
package com.dalbetix.lavinly.activities.companyactivities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.adapter.AgentExperienceAdapter;
import com.dalbetix.lavinly.adapter.CompanyChatAdapter;
import com.dalbetix.lavinly.adapter.ConsultantCategoryAdapter;
import com.dalbetix.lavinly.classes.ConnectivityReceiver;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.dtos.AgentExperience;
import com.dalbetix.lavinly.dtos.CompanyAgent;
import com.dalbetix.lavinly.dtos.CompanyChat;
import com.dalbetix.lavinly.dtos.CompanyDiscussionHistory;
import com.dalbetix.lavinly.utils.Functions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyChatScreenActivity extends AppCompatActivity {
    private final static String TAG = CompanyChatScreenActivity.class.getSimpleName();
    private TextInputEditText etMessageCompanyChatScreen, etAgentRegisterDate,
            etShortDetails, etAboutDetails;
    private TextView tvDiscussionDetailsCompanyChatScreen, tvCreditsCompanyChatScreen,
            tvName, tvExperience, tvContactNo, tvEmailIc, tvCategories;
    private FloatingActionButton fabDetailsCompanyChatScreen, fabAttachCompanyChatScreen,
            fabSendCompanyChatScreen;
    private ProgressBar pbRvChatCompanyChatScreen, pbFabSendCompanyChatScreen, pgAgentAcceptReject;
    private Button btnBuyCreditsCompanyChatScreen;
    private CompanyChatAdapter companyChatAdapter;
    private ConsultantCategoryAdapter consultantCategoryAdapter;
    /**
     * Backing list shared with companyChatAdapter. getChat appends server messages and sendChat
     * appends a local copy of each sent message, and the adapter only redraws after
     * notifyDataSetChanged.
     */
    private List<CompanyChat> companyChatList = new ArrayList<>();
    /**
     * Handed to ConsultantCategoryAdapter in init and refilled in place by setProfileDetails.
     * Assigning a new list here would detach it from the adapter.
     */
    private List<String> categoryList = new ArrayList<>();
    /**
     * Backing list of AgentExperienceAdapter, bound to rvExperience in init.
     */
    private List<AgentExperience> agentExperienceList = new ArrayList<>();
    private RecyclerView rvChatCompanyChatScreen, rvCategory, rvExperience;
    /**
     * Decoded from the intent extras in getBundle. Most methods read this and companyAgent without
     * null checks, so both must be set before the panel, profile, credit and dialog code runs.
     */
    private CompanyDiscussionHistory companyDiscussionHistory;
    private CompanyAgent companyAgent;
    private CardView cvCreditsLimit;
    private Context context;
    private RelativeLayout rlChatScreen, llProfileView;
    private LinearLayout llChatLayoutCompanyChatScreen, llChatCreditView,
            llAgentExperienceView, llBtnAcceptReject;
    private ImageView ivSunBackgroundSeen, ivTreeBackgroundSeen;
    private CircleImageView circleImageView;
    private MaterialButton mbtnAgentAccept, mbtnAgentReject;
    private Toolbar toolbar;
    private CoordinatorLayout coordinator;
    private RelativeLayout rlBottomsButtons;
    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;
    private LoginCompanyAgent loginCompanyAgent;
    /**
     * Static, so one listener is shared by every instance and is held until it is replaced.
     * Callers set it before opening this screen, and it is invoked only after the server confirms
     * an accept or reject.
     */
    private static AgentListRefreshListener agentListRefreshListener;
    private AgentExperienceAdapter agentExperienceAdapter;

    /**
     * Stores the callback in the static field. A later call replaces the earlier listener.
     */
    public static void setAgentListRefreshListener(AgentListRefreshListener agentListRefreshListener) {
        CompanyChatScreenActivity.agentListRefreshListener = agentListRefreshListener;
    }

    /**
     * Callback for whoever lists agents, so that list can reload after this screen changes a
     * request status.
     */
    public interface AgentListRefreshListener {
        void refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_chat_screen);
        initView();
        loginUserDetails = new LoginUserDetails(this);
        loginAgentDetails = new LoginAgentDetails(this);
        loginCompanyAgent = new LoginCompanyAgent(this);
        context = this;
        init();
    }

    /**
     * Both extras must be present: intent_data carries the CompanyAgent and
     * data_discussion_history carries the CompanyDiscussionHistory, each as a JSON string. If
     * either is missing, the screen backs out without filling any view.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("intent_data")
                && bundle.containsKey("data_discussion_history")) {
            String agentStr = bundle.getString("intent_data");
            String discussionHistoryStr = bundle.getString("data_discussion_history");
            Gson gson = new Gson();
            companyAgent = gson.fromJson(agentStr, CompanyAgent.class);
            companyDiscussionHistory = gson.fromJson(discussionHistoryStr, CompanyDiscussionHistory.class);
            // The toolbar title is the consultant's name, and true is passed through to
            // Functions.setToolBar.
            Functions.setToolBar(context, toolbar, companyAgent.getConsultant_name(), true);
            // handleView must run before the profile and credit setup so the right panel is
            // visible. setConditionData then ends by starting the chat download.
            handleView();
            setProfileDetails();
            setConditionData();
            // equals is called on the returned status, so the discussion status must be non-null.
            // A closed discussion hides the whole bottom button bar, and any other status shows
            // it.
            if (companyDiscussionHistory.getDiscussion_status().equals(CompanyDiscussionHistory.DISCUSSION_STATUS_CLOSED)) {
                rlBottomsButtons.setVisibility(View.GONE);
            } else {
                rlBottomsButtons.setVisibility(View.VISIBLE);
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Chooses the panel from the agent's request status. Both PENDING and REJECTED show the
     * profile panel with the accept and reject buttons, and APPROVED shows the chat-and-credit
     * panel instead. Any other value, including a status that matches none of the constants, calls
     * onBackPressed. The status must be non-null because equals is called on it.
     */
    private void handleView() {
        if (companyAgent.getDiscussion_request_status().equals(CompanyAgent.PENDING)) {
            llChatCreditView.setVisibility(View.GONE);
            llProfileView.setVisibility(View.VISIBLE);
        } else if (companyAgent.getDiscussion_request_status().equals(CompanyAgent.APPROVED)) {
            llChatCreditView.setVisibility(View.VISIBLE);
            llProfileView.setVisibility(View.GONE);
        } else if (companyAgent.getDiscussion_request_status().equals(CompanyAgent.REJECTED)) {
            llChatCreditView.setVisibility(View.GONE);
            llProfileView.setVisibility(View.VISIBLE);
        } else {
            onBackPressed();
        }
    }

    /**
     * Sets the discussion text and then the credit banner from the agent's limit type. UNLIMITED
     * shows the unlimited label with the chat box. LIMITED with an EXPIRED chat limit hides the
     * chat box and shows the buy-credits button. With any other limit value the banner shows the
     * remaining count. If the limit type matches neither constant, the banner and chat box keep
     * their layout defaults. getChat runs in every case.
     */
    private void setConditionData() {
        tvDiscussionDetailsCompanyChatScreen.setText(companyDiscussionHistory.getDiscussion_details());

        // TextUtils.equals treats two nulls as equal and never throws, so a missing limit type
        // simply falls through both branches.
        if (TextUtils.equals(companyAgent.getDiscussion_limit_type(), CompanyAgent.DISCUSSION_LIMIT_TYPE_UN_LIMITED)) {
            tvCreditsCompanyChatScreen.setText(getResources().getText(R.string.credits_unlimited));
            llChatLayoutCompanyChatScreen.setVisibility(View.VISIBLE);
            btnBuyCreditsCompanyChatScreen.setVisibility(View.GONE);
        } else if (TextUtils.equals(companyAgent.getDiscussion_limit_type(), CompanyAgent.DISCUSSION_LIMIT_TYPE_LIMITED)) {
            if (TextUtils.equals(companyAgent.getDiscussion_chat_limit(), CompanyAgent.DISCUSSION_CHAT_LIMIT_EXPIRED)) {
                tvCreditsCompanyChatScreen.setText(getResources().getText(R.string.please_buy_credits));
                llChatLayoutCompanyChatScreen.setVisibility(View.GONE);
                btnBuyCreditsCompanyChatScreen.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(companyAgent.getDiscussion_chat_limit(), CompanyAgent.DISCUSSION_CHAT_LIMIT_REMAINING)) {
                // The banner is built by concatenation: the credits_space text, then the raw limit
                // value from the server, then the message_left string. For a limit of "5", the
                // limit part reads 5 between those two texts.
                tvCreditsCompanyChatScreen.setText(getResources().getText(R.string.credits_space) +
                        companyAgent.getDiscussion_chat_limit() + getResources().getString(R.string.message_left));
                llChatLayoutCompanyChatScreen.setVisibility(View.VISIBLE);
                btnBuyCreditsCompanyChatScreen.setVisibility(View.GONE);
            } else {
                tvCreditsCompanyChatScreen.setText(getResources().getText(R.string.credits_space) +
                        companyAgent.getDiscussion_chat_limit() + getResources().getString(R.string.message_left));
                llChatLayoutCompanyChatScreen.setVisibility(View.VISIBLE);
                btnBuyCreditsCompanyChatScreen.setVisibility(View.GONE);
            }
        }
        getChat();
    }

    /**
     * Shows the spinner and hides the list while loading, then posts the session user, company and
     * discussion-response IDs. On a result that passes Functions.resultCheck, each chat_list entry
     * is decoded with Gson, tagged by sender, appended, and the list is revealed and scrolled. The
     * spinner is hidden on success, on a failed result and on a network error alike. The list is
     * only made visible again on the success path.
     */
    private void getChat() {
        pbRvChatCompanyChatScreen.setVisibility(View.VISIBLE);
        rvChatCompanyChatScreen.setVisibility(View.INVISIBLE);
        String userId = loginCompanyAgent.getAdmin_users_id();
        String companies_id = loginCompanyAgent.getCompany_profile_id();
        String discussionResponseId = companyAgent.getDiscussion_responce_id();
        AndroidNetworking.post("https://app.example/web/Api/ChatApi/chat_list")
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .addBodyParameter("user_id", userId)
                .addBodyParameter("companies_id", companies_id)
                .addBodyParameter("discussion_responce_id", discussionResponseId)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (Functions.resultCheck(context, response)) {
                            try {
                                // A missing chat_list key throws JSONException, which is shown as
                                // a toast. Entries appended before a failing entry stay in the
                                // list.
                                JSONArray chat_list = response.getJSONArray("chat_list");
                                Gson gson = new Gson();
                                for (int i = 0; i < chat_list.length(); i++) {
                                    JSONObject object = chat_list.getJSONObject(i);
                                    CompanyChat companyChat = gson.fromJson(object.toString(), CompanyChat.class);
                                    // 2 marks messages sent by this company user, 1 marks received ones
                                    if (TextUtils.equals(loginCompanyAgent.getAdmin_users_id(),
                                            companyChat.getUser_id())) {
                                        companyChat.setType(2);
                                    } else {
                                        companyChat.setType(1);
                                    }
                                    companyChatList.add(companyChat);
                                }
                                rvChatCompanyChatScreen.setVisibility(View.VISIBLE);
                                rvChatCompanyChatScreen.getAdapter().notifyDataSetChanged();
                                // Jumps to the newest message, which sits at index size minus one.
                                rvChatCompanyChatScreen.scrollToPosition(companyChatList.size() - 1);
                            } catch (JSONException e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        pbRvChatCompanyChatScreen.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Functions.networkingError(context, anError);
                        pbRvChatCompanyChatScreen.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Hides the send button and shows its spinner, which prevents a second tap while the request
     * is open. It posts the message with the company name as sender_name, and on success appends a
     * local CompanyChat of type 2, the same type getChat gives this user's own messages. The
     * button comes back on both the success and error paths.
     */
    private void sendChat() {
        pbFabSendCompanyChatScreen.setVisibility(View.VISIBLE);
        fabSendCompanyChatScreen.hide();
        String userId = loginCompanyAgent.getAdmin_users_id();
        String companies_id = loginCompanyAgent.getCompany_profile_id();
        String discussionResponseId = companyAgent.getDiscussion_responce_id();
        String sender_name = loginCompanyAgent.getCompany_name();
        // Captured as final before the request, so the callback appends and compares the exact
        // text that was sent, not whatever is in the box by then.
        final String chatMessage = etMessageCompanyChatScreen.getText().toString();
        AndroidNetworking.post("https://app.example/web/Api/ChatApi/save_chat")
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .addBodyParameter("user_id", userId)
                .addBodyParameter("companies_id", companies_id)
                .addBodyParameter("discussion_responce_id", discussionResponseId)
                .addBodyParameter("chat_message", chatMessage)
                .addBodyParameter("sender_name", sender_name)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (Functions.resultCheck(context, response)) {
                            companyChatList.add(new CompanyChat(chatMessage, 2));
                            rvChatCompanyChatScreen.getAdapter().notifyDataSetChanged();
                            rvChatCompanyChatScreen.smoothScrollToPosition(companyChatList.size() + 1);
                            // Clears the input only if it still holds the sent text. Anything the
                            // user typed while the request was in flight is kept.
                            if (chatMessage.equals(etMessageCompanyChatScreen.getText().toString()))
                                etMessageCompanyChatScreen.setText("");
                        }
                        pbFabSendCompanyChatScreen.setVisibility(View.GONE);
                        fabSendCompanyChatScreen.show();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Functions.networkingError(context, anError);
                        pbFabSendCompanyChatScreen.setVisibility(View.GONE);
                        fabSendCompanyChatScreen.show();
                    }
                });
    }

    /**
     * Sets up the category and experience lists before getBundle, because setProfileDetails calls
     * consultantCategoryAdapter.notifyDataSetChanged and would fail on a null adapter. The chat
     * adapter is created last because it needs the companyAgent decoded by getBundle. getChat's
     * response listener reaches that adapter through rvChatCompanyChatScreen.getAdapter().
     */
    private void init() {
        rvCategory.setLayoutManager(new LinearLayoutManager(context));
        consultantCategoryAdapter = new ConsultantCategoryAdapter(context, categoryList);
        rvCategory.setAdapter(consultantCategoryAdapter);
        consultantCategoryAdapter.notifyDataSetChanged();

        rvExperience.setLayoutManager(new LinearLayoutManager(context));
        rvExperience.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        agentExperienceAdapter = new AgentExperienceAdapter(context, agentExperienceList);
        rvExperience.setAdapter(agentExperienceAdapter);
        agentExperienceAdapter.notifyDataSetChanged();

        // Opens the discussion details dialog, from which the feedback dialog can be reached.
        fabDetailsCompanyChatScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);
                showFeedBackAlertDialogBox();
            }
        });

        fabSendCompanyChatScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(context, v);
                // Empty input only shows a toast. Whitespace-only text is not empty, so it is
                // still sent.
                if (TextUtils.isEmpty(etMessageCompanyChatScreen.getText().toString())) {
                    Toast.makeText(context, getResources().getText(R.string.enter_message), Toast.LENGTH_SHORT).show();
                } else {
                    sendChat();
                }
            }
        });

        mbtnAgentAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functions.hideKeyboard(context, view);
                // Checks connectivity before posting, so an offline tap shows a snackbar and
                // leaves the buttons untouched instead of starting a request.
                if (ConnectivityReceiver.isConnected(context)) {
                    agentAccept();
                } else {
                    com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, getResources()
                            .getString(R.string.error_no_internet_connection));
                }
            }
        });

        mbtnAgentReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functions.hideKeyboard(context, view);
                if (ConnectivityReceiver.isConnected(context)) {
                    agentReject();
                } else {
                    com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, getResources()
                            .getString(R.string.error_no_internet_connection));
                }
            }
        });
        // Runs before the chat adapter line below, so companyAgent is available to the adapter
        // constructor. If the extras were missing, companyAgent stays null when it is passed.
        getBundle();
        companyChatAdapter = new CompanyChatAdapter(context,
                companyChatList, companyAgent);
        rvChatCompanyChatScreen.setAdapter(companyChatAdapter);
    }

    /**
     * Builds and shows the rating dialog first, then finds its views inside the inflated content.
     * Close only dismisses it. OK posts the rating, message and discussion-response ID, swaps the
     * button for a spinner, and dismisses the dialog with a toast only when resultCheck passes. On
     * any other outcome the button comes back so the user can retry without retyping.
     */
    private void agentRating() {
        AlertDialog.Builder builderLayoutDialog = new AlertDialog.Builder(context);
        AlertDialog layoutDialog = builderLayoutDialog.create();
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = factory.inflate(R.layout.dialog_rating, null);
        layoutDialog.setView(contentView);
        layoutDialog.show();
        final TextView tvPersonName = contentView.findViewById(R.id.tvPersonNameRatingDialog);
        final RatingBar ratingBRatingDialog = contentView.findViewById(R.id.ratingBRatingDialog);
        final TextInputEditText etDescriptionRatingDialog = contentView.findViewById(R.id.etDescriptionRatingDialog);
        Button btnClose = contentView.findViewById(R.id.btnCloseRatingDialog);
        final Button btnOkRatingDialog = contentView.findViewById(R.id.btnOkRatingDialog);
        final ProgressBar pbBtnOkRatingDialog = contentView.findViewById(R.id.pbBtnOkRatingDialog);
        pbBtnOkRatingDialog.setVisibility(View.GONE);
        tvPersonName.setText(companyAgent.getConsultant_name());
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialog.dismiss();
            }
        });
        btnOkRatingDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // star rating is doubled before sending
                String ratingValue = String.valueOf(ratingBRatingDialog.getRating() * 2);
                pbBtnOkRatingDialog.setVisibility(View.VISIBLE);
                btnOkRatingDialog.setVisibility(View.INVISIBLE);
                AndroidNetworking.post("https://app.example/web/Api/PostApi/feedback_on_discussion_responses")
                        .addBodyParameter("user_id", loginCompanyAgent.getAdmin_users_id())
                        .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                        .addBodyParameter("company_id", loginCompanyAgent.getCompany_profile_id())
                        .addBodyParameter("consultant_rating", ratingValue)
                        .addBodyParameter("consultant_feedback_message", etDescriptionRatingDialog.getText().toString())
                        .addBodyParameter("discussion_responce_id", companyAgent.getDiscussion_responce_id())
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (Functions.resultCheck(CompanyChatScreenActivity.this,
                                        response)) {
                                    Toast.makeText(CompanyChatScreenActivity.this,
                                            "Feedback Posted",Toast.LENGTH_SHORT).show();
                                    layoutDialog.dismiss();
                                }
                                pbBtnOkRatingDialog.setVisibility(View.GONE);
                                btnOkRatingDialog.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(ANError anError) {
                                Functions.networkingError(CompanyChatScreenActivity.this, anError);
                                pbBtnOkRatingDialog.setVisibility(View.GONE);
                                btnOkRatingDialog.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });
    }

    /**
     * Caches every view from activity_company_chat_screen. It must run after setContentView, and
     * before init or getBundle touch any of these fields.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        rvChatCompanyChatScreen = findViewById(R.id.rvChatCompanyChatScreen);
        etMessageCompanyChatScreen = findViewById(R.id.etMessageCompanyChatScreen);
        tvDiscussionDetailsCompanyChatScreen = findViewById(R.id.tvDiscussionDetailsCompanyChatScreen);
        fabDetailsCompanyChatScreen = findViewById(R.id.fabDetailsCompanyChatScreen);
        fabAttachCompanyChatScreen = findViewById(R.id.fabAttachCompanyChatScreen);
        tvCreditsCompanyChatScreen = findViewById(R.id.tvCreditsCompanyChatScreen);
        pbRvChatCompanyChatScreen = findViewById(R.id.pbRvChatCompanyChatScreen);
        fabSendCompanyChatScreen = findViewById(R.id.fabSendCompanyChatScreen);
        pbFabSendCompanyChatScreen = findViewById(R.id.pbFabSendCompanyChatScreen);
        cvCreditsLimit = findViewById(R.id.cv_credits_limit);
        rlChatScreen = findViewById(R.id.rl_chat_screen);
        llChatLayoutCompanyChatScreen = findViewById(R.id.ll_chat_layout_company_chat_screen);
        btnBuyCreditsCompanyChatScreen = findViewById(R.id.btn_buy_credits_company_chat_screen);
        llChatCreditView = findViewById(R.id.ll_chat_credit_view);
        llProfileView = findViewById(R.id.ll_profile_view);
        ivSunBackgroundSeen = findViewById(R.id.iv_sun_background_seen);
        ivTreeBackgroundSeen = findViewById(R.id.iv_tree_background_seen);
        circleImageView = findViewById(R.id.circle_image_view);
        tvName = findViewById(R.id.tv_name);
        tvExperience = findViewById(R.id.tv_experience);
        tvContactNo = findViewById(R.id.tv_contact_no);
        tvEmailIc = findViewById(R.id.tv_email_ic);
        tvCategories = findViewById(R.id.tv_categories);
        etAgentRegisterDate = findViewById(R.id.et_agent_register_date);
        etShortDetails = findViewById(R.id.et_short_details);
        etAboutDetails = findViewById(R.id.et_about_details);
        rvCategory = findViewById(R.id.rv_category);
        rvExperience = findViewById(R.id.rv_experience);
        mbtnAgentAccept = findViewById(R.id.mbtn_agent_accept);
        mbtnAgentReject = findViewById(R.id.mbtn_agent_reject);
        llAgentExperienceView = findViewById(R.id.ll_agent_experience_view);
        coordinator = findViewById(R.id.coordinator);
        llBtnAcceptReject = findViewById(R.id.ll_btn_accept_reject);
        pgAgentAcceptReject = findViewById(R.id.pg_agent_accept_reject);
        rlBottomsButtons = findViewById(R.id.rl_bottoms_buttons);
    }

    /**
     * Fills the profile panel from companyAgent. The contact number, register date and experience
     * section are hidden. The categories are shown as one raw string and also split into
     * categoryList for the list view. The avatar is loaded by Picasso from a server-relative path,
     * cropped to 150 by 150, falling back to ic_person on error or when no path is given.
     */
    private void setProfileDetails() {
        tvName.setText(companyAgent.getConsultant_name());
        // Appends a fixed suffix, so an experience of "3" shows as "3 Year" whatever the number.
        tvExperience.setText(companyAgent.getConsultant_experience() + " Year");
        tvContactNo.setVisibility(View.GONE);
        tvEmailIc.setText(companyAgent.getConsultant_email());
        tvCategories.setText(companyAgent.getConsultant_categories());
        etAgentRegisterDate.setVisibility(View.GONE);
        etShortDetails.setText(companyAgent.getConsultant_short_details());
        etAboutDetails.setText(companyAgent.getConsultant_about_details());
        // Cleared first so calling this again does not duplicate categories.
        categoryList.clear();
        if (!TextUtils.isEmpty(companyAgent.getConsultant_categories())) {
            // Splits on bare commas without trimming, so "Tax,Audit" gives two entries while "Tax,
            // Audit" keeps a leading space on " Audit". A null or empty string leaves the list
            // empty.
            String[] category = companyAgent.getConsultant_categories().split(",");
            for (int k = 0; k < category.length; k++) {
                categoryList.add(category[k]);
            }
        }
        consultantCategoryAdapter.notifyDataSetChanged();
        llAgentExperienceView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(companyAgent.getConsultant_profile_img())) {
            Picasso.get()
                    .load("https://app.example/web/" + companyAgent.getConsultant_profile_img())
                    .resize(150, 150)
                    .centerCrop()
                    .error(R.mipmap.ic_person)
                    .into(circleImageView);
        } else {
            circleImageView.setImageResource(R.mipmap.ic_person);
        }
    }

    /**
     * Sends the APPROVED status through the shared accept/reject request.
     */
    private void agentAccept() {
        postAcceptRejectResponse(CompanyAgent.APPROVED);
    }

    /**
     * Sends the REJECTED status through the same request as accept.
     */
    private void agentReject() {
        postAcceptRejectResponse(CompanyAgent.REJECTED);
    }

    /**
     * Hides the button row, shows the spinner, and posts the chosen status for this discussion
     * response. The reply is read as a raw string and parsed here, not through
     * Functions.resultCheck. On a result of "1" it notifies the static listener, shows the server
     * msg and closes the screen. Otherwise the server msg, or a generic text when none is present,
     * goes to handleError.
     */
    private void postAcceptRejectResponse(final String status) {
        pgAgentAcceptReject.setVisibility(View.VISIBLE);
        llBtnAcceptReject.setVisibility(View.GONE);
        AndroidNetworking.post("https://app.example/web/Api/PostApi/company_confirm_consultant_application")
                .addBodyParameter("user_id", loginCompanyAgent.getAdmin_users_id())
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .addBodyParameter("company_id", loginCompanyAgent.getCompany_profile_id())
                .addBodyParameter("discussion_responce_id", companyAgent.getDiscussion_responce_id())
                .addBodyParameter("discussion_request_status", status)
                .setPriority(Priority.HIGH)
                .setTag("Agent Approval")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Text that is not JSON throws here and is caught below, so malformed
                            // replies reach handleError with the parser's message.
                            JSONObject mainJson = new JSONObject(response);
                            // The result is compared as the string "1". Any other value, or a
                            // missing key, counts as failure.
                            if (mainJson.has("result")
                                    && mainJson.getString("result").equals("1")) {
                                if (agentListRefreshListener != null) {
                                    agentListRefreshListener.refresh();
                                }
                                pgAgentAcceptReject.setVisibility(View.GONE);
                                llBtnAcceptReject.setVisibility(View.VISIBLE);
                                com.dalbetix.lavinly.classes.Functions.showToast(context, mainJson.getString("msg"));
                                finish();
                            } else if (mainJson.has("msg")) {
                                handleError(mainJson.getString("msg"));
                            } else {
                                handleError("Server Error!!!");
                            }
                        } catch (Exception e) {
                            handleError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        handleError(anError.getMessage());
                    }
                });
    }

    /**
     * Shared failure path for the accept/reject request. A null or empty message is replaced by
     * the generic server error text. It restores the button row and hides the spinner so the user
     * can try again.
     */
    private void handleError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, msg);
        } else {
            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, "Server Error!!!");
        }
        llBtnAcceptReject.setVisibility(View.VISIBLE);
        pgAgentAcceptReject.setVisibility(View.GONE);
    }

    /**
     * Shows the consultant's avatar and the discussion's details, title and category name. The
     * avatar is only loaded when a path is present, otherwise the layout's own image stays. The
     * send-feedback button dismisses this dialog before opening agentRating, so only one dialog is
     * on screen at a time. show is called last, after every view is filled.
     */
    private void showFeedBackAlertDialogBox() {
        AlertDialog.Builder builderLayoutDialog = new AlertDialog.Builder(context);
        AlertDialog layoutDialog = builderLayoutDialog.create();
        LayoutInflater factory = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        final View contentView = factory.inflate(R.layout.dialog_details_agent, null);
        layoutDialog.setView(contentView);
        CircleImageView civAgentProfile = contentView.findViewById(R.id.civ_agent_profile);
        TextView tvDescriptionDetailsAgentDialog = contentView.findViewById(R.id.tvDescriptionDetailsAgentDialog);
        TextView tvShortDescriptionDetailsAgentDialog = contentView.findViewById(R.id.tvShortDescriptionDetailsAgentDialog);
        TextView tvCategoryDetailsAgentDialog = contentView.findViewById(R.id.tvCategoryDetailsAgentDialog);
        Button btnSendFeedbackDetailsAgentDialog = contentView.findViewById(R.id.btnSendFeedbackDetailsAgentDialog);
        Button btnCloseDetailsAgentDialog = contentView.findViewById(R.id.btnCloseDetailsAgentDialog);

        if (!TextUtils.isEmpty(companyAgent.getConsultant_profile_img())) {
            Picasso.get()
                    .load("https://app.example/web/" + companyAgent.getConsultant_profile_img())
                    .error(R.mipmap.ic_person)
                    .into(civAgentProfile);
        }

        tvDescriptionDetailsAgentDialog.setText(companyDiscussionHistory.getDiscussion_details());
        tvShortDescriptionDetailsAgentDialog.setText(companyDiscussionHistory.getDiscussion_title());
        tvCategoryDetailsAgentDialog.setText(companyDiscussionHistory.getDiscussion_category_name());

        btnSendFeedbackDetailsAgentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDialog.dismiss();
                agentRating();
            }
        });

        btnCloseDetailsAgentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDialog.dismiss();
            }
        });
        layoutDialog.show();
    }
}
