/*
 * Loads the agent's notifications from the server and lists them in a RecyclerView. onCreate binds
 * the views and builds the login helpers, attaches an adapter over agentNotificationItems, then
 * calls getData. getData always sends the id from LoginAgentDetails, whatever the user type, and
 * makes no connectivity check. It replaces the list contents on success and notifies the adapter.
 */
package com.dalbetix.lavinly.activities.agentactivities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.dalbetix.lavinly.Items.AgentNotificationItem;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.adapter.AgentNotificationAdapter;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentNotificationActivity extends AppCompatActivity {

    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;
    private LoginCompanyAgent loginCompanyAgent;

    /**
     * Shared with the adapter created in onCreate, so it is only cleared and refilled in place.
     */
    private List<AgentNotificationItem> agentNotificationItems = new ArrayList<>();

    /**
     * ---------- Views ---------
     */

    private Toolbar toolbar;
    private RecyclerView rvAgentNotification;
    private ProgressBar pbRvAgentNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_notification);

        /**
         * ------- Initialize Views ---------
         */
        initView();

        /**
         * ------- Initialize Classes ---------
         */
        loginUserDetails = new LoginUserDetails(this);
        loginAgentDetails = new LoginAgentDetails(this);
        loginCompanyAgent = new LoginCompanyAgent(this);

        /**
         * ------- Initialize Functions ---------
         */
        Functions.setToolBar(this, toolbar, "Notifications", true);

        /**
         * ------- Initialize RecyclerView ---------
         */
        rvAgentNotification.setAdapter(new AgentNotificationAdapter(this, agentNotificationItems));

        /**
         * ---------- Fetch Data ---------
         */
        getData();
    }

    /**
     * The spinner shows and the list hides. The list becomes visible again only after a successful
     * parse.
     */
    private void getData() {
        pbRvAgentNotification.setVisibility(View.VISIBLE);
        rvAgentNotification.setVisibility(View.GONE);

        // The expected response field is notification_details_list.
        AndroidNetworking.post("https://app.example/web/Api/GetApi/notification_details")
                .addBodyParameter("user_id", loginAgentDetails.getAdmin_users_id())
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The body is only parsed when Functions.resultCheck accepts the response.
                        if (Functions.resultCheck(AgentNotificationActivity.this, response)) {
                            try {
                                Gson gson = new Gson();

                                JSONArray resultArray = response.getJSONArray("notification_details_list");

                                // Cleared first so a reload replaces the old entries instead of
                                // appending to them.
                                agentNotificationItems.clear();

                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject object = resultArray.getJSONObject(i);
                                    // Each element is turned back into a JSON string for Gson to
                                    // map to an AgentNotificationItem.
                                    AgentNotificationItem item = gson.fromJson(object.toString(), AgentNotificationItem.class);
                                    agentNotificationItems.add(item);
                                }

                                // The adapter is notified before the list is shown, so it appears
                                // with the new data already bound.
                                rvAgentNotification.getAdapter().notifyDataSetChanged();
                                rvAgentNotification.setVisibility(View.VISIBLE);

                            } catch (JSONException e) {
                                // On a parse error the message is toasted and the list stays
                                // hidden.
                                Toast.makeText(AgentNotificationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs for every response, so the spinner is removed even when resultCheck
                        // fails.
                        pbRvAgentNotification.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Error display is left to Functions.networkingError. The list stays
                        // hidden.
                        Functions.networkingError(AgentNotificationActivity.this, anError);
                        pbRvAgentNotification.setVisibility(View.GONE);
                    }
                });
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        rvAgentNotification = findViewById(R.id.rvAgentNotification);
        pbRvAgentNotification = findViewById(R.id.pbRvAgentNotification);
    }
}
