/*
 * Lists the discussion requests sent to the agent, grouped into accepted, pending and rejected
 * tabs. A tapped accepted item opens the chat screen; any other opens a company profile screen.
 * getData downloads every discussion once into allAgentHistoryList and copies into
 * agentHistoryList, the adapter's list, only those whose request status equals tabStatus. Later
 * tab clicks refilter that cache without a request while it is non-empty. onCreateView creates the
 * adapter and starts loading, and onViewCreated, which runs afterwards, attaches the tap listener
 * to that adapter.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.agentactivities.AgentChatScreenActivity;
import com.dalbetix.lavinly.activities.agentactivities.AgentViewCompanyProfileActivity;
import com.dalbetix.lavinly.adapter.AgentHistoryAdapter;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.dtos.AgentHistory;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentHistoryFragment extends Fragment {
    private static final String TAG = AgentHistoryFragment.class.getSimpleName();
    private RecyclerView rvAgentHistory;
    private RadioButton rbTabAcceptedAgentHistory, rbTabRejectedAgentHistory;
    private RadioGroup rgTabsAgentHistory;
    private ProgressBar pbRvAgentHistory;
    private RadioButton rbTabPendingAgentHistory;

    private Context context;
    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;
    /**
     * The filtered subset bound to the adapter, cleared and refilled in place by getData.
     */
    private List<AgentHistory> agentHistoryList = new ArrayList<>();
    /**
     * All discussions from the last accepted download; while non-empty, getData filters this
     * instead of fetching, and an empty download makes every tab click fetch again.
     */
    private List<AgentHistory> allAgentHistoryList = new ArrayList<>();
    private AgentHistoryAdapter agentHistoryAdapter;
    /**
     * The request status to show: "1" for the accepted tab, which is the starting tab, "0" for
     * pending and "2" for rejected, as set by the tab listeners.
     */
    private String tabStatus = "1";

    public AgentHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_history, container, false);
        initView(view);

        // The host activity serves as context for the adapter, the intents and the toasts.
        context = getActivity();

        loginAgentDetails = new LoginAgentDetails(context);
        loginUserDetails = new LoginUserDetails(context);

        rbTabAcceptedAgentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colors change only when the clicked button is checked, but tabStatus and the
                // reload run on every click.
                if (rbTabAcceptedAgentHistory.isChecked()){
                    rbTabAcceptedAgentHistory.setTextColor(getResources().getColor(R.color.white));
                    rbTabRejectedAgentHistory.setTextColor(getResources().getColor(R.color.colorDarkGray));
                    rbTabPendingAgentHistory.setTextColor(getResources().getColor(R.color.colorDarkGray));
                }
                tabStatus = "1";
                getData();
            }
        });

        // The pending tab selects request status "0" and makes its own label white.
        rbTabPendingAgentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbTabPendingAgentHistory.isChecked()){
                    rbTabRejectedAgentHistory.setTextColor(getResources().getColor(R.color.colorDarkGray));
                    rbTabPendingAgentHistory.setTextColor(getResources().getColor(R.color.white));
                    rbTabAcceptedAgentHistory.setTextColor(getResources().getColor(R.color.colorDarkGray));
                }
                tabStatus = "0";
                getData();
            }
        });


        // The rejected tab selects request status "2" and makes its own label white.
        rbTabRejectedAgentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbTabRejectedAgentHistory.isChecked()){
                    rbTabAcceptedAgentHistory.setTextColor(getResources().getColor(R.color.colorDarkGray));
                    rbTabPendingAgentHistory.setTextColor(getResources().getColor(R.color.colorDarkGray));
                    rbTabRejectedAgentHistory.setTextColor(getResources().getColor(R.color.white));
                }
                tabStatus = "2";
                getData();
            }
        });

        // Created after the listeners but before getData, because the response handler reaches it
        // through rvAgentHistory.getAdapter(), and init in onViewCreated needs it to exist.
        agentHistoryAdapter = new AgentHistoryAdapter(context, agentHistoryList);
        rvAgentHistory.setAdapter(agentHistoryAdapter);

        // The first call sees an empty cache and starts the download for the default status "1".
        getData();
        return view;
    }

    private void getData() {
        // An empty cache means first load or an empty earlier result, so fetch; otherwise filter
        // locally.
        if (allAgentHistoryList.size() == 0){
            pbRvAgentHistory.setVisibility(View.VISIBLE);
            // The list is hidden while loading and is shown again only after an accepted and fully
            // parsed response.
            rvAgentHistory.setVisibility(View.GONE);

            // POST with the agent's admin_users_id, consultant_id and the FCM id; the reply
            // arrives in the listener.
            AndroidNetworking.post("https://api.example/web/Api/GetApi/consultant_discussion_responses")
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
                                    JSONArray agentHistoryArray = response.getJSONArray("discussion_list");

                                    // Both lists are cleared before the refill so a reload
                                    // replaces the data instead of appending.
                                    allAgentHistoryList.clear();
                                    agentHistoryList.clear();
                                    for (int i = 0; i < agentHistoryArray.length(); i++) {
                                        AgentHistory agentHistory = gson.fromJson(agentHistoryArray.getJSONObject(i).toString(), AgentHistory.class);
                                        allAgentHistoryList.add(agentHistory);

                                        // Only the request status is compared here; for example,
                                        // with tabStatus "2" only items whose request status is
                                        // "2" are copied, and a null status never matches.
                                        if (TextUtils.equals(agentHistory.getDiscussion_request_status(), tabStatus)){
                                            agentHistoryList.add(agentHistory);
                                        }
                                    }
                                    // Inside the try, so a JSONException leaves the list hidden
                                    // and shows the exception message as a toast.
                                    rvAgentHistory.setVisibility(View.VISIBLE);
                                    rvAgentHistory.getAdapter().notifyDataSetChanged();
                                } catch (JSONException e) {
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Hidden on every response, accepted or not.
                            pbRvAgentHistory.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On failure the cache stays empty, so the next tab click sends the
                            // request again.
                            Functions.networkingError(context, anError);
                            pbRvAgentHistory.setVisibility(View.GONE);
                        }
                    });
        } else {
            // The local path uses the same single-status filter as the download path and shows the
            // result at once without a request.
            agentHistoryList.clear();
            for (int i = 0; i < allAgentHistoryList.size(); i++) {
                if (TextUtils.equals(allAgentHistoryList.get(i).getDiscussion_request_status(), tabStatus)){
                    agentHistoryList.add(allAgentHistoryList.get(i));
                }
            }
            pbRvAgentHistory.setVisibility(View.GONE);
            rvAgentHistory.setVisibility(View.VISIBLE);
            rvAgentHistory.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Runs after onCreateView returns, so agentHistoryAdapter already exists when init uses it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Registers tap routing on the adapter after the view exists.
     */
    private void init() {
        agentHistoryAdapter.notifyDataSetChanged();

        agentHistoryAdapter.setSelectItemListener(new AgentHistoryAdapter.SelectItemListener() {
            @Override
            public void selectItem(View view, AgentHistory data) {
                // Request status "1" (accepted) opens the chat screen with the item as JSON under
                // "data"; any other status, for example pending "0", opens the company profile
                // screen with it under "data_agent_history".
                if (TextUtils.equals(data.getDiscussion_request_status(), "1")){
                    Intent intent = new Intent(context, AgentChatScreenActivity.class);
                    intent.putExtra("data", new Gson().toJson(data));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AgentViewCompanyProfileActivity.class);
                    intent.putExtra("data_agent_history", new Gson().toJson(data));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Must run first in onCreateView, because the listeners and the adapter set-up use these
     * fields.
     */
    private void initView(View view) {
        rvAgentHistory = view.findViewById(R.id.rv_agent_history);
        rbTabAcceptedAgentHistory = view.findViewById(R.id.rbTabAcceptedAgentHistory);
        rbTabRejectedAgentHistory = view.findViewById(R.id.rbTabRejectedAgentHistory);
        rgTabsAgentHistory = view.findViewById(R.id.rgTabsAgentHistory);
        pbRvAgentHistory = view.findViewById(R.id.pbRvAgentHistory);
        rbTabPendingAgentHistory = view.findViewById(R.id.rbTabPendingAgentHistory);
    }
}
