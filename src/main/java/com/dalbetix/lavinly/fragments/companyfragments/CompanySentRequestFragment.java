/*
 * Inflates the sent-requests layout and gives its RecyclerView a SentRequestCompanyAdapter over a
 * list of seven empty strings, so seven rows are bound.
 */
package com.dalbetix.lavinly.fragments.companyfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.adapter.SentRequestCompanyAdapter;

import java.util.ArrayList;
import java.util.List;

public class CompanySentRequestFragment extends Fragment {

    private RecyclerView rvCompanySentRequests;

    private List<String> requests = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_company_sent_request, container, false);
        initView(view);

        // Cleared before filling because the fragment object, and with it this list, can outlive
        // its view; without the clear, a recreated view would get fourteen rows, then twenty-one.
        requests.clear();
        requests.add("");
        requests.add("");
        requests.add("");
        requests.add("");
        requests.add("");
        requests.add("");
        requests.add("");

        rvCompanySentRequests.setAdapter(new SentRequestCompanyAdapter(getContext(), requests));

        return view;
    }

    private void initView(View view) {
        rvCompanySentRequests = view.findViewById(R.id.rvCompanySentRequests);
    }
}
