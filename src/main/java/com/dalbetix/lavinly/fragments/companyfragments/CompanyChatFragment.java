/*
 * Shows the company agent's chat list through CompanyAgentChatListAdapter without any network
 * call. The rows come from a fixed list built in onCreateView. The fragment also creates a
 * SharedPreferencesDatabase when its view is created.
 */
package com.dalbetix.lavinly.fragments.companyfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.adapter.CompanyAgentChatListAdapter;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;

import java.util.ArrayList;
import java.util.List;

public class CompanyChatFragment extends Fragment {

    private RecyclerView rvCompanyChat;
    private ProgressBar pbRvCompanyChat;

    /**
     * The field outlives the view, so onCreateView rebuilds it each time the view is created.
     */
    private List<String> strings = new ArrayList<>();

    private SharedPreferencesDatabase sharedPreferencesDatabase;

    public CompanyChatFragment() {
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_chat, container, false);

        initView(view);
        initDb();

        // Clearing first keeps the list at exactly eight entries when the view is recreated.
        // Without it, the list would grow by eight each time.
        strings.clear();
        strings.add("");
        strings.add("");
        strings.add("");
        strings.add("");
        strings.add("");
        strings.add("");
        strings.add("");
        strings.add("");


        // Nothing is loaded here, so the progress bar is hidden straight away.
        pbRvCompanyChat.setVisibility(View.GONE);

        CompanyAgentChatListAdapter adapter = new CompanyAgentChatListAdapter(getContext(), strings);
        rvCompanyChat.setAdapter(adapter);

        return view;
    }


    /**
     * The helper is built from the current context, and createDatabase is called on it immediately
     * after construction.
     */
    private void initDb() {
        sharedPreferencesDatabase = new SharedPreferencesDatabase(getContext());
        sharedPreferencesDatabase.createDatabase();
    }

    private void initView(View view) {
        rvCompanyChat = view.findViewById(R.id.rvCompanyChat);
        pbRvCompanyChat = view.findViewById(R.id.pbRvCompanyChat);
    }


}
