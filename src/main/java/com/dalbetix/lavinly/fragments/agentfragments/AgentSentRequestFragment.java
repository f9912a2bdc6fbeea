/*
 * Shows how the agent's discussion requests were answered. A POST sent from onCreateView returns a
 * "discussion_list". Its entries are mapped with Gson into AgentHistory objects and counted by
 * status: "0" is pending, "1" is accepted and "2" is rejected. The three counts and a total fill a
 * header, and the entries fill a list whose adapter shares the agentHistories list. The header
 * stays hidden until a successful response has been counted.
 */
package com.dalbetix.lavinly.fragments.agentfragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.adapter.SentRequestAgentAdapter;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;
import com.dalbetix.lavinly.dtos.AgentHistory;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentSentRequestFragment extends Fragment {

    private RecyclerView rvAgentSentRequests;
    /**
     * This is the same list instance the adapter was built with; it is cleared and refilled in
     * place, then the adapter is notified.
     */
    private List<AgentHistory> agentHistories = new ArrayList<>();
    private ProgressBar pbRvAgentSentRequests;
    private LoginAgentDetails loginAgentDetails;
    private LoginUserDetails loginUserDetails;
    private SharedPreferencesDatabase sharedPreferencesDatabase;
    private TextView tvPendingAgentSentRequests, tvRejectAgentSentRequests, tvAcceptAgentSentRequests, tvTotalAgentSentRequests;
    /**
     * These tallies are reset at the start of each successful parse, so a repeated load recounts
     * from zero rather than accumulating.
     */
    private int pending = 0;
    private int accepted = 0;
    private int rejected = 0;
    private RelativeLayout rvHeaderAgentSentRequests;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_sent_requests, container, false);
        // Views must be bound before the adapter is set and the header is hidden just below, and
        // before the callbacks touch them.
        initView(view);
        initDb();
        loginAgentDetails = new LoginAgentDetails(getContext());
        loginUserDetails = new LoginUserDetails(getContext());
        // The adapter is attached before any data exists and shows the empty list until the
        // response is parsed.
        rvAgentSentRequests.setAdapter(new SentRequestAgentAdapter(getContext(), agentHistories));
        // The header stays hidden until counts exist, so zero placeholders are never shown for a
        // load that fails.
        rvHeaderAgentSentRequests.setVisibility(View.GONE);
        AndroidNetworking.post("https://app.example/web/Api/GetApi/consultant_discussion_responses")
                .addBodyParameter("user_id", loginAgentDetails.getAdmin_users_id())
                .addBodyParameter("consultant_id", loginAgentDetails.getConsultant_id())
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // When Functions.resultCheck rejects the response, the list and counts
                        // stay as they were and only the progress bar is hidden.
                        if (Functions.resultCheck(getContext(), response)) {
                            try {
                                Gson gson = new Gson();
                                JSONArray jsonArray = response.getJSONArray("discussion_list");
                                // Clearing happens only after getJSONArray succeeds, so a reply
                                // without "discussion_list" leaves the earlier rows and counts
                                // untouched.
                                agentHistories.clear();
                                pending = 0;
                                accepted = 0;
                                rejected = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    AgentHistory agentHistory = gson.fromJson(jsonObject.toString(), AgentHistory.class);
                                    // TextUtils.equals accepts null. A status other than "0", "1"
                                    // or "2" raises no counter but the entry is still listed and
                                    // still counted in the total. For example, statuses 0, 1, 1, 3
                                    // give pending 1, accepted 2, rejected 0 and "TOTAL 4".
                                    if (TextUtils.equals(agentHistory.getDiscussion_request_status(), "0")) {
                                        pending += 1;
                                    } else if (TextUtils.equals(agentHistory.getDiscussion_request_status(), "1")) {
                                        accepted += 1;
                                    } else if (TextUtils.equals(agentHistory.getDiscussion_request_status(), "2")) {
                                        rejected += 1;
                                    }
                                    agentHistories.add(agentHistory);
                                }
                                // The int is concatenated into a String because
                                // TextView.setText(int) would read it as a string resource id.
                                tvPendingAgentSentRequests.setText("" + pending);
                                tvAcceptAgentSentRequests.setText("" + accepted);
                                tvRejectAgentSentRequests.setText("" + rejected);
                                tvTotalAgentSentRequests.setText("TOTAL " + agentHistories.size());
                                rvAgentSentRequests.setVisibility(View.VISIBLE);
                                rvHeaderAgentSentRequests.setVisibility(View.VISIBLE);
                                // A single full refresh is made after all rows are added.
                                rvAgentSentRequests.getAdapter().notifyDataSetChanged();
                            } catch (JSONException e) {
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs on every onResponse path; the list and header are made visible only
                        // on the successful parse above.
                        pbRvAgentSentRequests.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Functions.networkingError reports the failure, and the list keeps
                        // whatever it held before.
                        Functions.networkingError(getContext(), anError);
                        pbRvAgentSentRequests.setVisibility(View.GONE);
                    }
                });
        return view;
    }

    private void initDb() {
        // The helper is built with the fragment's Context, and createDatabase is called once per
        // view creation.
        sharedPreferencesDatabase = new SharedPreferencesDatabase(getContext());
        sharedPreferencesDatabase.createDatabase();
    }

    private void initView(View view) {
        rvAgentSentRequests = view.findViewById(R.id.rvAgentSentRequests);
        pbRvAgentSentRequests = view.findViewById(R.id.pbRvAgentSentRequests);
        tvPendingAgentSentRequests = view.findViewById(R.id.tvPendingAgentSentRequests);
        tvRejectAgentSentRequests = view.findViewById(R.id.tvRejectAgentSentRequests);
        tvAcceptAgentSentRequests = view.findViewById(R.id.tvAcceptAgentSentRequests);
        tvTotalAgentSentRequests = view.findViewById(R.id.tvTotalAgentSentRequests);
        rvHeaderAgentSentRequests = view.findViewById(R.id.rvHeaderAgentSentRequests);
    }
}
