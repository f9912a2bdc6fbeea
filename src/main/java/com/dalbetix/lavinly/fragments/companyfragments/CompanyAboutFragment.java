/*
 * Shows a fixed company description layout. Its only logic is finding the description TextView and
 * changing how that text is aligned.
 */
package com.dalbetix.lavinly.fragments.companyfragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalbetix.lavinly.R;

public class CompanyAboutFragment extends Fragment {

    private TextView tvDescription;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_about, container, false);
        initView(view);

        // setJustificationMode exists only from API 26 (Android O), so the version check keeps
        // older devices from calling it. On those devices the text keeps the layout's default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvDescription.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        return view;
    }

    private void initView(View view) {
        tvDescription = view.findViewById(R.id.tv_description);
    }

}
