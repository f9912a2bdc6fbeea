/*
 * Lists the logged-in agent's published blog posts in a RecyclerView and opens the add-blog screen
 * from the floating button. onCreateView binds the views, builds the login helpers and attaches an
 * adapter over agentBlogItems, then calls getData. getData posts the agent id and FCM id and
 * refills that same list from the response. onActivityResult replaces a single entry when an
 * activity started for result with request code 1 returns OK. Every update changes the list in
 * place and then notifies the adapter.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.dalbetix.lavinly.Items.AgentBlogItem;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.agentactivities.AgentAddBlogActivity;
import com.dalbetix.lavinly.adapter.AgentBlogAdapter;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentBlogFragment extends Fragment {
    private RecyclerView rvAgentBlog;
    private ProgressBar pbAgentBlog;
    private FloatingActionButton fabAgentBlog;

    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;
    /**
     * Handed to AgentBlogAdapter at creation; getData and onActivityResult change this same
     * instance and then notify the adapter, so it is never reassigned.
     */
    private List<AgentBlogItem> agentBlogItems = new ArrayList<>();

    public AgentBlogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_blog, container, false);
        initView(view);

        loginUserDetails = new LoginUserDetails(getContext());
        loginAgentDetails = new LoginAgentDetails(getContext());

        pbAgentBlog.setVisibility(View.GONE);

        // The adapter receives the fragment itself along with both login helpers.
        rvAgentBlog.setAdapter(new AgentBlogAdapter(this, agentBlogItems, loginUserDetails,
                loginAgentDetails));

        // Must run after the login helpers and the adapter exist, because the request reads their
        // ids and the response notifies rvAgentBlog.getAdapter().
        getData();

        fabAgentBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AgentAddBlogActivity.class);
                // Started with startActivity, so this path returns no result to onActivityResult,
                // and the list reloads only when onCreateView runs again.
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Hides the list and shows the spinner while the request is in flight; the list becomes
     * visible again only on an accepted response.
     */
    private void getData() {
        pbAgentBlog.setVisibility(View.VISIBLE);
        rvAgentBlog.setVisibility(View.GONE);

        // POST with user_id set to the agent's admin_users_id and fcm_id from the user details;
        // the JSON reply is delivered to the listener on completion.
        AndroidNetworking.post("https://api.example/web/Api/BlogApi/publish_blog_list")
                .addBodyParameter("user_id", loginAgentDetails.getAdmin_users_id())
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The list is rebuilt and shown only when Functions.resultCheck accepts
                        // the response; otherwise it stays GONE and only the spinner is hidden.
                        if (Functions.resultCheck(getContext(), response)) {
                            Gson gson = new Gson();
                            try {
                                JSONArray blogList = response.getJSONArray("blog_list");
                                // Cleared before parsing so a reload replaces the posts instead of
                                // appending; if parsing throws midway, the items parsed so far
                                // remain.
                                agentBlogItems.clear();
                                for (int i = 0; i < blogList.length(); i++) {
                                    // Each array element is turned back into a string and mapped
                                    // by Gson onto AgentBlogItem fields.
                                    AgentBlogItem item = gson.fromJson(blogList.getJSONObject(i)
                                            .toString(), AgentBlogItem.class);
                                    agentBlogItems.add(item);
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // Runs even after a JSONException, so a partial or empty list is still
                            // drawn.
                            rvAgentBlog.getAdapter().notifyDataSetChanged();
                            rvAgentBlog.setVisibility(View.VISIBLE);
                        }
                        // Hidden on every response path, accepted or not.
                        pbAgentBlog.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Error reporting is left to Functions; the list keeps the GONE state set
                        // in getData.
                        Functions.networkingError(getContext(), anError);
                        pbAgentBlog.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results for request code 1 are handled; all other results are ignored.
        if (requestCode==1 && resultCode== Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            if (bundle!=null){
                // "data" carries a Gson-serialized AgentBlogItem and "position" the index to
                // replace; for example position 2 swaps the third row and redraws just that row.
                // getInt yields 0 when the key is absent, and set throws if position is not below
                // the list size.
                String blogItemString = (String) bundle.get("data");
                int position = bundle.getInt("position");
                Gson gson = new Gson();
                AgentBlogItem item = gson.fromJson(blogItemString, AgentBlogItem.class);
                agentBlogItems.set(position, item);
                rvAgentBlog.getAdapter().notifyItemChanged(position);
            }
        }
    }

    /**
     * Must run before any view field is used; every later step in onCreateView depends on these
     * lookups.
     */
    private void initView(View view) {
        rvAgentBlog = view.findViewById(R.id.rvAgentBlog);
        pbAgentBlog = view.findViewById(R.id.pbAgentBlog);
        fabAgentBlog = view.findViewById(R.id.fabAgentBlog);
    }
}
