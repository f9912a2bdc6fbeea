/*
 * Shows the company's published blog posts in a list filled from a server call, and a button opens
 * a screen for adding a post. onCreateView gives the adapter the fragment's own companyBlogItems
 * list before getData fills it, so the adapter and fragment share one list object. The response
 * handler changes that list in place and then notifies the adapter. onActivityResult replaces one
 * edited post by its position, using JSON from the result extras. A progress bar takes the list's
 * place while a request runs.
 */
package com.dalbetix.lavinly.fragments.companyfragments;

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
import com.dalbetix.lavinly.Items.CompanyBlogItem;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.companyactivities.CompanyAddBlogActivity;
import com.dalbetix.lavinly.adapter.CompanyBlogAdapter;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyBlogFragment extends Fragment {

    private RecyclerView rvCompanyBlog;
    private ProgressBar pbCompanyBlog;
    private FloatingActionButton fabCompanyBlog;

    private LoginUserDetails loginUserDetails;
    private LoginCompanyAgent loginCompanyAgent;

    /**
     * The adapter receives this list by reference. The shown code only clears, refills or sets
     * entries in it and never assigns a new list, so the adapter always sees the current contents.
     */
    private List<CompanyBlogItem> companyBlogItems = new ArrayList<>();

    public CompanyBlogFragment() {
    }

    @Override
    public View onCreateView(  LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_blog, container, false);

        initView(view);

        // Both session helpers must exist before getData runs, because the request body reads the
        // admin user id and the FCM id from them.
        loginUserDetails = new LoginUserDetails(getContext());
        loginCompanyAgent = new LoginCompanyAgent(getContext());

        // This starts hidden, but getData shows it again right away. Both the response path and
        // the error path hide it when the call ends.
        pbCompanyBlog.setVisibility(View.GONE);

        // The adapter receives this fragment itself rather than only a context, together with both
        // session helpers.
        CompanyBlogAdapter adapter = new CompanyBlogAdapter(CompanyBlogFragment.this, companyBlogItems, loginUserDetails, loginCompanyAgent);

        rvCompanyBlog.setAdapter(adapter);
        getData();

        fabCompanyBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompanyAddBlogActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Sends the company user's id and the device's FCM id, then hides the list while the call
     * runs. The list is shown again only after a response passes Functions.resultCheck. After a
     * rejected result or a network error, only the progress bar is hidden and the list stays
     * hidden.
     */
    private void getData() {

        pbCompanyBlog.setVisibility(View.VISIBLE);
        rvCompanyBlog.setVisibility(View.GONE);

        AndroidNetworking.post("https://app.example/web/Api/BlogApi/publish_blog_list")
                .addBodyParameter("user_id", loginCompanyAgent.getAdmin_users_id())
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // When resultCheck rejects the response, the previous items stay in the
                        // list and nothing is redrawn.
                        if (Functions.resultCheck(getContext(), response)) {

                            Gson gson = new Gson();

                            try {
                                JSONArray jsonArray = response.getJSONArray("blog_list");

                                // The list is cleared only after blog_list has been read, so a
                                // response without that key leaves the old items untouched. For
                                // example, 3 old items and a 5-element array end as 5 items.
                                companyBlogItems.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CompanyBlogItem blogItem = gson.fromJson(jsonArray.getJSONObject(i).toString(), CompanyBlogItem.class);
                                    companyBlogItems.add(blogItem);
                                }
                            } catch (JSONException e) {
                                // After a parse error the toast appears, but the code below still
                                // notifies the adapter and shows whatever items were added before
                                // the failure.
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // A full refresh is used because the whole list may have been
                            // replaced, not just single rows.
                            rvCompanyBlog.getAdapter().notifyDataSetChanged();

                            rvCompanyBlog.setVisibility(View.VISIBLE);
                        }
                        pbCompanyBlog.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Functions.networkingError(getContext(), anError);
                        pbCompanyBlog.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Acts only on request code 1 with RESULT_OK. The extras carry the edited post as JSON under
     * "data" and its list index under "position", and that one slot is overwritten so only that
     * row is redrawn. The index must be within the current list, because List.set throws
     * otherwise. A missing "position" reads as 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                Bundle bundle = data.getExtras();

                if (bundle != null) {
                    String result = (String) bundle.get("data");
                    int pos = bundle.getInt("position");

                    Gson gson = new Gson();

                    CompanyBlogItem blogItem = gson.fromJson(result, CompanyBlogItem.class);

                    companyBlogItems.set(pos, blogItem);
                    rvCompanyBlog.getAdapter().notifyItemChanged(pos);
                }
            }
        }
    }

    private void initView(View view) {
        rvCompanyBlog = view.findViewById(R.id.rvCompanyBlog);
        pbCompanyBlog = view.findViewById(R.id.pbCompanyBlog);
        fabCompanyBlog = view.findViewById(R.id.fabCompanyBlog);
    }
}
