/*
 * Shows the logged-in agent's list of company discussion requests. It posts the agent's ids and
 * the FCM id to a discussion-details endpoint, parses the "discussion_list" array with Gson into
 * AgentCompanyRequest rows, and adds them to one list that the adapter reads directly. A progress
 * bar covers the wait. When a screen launched with request code 1 returns, onActivityResult swaps
 * one edited row back into that same list.
 */
package com.dalbetix.lavinly.fragments.agentfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
import com.dalbetix.lavinly.adapter.AgentCompanyAdapter;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.dtos.AgentCompanyRequest;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentHomeFragment extends Fragment {
    private static final String TAG = AgentHomeFragment.class.getSimpleName();
    private RecyclerView rvCompany;
    private AgentCompanyAdapter agentCompanyAdapter;
    /**
     * The adapter holds this exact list instance, and getData and onActivityResult change it in
     * place and then notify, so the field must never be reassigned.
     */
    private List<AgentCompanyRequest> agentCompanyRequestList = new ArrayList<>();
    private Activity context;
    private LoginAgentDetails loginAgentDetails;
    private ProgressBar pbAgentHome;
    private LoginUserDetails loginUserDetails;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_home, container, false);
        // Views are looked up first because the adapter is attached to rvCompany below and getData
        // toggles pbAgentHome.
        initView(view);
        loginUserDetails = new LoginUserDetails(getContext());
        context = getActivity();
        // Built before getData runs, because the request body reads the admin user id and
        // consultant id from it.
        loginAgentDetails = new LoginAgentDetails(context);
        agentCompanyAdapter = new AgentCompanyAdapter(this, agentCompanyRequestList);
        rvCompany.setAdapter(agentCompanyAdapter);
        // A fresh request is sent every time the view is created, replacing whatever the list
        // held.
        getData();
        return view;
    }

    private void getData() {
        pbAgentHome.setVisibility(View.VISIBLE);
        rvCompany.setVisibility(View.GONE);
        // The list is cleared without notifying the adapter; this is harmless only because
        // rvCompany was just hidden and stays hidden until new rows arrive.
        agentCompanyRequestList.clear();
        AndroidNetworking.post("https://app.example/web/Api/GetApi/consultant_discussion_details")
                .addBodyParameter("user_id", loginAgentDetails.getAdmin_users_id())
                .addBodyParameter("consultant_id", loginAgentDetails.getConsultant_id())
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // When Functions.resultCheck rejects the response, nothing is added, the
                        // list stays empty and hidden, and only the progress bar is removed.
                        if (Functions.resultCheck(context, response)) {
                            Gson gson = new Gson();
                            try {
                                // A missing or non-array "discussion_list" throws JSONException
                                // here; the catch shows its message and the list remains hidden.
                                JSONArray jsonArray = response.getJSONArray("discussion_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each element is turned back into text and mapped by Gson
                                    // onto AgentCompanyRequest's fields by name.
                                    AgentCompanyRequest agentCompanyRequest = gson.fromJson(jsonObject.toString(), AgentCompanyRequest.class);
                                    agentCompanyRequestList.add(agentCompanyRequest);
                                }
                                rvCompany.setVisibility(View.VISIBLE);
                                rvCompany.getAdapter().notifyDataSetChanged();
                            } catch (JSONException e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Reached on every onResponse path, so the spinner never stays up after a
                        // reply.
                        pbAgentHome.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Functions.networkingError(context, anError);
                        pbAgentHome.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The returning screen must put the row as a JSON string under "data" and its
                    // index under "position"; getInt gives 0 when "position" is absent.
                    String agentCompanyRequestString = (String) bundle.get("data");
                    int position = bundle.getInt("position");
                    Gson gson = new Gson();
                    AgentCompanyRequest agentCompanyRequest = gson.fromJson(agentCompanyRequestString, AgentCompanyRequest.class);
                    // The position must lie within the current list size or set throws
                    // IndexOutOfBoundsException; with three rows, position 2 replaces the last one
                    // and only that row is redrawn.
                    agentCompanyRequestList.set(position, agentCompanyRequest);
                    rvCompany.getAdapter().notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void init() {
        agentCompanyRequestList.add(new AgentCompanyRequest());
        agentCompanyRequestList.add(new AgentCompanyRequest());
        agentCompanyRequestList.add(new AgentCompanyRequest());
    }

    private void initView(View view) {
        rvCompany = view.findViewById(R.id.rv_company);
        pbAgentHome = view.findViewById(R.id.pbAgentHome);
    }
}
