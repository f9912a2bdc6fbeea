/*
 * Shows the agent's accepted chat discussions split into open and closed tabs, and opens a chat
 * screen for a tapped discussion. getData downloads the full discussion list once into
 * allAgentChatList. It then fills agentChatList, the list the adapter shows, with entries whose
 * request status is "1" and whose discussion status equals the status field. Later tab clicks
 * change status and call getData again, which refilters the cached list locally instead of
 * fetching while that cache is non-empty. An empty filtered result shows a "No Data" message in
 * place of rows.
 */
package com.dalbetix.lavinly.fragments.agentfragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.dalbetix.lavinly.Items.AgentChatItem;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.agentactivities.AgentChatScreenActivity;
import com.dalbetix.lavinly.adapter.AgentChatListAdapter;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentChatFragment extends Fragment {
    private RecyclerView rvAgentChat;
    private ProgressBar pbRvAgentChat;
    private RadioGroup rgTabsAgentHistory;
    private RadioButton rbTabOpenAgentChat, rbTabClosedAgentChat;
    private TextView tvErrorAgentChat;

    private Context context;
    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;
    /**
     * The filtered subset bound to the adapter; it is cleared and refilled in place on every
     * getData call.
     */
    private List<AgentChatItem> agentChatList = new ArrayList<>();
    /**
     * Every discussion from the last accepted download; its being non-empty is what makes getData
     * skip the network, so a download that returns zero items causes each tab click to request
     * again.
     */
    private List<AgentChatItem> allAgentChatList = new ArrayList<>();
    private AgentChatListAdapter agentChatListAdapter;
    /**
     * Compared as text against each discussion status; tab listeners set it before calling
     * getData, so the filter always uses the newly chosen tab.
     */
    private String status = "0"; //0 OPEN , 1 CLOSED

    public AgentChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_chat, container, false);
        initView(view);

        // The host activity serves as context for the adapter, the intents and the toasts.
        context = getActivity();

        loginAgentDetails = new LoginAgentDetails(context);
        loginUserDetails = new LoginUserDetails(context);

        // Created before getData, because the response handler reaches the adapter through
        // rvAgentChat.getAdapter().
        agentChatListAdapter = new AgentChatListAdapter(context, agentChatList);
        rvAgentChat.setAdapter(agentChatListAdapter);

        getData();
        agentChatListAdapter.setSelectItemListener(new AgentChatListAdapter.SelectItemListener() {
            @Override
            public void selectItem(View view, AgentChatItem data) {
                Intent intent = new Intent(context, AgentChatScreenActivity.class);
                // The tapped discussion is passed as a Gson JSON string under "data" for the chat
                // screen to read back.
                intent.putExtra("data", new Gson().toJson(data));
                startActivity(intent);
            }
        });

        rbTabOpenAgentChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab colors are set by hand: the chosen tab turns white and the other dark gray.
                rbTabOpenAgentChat.setTextColor(getResources().getColor(R.color.white));
                rbTabClosedAgentChat.setTextColor(getResources().getColor(R.color.colorDarkGray));
                status = "0";
                getData();
            }
        });

        rbTabClosedAgentChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbTabOpenAgentChat.setTextColor(getResources().getColor(R.color.colorDarkGray));
                rbTabClosedAgentChat.setTextColor(getResources().getColor(R.color.white));
                status = "1";
                getData();
            }
        });

        return view;
    }

    private void getData() {
        // The cache decides the path: empty means first load or an empty earlier result, so fetch;
        // otherwise filter locally.
        if (allAgentChatList.size() == 0){
            pbRvAgentChat.setVisibility(View.VISIBLE);
            rvAgentChat.setVisibility(View.GONE);

            // POST with the agent's admin_users_id, consultant_id and the FCM id; the reply
            // arrives in the listener.
            AndroidNetworking.post("https://api.example/web/Api/GetApi/consultant_chat_details")
                    .addBodyParameter("user_id", loginAgentDetails.getAdmin_users_id())
                    .addBodyParameter("consultant_id", loginAgentDetails.getConsultant_id())
                    .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (Functions.resultCheck(context, response)) {
                                try {
                                    Gson gson = new Gson();
                                    JSONArray chatArray = response.getJSONArray("discussion_list");

                                    // Both lists are cleared before the refill, so a reload
                                    // replaces rather than appends.
                                    allAgentChatList.clear();
                                    agentChatList.clear();
                                    for (int i = 0; i < chatArray.length(); i++) {
                                        AgentChatItem agentChatItem = gson.fromJson(chatArray.getJSONObject(i).toString(), AgentChatItem.class);
                                        allAgentChatList.add(agentChatItem);

                                        // Example: an item with request status "1" and discussion
                                        // status "1" appears only on the closed tab (status "1");
                                        // an item with request status "0" never appears on either
                                        // tab. TextUtils.equals returns false when a field is
                                        // null, so null statuses are never shown.
                                        if (TextUtils.equals(agentChatItem.getDiscussion_request_status(), "1") && TextUtils.equals(agentChatItem.getDiscussion_status(), status)){
                                            agentChatList.add(agentChatItem);
                                        }
                                    }
                                    // These steps sit inside the try, so on a JSONException the
                                    // list stays hidden and the empty message is not updated.
                                    rvAgentChat.setVisibility(View.VISIBLE);
                                    rvAgentChat.getAdapter().notifyDataSetChanged();

                                    // An empty filtered result shows the message instead of blank
                                    // space; a non-empty one hides it again.
                                    if (agentChatList.size()==0){
                                        tvErrorAgentChat.setVisibility(View.VISIBLE);
                                        tvErrorAgentChat.setText("No Data");
                                    } else {
                                        tvErrorAgentChat.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Hidden on every response, accepted or not.
                            pbRvAgentChat.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On failure the cache stays empty and the list hidden, so the next
                            // tab click tries the request again.
                            Functions.networkingError(context, anError);
                            pbRvAgentChat.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Uses the same two-condition filter as the download path; the two filters must be
            // kept in step when either changes.
            agentChatList.clear();
            for (int i = 0; i < allAgentChatList.size(); i++) {
                if (TextUtils.equals(allAgentChatList.get(i).getDiscussion_request_status(), "1") && TextUtils.equals(allAgentChatList.get(i).getDiscussion_status(), status)){
                    agentChatList.add(allAgentChatList.get(i));
                }
            }
            // No request is made here, so the list is shown and the spinner hidden immediately.
            pbRvAgentChat.setVisibility(View.GONE);
            rvAgentChat.setVisibility(View.VISIBLE);
            rvAgentChat.getAdapter().notifyDataSetChanged();

            if (agentChatList.size()==0){
                tvErrorAgentChat.setVisibility(View.VISIBLE);
                tvErrorAgentChat.setText("No Data");
            } else {
                tvErrorAgentChat.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run first in onCreateView; all later view access depends on these fields.
     */
    private void initView(View view) {
        rvAgentChat = view.findViewById(R.id.rvAgentChat);
        pbRvAgentChat = view.findViewById(R.id.pbRvAgentChat);
        rgTabsAgentHistory = view.findViewById(R.id.rgTabsAgentHistory);
        rbTabOpenAgentChat = view.findViewById(R.id.rbTabOpenAgentChat);
        rbTabClosedAgentChat = view.findViewById(R.id.rbTabClosedAgentChat);
        tvErrorAgentChat = view.findViewById(R.id.tvErrorAgentChat);
    }
}
