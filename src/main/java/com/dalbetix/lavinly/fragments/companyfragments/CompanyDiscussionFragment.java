/*
 * Lists the company's discussion history from the server and opens the agent list screen for a
 * tapped discussion. onCreateView only inflates the view, stores the activity as context and
 * builds the session helpers. onViewCreated then creates the adapter, attaches it and starts the
 * first load, so every helper exists before a request reads it. A close listener registered
 * through CompanyAgentListActivity reloads the list when a discussion closes there, but only while
 * the device is online. Each load clears and refills the same list the adapter was given.
 */
package com.dalbetix.lavinly.fragments.companyfragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.companyactivities.CompanyAgentListActivity;
import com.dalbetix.lavinly.adapter.CompanyDiscussionHistoryAdapter;
import com.dalbetix.lavinly.classes.ConnectivityReceiver;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.dtos.CompanyDiscussionHistory;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDiscussionFragment extends Fragment {

    private static final String TAG = CompanyDiscussionFragment.class.getSimpleName();

    /**
     * This is the activity captured in onCreateView. The adapter, the click intent, the close
     * listener and the request callbacks all use it.
     */
    private Context context;
    private RecyclerView rvDiscussionHistory;
    private ProgressBar pbRvDiscussionHistory;
    private CoordinatorLayout coordinator;

    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;
    private LoginCompanyAgent loginCompanyAgent;

    /**
     * This one list is shared with the adapter and is only cleared and refilled, so the adapter
     * never needs to be recreated after a load.
     */
    private List<CompanyDiscussionHistory> companyDiscussionHistoryList = new ArrayList<>();

    private CompanyDiscussionHistoryAdapter companyDiscussionHistoryAdapter;

    public CompanyDiscussionFragment() {
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_company_discussion, container, false);

        initView(v);

        // This must be set before init runs from onViewCreated, because everything init creates
        // reads this field.
        context = getActivity();

        loginUserDetails = new LoginUserDetails(context);
        loginAgentDetails = new LoginAgentDetails(context);
        loginCompanyAgent = new LoginCompanyAgent(context);

        return v;
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * The adapter must be attached before getData runs, because the response handler notifies it
     * through the RecyclerView.
     */
    private void init() {

        companyDiscussionHistoryAdapter = new CompanyDiscussionHistoryAdapter(context, companyDiscussionHistoryList);

        // A tapped discussion is serialized whole with Gson and passed as the "intent_data" extra,
        // so the next screen receives a JSON string rather than an id.
        companyDiscussionHistoryAdapter.setItemSelectedListener(new CompanyDiscussionHistoryAdapter.ItemSelectedListener() {
            @Override
            public void onSelectItem(View v,  CompanyDiscussionHistory discussionHistory) {
                Intent intent = new Intent(context, CompanyAgentListActivity.class);
                intent.putExtra("intent_data", new Gson().toJson(discussionHistory));
                startActivity(intent);
            }
        });


        rvDiscussionHistory.setAdapter(companyDiscussionHistoryAdapter);
        getData();

        // This is registered through a static method of CompanyAgentListActivity, before any
        // instance of that activity is started. When it fires, the keyboard is hidden for the
        // given view. The list reloads only if ConnectivityReceiver reports a connection;
        // otherwise a snackbar appears on the coordinator.
        CompanyAgentListActivity.setDiscussionCloseListener(new CompanyAgentListActivity.DiscussionCloseListener() {
            @Override
            public void discussionClose(View view) {
                Functions.hideKeyboard(context, view);
                if (ConnectivityReceiver.isConnected(context)) {
                    getData();
                } else {
                    // This Functions class comes from the classes package, not the imported utils
                    // one, so it is written with its full name.
                    com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, "No Internet Connection!!!");
                }
            }
        });
    }

    /**
     * Sends the FCM id, the admin user id and the company profile id, then hides the list and
     * shows the progress bar until the call ends.
     */
    private void getData() {

        pbRvDiscussionHistory.setVisibility(View.VISIBLE);
        rvDiscussionHistory.setVisibility(View.GONE);

        AndroidNetworking.post("https://app.example/web/Api/GetApi/company_discussion_details")
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .addBodyParameter("user_id", loginCompanyAgent.getAdmin_users_id())
                .addBodyParameter("companies_id", loginCompanyAgent.getCompany_profile_id())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (Functions.resultCheck(context, response)) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("discussion_list");

                                // The list is cleared only after discussion_list has been read, so
                                // a response without that key keeps the previous items.
                                companyDiscussionHistoryList.clear();

                                Gson gson = new Gson();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CompanyDiscussionHistory item = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                            CompanyDiscussionHistory.class);

                                    companyDiscussionHistoryList.add(item);
                                }

                                // The list is shown and redrawn only after the whole array has
                                // parsed. After a JSONException it stays hidden and a toast shows
                                // the message, even if some items were already added.
                                rvDiscussionHistory.setVisibility(View.VISIBLE);
                                rvDiscussionHistory.getAdapter().notifyDataSetChanged();

                            } catch (JSONException e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // This runs whether or not resultCheck passed, so the spinner never stays
                        // up after a response arrives.
                        pbRvDiscussionHistory.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(ANError anError) {
                        // After a network error only the spinner is hidden. The list stays hidden
                        // until a later successful load.
                        Functions.networkingError(context, anError);
                        pbRvDiscussionHistory.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * The coordinator is kept so the close listener has a view to show its no-connection snackbar
     * on.
     */
    private void initView(View view) {

        rvDiscussionHistory = view.findViewById(R.id.rv_discussion_history);
        pbRvDiscussionHistory = view.findViewById(R.id.pbRvDiscussionHistory);

        coordinator = view.findViewById(R.id.coordinator);
    }
}
