/*
 * Keeps a fixed message in a MutableLiveData and hands it out as a read-only LiveData, so
 * observers can watch it but cannot change it.
 */
package com.dalbetix.lavinly.activities.ui.tools;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ToolsViewModel extends ViewModel {
    private MutableLiveData<String> mText;

    public ToolsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is tools fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
