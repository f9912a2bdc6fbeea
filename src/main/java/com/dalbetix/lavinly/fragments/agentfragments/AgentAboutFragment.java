/*
 * Shows a static About screen for the agent by inflating its layout, with no data loading, state
 * or listeners.
 */
package com.dalbetix.lavinly.fragments.agentfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalbetix.lavinly.R;

public class AgentAboutFragment extends Fragment {

    public AgentAboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_agent_about, container, false);
    }
}
